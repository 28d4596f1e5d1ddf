/*
 * Batches textured quads and indexed triangle meshes into one interleaved vertex array and one
 * short index array, then draws each batch with a single mesh upload and render call. Callers use
 * begin(), any number of draw() calls, then end(). begin starts the shader and uploads the
 * matrices, each draw appends five floats per vertex (x, y, packed color, u, v), and end flushes.
 * A flush also happens when the texture changes, when the arrays are about to fill, or when the
 * projection or shader changes mid-batch. Triangles lying wholly beyond one screen edge get no
 * indices, but their vertices are still uploaded.
 */
package Code

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Mesh
import com.badlogic.gdx.graphics.Mesh.VertexDataType
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.VertexAttribute
import com.badlogic.gdx.graphics.VertexAttributes
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.math.Matrix4
import com.badlogic.gdx.utils.NumberUtils

/**
 * screenWidth and screenHeight are used only by the culling test; the projection is set from the
 * Gdx.graphics size instead.
 */
class FastSpriteBatch(private val screenWidth: Float, private val screenHeight: Float, maxSprites: Int = 1000, shader: ShaderProgram? = null) {
    /**
     * Interleaved vertex data, 20 floats per quad; verticesCount marks how much of it is filled.
     */
    @JvmField
    val vertices: FloatArray
    /**
     * The setter flushes first so queued geometry draws with the old matrix, copies the argument
     * into the existing instance, then re-uploads the combined matrix to the running shader.
     */
    var projectionMatrix = Matrix4()
        set(projection) {
            if (drawing) flush()
            field.set(projection)
            if (drawing) setupMatrices()
        }
    /**
     * Projection times transformMatrix, rebuilt by setupMatrices and sent to the shader as
     * u_projTrans.
     */
    @JvmField
    val combinedMatrix = Matrix4()
    private var blendingDisabled = false
    private var blendSrcFunc = GL20.GL_SRC_ALPHA
    private var blendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA
    /**
     * Set opposite to blendingDisabled at each begin(), so the first flush always sets the GL blend state.
     */
    private var lastBlendingDisabled = !blendingDisabled
    /**
     * Packed tint copied into every vertex as it is written, so changing color affects only later
     * draws.
     */
    private var colorBits = Color.WHITE.toFloatBits()
    private val tempColor = Color(1f, 1f, 1f, 1f)
    /**
     * Up to six entries per quad, fewer when culling drops triangles; values number vertices
     * within the current batch, counting from zero again after each flush.
     */
    @JvmField
    val indices: ShortArray
    private var customShader: ShaderProgram? = null
    private val shader: ShaderProgram
    private var ownsShader = false


    @JvmField
    var isCullingEnabled = true // Enable or disable culling
    private var drawing = false


    private val mesh: Mesh
    /**
     * Reciprocals of the current texture's size, refreshed in switchTexture; a 256-pixel-wide
     * texture gives 0.00390625.
     */
    @JvmField
    var invTexWidth = 0F
    @JvmField
    var invTexHeight = 0F

    private var area = 0F
    private var cutOffCount = 0

    @JvmField
    var indicesCount = 0
    @JvmField
    var verticesCount = 0
    @JvmField
    var lastTexture: Texture? = null

    /**
     * totalRenderCalls keeps growing across frames, whereas renderCalls is reset in begin() and so
     * counts flushes since the last begin.
     */
    @JvmField
    var totalRenderCalls = 0
    @JvmField
    var renderCalls = 0
    /**
     * Largest verticesCount / 20 seen at any flush; nothing in this class resets it.
     */
    @JvmField
    var maxSpritesInBatch = 0

    /**
     * Starts the custom shader if one is set, otherwise the default, and uploads the matrices to
     * it; the blend flag is primed so the first flush writes GL blend state.
     */
    fun begin() {
        renderCalls = 0


        customShader?.begin() ?: shader.begin()
        setupMatrices()
        lastBlendingDisabled = !blendingDisabled
        drawing = true
        cutOffCount = 0
        area  = 0F
    }

