/*
 * Shows shields flying into or out of the shield counter when the shield count changes by
 * amount_addition. prepare builds one sprite per changed shield on an arc, queues its fade, scale
 * and move actions, then places the node at Gui_CounterBonus_Shield.pos and adds it to Index.gui.
 * The node closes from the first sprite's action callback; update is empty because all motion
 * comes from the actions.
 */
package Code

import GdxExtensions.SKAlphaAction

import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

class Gui_BonusUpgrade_ShieldsChanged: UpdateNode() {

    fun prepare(amount_addition: Int){


        val emitters_amount: Int = Math.abs(amount_addition)
        // The sign picks the animation: positive flies in, negative flies out.
        val is_increase: Boolean = amount_addition > 0
        var angle_step: Float = MathUtils.HALF_PI


        val angle_start: Float = MathUtils.PI


        // narrow the angle step when there are many shields
        if (emitters_amount > 2) {
            // Keeps the whole arc within a quarter turn: with 3 shields both terms are PI/4, and
            // with 5 the second term gives PI/8, so the 5 shields span 4 × PI/8 = PI/2.
            angle_step = Math.min(angle_step*0.5f, angle_step/(getF(emitters_amount)-1))
        }



        if (emitters_amount > 0) {
            for (v in 0 until emitters_amount) {


                val emitter: SKSpriteNode = SKSpriteNode(TexturesController["gui_bonus_shield"])
                emitter.size.width = Consts.SIZE_64.width
                emitter.size.height = Consts.SIZE_64.height


                var distance: Float = dist_base
                if (emitters_amount >= 5) {
                    // The distance is randomly scaled per shield, so the shields sit at varying
                    // radii.
                    distance *= Mate.random() + 0.5f
                }


                // Angles step down from PI; with sin for x and cos for y, PI points straight down
                // and PI/2 points right, so 2 shields sit at (0, -distance) and (distance, 0).
                val angle: Float = angle_start - getF(v) * angle_step
                val x: Float = MathUtils.sin(angle) * distance
                val y: Float = MathUtils.cos(angle) * distance


                // only the first shield closes the node when its animation ends
                val v_first = v == 0


                // shields fly in toward the center
                if (is_increase) {


                    emitter.alpha = 0f
                    emitter.setScale(0.7f)
                    emitter.position.x = x
                    emitter.position.y = y


                    val set_alpha = SKAlphaAction()
                    set_alpha.setAlpha(1f)
                    set_alpha.setDuration(0.1f)
                    emitter.run(set_alpha)

                    val resize = ScaleToAction()
                    resize.setScale(1.0f)
                    resize.setDuration(0.1f)
                    // The move to the centre starts only after the 0.1 s fade-in and scale-up. The
                    // first sprite closes the node when it arrives, and every sprite uses the same
                    // durations.
                    emitter.run(resize) {

                        val set_alpha = SKAlphaAction()
                        set_alpha.setAlpha(1f)
                        set_alpha.setDuration(0.2f)
                        emitter.run(set_alpha)

                        val center: Vector2 = CGPoint.zero
                        val slow_down = MoveToAction()
                        slow_down.setPosition(center.x, center.y)
                        slow_down.setDuration(0.3f)
                        emitter.run(slow_down) {
                            if (v_first) {
                                close()
                            }

                        }
                    }
                }

                // shields fly out and fade away
                else {
                    val set_alpha = SKAlphaAction()
                    set_alpha.setAlpha(0f)
                    set_alpha.setDuration(0.3f)
                    emitter.run(set_alpha) {
                        if (v_first) {
                            close()
                        }
                    }


                    // In the decrease case the sprite keeps its starting position and moves
                    // outward to the arc point while fading and shrinking, all over 0.3 s.
                    val start: Vector2 = CGPoint(x, y)
                    val slow_down = MoveToAction()
                    slow_down.setPosition(start.x, start.y)
                    slow_down.setDuration(0.3f)
                    emitter.run(slow_down)


                    val resize = ScaleToAction()
                    resize.setScale(0.7f)
                    resize.setDuration(0.3f)
                    emitter.run(resize)
                }



                addActor(emitter)
            }
        }


        val pos: Vector2 = Gui_CounterBonus_Shield.pos
        position.x = pos.x
        position.y = pos.y
        Index.gui.addActor(this)


        super.prepare()
    }

    override fun update(){
    }

    companion object {
        private val dist_base = Consts.SIZED_FLOAT(100f)
    }
}
