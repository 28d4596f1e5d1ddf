/*
 * Connects the game's GameCenterBase interface to Google Play Games on Android through a
 * GooglePlayGames helper, and turns the game's own achievement, leaderboard and event keys into
 * service ids using three fixed maps. Login runs behind a please-wait popup. A successful login
 * calls loadProgress, which fetches the cloud snapshot, picks the SaveData type from its leading
 * version int and applies it on the Gdx thread, and then starts the avatar load. Saves are written
 * with Kryo into one reused buffer under a single snapshot name. isProgressLoaded, together with a
 * 20 second window started in prepare, keeps saveProgress from overwriting cloud progress before
 * that progress has been read. Most calls do nothing, or report failure, while the helper is not
 * ready.
 */
package com.jalrerex.orbia

import Code.AvatarLoader
import Code.BonusesController
import Code.BoostersController
import Code.GameCenterBase
import Code.GameCenterController
import Code.Index
import Code.Locals
import Code.Popup_PleaseWait
import Code.SaveData
import Code.SaveDataVersion2
import Code.Saves
import Code.TexturesController
import Code.logginLevel
import Code.printError
import Code.statistic

import RenneNor.SKTexture

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.Toast

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output
import com.google.android.gms.common.images.ImageManager

class GameCenterAndroid(val activity: AndroidLauncher) : GameCenterBase() {