    /**
     * Appends an axis-aligned quad from (x, y) to (x + width, y + height). The v values are
     * swapped, so the lower edge samples region.v2 and the upper edge region.v, which keeps the
     * region upright under a y-up projection.
     */
    fun draw(region: TextureRegion, x: Float, y: Float, width: Float, height: Float) {
        val verticesRef = vertices
        val texture = region.texture

        // switchTexture flushes and so empties both arrays, which is why the capacity test is
        // needed only when the texture is unchanged; with the default 1000 sprites the vertex
        // array holds 20000 floats.
        if (texture != lastTexture) {
            switchTexture(texture)
        } else if (verticesCount + 20 >= verticesRef.size || indicesCount + 6 >= indices.size) {
            flush()
        }

        val x2 = x + width
        val y2 = y + height
        val u = region.u
        val v = region.v2
        val u2 = region.u2
        val v2 = region.v
        val c = colorBits

        var idx = verticesCount
        // Corner order is bottom-left, top-left, top-right, bottom-right; the index triples below
        // depend on this order.
        verticesRef[idx++] = x;  verticesRef[idx++] = y;  verticesRef[idx++] = c; verticesRef[idx++] = u;  verticesRef[idx++] = v
        verticesRef[idx++] = x;  verticesRef[idx++] = y2; verticesRef[idx++] = c; verticesRef[idx++] = u;  verticesRef[idx++] = v2
        verticesRef[idx++] = x2; verticesRef[idx++] = y2; verticesRef[idx++] = c; verticesRef[idx++] = u2; verticesRef[idx++] = v2
        verticesRef[idx++] = x2; verticesRef[idx++] = y;  verticesRef[idx++] = c; verticesRef[idx++] = u2; verticesRef[idx++] = v
        verticesCount = idx

        // Vertex number of the quad's first corner: after the first quad of a batch idx is 20 and
        // this gives 0, after the second it is 40 and gives 4.
        val baseIndex = (idx / 5) - 4
        // Positions are read back from the array just written and compared with screenWidth and
        // screenHeight untransformed, so the test matches the visible area only while the combined
        // matrix maps that rectangle onto the viewport.
        val p0x = verticesRef[baseIndex * 5]
        val p0y = verticesRef[baseIndex * 5 + 1]
        val p1x = verticesRef[(baseIndex + 1) * 5]
        val p1y = verticesRef[(baseIndex + 1) * 5 + 1]
        val p2x = verticesRef[(baseIndex + 2) * 5]
        val p2y = verticesRef[(baseIndex + 2) * 5 + 1]
        val p3x = verticesRef[(baseIndex + 3) * 5]
        val p3y = verticesRef[(baseIndex + 3) * 5 + 1]

        // A triangle is culled only when all of its vertices lie beyond the same screen edge
        if (!isCullingEnabled || !((p0x < 0f && p1x < 0f && p2x < 0f) ||
                (p0x > screenWidth && p1x > screenWidth && p2x > screenWidth) ||
                (p0y < 0f && p1y < 0f && p2y < 0f) ||
                (p0y > screenHeight && p1y > screenHeight && p2y > screenHeight))) {
            // Example: with p0x = -30, p1x = -30 and p2x = -10 all three lie left of 0 and no
            // indices are added; if p2x were 5 the triangle would be kept.
            indices[indicesCount++] = baseIndex.toShort()
            indices[indicesCount++] = (baseIndex + 1).toShort()
            indices[indicesCount++] = (baseIndex + 2).toShort()
        }
        // The second triangle (2, 3, 0) closes the quad; each half is tested on its own, so a quad
        // adds 0, 3 or 6 indices.
        if (!isCullingEnabled || !((p2x < 0f && p3x < 0f && p0x < 0f) ||
                (p2x > screenWidth && p3x > screenWidth && p0x > screenWidth) ||
                (p2y < 0f && p3y < 0f && p0y < 0f) ||
                (p2y > screenHeight && p3y > screenHeight && p0y > screenHeight))) {
            indices[indicesCount++] = (baseIndex + 2).toShort()
            indices[indicesCount++] = (baseIndex + 3).toShort()
            indices[indicesCount++] = baseIndex.toShort()
        }
    }


    /**
     * Clearing lastTexture makes the first draw after the next begin() go through switchTexture,
     * which also refreshes invTexWidth and invTexHeight.
     */
    fun end() {
        if (verticesCount > 0) flush()
        lastTexture = null
        drawing = false
        if (customShader != null) customShader!!.end() else shader.end()
    }

