package Code

import com.badlogic.gdx.files.FileHandle

/**
 * One atlas read from a .plist file in Image: name starts as the plist's file name, textureFile is the
 * atlas image beside it.
 */
class PolygonalAtlas(var name: String, val textureFile: FileHandle, val regions: List<PolygonalAtlasRegion>)
