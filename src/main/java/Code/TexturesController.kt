/*
 * Keeps one global name-to-texture registry for the game and fills it at startup. prepare picks HD
 * or SD quality and the sprite scale, caches a fixed set of single-file textures, then scans Image
 * for polygon atlases of that quality, whose regions become async textures backed by one shared
 * AssetManager, and maps that quality's _dynamic PNGs by name. Lookups check the registry first
 * and load a dynamic PNG on first request, keeping it until freeDynamic drops it. get falls back
 * to a white texture when a name is found nowhere, while tryGet returns null. prepare must run
 * before any lookup, since the paths and names it uses depend on the quality it sets.
 */
package Code

import RenneNor.SKAsyncTexture
import RenneNor.SKSpriteNode
import RenneNor.SKTexture

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.TextureLoader
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture

abstract class TexturesController {
    companion object {
        @JvmField
        var putInSpriteNodeSizeF: Float = 0.toFloat()
        @JvmField
        var T = mutableMapOf<String, SKTexture>()

        @JvmField
        var zeroTexture: SKTexture = SKTexture.whiteTexture
        @JvmField
        var QUALITY = "HD"
        @JvmField
        var SCALE_F: Float = 0.75f
        /**
         * Lowercase quality, such as "hd", used to pick the dynamic PNG folder; it is empty until
         * prepare runs.
         */
        var qualityLowerCase = ""
        /**
         * The opposite quality in lowercase; atlas files whose names contain it between
         * underscores are skipped.
         */
        var wrongQualityLowerCase = ""

        val dynamicAtlasesNames = arrayOf<String>()
        var dynamicAtalses = mutableListOf<PolygonalAtlas>()
            private set
        /**
         * Maps a file name without extension to its internal path, e.g. "spark" to
         * "Image/hd_dynamic/spark.png".
         */
        var dynamicTexturesFiles = mutableMapOf<String, String>()
            private set
        val assetManager = AssetManager()

        private fun findAllAtlases() {
            val WRONG_QUALITY_ATLAS_NAME_ARGUMENT = "_" + wrongQualityLowerCase + "_"
            val dir = Gdx.files.internal("Image")
            // In HD mode this keeps .plist files unless their name contains "_sd_".
            val filesList = dir.list { _, filename -> filename.endsWith(".plist") && !filename.contains(
                WRONG_QUALITY_ATLAS_NAME_ARGUMENT
            ) }
            if (filesList.size>1) {
                // atlases with mountains or radial gradients are pushed first
                filesList.sortBy { if (it.name().contains("mountains") || it.name().contains("gradient_radial")) 0 else 1 }
            }
            for (file in filesList) {
                pushPolygonalAtlas(file)
            }
        }

        private fun findAllDynamics() {
            // Built from qualityLowerCase, so it must run after prepare has set it; only PNGs
            // directly inside this folder are listed.
            val dir = "Image/" + qualityLowerCase + "_dynamic/"
            val dir2 = Gdx.files.internal(dir)
            val filesList = dir2.list(".png")
            for (file in filesList) {
                dynamicTexturesFiles[file.nameWithoutExtension()] = dir + file.name()
            }
        }

        fun freeDynamic(texture: SKTexture) {
            // Only the registry entry is dropped, so the next get of this name loads the file
            // again through loadDynamic.
            T.remove(texture.name)
        }

        private fun internalGet(findName: String): SKTexture? {
            // On a registry miss, a name known from the dynamic folder is loaded and cached, and
            // any other name yields null.
            return T[findName] ?: loadDynamic(findName)
        }

        private fun isDynamicAtlas(polygonalAtlas: PolygonalAtlas): Boolean {
            return dynamicAtlasesNames.any { polygonalAtlas.name.contains(it) }
        }

        private fun loadDynamic(findName: String): SKTexture? {
            if (dynamicTexturesFiles[findName] == null) return null
            try {
                var dynamicTexture = SKTexture(Texture(Gdx.files.internal(dynamicTexturesFiles[findName])), findName)
                dynamicTexture.textureRegion!!.texture!!.setFilter(
                    Texture.TextureFilter.Linear,
                    Texture.TextureFilter.Linear
                )
                dynamicTexture.dynamic = true
                T[findName] = dynamicTexture
                return dynamicTexture
            } catch (e: java.lang.Exception) {
                // Any failure while creating the texture is reported and the lookup falls through
                // to null, so get then returns zeroTexture.
                e.printError()
            }
            return null
        }

        private fun pushPolygonalAtlas(fileHande: FileHandle) {
            val polygonalAtlas = PlygonalAtlasParser.parse(fileHande) ?: return
            // Example in HD: atlas name "a_HD_ui.plist" becomes "ui.plist", then "ui" once the
            // extension is cut.
            val removeQuality = "a_" + QUALITY + "_"

            if (polygonalAtlas.name.startsWith(removeQuality)) {
                polygonalAtlas.name = polygonalAtlas.name.substring(removeQuality.length)
            }

            // The name must contain a dot; with none, lastIndexOf gives -1 and substring(0, -1)
            // throws.
            val point = polygonalAtlas.name.lastIndexOf('.')
            polygonalAtlas.name = polygonalAtlas.name.substring(0, point) // cut off the extension
            if (isDynamicAtlas(polygonalAtlas)) {
                dynamicAtalses.add(polygonalAtlas)

            } else {
                loadTextureForAtlas(polygonalAtlas)
            }
        }

        fun cacheFromFile(textureName: String, isQualitied: Boolean = true, format: Pixmap.Format = Pixmap.Format.RGBA8888): SKTexture {
            // An existing entry wins, so repeated calls do not read the file again.
            val texture: SKTexture = T[textureName] ?: getFromFile(textureName, isQualitied, format)
            T[textureName] = texture
            return texture
        }


            operator fun get(name: String): SKTexture {
                // Missing names are logged and answered with zeroTexture, so callers always get a
                // texture; tryGet exposes the absence instead.
                val texture = internalGet(name)
                if (texture != null) {
                    return texture
                } else {
                    printError("#TEXTURES CONTROLLER: TEXTURE NOT FOUND - $name")
                    return zeroTexture
                }

            }



        fun getFromFile(path: String, isQualitied: Boolean, format: Pixmap.Format): SKTexture {
            // E.g. in HD, qualitied "avatar_p" resolves to Image/HD_avatar_p.png and, if that file
            // does not exist, to Image/flags/HD_avatar_p.png.
            var file = Gdx.files.internal(if (isQualitied) "Image/" + QUALITY + "_" + path + ".png" else "Image/" + path + ".png")
            if (!file.exists()) { // try to search in flags
                file = Gdx.files.internal(if (isQualitied) "Image/flags/" + QUALITY + "_" + path + ".png" else "Image/" + path + ".png")
            }

            return SKTexture(file, format)
        }

        /**
         * Queues the texture of the atlas for loading and registers each of its regions as an async texture.
         */
        fun loadTextureForAtlas(atlas: PolygonalAtlas) {
            // load only queues the texture in the AssetManager, so its data is available once the
            // manager has processed that queue; each region is given the manager and this path.
            assetManager.load(atlas.textureFile.path(), Texture::class.java, TextureLoader.TextureParameter().apply {
                this.magFilter = Texture.TextureFilter.Linear
                this.minFilter = Texture.TextureFilter.Linear
                this.wrapU = Texture.TextureWrap.ClampToEdge
                this.wrapV = Texture.TextureWrap.ClampToEdge
            })

            atlas.regions.forEach { region ->
                val atlasName = atlas.textureFile.path()
                val texture: SKTexture = SKAsyncTexture(region, assetManager, atlasName)
                // E.g. a region named "HD_button" is registered as "button".
                if (texture.name.startsWith(QUALITY + "_")) // remove quality prefix
                    texture.name = texture.name.substring(QUALITY.length + 1)

                T[texture.name] = texture
            }
        }

        fun prepare() {
            // Quality must be set first, because prepareCache, findAllAtlases and findAllDynamics
            // all build names or paths from it.
            if (Consts.TEXTURES_IN_HD || Consts.OS_tvOS  || Consts.PUSH_TEXTURES_IN_HD) {
                QUALITY = "HD"
                wrongQualityLowerCase = "sd"
                SCALE_F = 0.75f
            } else {
                QUALITY = "SD"
                wrongQualityLowerCase = "hd"
                SCALE_F = 1.5f
            }
            qualityLowerCase = QUALITY.lowercase()
            // E.g. a scene height of 1376 in HD gives 1376 * 0.75 / 2064 = 0.5.
            putInSpriteNodeSizeF = Consts.SCENE_HEIGHT * SCALE_F / 2064f
            if (logginLevel >= 2) println(
                    "#TEXTURES CONTROLLER STARTED IN " + QUALITY + " :: SCALE_F = " + SCALE_F
            )
            // Cached files go in before atlases, so an atlas region with the same name later
            // replaces them in T.
            prepareCache()
            findAllAtlases()
            findAllDynamics()
        }


        fun prepareCache() {
            // Each name is read as Image/<QUALITY>_<name>.png, with the flags folder as fallback.
            cacheFromFile("env_gradient_linear")
            cacheFromFile("popup_gradients")
            cacheFromFile("combo_dashfast_bg")
            cacheFromFile("avatar_p")
            cacheFromFile("avatar_f")
            cacheFromFile("gui_shop_megacrystal_a")
            cacheFromFile("gui_shop_megacrystal_b")
        }




        /////


        /**
         * Sets the given texture, or the one found by [textureName], on the [SKSpriteNode], optionally sets its anchor point,
         * and sizes the node by the texture size scaled with [putInSpriteNodeSizeF] and [sizeF].
         * The node takes the name of the texture.
         */
        fun putInSpriteNode(spriteNode: SKSpriteNode, textureName: String = "", texture: SKTexture? = null, sizeF: Float = 1f, withoutF: Boolean = false, anchorPoint: CGPoint? = null) {
            // A passed texture overrides textureName. Worked example: a 200 by 100 texture with
            // sizeF 2 and a factor of 0.5 gives a 200 by 100 node.
            val sizeF = sizeF * putInSpriteNodeSizeF
            spriteNode.texture = texture ?: get(textureName)

            if (anchorPoint != null) {
                spriteNode.anchorPoint.x = anchorPoint.x
                spriteNode.anchorPoint.y = anchorPoint.y
            }
            spriteNode.size.width = spriteNode.texture!!.size().width * sizeF
            spriteNode.size.height = spriteNode.texture!!.size().height * sizeF
            spriteNode.name = spriteNode.texture!!.name
        }

        fun tryGet(name: String): SKTexture? {
            // Same lookup as get, but it returns null and logs nothing.
            return internalGet(name)
        }

        fun tryGetFromLocalFile(path: String): SKTexture? {
            // Reads from local storage rather than bundled assets; any exception while building
            // the texture gives null.
            try {
                val file = Gdx.files.local(path)
                return SKTexture(file)
            } catch (e: Exception) {}
            return null
        }
    }
}