    /**
     * Uploads the filled part of both arrays, binds lastTexture and renders indicesCount indices
     * as triangles, then empties the batch. lastTexture is set whenever verticesCount > 0, because
     * every draw calls switchTexture before writing vertices if the texture differs.
     */
    fun flush() {
        if (verticesCount == 0) return
        renderCalls++
        totalRenderCalls++

        val spritesInBatch = verticesCount / 20
        if (spritesInBatch > maxSpritesInBatch) maxSpritesInBatch = spritesInBatch

        lastTexture!!.bind()
        val mesh = mesh
        mesh.setVertices(vertices, 0, verticesCount)
        mesh.setIndices(indices, 0, indicesCount)

        // GL blend state is set on the first flush after begin() and then only when the flag changes.
        if (blendingDisabled != lastBlendingDisabled) {
            if (blendingDisabled)
                Gdx.gl.glDisable(GL20.GL_BLEND)
            else {
                Gdx.gl.glEnable(GL20.GL_BLEND)
                Gdx.gl.glBlendFunc(blendSrcFunc, blendDstFunc)
            }
            lastBlendingDisabled = blendingDisabled
        }

        // Renders with the same program that begin() or setShader() started.
        val shader = if (customShader != null) customShader else this.shader
        mesh.render(shader, GL20.GL_TRIANGLES, 0, indicesCount)
        verticesCount = 0
        indicesCount = 0
    }

    /**
     * Setting packs the tint once; the getter unpacks the same bits.
     */
    var color: Color
        set(tint) {
            this.colorBits = tint.toFloatBits()
        }
        get() {
            // The packed layout is ABGR, with red in the low byte and alpha in the high byte.
            // Returns a shared instance that the next read overwrites.
            val color = NumberUtils.floatToIntColor(colorBits)
            val tempColor = tempColor
            tempColor.r = (color and 0xff) / 255f
            tempColor.g = (color ushr 8 and 0xff) / 255f
            tempColor.b = (color ushr 16 and 0xff) / 255f
            tempColor.a = (color ushr 24 and 0xff) / 255f
            return tempColor
        }

    fun getShader(): ShaderProgram = customShader ?: shader


    /**
     * Mid-batch, queued geometry is flushed with the old program, which is then ended; the new
     * one, or the default when null, is begun and given the matrices, since uniforms are held per
     * program.
     */
    fun setShader(customShader: ShaderProgram?) {
        if (drawing) {
            flush()
            if (this.customShader != null) this.customShader!!.end() else shader.end()
        }
        this.customShader = customShader
        if (drawing) {
            if (customShader != null) customShader.begin() else shader.begin()
            setupMatrices()
        }
    }

    /**
     * u_texture is set to 0 so the sampler reads texture unit 0.
     */
    fun setupMatrices() {
        combinedMatrix.set(projectionMatrix).mul(transformMatrix)
        if (customShader != null) {
            customShader!!.setUniformMatrix("u_projTrans", combinedMatrix)
            customShader!!.setUniformi("u_texture", 0)
        } else {
            shader.setUniformMatrix("u_projTrans", combinedMatrix)
            shader.setUniformi("u_texture", 0)
        }
    }

    /**
     * Flushes geometry queued for the previous texture before recording the new one and its
     * reciprocal sizes.
     */
    fun switchTexture(texture: Texture) {
        flush()
        lastTexture = texture
        invTexWidth = 1f / texture.width
        invTexHeight = 1f / texture.height
    }




    /**
     * Nothing in this class changes it, so it stays the identity and combinedMatrix equals the
     * projection.
     */
    private val transformMatrix = Matrix4()

