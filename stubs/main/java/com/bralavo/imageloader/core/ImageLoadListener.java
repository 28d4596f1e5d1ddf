// Stand-in for the ad SDK's com.bralavo.imageloader.core.ImageLoadListener (outside code, not in
// the repo).
package com.bralavo.imageloader.core;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onSuccessLoad(Bitmap bitmap, String url);

    void onFailedLoad(String url, String errorMessage);
}