	override var avatar: SKTexture? = null
	/**
	 * Set to true by loadProgress on every outcome, or by the timeout in isWaitingForLoading, and
	 * never reset here, so once set, saves are no longer held back.
	 */
	internal var isProgressLoaded = false
	/**
	 * Set by prepare. If prepare never ran, this stays 0, so the current time minus 0 already
	 * exceeds the timeout and saves are not held back.
	 */
	private var progressLoadingStartTime: Long = 0
	/**
	 * The single snapshot slot used by both saveProgress and loadProgress; renaming it would make
	 * loads read a different slot from the one earlier saves wrote.
	 */
	private val snapshotName = "orbia_main"
	/**
	 * A key missing from this map makes unlockAchievementAsync call onFailure instead of reaching
	 * the service.
	 */
	private val achievementsIdMap =
			mapOf(
					"ach_complete_levels_total_3" to "CgkI4NrtpfYLEAIQBg",
					"ach_complete_levels_total_10" to "CgkI4NrtpfYLEAIQBw",
					"ach_complete_levels_total_50" to "CgkI4NrtpfYLEAIQCA",
					"ach_complete_levels_total_100" to "CgkI4NrtpfYLEAIQCQ",
					"ach_complete_levels_total_200" to "CgkI4NrtpfYLEAIQCg",
					"ach_complete_levels_total_300" to "CgkI4NrtpfYLEAIQCw",
					"ach_complete_levels_total_500" to "CgkI4NrtpfYLEAIQDA",
					"ach_complete_levels_total_1000" to "CgkI4NrtpfYLEAIQDQ",
					"ach_unlock_world_1" to "CgkI4NrtpfYLEAIQDg",
					"ach_unlock_world_1000" to "CgkI4NrtpfYLEAIQDw",
					"ach_dash_inarow_5" to "CgkI4NrtpfYLEAIQEA",
					"ach_dash_inarow_15" to "CgkI4NrtpfYLEAIQEQ",
					"ach_dash_inarow_25" to "CgkI4NrtpfYLEAIQEg",
					"ach_dash_inarow_50" to "CgkI4NrtpfYLEAIQEw",
					"ach_dash_inarow_100" to "CgkI4NrtpfYLEAIQFA",
					"ach_dash_inarow_200" to "CgkI4NrtpfYLEAIQFQ",
					"ach_dash_inarow_500" to "CgkI4NrtpfYLEAIQFg",
					"ach_fail_times_20" to "CgkI4NrtpfYLEAIQFw",
					"ach_fail_times_50" to "CgkI4NrtpfYLEAIQGA",
					"ach_fail_times_100" to "CgkI4NrtpfYLEAIQGQ",
					"ach_fail_times_250" to "CgkI4NrtpfYLEAIQGg",
					"ach_fail_times_500" to "CgkI4NrtpfYLEAIQGw",
					"ach_fail_times_1000" to "CgkI4NrtpfYLEAIQHA",
					"ach_fail_times_10000" to "CgkI4NrtpfYLEAIQHQ",
					"ach_unlock_bonus_1" to "CgkI4NrtpfYLEAIQHg",
					"ach_unlock_bonus_2" to "CgkI4NrtpfYLEAIQHw",
					"ach_unlock_bonus_3" to "CgkI4NrtpfYLEAIQIA",
					"ach_find_bonus_1_times_10" to "CgkI4NrtpfYLEAIQIQ",
					"ach_find_bonus_2_times_10" to "CgkI4NrtpfYLEAIQIg",
					"ach_find_bonus_3_times_10" to "CgkI4NrtpfYLEAIQIw",
					"ach_find_pattern_10" to "CgkI4NrtpfYLEAIQJA",
					"ach_combo_dash_fast_2" to "CgkI4NrtpfYLEAIQJQ",
					"ach_combo_dash_fast_5" to "CgkI4NrtpfYLEAIQJg",
					"ach_combo_dash_fast_10" to "CgkI4NrtpfYLEAIQJw",
					"ach_combo_dash_fast_15" to "CgkI4NrtpfYLEAIQKA",
					"ach_complete_levels_inarow_10" to "CgkI4NrtpfYLEAIQKQ",
					"ach_complete_levels_inarow_20" to "CgkI4NrtpfYLEAIQKg",
					"ach_complete_levels_inarow_50" to "CgkI4NrtpfYLEAIQKw",
					"ach_complete_levels_inarow_100" to "CgkI4NrtpfYLEAIQLA",
					"ach_total_time_played_min_5" to "CgkI4NrtpfYLEAIQLQ",
					"ach_total_time_played_min_20" to "CgkI4NrtpfYLEAIQLg",
					"ach_total_time_played_min_60" to "CgkI4NrtpfYLEAIQLw",
					"ach_total_time_played_min_180" to "CgkI4NrtpfYLEAIQMA",
					"ach_total_time_played_min_720" to "CgkI4NrtpfYLEAIQMQ",
					"ach_total_time_played_min_1440" to "CgkI4NrtpfYLEAIQMg",
					"ach_check_credits" to "CgkI4NrtpfYLEAIQMw",
			)

	/**
	 * Unlike the other two maps, a key missing here makes submitScore throw through !!; the
	 * exception is caught and logged there.
	 */
	private val leaderboardsIdMap =
			mapOf(
					"lb_dashes_inarow" to "CgkI4NrtpfYLEAIQNQ",
					"lb_level_progress_world_0" to "CgkI4NrtpfYLEAIQNw",
					"lb_level_progress_world_1" to "CgkI4NrtpfYLEAIQOA",
					"lb_level_progress_world_2" to "CgkI4NrtpfYLEAIQTg",
					"lb_level_progress_world_1000" to "CgkI4NrtpfYLEAIQOQ",
					"lb_level_progress_world_all" to "CgkI4NrtpfYLEAIQNA",
					"lb_total_time_played" to "CgkI4NrtpfYLEAIQNg",
			)

