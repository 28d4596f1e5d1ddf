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

/**
 * Android side of OSFactory.platformUtils: network state, links through an Intent, the wake lock
 * and the what's-new texture flag.
 */
class PlatformUtilsAndroid(private val activity: AndroidLauncher) : IPlatformUtils {

    /**
     * A Huawei build is one installed by Huawei's store.
     */
    override fun isHuaweiBuild(): Boolean {
        return activity.packageManager.getInstallerPackageName(activity.packageName) == "com.huawei.appmarket"
    }

    override fun isInternet(): Boolean {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun openLink(url: String) {
        activity.runOnUiThread {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    override fun setWakeLock(on: Boolean) {
        activity.runOnUiThread {
            if (on) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun loadTexture() {
        Vars.nativeTextureLoaded = TexturesController.dynamicTexturesFiles.containsKey("whatsnew")
    }
}
