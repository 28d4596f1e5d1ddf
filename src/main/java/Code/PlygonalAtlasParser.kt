package Code

import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.utils.XmlReader

/**
 * Reads a TexturePacker cocos2d plist (formats 2 and 3) into a PolygonalAtlas. Frames with
 * "vertices", "verticesUV" and "triangles" (format 3) get a mesh: positions in source-sprite
 * pixels with y up, uvs normalised to 0..1 over the atlas size. Other frames get no mesh.
 */
abstract class PlygonalAtlasParser {
    companion object {

        /**
         * Null when the file cannot be read or is not such a plist; the cause is logged.
         */
        fun parse(file: FileHandle): PolygonalAtlas? {
            try {
                val root = XmlReader().parse(file) ?: return null
                val top = root.getChild(0) ?: return null
                val plist = readValue(top) as? Map<*, *> ?: return null
                val frames = plist["frames"] as? Map<*, *> ?: return null
                val metadata = plist["metadata"] as? Map<*, *> ?: return null

                val textureName = (metadata["realTextureFileName"] ?: metadata["textureFileName"]) as? String ?: return null
                val atlasSize = numbers(metadata["size"] as? String ?: return null)
                val atlasW = atlasSize[0]
                val atlasH = atlasSize[1]

                val regions = ArrayList<PolygonalAtlasRegion>(frames.size)
                for ((key, value) in frames) {
                    val frame = value as? Map<*, *> ?: continue
                    regions.add(readRegion(key as String, frame, atlasW, atlasH))
                }
                return PolygonalAtlas(file.name(), file.sibling(textureName), regions)
            } catch (e: Exception) {
                printError("PlygonalAtlasParser: cannot parse " + file.path(), e)
                return null
            }
        }

        private fun readRegion(key: String, frame: Map<*, *>, atlasW: Float, atlasH: Float): PolygonalAtlasRegion {
            val region = PolygonalAtlasRegion()
            // "button.png" is looked up as "button".
            val dot = key.lastIndexOf('.')
            region.name = if (dot > 0) key.substring(0, dot) else key

            // Format 3 names: textureRect, spriteSize, spriteSourceSize, spriteOffset,
            // textureRotated. Format 2 names: frame, sourceSize, offset, rotated.
            val rect = numbers((frame["textureRect"] ?: frame["frame"]) as String)
            val rotated = (frame["textureRotated"] ?: frame["rotated"]) as? Boolean ?: false
            val packed = (frame["spriteSize"] as? String)?.let { numbers(it) } ?: floatArrayOf(rect[2], rect[3])
            val source = numbers((frame["spriteSourceSize"] ?: frame["sourceSize"]) as String)
            val offset = numbers((frame["spriteOffset"] ?: frame["offset"]) as String)

            region.isRotated = rotated
            region.packedSizeX = packed[0].toInt()
            region.packedSizeY = packed[1].toInt()
            region.sourceSizeX = source[0].toInt()
            region.sourceSizeY = source[1].toInt()
            // The plist gives the trimmed rect's centre offset from the source centre (y up);
            // sprites take the trimmed rect's lower-left corner inside the source.
            region.spriteOffsetX = ((source[0] - packed[0]) * 0.5f + offset[0]).toInt()
            region.spriteOffsetY = ((source[1] - packed[1]) * 0.5f + offset[1]).toInt()
            // A rotated frame lies turned in the atlas, so its area there is height x width.
            region.regionRect = if (rotated) Rectangle(rect[0], rect[1], rect[3], rect[2])
                else Rectangle(rect[0], rect[1], rect[2], rect[3])

            val vertices = frame["vertices"] as? String
            val verticesUV = frame["verticesUV"] as? String
            val triangles = frame["triangles"] as? String
            if (vertices != null && verticesUV != null && triangles != null) {
                val v = numbers(vertices)
                val uv = numbers(verticesUV)
                val positions = FloatArray(v.size)
                val uvs = FloatArray(uv.size)
                var i = 0
                while (i + 1 < v.size) {
                    // Vertices count from the source's top-left corner, y down.
                    positions[i] = v[i]
                    positions[i + 1] = source[1] - v[i + 1]
                    i += 2
                }
                i = 0
                while (i + 1 < uv.size) {
                    uvs[i] = uv[i] / atlasW
                    uvs[i + 1] = uv[i + 1] / atlasH
                    i += 2
                }
                val t = numbers(triangles)
                region.positions = positions
                region.uvs = uvs
                region.indices = ShortArray(t.size) { t[it].toInt().toShort() }
            }
            return region
        }

        /**
         * Every number in text, in order: "{{2,4},{30,40}}" gives 2, 4, 30, 40 and "0 1 2" gives
         * 0, 1, 2.
         */
        private fun numbers(text: String): FloatArray {
            val parts = text.split('{', '}', ',', ' ', '\t', '\n', '\r').filter { it.isNotEmpty() }
            return FloatArray(parts.size) { parts[it].toFloat() }
        }

        private fun readValue(element: XmlReader.Element): Any? {
            return when (element.name) {
                "dict" -> {
                    val map = LinkedHashMap<String, Any?>()
                    var i = 0
                    while (i + 1 < element.childCount) {
                        map[element.getChild(i).text ?: ""] = readValue(element.getChild(i + 1))
                        i += 2
                    }
                    map
                }
                "array" -> List(element.childCount) { readValue(element.getChild(it)) }
                "string" -> element.text ?: ""
                "integer" -> element.text.trim().toLong()
                "real" -> element.text.trim().toFloat()
                "true" -> true
                "false" -> false
                else -> element.text
            }
        }
    }
}
