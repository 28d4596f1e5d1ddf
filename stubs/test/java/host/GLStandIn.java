// Stand-in for the device's OpenGL ES: a GL20 that answers what libGDX asks before it draws
// (object ids, compile and link status, uniform locations, framebuffer-complete, strings) so that
// shaders, textures and frame buffers are made, and a GL10 for AndroidGraphics' frame calls.
// Drawing does nothing.
package host;

import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;

/**
 * Builds proxy GL20 and GL10 objects whose calls return fixed values or numbers from a counter;
 * nothing is drawn.
 */
public final class GLStandIn {
    private GLStandIn() {
    }

    public static GL20 gl20() {
        AtomicInteger ids = new AtomicInteger(1);
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
            (proxy, method, args) -> {
                String name = method.getName();
                switch (name) {
                    case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
                    case "glCreateShader": case "glCreateProgram": case "glGetUniformLocation":
                    case "glGetAttribLocation":
                        // Unlike OpenGL, every location query, even for a repeated or unknown
                        // name, gets a new number from the shared counter.
                        return ids.getAndIncrement();
                    case "glGenTextures": case "glGenBuffers": case "glGenFramebuffers": case "glGenRenderbuffers": {
                        IntBuffer out = (IntBuffer) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) out.put(out.position() + i, ids.getAndIncrement());
                        return null;
                    }
                    case "glGetShaderiv": case "glGetProgramiv": {
                        int pname = (Integer) args[1];
                        // Every compile and link reports success, unlike OpenGL, which reports
                        // failure for bad source.
                        boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                        ((IntBuffer) args[2]).put(0, status ? 1 : 0);
                        return null;
                    }
                    case "glGetIntegerv": {
                        int pname = (Integer) args[0];
                        boolean max = pname == GL20.GL_MAX_TEXTURE_SIZE || pname == GL20.GL_MAX_TEXTURE_IMAGE_UNITS
                            || pname == GL20.GL_MAX_VERTEX_ATTRIBS;
                        ((IntBuffer) args[1]).put(0, max ? 4096 : 0);
                        return null;
                    }
                    case "glCheckFramebufferStatus":
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    case "glGetString":
                        return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
                    case "glGetShaderInfoLog": case "glGetProgramInfoLog":
                        return "";
                    default:
                        return zero(method.getReturnType());
                }
            });
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> zero(method.getReturnType()));
    }

    private static Object zero(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == String.class) return "";
        return null;
    }
}