    /**
     * Appends one quad placed by an affine transform; its local corners are (0, 0), (0, height),
     * (width, height), (width, 0), in the same order and with the same v swap as the axis-aligned
     * draw.
     */
    fun draw(
        region: TextureRegion,
        width: Float,
        height: Float,
        transform: Affine2
    ) {
        val vertices = this.vertices

        val texture = region.texture
        if (texture != lastTexture) switchTexture(texture) else if (verticesCount + 20 >= vertices.size || indicesCount + 6 >= indices.size) flush()


        val m00 = transform.m00
        val m01 = transform.m01
        val m02 = transform.m02
        val m10 = transform.m10
        val m11 = transform.m11
        val m12 = transform.m12
        // The quad spans (0, 0)..(width, height) in the transform's local space
        val x1 = m02
        val y1 = m12
        // Example: translation (10, 20) with no rotation or scale, width 4 and height 2, gives
        // corners (10, 20), (10, 22), (14, 22), (14, 20).
        val x2 = m01 * height + m02
        val y2 = m11 * height + m12
        val x3 = m00 * width + m01 * height + m02
        val y3 = m10 * width + m11 * height + m12
        val x4 = m00 * width + m02
        val y4 = m10 * width + m12

        val u = region.u
        val v = region.v2
        val u2 = region.u2
        val v2 = region.v
        val c = colorBits

        var idx = verticesCount
        vertices[idx++] = x1; vertices[idx++] = y1; vertices[idx++] = c; vertices[idx++] = u; vertices[idx++] = v
        vertices[idx++] = x2; vertices[idx++] = y2; vertices[idx++] = c; vertices[idx++] = u; vertices[idx++] = v2
        vertices[idx++] = x3; vertices[idx++] = y3; vertices[idx++] = c; vertices[idx++] = u2; vertices[idx++] = v2
        vertices[idx++] = x4; vertices[idx++] = y4; vertices[idx++] = c; vertices[idx++] = u2; vertices[idx++] = v
        verticesCount = idx;


        // Same quad numbering and per-triangle edge culling as the axis-aligned draw.
        val baseIndex = (idx / 5) - 4
        val p0x = vertices[baseIndex * 5]
        val p0y = vertices[baseIndex * 5 + 1]
        val p1x = vertices[(baseIndex + 1) * 5]
        val p1y = vertices[(baseIndex + 1) * 5 + 1]
        val p2x = vertices[(baseIndex + 2) * 5]
        val p2y = vertices[(baseIndex + 2) * 5 + 1]
        val p3x = vertices[(baseIndex + 3) * 5]
        val p3y = vertices[(baseIndex + 3) * 5 + 1]

        if (!isCullingEnabled || !((p0x < 0f && p1x < 0f && p2x < 0f) ||
                (p0x > screenWidth && p1x > screenWidth && p2x > screenWidth) ||
                (p0y < 0f && p1y < 0f && p2y < 0f) ||
                (p0y > screenHeight && p1y > screenHeight && p2y > screenHeight))) {
            indices[indicesCount++] = baseIndex.toShort()
            indices[indicesCount++] = (baseIndex + 1).toShort()
            indices[indicesCount++] = (baseIndex + 2).toShort()
        }
        if (!isCullingEnabled || !((p2x < 0f && p3x < 0f && p0x < 0f) ||
                (p2x > screenWidth && p3x > screenWidth && p0x > screenWidth) ||
                (p2y < 0f && p3y < 0f && p0y < 0f) ||
                (p2y > screenHeight && p3y > screenHeight && p0y > screenHeight))) {
            indices[indicesCount++] = (baseIndex + 2).toShort()
            indices[indicesCount++] = (baseIndex + 3).toShort()
            indices[indicesCount++] = baseIndex.toShort()
        }
    }


