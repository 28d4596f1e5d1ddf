// Stand-in for the ad SDK's com.bralavo.core.api.SDK (outside code, not in the repo): checks the
// app id and key, keeps the context and marks the SDK initialized. No network.
package com.bralavo.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.mpcore.common.base.AppContext;
import com.mpcore.common.base.SdkState;

public class SDK {
    public static void init(Context context, String appId, String appKey, SDKInitListener listener) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            if (listener != null) {
                listener.initFail("context, app id and app key are required");
            }
            return;
        }
        AppContext.getInstance().setContext(context);
        SdkState.setInitialized(true);
        if (listener != null) {
            listener.initSuccess();
        }
    }
}
