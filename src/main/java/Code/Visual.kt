/*
 * Holds the colour sets (gradients, fog gradients and plain colours) for each world and level, and
 * the helpers that animate sprites toward them. The companion builds a title-screen set and a
 * table of sets per world, plus a matching mountains table. It picks the current `set` in
 * prepare() and keeps it current in update(), blending a level's set toward the next level's by
 * how far the player stands through the level. The tweenSpriteNode helpers apply one field of a
 * set to a sprite, either at once (loader) or as a named action lasting tweenTime. When the value
 * is already reached, they drop any pending action of that name. scaleNodeInOut is a separate
 * pulse effect that scales a node out and back, optionally around a pivot, and keeps each node's
 * resting position in a weak map.
 */
package Code

import Code.Consts.Companion.SIZED_FLOAT
import RenneNor.SKAction
import RenneNor.SKNode
import RenneNor.name
import RenneNor.SKSpriteNode
import com.badlogic.gdx.graphics.Color
import kotlin.math.max
import kotlin.math.min

/**
 * All members sit in the companion, so the current set and the tables are one shared state for
 * every caller.
 */
abstract class Visual {

    companion object {
        /**
         * The set in effect right now. init gives it world 0's first set, and prepare() and
         * update() replace it; update() may assign an interpolated set that is not itself an
         * element of WORLD_SET.
         */
        var set : VisualSet
        /**
         * Keyed by world number. Each array holds the sets for that world's levels, reused
         * cyclically by getLevelVSet.
         */
        val WORLD_SET : MutableMap<Int,Array<VisualSet>>
        /**
         * Mountain arrays per world, then per inner key; world 3 maps keys 1 and 2 to empty
         * arrays.
         */
        val WORLD_MOUNTAINS : MutableMap<Int, Map<Int,Array<VisualMountain>>>
        /**
         * Duration given to each animated (non-loader) tween in this companion.
         */
        val tweenTime : Float = 0.33333f
        /**
         * Built once, before the init block runs, because it is declared first. update() compares
         * against it by identity, so it must stay this one instance.
         */
        val TITLE_SCREEN_SET : VisualSet = run {
            // Channels are written as 0–255 values and divided by 255 to get the 0–1 floats that
            // libGDX Color takes.
            val base_color = Color(27/255.0f, 136/255.0f, 220/255.0f, 1f)
            val gGrad1Color = Color(73/255.0f, 223/255.0f, 123/255.0f, 1f)
            val gGrad1Height = SIZED_FLOAT(1312.0f)
            val gGrad1 = VisualSetGradientL(base_color = gGrad1Color, height = gGrad1Height, alpha = 1.0f)
            val gGrad2Color = Color(93/255.0f, 219/255.0f, 255/255.0f, 1f)
            val gGrad2Height = SIZED_FLOAT(720.0f)
            val gGrad2 = VisualSetGradientL(base_color = gGrad2Color, height = gGrad2Height, alpha = 1.0f)
            val gGrad3Color = Color(3/255.0f, 48/255.0f, 90/255.0f, 1f)
            val gGrad3Height = SIZED_FLOAT(415.0f)
            val gGrad3 = VisualSetGradientL(base_color = gGrad3Color, height = gGrad3Height, alpha = 0.0f)
            val gGrad4Color = Color(2/255.0f, 20/255.0f, 44/255.0f, 1f)
            val gGrad4Height = SIZED_FLOAT(257.0f)
            val gGrad4 = VisualSetGradientL(base_color = gGrad4Color, height = gGrad4Height, alpha = 0.3f)
            val subWater2Color = Color(28/255.0f, 125/255.0f, 177/255.0f, 1f)
            val subWater3Color = Color(11/255.0f, 71/255.0f, 121/255.0f, 1f)
            val gFogRColor = Color(93/255.0f, 219/255.0f, 255/255.0f, 1f)
            val gFogRHeight = SIZED_FLOAT(647.0f)
            // Fog width is scaled from the screen width by 647/775 rather than through
            // SIZED_FLOAT: a SCREEN_WIDTH of 775 gives 647, and 1550 gives 1294.
            val gFogRWidth = Consts.SCREEN_WIDTH * 647.0f / 775.0f
            val gFogRAlpha = 0.88f
            val gFogRPosition = CGPoint(SIZED_FLOAT(27.0f), SIZED_FLOAT(266.0f))
            val gFogR1 = VisualSetGradientR(base_color = gFogRColor,
                height = gFogRHeight,
                width = gFogRWidth.toFloat(),
                alpha = gFogRAlpha,
                position = gFogRPosition
            )
            val gFogR2Color = Color(93/255.0f, 219/255.0f, 255/255.0f, 1f)
            val gFogR2Height = SIZED_FLOAT(872.0f)
            val gFogR2Width = Consts.SCREEN_WIDTH * 872.0f / 775.0f
            val gFogR2Alpha = 0.81f
            val gFogR2Position = CGPoint(SIZED_FLOAT(-27.5f), SIZED_FLOAT(101.0f))
            val gFogR2 = VisualSetGradientR(base_color = gFogR2Color,
                height = gFogR2Height,
                width = gFogR2Width.toFloat(),
                alpha = gFogR2Alpha,
                position = gFogR2Position
            )
            val subWorld13Color = Color(28/255.0f, 73/255.0f, 71/255.0f, 1f)
            val subWorld5Color = Color(45/255.0f, 112/255.0f, 89/255.0f, 1f)
            val subWorld6Color = Color(25/255.0f, 54/255.0f, 84/255.0f, 1f)
            val subWorld7Color = Color(47/255.0f, 204/255.0f, 210/255.0f, 1f)
            val subWorld8Color = Color(47/255.0f, 204/255.0f, 210/255.0f, 1f)
            val subWorld9Color = Color(27/255.0f, 124/255.0f, 174/255.0f, 1f)
            val subWorld10Color = Color(93/255.0f, 223/255.0f, 255/255.0f, 1f)
            val subWorld10Height = SIZED_FLOAT(356.0f)
            val subWorld11Color = Color(51/255.0f, 61/255.0f, 88/255.0f, 1f)
            val subPost11FlashColor = Color(107/255.0f, 243/255.0f, 229/255.0f, 1f)
            var subPost11Flash = 0.85f
            val subWorld12Color = Color(144/255.0f, 255/255.0f, 188/255.0f, 1f)
            // Arguments are positional, so their order must match the VisualSet constructor
            // exactly; swapping two colours still compiles but shows the wrong one.
            VisualSet(
                base_color,
                gGrad1,
                gGrad2,
                gGrad3,
                gGrad4,
                subWater2Color,
                subWater3Color,
                gFogR1,
                gFogR2,
                subWorld13Color,
                subWorld5Color,
                subWorld6Color,
                subWorld7Color,
                subWorld8Color,
                subWorld9Color,
                0.0f,
                subWorld10Color,
                subWorld10Height,
                subWorld11Color,
                60,
                subPost11FlashColor,
                subPost11Flash,
                1.0f,
                0.0f,
                subWorld12Color
            )
        }

        init {
            // Filled here rather than at the declaration so that set can be assigned from it on
            // the next statement.
            WORLD_SET = mutableMapOf(
                0 to Visual_W0.SETS,
                1 to Visual_W1.SETS,
                2 to Visual_W2.SETS,
                3 to run {
                    val base_color = Color(255/255.0f, 0/255.0f, 0/255.0f, 1f)
                    val gGrad1Color = Color(6/255.0f, 84/255.0f, 157/255.0f, 1f)
                    val gGrad1Height = SIZED_FLOAT(524.0f)
                    val gGrad1 = VisualSetGradientL(base_color = gGrad1Color, height = gGrad1Height, alpha = 0.69f)
                    val gGrad2Color = Color(116/255.0f, 249/255.0f, 255/255.0f, 1f)
                    val gGrad2Height = SIZED_FLOAT(733.0f)
                    val gGrad2 = VisualSetGradientL(base_color = gGrad2Color, height = gGrad2Height, alpha = 0.0f)
                    val gGrad3Color = Color(0/255.0f, 0/255.0f, 0/255.0f, 1f)
                    val gGrad3Height = SIZED_FLOAT(278.0f)
                    val gGrad3 = VisualSetGradientL(base_color = gGrad3Color, height = gGrad3Height, alpha = 0.28f)
                    val gGrad4Color = Color(255/255.0f, 153/255.0f, 126/255.0f, 1f)
                    val gGrad4Height = SIZED_FLOAT(723.0f)
                    val gGrad4 = VisualSetGradientL(base_color = gGrad4Color, height = gGrad4Height, alpha = 0.79f)
                    val subWater8Color = Color(42/255.0f, 164/255.0f, 234/255.0f, 1f)
                    val subWater10Color = Color(30/255.0f, 151/255.0f, 227/255.0f, 1f)
                    val gFogRColor = Color(107/255.0f, 239/255.0f, 255/255.0f, 1f)
                    val gFogRHeight = SIZED_FLOAT(573.0f)
                    val gFogRWidth = Consts.SCREEN_WIDTH * 573.0f / 775.0f
                    val gFogRAlpha = 0.63f
                    val gFogRPosition = CGPoint(SIZED_FLOAT(53.0f), SIZED_FLOAT(628.0f))
                    val gFogR1 = VisualSetGradientR(base_color = gFogRColor,
                        height = gFogRHeight,
                        width = gFogRWidth.toFloat(),
                        alpha = gFogRAlpha,
                        position = gFogRPosition
                    )
                    val gFogR2Color = Color(134/255.0f, 208/255.0f, 255/255.0f, 1f)
                    val gFogR2Height = SIZED_FLOAT(721.0f)
                    val gFogR2Width = Consts.SCREEN_WIDTH * 721.0f / 775.0f
                    val gFogR2Alpha = 0.95f
                    val gFogR2Position = CGPoint(SIZED_FLOAT(69.0f), SIZED_FLOAT(275.0f))
                    val gFogR2 = VisualSetGradientR(base_color = gFogR2Color,
                        height = gFogR2Height,
                        width = gFogR2Width.toFloat(),
                        alpha = gFogR2Alpha,
                        position = gFogR2Position
                    )
                    val subWorld11Color = Color(23/255.0f, 68/255.0f, 97/255.0f, 1f)
                    val subWorld5Color = Color(23/255.0f, 68/255.0f, 97/255.0f, 1f)
                    val subWorld6Color = Color(19/255.0f, 56/255.0f, 80/255.0f, 1f)
                    val subWorld7Color = Color(98/255.0f, 199/255.0f, 246/255.0f, 1f)
                    val subWorld8Color = Color(0/255.0f, 0/255.0f, 0/255.0f, 1f)
                    val subWorld9Color = Color(0/255.0f, 0/255.0f, 0/255.0f, 1f)
                    val subWorld12Color = Color(255/255.0f, 255/255.0f, 255/255.0f, 1f)
                    // glare_color is passed by name, so the constructor parameters between the
                    // fifteenth positional argument and it take their default values.
                    arrayOf(
                        VisualSet(
                            base_color,
                            gGrad1,
                            gGrad2,
                            gGrad3,
                            gGrad4,
                            subWater8Color,
                            subWater10Color,
                            gFogR1,
                            gFogR2,
                            subWorld11Color,
                            subWorld5Color,
                            subWorld6Color,
                            subWorld7Color,
                            subWorld8Color,
                            subWorld9Color,
                            glare_color = subWorld12Color
                        )
                    )
                },
                1000 to Visual_W1000.SETS
            )
            // Gives set a value before prepare() or update() run; this throws if world 0 has no
            // entry or an empty array.
            set = WORLD_SET[0]!![0]
            WORLD_MOUNTAINS = mutableMapOf(
                0 to Visual_W0.MOUNTAINS,
                1 to Visual_W1.MOUNTAINS,
                2 to Visual_W2.MOUNTAINS,
                3 to mutableMapOf(
                    1 to arrayOf<VisualMountain>(),
                    2 to arrayOf<VisualMountain>()
                ),
                1000 to Visual_W1000.MOUNTAINS
            )
        }

        /**
         * The world is taken from Vars.world. An unknown world is written back as 0, so later
         * readers of Vars.world see the reset too.
         */
        fun getLevelVSet(w: Int, l: Int): VisualSet {
            if (WORLD_SET[Vars.world] == null) {
                Vars.world = 0
            }
            val values = WORLD_SET[Vars.world]!!
            // Levels wrap around the array: with 3 sets, level 5 uses index 5 % 3 = 2. A negative
            // level gives a negative index and throws.
            return values[(l) % (WORLD_SET[Vars.world]!!.size)]
        }

        /**
         * Stamps every set with its world number, then chooses the starting set. The title set is
         * used when entry 0 of both Vars.level and Vars.levelTile is 0; otherwise the set for the
         * progress level is used.
         */
        fun prepare() {
            // Walks every world, not only the current one, so every set carries its world number.
            for (w in WORLD_SET.keys) {
                for (_set in WORLD_SET[w]!!) {
                    _set.setW(w)
                }
            }

            if (
                Vars.level.get(0) == 0 &&
                Vars.levelTile.get(0) == 0
            ) {
                set = TITLE_SCREEN_SET;
            } else {
                set = getLevelVSet(
                    w = Vars.world,
                    l = Vars.getProgress().level
                )
            }
        }

        // Where each node rests between pivot pulses.
        private val pulseStart = java.util.WeakHashMap<SKNode, CGPoint>()

        // Scales the node by est over outDuration and back over inDuration.
        // With a pivot, the node is also moved so that the scaling happens around that point.
        fun scaleNodeInOut(node: SKNode, est: Float, outDuration:
        Float, inDuration: Float, pivot: CGPoint? = null, scaleX: Float? = null) {
            // tracker is the scale the node returns to. Without scaleX, the current xScale is
            // taken, so a call made during a running pulse makes the enlarged mid-pulse scale the
            // new base.
            val tracker = scaleX ?: node.xScale
            val actions = node.actions
            if (actions != null) {
                // Cancels the first running "scale" action so the new pulse starts from the node's
                // present scale instead of competing with the old one.
                for (i in 0..actions.size - 1) {
                    if (actions[i].name == "scale") {
                        node.removeAction(actions[i])
                        break
                    }
                }
            }
            // Scales to tracker * est, and once that finishes, back to tracker: tracker 1 and est
            // 1.2 go to 1.2, then to 1.
            node.runAction(
                SKAction.scale(tracker * est, outDuration),
                completion = {
                    node.runAction(SKAction.scale(tracker, inDuration))
                }
            )
            if (pivot != null) {
                // Both halves of a pulse run as "move", so a pulse that cuts into a running one
                // returns the node to the first pulse's start instead of the mid-pulse position.
                val startPosition = (if (node.actions.any { it.name == "move" }) pulseStart[node] else null)
                    ?: CGPoint(node.position.x, node.position.y)
                // Recorded even for a fresh pulse, so a later overlapping pulse can find it.
                pulseStart[node] = startPosition
                // Shifts the node by pivot * (1 - est) so that, at a base scale of 1, the pivot
                // point stays in place while the node grows around its origin. For example, pivot
                // (10, 0), est 1.2 and start (0, 0) give (10 - 12 + 0, 0) = (-2, 0).
                val scaledPosition = CGPoint(
                    pivot.x - est * pivot.x + startPosition.x,
                    pivot.y - est * pivot.y + startPosition.y
                )
                // The running move is cancelled only now, after startPosition was read, because
                // its presence is what marked a pulse in progress.
                val moveActions = node.actions
                if (moveActions != null) {
                    for (i in 0..moveActions.size - 1) {
                        if (moveActions[i].name == "move") {
                            node.removeAction(moveActions[i])
                            break
                        }
                    }
                }
                // Moves out alongside the scale-out and back to startPosition alongside the
                // scale-in. Both use the same durations as the scale actions, so position and
                // scale change together.
                node.runAction(
                    SKAction.move(scaledPosition, outDuration),
                    completion = { node.runAction(SKAction.move(startPosition, inDuration)) }
                )
            }
        }

        fun tweenSpriteNodeAlpha(sprite: SKSpriteNode, alpha: Float, loader: Boolean = false) {
            // Already at the target: any "fadeAlpha" still running would move alpha away again, so
            // it is removed and alpha stays as it is.
            if (sprite.alpha == alpha) {
                val actions = sprite.actions
                if (actions != null) {
                    for (i in 0..actions.size - 1) {
                        if (actions[i].name == "fadeAlpha") {
                            sprite.removeAction(actions[i])
                            break
                        }
                    }
                }
                return
            }
            // Loader path: the running fade is cancelled first, because otherwise it would keep
            // changing alpha after the direct assignment below.
            if (loader == true) {
                val actions = sprite.actions
                if (actions != null) {
                    for (i in 0..actions.size - 1) {
                        if (actions[i].name == "fadeAlpha") {
                            sprite.removeAction(actions[i])
                            break
                        }
                    }
                }
                sprite.alpha = alpha

            } else {
                // This branch adds a fade without removing a running one itself; the "fadeAlpha"
                // tag is what lets the two branches above find and cancel it.
                sprite.runAction(
                    SKAction.fadeAlpha(alpha, Visual.tweenTime), "fadeAlpha"
                )
            }
        }

        /**
         * Unlike the alpha, height, width and position tweens, there is no early exit when the
         * colour already matches, so a non-loader call always starts a "colorize" action.
         */
        fun tweenSpriteNodeColor(sprite: SKSpriteNode, color : Color, loader: Boolean = false) {
            if (loader == true) {
                val actions = sprite.actions
                if (actions != null) {
                    for (i in 0..actions.size - 1) {
                        if (actions[i].name == "colorize") {
                            sprite.removeAction(actions[i])
                            break
                        }
                    }
                }
                // set() copies the components into the sprite's existing Color instead of sharing
                // the caller's object. The blend factor of 1 makes that colour apply fully.
                sprite.color.set(color)
                sprite.colorBlendFactor = 1.0f

            } else {
                sprite.runAction(
                    SKAction.color(color, Visual.tweenTime), "colorize"
                )
            }
        }

        /**
         * Applies a left gradient as three independent tweens. Each keeps its own action name, so
         * colour, alpha and height run side by side.
         */
        fun tweenSpriteNodeGradientL(sprite: SKSpriteNode, end: VisualSetGradientL, loader: Boolean) {
            tweenSpriteNodeColor(sprite, end.base_color, loader)
            tweenSpriteNodeAlpha(sprite, end.alpha, loader)
            tweenSpriteNodeHeight(sprite, end.height, loader)
        }

        /**
         * Like the left gradient, plus width and position. Width runs after height and uses its
         * own "resizeWidth" name.
         */
        fun tweenSpriteNodeGradientR(sprite: SKSpriteNode, end: VisualSetGradientR, loader: Boolean) {
            tweenSpriteNodeColor(sprite, end.base_color, loader)
            tweenSpriteNodeAlpha(sprite, end.alpha, loader)
            tweenSpriteNodeHeight(sprite, end.height, loader)
            tweenSpriteNodeWidth(sprite, end.width, loader)
            tweenSpriteNodePosition(sprite, end.position, loader)
        }

        /**
         * Same pattern as tweenSpriteNodeAlpha, for the sprite's height under the "resize" name.
         */
        fun tweenSpriteNodeHeight(sprite: SKSpriteNode, height: Float, loader: Boolean = false) {
            if (sprite.size.height == height) {
                val actions = sprite.actions
                if (actions != null) {
                    for (i in 0..actions.size - 1) {
                        // Height and width tweens use separate names, so neither cancels or
                        // replaces the other.
                        if (actions[i].name == "resize") {
                            sprite.removeAction(actions[i])
                            break
                        }
                    }
                }
                return
            }
            if (loader == true) {
                val actions = sprite.actions
                if (actions != null) {
                    for (i in 0..actions.size - 1) {
                        if (actions[i].name == "resize") {
                            sprite.removeAction(actions[i])
                            break
                        }
                    }
                }
                // Writes into the sprite's existing size object.
                sprite.size.height = height

            } else {
                sprite.runAction(
                    SKAction.resizeHeight(height, Visual.tweenTime), "resize"
                )
            }
        }

        /**
         * Same pattern for position. The "move" name is shared with the pivot pulse of
         * scaleNodeInOut, so on a node that is both pulsed and tweened, either method's name-based
         * removal can stop the other's move.
         */
        fun tweenSpriteNodePosition(sprite: SKSpriteNode, pos: CGPoint, loader: Boolean = false) {
            // Both coordinates are compared exactly; a position off by any fraction counts as
            // different and starts a tween.
            if (sprite.position.x == pos.x && sprite.position.y == pos.y) {
                val actions = sprite.actions
                if (actions != null) {
                    for (i in 0..actions.size - 1) {
                        if (actions[i].name == "move") {
                            sprite.removeAction(actions[i])
                            break
                        }
                    }
                }
                return
            }
            if (loader == true) {
                val actions = sprite.actions
                if (actions != null) {
                    for (i in 0..actions.size - 1) {
                        if (actions[i].name == "move") {
                            sprite.removeAction(actions[i])
                            break
                        }
                    }
                }
                // Coordinates are written into the existing position object rather than replacing
                // it.
                sprite.position.x = pos.x
                sprite.position.y = pos.y
            } else {
                sprite.runAction(
                    SKAction.move(pos, Visual.tweenTime), "move"
                )
            }
        }

        /**
         * Same pattern again, for width under "resizeWidth".
         */
        fun tweenSpriteNodeWidth(sprite: SKSpriteNode, width: Float, loader: Boolean = false) {
            if (sprite.size.width == width) {
                val actions = sprite.actions
                if (actions != null) {
                    for (i in 0..actions.size - 1) {
                        if (actions[i].name == "resizeWidth") {
                            sprite.removeAction(actions[i])
                            break
                        }
                    }
                }
                return
            }
            if (loader == true) {
                val actions = sprite.actions
                if (actions != null) {
                    for (i in 0..actions.size - 1) {
                        if (actions[i].name == "resizeWidth") {
                            sprite.removeAction(actions[i])
                            break
                        }
                    }
                }
                sprite.size.width = width

            } else {
                sprite.runAction(
                    SKAction.resizeWidth(width, Visual.tweenTime), "resizeWidth"
                )
            }
        }

        /**
         * Meant to be called repeatedly. It does real work only when the world, level and progress
         * differ from the values stamped on the current set.
         */
        fun update() {
            // In the title room the title set applies and nothing else is computed. The return
            // exits update() itself, and the identity check avoids reassigning the set on every
            // call.
            val w = if (Index.roomInTitle()) {
                if (set !== Visual.TITLE_SCREEN_SET) {
                    set = Visual.TITLE_SCREEN_SET
                }
                return
            } else {
                Vars.world
            }
            // During a game, the level the player stands in is used; otherwise the level comes
            // from the progress lookup with these fixed arguments.
            val l = if (Index.game != null) {
                Vars.standLevel
            } else {
                Vars.getProgress(-1, LevelTile.zeroTemp()).level
            }
            val lTotal = DifficultyController.level_length(level = l)
            // a is the fraction of the level passed, clamped to 0–1: tile 4 of a 9-long level
            // gives 4 / 10 = 0.4, and a tile equal to the length gives 0.9, not 1. A zero-length
            // level gives 0 rather than dividing.
            val a = if (lTotal == 0) {
                0.0f
            } else {
                max(0.0f, min(1.0f, Vars.standTile.f / (lTotal.f + 1)))
            }

            // Skips rebuilding when nothing changed, so the interpolation runs only on a change.
            if (!set.isEqualToWLF(w, l, a)) {
                var _set = getLevelVSet(
                    w = w,
                    l = l
                )
                // Outside a game with no progress, the level's own set is used. Otherwise it is
                // blended toward the next level's set by a; getLevelVSet wraps l + 1, so the last
                // level blends toward the first.
                if (Index.game == null && !(a > 0)) {
                    set = _set
                } else {
                    set = _set.interpolateTo(
                        getLevelVSet(
                            w = w,
                            l = l + 1
                        ),
                        a
                    )
                }
                // Stamped after assignment so that the next call with the same numbers matches at
                // the check above and returns early.
                set.setWLF(w, l, a)
                // Logs each switch only at a logging level of 2 or more.
                if (logginLevel >= 2) {
                    println("VISUAL: Set updated - $w :: $l :: $a :: ${Vars.standTile.f} :: ${Index.game} :: ${Vars.standLevel}")
                }
            }
        }
    }
}
