/*
 * Holds fixed look-up data for world 1 as constants on a class that is never instantiated, since
 * it is abstract and has only a companion. SETS is an array of six VisualSet entries, each built
 * from colors, left and right gradient descriptors, sizes scaled through SIZED_FLOAT, and plain
 * numbers, all passed by position. MOUNTAINS maps a sheet number to an array of VisualMountain
 * placements. Callers read both through Visual_W1.SETS and Visual_W1.MOUNTAINS, and nothing here
 * changes them after construction.
 */
package Code

import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SIZED_FLOAT

// Visual sets and mountain layouts for world 1.
abstract class Visual_W1 {

    /**
     * The companion's properties are built once, when the companion is first touched, so the
     * values SCREEN_WIDTH and SIZED_FLOAT give at that moment are fixed into the arrays, and later
     * changes to either are not seen here. In MOUNTAINS the string handed to every VisualMountain
     * equals its map key. Within each key the entries are listed in ascending order of their first
     * float, from -3669 up to 2829 for key 1 and up to 1305 for key 2. Those coordinates are raw
     * floats, not passed through SIZED_FLOAT as the SETS values are.
     */
    companion object {

        /**
         * Every entry keeps the same positional layout, so an argument added, removed or reordered
         * in the VisualSet constructor must be changed in all six entries. Each color object gets
         * its a property set to 1.0f after color() returns it. SIZED_FLOAT(356f) is the same in
         * all six sets, and the trailing fractions of the L and R gradients all lie between 0.03
         * and 1.0. In each VisualSetGradientR the third argument is SCREEN_WIDTH * N / 775, where
         * N is the value also given to SIZED_FLOAT. For example, with SCREEN_WIDTH at 1550 and N
         * at 1246 it is 2492. Multiplying first matters if these are integers, because 1246 / 775
         * alone would truncate to 1.
         */
        val SETS: Array<VisualSet> = arrayOf(
            VisualSet(
                color(0x347934).apply { a = 1.0f },
                VisualSetGradientL(color(0x015C30).apply { a = 1.0f }, SIZED_FLOAT(943f), 0.44f),
                VisualSetGradientL(color(0xC9FF61).apply { a = 1.0f }, SIZED_FLOAT(1289f), 0.41f),
                VisualSetGradientL(color(0x156123).apply { a = 1.0f }, SIZED_FLOAT(235f), 0.85f),
                VisualSetGradientL(color(0xECE35A).apply { a = 1.0f }, SIZED_FLOAT(351f), 0.75f),
                color(0x3F8F2E).apply { a = 1.0f },
                color(0x326F29).apply { a = 1.0f },
                VisualSetGradientR(
                    color(0xB6FF57).apply { a = 1.0f },
                    SIZED_FLOAT(1246f),
                    SCREEN_WIDTH * 1246 / 775,
                    0.72f,
                    CGPoint(SIZED_FLOAT(-200f), SIZED_FLOAT(539.5f)),
                ),
                VisualSetGradientR(
                    color(0xECE35A).apply { a = 1.0f },
                    SIZED_FLOAT(1165f),
                    SCREEN_WIDTH * 1165 / 775,
                    0.5f,
                    CGPoint(SIZED_FLOAT(179.5f), SIZED_FLOAT(70f)),
                ),
                color(0x135421).apply { a = 1.0f },
                color(0x294C25).apply { a = 1.0f },
                color(0x142D10).apply { a = 1.0f },
                color(0xABFF60).apply { a = 1.0f },
                color(0x64A93C).apply { a = 1.0f },
                color(0xC5F869).apply { a = 1.0f },
                0.15f,
                color(0xEAFF8D).apply { a = 1.0f },
                SIZED_FLOAT(356f),
                color(0x334131).apply { a = 1.0f },
                70,
                color(0xECFF97).apply { a = 1.0f },
                0.85f,
                0.5f,
                0.0f,
                color(0xFFFA65).apply { a = 1.0f },
                1.0f,
                0.0f,
                0.0f,
            ),
            VisualSet(
                color(0x71D283).apply { a = 1.0f },
                VisualSetGradientL(color(0x2B736A).apply { a = 1.0f }, SIZED_FLOAT(1134f), 0.84f),
                VisualSetGradientL(color(0xF0FF8C).apply { a = 1.0f }, SIZED_FLOAT(729f), 1.0f),
                VisualSetGradientL(color(0x143D35).apply { a = 1.0f }, SIZED_FLOAT(428f), 0.84f),
                VisualSetGradientL(color(0x2A6859).apply { a = 1.0f }, SIZED_FLOAT(491f), 1.0f),
                color(0x388C63).apply { a = 1.0f },
                color(0x2E6748).apply { a = 1.0f },
                VisualSetGradientR(
                    color(0xE1FF78).apply { a = 1.0f },
                    SIZED_FLOAT(986f),
                    SCREEN_WIDTH * 986 / 775,
                    0.76f,
                    CGPoint(SIZED_FLOAT(-272.5f), SIZED_FLOAT(488f)),
                ),
                VisualSetGradientR(
                    color(0x2A6859).apply { a = 1.0f },
                    SIZED_FLOAT(1178f),
                    SCREEN_WIDTH * 1178 / 775,
                    0.03f,
                    CGPoint(SIZED_FLOAT(225.5f), SIZED_FLOAT(16f)),
                ),
                color(0x163835).apply { a = 1.0f },
                color(0x10352F).apply { a = 1.0f },
                color(0x102D1A).apply { a = 1.0f },
                color(0x9BFFA2).apply { a = 1.0f },
                color(0x36927D).apply { a = 1.0f },
                color(0x4ABD79).apply { a = 1.0f },
                0.2f,
                color(0x8DFFA5).apply { a = 1.0f },
                SIZED_FLOAT(356f),
                color(0x294440).apply { a = 1.0f },
                80,
                color(0x84FFBB).apply { a = 1.0f },
                0.85f,
                1.0f,
                0.0f,
                color(0x64FFC3).apply { a = 1.0f },
                1.0f,
                0.0f,
                0.0f,
            ),
            VisualSet(
                color(0x289D57).apply { a = 1.0f },
                VisualSetGradientL(color(0x214557).apply { a = 1.0f }, SIZED_FLOAT(1134f), 1.0f),
                VisualSetGradientL(color(0xFFC683).apply { a = 1.0f }, SIZED_FLOAT(834f), 1.0f),
                VisualSetGradientL(color(0x082D24).apply { a = 1.0f }, SIZED_FLOAT(567f), 0.84f),
                VisualSetGradientL(color(0x3FFF4D).apply { a = 1.0f }, SIZED_FLOAT(336f), 0.64f),
                color(0x216657).apply { a = 1.0f },
                color(0x174240).apply { a = 1.0f },
                VisualSetGradientR(
                    color(0xFFC683).apply { a = 1.0f },
                    SIZED_FLOAT(986f),
                    SCREEN_WIDTH * 986 / 775,
                    0.76f,
                    CGPoint(SIZED_FLOAT(-186.5f), SIZED_FLOAT(380f)),
                ),
                VisualSetGradientR(
                    color(0x3FFF4D).apply { a = 1.0f },
                    SIZED_FLOAT(686f),
                    SCREEN_WIDTH * 686 / 775,
                    0.5f,
                    CGPoint(SIZED_FLOAT(201.5f), SIZED_FLOAT(50f)),
                ),
                color(0x0D2523).apply { a = 1.0f },
                color(0x062525).apply { a = 1.0f },
                color(0x0B2221).apply { a = 1.0f },
                color(0x51D6C2).apply { a = 1.0f },
                color(0x126355).apply { a = 1.0f },
                color(0x35B768).apply { a = 1.0f },
                0.3f,
                color(0x83DDFE).apply { a = 1.0f },
                SIZED_FLOAT(356f),
                color(0x223736).apply { a = 1.0f },
                100,
                color(0x8AEDB6).apply { a = 1.0f },
                0.85f,
                3.0f,
                0.15f,
                color(0x1AB5EE).apply { a = 1.0f },
                1.0f,
                0.2f,
                0.0f,
            ),
            VisualSet(
                color(0x12843D).apply { a = 1.0f },
                VisualSetGradientL(color(0x008516).apply { a = 1.0f }, SIZED_FLOAT(792f), 0.63f),
                VisualSetGradientL(color(0x32FF32).apply { a = 1.0f }, SIZED_FLOAT(1001f), 1.0f),
                VisualSetGradientL(color(0x00251C).apply { a = 1.0f }, SIZED_FLOAT(411f), 0.72f),
                VisualSetGradientL(color(0x32FF32).apply { a = 1.0f }, SIZED_FLOAT(733f), 1.0f),
                color(0x09742A).apply { a = 1.0f },
                color(0x06452D).apply { a = 1.0f },
                VisualSetGradientR(
                    color(0x32FF32).apply { a = 1.0f },
                    SIZED_FLOAT(1730f),
                    SCREEN_WIDTH * 1730 / 775,
                    1.0f,
                    CGPoint(SIZED_FLOAT(-387.5f), SIZED_FLOAT(453f)),
                ),
                VisualSetGradientR(
                    color(0x32FF32).apply { a = 1.0f },
                    SIZED_FLOAT(1654f),
                    SCREEN_WIDTH * 1654 / 775,
                    1.0f,
                    CGPoint(SIZED_FLOAT(126.5f), SIZED_FLOAT(219f)),
                ),
                color(0x01210F).apply { a = 1.0f },
                color(0x0E291B).apply { a = 1.0f },
                color(0x061708).apply { a = 1.0f },
                color(0x70E954).apply { a = 1.0f },
                color(0x1EC131).apply { a = 1.0f },
                color(0x6BFF6F).apply { a = 1.0f },
                0.3f,
                color(0xB5FF7A).apply { a = 1.0f },
                SIZED_FLOAT(356f),
                color(0x1A3628).apply { a = 1.0f },
                100,
                color(0x8FFF91).apply { a = 1.0f },
                0.85f,
                10.0f,
                0.18f,
                color(0x30FF91).apply { a = 1.0f },
                1.0f,
                0.7f,
                0.2f,
            ),
            VisualSet(
                color(0x645A3A).apply { a = 1.0f },
                VisualSetGradientL(color(0x363120).apply { a = 1.0f }, SIZED_FLOAT(859f), 0.38f),
                VisualSetGradientL(color(0x6FCE9E).apply { a = 1.0f }, SIZED_FLOAT(1059f), 0.36f),
                VisualSetGradientL(color(0x1B130F).apply { a = 1.0f }, SIZED_FLOAT(503f), 0.67f),
                VisualSetGradientL(color(0x71656A).apply { a = 1.0f }, SIZED_FLOAT(437f), 1.0f),
                color(0x5D583C).apply { a = 1.0f },
                color(0x453F2A).apply { a = 1.0f },
                VisualSetGradientR(
                    color(0x6FCE9E).apply { a = 1.0f },
                    SIZED_FLOAT(880f),
                    SCREEN_WIDTH * 880 / 775,
                    0.49f,
                    CGPoint(SIZED_FLOAT(-255.5f), SIZED_FLOAT(433f)),
                ),
                VisualSetGradientR(
                    color(0x71656A).apply { a = 1.0f },
                    SIZED_FLOAT(1247f),
                    SCREEN_WIDTH * 1247 / 775,
                    1.0f,
                    CGPoint(SIZED_FLOAT(192.5f), SIZED_FLOAT(-40f)),
                ),
                color(0x211A11).apply { a = 1.0f },
                color(0x1C160E).apply { a = 1.0f },
                color(0x120F09).apply { a = 1.0f },
                color(0x818158).apply { a = 1.0f },
                color(0x5E583A).apply { a = 1.0f },
                color(0x7E7B7D).apply { a = 1.0f },
                0.2f,
                color(0xEFD390).apply { a = 1.0f },
                SIZED_FLOAT(356f),
                color(0x2C2A21).apply { a = 1.0f },
                70,
                color(0xA9AE73).apply { a = 1.0f },
                0.85f,
                2.0f,
                0.1f,
                color(0xFF8B4B).apply { a = 1.0f },
                1.0f,
                0.15f,
                0.0f,
            ),
            VisualSet(
                color(0x95A34A).apply { a = 1.0f },
                VisualSetGradientL(color(0x586E22).apply { a = 1.0f }, SIZED_FLOAT(960f), 0.5f),
                VisualSetGradientL(color(0xC9FF61).apply { a = 1.0f }, SIZED_FLOAT(918f), 1.0f),
                VisualSetGradientL(color(0x162F1B).apply { a = 1.0f }, SIZED_FLOAT(411f), 0.49f),
                VisualSetGradientL(color(0xFFAE57).apply { a = 1.0f }, SIZED_FLOAT(504f), 1.0f),
                color(0x8D9F44).apply { a = 1.0f },
                color(0x797F37).apply { a = 1.0f },
                VisualSetGradientR(
                    color(0xD8FF70).apply { a = 1.0f },
                    SIZED_FLOAT(1077f),
                    SCREEN_WIDTH * 1077 / 775,
                    1.0f,
                    CGPoint(SIZED_FLOAT(-317.5f), SIZED_FLOAT(444f)),
                ),
                VisualSetGradientR(
                    color(0xFFAE57).apply { a = 1.0f },
                    SIZED_FLOAT(1139f),
                    SCREEN_WIDTH * 1139 / 775,
                    1.0f,
                    CGPoint(SIZED_FLOAT(266.5f), SIZED_FLOAT(122f)),
                ),
                color(0x34441C).apply { a = 1.0f },
                color(0x222C19).apply { a = 1.0f },
                color(0x1D1E0E).apply { a = 1.0f },
                color(0x7B8752).apply { a = 1.0f },
                color(0x9DA245).apply { a = 1.0f },
                color(0xFFB767).apply { a = 1.0f },
                0.15f,
                color(0xE6FF80).apply { a = 1.0f },
                SIZED_FLOAT(356f),
                color(0x474930).apply { a = 1.0f },
                60,
                color(0xD9FF79).apply { a = 1.0f },
                0.85f,
                0.3f,
                0.0f,
                color(0xC8FF53).apply { a = 1.0f },
                1.0f,
                0.0f,
                0.0f,
            )
        )

        // Mountain placements keyed by mountain sheet number.
        val MOUNTAINS: Map<Int, Array<VisualMountain>> = mutableMapOf(
            1 to arrayOf(
                VisualMountain("1", -3669f, 511f),
                VisualMountain("1", -3071f, 774f),
                VisualMountain("1", -2545f, 667f),
                VisualMountain("1", -1104f, 827f),
                VisualMountain("1", 180f, 774f),
                VisualMountain("1", 691f, 658f),
                VisualMountain("1", 1860f, 818f),
                VisualMountain("1", 2460f, 658f),
                VisualMountain("1", 2829f, 753f)
            ),
            2 to arrayOf(
                VisualMountain("2", -3669f, 810f),
                VisualMountain("2", -1875f, 976f),
                VisualMountain("2", -537f, 862f),
                VisualMountain("2", 1305f, 925f),
            )
        )
    }
}