    /**
     * Appends an indexed triangle mesh: spritePositions holds local x, y pairs, spriteUV holds u,
     * v pairs at the same offsets, and spriteIndices holds triples numbered from zero within this
     * mesh. Its length must be a multiple of three, since the index loop steps by three and stops
     * only on equality.
     */
    fun draw(
        texture: Texture,
        spritePositions: FloatArray,
        spriteUV: FloatArray,
        spriteIndices: ShortArray,
        transform: Affine2
    ) {
        val vertices = this.vertices

        val vertexCount = spritePositions.size/2
        val indexCount = spriteIndices.size

        // The capacity test counts five floats per incoming vertex plus all of the mesh's indices.
        if (texture != lastTexture) switchTexture(texture) else if (verticesCount + vertexCount*5 >= vertices.size || indicesCount + indexCount >= indices.size) flush()

        val c = colorBits
        var i  = 0
        var vertIndex = verticesCount
        // Taken after any flush above, so local index 0 maps to the first vertex written here;
        // with 40 floats already queued baseIndex is 8.
        val baseIndex = vertIndex/5
        while (i != vertexCount) {
            val index =  i*2
            val index2 =  index + 1

            val x = spritePositions[index]
            val y = spritePositions[index2]

            val x1 = transform.m00 * x + transform.m01 * y + transform.m02
            val y1 = transform.m10 * x + transform.m11 * y + transform.m12

            //Position
            vertices[vertIndex++] = x1
            vertices[vertIndex++] = y1
            //Color
            vertices[vertIndex++] = c
            //UV
            vertices[vertIndex++] = spriteUV[index]
            vertices[vertIndex++] = spriteUV[index2]

            i++
        }
        verticesCount = vertIndex

        // Each triangle is tested on the transformed positions already stored; a culled triangle
        // keeps its vertices in the array but adds no indices.
        var j = 0
        while (j != indexCount) {
            val index1 = spriteIndices[j] + baseIndex
            val index2 = spriteIndices[j + 1] + baseIndex
            val index3 = spriteIndices[j + 2] + baseIndex
            j += 3


            val vertexData = vertices

            val v1x = vertexData[index1 * 5] // x position of vertex 1
            val v1y = vertexData[index1 * 5 + 1] // y position of vertex 1

            val v2x = vertexData[index2 * 5]
            val v2y = vertexData[index2 * 5 + 1]

            val v3x = vertexData[index3 * 5]
            val v3y = vertexData[index3 * 5 + 1]


            val isOutOfScreen = (v1x < 0f && v2x < 0f && v3x < 0f) ||
                (v1x > screenWidth && v2x > screenWidth && v3x > screenWidth) ||
                (v1y < 0f && v2y < 0f && v3y < 0f) ||
                (v1y > screenHeight && v2y > screenHeight && v3y > screenHeight)


            if (!isCullingEnabled || !isOutOfScreen){
                indices[indicesCount++] = index1.toShort()
                indices[indicesCount++] = index2.toShort()
                indices[indicesCount++] = index3.toShort()
            }
        }
    }

    companion object {
        /**
         * Used only when Gdx.gl30 is null.
         */
        private var defaultVertexDataType = VertexDataType.VertexArray
        /**
         * Builds a program whose attribute names a_position, a_color and a_texCoord0 match those
         * given to the Mesh in init; throws IllegalArgumentException carrying the compile log when
         * compilation fails.
         */
        fun createDefaultShader(): ShaderProgram {
            // Packed colors carry alpha of at most 254/255, because toFloatBits clears its lowest
            // bit, so scaling by 255/254 restores full opacity.
            val vertexShader = """
            attribute vec4 a_position;
            attribute vec4 a_color;

            attribute vec2 a_texCoord0;

            uniform mat4 u_projTrans;

            varying vec4 v_color;


            varying vec2 v_texCoords;

            void main()

            {
               v_color = a_color;

               v_color.a = v_color.a * (255.0/254.0);

               v_texCoords = a_texCoord0;

               gl_Position =  u_projTrans * a_position;
            }
            """

            // Multiplies the texture sample by the vertex tint; the precision qualifiers take
            // effect only under GL ES.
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
            gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
            }
            """

            val shader = ShaderProgram(vertexShader, fragmentShader)
            if (!shader.isCompiled) throw IllegalArgumentException("Error compiling shader: " + shader.log)
            return shader
        }
    }



    /**
     * Runs after every property initializer above, since it is the last member declared.
     */
    init {
        // At 5460 sprites the index array holds 5460 * 6 = 32760 entries.
        require(maxSprites <= 5460) { "Can't have more than 5460 sprites per batch: $maxSprites" }
        // A vertex buffer object with a VAO is used when a GL 3 context exists, otherwise the
        // companion's vertex-array default.
        val vertexDataType =
            if (Gdx.gl30 != null) VertexDataType.VertexBufferObjectWithVAO else defaultVertexDataType

        // The attributes total five floats per vertex (2 position, 1 packed color, 2 texture
        // coordinates), matching the stride every draw writes.
        mesh = Mesh(
            vertexDataType, false, maxSprites * 4, maxSprites * 6,
            VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
            VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
            VertexAttribute(
                VertexAttributes.Usage.TextureCoordinates,
                2,
                ShaderProgram.TEXCOORD_ATTRIBUTE + "0"
            )
        )

        // Sets the field directly, bypassing the setter, from the current Gdx.graphics size rather
        // than screenWidth and screenHeight.
        projectionMatrix.setToOrtho2D(0f, 0f, Gdx.graphics.width.toFloat(), Gdx.graphics.height.toFloat())

        vertices = FloatArray(maxSprites * 20)
        indices = ShortArray(maxSprites * 6)

        if (shader == null) {
            this.shader = createDefaultShader()
            ownsShader = true
        } else this.shader = shader
    }
}
