// Stand-in for the device's GPU check: a Robolectric shadow of libGDX's AndroidGraphics whose
// checkGL20() answers true, since EGL cannot load on this host. Everything else runs as written.
package host;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
