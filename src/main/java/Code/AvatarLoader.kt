/*
 * Downloads a profile picture by id from the Facebook Graph API, frames it with a border image,
 * and saves the result locally as a PNG. loadFromFacebook builds the request and passes it to
 * getDataFromUrl. That method fetches the bytes asynchronously and hands them back on the app
 * thread, but only for 2xx responses. combineAvatarWithBorderAndSave then draws the picture at
 * size aSize, centred on a square canvas of size bSize, overlays the border, and writes the file.
 * Both sizes come from the same scale, so changing scale resizes the request, the canvas and the
 * saved image together.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.net.HttpRequestBuilder

/**
 * Class AvatarLoader.
 *
 * Load images from facebook api.
 */
abstract class AvatarLoader {
    companion object {
        private val scale = Consts.SCREEN_SCALE * 1.75f
        /**
         * Inner picture size; it is truncated to Int for the requested width and height.
         */
        var aSize = Consts.SIZED_FLOAT(66.5f) * scale * 1.02f
            private set
        /**
         * Outer canvas size; the border is stretched to fill this square.
         */
        var bSize = Consts.SIZED_FLOAT(78f) * scale
            private set

        /**
         * Combine avatar with border and save.
         */
        fun combineAvatarWithBorderAndSave(
            fileId: String,
            playerOrFriend: Boolean,
            avatar: Pixmap,
            pixmap: Pixmap?
        ) {
            // For example, id "42" is saved as "p42.png".
            val saveFileName = "p" + fileId + ".png"
            // A border passed in by the caller wins; otherwise the flag picks the player or friend
            // border from the current quality's files.
            val border = pixmap ?: if (playerOrFriend) {
                Pixmap(Gdx.files.internal("Image/" + TexturesController.QUALITY + "_avatar_border_p.png"))
            } else {
                Pixmap(Gdx.files.internal("Image/" + TexturesController.QUALITY + "_avatar_border_f.png"))
            }
            // Half the size difference gives equal margins, within integer rounding, so the
            // picture is centred.
            val avatarOffset = getI(bSize - aSize) / 2
            val avatarBorder =
                Pixmap(getI(bSize), getI(bSize), Pixmap.Format.RGBA8888)
            // The whole source picture is scaled into an aSize square at that offset.
            avatarBorder.drawPixmap(
                avatar,
                0,
                0,
                avatar.width,
                avatar.height,
                avatarOffset,
                avatarOffset,
                getI(aSize),
                getI(aSize)
            )
            // The border is drawn after the picture with SourceOver, so its transparent pixels
            // leave the picture visible underneath.
            avatarBorder.blending = Pixmap.Blending.SourceOver
            avatarBorder.drawPixmap(
                border,
                0,
                0,
                border.width,
                border.height,
                0,
                0,
                getI(bSize),
                getI(bSize)
            )
            PixmapIO.writePNG(Gdx.files.local(saveFileName), avatarBorder)
            // All three pixmaps are disposed here, including the caller's avatar and any border
            // passed in, so callers must not reuse them.
            avatar.dispose()
            border.dispose()
            avatarBorder.dispose()
        }

        /**
         * Gets the data from url.
         */
        fun getDataFromUrl(url: String, onSuccess: (ByteArray) -> Unit) {
            val b = HttpRequestBuilder().newRequest()
            b.method("GET")
            b.url(url)
            // Timeout is 5000 ms.
            b.timeout(5000)
            val request = b.build()
            Gdx.net.sendHttpRequest(request, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    val statusCode = httpResponse.status.statusCode
                    // Non-2xx responses return silently, so onSuccess never runs; failure and
                    // cancellation below also do nothing.
                    if (statusCode == -1 || statusCode < 200 || statusCode >= 300) {
                        return
                    }
                    val responseBytes = httpResponse.result
                    // The bytes are read on the network thread, and the callback is posted to the
                    // app thread where the pixmap work runs.
                    Gdx.app.postRunnable {
                        onSuccess(responseBytes)
                    }
                }

                override fun failed(t: Throwable) {}
                override fun cancelled() {}
            })
        }

        /**
         * Load from facebook.
         */
        fun loadFromFacebook(id: String, onFinish: (() -> Unit)?) {
            val url =
                "https://graph.facebook.com/" + id + "/picture?width=" + aSize.toInt() + "&height=" + aSize.toInt()
            // URLs are logged only at logging level 2 or higher.
            if (logginLevel >= 2) {
                println("Load avatar from $url")
            }
            getDataFromUrl(url) { bytes ->
                if (logginLevel >= 2) {
                    println("Loaded $url")
                }
                // Decode or save errors are caught and logged, and onFinish still runs afterwards.
                try {
                    combineAvatarWithBorderAndSave(
                        id,
                        id == facebookController.userID, Pixmap(bytes, 0, bytes.size), null
                    )
                } catch (e: Exception) {
                    printError("Error open image", e)
                }
                onFinish?.invoke()
            }
        }
    }
}
