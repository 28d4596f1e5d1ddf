package com.jalrerex.orbia

import Code.AdsControllerGooglePlay
import Code.AudioController
import Code.Index
import Code.Music
import Code.OSFactory
import Code.Vars
import Code.adsController
import Code.gameCenter
import Code.iAPsController
import Code.notificationsLocalController
import RenneNor.SKScene
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import ff.driven.self.notch.DefaultNotchScreenSupport
import ff.driven.self.notch.INotchScreenSupport
import ff.driven.self.notch.PNotchScreenSupport

/**
 * The game's activity: hands the Android implementations to the game, lays the window out around
 * a display cutout, fires ActivityLogic's events from its lifecycle and starts libGDX with
 * OrbiaGame.
 */
class AndroidLauncher : AndroidApplication() {
    lateinit var logic: ActivityLogic
    lateinit var baseLayout: View
    lateinit var remoteConfiguration: RemoteConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logic = ActivityLogic(this)

        val notch: INotchScreenSupport =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PNotchScreenSupport() else DefaultNotchScreenSupport()
        notch.setWindowLayoutAroundNotch(window)

        OSFactory.platformUtils = PlatformUtilsAndroid(this)
        OSFactory.labelFactory = { fontName -> SKLabelNodeAndroid(fontName) }
        adsController = AdsControllerGooglePlay(logic).also { it.configure(this) }
        iAPsController = IAPControllerGdxPay(this, !OSFactory.platformUtils.isHuaweiBuild())
        gameCenter = GameCenterAndroid(this)
        notificationsLocalController = NotificationsLocalControllerAndroid(this)
        Music.player = SPAudioPlayerAndroid(this)
        remoteConfiguration = RemoteConfiguration(logic)

        initialize(OrbiaGame(), AndroidApplicationConfiguration())
        baseLayout = graphics.view
    }

    override fun onResume() {
        super.onResume()
        logic.onAppForegroundEvent()
    }

    override fun onDestroy() {
        logic.onDestroyEvent()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logic.activityResult(requestCode, resultCode, data)
    }

    /**
     * Back goes to the game on the render thread; the activity closes when Index says so (at the
     * title).
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        postRunnable {
            if (Index.onBackPressed()) runOnUiThread { finish() }
        }
    }
}

/**
 * The libGDX listener: makes the scene with its Index, then each frame acts, updates and draws.
 */
class OrbiaGame : ApplicationAdapter() {
    private lateinit var scene: SKScene
    private lateinit var index: Index

    override fun create() {
        scene = SKScene()
        index = Index()
        scene.addActor(index)
        index.prepare {}
        // One more app start, counted on the saved count that prepare has loaded
        Vars.appOpenedTimes++
    }

    override fun render() {
        scene.act()
        index.update()
        scene.draw()
    }

    override fun pause() {
        AudioController.pauseAudioSession()
        Index.onPause()
    }

    override fun resume() {
        AudioController.resumeAudioSession()
        Index.onResume()
    }
}
