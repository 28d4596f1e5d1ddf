// Stand-in for the ad SDK's com.mpcore.common.utils.ResourceUtils (outside code, not in the repo):
// looks resources up by name in the app's package.
package com.mpcore.common.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
