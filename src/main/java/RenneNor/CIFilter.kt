package RenneNor

import Code.FastSpriteBatch
import Code.Shaders

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.glutils.ShaderProgram

/**
 * An image filter applied when an effect node draws its texture, named after Core Image's:
 * "CIColorControls" with "inputBrightness" (added to r, g and b; 1 gives a white silhouette) and
 * "CIGaussianBlur" with "inputRadius" (in texture pixels). begin sets the filter's shader on the
 * batch and end restores the one that was set before.
 */
class CIFilter(val name: String, params: MutableMap<String, Float>) {

    private val brightness: Float
    private val radius: Float
    private var oldShader: ShaderProgram? = null

    init {
        when (name) {
            "CIColorControls" -> {
                brightness = params["inputBrightness"] ?: 0f
                radius = 0f
            }
            "CIGaussianBlur" -> {
                brightness = 0f
                radius = params["inputRadius"] ?: 10f
            }
            else -> throw IllegalArgumentException("CIFilter: unsupported filter $name")
        }
    }

    /**
     * [texture] is the texture about to be drawn, needed for blurring; [blurRadius] adds a blur
     * on top of this filter's own, in texture pixels.
     */
    fun begin(batch: FastSpriteBatch, texture: Texture? = null, blurRadius: Float = 0f) {
        oldShader = batch.getShader()
        val shader = program
        batch.setShader(shader)
        val r = if (texture == null) 0f else kotlin.math.max(radius, blurRadius)
        shader.setUniformf("u_brightness", brightness)
        // The outer taps of the kernel lie half the radius away from the centre, in texture units.
        shader.setUniformf("u_blurStep", if (r > 0f) 0.5f * r / texture!!.width else 0f, if (r > 0f) 0.5f * r / texture!!.height else 0f)
    }

    fun end(batch: FastSpriteBatch) {
        batch.setShader(oldShader)
        oldShader = null
    }

    companion object {
        /**
         * The attribute and uniform names are FastSpriteBatch's. The blur is a 3x3 Gaussian kernel
         * whose taps lie u_blurStep apart.
         */
        val program: ShaderProgram by lazy {
            val fragmentShader = """
            #ifdef GL_ES
            precision mediump float;
            #endif
            varying vec4 v_color;
            varying vec2 v_texCoords;
            uniform sampler2D u_texture;
            uniform float u_brightness;
            uniform vec2 u_blurStep;
            void main()
            {
               vec2 h = vec2(u_blurStep.x, 0.0);
               vec2 v = vec2(0.0, u_blurStep.y);
               vec4 c = texture2D(u_texture, v_texCoords) * 0.25;
               c += (texture2D(u_texture, v_texCoords - h) + texture2D(u_texture, v_texCoords + h)
                   + texture2D(u_texture, v_texCoords - v) + texture2D(u_texture, v_texCoords + v)) * 0.125;
               c += (texture2D(u_texture, v_texCoords - h - v) + texture2D(u_texture, v_texCoords + h - v)
                   + texture2D(u_texture, v_texCoords - h + v) + texture2D(u_texture, v_texCoords + h + v)) * 0.0625;
               c.rgb = clamp(c.rgb + u_brightness, 0.0, 1.0);
               gl_FragColor = v_color * c;
            }
            """
            Shaders.compile(fragmentShader)
        }
    }
}
