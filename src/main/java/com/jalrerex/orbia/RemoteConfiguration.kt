/*
 * Fetches remotely configured tuning values and writes them into the shared Consts settings, and
 * forwards a few values to analytics. The constructor gets the FirebaseRemoteConfig instance,
 * hooks fetch onto each app-foreground event and fetches once right away. Each fetch result,
 * success or failure, is posted to the libGDX application thread. There fetchDone walks every key
 * the instance knows and hands each one to apply. apply picks a converter by key; a non-null
 * result replaces or merges into a Consts field, and a null result leaves the field as it was. The
 * converters parse comma-separated lists, colon-separated key:value pairs and YES/NO booleans.
 */
package com.jalrerex.orbia

import Code.Consts
import Code.printError
import Code.statistic
import com.badlogic.gdx.Gdx
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

/**
 * Holds no applied values itself: everything lands in Consts, so each pass of fetchDone rewrites
 * Consts from the values the config instance currently holds, key by key.
 */
class RemoteConfiguration {

    private val EXPIRATION_DURATION = 3600L
    /**
     * Set in the constructor before any fetch starts; fetch and fetchDone both read it.
     */
    lateinit var firConfig: FirebaseRemoteConfig

    /**
     * The instance is assigned first because the foreground handler and fetch both read it. If
     * getInstance throws, the rest of the block is skipped, so no handler is registered and no
     * fetch starts; the error goes only to printError.
     */
    constructor(activityLogic: ActivityLogic) {
        try {
            firConfig = FirebaseRemoteConfig.getInstance()

            // Every foreground event raised by ActivityLogic starts a new fetchAndActivate
            // request. Nothing in this class removes the handler.
            activityLogic.onAppForegroundEvent += {
                fetch()
            }

            start()
            // The first fetch fires during construction and does not wait for a foreground event.
            // Fetches can overlap, and each one that completes runs fetchDone on its own; applying
            // the same values twice leaves Consts the same, because replaced fields get the same
            // value and merged maps and sets get the same entries.
            fetch()

        } catch (e: Exception) {
            // Only errors thrown synchronously in this block land here; failures of the
            // asynchronous fetch reach the failure listener in fetch instead.
            printError("safetyRun error", e)
        }

    }

    fun start() {}

    /**
     * fetchAndActivate returns a Task that completes later, so fetch returns at once and Consts
     * changes only when one of the listeners fires.
     */
    fun fetch() {
        firConfig.fetchAndActivate().addOnSuccessListener {
            // Task listeners run on the Android main thread, not in the game loop, so the work is
            // posted to the libGDX application thread and every Consts write in apply happens
            // there.
            Gdx.app.postRunnable {
                println("#RemoteConfig: Config fetched!!")
                fetchDone(false)
            }
        }.addOnFailureListener {
            // A failed fetch still runs fetchDone. It applies whatever values the instance already
            // holds, so Consts is brought in line with the last activated values, or with any
            // defaults set on the instance.
            Gdx.app.postRunnable {
                println("#RemoteConfig: Config not fetched: " + it + "; " + it.message)
                // true only switches the log line in fetchDone; the keys are applied exactly as on
                // success.
                fetchDone(true)
            }
        }
    }

    /**
     * Applies every key the config instance currently knows, in the order getKeysByPrefix returns
     * them. isFromCache changes nothing but the first log line.
     */
    fun fetchDone(isFromCache: Boolean) {

        if (isFromCache)
            println("#RemoteConfig: LOADING FROM CACHE >>")
        else
            println("#RemoteConfig: FETCH DONE >>")

        // The local val shadows the property, so the whole loop reads one reference.
        val firConfig = this.firConfig

        // An empty prefix matches every key, so each parameter known to the instance reaches apply
        // once per call.
        val keys = firConfig.getKeysByPrefix("")
        keys.forEach {
            // Each key gets its own try, so a value whose conversion throws is logged with its key
            // and skipped. The remaining keys are still applied. For example, asLong throws on a
            // string it cannot convert to a number.
            try {
                val value = firConfig.getValue(it)
                apply(value, it)
            } catch (e: Exception) {
                printError("Cannot apply config with key: " + it, e)
            }
        }

    }

    // SET VALUE

