/*
 * Keeps the game's saved state in one libGDX Preferences store. Collections and other objects are
 * serialized with Kryo and stored as Base64 strings, while ints, floats, booleans and strings use
 * the typed Preferences setters. load pulls each value back into its owner, keeping the current
 * in-memory value whenever a key is missing or fails to decode; push writes every value and then
 * flushes through sync. Key names are Base64-encoded on every write, and on reads too unless the
 * stored app version is 0.1 or lower. The coin count is stored offset by a random number kept
 * under the key "__", so that key must be read before the coins in load and written before them in
 * push.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Base64Coder
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.KryoException
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet

import kotlin.math.max

/**
 * Only the companion object has members, so everything is reached as Saves.x and no instance is
 * ever needed.
 */
abstract class Saves {

    companion object {
        /**
         * When true, push wipes every stored value and writes nothing; outside code can read it
         * but not set it.
         */
        var need_clean = false
            private set
        /**
         * Offset added to the coin count before it is stored. It is 0 until load reads it from
         * "__", and push replaces it with a fresh random value each time.
         */
        private var secretInt = 0
        /**
         * Created when the companion is first touched, so Gdx.app must already be initialized by
         * then or this call fails.
         */
        var prefs: Preferences = Gdx.app.getPreferences("com.jalrerex.orbia")
            private set
        /**
         * One serialization buffer is shared by every object write: it starts at 65536 bytes, and
         * a max size of -1 lets Kryo grow it without limit. Each setObject call rewinds it to
         * position 0, so its contents only hold the most recent write.
         */
        private val output: Output = Output(16384 * 4, -1)
        private val keyCache = LinkedHashMap<String, String>()
        private val kryo: Kryo = Kryo()

        init {
            // With registration required, writing or reading any unregistered class throws.
            // setObject catches and logs that, and getObject falls back to the default, so any new
            // collection type saved here needs its own register call.
            kryo.setRegistrationRequired(true)
            kryo.register(ArrayList::class.java)
            kryo.register(HashMap::class.java)
            kryo.register(HashSet::class.java)
            kryo.register(LinkedHashMap::class.java)
            kryo.register(LinkedHashSet::class.java)
            // On the JVM, Kotlin's listOf with one element returns the Collections.singletonList
            // class. The secret offset and the coin count are both saved as one-element lists, so
            // this class must be registered.
            kryo.register(Collections.singletonList("").javaClass)
        }

        /**
         * Set to SYNC_FRAMES only by the String setter; sync puts it back to -1.
         */
        var sync_counter = -1

        private const val SYNC_FRAMES = 5

        // Keys are stored Base64-encoded; encoded forms are cached
        private fun getKey(key: String): String {
            var value_ = keyCache[key]
            if (value_ == null) {
                // toByteArray uses UTF-8. Each distinct key is encoded once and then served from
                // the cache, which is never cleared.
                value_ = String(Base64Coder.encode(key.toByteArray()))
                keyCache.put(key, value_)
            }
            return value_
        }

        // Saves of version 0.1 and older used plain keys
        private fun getLoadKey(key: String): String {
            // Saves of 0.1 and older used plain key names, so lookups skip the Base64 step for them.
            if (isSaveVersion01) return key
            return getKey(key)
        }

        val isSaveVersion01: Boolean
            get() {
                // Example: "0.1" parses to 0.1f and counts as an old save, while "0.2" does not; a
                // value such as "1.2.3" fails to parse, gives null and also counts as not old.
                val version = Vars.appVersion.toFloatOrNull()
                return version != null && version <= 0.1f
            }

        /**
         * clear removes every key, including the plain "Vars.appVersion" entry. The flush makes
         * the wipe persistent right away.
         */
        fun debugClearSaves() {
            prefs.clear()
            prefs.flush()
        }

        fun load() {
            if (logginLevel >= 2) println("Saves loading...")
            // Read under a plain key, and before any getObject call, because isSaveVersion01
            // depends on this value to choose how the remaining keys are looked up.
            Vars.appVersion = prefs.getString("Vars.appVersion", Vars.appVersion)
            // Must come before the getSecret call for the coins, which subtracts this offset. If
            // "__" is missing, the default list gives 0.
            secretInt = getObject(listOf(0), "__")[0]
            Popup_EmergencyShield.shownCounter = getObject(Popup_EmergencyShield.shownCounter, "Popup_EmergencyShield.shownCounter")
            adsController.disabled = getObject(adsController.disabled, "AdsController.disabled")
            adsController.day = getObject(adsController.day, "AdsController.day")
            adsController.interstitialTimeBonus_IAP = getObject(adsController.interstitialTimeBonus_IAP, "AdsController.interstitialTimeBonus_IAP_F")
            adsController.interstitialTimeBonus_RewardedVideo = getObject(adsController.interstitialTimeBonus_RewardedVideo, "AdsController.interstitialTimeBonus_RewardedVideo_F")
            Music.isOn = getObject(Music.isOn, "Music.isOn")
            Sounds.setOn(getObject(Sounds.isOn(), "Sounds.isOn"))
            facebookController.connect_time = getObject(facebookController.connect_time, "FacebookController.connect_time")
            FacebookNewPlayers.newFriends = getObject(FacebookNewPlayers.newFriends, "FacebookNewPlayers.newFriends")
            FacebookNewPlayers.oldFriends = getObject(FacebookNewPlayers.oldFriends, "FacebookNewPlayers.oldFriends")
            FacebookPlayer.local_load()
            Locals.setLanguageAt(getObject(Locals.CURRENT_LANG.toString(), "Vars.currentLang"), true)
            notificationsLocalController.available = getObject(notificationsLocalController.available, "NotificationsLocalController.available")
            notificationsLocalController.fireDate = getObject(notificationsLocalController.fireDate, "NotificationsLocalController.fireDate")
            notificationsRemoteController.userId = getObject(notificationsRemoteController.userId, "NotificationsRemoteController.userId")
            notificationsRemoteController.isRegistered = getObject(notificationsRemoteController.isRegistered, "NotificationsRemoteController.isRegistered")
            DailyRewardsController.last_run_day = getObject(DailyRewardsController.last_run_day, "DailyRewardsController.last_run_day")
            DailyRewardsController.days_in_sequence = getObject(DailyRewardsController.days_in_sequence, "DailyRewardsController.days_in_sequence")
            DailyRewardsController.last_premium_day = getObject(DailyRewardsController.last_premium_day, "DailyRewardsController.last_premium_day")
            RateController.rated = getObject(RateController.rated, "RateController.rated")
            RateController.waiting = getObject(RateController.waiting, "RateController.waiting")
            // Example: a stored [40250] with secretInt 40000 yields 250 coins. A save at 0.1 or
            // lower reads a plain int instead.
            CoinsController.Companion.loaded(getSecret(CoinsController.coins, "CoinsController.coins"))
            // Keeps whichever count is larger, so an in-memory value that is already higher than
            // the stored one is never lowered by loading.
            Vars.appOpenedTimes = max(Vars.appOpenedTimes, getObject(Vars.appOpenedTimes, "Vars.appOpenedTimes"))
            Vars.tutor_watched_bonus_counter = getObject(Vars.tutor_watched_bonus_counter, "Vars.tutor_watched_bonus_counter")
            Vars.tutor_watched_upgrade_counter = getObject(Vars.tutor_watched_upgrade_counter, "Vars.tutor_watched_upgrade_counter")
            Vars.map_seen_worlds = getObject(Vars.map_seen_worlds, "Vars.map_seen_worlds")
            Vars.world = getObject(Vars.world, "Vars.world")
            Vars.level = getObject(Vars.level, "Vars.level")
            // In presentation mode, entry 0 of the loaded level data is overwritten with 46 after
            // loading, so the stored value for it is ignored.
            if (Consts.Companion.PRESENTATION_MODE) Vars.level.put(0, 46)
            Vars.levelTile = getObject(Vars.levelTile, "Vars.levelTile")
            BonusesController.unlocked = getObject(BonusesController.unlocked, "BonusesController.unlocked")
            BoostersController.used_continue = getObject(BoostersController.used_continue, "BoostersController.used_continue")
            BoostersController.used_shuffle = getObject(BoostersController.used_shuffle, "BoostersController.used_shuffle")
            BoostersController.used_change_skin = getObject(BoostersController.used_change_skin, "BoostersController.used_change_skin")
            BoostersController.used_change_skin_color = getObject(BoostersController.used_change_skin_color, "BoostersController.used_change_skin_color")
            BoostersController.used_supershield = getObject(BoostersController.used_supershield, "BoostersController.used_supershield")
            BoostersController.first_shiffle_world = getObject(BoostersController.first_shiffle_world, "BoostersController.first_shiffle_world")
            BoostersController.first_fhiffle_level = getObject(BoostersController.first_fhiffle_level, "BoostersController.first_fhiffle_level")
            BoostersController.unlocked_continue = getObject(BoostersController.unlocked_continue, "BoostersController.unlocked_continue")
            BoostersController.unlocked_shuffle = getObject(BoostersController.unlocked_shuffle, "BoostersController.unlocked_shuffle")
            BoostersController.unlocked_supershield = getObject(BoostersController.unlocked_supershield, "BoostersController.unlocked_supershield")
            GameCenterController.Companion.ach_data = getObject(GameCenterController.Companion.ach_data, "GameCenterController.ach_data")
            gameCenter.needPushToConnect = getObject(gameCenter.needPushToConnect, "GC.needPushToConnect")
            Stats.dict = getObject(Stats.dict, "Stats.dict")
            LevelVersion.version_player = getObject(LevelVersion.version_player, "LevelVersion.version_player")
            statistic.boosterWasUsed = getObject(statistic.boosterWasUsed, "Statistic.boosterWasUsed")
            MarksController.SHOP_BADGE = getObject(MarksController.SHOP_BADGE, "MarksController.SHOP_BADGE")
            MarksController.MARK_UNLOCKED = getObject(MarksController.MARK_UNLOCKED, "MarksController.MARK_UNLOCKED")
            MarksController.MARK_CURRENT = getObject(MarksController.MARK_CURRENT, "MarksController.MARK_CURRENT")
            MarksController.VIDEOS_SEEN = getObject(MarksController.VIDEOS_SEEN, "MarksController.VIDEOS_SEEN")
            MarksController.PROMO_MARK_PUSH_USED = getObject(MarksController.PROMO_MARK_PUSH_USED, "MarksController.PROMO_MARK_PUSH_USED")
            MarksController.PROMO_MARK_PUSH_LAST_LEVEL = getObject(MarksController.PROMO_MARK_PUSH_LAST_LEVEL, "MarksController.PROMO_MARK_PUSH_LAST_LEVEL")
            DynamicSpeedController.M_w0_best_level_add = getObject(DynamicSpeedController.M_w0_best_level_add, "DynamicSpeedController.M_w0_best_level_add_F")
            statistic.continueWithPepperUsedCount = getObject(statistic.continueWithPepperUsedCount, "Statistic.continueWithPepperUsedCount")
            BoostersController.premium_daily_continue = getObject(BoostersController.premium_daily_continue, "BoostersController.premium_daily_continue")

            cookieStorage.load()
            if (logginLevel >= 2) println("Saves loaded")
        }

        fun push() {
            Vars.checkAppVersion()
            if (need_clean) {
                debugClearSaves()
                return
            }
            // Stored under a plain key, matching how load reads it before any other value.
            prefs.putString("Vars.appVersion", Vars.appVersion)
            // MathUtils.random with two ints includes both ends, so the offset falls in
            // 10000..1000000.
            secretInt = MathUtils.random(10000, 1000000)
            // Written before setSecret at 166 so that the stored offset and the shifted coin count
            // both use this same value.
            setObject(listOf(secretInt), "__")
            setObject(Popup_EmergencyShield.shownCounter, "Popup_EmergencyShield.shownCounter")
            // The disabled flag is persisted only when no subscription is on, so ads turned off
            // only by a subscription are stored as enabled.
            setObject(adsController.disabled && !Vars.anySubscriptionOn, "AdsController.disabled")
            setObject(adsController.day, "AdsController.day")
            setObject(adsController.interstitialTimeBonus_IAP, "AdsController.interstitialTimeBonus_IAP_F")
            setObject(adsController.interstitialTimeBonus_RewardedVideo, "AdsController.interstitialTimeBonus_RewardedVideo_F")
            setObject(Music.isOn, "Music.isOn")
            setObject(Sounds.isOn(), "Sounds.isOn")
            // An empty language is not written, so the last stored language stays in place.
            if (Locals.CURRENT_LANG != "") setObject(Locals.CURRENT_LANG, "Vars.currentLang")
            setObject(notificationsLocalController.available, "NotificationsLocalController.available")
            setObject(notificationsLocalController.fireDate, "NotificationsLocalController.fireDate")
            setObject(notificationsRemoteController.userId, "NotificationsRemoteController.userId")
            setObject(notificationsRemoteController.isRegistered, "NotificationsRemoteController.isRegistered")
            setObject(DailyRewardsController.last_run_day, "DailyRewardsController.last_run_day")
            setObject(DailyRewardsController.days_in_sequence, "DailyRewardsController.days_in_sequence")
            setObject(DailyRewardsController.last_premium_day, "DailyRewardsController.last_premium_day")
            setObject(RateController.rated, "RateController.rated")
            setObject(RateController.waiting, "RateController.waiting")
            setSecret(CoinsController.coins, "CoinsController.coins")
            setObject(Vars.appOpenedTimes, "Vars.appOpenedTimes")
            setObject(Vars.tutor_watched_bonus_counter, "Vars.tutor_watched_bonus_counter")
            setObject(Vars.tutor_watched_upgrade_counter, "Vars.tutor_watched_upgrade_counter")
            setObject(Vars.map_seen_worlds, "Vars.map_seen_worlds")
            setObject(Vars.world, "Vars.world")
            setObject(Vars.level, "Vars.level")
            setObject(Vars.levelTile, "Vars.levelTile")
            setObject(BonusesController.unlocked, "BonusesController.unlocked")
            setObject(BoostersController.used_continue, "BoostersController.used_continue")
            setObject(BoostersController.used_shuffle, "BoostersController.used_shuffle")
            setObject(BoostersController.used_change_skin, "BoostersController.used_change_skin")
            setObject(BoostersController.used_change_skin_color, "BoostersController.used_change_skin_color")
            setObject(BoostersController.used_supershield, "BoostersController.used_supershield")
            setObject(BoostersController.first_shiffle_world, "BoostersController.first_shiffle_world")
            setObject(BoostersController.first_fhiffle_level, "BoostersController.first_fhiffle_level")
            setObject(BoostersController.unlocked_continue, "BoostersController.unlocked_continue")
            setObject(BoostersController.unlocked_shuffle, "BoostersController.unlocked_shuffle")
            setObject(BoostersController.unlocked_supershield, "BoostersController.unlocked_supershield")
            setObject(GameCenterController.ach_data, "GameCenterController.ach_data")
            setObject(gameCenter.needPushToConnect, "GC.needPushToConnect")
            setObject(Stats.dict, "Stats.dict")
            setObject(LevelVersion.version_player, "LevelVersion.version_player")
            setObject(statistic.boosterWasUsed, "Statistic.boosterWasUsed")
            setObject(MarksController.SHOP_BADGE, "MarksController.SHOP_BADGE")
            setObject(MarksController.MARK_UNLOCKED, "MarksController.MARK_UNLOCKED")
            setObject(MarksController.MARK_CURRENT, "MarksController.MARK_CURRENT")
            setObject(MarksController.VIDEOS_SEEN, "MarksController.VIDEOS_SEEN")
            setObject(MarksController.PROMO_MARK_PUSH_USED, "MarksController.PROMO_MARK_PUSH_USED")
            setObject(MarksController.PROMO_MARK_PUSH_LAST_LEVEL, "MarksController.PROMO_MARK_PUSH_LAST_LEVEL")
            setObject(DynamicSpeedController.M_w0_best_level_add, "DynamicSpeedController.M_w0_best_level_add_F")
            setObject(statistic.continueWithPepperUsedCount, "Statistic.continueWithPepperUsedCount")
            setObject(BoostersController.premium_daily_continue, "BoostersController.premium_daily_continue")

            cookieStorage.save()
            // None of the puts above are persisted until this flush.
            sync()
        }

        /**
         * writeObject stores no class name. Reading the value back therefore depends on getObject
         * being given a default of the same runtime class that was written.
         */
        fun setObject(obj: Any, forKey: String) {
            try {
                output.setPosition(0)
                kryo.writeObject(output, obj)
                val objbytes = output.buffer
                // The buffer can be longer than this write, so only the first position() bytes are
                // encoded.
                val size = output.position()
                prefs.putString(getKey(forKey), String(Base64Coder.encode(objbytes, size)))
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }

        /**
         * Besides storing the raw string, this setter also sets sync_counter, which the other
         * typed setters leave unchanged.
         */
        fun setObject(value: String, forKey: String) {
            try {
                prefs.putString(getKey(forKey), value)
                sync_counter = SYNC_FRAMES
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }

        fun setObject(value: Int, forKey: String) {
            try {
                prefs.putInteger(getKey(forKey), value)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }

        // The value is stored shifted by secretInt, which is itself saved under "__"
        fun setSecret(value: Int, forKey: String) {
            try {
                // Example: 250 coins with secretInt 40000 are stored as the Kryo-encoded list
                // [40250].
                setObject(listOf(value + secretInt), forKey)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }

        fun setObject(value: Boolean, forKey: String) {
            try {
                prefs.putBoolean(getKey(forKey), value)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }

        fun setObject(value: Float, forKey: String) {
            try {
                prefs.putFloat(getKey(forKey), value)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }

        /**
         * A failed flush is logged rather than thrown. The counter is reset and the log line
         * printed in either case.
         */
        fun sync() {
            try {
                prefs.flush()
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
            sync_counter = -1
            if (logginLevel >= 2) println("#SAVES: PUSHED")
        }

        /**
         * For a String default, Kotlin picks this overload over the generic one, so strings are
         * read back raw and not decoded with Kryo.
         */
        fun getObject(base_value: String, forKey: String): String {
            return try {
                prefs.getString(getLoadKey(forKey), base_value)
            } catch (e: Exception) {
                printError("tryOrDef error", e)
                base_value
            }
        }

        fun getObject(value: Int, forKey: String): Int {
            return try {
                prefs.getInteger(getLoadKey(forKey), value)
            } catch (e: Exception) {
                printError("tryOrDef error", e)
                value
            }
        }

        fun getObject(value: Float, forKey: String): Float {
            return try {
                prefs.getFloat(getLoadKey(forKey), value)
            } catch (e: Exception) {
                printError("tryOrDef error", e)
                value
            }
        }

        fun getSecret(value: Int, forKey: String): Int {
            return try {
                if (isSaveVersion01) return getObject(value, forKey)
                // The stored value is a one-element list holding the count plus the offset.
                // Subtracting the secretInt read at load restores the count.
                getObject(listOf(0), forKey)[0] - secretInt
            } catch (e: Exception) {
                printError("tryOrDef error", e)
                value
            }
        }

        fun getObject(value: Boolean, forKey: String): Boolean {
            return try {
                prefs.getBoolean(getLoadKey(forKey), value)
            } catch (e: Exception) {
                printError("tryOrDef error", e)
                value
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : Any?> getObject(obj: T, forKey: String): T {
            return try {
                val objStr = prefs.getString(getLoadKey(forKey), "")
                if (objStr!!.length == 0) return obj
                val objbytes = Base64Coder.decode(objStr)
                val input = Input(objbytes)
                try {
                    kryo.readObject(input, obj!!.javaClass) as T
                } catch (exc: KryoException) {
                    printError("Load save error", exc)
                    obj
                }
            } catch (e: Exception) {
                printError("tryOrDef error", e)
                obj
            }
        }
    }
}
