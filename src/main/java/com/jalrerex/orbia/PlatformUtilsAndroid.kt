/*
 * Every call from the shared game code is answered either at once from an Android system service
 * or, when it changes the window or starts another activity, posted to the main thread with
 * runOnUiThread, so those steps run there whichever thread calls in. Besides the activity, the
 * class keeps no state: the what's-new choice lives in the app's shared preferences and in the
 * Vars.nativeTextureLoaded global that loadTexture writes.
 */
package com.jalrerex.orbia

import Code.IPlatformUtils
import Code.TexturesController
import Code.Vars
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.badlogic.gdx.files.FileHandle

/**
 * Android side of OSFactory.platformUtils: network state, links through an Intent, the share sheet
 * (the file offered through the manifest's FileProvider), the wake lock and the what's-new texture
 * flag, raised once for each app version (kept in the app's preferences).
 */
class PlatformUtilsAndroid(private val activity: AndroidLauncher) : IPlatformUtils {

    /**
     * A Huawei build is one installed by Huawei's store.
     */
    override fun isHuaweiBuild(): Boolean {
        // A sideloaded install or any other store gives a different or null installer name, and
        // then the answer is false.
        return activity.packageManager.getInstallerPackageName(activity.packageName) == "com.huawei.appmarket"
    }

    override fun isInternet(): Boolean {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, getNetworkCapabilities gives null and the answer is false.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // NET_CAPABILITY_INTERNET says the network is meant to reach the internet, not that it was
        // checked to do so.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun openLink(url: String) {
        activity.runOnUiThread {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    override fun shareImage(file: FileHandle) {
        // The authority must match the provider the manifest declares, and the file must lie under
        // one of that provider's paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file.file())
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content uri without any
        // storage permission of its own.
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.runOnUiThread {
            activity.startActivity(Intent.createChooser(send, null))
        }
    }

    override fun setWakeLock(on: Boolean) {
        activity.runOnUiThread {
            // FLAG_KEEP_SCREEN_ON holds only while this window is shown, and window flags have to
            // be changed on the main thread.
            if (on) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun loadTexture() {
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // For example, on a first start the stored -1 differs from version 42, so the flag rises
        // if a "whatsnew" texture is listed; on the next start 42 equals 42 and it stays down.
        // With no such texture nothing is saved.
        Vars.nativeTextureLoaded = prefs.getInt(KEY_VERSION, -1) != version && TexturesController.dynamicTexturesFiles.containsKey("whatsnew")
        // The stored version is written only when the flag rises, so the flag rises at most once
        // for each version.
        if (Vars.nativeTextureLoaded) prefs.edit().putInt(KEY_VERSION, version).apply()
    }

    companion object {
        private const val PREFS = "whatsnew"
        private const val KEY_VERSION = "version"
    }
}
