package RenneNor

import Code.PolygonalAtlasRegion

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion

/**
 * An atlas region whose atlas texture is queued on the AssetManager under atlasName (the texture
 * file path). The region is built on first use; if the texture is not loaded by then, that use
 * waits for it.
 */
class SKAsyncTexture(region: PolygonalAtlasRegion, private val assetManager: AssetManager, private val atlasName: String) : SKTexture(region) {

    private val regionRect = region.regionRect
    private var loadedRegion: TextureRegion? = null

    override var textureRegion: TextureRegion?
        get() {
            if (loadedRegion == null) {
                val texture: Texture = if (assetManager.isLoaded(atlasName)) assetManager.get(atlasName, Texture::class.java)
                    else assetManager.finishLoadingAsset(atlasName)
                loadedRegion = TextureRegion(texture, regionRect.x.toInt(), regionRect.y.toInt(), regionRect.width.toInt(), regionRect.height.toInt())
            }
            return loadedRegion
        }
        set(value) { loadedRegion = value }
}
