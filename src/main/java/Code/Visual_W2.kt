/*
 * Holds two fixed tables of scene parameters: six VisualSet presets in SETS and two groups of
 * VisualMountain positions in MOUNTAINS, keyed 1 and 2. Both live in the companion object of an
 * abstract class, so they are read as Visual_W2.SETS and Visual_W2.MOUNTAINS and are built once,
 * when the companion is first initialized. Each preset gives colors as Int literals converted by
 * asColorWithAlpha with alpha 1.0f, most lengths wrapped in SIZED_FLOAT, and opacities as plain
 * Floats. The only outside values read are SCREEN_WIDTH and the results of SIZED_FLOAT,
 * asColorWithAlpha and the constructors, all taken at that moment.
 */
package Code

import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SIZED_FLOAT

/**
 * Declared abstract and holding nothing but its companion, the class cannot be instantiated, so
 * its data is reached only through the companion's members.
 */
abstract class Visual_W2 {
	/**
	 * The property initializers below run once, top to bottom, when the companion is first
	 * initialized, so SETS is built before MOUNTAINS. Every value derived from SCREEN_WIDTH or
	 * SIZED_FLOAT is computed then and stored. If those inputs give different results later, the
	 * stored presets keep the earlier numbers, because nothing here recomputes them.
	 */
	companion object {

		/**
		 * Six presets sit at indexes 0 through 5, and SETS[i] with any other index throws
		 * ArrayIndexOutOfBoundsException. In every entry streetX is SIZED_FLOAT(356.0f) and
		 * barsOpacity is 0.1f. The two top right radial gradients always use diameters 1233 and
		 * 1177 with offsets (-158.5, 140) and (-81.5, 140), and only their colors and opacities
		 * vary. Each centerX is SCREEN_WIDTH times diameter over 775 and, unlike diameter, is not
		 * passed through SIZED_FLOAT. With SCREEN_WIDTH 390 the outer one is 390 * 1233 / 775 ≈
		 * 620.5. Only entries 1 and 5 pass cloudsOpacity (0.2f), and the other four take
		 * VisualSet's default.
		 */
		val SETS: Array<VisualSet> = arrayOf(
		    VisualSet(
		        topColor = 1146835.asColorWithAlpha(1.0f),
		        midLeftGradient = VisualSetGradientL(color = 1780331.asColorWithAlpha(1.0f), height = SIZED_FLOAT(742.0f), opacity = 1.0f),
		        midCenterGradient = VisualSetGradientL(color = 16756091.asColorWithAlpha(1.0f), height = SIZED_FLOAT(1187.0f), opacity = 0.75f),
		        midRightGradient = VisualSetGradientL(color = 1584977.asColorWithAlpha(1.0f), height = SIZED_FLOAT(979.0f), opacity = 0.25f),
		        bottomLeftGradient = VisualSetGradientL(color = 16756560.asColorWithAlpha(1.0f), height = SIZED_FLOAT(476.0f), opacity = 1.0f),
		        bottomCenterColorA = 15048023.asColorWithAlpha(1.0f),
		        bottomCenterColorB = 16280100.asColorWithAlpha(1.0f),
		        topRightGradient = VisualSetGradientR(color = 16769644.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1233.0f), centerX = SCREEN_WIDTH * 1233.0f / 775.0f, opacity = 0.1f, offset = CGPoint(SIZED_FLOAT(-158.5f), SIZED_FLOAT(140f))),
		        topRightGradientInner = VisualSetGradientR(color = 16767086.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1177.0f), centerX = SCREEN_WIDTH * 1177.0f / 775.0f, opacity = 1.0f, offset = CGPoint(SIZED_FLOAT(-81.5f), SIZED_FLOAT(140f))),
		        bottomRightColorA = 533062.asColorWithAlpha(1.0f),
		        bottomRightColorB = 1258082.asColorWithAlpha(1.0f),
		        bottomRightColorC = 662588.asColorWithAlpha(1.0f),
		        barsLeftColorA = 2983361.asColorWithAlpha(1.0f),
		        barsLeftColorB = 2984650.asColorWithAlpha(1.0f),
		        barsRightColorA = 16761208.asColorWithAlpha(1.0f),
		        barsRightColorB = 14611455.asColorWithAlpha(1.0f),
		        barsOpacity = 0.1f,
		        treesColor = 2376796.asColorWithAlpha(1.0f),
		        streetX = SIZED_FLOAT(356.0f),
		        streetColor = 16775516.asColorWithAlpha(1.0f),
		        streetWidth = 60,
		        headOpacity = 0.7f,
		        headY = 2.0f,
		        platformOpacity = 0.0f,
		        starsColor = 16776563.asColorWithAlpha(1.0f),
		        starsOpacity = 1.0f,
		        sunOpacity = 0.0f
		    ),
		    VisualSet(
		        topColor = 16739155.asColorWithAlpha(1.0f),
		        midLeftGradient = VisualSetGradientL(color = 5576002.asColorWithAlpha(1.0f), height = SIZED_FLOAT(954.0f), opacity = 0.65f),
		        midCenterGradient = VisualSetGradientL(color = 16761666.asColorWithAlpha(1.0f), height = SIZED_FLOAT(760.0f), opacity = 1.0f),
		        midRightGradient = VisualSetGradientL(color = 1584977.asColorWithAlpha(1.0f), height = SIZED_FLOAT(236.0f), opacity = 0.27f),
		        bottomLeftGradient = VisualSetGradientL(color = 5840495.asColorWithAlpha(1.0f), height = SIZED_FLOAT(1132.0f), opacity = 0.6f),
		        bottomCenterColorA = 16748363.asColorWithAlpha(1.0f),
		        bottomCenterColorB = 14973515.asColorWithAlpha(1.0f),
		        topRightGradient = VisualSetGradientR(color = 16760942.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1233.0f), centerX = SCREEN_WIDTH * 1233.0f / 775.0f, opacity = 0.1f, offset = CGPoint(SIZED_FLOAT(-158.5f), SIZED_FLOAT(140f))),
		        topRightGradientInner = VisualSetGradientR(color = 16757602.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1177.0f), centerX = SCREEN_WIDTH * 1177.0f / 775.0f, opacity = 1.0f, offset = CGPoint(SIZED_FLOAT(-81.5f), SIZED_FLOAT(140f))),
		        bottomRightColorA = 4856101.asColorWithAlpha(1.0f),
		        bottomRightColorB = 8072511.asColorWithAlpha(1.0f),
		        bottomRightColorC = 3870233.asColorWithAlpha(1.0f),
		        barsLeftColorA = 16349774.asColorWithAlpha(1.0f),
		        barsLeftColorB = 16746333.asColorWithAlpha(1.0f),
		        barsRightColorA = 16749897.asColorWithAlpha(1.0f),
		        barsRightColorB = 16754808.asColorWithAlpha(1.0f),
		        barsOpacity = 0.1f,
		        treesColor = 7618621.asColorWithAlpha(1.0f),
		        streetX = SIZED_FLOAT(356.0f),
		        streetColor = 16769628.asColorWithAlpha(1.0f),
		        streetWidth = 80,
		        headOpacity = 0.85f,
		        headY = 9.0f,
		        platformOpacity = 0.2f,
		        starsColor = 16763987.asColorWithAlpha(1.0f),
		        starsOpacity = 1.0f,
		        sunOpacity = 0.7f,
		        cloudsOpacity = 0.2f
		    ),
		    VisualSet(
		        topColor = 6160495.asColorWithAlpha(1.0f),
		        midLeftGradient = VisualSetGradientL(color = 723001.asColorWithAlpha(1.0f), height = SIZED_FLOAT(1056.0f), opacity = 0.65f),
		        midCenterGradient = VisualSetGradientL(color = 16735811.asColorWithAlpha(1.0f), height = SIZED_FLOAT(140.0f), opacity = 0.65f),
		        midRightGradient = VisualSetGradientL(color = 1584977.asColorWithAlpha(1.0f), height = SIZED_FLOAT(237.0f), opacity = 0.27f),
		        bottomLeftGradient = VisualSetGradientL(color = 10696284.asColorWithAlpha(1.0f), height = SIZED_FLOAT(1129.0f), opacity = 0.6f),
		        bottomCenterColorA = 10433618.asColorWithAlpha(1.0f),
		        bottomCenterColorB = 4067366.asColorWithAlpha(1.0f),
		        topRightGradient = VisualSetGradientR(color = 16744542.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1233.0f), centerX = SCREEN_WIDTH * 1233.0f / 775.0f, opacity = 0.8f, offset = CGPoint(SIZED_FLOAT(-158.5f), SIZED_FLOAT(140f))),
		        topRightGradientInner = VisualSetGradientR(color = 16735817.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1177.0f), centerX = SCREEN_WIDTH * 1177.0f / 775.0f, opacity = 1.0f, offset = CGPoint(SIZED_FLOAT(-81.5f), SIZED_FLOAT(140f))),
		        bottomRightColorA = 1180732.asColorWithAlpha(1.0f),
		        bottomRightColorB = 2425919.asColorWithAlpha(1.0f),
		        bottomRightColorC = 2688819.asColorWithAlpha(1.0f),
		        barsLeftColorA = 9515628.asColorWithAlpha(1.0f),
		        barsLeftColorB = 9778544.asColorWithAlpha(1.0f),
		        barsRightColorA = 10958673.asColorWithAlpha(1.0f),
		        barsRightColorB = 16735160.asColorWithAlpha(1.0f),
		        barsOpacity = 0.1f,
		        treesColor = 4464966.asColorWithAlpha(1.0f),
		        streetX = SIZED_FLOAT(356.0f),
		        streetColor = 16733818.asColorWithAlpha(1.0f),
		        streetWidth = 70,
		        headOpacity = 0.8f,
		        headY = 4.0f,
		        platformOpacity = 0.3f,
		        starsColor = 16732736.asColorWithAlpha(1.0f),
		        starsOpacity = 1.0f,
		        sunOpacity = 0.2f
		    ),
		    VisualSet(
		        topColor = 2171315.asColorWithAlpha(1.0f),
		        midLeftGradient = VisualSetGradientL(color = 789031.asColorWithAlpha(1.0f), height = SIZED_FLOAT(925.0f), opacity = 0.5f),
		        midCenterGradient = VisualSetGradientL(color = 16735811.asColorWithAlpha(1.0f), height = SIZED_FLOAT(609.0f), opacity = 0.4f),
		        midRightGradient = VisualSetGradientL(color = 1249355.asColorWithAlpha(1.0f), height = SIZED_FLOAT(237.0f), opacity = 0.15f),
		        bottomLeftGradient = VisualSetGradientL(color = 4733290.asColorWithAlpha(1.0f), height = SIZED_FLOAT(1087.0f), opacity = 0.6f),
		        bottomCenterColorA = 4663927.asColorWithAlpha(1.0f),
		        bottomCenterColorB = 2300480.asColorWithAlpha(1.0f),
		        topRightGradient = VisualSetGradientR(color = 16402053.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1233.0f), centerX = SCREEN_WIDTH * 1233.0f / 775.0f, opacity = 0.4f, offset = CGPoint(SIZED_FLOAT(-158.5f), SIZED_FLOAT(140f))),
		        topRightGradientInner = VisualSetGradientR(color = 16735817.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1177.0f), centerX = SCREEN_WIDTH * 1177.0f / 775.0f, opacity = 0.6f, offset = CGPoint(SIZED_FLOAT(-81.5f), SIZED_FLOAT(140f))),
		        bottomRightColorA = 1447498.asColorWithAlpha(1.0f),
		        bottomRightColorB = 1775204.asColorWithAlpha(1.0f),
		        bottomRightColorC = 1509171.asColorWithAlpha(1.0f),
		        barsLeftColorA = 5253554.asColorWithAlpha(1.0f),
		        barsLeftColorB = 4400287.asColorWithAlpha(1.0f),
		        barsRightColorA = 4466293.asColorWithAlpha(1.0f),
		        barsRightColorB = 16751245.asColorWithAlpha(1.0f),
		        barsOpacity = 0.1f,
		        treesColor = 1322325.asColorWithAlpha(1.0f),
		        streetX = SIZED_FLOAT(356.0f),
		        streetColor = 16744597.asColorWithAlpha(1.0f),
		        streetWidth = 45,
		        headOpacity = 0.5f,
		        headY = 0.1f,
		        platformOpacity = 0.2f,
		        starsColor = 16749669.asColorWithAlpha(1.0f),
		        starsOpacity = 0.7f,
		        sunOpacity = 0.0f
		    ),
		    VisualSet(
		        topColor = 30098.asColorWithAlpha(1.0f),
		        midLeftGradient = VisualSetGradientL(color = 602205.asColorWithAlpha(1.0f), height = SIZED_FLOAT(1149.0f), opacity = 1.0f),
		        midCenterGradient = VisualSetGradientL(color = 9156607.asColorWithAlpha(1.0f), height = SIZED_FLOAT(578.0f), opacity = 0.6f),
		        midRightGradient = VisualSetGradientL(color = 1584977.asColorWithAlpha(1.0f), height = SIZED_FLOAT(237.0f), opacity = 0.3f),
		        bottomLeftGradient = VisualSetGradientL(color = 9999494.asColorWithAlpha(1.0f), height = SIZED_FLOAT(1054.0f), opacity = 0.3f),
		        bottomCenterColorA = 2186366.asColorWithAlpha(1.0f),
		        bottomCenterColorB = 733515.asColorWithAlpha(1.0f),
		        topRightGradient = VisualSetGradientR(color = 12940031.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1233.0f), centerX = SCREEN_WIDTH * 1233.0f / 775.0f, opacity = 0.7f, offset = CGPoint(SIZED_FLOAT(-158.5f), SIZED_FLOAT(140f))),
		        topRightGradientInner = VisualSetGradientR(color = 12940031.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1177.0f), centerX = SCREEN_WIDTH * 1177.0f / 775.0f, opacity = 0.6f, offset = CGPoint(SIZED_FLOAT(-81.5f), SIZED_FLOAT(140f))),
		        bottomRightColorA = 400180.asColorWithAlpha(1.0f),
		        bottomRightColorB = 273226.asColorWithAlpha(1.0f),
		        bottomRightColorC = 466995.asColorWithAlpha(1.0f),
		        barsLeftColorA = 2584504.asColorWithAlpha(1.0f),
		        barsLeftColorB = 2717639.asColorWithAlpha(1.0f),
		        barsRightColorA = 2580350.asColorWithAlpha(1.0f),
		        barsRightColorB = 7583999.asColorWithAlpha(1.0f),
		        barsOpacity = 0.1f,
		        treesColor = 1653333.asColorWithAlpha(1.0f),
		        streetX = SIZED_FLOAT(356.0f),
		        streetColor = 6995711.asColorWithAlpha(1.0f),
		        streetWidth = 35,
		        headOpacity = 0.8f,
		        headY = 5.0f,
		        platformOpacity = 0.1f,
		        starsColor = 4359679.asColorWithAlpha(1.0f),
		        starsOpacity = 1.0f,
		        sunOpacity = 0.2f
		    ),
		    VisualSet(
		        topColor = 426076.asColorWithAlpha(1.0f),
		        midLeftGradient = VisualSetGradientL(color = 801328.asColorWithAlpha(1.0f), height = SIZED_FLOAT(1149.0f), opacity = 0.75f),
		        midCenterGradient = VisualSetGradientL(color = 5570444.asColorWithAlpha(1.0f), height = SIZED_FLOAT(518.0f), opacity = 0.35f),
		        midRightGradient = VisualSetGradientL(color = 539197.asColorWithAlpha(1.0f), height = SIZED_FLOAT(683.0f), opacity = 0.7f),
		        bottomLeftGradient = VisualSetGradientL(color = 8881790.asColorWithAlpha(1.0f), height = SIZED_FLOAT(1071.0f), opacity = 0.45f),
		        bottomCenterColorA = 1214814.asColorWithAlpha(1.0f),
		        bottomCenterColorB = 284482.asColorWithAlpha(1.0f),
		        topRightGradient = VisualSetGradientR(color = 4587407.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1233.0f), centerX = SCREEN_WIDTH * 1233.0f / 775.0f, opacity = 0.8f, offset = CGPoint(SIZED_FLOAT(-158.5f), SIZED_FLOAT(140f))),
		        topRightGradientInner = VisualSetGradientR(color = 7143321.asColorWithAlpha(1.0f), diameter = SIZED_FLOAT(1177.0f), centerX = SCREEN_WIDTH * 1177.0f / 775.0f, opacity = 0.6f, offset = CGPoint(SIZED_FLOAT(-81.5f), SIZED_FLOAT(140f))),
		        bottomRightColorA = 73762.asColorWithAlpha(1.0f),
		        bottomRightColorB = 408885.asColorWithAlpha(1.0f),
		        bottomRightColorC = 338217.asColorWithAlpha(1.0f),
		        barsLeftColorA = 563570.asColorWithAlpha(1.0f),
		        barsLeftColorB = 826998.asColorWithAlpha(1.0f),
		        barsRightColorA = 1870177.asColorWithAlpha(1.0f),
		        barsRightColorB = 9633677.asColorWithAlpha(1.0f),
		        barsOpacity = 0.1f,
		        treesColor = 2505267.asColorWithAlpha(1.0f),
		        streetX = SIZED_FLOAT(356.0f),
		        streetColor = 6160282.asColorWithAlpha(1.0f),
		        streetWidth = 70,
		        headOpacity = 0.9f,
		        headY = 12.0f,
		        platformOpacity = 0.3f,
		        starsColor = 4915137.asColorWithAlpha(1.0f),
		        starsOpacity = 1.0f,
		        sunOpacity = 0.2f,
		        cloudsOpacity = 0.2f
		    )
		)

		/**
		 * The declared type is the read-only Map, but the value is built by mutableMapOf, so
		 * callers see no mutating methods unless they cast. Only keys 1 and 2 exist, and get with
		 * any other key, 0 included, returns null. Each key maps to six VisualMountain entries
		 * listed in rising x order, from about -3100 to about 3200, with y between 173 and 332.
		 * These x and y values are plain Float literals, so whatever SIZED_FLOAT does to the
		 * lengths in SETS is not applied to them. The arrays themselves stay mutable, so replacing
		 * an element would be seen by every reader.
		 */
		val MOUNTAINS: Map<Int, Array<VisualMountain>> = mutableMapOf(
		    1 to arrayOf(
		        VisualMountain(x = -3122f, y = 254f),
		        VisualMountain(x = -1879f, y = 308f),
		        VisualMountain(x = -768f, y = 258f),
		        VisualMountain(x = 433f, y = 277f),
		        VisualMountain(x = 1434f, y = 332f),
		        VisualMountain(x = 2819f, y = 328f)
		    ),
		    2 to arrayOf(
		        VisualMountain(x = -3157f, y = 187f),
		        VisualMountain(x = -1556f, y = 201f),
		        VisualMountain(x = -520f, y = 230f),
		        VisualMountain(x = 1347f, y = 230f),
		        VisualMountain(x = 2171f, y = 297f),
		        VisualMountain(x = 3241f, y = 173f)
		    )
		)
	}
}
