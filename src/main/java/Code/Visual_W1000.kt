/*
 * Defines fixed scene theme data: five palettes in SETS and two keyed groups of mountain
 * placements in MOUNTAINS. Every palette color is made by loading a 24-bit RGB value into a new
 * libGDX Color and then setting alpha to 1. That load fills only the red, green and blue channels,
 * and a fresh Color starts with alpha 0, so without the assignment the color would be fully
 * transparent. Right-side gradient sizes come from the REF_W_ constants and REF_H, and their X
 * values use Consts.SCREEN_WIDTH as it stands when the companion initializes. A palette is found
 * by its index in SETS, and a mountain group by its integer key in MOUNTAINS.
 */
package Code

import com.badlogic.gdx.graphics.Color

/**
 * Declared abstract and given no instance members, so it cannot be instantiated and is only a
 * holder for its companion; the data is read as Visual_W1000.SETS, Visual_W1000.MOUNTAINS or the
 * REF_ constants. SETS and MOUNTAINS are vals, so the references cannot be reassigned. Their
 * contents can still change in place: the array slots, the map entries and each mutable libGDX
 * Color inside them. The companion is a single object, so there is one copy of each table, and any
 * in-place change is seen by every later reader.
 */
abstract class Visual_W1000 {
    /**
     * The initializers here run once, in declaration order, the first time SETS or MOUNTAINS is
     * read. The const values are inlined into their users at compile time and do not trigger that
     * step. Each Consts.SIZED_FLOAT call and each read of Consts.SCREEN_WIDTH is evaluated only at
     * that moment, so every gradient X keeps the screen width present at first access and does not
     * follow later changes. For example, if SCREEN_WIDTH were 1280 on first access, gradientR1 of
     * set 0 would keep X = 1280 * 1578 / 775 ≈ 2606.2 for the life of the process.
     */
    companion object {
        // Reference widths of the right gradients, scaled to the screen width against the reference height
        const val REF_W_1 = 1578f
        /**
         * Used for gradientR2 in sets 1 to 4, each time with anchor (25.5, 79) and opacity 1. Set
         * 0 instead writes 1463f directly into both its Y and its X and uses anchor (63.5, -12),
         * so editing this constant leaves set 0 unchanged. As with the other reference widths, the
         * same number feeds Y through Consts.SIZED_FLOAT and X through Consts.SCREEN_WIDTH * value
         * / REF_H. With a screen width of 1000 that gives X = 1571000 / 775 ≈ 2027.1, against ≈
         * 1887.7 for set 0's 1463.
         */
        const val REF_W_2 = 1571f
        /**
         * Used only by gradientR1 of sets 2 and 4, each time with opacity 1 and anchor (-241.5,
         * 115). Sets 0, 1 and 3 use REF_W_1 for gradientR1 instead, with opacity 0.76 and anchor
         * (-351.5, 76). Editing this value therefore changes both the Y and the X of that gradient
         * in exactly those two palettes. At a screen width of 1000, X = 1000 * 1686 / 775 ≈
         * 2175.5, about 139.4 wider than the REF_W_1 result of ≈ 2036.1.
         */
        const val REF_W_3 = 1686f
        /**
         * This is the divisor in every gradientR X, which scales a reference width by the ratio of
         * the screen width to this height; no Y value in SETS uses it. It is nonzero, so the
         * division is always defined. Because this value and the reference widths are Float, the
         * quotient keeps its fraction instead of truncating. Evaluation runs left to right,
         * multiplying before dividing: X = Consts.SCREEN_WIDTH * width / REF_H. Being const, the
         * value is copied into each using expression at compile time, so changing it requires
         * recompiling every file that reads it.
         */
        const val REF_H = 775f

        /**
         * Five palettes, indexed 0 to 4. All of them share bgColor, gradientL1, gradientL3,
         * gradientL4's Y and opacity, orangeHLS, starSize, alpha 70, whiteStarsL, whiteStarsSize,
         * whiteStarsYOffset and starsLS. gradientL2's Y is 442 in sets 0, 1 and 3 and 520 in sets
         * 2 and 4. starsL runs 0.05, 0.10, 0.3, 0.5 and 0.1 across the sets, and saturation is 0.1
         * only in set 3. Each set builds its own Color objects, so no two palettes share a Color
         * instance even where the RGB values match.
         */
        val SETS = arrayOf(
            VisualSet(
                bgColor = Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f },
                gradientL1 = VisualSetGradientL(
                    startColor = Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f },
                    Y = Consts.SIZED_FLOAT(761f),
                    opacity = 1f
                ),
                gradientL2 = VisualSetGradientL(
                    startColor = Color().apply { Color.rgb888ToColor(this, 0x58D4B8); a = 1f },
                    Y = Consts.SIZED_FLOAT(442f),
                    opacity = 1f
                ),
                gradientL3 = VisualSetGradientL(
                    startColor = Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f },
                    Y = Consts.SIZED_FLOAT(539f),
                    opacity = 0.68f
                ),
                gradientL4 = VisualSetGradientL(
                    startColor = Color().apply { Color.rgb888ToColor(this, 0x58D4B8); a = 1f },
                    Y = Consts.SIZED_FLOAT(341f),
                    opacity = 0.97f
                ),
                yellowL1 = Color().apply { Color.rgb888ToColor(this, 0x143F60); a = 1f },
                yellowL2 = Color().apply { Color.rgb888ToColor(this, 0x1F6679); a = 1f },
                gradientR1 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0x47FFAF); a = 1f },
                    Y = Consts.SIZED_FLOAT(REF_W_1),
                    X = Consts.SCREEN_WIDTH * REF_W_1 / REF_H,
                    opacity = 0.76f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(-351.5f),
                        y = Consts.SIZED_FLOAT(76f)
                    )
                ),
                gradientR2 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0x4FE9BF); a = 1f },
                    Y = Consts.SIZED_FLOAT(1463f),
                    X = Consts.SCREEN_WIDTH * 1463f / REF_H,
                    opacity = 1f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(63.5f),
                        y = Consts.SIZED_FLOAT(-12f)
                    )
                ),
                orangeL1 = Color().apply { Color.rgb888ToColor(this, 0x0E2035); a = 1f },
                orangeL2 = Color().apply { Color.rgb888ToColor(this, 0x0C1C2C); a = 1f },
                orangeL3 = Color().apply { Color.rgb888ToColor(this, 0x102D27); a = 1f },
                orangeR1 = Color().apply { Color.rgb888ToColor(this, 0x60FFD4); a = 1f },
                orangeR2 = Color().apply { Color.rgb888ToColor(this, 0x16757C); a = 1f },
                orangeR3 = Color().apply { Color.rgb888ToColor(this, 0x69F8CB); a = 1f },
                orangeHLS = 0.15f,
                orangeH = Color().apply { Color.rgb888ToColor(this, 0x6CFFE2); a = 1f },
                starSize = Consts.SIZED_FLOAT(356f),
                starColor = Color().apply { Color.rgb888ToColor(this, 0x245054); a = 1f },
                alpha = 70,
                alternateStars = Color().apply { Color.rgb888ToColor(this, 0x5AFFE5); a = 1f },
                whiteStarsL = 0.85f,
                whiteStarsSize = 3f,
                whiteStarsYOffset = 0f,
                whiteStarsColor = Color().apply { Color.rgb888ToColor(this, 0x44E7FF); a = 1f },
                starsLS = 1f,
                starsL = 0.05f,
                saturation = 0f
            ),

            VisualSet(
                bgColor = Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f },

                gradientL1 = VisualSetGradientL(
                    startColor = Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f },
                    Y = Consts.SIZED_FLOAT(761f),
                    opacity = 1f
                ),

                gradientL2 = VisualSetGradientL(
                    startColor = Color().apply { Color.rgb888ToColor(this, 0x50D85D); a = 1f },
                    Y = Consts.SIZED_FLOAT(442f),
                    opacity = 1f
                ),


                gradientL3 = VisualSetGradientL(
                    startColor = Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f },
                    Y = Consts.SIZED_FLOAT(539f),
                    opacity = 0.68f,
                ),

                gradientL4 = VisualSetGradientL(
                    startColor = Color().apply { Color.rgb888ToColor(this, 0x50D85D); a = 1f },
                    Y = Consts.SIZED_FLOAT(341f),
                    opacity = 0.97f
                ),

                yellowL1 = Color().apply { Color.rgb888ToColor(this, 0x164051); a = 1f },
                yellowL2 = Color().apply { Color.rgb888ToColor(this, 0x317847); a = 1f },

                gradientR1 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0x64FF73); a = 1f },
                    Y = Consts.SIZED_FLOAT(REF_W_1),
                    X = Consts.SCREEN_WIDTH * REF_W_1 / REF_H,
                    opacity = 0.76f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(-351.5f),
                        y = Consts.SIZED_FLOAT(76f)
                    )
                ),

                gradientR2 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0x46ED56); a = 1f },
                    Y = Consts.SIZED_FLOAT(REF_W_2),
                    X = Consts.SCREEN_WIDTH * REF_W_2 / REF_H,
                    opacity = 1f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(25.5f),
                        y = Consts.SIZED_FLOAT(79f)
                    )
                ),

                orangeL1 = Color().apply { Color.rgb888ToColor(this, 0x091C1C); a = 1f },
                orangeL2 = Color().apply { Color.rgb888ToColor(this, 0x0C232C); a = 1f },
                orangeL3 = Color().apply { Color.rgb888ToColor(this, 0x112A17); a = 1f },
                orangeR1 = Color().apply { Color.rgb888ToColor(this, 0x85FF60); a = 1f },
                orangeR2 = Color().apply { Color.rgb888ToColor(this, 0x047058); a = 1f },
                orangeR3 = Color().apply { Color.rgb888ToColor(this, 0x81F869); a = 1f },

                orangeHLS = 0.15f,

                orangeH = Color().apply { Color.rgb888ToColor(this, 0x53F26F); a = 1f },
                starSize = Consts.SIZED_FLOAT(356f),
                starColor = Color().apply { Color.rgb888ToColor(this, 0x284531); a = 1f },
                alpha = 70,
                alternateStars = Color().apply { Color.rgb888ToColor(this, 0x57FF84); a = 1f },
                whiteStarsL = 0.85f,
                whiteStarsSize = 3f,
                whiteStarsYOffset = 0f,
                whiteStarsColor = Color().apply { Color.rgb888ToColor(this, 0xCEFF82); a = 1f },
                starsLS = 1f,
                starsL = 0.10f,
                saturation = 0f
            ),

            VisualSet(
                bgColor = Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f },
                gradientL1 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f }, Consts.SIZED_FLOAT(761f), 1f),
                gradientL2 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0xFFD35B); a = 1f }, Consts.SIZED_FLOAT(520f), 1f),
                gradientL3 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f }, Consts.SIZED_FLOAT(539f), 0.68f),
                gradientL4 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0xFFB853); a = 1f }, Consts.SIZED_FLOAT(341f), 0.97f),
                yellowL1 = Color().apply { Color.rgb888ToColor(this, 0x234B64); a = 1f },
                yellowL2 = Color().apply { Color.rgb888ToColor(this, 0x7F6A42); a = 1f },
                gradientR1 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0xFFD35B); a = 1f },
                    Y = Consts.SIZED_FLOAT(REF_W_3),
                    X = Consts.SCREEN_WIDTH * REF_W_3 / REF_H,
                    opacity = 1f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(-241.5f),
                        y = Consts.SIZED_FLOAT(115f)
                    )
                ),
                gradientR2 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0xFFB853); a = 1f },
                    Y = Consts.SIZED_FLOAT(REF_W_2),
                    X = Consts.SCREEN_WIDTH * REF_W_2 / REF_H,
                    opacity = 1f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(25.5f),
                        y = Consts.SIZED_FLOAT(79f)
                    )
                ),
                orangeL1 = Color().apply { Color.rgb888ToColor(this, 0x182328); a = 1f },
                orangeL2 = Color().apply { Color.rgb888ToColor(this, 0x0D2031); a = 1f },
                orangeL3 = Color().apply { Color.rgb888ToColor(this, 0x2D2710); a = 1f },
                orangeR1 = Color().apply { Color.rgb888ToColor(this, 0xFFE360); a = 1f },
                orangeR2 = Color().apply { Color.rgb888ToColor(this, 0x9E8349); a = 1f },
                orangeR3 = Color().apply { Color.rgb888ToColor(this, 0xF8E569); a = 1f },
                orangeHLS = 0.15f,
                orangeH = Color().apply { Color.rgb888ToColor(this, 0xFFD285); a = 1f },
                starSize = Consts.SIZED_FLOAT(356f),
                starColor = Color().apply { Color.rgb888ToColor(this, 0x47423A); a = 1f },
                alpha = 70,
                alternateStars = Color().apply { Color.rgb888ToColor(this, 0xFFD564); a = 1f },
                whiteStarsL = 0.85f,
                whiteStarsSize = 3f,
                whiteStarsYOffset = 0f,
                whiteStarsColor = Color().apply { Color.rgb888ToColor(this, 0xF7FF75); a = 1f },
                starsLS = 1f,
                starsL = 0.3f,
                saturation = 0f
            ),
            VisualSet(
                bgColor = Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f },
                gradientL1 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f }, Consts.SIZED_FLOAT(761f), 1f),
                gradientL2 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0xFF8942); a = 1f }, Consts.SIZED_FLOAT(442f), 1f),
                gradientL3 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f }, Consts.SIZED_FLOAT(539f), 0.68f),
                gradientL4 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0xFF8941); a = 1f }, Consts.SIZED_FLOAT(341f), 0.97f),
                yellowL1 = Color().apply { Color.rgb888ToColor(this, 0x154062); a = 1f },
                yellowL2 = Color().apply { Color.rgb888ToColor(this, 0x72513C); a = 1f },
                gradientR1 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0xFFA264); a = 1f },
                    Y = Consts.SIZED_FLOAT(REF_W_1),
                    X = Consts.SCREEN_WIDTH * REF_W_1 / REF_H,
                    opacity = 0.76f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(-351.5f),
                        y = Consts.SIZED_FLOAT(76f)
                    )
                ),
                gradientR2 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0xF88436); a = 1f },
                    Y = Consts.SIZED_FLOAT(REF_W_2),
                    X = Consts.SCREEN_WIDTH * REF_W_2 / REF_H,
                    opacity = 1f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(25.5f),
                        y = Consts.SIZED_FLOAT(79f)
                    )
                ),
                orangeL1 = Color().apply { Color.rgb888ToColor(this, 0x162028); a = 1f },
                orangeL2 = Color().apply { Color.rgb888ToColor(this, 0x112334); a = 1f },
                orangeL3 = Color().apply { Color.rgb888ToColor(this, 0x2D1F10); a = 1f },
                orangeR1 = Color().apply { Color.rgb888ToColor(this, 0xFFB260); a = 1f },
                orangeR2 = Color().apply { Color.rgb888ToColor(this, 0x906B55); a = 1f },
                orangeR3 = Color().apply { Color.rgb888ToColor(this, 0xFCBF69); a = 1f },
                orangeHLS = 0.15f,
                orangeH = Color().apply { Color.rgb888ToColor(this, 0xFFAF67); a = 1f },
                starSize = Consts.SIZED_FLOAT(356f),
                starColor = Color().apply { Color.rgb888ToColor(this, 0x443932); a = 1f },
                alpha = 70,
                alternateStars = Color().apply { Color.rgb888ToColor(this, 0xFF9A5A); a = 1f },
                whiteStarsL = 0.85f,
                whiteStarsSize = 3f,
                whiteStarsYOffset = 0f,
                whiteStarsColor = Color().apply { Color.rgb888ToColor(this, 0xFFA854); a = 1f },
                starsLS = 1f,
                starsL = 0.5f,
                saturation = 0.1f
            ),
            VisualSet(
                bgColor = Color().apply { Color.rgb888ToColor(this, 0x13466A); a = 1f },
                gradientL1 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0x16233C); a = 1f }, Consts.SIZED_FLOAT(761f), 1f),
                gradientL2 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0xFF6D7E); a = 1f }, Consts.SIZED_FLOAT(520f), 1f),
                gradientL3 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0x081F30); a = 1f }, Consts.SIZED_FLOAT(539f), 0.68f),
                gradientL4 = VisualSetGradientL(Color().apply { Color.rgb888ToColor(this, 0xFF6168); a = 1f }, Consts.SIZED_FLOAT(341f), 0.97f),
                yellowL1 = Color().apply { Color.rgb888ToColor(this, 0x1A4366); a = 1f },
                yellowL2 = Color().apply { Color.rgb888ToColor(this, 0x66445B); a = 1f },
                gradientR1 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0xFF8578); a = 1f },
                    Y = Consts.SIZED_FLOAT(REF_W_3),
                    X = Consts.SCREEN_WIDTH * REF_W_3 / REF_H,
                    opacity = 1f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(-241.5f),
                        y = Consts.SIZED_FLOAT(115f)
                    )
                ),
                gradientR2 = VisualSetGradientR(
                    endColor = Color().apply { Color.rgb888ToColor(this, 0xFF6D7E); a = 1f },
                    Y = Consts.SIZED_FLOAT(REF_W_2),
                    X = Consts.SCREEN_WIDTH * REF_W_2 / REF_H,
                    opacity = 1f,
                    anchor = CGPoint(
                        x = Consts.SIZED_FLOAT(25.5f),
                        y = Consts.SIZED_FLOAT(79f)
                    )
                ),
                orangeL1 = Color().apply { Color.rgb888ToColor(this, 0x0E2035); a = 1f },
                orangeL2 = Color().apply { Color.rgb888ToColor(this, 0x0E2132); a = 1f },
                orangeL3 = Color().apply { Color.rgb888ToColor(this, 0x1F0F0F); a = 1f },
                orangeR1 = Color().apply { Color.rgb888ToColor(this, 0xFF6060); a = 1f },
                orangeR2 = Color().apply { Color.rgb888ToColor(this, 0x956273); a = 1f },
                orangeR3 = Color().apply { Color.rgb888ToColor(this, 0xFF7070); a = 1f },
                orangeHLS = 0.15f,
                orangeH = Color().apply { Color.rgb888ToColor(this, 0xF78897); a = 1f },
                starSize = Consts.SIZED_FLOAT(356f),
                starColor = Color().apply { Color.rgb888ToColor(this, 0x42363E); a = 1f },
                alpha = 70,
                alternateStars = Color().apply { Color.rgb888ToColor(this, 0xFF5F5F); a = 1f },
                whiteStarsL = 0.85f,
                whiteStarsSize = 3f,
                whiteStarsYOffset = 0f,
                whiteStarsColor = Color().apply { Color.rgb888ToColor(this, 0xFF725D); a = 1f },
                starsLS = 1f,
                starsL = 0.1f,
                saturation = 0f
            )
        )

        /**
         * Mountain placements grouped under keys 1 and 2; get with any other key returns null. Key
         * 1 holds 13 entries: texture 1_1 four times, 1_2 five times and 1_3 four times, with Y
         * from 485 to 521. Key 2 holds 7 entries: 2_1 three times and 2_2 four times, with Y from
         * 139 to 185. Across both groups X spans -3185 to 3223. Unlike SETS, these coordinates are
         * raw literals with no Consts.SIZED_FLOAT scaling. Every entry uses scale 0.5, and entries
         * that omit reflected or wave take the defaults VisualMountain declares. mutableMapOf
         * keeps insertion order, so iteration visits key 1 first.
         */
        val MOUNTAINS: MutableMap<Int, Array<VisualMountain>> = mutableMapOf(
            1 to arrayOf(
                VisualMountain(
                    texture = "1_1",
                    X = -1371f,
                    Y = 505f,
                    scale = 0.5f
                ),
                VisualMountain(
                    texture = "1_1",
                    X = 3094f,
                    Y = 506f,
                    scale = 0.5f,
                    wave = 0.81f
                ),
                VisualMountain(
                    texture = "1_1",
                    X = 3216f,
                    Y = 506f,
                    scale = 0.5f,
                    reflected = -1f,
                    wave = 0.72f
                ),
                VisualMountain(
                    texture = "1_1",
                    X = 1498f,
                    Y = 485f,
                    scale = 0.5f,
                    reflected = -1f,
                    wave = 0.81f
                ),
                VisualMountain(
                    texture = "1_2",
                    X = 286f,
                    Y = 492f,
                    scale = 0.5f
                ),
                VisualMountain(
                    texture = "1_2",
                    X = 2319f,
                    Y = 492f,
                    scale = 0.5f,
                    reflected = -1f,
                    wave = 0.94f
                ),
                VisualMountain(
                    texture = "1_2",
                    X = 1268f,
                    Y = 493f,
                    scale = 0.5f,
                    wave = 0.86f
                ),
                VisualMountain(
                    texture = "1_2",
                    X = -2286f,
                    Y = 521f,
                    scale = 0.5f,
                    wave = 0.91f
                ),
                VisualMountain(
                    texture = "1_2",
                    X = -3185f,
                    Y = 504f,
                    scale = 0.5f,
                    wave = 0.89f
                ),
                VisualMountain(
                    texture = "1_3",
                    X = -619f,
                    Y = 506f,
                    scale = 0.5f
                ),
                VisualMountain(
                    texture = "1_3",
                    X = -1641f,
                    Y = 514f,
                    scale = 0.5f,
                    reflected = -1f,
                    wave = 0.91f
                ),
                VisualMountain(
                    texture = "1_3",
                    X = -2952f,
                    Y = 506f,
                    scale = 0.5f,
                    reflected = -1f,
                    wave = 0.81f
                ),
                VisualMountain(
                    texture = "1_3",
                    X = 1022f,
                    Y = 508f,
                    scale = 0.5f,
                    reflected = -1f,
                    wave = 0.75f
                )
            ),
            2 to arrayOf(
                VisualMountain(
                    texture = "2_1",
                    X = -237f,
                    Y = 139f,
                    scale = 0.5f
                ),
                VisualMountain(
                    texture = "2_1",
                    X = 2183f,
                    Y = 139f,
                    scale = 0.5f,
                    reflected = -1f,
                    wave = 0.95f
                ),
                VisualMountain(
                    texture = "2_1",
                    X = -3058f,
                    Y = 181f,
                    scale = 0.5f,
                    wave = 0.83f
                ),
                VisualMountain(
                    texture = "2_2",
                    X = 985f,
                    Y = 167f,
                    scale = 0.5f,
                    reflected = -1f
                ),
                VisualMountain(
                    texture = "2_2",
                    X = 3223f,
                    Y = 181f,
                    scale = 0.5f,
                    reflected = -1f,
                    wave = 0.72f
                ),
                VisualMountain(
                    texture = "2_2",
                    X = -1443f,
                    Y = 184f,
                    scale = 0.5f,
                    wave = 0.88f
                ),
                VisualMountain(
                    texture = "2_2",
                    X = -2524f,
                    Y = 185f,
                    scale = 0.5f,
                    wave = 0.78f
                )
            )
        )
    }
}
