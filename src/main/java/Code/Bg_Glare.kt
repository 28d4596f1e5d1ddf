/*
 * Shows glare sprites one at a time over the background while a game runs. update fades the whole
 * node in, picks a part by weight from chances, attaches it and lets each attached part run its
 * own update. When Index.game is null the node fades out and detaches its parts. The shared
 * wait_for_next flag gates each new pick, and setChanged recolors parts from Bg.set.
 */
package Code

import RenneNor.SKNode
import RenneNor.gameAnimF

//Блики, появляющиеся по одному поверх фона
class Bg_Glare: SKNode() {
    companion object {
        /**
         * This class sets it to false when it attaches a part, and back to true only after a
         * fade-out.
         */
        var wait_for_next = true
    }
    private val parts: Array<Bg_GlarePart>
    /**
     * One selection weight per part, each starting at 100.
     */
    private var chances: FloatArray

    init {
        parts = arrayOf(
                Bg_GlarePart(1654f, 1654f, 784f, 1032f, 50.5f, 0.63f),
                Bg_GlarePart(2623f, 2623f, 783f, -66f, 50.5f, 0.77f),
                Bg_GlarePart(1570f, 1570f, 53f, -157f, 50.5f, 0.79f),
                Bg_GlarePart(2854f, 883f, 794f, 910f, 50.5f, 0.77f),
                Bg_GlarePart(2450f, 2450f, 360f, 1175f, 50.5f, 0.48f),
                Bg_GlarePart(2043f, 2124f, 206f, 848f, 50.5f, 0.36f),
                Bg_GlarePart(1665f, 1665f, 933f, 462f, 50.5f, 0.47f),
                Bg_GlarePart(1665f, 1665f, -86f, 228f, 50.5f, 1f),
                Bg_GlarePart(1802f, 664f, 851f, 1064f, 52.5f, 0.84f),
                Bg_GlarePart(1407f, 1407f, -40f, 1066f, 52.5f, 0.74f),
                Bg_GlarePart(1299f, 1299f, 399f, 1250f, 52.5f, 0.82f),
                Bg_GlarePart(1800f, 1800f, 726f, 1337f, 52.5f, 0.71f),
                Bg_GlarePart(1051f, 1051f, 461f, 1213f, 52.5f, 0.82f)
        )

        chances = FloatArray(parts.size) { 100f }
    }

    fun setChanged(update: Boolean) {
        for (part in parts) {
            // A visible attached part gets a tweened color unless update is true. Other parts are
            // recolored at once.
            if (part.parent != null && part.alpha > 0f && !update) {
                Visual.tweenSpriteNodeColor(part.getSprite(), Bg.set!!.glare_color)
            } else {
                part.getSprite().setColor(Bg.set!!.glare_color)
            }
        }
    }

    fun prepare() {
    }

    fun update() {
        // No game: alpha falls by 0.02·gameAnimF per call, 50 calls at gameAnimF = 1. At 0, every
        // attached part is reset and detached.
        if (Index.game == null) {
            if (alpha > 0f) {
                alpha = Math.max(0f, alpha-0.02f*gameAnimF)
                if (alpha <= 0f) {
                    wait_for_next = true
                    for (part in parts) {
                        if (part.parent != null) {
                            part.alpha = 0f
                            part.setShow_counter(0)
                            part.parent?.removeActor(part)
                        }
                    }
                }
            }
            return
        }

        // A game exists but is not running: alpha and the parts are left as they are.
        if (!Vars.inGame) return

        alpha = Math.min(1f, alpha+0.02f*gameAnimF)
        // No part is picked until the node is fully opaque.
        if (alpha < 1f) return

        if (wait_for_next) {
            val select_i = Mate.randomFromChances(chances)

            val select_part = parts[select_i]

            //для некоторого разнообразия у каждой части свой шанс появления
            var i = 0
            // Each pick adds 1 to every weight. An attached part's weight is zeroed on every call,
            // so after it detaches it starts near 0 while the others stand above 100.
            while (i < chances.size) {
                chances[i] += 1f
                i++
            }

            // If the chosen part is still attached, wait_for_next stays true and the pick repeats
            // on the next call.
            if (select_part.parent == null) {
                select_part.setShow_counter(0)
                select_part.alpha = 0f
                select_part.getSprite().clearActions()
                select_part.getSprite().setColor(Bg.set!!.glare_color)
                addActor(select_part)

                wait_for_next = false
            }
        }

        for ((i, part) in parts.withIndex()) {
            if (part.parent != null) { //Делаем update только для добавленных частей
                chances[i] = 0f

                part.update()
            }
        }
    }

}
