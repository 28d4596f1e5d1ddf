package com.jalrerex.orbia

import Code.SimpleEvent
import android.content.Intent

/**
 * The launcher's lifecycle as events for the Android classes: the activity fires them from
 * onResume, onDestroy and onActivityResult.
 */
class ActivityLogic(val activity: AndroidLauncher) {
    val onAppForegroundEvent = SimpleEvent()
    val onDestroyEvent = SimpleEvent()
    val onActivityResultEvent = ArrayList<(requestCode: Int, resultCode: Int, data: Intent?) -> Unit>()

    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (listener in ArrayList(onActivityResultEvent)) listener(requestCode, resultCode, data)
    }
}