    fun apply(value: FirebaseRemoteConfigValue, key: String) {

        // Logged before dispatch, so every key appears in the log even when no branch matches or
        // its conversion fails.
        println("#RemoteConfig: TRYING SET VALUE FOR KEY = " + key)

        // Keys must match exactly, case included. A key with no branch falls to the final else and
        // is only logged. Most branches share one shape: convert the value, then on non-null write
        // Consts and log the new value, and on null write and log nothing.
        when (key) {
            // ADS
            "ADS_BANNER_MIN_LEVEL" -> {
                // value_to_Int either returns a number or throws, so this block runs whenever
                // asLong succeeds; a remote value of "12" sets the field to 12.
                value_to_Int(value)?.let { it ->
                    Consts.ADS_BANNER_MIN_LEVEL = it
                    println("#RemoteConfig: NEW :: ADS_BANNER_MIN_LEVEL = " + Consts.ADS_BANNER_MIN_LEVEL)
                }
            }
            "ADS_INTERSTITIAL_BONUS_DAY_F_IAP" -> {
                // Floats come from asDouble narrowed to Float, so "0.1" is stored as the nearest
                // Float, which is 0.1 with a tiny rounding difference.
                value_to_CGFloat(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_BONUS_DAY_F_IAP = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_DAY_F_IAP = " + Consts.ADS_INTERSTITIAL_BONUS_DAY_F_IAP)
                }
            }
            "ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO = " + Consts.ADS_INTERSTITIAL_BONUS_DAY_F_REWARDEDVIDEO)
                }
            }
            "ADS_INTERSTITIAL_BONUS_INCREMENT_IAP" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_IAP = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_INCREMENT_IAP = " + Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_IAP)
                }
            }
            "ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO = " + Consts.ADS_INTERSTITIAL_BONUS_INCREMENT_REWARDEDVIDEO)
                }
            }
            "ADS_INTERSTITIAL_BONUS_MAX_IAP" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_BONUS_MAX_IAP = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_MAX_IAP = " + Consts.ADS_INTERSTITIAL_BONUS_MAX_IAP)
                }
            }
            "ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO = " + Consts.ADS_INTERSTITIAL_BONUS_MAX_REWARDEDVIDEO)
                }
            }
            "ADS_INTERSTITIAL_GOODEVENT_INTERVAL" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_GOODEVENT_INTERVAL = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_GOODEVENT_INTERVAL = " + Consts.ADS_INTERSTITIAL_GOODEVENT_INTERVAL)
                }
            }
            "ADS_INTERSTITIAL_INITIAL_INTERVAL" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_INITIAL_INTERVAL = " + Consts.ADS_INTERSTITIAL_INITIAL_INTERVAL)
                }
            }
            "ADS_INTERSTITIAL_INTERVALS" -> {
                // The whole map is replaced, not merged. A remote value of "1:30,5:60" leaves
                // exactly the entries 1=30.0 and 5=60.0, and entries for other keys are dropped. A
                // malformed pair makes the converter return null, and the old map stays.
                value_to_dictIntCGFloat(value)?.let { value -> Consts.ADS_INTERSTITIAL_INTERVALS = value
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_INTERVALS = " + Consts.ADS_INTERSTITIAL_INTERVALS)
                }
            }
            "ADS_INTERSTITIAL_MIN_FAILS" -> {
                value_to_Int(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_MIN_FAILS = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_MIN_FAILS = " + Consts.ADS_INTERSTITIAL_MIN_FAILS)
                }
            }
            "ADS_INTERSTITIAL_MIN_LEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.ADS_INTERSTITIAL_MIN_LEVEL = it
                    println("#RemoteConfig: NEW :: ADS_INTERSTITIAL_MIN_LEVEL = " + Consts.ADS_INTERSTITIAL_MIN_LEVEL)
                }
            }
            "ADS_NATIVE_HIDE_BANNER" -> {
                // Only the exact strings YES and NO change this flag. Any other string, including
                // true, false or yes, gives null, and the current flag is kept.
                value_to_Bool(value)?.let { it ->
                    Consts.ADS_NATIVE_HIDE_BANNER = it
                    println("#RemoteConfig: NEW :: ADS_NATIVE_HIDE_BANNER = " + Consts.ADS_NATIVE_HIDE_BANNER)
                }
            }
            "ADS_NATIVE_MIN_LEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.ADS_NATIVE_MIN_LEVEL = it
                    println("#RemoteConfig: NEW :: ADS_NATIVE_MIN_LEVEL = " + Consts.ADS_NATIVE_MIN_LEVEL)
                }
            }

            // BOOSTERS
            "BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000" -> {
                // As with every YES/NO key, the NEW log line prints only when the value was
                // recognised. A TRYING SET VALUE line with no NEW line after it therefore marks a
                // string value_to_Bool rejected.
                value_to_Bool(value)?.let { it ->
                    Consts.BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000 = it
                    println("#RemoteConfig: NEW :: BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000 = " + Consts.BOOSTER_CONTINUE_LOCKED_FOR_WORLD_1000)
                }
            }
            "BOOSTER_CONTINUE_USE_FOR_PEPPER" -> {
                // The Long from asLong is narrowed with toInt, which keeps only the low 32 bits:
                // 2147483648 becomes -2147483648.
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_CONTINUE_USE_FOR_PEPPER = it
                    println("#RemoteConfig: NEW :: BOOSTER_CONTINUE_USE_FOR_PEPPER = " + Consts.BOOSTER_CONTINUE_USE_FOR_PEPPER)
                }
            }
            "BOOSTER_COST_BONUS_PETSPEED" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_BONUS_PETSPEED = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_BONUS_PETSPEED = " + Consts.BOOSTER_COST_BONUS_PETSPEED)
                }
            }
            "BOOSTER_COST_BONUS_SHIELD" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_BONUS_SHIELD = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_BONUS_SHIELD = " + Consts.BOOSTER_COST_BONUS_SHIELD)
                }
            }
            "BOOSTER_COST_BONUS_SLOWMO" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_BONUS_SLOWMO = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_BONUS_SLOWMO = " + Consts.BOOSTER_COST_BONUS_SLOWMO)
                }
            }
            "BOOSTER_COST_CHANGESKIN" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_CHANGESKIN = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CHANGESKIN = " + Consts.BOOSTER_COST_CHANGESKIN)
                }
            }
            "BOOSTER_COST_CHANGESKIN_COLOR" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_CHANGESKIN_COLOR = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CHANGESKIN_COLOR = " + Consts.BOOSTER_COST_CHANGESKIN_COLOR)
                }
            }
            "BOOSTER_COST_CONTINUE" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_CONTINUE = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CONTINUE = " + Consts.BOOSTER_COST_CONTINUE)
                }
            }
            "BOOSTER_COST_CONTINUEPEPPER" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_CONTINUEPEPPER = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CONTINUEPEPPER = " + Consts.BOOSTER_COST_CONTINUEPEPPER)
                }
            }
            "BOOSTER_COST_CONTINUE_TILE_F" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_CONTINUE_TILE_F = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_CONTINUE_TILE_F = " + Consts.BOOSTER_COST_CONTINUE_TILE_F)
                }
            }
            "BOOSTER_COST_EMERGENCY_SHIELD" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_EMERGENCY_SHIELD = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_EMERGENCY_SHIELD = " + Consts.BOOSTER_COST_EMERGENCY_SHIELD)
                }
            }
            "BOOSTER_COST_SHUFFLE" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_COST_SHUFFLE = it
                    println("#RemoteConfig: NEW :: BOOSTER_COST_SHUFFLE = " + Consts.BOOSTER_COST_SHUFFLE)
                }
            }
            "BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA = it
                    println("#RemoteConfig: NEW :: BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA = " + Consts.BOOSTER_EMERGENCY_SHIELD_BEST_TILE_DELTA)
                }
            }
            "BOOSTER_EMERGENCY_SHIELD_MINLEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL = it
                    println("#RemoteConfig: NEW :: BOOSTER_EMERGENCY_SHIELD_MINLEVEL = " + Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL)
                }
            }
            "BOOSTER_EMERGENCY_SHIELD_MIN_TILE" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE = it
                    println("#RemoteConfig: NEW :: BOOSTER_EMERGENCY_SHIELD_MIN_TILE = " + Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE)
                }
            }
            "BOOSTER_FREE_CONTINUE" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_FREE_CONTINUE = it
                    println("#RemoteConfig: NEW :: BOOSTER_FREE_CONTINUE = " + Consts.BOOSTER_FREE_CONTINUE)
                }
            }
            "BOOSTER_FREE_SHUFFLE" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_FREE_SHUFFLE = it
                    println("#RemoteConfig: NEW :: BOOSTER_FREE_SHUFFLE = " + Consts.BOOSTER_FREE_SHUFFLE)
                }
            }
            "BOOSTER_FREE_SUPERSHIELD" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_FREE_SUPERSHIELD = it
                    println("#RemoteConfig: NEW :: BOOSTER_FREE_SUPERSHIELD = " + Consts.BOOSTER_FREE_SUPERSHIELD)
                }
            }
            "BOOSTER_INGAME_BONUSES_AVAILABLE" -> {
                value_to_Bool(value)?.let { it ->
                    Consts.BOOSTER_INGAME_BONUSES_AVAILABLE = it
                    println("#RemoteConfig: NEW :: BOOSTER_INGAME_BONUSES_AVAILABLE = " + Consts.BOOSTER_INGAME_BONUSES_AVAILABLE)
                }
            }
            "BOOSTER_SHUFFLE_PUSH_IS_LOCKED" -> {
                value_to_Bool(value)?.let { it ->
                    Consts.BOOSTER_SHUFFLE_PUSH_IS_LOCKED = it
                    println("#RemoteConfig: NEW :: BOOSTER_SHUFFLE_PUSH_IS_LOCKED = " + Consts.BOOSTER_SHUFFLE_PUSH_IS_LOCKED)
                }
            }
            "BOOSTER_SUPERSHIELD_DURATION" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BOOSTER_SUPERSHIELD_DURATION = it
                    println("#RemoteConfig: NEW :: BOOSTER_SUPERSHIELD_DURATION = " + Consts.BOOSTER_SUPERSHIELD_DURATION)
                }
            }
            "BOOSTER_SUPERSHIELD_PET_RADIUS_F" -> {
                // Read through the same asDouble path as the other _F keys; an integer string like
                // "2" becomes 2.0f.
                value_to_CGFloat(value)?.let { it ->
                    Consts.BOOSTER_SUPERSHIELD_PET_RADIUS_F = it
                    println("#RemoteConfig: NEW :: BOOSTER_SUPERSHIELD_PET_RADIUS_F = " + Consts.BOOSTER_SUPERSHIELD_PET_RADIUS_F)
                }
            }

            // BONUS
            "BONUS_PEPPER_COMPLETE_CHANCE_A" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.BONUS_PEPPER_COMPLETE_CHANCE_A = it
                    println("#RemoteConfig: NEW :: BONUS_PEPPER_COMPLETE_CHANCE_A = " + Consts.BONUS_PEPPER_COMPLETE_CHANCE_A)
                }
            }
            "BONUS_PEPPER_COMPLETE_CHANCE_F" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.BONUS_PEPPER_COMPLETE_CHANCE_F = it
                    println("#RemoteConfig: NEW :: BONUS_PEPPER_COMPLETE_CHANCE_F = " + Consts.BONUS_PEPPER_COMPLETE_CHANCE_F)
                }
            }
            "BONUS_SLOWMO_FIX_F" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.BONUS_SLOWMO_FIX_F = it
                    println("#RemoteConfig: NEW :: BONUS_SLOWMO_FIX_F = " + Consts.BONUS_SLOWMO_FIX_F)
                }
            }
            "BONUS_TIMED_ENE_DURATION" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BONUS_TIMED_ENE_DURATION = it
                    println("#RemoteConfig: NEW :: BONUS_TIMED_ENE_DURATION = " + Consts.BONUS_TIMED_ENE_DURATION)
                }
            }
            "BONUS_TIMED_ENE_SPEED_F" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.BONUS_TIMED_ENE_SPEED_F = it
                    println("#RemoteConfig: NEW :: BONUS_TIMED_ENE_SPEED_F = " + Consts.BONUS_TIMED_ENE_SPEED_F)
                }
            }
            "BONUS_TIMED_PET_DURATION" -> {
                value_to_Int(value)?.let { it ->
                    Consts.BONUS_TIMED_PET_DURATION = it
                    println("#RemoteConfig: NEW :: BONUS_TIMED_PET_DURATION = " + Consts.BONUS_TIMED_PET_DURATION)
                }
            }
            "BONUS_TIMED_PET_SPEED_F" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.BONUS_TIMED_PET_SPEED_F = it
                    println("#RemoteConfig: NEW :: BONUS_TIMED_PET_SPEED_F = " + Consts.BONUS_TIMED_PET_SPEED_F)
                }
            }

            // COINS
            "COINS_BONUS_CONNECTED_FB" -> {
                value_to_Int(value)?.let { it ->
                    Consts.COINS_BONUS_CONNECTED_FB = it
                    println("#RemoteConfig: NEW :: COINS_BONUS_CONNECTED_FB = " + Consts.COINS_BONUS_CONNECTED_FB)
                }
            }
            "COINS_BONUS_NEW_FRIEND" -> {
                value_to_Int(value)?.let { it ->
                    Consts.COINS_BONUS_NEW_FRIEND = it
                    println("#RemoteConfig: NEW :: COINS_BONUS_NEW_FRIEND = " + Consts.COINS_BONUS_NEW_FRIEND)
                }
            }
            "COINS_BONUS_VIDEO_REWARD" -> {
                value_to_Int(value)?.let { it ->
                    Consts.COINS_BONUS_VIDEO_REWARD = it
                    println("#RemoteConfig: NEW :: COINS_BONUS_VIDEO_REWARD = " + Consts.COINS_BONUS_VIDEO_REWARD)
                }
            }
            "COINS_COMBO_FAST_F" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.COINS_COMBO_FAST_F = it
                    println("#RemoteConfig: NEW :: COINS_COMBO_FAST_F = " + Consts.COINS_COMBO_FAST_F)
                }
            }
            "COINS_COMBO_LONG_F" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.COINS_COMBO_LONG_F = it
                    println("#RemoteConfig: NEW :: COINS_COMBO_LONG_F = " + Consts.COINS_COMBO_LONG_F)
                }
            }
            "COINS_COMBO_LONG_MAX" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.COINS_COMBO_LONG_MAX = it
                    println("#RemoteConfig: NEW :: COINS_COMBO_LONG_MAX = " + Consts.COINS_COMBO_LONG_MAX)
                }
            }
            "COINS_PRESENT_AMOUNT" -> {
                value_to_Int(value)?.let { it ->
                    Consts.COINS_PRESENT_AMOUNT = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_AMOUNT = " + Consts.COINS_PRESENT_AMOUNT)
                }
            }
            "COINS_PRESENT_POSITION_0" -> {
                // The entry at index 0 of COINS_PRESENT_POSITION gets a freshly parsed map that
                // replaces the previous one; other indices are untouched. The log prints the whole
                // collection, not just this entry.
                value_to_dictIntInt(value)?.let { it ->
                    Consts.COINS_PRESENT_POSITION[0] = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_POSITION_0 = " + Consts.COINS_PRESENT_POSITION)
                }
            }
            "COINS_PRESENT_POSITION_1" -> {
                value_to_dictIntInt(value)?.let { it ->
                    Consts.COINS_PRESENT_POSITION[1] = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_POSITION_1 = " + Consts.COINS_PRESENT_POSITION)
                }
            }
            "COINS_PRESENT_POSITION_2" -> {
                value_to_dictIntInt(value)?.let { it ->
                    Consts.COINS_PRESENT_POSITION[2] = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_POSITION_2 = " + Consts.COINS_PRESENT_POSITION)
                }
            }
            "COINS_PRESENT_POSITION_1000" -> {
                // Entry 1000 is set the same way as 0, 1 and 2: the parsed map replaces whatever
                // was stored at 1000.
                value_to_dictIntInt(value)?.let { it ->
                    Consts.COINS_PRESENT_POSITION[1000] = it
                    println("#RemoteConfig: NEW :: COINS_PRESENT_POSITION_1000 = " + Consts.COINS_PRESENT_POSITION)
                }
            }
            "COINS_SHOP" -> {
                // COINS_SHOP is merged, not replaced. Each remote pair overwrites or adds one
                // entry, and entries absent from the remote value keep their current numbers;
                // "a:100" changes only a. The !! lookup finds a value because every key read comes
                // from map.keys.
                value_to_dictStringInt(value)?.let { map ->
                    map.keys.forEach { Consts.COINS_SHOP.put(it, map[it]!!) }
                    println("#RemoteConfig: NEW :: COINS_SHOP = " + Consts.COINS_SHOP)
                }
            }
            "COINS_SHOP_ATTENTION_ITEMS" -> {
                // The attention set is replaced as a whole. Nothing is trimmed, so "a, b" yields
                // the items "a" and " b".
                value_to_setString(value)?.let { it ->
                    Consts.COINS_SHOP_ATTENTION_ITEMS = it
                    println("#RemoteConfig: NEW :: COINS_SHOP_ATTENTION_ITEMS = " + Consts.COINS_SHOP_ATTENTION_ITEMS)
                }
            }
            "COINS_TILE_F" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.COINS_TILE_F = it
                    println("#RemoteConfig: NEW :: COINS_TILE_F = " + Consts.COINS_TILE_F)
                }
            }
            "COINS_UPGRADE_F" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.COINS_UPGRADE_F = it
                    println("#RemoteConfig: NEW :: COINS_UPGRADE_F = " + Consts.COINS_UPGRADE_F)
                }
            }

            // COMBO
            "COMBO_FAST_BONUSDROP" -> {
                // The array is replaced wholesale: "0.1,0.2,0.5" becomes a three-element
                // FloatArray. A single bad item, as in "0.1,x", rejects the whole value, and the
                // old array stays.
                value_to_arrCGFloat(value)?.let { it -> Consts.COMBO_FAST_BONUSDROP = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_BONUSDROP = " + Consts.COMBO_FAST_BONUSDROP)
                }
            }
            "COMBO_FAST_BONUSDROP_REPLAY_MAX_ID" -> {
                value_to_Int(value)?.let { it ->
                    Consts.COMBO_FAST_BONUSDROP_REPLAY_MAX_ID = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_BONUSDROP_REPLAY_MAX_ID = " + Consts.COMBO_FAST_BONUSDROP_REPLAY_MAX_ID)
                }
            }
            "COMBO_FAST_COOLDOWN" -> {
                // No converted number is range-checked anywhere in this class; zero or negative
                // values are stored exactly as received.
                value_to_CGFloat(value)?.let { it ->
                    Consts.COMBO_FAST_COOLDOWN = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_COOLDOWN = " + Consts.COMBO_FAST_COOLDOWN)
                }
            }
            "COMBO_FAST_MINLEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.COMBO_FAST_MINLEVEL = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_MINLEVEL = " + Consts.COMBO_FAST_MINLEVEL)
                }
            }
            "COMBO_FAST_SPEEDBONUS" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.COMBO_FAST_SPEEDBONUS = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_SPEEDBONUS = " + Consts.COMBO_FAST_SPEEDBONUS)
                }
            }
            "COMBO_FAST_STARTAT" -> {
                value_to_Int(value)?.let { it ->
                    Consts.COMBO_FAST_STARTAT = it
                    println("#RemoteConfig: NEW :: COMBO_FAST_STARTAT = " + Consts.COMBO_FAST_STARTAT)
                }
            }
            "COMBO_LONG_MINLEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.COMBO_LONG_MINLEVEL = it
                    println("#RemoteConfig: NEW :: COMBO_LONG_MINLEVEL = " + Consts.COMBO_LONG_MINLEVEL)
                }
            }

            // DAILY REWARD
            "DAILY_REWARD" -> {
                // DAILY_REWARD is merged by integer key: "1:50,2:75" updates entries 1 and 2 and
                // leaves any other entries as they were.
                value_to_dictIntInt(value)?.let { map ->
                    map.keys.forEach { Consts.DAILY_REWARD[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: DAILY_REWARD = " + Consts.DAILY_REWARD)
                }
            }
            "DAILY_REWARD_FIRSTRUN_MINLEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.DAILY_REWARD_FIRSTRUN_MINLEVEL = it
                    println("#RemoteConfig: NEW :: DAILY_REWARD_FIRSTRUN_MINLEVEL = " + Consts.DAILY_REWARD_FIRSTRUN_MINLEVEL)
                }
            }

            // DYNAMIC SPEED
            "DYNAMIC_SPEED_FACTOR_FAILS_IGNORE" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.DYNAMIC_SPEED_FACTOR_FAILS_IGNORE = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_FACTOR_FAILS_IGNORE = " + Consts.DYNAMIC_SPEED_FACTOR_FAILS_IGNORE)
                }
            }
            "DYNAMIC_SPEED_FACTOR_FAIL_MIN" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.DYNAMIC_SPEED_FACTOR_FAIL_MIN = it;
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_FACTOR_FAIL_MIN = " + Consts.DYNAMIC_SPEED_FACTOR_FAIL_MIN)
                }
            }
            "DYNAMIC_SPEED_FACTOR_FAIL_SHIFT" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.DYNAMIC_SPEED_FACTOR_FAIL_SHIFT = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_FACTOR_FAIL_SHIFT = " + Consts.DYNAMIC_SPEED_FACTOR_FAIL_SHIFT)
                }
            }
            "DYNAMIC_SPEED_MAX_LEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.DYNAMIC_SPEED_MAX_LEVEL = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_MAX_LEVEL = " + Consts.DYNAMIC_SPEED_MAX_LEVEL)
                }
            }
            "DYNAMIC_SPEED_M_AVAILABLE" -> {
                value_to_Bool(value)?.let { it ->
                    Consts.DYNAMIC_SPEED_M_AVAILABLE = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_M_AVAILABLE = " + Consts.DYNAMIC_SPEED_M_AVAILABLE)
                }
            }
            "DYNAMIC_SPEED_M_DELTA_POWER" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.DYNAMIC_SPEED_M_DELTA_POWER = it
                    println("#RemoteConfig: NEW :: DYNAMIC_SPEED_M_DELTA_POWER = " + Consts.DYNAMIC_SPEED_M_DELTA_POWER)
                }
            }

            // GA_TEST
            "GA_TEST_DIMENSION_1" -> {
                // The dimension value goes to statistic as a raw string, with no conversion or
                // validation, and nothing is stored in Consts. The slot number 1 to 3 is fixed by
                // the key.
                statistic.setGameAnalyticsCustomDimension(1, value.asString());
                println("#RemoteConfig: NEW :: GA_TEST_DIMENSION_1 = " + value.asString())
            }
            "GA_TEST_DIMENSION_2" -> {
                statistic.setGameAnalyticsCustomDimension(2, value.asString());
                println("#RemoteConfig: NEW :: GA_TEST_DIMENSION_2 = " + value.asString())
            }
            "GA_TEST_DIMENSION_3" -> {
                statistic.setGameAnalyticsCustomDimension(3, value.asString());
                println("#RemoteConfig: NEW :: GA_TEST_DIMENSION_3 = " + value.asString())
            }

            // INTERVAL INCOME
            "INTERVAL_INCOME_IDLE_SEC" -> {
                // Written as an assignment with an elvis fallback rather than let. The field is
                // reassigned and the log prints on every pass, even when the field keeps its old
                // value.
                Consts.INTERVAL_INCOME_IDLE_SEC = value_to_Int(value) ?: Consts.INTERVAL_INCOME_IDLE_SEC
                println("#RemoteConfig: NEW :: INTERVAL_INCOME_IDLE_SEC = " + Consts.INTERVAL_INCOME_IDLE_SEC)
            }
            "INTERVAL_INCOME_PERIOD_MS" -> {
                Consts.INTERVAL_INCOME_PERIOD_MS = value_to_Int(value) ?: Consts.INTERVAL_INCOME_PERIOD_MS
                println("#RemoteConfig: NEW :: INTERVAL_INCOME_PERIOD_MS = " + Consts.INTERVAL_INCOME_PERIOD_MS)
            }
            "INTERVAL_INCOME_VALUE" -> {
                Consts.INTERVAL_INCOME_VALUE = value_to_Int(value) ?: Consts.INTERVAL_INCOME_VALUE
                println("#RemoteConfig: NEW :: INTERVAL_INCOME_VALUE = " + Consts.INTERVAL_INCOME_VALUE)
            }

            // LEVELS
            "LEVEL_FIX_LENGTH_0" -> {
                // Merges into the map at LEVEL_FIX_LENGTH[0]. An empty LinkedHashMap is created
                // there on first use; the null check runs for every key but creates the map only
                // once. For "3:12,7:20", entries 3 and 7 are set and other entries stay.
                value_to_dictIntInt(value)?.let { map ->
                    map.keys.forEach { if (Consts.LEVEL_FIX_LENGTH[0] == null) Consts.LEVEL_FIX_LENGTH[0] = LinkedHashMap(); (Consts.LEVEL_FIX_LENGTH[0]!!)[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_LENGTH_0 = " + Consts.LEVEL_FIX_LENGTH)
                }
            }
            "LEVEL_FIX_LENGTH_1" -> {
                value_to_dictIntInt(value)?.let { map ->
                    map.keys.forEach { if (Consts.LEVEL_FIX_LENGTH[1] == null) Consts.LEVEL_FIX_LENGTH[1] = LinkedHashMap(); (Consts.LEVEL_FIX_LENGTH[1]!!)[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_LENGTH_1 = " + Consts.LEVEL_FIX_LENGTH)
                }
            }
            "LEVEL_FIX_LENGTH_2" -> {
                value_to_dictIntInt(value)?.let { map ->
                    map.keys.forEach { if (Consts.LEVEL_FIX_LENGTH[2] == null) Consts.LEVEL_FIX_LENGTH[2] = LinkedHashMap(); (Consts.LEVEL_FIX_LENGTH[2]!!)[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_LENGTH_2 = " + Consts.LEVEL_FIX_LENGTH)
                }
            }
            "LEVEL_FIX_SPEED_0" -> {
                // The same merge as the length maps, but with Float values: "4:1.25" sets entry 4
                // of index 0 to 1.25f.
                value_to_dictIntCGFloat(value)?.let { map ->
                    map.keys.forEach { if (Consts.LEVEL_FIX_SPEED[0] == null) Consts.LEVEL_FIX_SPEED[0] = LinkedHashMap(); (Consts.LEVEL_FIX_SPEED[0]!!)[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_SPEED_0 = " + Consts.LEVEL_FIX_SPEED)
                }
            }
            "LEVEL_FIX_SPEED_1" -> {
                value_to_dictIntCGFloat(value)?.let { map ->
                    map.keys.forEach { if (Consts.LEVEL_FIX_SPEED[1] == null) Consts.LEVEL_FIX_SPEED[1] = LinkedHashMap(); (Consts.LEVEL_FIX_SPEED[1]!!)[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_SPEED_1 = " + Consts.LEVEL_FIX_SPEED)
                }
            }
            "LEVEL_FIX_SPEED_2" -> {
                value_to_dictIntCGFloat(value)?.let { map ->
                    map.keys.forEach { if (Consts.LEVEL_FIX_SPEED[2] == null) Consts.LEVEL_FIX_SPEED[2] = LinkedHashMap(); (Consts.LEVEL_FIX_SPEED[2]!!)[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: LEVEL_FIX_SPEED_2 = " + Consts.LEVEL_FIX_SPEED)
                }
            }
            "LEVEL_VERSION_0" -> {
                // Version entries merge the same way. A remote value can add or overwrite entries
                // here but cannot remove one.
                value_to_dictIntInt(value)?.let { map ->
                    map.keys.forEach { if (Consts.LEVEL_VERSION[0] == null) Consts.LEVEL_VERSION[0] = LinkedHashMap(); (Consts.LEVEL_VERSION[0]!!)[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: LEVEL_VERSION_0 = " + Consts.LEVEL_VERSION)
                }
            }
            "LEVEL_VERSION_1" -> {
                value_to_dictIntInt(value)?.let { map ->
                    map.keys.forEach { if (Consts.LEVEL_VERSION[1] == null) Consts.LEVEL_VERSION[1] = LinkedHashMap(); (Consts.LEVEL_VERSION[1]!!)[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: LEVEL_VERSION_1 = " + Consts.LEVEL_VERSION)
                }
            }
            "LEVEL_VERSION_2" -> {
                value_to_dictIntInt(value)?.let { map ->
                    map.keys.forEach { if (Consts.LEVEL_VERSION[2] == null) Consts.LEVEL_VERSION[2] = LinkedHashMap(); (Consts.LEVEL_VERSION[2]!!)[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: LEVEL_VERSION_2 = " + Consts.LEVEL_VERSION)
                }
            }
            "LEVEL_WITHOUT_EFFECT_0" -> {
                // The set is created when absent so the union below has something to merge with.
                value_to_setInt(value)?.let { it ->
                    if (Consts.LEVEL_WITHOUT_EFFECT[0] == null) Consts.LEVEL_WITHOUT_EFFECT[0] = mutableSetOf()
                    // Union only adds: the stored set becomes the remote numbers plus the old
                    // ones. With {2, 5} stored and "5,9" received, the result is {5, 9, 2},
                    // because union starts from the remote set. No remote value can drop a number
                    // from this set.
                    Consts.LEVEL_WITHOUT_EFFECT.put(0, it.union(Consts.LEVEL_WITHOUT_EFFECT[0]!!).toMutableSet())
                    println("#RemoteConfig: NEW :: LEVEL_WITHOUT_EFFECT_0 = " + Consts.LEVEL_WITHOUT_EFFECT)
                }
            }
            "LEVEL_WITHOUT_EFFECT_1" -> {
                value_to_setInt(value)?.let { it ->
                    if (Consts.LEVEL_WITHOUT_EFFECT[1] == null) Consts.LEVEL_WITHOUT_EFFECT[1] = mutableSetOf()
                    Consts.LEVEL_WITHOUT_EFFECT.put(1, it.union(Consts.LEVEL_WITHOUT_EFFECT[1]!!).toMutableSet())
                    println("#RemoteConfig: NEW :: LEVEL_WITHOUT_EFFECT_1 = " + Consts.LEVEL_WITHOUT_EFFECT)
                }
            }
            "LEVEL_WITHOUT_EFFECT_2" -> {
                value_to_setInt(value)?.let { it ->
                    if (Consts.LEVEL_WITHOUT_EFFECT[2] == null) Consts.LEVEL_WITHOUT_EFFECT[2] = mutableSetOf()
                    Consts.LEVEL_WITHOUT_EFFECT.put(2, it.union(Consts.LEVEL_WITHOUT_EFFECT[2]!!).toMutableSet())
                    println("#RemoteConfig: NEW :: LEVEL_WITHOUT_EFFECT_2 = " + Consts.LEVEL_WITHOUT_EFFECT)
                }
            }
            "LEVEL_WITHOUT_EFFECT_1000" -> {
                // Index 1000 follows the same union rule as 0, 1 and 2.
                value_to_setInt(value)?.let { it ->
                    if (Consts.LEVEL_WITHOUT_EFFECT[1000] == null) Consts.LEVEL_WITHOUT_EFFECT[1000] = mutableSetOf()
                    Consts.LEVEL_WITHOUT_EFFECT.put(1000, it.union(Consts.LEVEL_WITHOUT_EFFECT[1000]!!).toMutableSet())
                    println("#RemoteConfig: NEW :: LEVEL_WITHOUT_EFFECT_1000 = " + Consts.LEVEL_WITHOUT_EFFECT)
                }
            }

            // MISC
            "NOTIFICATIONS_MIN_LEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.NOTIFICATIONS_MIN_LEVEL = it
                    println("#RemoteConfig: NEW :: NOTIFICATIONS_MIN_LEVEL = " + Consts.NOTIFICATIONS_MIN_LEVEL)
                }
            }
            "NOTIFICATION_REMOTE_DL" -> {
                // Unlike LEVEL_WITHOUT_EFFECT, this set is replaced, so "1,3" leaves exactly {1,
                // 3}. Duplicates collapse: "2,2" gives {2}.
                value_to_setInt(value)?.let { it ->
                    Consts.NOTIFICATION_REMOTE_DL = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_REMOTE_DL = " + Consts.NOTIFICATION_REMOTE_DL)
                }
            }
            "NOTIFICATION_DAY1" -> {
                value_to_Int(value)?.let { it ->
                    Consts.NOTIFICATION_DAY1 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY1 = " + Consts.NOTIFICATION_DAY1)
                }
            }
            "NOTIFICATION_DAY2" -> {
                value_to_Int(value)?.let { it ->
                    Consts.NOTIFICATION_DAY2 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY2 = " + Consts.NOTIFICATION_DAY2)
                }
            }
            "NOTIFICATION_DAY3" -> {
                value_to_Int(value)?.let { it ->
                    Consts.NOTIFICATION_DAY3 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY3 = " + Consts.NOTIFICATION_DAY3)
                }
            }
            "NOTIFICATION_DAY4" -> {
                value_to_Int(value)?.let { it ->
                    Consts.NOTIFICATION_DAY4 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY4 = " + Consts.NOTIFICATION_DAY4)
                }
            }
            "NOTIFICATION_DAY5" -> {
                value_to_Int(value)?.let { it ->
                    Consts.NOTIFICATION_DAY5 = it
                    println("#RemoteConfig: NEW :: NOTIFICATION_DAY5 = " + Consts.NOTIFICATION_DAY5)
                }
            }
            "RATE_LEVELS" -> {
                // RATE_LEVELS is replaced the same way. A single non-numeric or empty item, as in
                // "5,,10", makes the converter return null, and the old set is kept.
                value_to_setInt(value)?.let { it ->
                    Consts.RATE_LEVELS = it
                    println("#RemoteConfig: NEW :: RATE_LEVELS = " + Consts.RATE_LEVELS)
                }
            }
            "SHOP_DARK_VERSION" -> {
                // The assignment and the log share one line but behave like the other YES/NO
                // branches.
                value_to_Bool(value)?.let { it -> Consts.SHOP_DARK_VERSION = it;                     println("#RemoteConfig: NEW :: SHOP_DARK_VERSION = " + Consts.SHOP_DARK_VERSION)
                }
            }
            "TEST_GROUP_ID" -> {
                // The raw string goes to statistic unchanged and is not kept anywhere in this
                // class.
                statistic.pushFirTestGroupId(value.asString());
                println("#RemoteConfig: NEW :: TEST_GROUP_ID = " + value.asString())
            }
            "TILE_BADGE_MAX" -> {
                value_to_Int(value)?.let { it ->
                    Consts.TILE_BADGE_MAX = it
                    println("#RemoteConfig: NEW :: TILE_BADGE_MAX = " + Consts.TILE_BADGE_MAX)
                }
            }

            // SHUFFLES
            "SHUFFLES_SPEED_IMPACT_MIN" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.SHUFFLES_SPEED_IMPACT_MIN = it
                    println("#RemoteConfig: NEW :: SHUFFLES_SPEED_IMPACT_MIN = " + Consts.SHUFFLES_SPEED_IMPACT_MIN)
                }
            }
            "SHUFFLES_SPEED_IMPACT_SHIFT" -> {
                value_to_CGFloat(value)?.let { it -> Consts.SHUFFLES_SPEED_IMPACT_SHIFT = it
                    println("#RemoteConfig: NEW :: SHUFFLES_SPEED_IMPACT_SHIFT = " + Consts.SHUFFLES_SPEED_IMPACT_SHIFT)
                }
            }
            "SHUFFLES_STYLE_IGNORE_MAX" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.SHUFFLES_STYLE_IGNORE_MAX = it
                    println("#RemoteConfig: NEW :: SHUFFLES_STYLE_IGNORE_MAX = " + Consts.SHUFFLES_STYLE_IGNORE_MAX)
                }
            }
            "SHUFFLES_STYLE_IGNORE_MIN" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.SHUFFLES_STYLE_IGNORE_MIN = it
                    println("#RemoteConfig: NEW :: SHUFFLES_STYLE_IGNORE_MIN = " + Consts.SHUFFLES_STYLE_IGNORE_MIN)
                }
            }
            "SHUFFLES_STYLE_IGNORE_SHIFT" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.SHUFFLES_STYLE_IGNORE_SHIFT = it
                    println("#RemoteConfig: NEW :: SHUFFLES_STYLE_IGNORE_SHIFT = " + Consts.SHUFFLES_STYLE_IGNORE_SHIFT)
                }
            }
            "SHUFFLE_FIRST_SPEED_F" -> {
                value_to_CGFloat(value)?.let { it -> Consts.SHUFFLE_FIRST_SPEED_F = it
                                    println("#RemoteConfig: NEW :: SHUFFLE_FIRST_SPEED_F = " + Consts.SHUFFLE_FIRST_SPEED_F)
                }
            }

            // TUTOR
            "TUTOR_POPUP_BONUS_TIME" -> {
                value_to_Int(value)?.let { it ->
                    Consts.TUTOR_POPUP_BONUS_TIME = it
                    println("#RemoteConfig: NEW :: TUTOR_POPUP_BONUS_TIME = " + Consts.TUTOR_POPUP_BONUS_TIME)
                }
            }
            "TUTOR_POPUP_UPGRADE_TIME" -> {
                value_to_Int(value)?.let { it ->
                    Consts.TUTOR_POPUP_UPGRADE_TIME = it
                    println("#RemoteConfig: NEW :: TUTOR_POPUP_UPGRADE_TIME = " + Consts.TUTOR_POPUP_UPGRADE_TIME)
                }
            }

            // UNLOCKS
            "UNLOCKS_PETSKIN_BONUS_CHANCE" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.UNLOCKS_PETSKIN_BONUS_CHANCE = it
                    println("#RemoteConfig: NEW :: UNLOCKS_PETSKIN_BONUS_CHANCE = " + Consts.UNLOCKS_PETSKIN_BONUS_CHANCE)
                }
            }
            "UNLOCKS_PETSKIN_BONUS_LEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.UNLOCKS_PETSKIN_BONUS_LEVEL = it
                    println("#RemoteConfig: NEW :: UNLOCKS_PETSKIN_BONUS_LEVEL = " + Consts.UNLOCKS_PETSKIN_BONUS_LEVEL)
                }
            }
            "UNLOCKS_VIDEOADS_BONUS_CHANCE" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE = it
                    println("#RemoteConfig: NEW :: UNLOCKS_VIDEOADS_BONUS_CHANCE = " + Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE)
                }
            }
            "UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F" -> {
                value_to_CGFloat(value)?.let { it ->
                    Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F = it
                    println("#RemoteConfig: NEW :: UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F = " + Consts.UNLOCKS_VIDEOADS_BONUS_CHANCE_NOADS_F)
                }
            }
            "UNLOCKS_VIDEOADS_BONUS_LEVEL" -> {
                value_to_Int(value)?.let { it ->
                    Consts.UNLOCKS_VIDEOADS_BONUS_LEVEL = it
                    println("#RemoteConfig: NEW :: UNLOCKS_VIDEOADS_BONUS_LEVEL = " + Consts.UNLOCKS_VIDEOADS_BONUS_LEVEL)
                }
            }

            // UPGRADES
            "UPGRADE_REWARD_L" -> {
                value_to_Int(value)?.let { it ->
                    Consts.UPGRADE_REWARD_L = it
                    println("#RemoteConfig: NEW :: UPGRADE_REWARD_L = " + Consts.UPGRADE_REWARD_L)
                }
            }
            "UPGRADE_REWARD_M" -> {
                value_to_Int(value)?.let { it ->
                    Consts.UPGRADE_REWARD_M = it
                    println("#RemoteConfig: NEW :: UPGRADE_REWARD_M = " + Consts.UPGRADE_REWARD_M)
                }
            }
            "UPGRADE_REWARD_S" -> {
                value_to_Int(value)?.let { it ->
                    Consts.UPGRADE_REWARD_S = it
                    println("#RemoteConfig: NEW :: UPGRADE_REWARD_S = " + Consts.UPGRADE_REWARD_S)
                }
            }
            "VISUAL_SKINCHANGE_SINGLE_PET_FAIL" -> {
                value_to_Bool(value)?.let { it ->
                    Consts.VISUAL_SKINCHANGE_SINGLE_PET_FAIL = it
                    println("#RemoteConfig: NEW :: VISUAL_SKINCHANGE_SINGLE_PET_FAIL = " + Consts.VISUAL_SKINCHANGE_SINGLE_PET_FAIL)
                }
            }
            "VISUAL_SKINCHANGE_SINGLE_PET_LEVEL" -> {
                value_to_Bool(value)?.let { it ->
                    Consts.VISUAL_SKINCHANGE_SINGLE_PET_LEVEL = it
                    println("#RemoteConfig: NEW :: VISUAL_SKINCHANGE_SINGLE_PET_LEVEL = " + Consts.VISUAL_SKINCHANGE_SINGLE_PET_LEVEL)
                }
            }

            // WHATS_NEW
            "WHATS_NEW_MIN_LEVEL" -> {
                // The same elvis form as the interval income keys: the field is reassigned and
                // logged on every pass.
                Consts.WHATS_NEW_MIN_LEVEL = value_to_Int(value) ?: Consts.WHATS_NEW_MIN_LEVEL
                println("#RemoteConfig: NEW :: WHATS_NEW_MIN_LEVEL = " + Consts.WHATS_NEW_MIN_LEVEL)
            }

            // BALANCE
            "BALANCE_WITH_SLOWMO_UPGRADES" -> {
                value_to_Bool(value)?.let { it ->Consts.BALANCE_WITH_SLOWMO_UPGRADES = it
                    println("#RemoteConfig: NEW :: BALANCE_WITH_SLOWMO_UPGRADES = " + Consts.BALANCE_WITH_SLOWMO_UPGRADES)
                }
            }

            // WORLDS
            "WORLDS_UNLOCK_COSTS" -> {
                // World unlock costs merge by integer key, like DAILY_REWARD: "2:500" changes only
                // entry 2.
                value_to_dictIntInt(value)?.let { map ->
                    map.keys.forEach { Consts.WORLDS_UNLOCK_COSTS[it] = map[it]!! }
                    println("#RemoteConfig: NEW :: WORLDS_UNLOCK_COSTS = " + Consts.WORLDS_UNLOCK_COSTS)
                }
            }

            // NOT FOUND
            else -> println("#RemoteConfig: MISSED VALUE SETUP FOR KEY = " + key)
        }

    }

    // CONVERTERS
    fun string_to_CGFloat(s: String): Float? {
        s.toDoubleOrNull()?.let { it ->
            return it.toFloat()
        }

        return null
    }

    /**
     * Returns null for anything toIntOrNull rejects, including spaces, decimals like "2.5" and
     * numbers outside the Int range such as "3000000000". Unlike value_to_Int, it never truncates.
     */
    fun string_to_Int(s: String): Int? {
        s.toIntOrNull()?.let { it ->
            return it
        }

        return null
    }

    // Comma separated list; null if any item is empty
    fun string_to_arr(line: String): List<String>? {
        var arr: List<String>?
        arr = line.split(",")
        if (arr!!.size == 0)
            return null

        // An empty line splits into a single empty item, which this loop rejects, so "" returns
        // null. "1,,2" and the trailing comma in "1,2," also return null. Items are not trimmed,
        // so "1, 2" passes here with " 2", and the caller's parser decides what to do with it.
        arr!!.forEach {
            if (it == "")
                return null
        }

        return arr
    }

    // "key:value,key:value"; null if any pair is malformed
    fun string_to_dict(line: String): Map<String, String>? {
        // A null list from string_to_arr, for example for "a:1,,b:2", makes this return null too.
        string_to_arr(line)?.let { it ->
            var v = mutableMapOf<String, String>()
            it!!.forEach {
                var dv = it.split(":")
                // Each item needs exactly one colon with text on both sides: "a:1" is kept, while
                // "a", "a:" and "a:1:2" each make the whole result null.
                if (dv.size != 2 || dv[0] == "" || dv[1] == "")
                    return null
                // A repeated key overwrites the earlier pair, so "a:1,a:2" yields a=2.
                // mutableMapOf keeps keys in the order they were first inserted.
                v[dv[0]] = dv[1]
            }
            return v
        }

        return null
    }

    fun string_to_setString(line: String): Set<String>? {
        // Unlike string_to_arr, empty items are kept as elements, so "a,,b" gives three elements.
        // Duplicates collapse into one element because the result is a set.
        line.split(",")!!.let { it ->
            var a = it
            if (a.size > 0) {
                var v = mutableSetOf<String>()
                a!!.forEach { v.add(it) }
                return v
            }
        }

        return null
    }

    // VALUE CONVERTERS

    fun value_to_Bool(value: FirebaseRemoteConfigValue): Boolean? {
        // Compares the exact string, so case and surrounding spaces matter.
        val sv = value.asString()

        if (sv == "YES")
            return true;
        else if (sv == "NO")
            return false;

        // null means unrecognised, and every caller treats it as "keep the current flag".
        return null
    }

    fun value_to_CGFloat(value: FirebaseRemoteConfigValue): Float? {
        // asDouble throws when the string cannot be read as a number. The call returns a Float or
        // throws, and fetchDone's per-key catch handles the throw.
        return value.asDouble().toFloat()
    }

    fun value_to_Int(value: FirebaseRemoteConfigValue): Int? {
        // The same pattern as value_to_CGFloat: asLong, then toInt narrowing.
        return value.asLong().toInt()
    }

    fun value_to_arrCGFloat(value: FirebaseRemoteConfigValue): FloatArray? {
        val sv = value.asString()
        // Every item must parse as a float. The first failure returns null from the whole function
        // through the elvis return, so no partial array is produced.
        string_to_arr(sv)?.let { it ->
            var v = mutableListOf<Float>()
            it.forEach {
                string_to_CGFloat(it)?.let { it ->
                    v.add(it)
                } ?: return null
            }

            // Element order follows the input: "1,0.5" gives [1.0, 0.5].
            return v.toFloatArray()
        }

        return null
    }

    fun value_to_dictIntCGFloat(value: FirebaseRemoteConfigValue): Map<Int, Float>? {
        val sv = value.asString()
        string_to_dict(sv)?.let { map ->
            var v = mutableMapOf<Int, Float>()
            map.keys.forEach {
                // Keys parse as Int and values as Float. "01:2" and "1:3" both map to key 1, and
                // the pair that comes later in the string map's order wins, giving 1=3.0.
                val kv = string_to_Int(it)
                val dv = string_to_CGFloat(map[it]!!)
                // One bad key or value, such as "x:1" or "1:y", voids the whole map.
                if (kv == null || dv == null)
                    return null
                v[kv] = dv
            }
            return v
        }

        return null
    }

    fun value_to_dictIntInt(value: FirebaseRemoteConfigValue): Map<Int, Int>? {
        val sv = value.asString()
        string_to_dict(sv)?.let { map ->
            var v = mutableMapOf<Int, Int>()
            map.keys.forEach {
                // Both sides parse as Int: "2:10,4:20" becomes {2=10, 4=20}.
                val kv = string_to_Int(it)
                val dv = string_to_Int(map[it]!!)
                if (kv == null || dv == null)
                    return null
                v[kv] = dv
            }
            return v
        }

        return null
    }

    fun value_to_dictStringInt(value: FirebaseRemoteConfigValue): Map<String, Int>? {
        val sv = value.asString()
        string_to_dict(sv)?.let { map ->
            var v = mutableMapOf<String, Int>()
            map.keys.forEach {
                // Only values are parsed; keys stay as strings exactly as written, spaces
                // included.
                val dv = string_to_Int(map[it]!!)
                if (dv == null)
                    return null
                v[it] = dv
            }
            return v
        }

        return null
    }

    fun value_to_setInt(value: FirebaseRemoteConfigValue): Set<Int>? {
        val sv = value.asString()
        string_to_arr(sv)?.let { it ->
            var v = mutableSetOf<Int>()
            it.forEach {
                // Items parse as Int and collect into a set, so "3,5,3" gives {3, 5}; one
                // non-integer item makes the result null.
                string_to_Int(it)?.let { it ->
                    v.add(it)
                } ?: return null
            }

            return v
        }

        return null
    }

    /**
     * Passes string_to_setString's result straight through, so empty items are kept here, unlike
     * the Int set converter.
     */
    fun value_to_setString(value: FirebaseRemoteConfigValue): Set<String>? {
        val sv = value.asString()
        string_to_setString(sv)?.let { it -> return it }
        return null
    }

}
