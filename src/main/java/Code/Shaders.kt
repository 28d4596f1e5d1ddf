package Code

import com.badlogic.gdx.graphics.glutils.ShaderProgram

/**
 * Extra programs for FastSpriteBatch's mesh (a_position, packed a_color, a_texCoord0,
 * u_projTrans, u_texture). Each is built on first use, when a GL context exists.
 */
abstract class Shaders {
    companion object {

        private val vertexShader = """
            attribute vec4 a_position;
            attribute vec4 a_color;
            attribute vec2 a_texCoord0;
            uniform mat4 u_projTrans;
            varying vec4 v_color;
            varying vec2 v_texCoords;
            void main()
            {
               v_color = a_color;
               // Packed colours carry alpha of at most 254/255, as in FastSpriteBatch's default
               // shader.
               v_color.a = v_color.a * (255.0/254.0);
               v_texCoords = a_texCoord0;
               gl_Position = u_projTrans * a_position;
            }
            """

        /**
         * Adds the vertex colour to the texture colour and multiplies the alphas: text drawn in
         * opaque black comes out in the node's colour and alpha.
         */
        val addColorShader: ShaderProgram by lazy {
            val fragmentShader = """
            #ifdef GL_ES
            #define LOWP lowp
            precision mediump float;
            #else
            #define LOWP
            #endif
            varying LOWP vec4 v_color;
            varying vec2 v_texCoords;
            uniform sampler2D u_texture;
            void main()
            {
                vec4 tex = texture2D(u_texture, v_texCoords);
                gl_FragColor = vec4(min(tex.rgb + v_color.rgb, 1.0), tex.a * v_color.a);
            }
            """
            compile(fragmentShader)
        }

        /**
         * FastSpriteBatch's vertex stage with the given fragment stage.
         */
        fun compile(fragmentShader: String): ShaderProgram {
            val shader = ShaderProgram(vertexShader, fragmentShader)
            if (!shader.isCompiled) throw IllegalArgumentException("Error compiling shader: " + shader.log)
            return shader
        }
    }
}
