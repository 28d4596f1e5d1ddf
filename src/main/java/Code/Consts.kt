package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * A map whose get never returns null: a missing key gives the default. The entries themselves
 * stay reachable as input.
 */
class DefaultMap<K, V>(val input: MutableMap<K, V>, private val default: V) {
    val keys: Set<K>
        get() = input.keys

    operator fun get(key: K): V = input[key] ?: default

    operator fun set(key: K, value: V) {
        input[key] = value
    }

    override fun toString(): String = input.toString()
}

// A golden mark that gets a shop badge once its world reaches the level.
class GoldMarkPush(val id: Int, val level: Int)

/**
 * Global settings and tables. The screen metrics are 0 until prepare() has run; everything that
 * depends on them is read through getters, so a value is always taken from the current metrics.
 * The design space is 775 wide and 1376 high (a 9:16 screen); SIZED_FLOAT maps it to the screen.
 */
class Consts {
    companion object {

        // DESIGN SPACE
        private const val DESIGN_WIDTH = 775f
        private const val DESIGN_HEIGHT = 1376f

        // PLATFORM AND DEBUG
        const val OS_iOS = false
        const val OS_tvOS = false
        const val PRESENTATION_MODE = false
        const val UNLOCK_ALL_SKINS = false
        const val IGNORE_IAPS = false
        const val IGNORE_VIDEO_ADS = false
        const val STATISTIC_DISABLED = false
        const val PUSH_PLAY_PASS_ON = false
        const val PUSH_TEXTURES_IN_HD = false
        // The textures in the assets are SD ones (Image/SD_*, a_SD_*)
        const val TEXTURES_IN_HD = false
        // There is no Facebook code for Android, so every Facebook button and offer stays hidden.
        const val FACEBOOK_AVAILABLE = false
        const val SCENE_CENTERED = true
        var WITH_ROBO_TEST = false

        fun GAME_VERSION(): String = "1.0"

        // ADS (premium and Play Pass switch ADS_AVAILABLE and the values below them)
        var ADS_AVAILABLE = true
        const val ADS_DISABLED = false
        const val ADS_NO_BANNER = true
        var PUSH_ADS_ENABLED = false
        var ADS_BANNER_MIN_LEVEL = 5
        var ADS_NATIVE_MIN_LEVEL = 5
        var ADS_NATIVE_HIDE_BANNER = true
        var ADS_INTERSTITIAL_MIN_LEVEL = 3
        var ADS_INTERSTITIAL_MIN_FAILS = 3
        // Seconds of play between interstitials
        var ADS_INTERSTITIAL_INITIAL_INTERVAL = 90f
        var ADS_INTERSTITIAL_GOODEVENT_INTERVAL = 30f
        // levels complete → seconds of play between interstitials
        var ADS_INTERSTITIAL_INTERVALS: Map<Int, Float> = mapOf(0 to 180f, 10 to 150f, 30 to 120f)
        var ADS_INTERSTITIAL_BONUS_INCREMENT_IAP = 120f
        var ADS_INTERSTITIAL_BONUS_MAX_IAP = 600f
        var ADS_INTERSTITIAL_BONUS_DAY_F_IAP = 0.9f
        var ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO = 30f
        var ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO = 120f
        var ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO = 0.5f

        // IAP (the same ids as IAPsControllerBase)
        const val IAP_ID_REMOVEADS = "com.example.orbia.removeads"
        val IAP_ID_CRYSTALSPACK: Map<String, String> = mapOf(
                "p1" to "com.example.orbia.crystalpack1", "p2" to "com.example.orbia.crystalpack2",
                "p3" to "com.example.orbia.crystalpack3", "p4" to "com.example.orbia.crystalpack4")
        // 10 frames at 60 fps
        const val LOCK_BUTTON_TAP_TIME_FOR_IAP = 10

        // TIME
        const val DEFAULT_GAME_FPS = 60
        const val DEFAULT_GAME_FPS_INV = 1f / DEFAULT_GAME_FPS
        const val DEG2RAD = MathUtils.degreesToRadians

        // GUI TWEENS (SKScene rewrites them every frame for the current fps)
        var GUI_TWEEN_POWER = 5f
        var GUI_TWEEN_F = 1f / (1f + GUI_TWEEN_POWER)
        var GUI_TWEEN_MEDIUM_POWER = 19f
        var GUI_TWEEN_MEDIUM_F = 1f / (1f + GUI_TWEEN_MEDIUM_POWER)
        var GUI_TWEEN_SLOW_POWER = 24f
        var GUI_TWEEN_SLOW_F = 1f / (1f + GUI_TWEEN_SLOW_POWER)

        // FONTS (SKLabelNodeAndroid maps these names to typefaces)
        const val FONT_R = "regular"
        const val FONT_M = "medium"
        const val FONT_B = "bold"
        const val FONT_BI = "bold_italic"
        const val FONT_CB = "condensed_bold"
        const val FONT_L = "light"
        const val FONT_UL = "ultra_light"

        // SCREEN (prepare)
        var SCREEN_WIDTH = 0f
            private set
        var SCREEN_HEIGHT = 0f
            private set
        var SCREEN_CENTER_X = 0f
            private set
        var SCREEN_CENTER_Y = 0f
            private set
        var SCREEN_DIAGONAL = 0f
            private set
        var SCREEN_SCALE = 1f
            private set
        var SCREEN_PADDING_TOP = 0f
            private set
        var SCREEN_PADDING_BOTTOM = 0f
            private set
        var SCREEN_SAFE_AREA_HEIGHT = 0f
            private set
        // The height that the design fills; a screen taller than 9:16 has room above it
        var SCENE_HEIGHT = 0f
            private set
        var ASPECT_SCALE = 1f
            private set
        var OS_SCALE = 1f
            private set
        var DEVICE_IS_OLD = false
            private set
        var DEVICE_WITH_LIGHT = true
            private set
        // Scene units per design unit: the design fits the screen on both axes
        private var SIZE_F = 1f
        private var WIDTH_F = 1f
        private var SAFE_HEIGHT_F = 1f

        val SCREEN_SIZE: CGSize
            get() = CGSize(SCREEN_WIDTH, SCREEN_HEIGHT)

        fun prepare() {
            SCREEN_WIDTH = Gdx.graphics.width.toFloat()
            SCREEN_HEIGHT = Gdx.graphics.height.toFloat()
            SCREEN_CENTER_X = SCREEN_WIDTH * 0.5f
            SCREEN_CENTER_Y = SCREEN_HEIGHT * 0.5f
            SCREEN_DIAGONAL = sqrt(SCREEN_WIDTH * SCREEN_WIDTH + SCREEN_HEIGHT * SCREEN_HEIGHT)
            SCREEN_SCALE = Gdx.graphics.density
            SCREEN_PADDING_TOP = Gdx.graphics.safeInsetTop.toFloat()
            SCREEN_PADDING_BOTTOM = Gdx.graphics.safeInsetBottom.toFloat()
            SCREEN_SAFE_AREA_HEIGHT = SCREEN_HEIGHT - SCREEN_PADDING_TOP - SCREEN_PADDING_BOTTOM

            WIDTH_F = SCREEN_WIDTH / DESIGN_WIDTH
            SIZE_F = min(WIDTH_F, SCREEN_SAFE_AREA_HEIGHT / DESIGN_HEIGHT)
            SAFE_HEIGHT_F = SCREEN_SAFE_AREA_HEIGHT / DESIGN_HEIGHT
            SCENE_HEIGHT = DESIGN_HEIGHT * SIZE_F
            // Phones and tablets in portrait keep the design proportions, since SIZE_F already
            // fits both axes; a landscape screen shows the game somewhat smaller.
            ASPECT_SCALE = if (SCREEN_WIDTH > SCREEN_HEIGHT) 0.75f else 1f
            OS_SCALE = 1f
            // Small screens are taken for old devices: flat blur and no lights
            DEVICE_IS_OLD = max(SCREEN_WIDTH, SCREEN_HEIGHT) < 1000f
            DEVICE_WITH_LIGHT = !DEVICE_IS_OLD

            ENEMY_ORBIT = floatArrayOf(SIZED_FLOAT(70f), SIZED_FLOAT(100f), SIZED_FLOAT(130f),
                    SIZED_FLOAT(160f), SIZED_FLOAT(190f), SIZED_FLOAT(220f))

            if (logginLevel >= 2) println("CONSTS: screen $SCREEN_WIDTH x $SCREEN_HEIGHT, scene height $SCENE_HEIGHT, size f $SIZE_F")
        }

        /**
         * Maps a design value (775 × 1376 space) to scene units. By default a size or offset
         * scales with the factor that fits the design on both axes. dxy and dy ask for the same
         * fitted factor (a value used for x and y, or for y alone). vertical, heightAnchored,
         * withPadding and addSafeAreaHeight mark a height or a height from the bottom, which is
         * spread over the safe area, so that a tall screen keeps the design's top and bottom.
         * widthAnchored follows the screen width alone. round rounds to whole units. pin_top,
         * mustBeHD and must_be_canceled ask for the plain fitted factor.
         */
        fun SIZED_FLOAT(v: Float, dxy: Boolean = false, dy: Boolean = false, vertical: Boolean = false,
                        heightAnchored: Boolean = false, addSafeAreaHeight: Boolean = false,
                        widthAnchored: Boolean = false, withPadding: Boolean = false, pin_top: Boolean = false,
                        round: Boolean = false, mustBeHD: Boolean = false, must_be_canceled: Boolean = false): Float {
            var result = when {
                widthAnchored -> v * WIDTH_F
                vertical || heightAnchored || withPadding || addSafeAreaHeight -> v * SAFE_HEIGHT_F
                else -> v * SIZE_F
            }
            if (round) result = MathUtils.round(result).toFloat()
            return result
        }

        // SIZES
        val SIZE_1: CGSize get() = CGSize(SIZED_FLOAT(1f), SIZED_FLOAT(1f))
        val SIZE_30: CGSize get() = CGSize(SIZED_FLOAT(30f), SIZED_FLOAT(30f))
        val SIZE_40: CGSize get() = CGSize(SIZED_FLOAT(40f), SIZED_FLOAT(40f))
        val SIZE_64: CGSize get() = CGSize(SIZED_FLOAT(64f), SIZED_FLOAT(64f))
        val SIZE_96: CGSize get() = CGSize(SIZED_FLOAT(96f), SIZED_FLOAT(96f))
        val SIZE_128: CGSize get() = CGSize(SIZED_FLOAT(128f), SIZED_FLOAT(128f))
        val SIZE_256: CGSize get() = CGSize(SIZED_FLOAT(256f), SIZED_FLOAT(256f))
        val SIZE_512: CGSize get() = CGSize(SIZED_FLOAT(512f), SIZED_FLOAT(512f))
        val COIN_SIZE_M: CGSize get() = CGSize(SIZED_FLOAT(36f), SIZED_FLOAT(36f))
        val BONUS_SIZE_M: CGSize get() = CGSize(SIZED_FLOAT(64f), SIZED_FLOAT(64f))
        val BONUS_SIZE_POPUP: CGSize get() = CGSize(SIZED_FLOAT(96f), SIZED_FLOAT(96f))

        // BUTTONS: small row buttons, medium shop buttons, the big play button
        val BTN_S_SIZE: CGSize get() = CGSize(SIZED_FLOAT(150f), SIZED_FLOAT(150f))
        val BTN_S_SIZE_WITH_ASPECT: CGSize get() = BTN_S_SIZE * ASPECT_SCALE
        val BTN_M_SIZE: CGSize get() = CGSize(SIZED_FLOAT(200f), SIZED_FLOAT(200f))
        val BTN_B_SIZE: CGSize get() = CGSize(SIZED_FLOAT(260f), SIZED_FLOAT(260f))
        val BTN_BG_SIZE: Map<String, Float>
            get() = mapOf("s" to SIZED_FLOAT(160f), "m" to SIZED_FLOAT(210f), "b" to SIZED_FLOAT(270f))
        // Labels under the buttons
        val BTN_S_TEXT_POS: CGPoint get() = CGPoint(0f, SIZED_FLOAT(-100f))
        val BTN_M_TEXT_POS: CGPoint get() = CGPoint(0f, SIZED_FLOAT(-125f))
        val BTN_B_TEXT_POS: CGPoint get() = CGPoint(0f, SIZED_FLOAT(-170f))
        // Labels in the middle of a popup button
        val BTN_MC_TEXT_POS: CGPoint get() = CGPoint(0f, SIZED_FLOAT(-8f))
        val BTN_MC_TEXT_POS_WITH_ASPECT: CGPoint get() = CGPoint(0f, SIZED_FLOAT(-100f) * ASPECT_SCALE)
        val BTN_S_WITH_ASPECT_TEXT_SIZE: Float get() = 20f * ASPECT_SCALE
        // x of the buttons in a row of two (±) and the step in a row of three
        val BTN_S_SHIFT_X_2: Float get() = SIZED_FLOAT(120f)
        val BTN_S_SHIFT_X_3: Float get() = SIZED_FLOAT(210f) * ASPECT_SCALE

        // TEXT (sizes are design font sizes, spaces are scene units)
        const val TXT_S_SIZE = 28f
        val TXT_S_VSPACE: Float get() = SIZED_FLOAT(36f)
        val TXT_PRICE_X_SHIFT: Float get() = SIZED_FLOAT(14f)

        // GUI LAYOUT
        // The bottom plate holds the row of buttons centred at 123
        val PLATE_BOTTOM_HEIGHT: Float get() = SIZED_FLOAT(246f) + SCREEN_PADDING_BOTTOM
        // The fail preview zooms the game out
        const val FAIL_PREVIEW_SCALE = 0.6f

        // GAME OBJECTS
        val PET_R: Float get() = SIZED_FLOAT(22f)
        val ENEMY_R: Float get() = SIZED_FLOAT(14f)
        val PLATFORM_R: Float get() = SIZED_FLOAT(40f)
        val TILE_M_RADIUS: Float get() = SIZED_FLOAT(40f)
        val TILE_L_RADIUS: Float get() = SIZED_FLOAT(80f)
        // Design units per scene unit
        val PIXELS_TO_VALUE: Float get() = 1f / SIZE_F
        // Orbit radius by orbit id (prepare)
        var ENEMY_ORBIT = FloatArray(6)
            private set
        val ENEMY_DENSITY: Map<Int, Float> = mapOf(0 to 1f, 1 to 1f, 2 to 1f, 1000 to 1.2f)

        // ECONOMY
        var COINS_SHOP: MutableMap<String, Int> = mutableMapOf("p1" to 1000, "p2" to 3000, "p3" to 7000, "p4" to 16000, "f1" to 500, "f3" to 50)
        var COINS_SHOP_ATTENTION_ITEMS: Set<String> = setOf("p3")
        var COINS_TILE_F = 0.2f
        var COINS_UPGRADE_F = 1f
        var COINS_COMBO_FAST_F = 1f
        var COINS_COMBO_LONG_F = 0.05f
        var COINS_COMBO_LONG_MAX = 3f
        var COINS_BONUS_VIDEO_REWARD = 50
        var COINS_BONUS_CONNECTED_FB = 500
        var COINS_BONUS_NEW_FRIEND = 100
        var COINS_PRESENT_AMOUNT = 250
        // world → level → tile that holds a coin present
        var COINS_PRESENT_POSITION: MutableMap<Int, Map<Int, Int>> = mutableMapOf(0 to mapOf(4 to 5, 14 to 6, 29 to 7))
        val DAILY_REWARD = DefaultMap(mutableMapOf(1 to 20, 2 to 30, 3 to 40, 4 to 50, 5 to 70, 6 to 90, 7 to 150), 0)
        var DAILY_REWARD_FIRSTRUN_MINLEVEL = 3
        var INTERVAL_INCOME_VALUE = 1
        var INTERVAL_INCOME_PERIOD_MS = 2000
        var INTERVAL_INCOME_IDLE_SEC = 30
        // >0 coins, 0 free, <0 not for sale (coming soon)
        var WORLDS_UNLOCK_COSTS: MutableMap<Int, Int> = mutableMapOf(0 to 0, 1 to 1500, 2 to -1, 1000 to 3000)

        // BOOSTERS
        var BOOSTER_COST_CONTINUE = 100
        var BOOSTER_COST_CONTINUE_TILE_F = 10
        var BOOSTER_COST_CONTINUEPEPPER = 0
        var BOOSTER_COST_SHUFFLE = 150
        var BOOSTER_COST_EMERGENCY_SHIELD = 60
        var BOOSTER_COST_CHANGESKIN = 100
        var BOOSTER_COST_CHANGESKIN_COLOR = 50
        var BOOSTER_COST_BONUS_SHIELD = 30
        var BOOSTER_COST_BONUS_SLOWMO = 30
        var BOOSTER_COST_BONUS_PETSPEED = 30
        var BOOSTER_FREE_CONTINUE = 1
        var BOOSTER_FREE_SHUFFLE = 1
        var BOOSTER_FREE_SUPERSHIELD = 1
        // Every this many continues one comes with a pepper; never 0 (it is a divisor)
        var BOOSTER_CONTINUE_USE_FOR_PEPPER = 5
        var BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000 = true
        var BOOSTER_SHUFFLE_PUSH_IS_LOCKED = false
        var BOOSTER_INGAME_BONUSES_AVAILABLE = true
        // minutes
        var BOOSTER_SUPERSHIELD_DURATION = 5
        var BOOSTER_SUPERSHIELD_PET_RADIUS_F = 2f
        var BOOSTER_EMERGENCY_SHIELD_MINLEVEL = 4
        var BOOSTER_EMERGENCY_SHIELD_MIN_TILE = 1
        var BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA = 2
        // seconds
        const val BOOSTER_EMERGENCY_SHIELD_POPUP_CLOSE_TIME = 15f

        // BONUSES
        var BONUS_TIMED_PET_DURATION = 10
        var BONUS_TIMED_PET_SPEED_F = 1.5f
        var BONUS_TIMED_ENE_DURATION = 10
        var BONUS_TIMED_ENE_SPEED_F = 0.5f
        var BONUS_SLOWMO_FIX_F = 0.5f
        var BONUS_PEPPER_COMPLETE_CHANCE_A = 0.08f
        var BONUS_PEPPER_COMPLETE_CHANCE_F = 0.98f

        // The chance falls by the factor F with every level
        fun BONUS_PEPPER_COMPLETE_CHANCE(level: Int): Float =
                min(1f, BONUS_PEPPER_COMPLETE_CHANCE_A * BONUS_PEPPER_COMPLETE_CHANCE_F.pow(level))

        var UNLOCKS_VIDEOADS_BONUS_LEVEL = 8
        var UNLOCKS_VIDEOADS_BONUS_CHANCE = 0.05f
        var UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F = 0.5f
        var UNLOCKS_PETSKIN_BONUS_LEVEL = 5
        var UNLOCKS_PETSKIN_BONUS_CHANCE = 0.02f

        // COMBOS
        var COMBO_FAST_STARTAT = 3
        var COMBO_FAST_MINLEVEL = 3
        var COMBO_FAST_COOLDOWN = 0.01f
        var COMBO_FAST_SPEEDBONUS = 0.1f
        // Frames between coin drops, by drop id
        var COMBO_FAST_BONUSDROP = floatArrayOf(30f, 25f, 20f, 16f, 12f, 10f, 8f)
        var COMBO_FAST_BONUSDROP_REPLAY_MAX_ID = 2
        var COMBO_LONG_MINLEVEL = 2

        // TUTORIAL, POPUPS
        var TUTOR_POPUP_BONUS_TIME = 3
        var TUTOR_POPUP_UPGRADE_TIME = 3
        var WHATS_NEW_MIN_LEVEL = 5
        const val SHARE_MIN_LEVEL = 5
        var TILE_BADGE_MAX = 5
        var SHOP_DARK_VERSION = false
        var RATE_LEVELS: Set<Int> = setOf(10, 25, 50)
        var NOTIFICATIONS_MIN_LEVEL = 3
        var NOTIFICATION_DAY1 = 1
        var NOTIFICATION_DAY2 = 3
        var NOTIFICATION_DAY3 = 7
        var NOTIFICATION_DAY4 = 14
        var NOTIFICATION_DAY5 = 30
        var NOTIFICATION_REMOTE_DL: Set<Int> = setOf()

        // DIFFICULTY
        var DYNAMIC_SPEED_M_AVAILABLE = true
        var DYNAMIC_SPEED_MAX_LEVEL = 50
        var DYNAMIC_SPEED_M_DELTA_POWER = 1f
        var DYNAMIC_SPEED_FACTOR_FAIL_MIN = 0.85f
        var DYNAMIC_SPEED_FACTOR_FAIL_SHIFT = 0.01f
        var DYNAMIC_SPEED_FACTOR_FAILS_IGNORE = 3f
        var SHUFFLES_SPEED_IMPACT_MIN = 0.9f
        var SHUFFLES_SPEED_IMPACT_SHIFT = 0.02f
        var SHUFFLES_STYLE_IGNORE_MIN = 0.2f
        var SHUFFLES_STYLE_IGNORE_MAX = 0.8f
        var SHUFFLES_STYLE_IGNORE_SHIFT = 0.1f
        var SHUFFLE_FIRST_SPEED_F = 0.9f
        var BALANCE_WITH_SLOWMO_UPGRADES = false
        var VISUAL_SKINCHANGE_SINGLE_PET_FAIL = false
        var VISUAL_SKINCHANGE_SINGLE_PET_LEVEL = false
        // world → level → length / speed / version; merged from remote config
        var LEVEL_FIX_LENGTH: MutableMap<Int, MutableMap<Int, Int>> = mutableMapOf()
        var LEVEL_FIX_SPEED: MutableMap<Int, MutableMap<Int, Float>> = mutableMapOf()
        var LEVEL_VERSION: MutableMap<Int, MutableMap<Int, Int>> = mutableMapOf()
        var LEVEL_WITHOUT_EFFECT: MutableMap<Int, MutableSet<Int>> = mutableMapOf()
        // world → level → tile → turn fraction
        val LEVEL_TILE_XSHIFT: Map<Int, Map<Int, Map<Int, Float>>> = mapOf()

        // WORLDS
        val TOTAL_LEVELS = DefaultMap(mutableMapOf(0 to 100, 1 to 60, 2 to 40, 1000 to 50), 0)
        // Map pages in this order
        val WORLDS_SEQUENCE = listOf(0, 1, 1000, 2)
        val WORLDS_RANDOM_SEEDS: Map<Int, LongArray> = mapOf(
                0 to longArrayOf(1013L, 7919L, 104729L, 15485863L),
                1 to longArrayOf(2027L, 7927L, 104723L, 15485867L),
                2 to longArrayOf(3041L, 7933L, 104717L, 32452843L),
                1000 to longArrayOf(4057L, 7937L, 104711L, 32452867L))

        // UPGRADES (reward sizes come before the table that uses them); a size set later, as remote
        // config does, reaches every table entry of that size
        var UPGRADE_REWARD_S = 50
            set(value) { field = value; setUpgradeRewards() }
        var UPGRADE_REWARD_M = 100
            set(value) { field = value; setUpgradeRewards() }
        var UPGRADE_REWARD_L = 200
            set(value) { field = value; setUpgradeRewards() }
        private val UPGRADE_REWARD_SIZES = mutableMapOf<Upgrade, () -> Int>()
        private fun Upgrade.sized(size: () -> Int) = also { it.setReward(size()); UPGRADE_REWARD_SIZES[it] = size }
        private fun setUpgradeRewards() = UPGRADE_REWARD_SIZES.forEach { (u, size) -> u.setReward(size()) }

        // Entry 0 of a world is its starting state (tile 0 is no upgrade tile)
        val UNLOCKS_UPGRADES: Map<Int, List<Upgrade>> = mapOf(
                0 to listOf(
                        Upgrade(0, 0, false, 0, 1f, 1f),
                        Upgrade(2, 4, true, 0, 1f, 1f).sized { UPGRADE_REWARD_S },
                        Upgrade(4, 5, true, 1, 1f, 1f).sized { UPGRADE_REWARD_S },
                        Upgrade(7, 5, true, 1, 1.1f, 1f).sized { UPGRADE_REWARD_M },
                        Upgrade(10, 6, true, 2, 1.1f, 1.1f).sized { UPGRADE_REWARD_M },
                        Upgrade(15, 6, true, 2, 1.2f, 1.1f).sized { UPGRADE_REWARD_M },
                        Upgrade(20, 7, true, 3, 1.2f, 1.2f).sized { UPGRADE_REWARD_L }),
                1 to listOf(
                        Upgrade(0, 0, true, 1, 1f, 1f),
                        Upgrade(3, 4, true, 2, 1f, 1f).sized { UPGRADE_REWARD_M },
                        Upgrade(8, 5, true, 2, 1.1f, 1.1f).sized { UPGRADE_REWARD_L }),
                2 to listOf(Upgrade(0, 0, true, 1, 1f, 1f)),
                1000 to listOf(Upgrade(0, 0, true, 2, 1.1f, 1.1f)))

        // world → "level-tile" of every upgrade tile
        val UNLOCKS_UPGRADES_WLT: Map<Int, Set<String>> =
                UNLOCKS_UPGRADES.mapValues { (_, list) -> list.filter { it.tile != 0 }.map { "${it.level}-${it.tile}" }.toSet() }

        // Entry 0 is a world's fallback; pushed entries place their bonus once
        val UNLOCKS_BONUSES: Map<Int, List<BonusSet>> = mapOf(
                0 to listOf(
                        BonusSet(level = 0, tile = 0, push = false, chance_coin = 0f, chance_pepper = 0f, chance_shield = 0f, chance_slowmo = 0f, chance_speed = 0f),
                        BonusSet(level = 1, tile = 2, push = true, chance_coin = 1f, chance_pepper = 0f, chance_shield = 0f, chance_slowmo = 0f, chance_speed = 0f),
                        BonusSet(level = 1, tile = 3, push = false, chance_coin = 0.3f, chance_pepper = 0f, chance_shield = 0f, chance_slowmo = 0f, chance_speed = 0f),
                        BonusSet(level = 3, tile = 2, push = true, chance_coin = 0f, chance_pepper = 0f, chance_shield = 1f, chance_slowmo = 0f, chance_speed = 0f),
                        BonusSet(level = 3, tile = 3, push = false, chance_coin = 0.3f, chance_pepper = 0f, chance_shield = 0.1f, chance_slowmo = 0f, chance_speed = 0f),
                        BonusSet(level = 6, tile = 2, push = true, chance_coin = 0f, chance_pepper = 1f, chance_shield = 0f, chance_slowmo = 0f, chance_speed = 0f),
                        BonusSet(level = 6, tile = 3, push = false, chance_coin = 0.3f, chance_pepper = 0.05f, chance_shield = 0.1f, chance_slowmo = 0f, chance_speed = 0f),
                        BonusSet(level = 9, tile = 2, push = true, chance_coin = 0f, chance_pepper = 0f, chance_shield = 0f, chance_slowmo = 1f, chance_speed = 0f),
                        BonusSet(level = 9, tile = 3, push = false, chance_coin = 0.3f, chance_pepper = 0.05f, chance_shield = 0.1f, chance_slowmo = 0.1f, chance_speed = 0f),
                        BonusSet(level = 12, tile = 2, push = true, chance_coin = 0f, chance_pepper = 0f, chance_shield = 0f, chance_slowmo = 0f, chance_speed = 1f),
                        BonusSet(level = 12, tile = 3, push = false, chance_coin = 0.3f, chance_pepper = 0.05f, chance_shield = 0.1f, chance_slowmo = 0.1f, chance_speed = 0.1f)),
                1 to listOf(BonusSet(level = 0, tile = 0, push = false, chance_coin = 0.3f, chance_pepper = 0.05f, chance_shield = 0.1f, chance_slowmo = 0.1f, chance_speed = 0.1f)),
                2 to listOf(BonusSet(level = 0, tile = 0, push = false, chance_coin = 0.3f, chance_pepper = 0.05f, chance_shield = 0.1f, chance_slowmo = 0.1f, chance_speed = 0.1f)),
                1000 to listOf(BonusSet(level = 0, tile = 0, push = false, chance_coin = 0.35f, chance_pepper = 0f, chance_shield = 0.1f, chance_slowmo = 0.1f, chance_speed = 0.1f)))

        // MARKS (pet skins). Mark 0 of each world is the default one; ids 21 and up are golden.
        private fun iap_skin(world: Int, id: Int) = "com.example.orbia.petskin_w${world}_$id"

        val MARKS: Map<Int, List<MarkSet>> = mapOf(
                0 to listOf(
                        MarkSet(0),
                        MarkSet(1, arrayOf(KeyValue("shields", 1)), v_progress = LevelTile(5, 3)),
                        MarkSet(2, arrayOf(KeyValue("pet_speed", 1.1f)), c_crystal = 500),
                        MarkSet(3, arrayOf(KeyValue("bonus_chance", 1.2f)), c_video = 3),
                        MarkSet(4, arrayOf(KeyValue("pepper_chance", 0.05f)), v_progress = LevelTile(15, 4)),
                        MarkSet(5, arrayOf(KeyValue("slowmo", 0.9f)), c_crystal = 1500),
                        MarkSet(6, arrayOf(KeyValue("bonus_time", 2)), c_video = 5),
                        MarkSet(7, arrayOf(KeyValue("additional_crystals", 1)), v_progress = LevelTile(30, 5)),
                        MarkSet(8, arrayOf(KeyValue("boosters_discount", 0.8f)), c_crystal = 3000),
                        MarkSet(21, arrayOf(KeyValue("super_shield_time", 1)), v_progress = LevelTile(45, 5)),
                        MarkSet(22, arrayOf(KeyValue("free_continue", true)), c_crystal = 5000),
                        MarkSet(23, arrayOf(KeyValue("no_ads", true), KeyValue("shields", 1)), c_iap = iap_skin(0, 23)),
                        MarkSet(24, arrayOf(KeyValue("shields", 2)), c_iap = iap_skin(0, 24)),
                        MarkSet(25, arrayOf(KeyValue("overeaten_peppers", 0.5f), KeyValue("pepper_chance", 0.1f)), c_iap = iap_skin(0, 25)),
                        MarkSet(26, arrayOf(KeyValue("pet_size", 0.8f)), c_iap = iap_skin(0, 26)),
                        MarkSet(27, arrayOf(KeyValue("super_shield_start", true)), c_iap = iap_skin(0, 27)),
                        MarkSet(28, arrayOf(KeyValue("less_monsters", 0.9f)), c_iap = iap_skin(0, 28)),
                        MarkSet(29, arrayOf(KeyValue("frighten_monster", 0.3f)), c_iap = iap_skin(0, 29)),
                        MarkSet(30, arrayOf(KeyValue("dot", true)), c_iap = iap_skin(0, 30)),
                        MarkSet(31, arrayOf(KeyValue("no_eyes", true), KeyValue("pet_speed", 1.2f)), c_iap = iap_skin(0, 31))),
                1 to listOf(
                        MarkSet(0),
                        MarkSet(1, arrayOf(KeyValue("shields", 1)), v_progress = LevelTile(5, 2)),
                        MarkSet(2, arrayOf(KeyValue("pet_speed", 1.1f)), c_crystal = 800),
                        MarkSet(3, arrayOf(KeyValue("bonus_chance", 1.2f)), c_video = 3),
                        MarkSet(21, arrayOf(KeyValue("shields", 2)), c_iap = iap_skin(1, 21)),
                        MarkSet(22, arrayOf(KeyValue("super_shield_start", true)), c_iap = iap_skin(1, 22)),
                        MarkSet(23, arrayOf(KeyValue("pepper_chance", 0.1f)), c_iap = iap_skin(1, 23)),
                        MarkSet(24, arrayOf(KeyValue("pet_size", 0.8f)), c_iap = iap_skin(1, 24)),
                        MarkSet(25, arrayOf(KeyValue("no_ads", true)), c_iap = iap_skin(1, 25))),
                2 to listOf(
                        MarkSet(0),
                        MarkSet(1, arrayOf(KeyValue("shields", 1)), v_progress = LevelTile(5, 2)),
                        MarkSet(2, arrayOf(KeyValue("pet_speed", 1.1f)), c_crystal = 800)),
                1000 to listOf(
                        MarkSet(0),
                        MarkSet(1, arrayOf(KeyValue("shields", 1)), c_crystal = 1000),
                        MarkSet(2, arrayOf(KeyValue("bonus_chance", 1.2f)), c_video = 4),
                        MarkSet(21, arrayOf(KeyValue("shields", 2)), c_iap = iap_skin(1000, 21)),
                        MarkSet(22, arrayOf(KeyValue("pepper_chance", 0.1f)), c_iap = iap_skin(1000, 22)),
                        MarkSet(23, arrayOf(KeyValue("pet_size", 0.8f)), c_iap = iap_skin(1000, 23)),
                        MarkSet(24, arrayOf(KeyValue("super_shield_start", true)), c_iap = iap_skin(1000, 24))))

        // Golden marks: the promo order per world, and the levels that put a badge on them
        const val GOLD_MARKS_PROMO_MIN_LEVEL = 10
        const val GOLD_MARKS_PROMO_LEVELS_DIST = 10
        val GOLD_MARKS_PROMO_SEQUENCE: Map<Int, List<Int>> = mapOf(
                0 to listOf(25, 23, 24, 26, 28, 30),
                1 to listOf(21, 22, 23),
                1000 to listOf(21, 22))
        val GOLD_MARKS_PUSH_LEVELS: Map<Int, List<GoldMarkPush>> = mapOf(
                0 to listOf(GoldMarkPush(27, 20), GoldMarkPush(29, 40), GoldMarkPush(31, 60)))
    }
}