	/**
	 * Keys missing from this map are dropped without notice by incrementEvent.
	 */
	private val eventsIdMap =
			mapOf(
					"dashes" to "CgkI4NrtpfYLEAIQOg",
					"fast_combo_dashes" to "CgkI4NrtpfYLEAIQOw",
					"bounced_out" to "CgkI4NrtpfYLEAIQPA",
					"income_p1" to "CgkI4NrtpfYLEAIQPQ",
					"income_p2" to "CgkI4NrtpfYLEAIQPg",
					"income_p3" to "CgkI4NrtpfYLEAIQPw",
					"income_p4" to "CgkI4NrtpfYLEAIQQA",
					"income_video_bonus" to "CgkI4NrtpfYLEAIQQQ",
					"income_video_shop" to "CgkI4NrtpfYLEAIQQg",
					"income_daily_reward" to "CgkI4NrtpfYLEAIQQw",
					"income_quest" to "CgkI4NrtpfYLEAIQRA",
					"income_fb_connect" to "CgkI4NrtpfYLEAIQRQ",
					"income_fb_friend" to "CgkI4NrtpfYLEAIQRg",
					"spend_booster_continue" to "CgkI4NrtpfYLEAIQRw",
					"spend_booster_shuffle" to "CgkI4NrtpfYLEAIQSA",
					"spend_booster_change_skin" to "CgkI4NrtpfYLEAIQSQ",
					"spend_booster_change_skin_color" to "CgkI4NrtpfYLEAIQSg",
					"spend_game_booster_shield" to "CgkI4NrtpfYLEAIQSw",
					"spend_game_booster_slow-mo" to "CgkI4NrtpfYLEAIQTA",
					"spend_game_booster_speed" to "CgkI4NrtpfYLEAIQTQ",
			)

	/**
	 * Kryo's Output starts at 1024 bytes and grows as needed, with no maximum size.
	 */
	private val output = Output(1024, -1)
	/**
	 * The same instance is passed to SaveData serialize in saveProgress and to parse in
	 * parseSaveData, so writing and reading go through one Kryo setup.
	 */
	private val kryo = Kryo()
	/**
	 * In milliseconds, so saves wait at most 20 seconds after prepare.
	 */
	private val progressLoadingTimeout: Long = 20000
	/**
	 * loginImmediately passes the same ::onLoginSuccess callback to gpg.login.
	 */
	private val gpg = GooglePlayGames(activity, ::onLoginSuccess)

	override val ready: Boolean
		get() = gpg.ready

	// Saving is held back until the cloud progress is loaded or the timeout passes
	private fun isWaitingForLoading(): Boolean {
		if (!isProgressLoaded) {
			// Example: prepare at t=1000 ms and a save at t=21001 ms give 20001 > 20000, so
			// loading is treated as finished.
			if (System.currentTimeMillis() - progressLoadingStartTime > progressLoadingTimeout) {
				if (logginLevel >= 2) {
					println("GPG: Progress loading timeout")
				}
				// Once the flag is set, later calls skip the clock check and save at once.
				isProgressLoaded = true
				return false
			}
			if (logginLevel >= 2) {
				println("GPG: Waiting for progress loading")
			}
			return true
		}
		return false
	}

	override fun incrementEvent(key: String, value: Int) {
		if (gpg.ready) {
			val id = eventsIdMap[key] ?: return
			gpg.incrementEvent(id, value)
		}
	}

	/**
	 * If the local file cannot be read, the current avatar stays; otherwise the old texture is
	 * disposed before it is replaced, so it is not leaked.
	 */
	internal fun loadAvatarFromFile() {
		val texture = TexturesController.tryGetFromLocalFile("pgpg.png") ?: return

		avatar?.dispose()
		avatar = texture
	}

