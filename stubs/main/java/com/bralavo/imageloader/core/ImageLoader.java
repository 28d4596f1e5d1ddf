// Stand-in for the ad SDK's com.bralavo.imageloader.core.ImageLoader (outside code, not in the
// repo): decodes a local image file (a path or a file:// URL) on a worker thread and answers on
// the main thread. Anything else fails: there is no network.
package com.bralavo.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mpcore.common.utils.thread.ThreadManager;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void loadImage(final String url, final ImageLoadListener listener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String path = url == null ? null
                        : url.startsWith("file:") ? Uri.parse(url).getPath()
                        : url.startsWith("/") ? url : null;
                final Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (bitmap != null) {
                            listener.onSuccessLoad(bitmap, url);
                        } else {
                            listener.onFailedLoad(url, "not a readable local image");
                        }
                    }
                });
            }
        });
    }
}
