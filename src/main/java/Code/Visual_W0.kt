/*
 * Holds fixed drawing presets: nine VisualSet values built once into SETS, and two keyed lists of
 * VisualMountain positions in MOUNTAINS. Each preset is made from opaque libGDX Colors,
 * VisualSetGradientL and VisualSetGradientR records, and plain numbers, all passed by position to
 * the VisualSet constructor in one fixed order. That order, not the local names, decides which
 * value fills which slot. Sizes go through Consts.SIZED_FLOAT and some widths are computed from
 * Consts.SCREEN_WIDTH. Both are read once, when the companion first initialises, and the results
 * are stored in the presets.
 */
package Code

import com.badlogic.gdx.graphics.Color

/**
 * LocalVariableName is suppressed because every local inside the SETS initializer uses UPPER_SNAKE
 * names, which the inspection would otherwise flag one by one.
 */
@Suppress("PrivatePropertyName", "LocalVariableName")
abstract class Visual_W0 {
	/**
	 * All state lives here, so it is shared by every user and initialised once, in declaration
	 * order: SETS is built first, then MOUNTAINS. Any later change to Consts values does not reach
	 * presets that were already computed.
	 */
	companion object {
		/**
		 * The run block executes once. Every T* local exists only inside it, and the block's last
		 * expression, the arrayOf call at its end, becomes the array. The array has nine entries,
		 * so an index outside 0..8 throws ArrayIndexOutOfBoundsException.
		 */
		val SETS: Array<VisualSet> = run {
			// rgb888 returns a new Color whose alpha is 0, so every colour here is followed by
			// apply {a = 1f} to make it opaque. apply returns the same instance, so the stored
			// value is the opaque Color. Trace for 0x2AA4EA: the bytes 0x2A, 0xA4 and 0xEA give r
			// = 42/255 ≈ 0.165, g = 164/255 ≈ 0.643 and b = 234/255 ≈ 0.918.
			val T0_BG_TOP_COLOR = rgb888(0x2AA4EA) .apply {a = 1f}
			// VisualSetGradientL is built from a colour, a size and a float. Only the raw 878f is
			// written here; the stored size is whatever Consts.SIZED_FLOAT returns for it while
			// the companion initialises.
			val T0_BG_FRONT_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x06549D) .apply {a = 1f}, Consts.SIZED_FLOAT(878f),
				1f)
			// Each rgb888 call allocates its own Color. libGDX Colors are mutable, so code that
			// writes into this object changes this preset for every later reader, but no other
			// preset.
			val T0_BG_BACK_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x74F9FF) .apply {a = 1f}, Consts.SIZED_FLOAT(793f),
				1f)
			// The third argument of the front LEFT1 gradient is 0.4f in seven of the nine sets;
			// only T5 (0.43f) and T6 (0.5f) use other values.
			val T0_BG_FRONT_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x03305A) .apply {a = 1f}, Consts.SIZED_FLOAT(415f),
				0.4f)
			// This is the back counterpart of the entry above. VisualSet takes front and back in
			// that order for each of the LEFT, LEFT1, RIGHT and RIGHT1 pairs.
			val T0_BG_BACK_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0xFF7F7F) .apply {a = 1f}, Consts.SIZED_FLOAT(405f),
				1f)
			// The two RIGHT entries are bare Colors, unlike the LEFT, LEFT1 and RIGHT1 entries,
			// which are wrapped in gradient records. The positions in the VisualSet call must
			// match these types.
			val T0_BG_FRONT_GRADIENT_RIGHT = rgb888(0x32A8E3) .apply {a = 1f}
			val T0_BG_BACK_GRADIENT_RIGHT = rgb888(0x127CC6) .apply {a = 1f}
			// The width is evaluated left to right: SCREEN_WIDTH is multiplied by 647, then
			// divided by 775. For a width of 1550, this gives 1550*647 = 1002850, then 1002850/775
			// = 1294. The same number, 647, also goes through SIZED_FLOAT as the first size.
			val T0_BG_FRONT_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0x6BEFFF) .apply {a = 1f}, Consts.SIZED_FLOAT(647f),
				Consts.SCREEN_WIDTH*647/775,
				0.88f, CGPoint(Consts.SIZED_FLOAT(84f), Consts.SIZED_FLOAT(429.5f))
			)
			// Both CGPoint coordinates go through SIZED_FLOAT like the sizes. An x below zero, as
			// here, is passed on as written.
			val T0_BG_BACK_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0x8BDAFE) .apply {a = 1f}, Consts.SIZED_FLOAT(680f),
				Consts.SCREEN_WIDTH*680/775,
				0.5f, CGPoint(Consts.SIZED_FLOAT(-27.5f), Consts.SIZED_FLOAT(101f))
			)
			// The cloud entries are plain opaque Colors. Eight of them follow, in the same order
			// as the CLOUD arguments of the VisualSet call.
			val T0_CLOUD_TOP_COLOR = rgb888(0x0B406E) .apply {a = 1f}
			val T0_CLOUD_BOTTOM_COLOR = rgb888(0x054E93) .apply {a = 1f}
			val T0_CLOUD_FRONT_GRADIENT_LEFT = rgb888(0x003A6C) .apply {a = 1f}
			val T0_CLOUD_BACK_GRADIENT_LEFT = rgb888(0x7FDCFF) .apply {a = 1f}
			val T0_CLOUD_FRONT_GRADIENT_LEFT1 = rgb888(0x28ACFF) .apply {a = 1f}
			val T0_CLOUD_BACK_GRADIENT_LEFT1 = rgb888(0xFF9B9B) .apply {a = 1f}
			// Across the nine sets, this position runs from 0.1f (T5, T6, T7) to 0.3f (T2).
			val T0_CLOUD_FRONT_GRADIENT_POS = 0.2f
			val T0_CLOUD_FRONT_GRADIENT_RIGHT = rgb888(0x5DDFFF) .apply {a = 1f}
			// SIZED_FLOAT(356f) is used for this radius in all nine sets.
			val T0_CELESTIAL_MAIN_RADIUS = Consts.SIZED_FLOAT(356f)
			val T0_CELESTIAL_MIDDLE_COLOR = rgb888(0x223C52) .apply {a = 1f}
			// This value is an Int, while the neighbouring values are Floats. Across the sets it
			// runs from 50 (T6) to 100 (T2, T3).
			val T0_CELESTIAL_MIDDLE_FADED_ALPHA = 70
			val T0_CELESTIAL_MAIN_COLOR = rgb888(0x66EAFF) .apply {a = 1f}
			// The value is 0.85f in T0 to T4 and in T7. T5 uses 0.65f, T6 uses 0.55f and T8 uses
			// 0.7f.
			val T0_CELESTIAL_MIDDLE_SHIFTED_POS = 0.85f
			// Values across the sets are 1, 1, 1.5, 10, 3, 5, 4.5, 9.5 and 3 for T0 to T8.
			val T0_CELESTIAL_SHAPE_POS = 1f
			// This cloud value is declared among the celestial ones and is passed in the same
			// spot, right after CELESTIAL_SHAPE_POS in the VisualSet call.
			val T0_CLOUD_BACK_GRADIENT_POS = 0f
			val T0_CELESTIAL_MID_INTERPOLATED_COLOR = rgb888(0x6BEFFF) .apply {a = 1f}
			// The value is 1f everywhere except T5 and T6, which use 0.9f.
			val T0_CELESTIAL_ASPECT_RATIO = 1f
			// Across the sets this runs from 0f (T0, T6, T8) up to 0.7f (T3).
			val T0_CELESTIAL_HEIGHT_OFFSET = 0f
			// The value is non-zero only in T3 (0.3f) and T7 (0.2f). T5, T6 and T8 do not pass
			// this argument at all.
			val T0_FADE_ALPHA = 0f

			// The call has 28 positional arguments: 1 top colour, 8 background entries, 8 cloud
			// entries, 10 celestial and cloud-position values, and the fade alpha last. Locals of
			// the same type can be swapped here without a compile error, which would silently
			// change the preset.
			val T0 = VisualSet(
				T0_BG_TOP_COLOR,
				T0_BG_FRONT_GRADIENT_LEFT, T0_BG_BACK_GRADIENT_LEFT,
				T0_BG_FRONT_GRADIENT_LEFT1, T0_BG_BACK_GRADIENT_LEFT1,
				T0_BG_FRONT_GRADIENT_RIGHT, T0_BG_BACK_GRADIENT_RIGHT,
				T0_BG_FRONT_GRADIENT_RIGHT1, T0_BG_BACK_GRADIENT_RIGHT1,
				T0_CLOUD_TOP_COLOR, T0_CLOUD_BOTTOM_COLOR,
				T0_CLOUD_FRONT_GRADIENT_LEFT, T0_CLOUD_BACK_GRADIENT_LEFT,
				T0_CLOUD_FRONT_GRADIENT_LEFT1, T0_CLOUD_BACK_GRADIENT_LEFT1,
				T0_CLOUD_FRONT_GRADIENT_POS, T0_CLOUD_FRONT_GRADIENT_RIGHT,
				T0_CELESTIAL_MAIN_RADIUS, T0_CELESTIAL_MIDDLE_COLOR,
				T0_CELESTIAL_MIDDLE_FADED_ALPHA, T0_CELESTIAL_MAIN_COLOR,
				T0_CELESTIAL_MIDDLE_SHIFTED_POS, T0_CELESTIAL_SHAPE_POS,
				T0_CLOUD_BACK_GRADIENT_POS, T0_CELESTIAL_MID_INTERPOLATED_COLOR,
				T0_CELESTIAL_ASPECT_RATIO, T0_CELESTIAL_HEIGHT_OFFSET,
				T0_FADE_ALPHA
			)

			// T1 follows T0's layout. The colours 0x3992E5 used here and 0x5DDBFF used in the next
			// entry appear again in T8.
			val T1_BG_TOP_COLOR = rgb888(0x3992E5) .apply {a = 1f}
			val T1_BG_FRONT_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x063774) .apply {a = 1f}, Consts.SIZED_FLOAT(1039f),
				1f
			)
			val T1_BG_BACK_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x5DDBFF) .apply {a = 1f}, Consts.SIZED_FLOAT(607f),
				1f
			)
			// This entry has the same colour, size and 0.4f as T7's front LEFT1. Each is still a
			// separate object, so changing one leaves the other as it is.
			val T1_BG_FRONT_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x02142C) .apply {a = 1f}, Consts.SIZED_FLOAT(519f),
				0.4f
			)
			// The back LEFT1 third argument here is 0.3f, below T0's 1f for the same slot.
			val T1_BG_BACK_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x000818) .apply {a = 1f}, Consts.SIZED_FLOAT(305f),
				0.3f
			)
			val T1_BG_FRONT_GRADIENT_RIGHT = rgb888(0x236BB5) .apply {a = 1f}
			val T1_BG_BACK_GRADIENT_RIGHT = rgb888(0x14508F) .apply {a = 1f}
			// For a width of 1550, this width comes to 1550*616/775 = 1232.
			val T1_BG_FRONT_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0x74F7FF) .apply {a = 1f},
				Consts.SIZED_FLOAT(616f), Consts.SCREEN_WIDTH*616/775,
				0.54f, CGPoint(Consts.SIZED_FLOAT(83.5f), Consts.SIZED_FLOAT(366f))
			)
			// Because 766 is less than 775, the ratio is below 1: for a width of 1550, the width
			// is 1532.
			val T1_BG_BACK_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0x80C2FF) .apply {a = 1f},
				Consts.SIZED_FLOAT(766f), Consts.SCREEN_WIDTH*766/775,
				0.36f, CGPoint(Consts.SIZED_FLOAT(-21.5f), Consts.SIZED_FLOAT(129f))
			)
			val T1_CLOUD_TOP_COLOR = rgb888(0x0C2241) .apply {a = 1f}
			val T1_CLOUD_BOTTOM_COLOR = rgb888(0x062E62) .apply {a = 1f}
			val T1_CLOUD_FRONT_GRADIENT_LEFT = rgb888(0x022A4C) .apply {a = 1f}
			val T1_CLOUD_BACK_GRADIENT_LEFT = rgb888(0x488AED) .apply {a = 1f}
			val T1_CLOUD_FRONT_GRADIENT_LEFT1 = rgb888(0x2777C8) .apply {a = 1f}
			val T1_CLOUD_BACK_GRADIENT_LEFT1 = rgb888(0x348DDB) .apply {a = 1f}
			val T1_CLOUD_FRONT_GRADIENT_POS = 0.25f
			val T1_CLOUD_FRONT_GRADIENT_RIGHT = rgb888(0x54C5FF) .apply {a = 1f}
			val T1_CELESTIAL_MAIN_RADIUS = Consts.SIZED_FLOAT(356f)
			val T1_CELESTIAL_MIDDLE_COLOR = rgb888(0x27364B) .apply {a = 1f}
			val T1_CELESTIAL_MIDDLE_FADED_ALPHA = 80
			val T1_CELESTIAL_MAIN_COLOR = rgb888(0x50C8FF) .apply {a = 1f}
			val T1_CELESTIAL_MIDDLE_SHIFTED_POS = 0.85f
			val T1_CELESTIAL_SHAPE_POS = 1f
			val T1_CLOUD_BACK_GRADIENT_POS = 0f
			val T1_CELESTIAL_MID_INTERPOLATED_COLOR = rgb888(0x4EFFAE) .apply {a = 1f}
			val T1_CELESTIAL_ASPECT_RATIO = 1f
			// This offset of 0.05f is the smallest non-zero height offset among the nine sets.
			val T1_CELESTIAL_HEIGHT_OFFSET = 0.05f
			val T1_FADE_ALPHA = 0f

			// The call uses the same 28-argument order as T0, with the T1 locals substituted one
			// for one.
			val T1 = VisualSet(
				T1_BG_TOP_COLOR,
				T1_BG_FRONT_GRADIENT_LEFT, T1_BG_BACK_GRADIENT_LEFT,
				T1_BG_FRONT_GRADIENT_LEFT1, T1_BG_BACK_GRADIENT_LEFT1,
				T1_BG_FRONT_GRADIENT_RIGHT, T1_BG_BACK_GRADIENT_RIGHT,
				T1_BG_FRONT_GRADIENT_RIGHT1, T1_BG_BACK_GRADIENT_RIGHT1,
				T1_CLOUD_TOP_COLOR, T1_CLOUD_BOTTOM_COLOR,
				T1_CLOUD_FRONT_GRADIENT_LEFT, T1_CLOUD_BACK_GRADIENT_LEFT,
				T1_CLOUD_FRONT_GRADIENT_LEFT1, T1_CLOUD_BACK_GRADIENT_LEFT1,
				T1_CLOUD_FRONT_GRADIENT_POS, T1_CLOUD_FRONT_GRADIENT_RIGHT,
				T1_CELESTIAL_MAIN_RADIUS, T1_CELESTIAL_MIDDLE_COLOR,
				T1_CELESTIAL_MIDDLE_FADED_ALPHA, T1_CELESTIAL_MAIN_COLOR,
				T1_CELESTIAL_MIDDLE_SHIFTED_POS, T1_CELESTIAL_SHAPE_POS,
				T1_CLOUD_BACK_GRADIENT_POS, T1_CELESTIAL_MID_INTERPOLATED_COLOR,
				T1_CELESTIAL_ASPECT_RATIO, T1_CELESTIAL_HEIGHT_OFFSET,
				T1_FADE_ALPHA
			)

			// T2 lowers several LEFT gradient floats below 1f: 0.95f and 0.82f for the first pair,
			// and 0.22f for the back LEFT1.
			val T2_BG_TOP_COLOR = rgb888(0x184B90) .apply {a = 1f}
			val T2_BG_FRONT_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x06193D) .apply {a = 1f}, Consts.SIZED_FLOAT(798f),
				0.95f
			)
			val T2_BG_BACK_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x49C9FF) .apply {a = 1f}, Consts.SIZED_FLOAT(665f),
				0.82f
			)
			val T2_BG_FRONT_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x020C1A) .apply {a = 1f}, Consts.SIZED_FLOAT(399f),
				0.4f
			)
			val T2_BG_BACK_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x1E70B9) .apply {a = 1f}, Consts.SIZED_FLOAT(227f),
				0.22f
			)
			val T2_BG_FRONT_GRADIENT_RIGHT = rgb888(0x123A72) .apply {a = 1f}
			val T2_BG_BACK_GRADIENT_RIGHT = rgb888(0x0C2A59) .apply {a = 1f}
			// 777/775 is just above 1, so the width slightly exceeds the screen width: 1550 gives
			// 1554.
			val T2_BG_FRONT_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0x5BD6FF) .apply {a = 1f}, Consts.SIZED_FLOAT(777f),
				Consts.SCREEN_WIDTH*777/775,
				0.62f, CGPoint(Consts.SIZED_FLOAT(48f), Consts.SIZED_FLOAT(195.5f))
			)
			// With the ratio 926/775, a width of 1550 yields 1852, wider than the screen. The
			// third argument is 1f.
			val T2_BG_BACK_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0xFF5741) .apply {a = 1f}, Consts.SIZED_FLOAT(926f),
				Consts.SCREEN_WIDTH*926/775,
				1f, CGPoint(Consts.SIZED_FLOAT(-97.5f), Consts.SIZED_FLOAT(129f))
			)
			val T2_CLOUD_TOP_COLOR = rgb888(0x0C182D) .apply {a = 1f}
			val T2_CLOUD_BOTTOM_COLOR = rgb888(0x071B41) .apply {a = 1f}
			val T2_CLOUD_FRONT_GRADIENT_LEFT = rgb888(0x05132D) .apply {a = 1f}
			val T2_CLOUD_BACK_GRADIENT_LEFT = rgb888(0x5686E8) .apply {a = 1f}
			val T2_CLOUD_FRONT_GRADIENT_LEFT1 = rgb888(0x164891) .apply {a = 1f}
			val T2_CLOUD_BACK_GRADIENT_LEFT1 = rgb888(0x1855B6) .apply {a = 1f}
			val T2_CLOUD_FRONT_GRADIENT_POS = 0.3f
			val T2_CLOUD_FRONT_GRADIENT_RIGHT = rgb888(0x4CA0FF) .apply {a = 1f}
			val T2_CELESTIAL_MAIN_RADIUS = Consts.SIZED_FLOAT(356f)
			val T2_CELESTIAL_MIDDLE_COLOR = rgb888(0x1C293E) .apply {a = 1f}
			val T2_CELESTIAL_MIDDLE_FADED_ALPHA = 100
			val T2_CELESTIAL_MAIN_COLOR = rgb888(0x4194E7) .apply {a = 1f}
			val T2_CELESTIAL_MIDDLE_SHIFTED_POS = 0.85f
			// T2's shape position is 1.5f, the only fractional value from T0 to T2.
			val T2_CELESTIAL_SHAPE_POS = 1.5f
			// This is the largest CLOUD_BACK_GRADIENT_POS among the sets, 0.16f; T0, T1, T5 and T8
			// use 0f.
			val T2_CLOUD_BACK_GRADIENT_POS = 0.16f
			val T2_CELESTIAL_MID_INTERPOLATED_COLOR = rgb888(0x2268BB) .apply {a = 1f}
			val T2_CELESTIAL_ASPECT_RATIO = 1f
			val T2_CELESTIAL_HEIGHT_OFFSET = 0.2f
			val T2_FADE_ALPHA = 0f

			// The call has the same 28 arguments in the same order.
			val T2 = VisualSet(
				T2_BG_TOP_COLOR,
				T2_BG_FRONT_GRADIENT_LEFT, T2_BG_BACK_GRADIENT_LEFT,
				T2_BG_FRONT_GRADIENT_LEFT1, T2_BG_BACK_GRADIENT_LEFT1,
				T2_BG_FRONT_GRADIENT_RIGHT, T2_BG_BACK_GRADIENT_RIGHT,
				T2_BG_FRONT_GRADIENT_RIGHT1, T2_BG_BACK_GRADIENT_RIGHT1,
				T2_CLOUD_TOP_COLOR, T2_CLOUD_BOTTOM_COLOR,
				T2_CLOUD_FRONT_GRADIENT_LEFT, T2_CLOUD_BACK_GRADIENT_LEFT,
				T2_CLOUD_FRONT_GRADIENT_LEFT1, T2_CLOUD_BACK_GRADIENT_LEFT1,
				T2_CLOUD_FRONT_GRADIENT_POS, T2_CLOUD_FRONT_GRADIENT_RIGHT,
				T2_CELESTIAL_MAIN_RADIUS, T2_CELESTIAL_MIDDLE_COLOR,
				T2_CELESTIAL_MIDDLE_FADED_ALPHA, T2_CELESTIAL_MAIN_COLOR,
				T2_CELESTIAL_MIDDLE_SHIFTED_POS, T2_CELESTIAL_SHAPE_POS,
				T2_CLOUD_BACK_GRADIENT_POS, T2_CELESTIAL_MID_INTERPOLATED_COLOR,
				T2_CELESTIAL_ASPECT_RATIO, T2_CELESTIAL_HEIGHT_OFFSET,
				T2_FADE_ALPHA
			)

			// T3 uses 1247f for the front LEFT size, the largest LEFT size among the nine sets.
			val T3_BG_TOP_COLOR = rgb888(0x540020) .apply {a = 1f}
			val T3_BG_FRONT_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x1E0048) .apply {a = 1f}, Consts.SIZED_FLOAT(1247f),
				0.27f
			)
			val T3_BG_BACK_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0xFF3A26) .apply {a = 1f}, Consts.SIZED_FLOAT(1193f),
				1f
			)
			val T3_BG_FRONT_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x14000B) .apply {a = 1f}, Consts.SIZED_FLOAT(511f),
				0.4f
			)
			val T3_BG_BACK_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0xFF4C15) .apply {a = 1f}, Consts.SIZED_FLOAT(281f),
				0.31f
			)
			val T3_BG_FRONT_GRADIENT_RIGHT = rgb888(0x410230) .apply {a = 1f}
			val T3_BG_BACK_GRADIENT_RIGHT = rgb888(0x3F0025) .apply {a = 1f}
			val T3_BG_FRONT_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0xFF422E) .apply {a = 1f}, Consts.SIZED_FLOAT(807f),
				Consts.SCREEN_WIDTH*807/775,
				0.58f, CGPoint(Consts.SIZED_FLOAT(69f), Consts.SIZED_FLOAT(180.5f))
			)
			// This width uses the ratio 1395/775. For a width of 1550, it comes to 1550*1395/775 =
			// 2790, which is 1.8 times the screen width.
			val T3_BG_BACK_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0xFF6A21) .apply {a = 1f}, Consts.SIZED_FLOAT(1067f),
				Consts.SCREEN_WIDTH*1395/775,
				1f, CGPoint(Consts.SIZED_FLOAT(-7f), Consts.SIZED_FLOAT(136.5f))
			)
			val T3_CLOUD_TOP_COLOR = rgb888(0x0E0009) .apply {a = 1f}
			val T3_CLOUD_BOTTOM_COLOR = rgb888(0x32001D) .apply {a = 1f}
			val T3_CLOUD_FRONT_GRADIENT_LEFT = rgb888(0x300008) .apply {a = 1f}
			val T3_CLOUD_BACK_GRADIENT_LEFT = rgb888(0xCC2236) .apply {a = 1f}
			val T3_CLOUD_FRONT_GRADIENT_LEFT1 = rgb888(0x7A0F28) .apply {a = 1f}
			val T3_CLOUD_BACK_GRADIENT_LEFT1 = rgb888(0xAC0F43) .apply {a = 1f}
			val T3_CLOUD_FRONT_GRADIENT_POS = 0.2f
			val T3_CLOUD_FRONT_GRADIENT_RIGHT = rgb888(0xFF4B3D) .apply {a = 1f}
			val T3_CELESTIAL_MAIN_RADIUS = Consts.SIZED_FLOAT(356f)
			val T3_CELESTIAL_MIDDLE_COLOR = rgb888(0x31192B) .apply {a = 1f}
			val T3_CELESTIAL_MIDDLE_FADED_ALPHA = 100
			val T3_CELESTIAL_MAIN_COLOR = rgb888(0xFF5240) .apply {a = 1f}
			val T3_CELESTIAL_MIDDLE_SHIFTED_POS = 0.85f
			// 10f is the largest shape position among the nine sets.
			val T3_CELESTIAL_SHAPE_POS = 10f
			val T3_CLOUD_BACK_GRADIENT_POS = 0.12f
			val T3_CELESTIAL_MID_INTERPOLATED_COLOR = rgb888(0xFF6A21) .apply {a = 1f}
			val T3_CELESTIAL_ASPECT_RATIO = 1f
			// 0.7f is the largest height offset among the nine sets.
			val T3_CELESTIAL_HEIGHT_OFFSET = 0.7f
			// This is one of the only two non-zero fade values; T7 has the other.
			val T3_FADE_ALPHA = 0.3f

			// The call has the same 28-argument order as T0.
			val T3 = VisualSet(
				T3_BG_TOP_COLOR,
				T3_BG_FRONT_GRADIENT_LEFT, T3_BG_BACK_GRADIENT_LEFT,
				T3_BG_FRONT_GRADIENT_LEFT1, T3_BG_BACK_GRADIENT_LEFT1,
				T3_BG_FRONT_GRADIENT_RIGHT, T3_BG_BACK_GRADIENT_RIGHT,
				T3_BG_FRONT_GRADIENT_RIGHT1, T3_BG_BACK_GRADIENT_RIGHT1,
				T3_CLOUD_TOP_COLOR, T3_CLOUD_BOTTOM_COLOR,
				T3_CLOUD_FRONT_GRADIENT_LEFT, T3_CLOUD_BACK_GRADIENT_LEFT,
				T3_CLOUD_FRONT_GRADIENT_LEFT1, T3_CLOUD_BACK_GRADIENT_LEFT1,
				T3_CLOUD_FRONT_GRADIENT_POS, T3_CLOUD_FRONT_GRADIENT_RIGHT,
				T3_CELESTIAL_MAIN_RADIUS, T3_CELESTIAL_MIDDLE_COLOR,
				T3_CELESTIAL_MIDDLE_FADED_ALPHA, T3_CELESTIAL_MAIN_COLOR,
				T3_CELESTIAL_MIDDLE_SHIFTED_POS, T3_CELESTIAL_SHAPE_POS,
				T3_CLOUD_BACK_GRADIENT_POS, T3_CELESTIAL_MID_INTERPOLATED_COLOR,
				T3_CELESTIAL_ASPECT_RATIO, T3_CELESTIAL_HEIGHT_OFFSET,
				T3_FADE_ALPHA
			)

			// T4 uses the colour 0xFF8177 three times: in both RIGHT1 gradients and in the mid
			// interpolated colour. Each use is a separate Color object.
			val T4_BG_TOP_COLOR = rgb888(0x636D94) .apply {a = 1f}
			val T4_BG_FRONT_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x3D405B) .apply {a = 1f}, Consts.SIZED_FLOAT(715f),
				1f
			)
			val T4_BG_BACK_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0xFF6262) .apply {a = 1f}, Consts.SIZED_FLOAT(845f),
				1f
			)
			val T4_BG_FRONT_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x101320) .apply {a = 1f}, Consts.SIZED_FLOAT(447f),
				0.4f
			)
			val T4_BG_BACK_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0xFF6252) .apply {a = 1f}, Consts.SIZED_FLOAT(512f),
				0.64f
			)
			val T4_BG_FRONT_GRADIENT_RIGHT = rgb888(0xA4687F) .apply {a = 1f}
			val T4_BG_BACK_GRADIENT_RIGHT = rgb888(0x66506F) .apply {a = 1f}
			// The x of -316 is the lowest CGPoint x, and 1281f the largest RIGHT1 size, in all
			// nine sets. For a width of 1550, the width is 2562.
			val T4_BG_FRONT_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0xFF8177) .apply {a = 1f},
				Consts.SIZED_FLOAT(1281f),
				Consts.SCREEN_WIDTH*1281/775,
				1f, CGPoint(Consts.SIZED_FLOAT(-316f), Consts.SIZED_FLOAT(410.5f))
			)
			// This width uses the ratio 870/775. For a width of 1550, it comes to 1740.
			val T4_BG_BACK_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0xFF8177) .apply {a = 1f},
				Consts.SIZED_FLOAT(745f), Consts.SCREEN_WIDTH*870/775,
				0.48f, CGPoint(Consts.SIZED_FLOAT(-54.5f), Consts.SIZED_FLOAT(239.5f))
			)
			val T4_CLOUD_TOP_COLOR = rgb888(0x343A50) .apply {a = 1f}
			val T4_CLOUD_BOTTOM_COLOR = rgb888(0x373B54) .apply {a = 1f}
			val T4_CLOUD_FRONT_GRADIENT_LEFT = rgb888(0x2D294A) .apply {a = 1f}
			val T4_CLOUD_BACK_GRADIENT_LEFT = rgb888(0x987BA4) .apply {a = 1f}
			val T4_CLOUD_FRONT_GRADIENT_LEFT1 = rgb888(0x7C4B6B) .apply {a = 1f}
			val T4_CLOUD_BACK_GRADIENT_LEFT1 = rgb888(0xF57BA5) .apply {a = 1f}
			val T4_CLOUD_FRONT_GRADIENT_POS = 0.15f
			val T4_CLOUD_FRONT_GRADIENT_RIGHT = rgb888(0xF3D8E4) .apply {a = 1f}
			val T4_CELESTIAL_MAIN_RADIUS = Consts.SIZED_FLOAT(356f)
			val T4_CELESTIAL_MIDDLE_COLOR = rgb888(0x464D66) .apply {a = 1f}
			val T4_CELESTIAL_MIDDLE_FADED_ALPHA = 70
			val T4_CELESTIAL_MAIN_COLOR = rgb888(0xFF938B) .apply {a = 1f}
			val T4_CELESTIAL_MIDDLE_SHIFTED_POS = 0.85f
			// T4 and T8 share this shape position of 3f.
			val T4_CELESTIAL_SHAPE_POS = 3f
			val T4_CLOUD_BACK_GRADIENT_POS = 0.07f
			val T4_CELESTIAL_MID_INTERPOLATED_COLOR = rgb888(0xFF8177) .apply {a = 1f}
			val T4_CELESTIAL_ASPECT_RATIO = 1f
			val T4_CELESTIAL_HEIGHT_OFFSET = 0.5f
			val T4_FADE_ALPHA = 0f

			// The call has the same 28-argument order, ending with T4_FADE_ALPHA.
			val T4 = VisualSet(
				T4_BG_TOP_COLOR,
				T4_BG_FRONT_GRADIENT_LEFT, T4_BG_BACK_GRADIENT_LEFT,
				T4_BG_FRONT_GRADIENT_LEFT1, T4_BG_BACK_GRADIENT_LEFT1,
				T4_BG_FRONT_GRADIENT_RIGHT, T4_BG_BACK_GRADIENT_RIGHT,
				T4_BG_FRONT_GRADIENT_RIGHT1, T4_BG_BACK_GRADIENT_RIGHT1,
				T4_CLOUD_TOP_COLOR, T4_CLOUD_BOTTOM_COLOR,
				T4_CLOUD_FRONT_GRADIENT_LEFT, T4_CLOUD_BACK_GRADIENT_LEFT,
				T4_CLOUD_FRONT_GRADIENT_LEFT1, T4_CLOUD_BACK_GRADIENT_LEFT1,
				T4_CLOUD_FRONT_GRADIENT_POS, T4_CLOUD_FRONT_GRADIENT_RIGHT,
				T4_CELESTIAL_MAIN_RADIUS, T4_CELESTIAL_MIDDLE_COLOR,
				T4_CELESTIAL_MIDDLE_FADED_ALPHA, T4_CELESTIAL_MAIN_COLOR,
				T4_CELESTIAL_MIDDLE_SHIFTED_POS, T4_CELESTIAL_SHAPE_POS,
				T4_CLOUD_BACK_GRADIENT_POS, T4_CELESTIAL_MID_INTERPOLATED_COLOR,
				T4_CELESTIAL_ASPECT_RATIO, T4_CELESTIAL_HEIGHT_OFFSET,
				T4_FADE_ALPHA
			)

			// T5 is the first set without a FADE_ALPHA local. The front LEFT gradient reuses T1's
			// colour but with the size 742f and the float 0.59f.
			val T5_BG_TOP_COLOR = rgb888(0x1EA2FF) .apply {a = 1f}
			val T5_BG_FRONT_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x063774) .apply {a = 1f}, Consts.SIZED_FLOAT(742f),
				0.59f
			)
			val T5_BG_BACK_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0xFF6E51) .apply {a = 1f}, Consts.SIZED_FLOAT(1187f),
				0.83f
			)
			val T5_BG_FRONT_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x081F30) .apply {a = 1f}, Consts.SIZED_FLOAT(979f),
				0.43f
			)
			val T5_BG_BACK_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0xFF755E) .apply {a = 1f}, Consts.SIZED_FLOAT(476f),
				0.77f
			)
			val T5_BG_FRONT_GRADIENT_RIGHT = rgb888(0x596D96) .apply {a = 1f}
			val T5_BG_BACK_GRADIENT_RIGHT = rgb888(0x073E7A) .apply {a = 1f}
			// 0.1f is the smallest RIGHT1 third argument among the sets. The gradient below shares
			// this colour and the y value of 140.
			val T5_BG_FRONT_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0xFF865C) .apply {a = 1f},
				Consts.SIZED_FLOAT(1233f),
				Consts.SCREEN_WIDTH*1233/775,
				0.1f, CGPoint(Consts.SIZED_FLOAT(-158.5f), Consts.SIZED_FLOAT(140f))
			)
			// For a width of 1550, the ratio 1177/775 gives 2354.
			val T5_BG_BACK_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0xFF865C) .apply {a = 1f},
				Consts.SIZED_FLOAT(1177f), Consts.SCREEN_WIDTH*1177/775,
				1f, CGPoint(Consts.SIZED_FLOAT(-81.5f), Consts.SIZED_FLOAT(140f))
			)
			val T5_CLOUD_TOP_COLOR = rgb888(0x051C36) .apply {a = 1f}
			val T5_CLOUD_BOTTOM_COLOR = rgb888(0x08335F) .apply {a = 1f}
			val T5_CLOUD_FRONT_GRADIENT_LEFT = rgb888(0x022A4C) .apply {a = 1f}
			val T5_CLOUD_BACK_GRADIENT_LEFT = rgb888(0x2768C1) .apply {a = 1f}
			val T5_CLOUD_FRONT_GRADIENT_LEFT1 = rgb888(0x2161B8) .apply {a = 1f}
			val T5_CLOUD_BACK_GRADIENT_LEFT1 = rgb888(0xDD7A67) .apply {a = 1f}
			val T5_CLOUD_FRONT_GRADIENT_POS = 0.1f
			val T5_CLOUD_FRONT_GRADIENT_RIGHT = rgb888(0xA1D0FF) .apply {a = 1f}
			val T5_CELESTIAL_MAIN_RADIUS = Consts.SIZED_FLOAT(356f)
			val T5_CELESTIAL_MIDDLE_COLOR = rgb888(0x142D55) .apply {a = 1f}
			val T5_CELESTIAL_MIDDLE_FADED_ALPHA = 60
			val T5_CELESTIAL_MAIN_COLOR = rgb888(0xFFA192) .apply {a = 1f}
			// 0.65f is one of only three shifted positions below 0.85f, together with T6 and T8.
			val T5_CELESTIAL_MIDDLE_SHIFTED_POS = 0.65f
			val T5_CELESTIAL_SHAPE_POS = 5f
			val T5_CLOUD_BACK_GRADIENT_POS = 0f
			val T5_CELESTIAL_MID_INTERPOLATED_COLOR = rgb888(0x69EFFF) .apply {a = 1f}
			val T5_CELESTIAL_ASPECT_RATIO = 0.9f
			// This is the last T5 value; no fade alpha follows.
			val T5_CELESTIAL_HEIGHT_OFFSET = 0.2f

			// The call has 27 arguments, one fewer than T0. The fade-alpha position is filled by
			// whatever VisualSet supplies when that argument is left out.
			val T5 = VisualSet(
				T5_BG_TOP_COLOR,
				T5_BG_FRONT_GRADIENT_LEFT, T5_BG_BACK_GRADIENT_LEFT,
				T5_BG_FRONT_GRADIENT_LEFT1, T5_BG_BACK_GRADIENT_LEFT1,
				T5_BG_FRONT_GRADIENT_RIGHT, T5_BG_BACK_GRADIENT_RIGHT,
				T5_BG_FRONT_GRADIENT_RIGHT1, T5_BG_BACK_GRADIENT_RIGHT1,
				T5_CLOUD_TOP_COLOR, T5_CLOUD_BOTTOM_COLOR,
				T5_CLOUD_FRONT_GRADIENT_LEFT, T5_CLOUD_BACK_GRADIENT_LEFT,
				T5_CLOUD_FRONT_GRADIENT_LEFT1, T5_CLOUD_BACK_GRADIENT_LEFT1,
				T5_CLOUD_FRONT_GRADIENT_POS, T5_CLOUD_FRONT_GRADIENT_RIGHT,
				T5_CELESTIAL_MAIN_RADIUS, T5_CELESTIAL_MIDDLE_COLOR,
				T5_CELESTIAL_MIDDLE_FADED_ALPHA, T5_CELESTIAL_MAIN_COLOR,
				T5_CELESTIAL_MIDDLE_SHIFTED_POS, T5_CELESTIAL_SHAPE_POS,
				T5_CLOUD_BACK_GRADIENT_POS, T5_CELESTIAL_MID_INTERPOLATED_COLOR,
				T5_CELESTIAL_ASPECT_RATIO, T5_CELESTIAL_HEIGHT_OFFSET
			)

			// T6, like T5, has no FADE_ALPHA local, and both RIGHT1 gradients are wider than the
			// screen.
			val T6_BG_TOP_COLOR = rgb888(0x3164D8) .apply {a = 1f}
			val T6_BG_FRONT_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x063C7A) .apply {a = 1f}, Consts.SIZED_FLOAT(935f),
				0.67f
			)
			val T6_BG_BACK_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0xFFAF68) .apply {a = 1f}, Consts.SIZED_FLOAT(1037f),
				0.48f
			)
			val T6_BG_FRONT_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x15253B) .apply {a = 1f}, Consts.SIZED_FLOAT(493f),
				0.5f
			)
			// 0.07f is the smallest third argument of any LEFT gradient in the nine sets.
			val T6_BG_BACK_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x281D34) .apply {a = 1f}, Consts.SIZED_FLOAT(324f),
				0.07f
			)
			val T6_BG_FRONT_GRADIENT_RIGHT = rgb888(0x304C92) .apply {a = 1f}
			val T6_BG_BACK_GRADIENT_RIGHT = rgb888(0x192B5D) .apply {a = 1f}
			// For a width of 1550, this width is 1550*1233/775 = 2466, the same as T5's front
			// RIGHT1 width.
			val T6_BG_FRONT_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0xFFBD7C) .apply {a = 1f},
				Consts.SIZED_FLOAT(1233f), Consts.SCREEN_WIDTH*1233/775,
				1f, CGPoint(Consts.SIZED_FLOAT(89.5f), Consts.SIZED_FLOAT(388f))
			)
			val T6_BG_BACK_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0xFFE466) .apply {a = 1f},
				Consts.SIZED_FLOAT(1053f), Consts.SCREEN_WIDTH*1053/775,
				0.17f, CGPoint(Consts.SIZED_FLOAT(12.5f), Consts.SIZED_FLOAT(53f))
			)
			val T6_CLOUD_TOP_COLOR = rgb888(0x0A2148) .apply {a = 1f}
			val T6_CLOUD_BOTTOM_COLOR = rgb888(0x13346C) .apply {a = 1f}
			val T6_CLOUD_FRONT_GRADIENT_LEFT = rgb888(0x17276B) .apply {a = 1f}
			val T6_CLOUD_BACK_GRADIENT_LEFT = rgb888(0x2859BC) .apply {a = 1f}
			val T6_CLOUD_FRONT_GRADIENT_LEFT1 = rgb888(0x2655B5) .apply {a = 1f}
			val T6_CLOUD_BACK_GRADIENT_LEFT1 = rgb888(0x455EA4) .apply {a = 1f}
			val T6_CLOUD_FRONT_GRADIENT_POS = 0.1f
			val T6_CLOUD_FRONT_GRADIENT_RIGHT = rgb888(0xADCCFF) .apply {a = 1f}
			val T6_CELESTIAL_MAIN_RADIUS = Consts.SIZED_FLOAT(356f)
			val T6_CELESTIAL_MIDDLE_COLOR = rgb888(0x09213B) .apply {a = 1f}
			val T6_CELESTIAL_MIDDLE_FADED_ALPHA = 50
			val T6_CELESTIAL_MAIN_COLOR = rgb888(0x79ABFF) .apply {a = 1f}
			// 0.55f is the smallest shifted position among the nine sets.
			val T6_CELESTIAL_MIDDLE_SHIFTED_POS = 0.55f
			val T6_CELESTIAL_SHAPE_POS = 4.5f
			val T6_CLOUD_BACK_GRADIENT_POS = 0.1f
			val T6_CELESTIAL_MID_INTERPOLATED_COLOR = rgb888(0x69FFBE) .apply {a = 1f}
			val T6_CELESTIAL_ASPECT_RATIO = 0.9f
			val T6_CELESTIAL_HEIGHT_OFFSET = 0f

			// The call has 27 arguments like T5, so the fade-alpha position again comes from
			// VisualSet.
			val T6 = VisualSet(
				T6_BG_TOP_COLOR,
				T6_BG_FRONT_GRADIENT_LEFT, T6_BG_BACK_GRADIENT_LEFT,
				T6_BG_FRONT_GRADIENT_LEFT1, T6_BG_BACK_GRADIENT_LEFT1,
				T6_BG_FRONT_GRADIENT_RIGHT, T6_BG_BACK_GRADIENT_RIGHT,
				T6_BG_FRONT_GRADIENT_RIGHT1, T6_BG_BACK_GRADIENT_RIGHT1,
				T6_CLOUD_TOP_COLOR, T6_CLOUD_BOTTOM_COLOR,
				T6_CLOUD_FRONT_GRADIENT_LEFT, T6_CLOUD_BACK_GRADIENT_LEFT,
				T6_CLOUD_FRONT_GRADIENT_LEFT1, T6_CLOUD_BACK_GRADIENT_LEFT1,
				T6_CLOUD_FRONT_GRADIENT_POS, T6_CLOUD_FRONT_GRADIENT_RIGHT,
				T6_CELESTIAL_MAIN_RADIUS, T6_CELESTIAL_MIDDLE_COLOR,
				T6_CELESTIAL_MIDDLE_FADED_ALPHA, T6_CELESTIAL_MAIN_COLOR,
				T6_CELESTIAL_MIDDLE_SHIFTED_POS, T6_CELESTIAL_SHAPE_POS,
				T6_CLOUD_BACK_GRADIENT_POS, T6_CELESTIAL_MID_INTERPOLATED_COLOR,
				T6_CELESTIAL_ASPECT_RATIO, T6_CELESTIAL_HEIGHT_OFFSET
			)

			// T7's front LEFT1 gradient, three entries down, repeats T1's exactly.
			val T7_BG_TOP_COLOR = rgb888(0x0084B5) .apply {a = 1f}
			val T7_BG_FRONT_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x033653) .apply {a = 1f}, Consts.SIZED_FLOAT(1039f),
				0.8f
			)
			val T7_BG_BACK_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x51E5F2) .apply {a = 1f}, Consts.SIZED_FLOAT(857f),
				0.89f
			)
			val T7_BG_FRONT_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x02142C) .apply {a = 1f}, Consts.SIZED_FLOAT(519f),
				0.4f
			)
			val T7_BG_BACK_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x8AFFF8) .apply {a = 1f}, Consts.SIZED_FLOAT(298f),
				0.18f
			)
			val T7_BG_FRONT_GRADIENT_RIGHT = rgb888(0x1D7EB6) .apply {a = 1f}
			val T7_BG_BACK_GRADIENT_RIGHT = rgb888(0x08385A) .apply {a = 1f}
			// For a width of 1550, the width is 1550*1132/775 = 2264.
			val T7_BG_FRONT_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0x79FFEE) .apply {a = 1f},
				Consts.SIZED_FLOAT(1132f),
				Consts.SCREEN_WIDTH*1132/775,
				0.5f, CGPoint(Consts.SIZED_FLOAT(85.5f), Consts.SIZED_FLOAT(247f))
			)
			val T7_BG_BACK_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0x84FF7B) .apply {a = 1f},
				Consts.SIZED_FLOAT(974f), Consts.SCREEN_WIDTH*974/775,
				0.9f, CGPoint(Consts.SIZED_FLOAT(19f), Consts.SIZED_FLOAT(96f))
			)
			val T7_CLOUD_TOP_COLOR = rgb888(0x001C34) .apply {a = 1f}
			val T7_CLOUD_BOTTOM_COLOR = rgb888(0x022E50) .apply {a = 1f}
			val T7_CLOUD_FRONT_GRADIENT_LEFT = rgb888(0x033763) .apply {a = 1f}
			val T7_CLOUD_BACK_GRADIENT_LEFT = rgb888(0x005CA3) .apply {a = 1f}
			val T7_CLOUD_FRONT_GRADIENT_LEFT1 = rgb888(0x00589B) .apply {a = 1f}
			val T7_CLOUD_BACK_GRADIENT_LEFT1 = rgb888(0x54D7EF) .apply {a = 1f}
			val T7_CLOUD_FRONT_GRADIENT_POS = 0.1f
			val T7_CLOUD_FRONT_GRADIENT_RIGHT = rgb888(0xA4EDFF) .apply {a = 1f}
			val T7_CELESTIAL_MAIN_RADIUS = Consts.SIZED_FLOAT(356f)
			val T7_CELESTIAL_MIDDLE_COLOR = rgb888(0x091D35) .apply {a = 1f}
			val T7_CELESTIAL_MIDDLE_FADED_ALPHA = 70
			val T7_CELESTIAL_MAIN_COLOR = rgb888(0x40EBFF) .apply {a = 1f}
			val T7_CELESTIAL_MIDDLE_SHIFTED_POS = 0.85f
			// At 9.5f, this shape position is second only to T3's 10f.
			val T7_CELESTIAL_SHAPE_POS = 9.5f
			val T7_CLOUD_BACK_GRADIENT_POS = 0.18f
			val T7_CELESTIAL_MID_INTERPOLATED_COLOR = rgb888(0x40FDFF) .apply {a = 1f}
			val T7_CELESTIAL_ASPECT_RATIO = 1f
			val T7_CELESTIAL_HEIGHT_OFFSET = 0.6f
			// This is one of only two non-zero fade values, along with T3's 0.3f.
			val T7_FADE_ALPHA = 0.2f

			// The call has the full 28-argument order, ending with the fade alpha.
			val T7 = VisualSet(
				T7_BG_TOP_COLOR,
				T7_BG_FRONT_GRADIENT_LEFT, T7_BG_BACK_GRADIENT_LEFT,
				T7_BG_FRONT_GRADIENT_LEFT1, T7_BG_BACK_GRADIENT_LEFT1,
				T7_BG_FRONT_GRADIENT_RIGHT, T7_BG_BACK_GRADIENT_RIGHT,
				T7_BG_FRONT_GRADIENT_RIGHT1, T7_BG_BACK_GRADIENT_RIGHT1,
				T7_CLOUD_TOP_COLOR, T7_CLOUD_BOTTOM_COLOR,
				T7_CLOUD_FRONT_GRADIENT_LEFT, T7_CLOUD_BACK_GRADIENT_LEFT,
				T7_CLOUD_FRONT_GRADIENT_LEFT1, T7_CLOUD_BACK_GRADIENT_LEFT1,
				T7_CLOUD_FRONT_GRADIENT_POS, T7_CLOUD_FRONT_GRADIENT_RIGHT,
				T7_CELESTIAL_MAIN_RADIUS, T7_CELESTIAL_MIDDLE_COLOR,
				T7_CELESTIAL_MIDDLE_FADED_ALPHA, T7_CELESTIAL_MAIN_COLOR,
				T7_CELESTIAL_MIDDLE_SHIFTED_POS, T7_CELESTIAL_SHAPE_POS,
				T7_CLOUD_BACK_GRADIENT_POS, T7_CELESTIAL_MID_INTERPOLATED_COLOR,
				T7_CELESTIAL_ASPECT_RATIO, T7_CELESTIAL_HEIGHT_OFFSET,
				T7_FADE_ALPHA
			)

			// T8 reuses T1's top colour. It has no FADE_ALPHA local, like T5 and T6.
			val T8_BG_TOP_COLOR = rgb888(0x3992E5) .apply {a = 1f}
			val T8_BG_FRONT_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x4BFF8F) .apply {a = 1f}, Consts.SIZED_FLOAT(1107f),
				0.9f
			)
			val T8_BG_BACK_GRADIENT_LEFT = VisualSetGradientL(
				rgb888(0x5DDBFF) .apply {a = 1f}, Consts.SIZED_FLOAT(1010f),
				1f
			)
			val T8_BG_FRONT_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x023046) .apply {a = 1f}, Consts.SIZED_FLOAT(390f),
				0.4f
			)
			val T8_BG_BACK_GRADIENT_LEFT1 = VisualSetGradientL(
				rgb888(0x000818) .apply {a = 1f}, Consts.SIZED_FLOAT(294f),
				0.38f
			)
			val T8_BG_FRONT_GRADIENT_RIGHT = rgb888(0x3A9EBF) .apply {a = 1f}
			val T8_BG_BACK_GRADIENT_RIGHT = rgb888(0x1F74AA) .apply {a = 1f}
			val T8_BG_FRONT_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0x74F7FF) .apply {a = 1f},
				Consts.SIZED_FLOAT(696f),
				Consts.SCREEN_WIDTH*696/775,
				0.5f, CGPoint(Consts.SIZED_FLOAT(64f), Consts.SIZED_FLOAT(387f))
			)
			// The colour here is the same value as T8_CELESTIAL_MID_INTERPOLATED_COLOR, but each
			// is a separate instance.
			val T8_BG_BACK_GRADIENT_RIGHT1 = VisualSetGradientR(
				rgb888(0x55FFB1) .apply {a = 1f},
				Consts.SIZED_FLOAT(809f), Consts.SCREEN_WIDTH*809/775,
				0.5f, CGPoint(Consts.SIZED_FLOAT(91.5f), Consts.SIZED_FLOAT(283f))
			)
			val T8_CLOUD_TOP_COLOR = rgb888(0x032E3C) .apply {a = 1f}
			val T8_CLOUD_BOTTOM_COLOR = rgb888(0x054E69) .apply {a = 1f}
			val T8_CLOUD_FRONT_GRADIENT_LEFT = rgb888(0x013B47) .apply {a = 1f}
			val T8_CLOUD_BACK_GRADIENT_LEFT = rgb888(0x1B6DB6) .apply {a = 1f}
			val T8_CLOUD_FRONT_GRADIENT_LEFT1 = rgb888(0x1A69AF) .apply {a = 1f}
			val T8_CLOUD_BACK_GRADIENT_LEFT1 = rgb888(0x2AA4F4) .apply {a = 1f}
			val T8_CLOUD_FRONT_GRADIENT_POS = 0.15f
			val T8_CLOUD_FRONT_GRADIENT_RIGHT = rgb888(0x71FFFD) .apply {a = 1f}
			val T8_CELESTIAL_MAIN_RADIUS = Consts.SIZED_FLOAT(356f)
			val T8_CELESTIAL_MIDDLE_COLOR = rgb888(0x0E282F) .apply {a = 1f}
			val T8_CELESTIAL_MIDDLE_FADED_ALPHA = 80
			val T8_CELESTIAL_MAIN_COLOR = rgb888(0x9AFFED) .apply {a = 1f}
			val T8_CELESTIAL_MIDDLE_SHIFTED_POS = 0.7f
			val T8_CELESTIAL_SHAPE_POS = 3f
			val T8_CLOUD_BACK_GRADIENT_POS = 0f
			val T8_CELESTIAL_MID_INTERPOLATED_COLOR = rgb888(0x55FFB1) .apply {a = 1f}
			val T8_CELESTIAL_ASPECT_RATIO = 1f
			val T8_CELESTIAL_HEIGHT_OFFSET = 0f

			// The call has 27 arguments, so the last position again takes VisualSet's value for an
			// omitted argument.
			val T8 = VisualSet(
				T8_BG_TOP_COLOR,
				T8_BG_FRONT_GRADIENT_LEFT, T8_BG_BACK_GRADIENT_LEFT,
				T8_BG_FRONT_GRADIENT_LEFT1, T8_BG_BACK_GRADIENT_LEFT1,
				T8_BG_FRONT_GRADIENT_RIGHT, T8_BG_BACK_GRADIENT_RIGHT,
				T8_BG_FRONT_GRADIENT_RIGHT1, T8_BG_BACK_GRADIENT_RIGHT1,
				T8_CLOUD_TOP_COLOR, T8_CLOUD_BOTTOM_COLOR,
				T8_CLOUD_FRONT_GRADIENT_LEFT, T8_CLOUD_BACK_GRADIENT_LEFT,
				T8_CLOUD_FRONT_GRADIENT_LEFT1, T8_CLOUD_BACK_GRADIENT_LEFT1,
				T8_CLOUD_FRONT_GRADIENT_POS, T8_CLOUD_FRONT_GRADIENT_RIGHT,
				T8_CELESTIAL_MAIN_RADIUS, T8_CELESTIAL_MIDDLE_COLOR,
				T8_CELESTIAL_MIDDLE_FADED_ALPHA, T8_CELESTIAL_MAIN_COLOR,
				T8_CELESTIAL_MIDDLE_SHIFTED_POS, T8_CELESTIAL_SHAPE_POS,
				T8_CLOUD_BACK_GRADIENT_POS, T8_CELESTIAL_MID_INTERPOLATED_COLOR,
				T8_CELESTIAL_ASPECT_RATIO, T8_CELESTIAL_HEIGHT_OFFSET
			)

			// A set's position in this list is the index callers use: SETS[0] is T0 and SETS[8] is
			// T8, so reordering shifts every indexed lookup. Each VisualSet is created once and
			// shared by all callers.
			arrayOf(T0, T1, T2, T3, T4, T5, T6, T7, T8)
		}

		/**
		 * The map has two keys: key 1 holds 32 mountains and key 2 holds 33, each sorted by
		 * ascending x from about -3550 to 3555. Unlike the sizes in SETS, these coordinates are
		 * raw floats, not passed through SIZED_FLOAT. get with any other key returns null. The map
		 * is mutable, so entries can be added or replaced after initialisation.
		 */
		val MOUNTAINS = mutableMapOf(
			1 to arrayOf(
				VisualMountain(x = -3554f, y = 515f),
				VisualMountain(x = -3422f, y = 464f),
				VisualMountain(x = -3126f, y = 416f),
				VisualMountain(x = -2915f, y = 496f),
				VisualMountain(x = -2790f, y = 515f),
				VisualMountain(x = -2242f, y = 541f),
				VisualMountain(x = -2047f, y = 562f),
				VisualMountain(x = -1843f, y = 496f),
				VisualMountain(x = -1543f, y = 447f),
				VisualMountain(x = -1247f, y = 550f),
				VisualMountain(x = -1001f, y = 416f),
				VisualMountain(x = -905f, y = 416f),
				VisualMountain(x = -647f, y = 515f),
				VisualMountain(x = -286f, y = 541f),
				VisualMountain(x = -199f, y = 579f),
				VisualMountain(x = 132f, y = 541f),
				VisualMountain(x = 326f, y = 464f),
				VisualMountain(x = 401f, y = 496f),
				VisualMountain(x = 496f, y = 464f),
				VisualMountain(x = 717f, y = 496f),
				VisualMountain(x = 849f, y = 550f),
				VisualMountain(x = 1113f, y = 442f),
				VisualMountain(x = 1541f, y = 442f),
				VisualMountain(x = 1749f, y = 515f),
				VisualMountain(x = 1841f, y = 496f),
				VisualMountain(x = 2204f, y = 496f),
				VisualMountain(x = 2441f, y = 550f),
				VisualMountain(x = 2633f, y = 541f),
				VisualMountain(x = 2881f, y = 447f),
				VisualMountain(x = 3041f, y = 515f),
				VisualMountain(x = 3341f, y = 416f),
				VisualMountain(x = 3555f, y = 515f),
			),
			2 to arrayOf(
				VisualMountain(x = -3501f, y = 365f),
				VisualMountain(x = -3304f, y = 365f),
				VisualMountain(x = -3156f, y = 417f),
				VisualMountain(x = -2792f, y = 347f),
				VisualMountain(x = -2492f, y = 296f),
				VisualMountain(x = -2256f, y = 396f),
				VisualMountain(x = -2016f, y = 390f),
				VisualMountain(x = -1658f, y = 326f),
				VisualMountain(x = -1484f, y = 375f),
				VisualMountain(x = -1208f, y = 375f),
				VisualMountain(x = -981f, y = 417f),
				VisualMountain(x = -843f, y = 375f),
				VisualMountain(x = -681f, y = 296f),
				VisualMountain(x = -481f, y = 390f),
				VisualMountain(x = -410f, y = 365f),
				VisualMountain(x = -291f, y = 326f),
				VisualMountain(x = -50f, y = 285f),
				VisualMountain(x = 14f, y = 304f),
				VisualMountain(x = 186f, y = 287f),
				VisualMountain(x = 336f, y = 347f),
				VisualMountain(x = 486f, y = 417f),
				VisualMountain(x = 610f, y = 417f),
				VisualMountain(x = 754f, y = 365f),
				VisualMountain(x = 1136f, y = 279f),
				VisualMountain(x = 1354f, y = 375f),
				VisualMountain(x = 1564f, y = 326f),
				VisualMountain(x = 1969f, y = 390f),
				VisualMountain(x = 2170f, y = 326f),
				VisualMountain(x = 2278f, y = 296f),
				VisualMountain(x = 2636f, y = 390f),
				VisualMountain(x = 2936f, y = 347f),
				VisualMountain(x = 3379f, y = 396f),
				VisualMountain(x = 3493f, y = 365f),
			)
		)

		/** Colour from a 0xRRGGBB value; alpha stays 0 until set by the caller. */
		private fun rgb888(value: Int): Color = Color().also { Color.rgb888ToColor(it, value) }
	}
}