	internal fun loadAvatarFromGPG(onComplete: () -> Unit) {
		val uri = gpg.playerAvaterUri
		if (uri == null) {
			println("GPG: No avatar uri")
			return
		}
		// The listener only acts on successful results; the conversion is posted with
		// activity.postRunnable rather than done inside the image callback.
		val manager = ImageManager.create(activity)
		manager.loadImage(
				{ _: Uri?, d: Drawable?, result: Boolean ->
					if (result) {
						activity.postRunnable {
							try {
								val bitmap = (d as? BitmapDrawable)?.bitmap
								if (bitmap != null) {
									// Example: a 96x96 avatar gives 9216 ints here and 27648 bytes
									// in the RGB888 pixmap, with pixel i written at byte 3*i.
									val pixelsInt = IntArray(bitmap.width * bitmap.height)
									bitmap.getPixels(pixelsInt, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
									val pixmap = Pixmap(bitmap.width, bitmap.height, Pixmap.Format.RGB888)
									val pixels = pixmap.pixels
									// ARGB ints to packed RGB bytes, alpha dropped
									for (i in pixelsInt.indices) {
										val p = 3 * i
										pixels.put(p, (pixelsInt[i] shr 16 and 0xFF).toByte())
										pixels.put(p + 1, (pixelsInt[i] shr 8 and 0xFF).toByte())
										pixels.put(p + 2, (pixelsInt[i] and 0xFF).toByte())
									}
									// Only a BitmapDrawable reaches this call. onComplete still
									// runs when the drawable has another type, but is skipped if
									// the conversion throws.
									AvatarLoader.combineAvatarWithBorderAndSave("gpg", true, pixmap, null)
								}
								onComplete()
							} catch (e: Throwable) {
								printError("GPG: Cannot convert avatar", e)
							}
						}
					} else {
						println("GPG: ImageManager can't load avatar")
					}
				},
				uri
		)
	}

	private fun onLoginSuccess(withUI: Boolean) {
		// The popup is hidden only after loadProgress has finished, whatever its outcome; the
		// avatar load below runs independently of it.
		loadProgress {
			Gdx.app.postRunnable {
				Index.gui.hidePopup(true)
				if (withUI) {
					statistic.gpgConnected()
				}
			}
		}
		activity.postRunnable {
			// The avatar is fetched only while none is set. A cached file is shown first, and the
			// downloaded image then replaces it through a second loadAvatarFromFile. ImageManager
			// is started from runOnUiThread.
			if (avatar == null) {
				loadAvatarFromFile()
				activity.runOnUiThread {
					println("GPG: Loading avatar...")
					loadAvatarFromGPG {
						println("GPG: Avatar loaded")
						loadAvatarFromFile()
					}
				}
			}
		}
	}

	override fun login(timeout: Float) {
		// Repeated login requests are ignored while one is already running.
		if (gpg.loginInProcess) return

		// With no popup showing, login waits until the please-wait popup has been shown. If
		// another popup is already up, login starts at once without it.
		if (Index.gui.popup == null) {
			val wait = Popup_PleaseWait().setTimout(timeout)
			wait.callOnShown = {
				loginImmediately()
			}
			Index.gui.dropPopup(wait)
		} else {
			loginImmediately()
		}
	}

	fun loginImmediately() {
		// The failure lambda only hides the popup; on success, onLoginSuccess hides it after
		// progress has loaded.
		gpg.login(::onLoginSuccess) { Gdx.app.postRunnable { Index.gui.hidePopup(true) } }
	}

	override fun logout() {
		if (!gpg.ready) return

		gpg.logout {
			activity.runOnUiThread { Toast.makeText(activity, Locals.getText("N_TOAST_signedOut"), Toast.LENGTH_SHORT).show() }
		}

		// Saves.push runs right after logout is requested, without waiting for the logout to
		// finish.
		Saves.push()
	}

	override fun prepare() {
		// Starts the window that isWaitingForLoading measures; it must run before saveProgress, or
		// early saves are not held back.
		progressLoadingStartTime = System.currentTimeMillis()
		gpg.prepare()
	}

	override fun saveProgress() {
		try {
			if (isWaitingForLoading()) return

			if (gpg.ready) {
				val save = SaveDataVersion2()

				// The app's versionCode is passed to make.
				save.make(activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode)

				// Rewinding the shared buffer lets each save reuse it; toBytes then returns only
				// the bytes written since position 0.
				output.setPosition(0)
				// The version int goes ahead of the body, because parseSaveData reads it first to
				// choose the SaveData type.
				output.writeInt(save.dataVersion)
				if (save.serialize(kryo, output)) {
					val bytes = output.toBytes()
					if (logginLevel >= 2) {
						println("GPG: Save data size " + bytes.size)
					}
					// The empty completion lambda means this method ignores the save outcome.
					gpg.save(snapshotName, GooglePlayGames.SaveData(bytes, "")) {}
				}
			}
		} catch (e: Exception) {
			// Any exception, including one from getPackageInfo or from serialization, is logged,
			// and that save is dropped.
			printError("safetyRun error", e)
		}
	}

	internal fun parseSaveData(bytes: ByteArray): SaveData? {
		// Fewer than 4 bytes cannot hold the leading version int, so an empty snapshot returns
		// null.
		if (bytes.size < 4) {
			return null
		}

		val input = Input(bytes)
		val dataVersion = input.readInt()

		if (logginLevel >= 2) {
			println("GPG: Save data version: $dataVersion")
		}
		// An unknown version makes newSaveData return null, and the cloud data is ignored.
		val data = SaveData.newSaveData(dataVersion) ?: return null

		if (data.parse(kryo, input)) {
			return data
		}

		return null
	}

	override fun loadProgress(callback: (() -> Unit)?) {
		val onComplete = callback ?: {}
		// When not signed in, the callback runs at once and isProgressLoaded is left unchanged, so
		// saves stay held back until the timeout.
		if (!gpg.ready) {
			onComplete()
			return
		}

		gpg.load(
				snapshotName,
				{ snapshot ->
					if (logginLevel >= 2) {
						println("GPG: Save data size " + snapshot.bytes.size)
					}
					val parsed = parseSaveData(snapshot.bytes)
					// Unreadable cloud data still counts as loaded, so later saves may overwrite
					// it.
					if (parsed == null) {
						isProgressLoaded = true
						onComplete()
					} else {
						Gdx.app.postRunnable {
							try {
								// A true result from apply is logged as better progress, and the
								// calls that follow refresh the progress check, bonuses, boosters
								// and achievement sync.
								if (parsed.apply(false)) {
									if (logginLevel >= 2) {
										println("GPG: Better progress found")
									}
									Index.need_progress_check = true
									BonusesController.fbConnectedRepeatedly()
									BoostersController.fbConnectedRepeatedly()
									GameCenterController.onAchsSynced()
								}
							} catch (e: Exception) {
								printError("safetyRun error", e)
							}
							// The flag and the callback run even if apply threw, so a bad snapshot
							// cannot keep saving blocked.
							isProgressLoaded = true
							onComplete()
						}
					}
				}
		) {
			// A failed load also counts as loaded, so saving resumes and onComplete still closes
			// the login popup.
			isProgressLoaded = true
			onComplete()
		}
	}

	override fun submitScore(key: String, score: Int) {
		if (gpg.ready) {
			try {
				gpg.submitToLeaderboard(leaderboardsIdMap[key]!!, score.toLong())
			} catch (e: Exception) {
				printError("safetyRun error", e)
			}
		}
	}

	/**
	 * An unmapped key or a signed-out state is reported through onFailure rather than by throwing.
	 */
	override fun unlockAchievementAsync(key: String, onUnlocked: () -> Unit, onFailure: () -> Unit) {
		if (gpg.ready) {
			val id = achievementsIdMap[key]
			if (id != null) {
				gpg.unlockAchievement(id, onUnlocked, onFailure)
			} else {
				onFailure()
			}
		} else {
			onFailure()
		}
	}

	override fun showAchievements() {
		if (gpg.ready) {
			// When not signed in, nothing is shown and no callback runs.
			gpg.showAchievements(true) {}
		}
	}

	override fun showLeaderboards() {
		if (gpg.ready) {
			gpg.showLeaderboards(true) {}
		}
	}
}
