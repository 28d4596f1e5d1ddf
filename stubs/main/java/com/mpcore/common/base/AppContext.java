// Stand-in for the ad SDK's com.mpcore.common.base.AppContext (outside code, not in the repo):
// holds the application context that SDK.init hands over.
package com.mpcore.common.base;

import android.content.Context;

public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private Context context;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
