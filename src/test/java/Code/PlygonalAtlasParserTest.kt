/*
 * Writes plist atlases into a temporary folder beside an empty 64x32 PNG, parses them with
 * PlygonalAtlasParser and checks the regions it builds. Gdx.app is replaced by a proxy that
 * records the message of each error call, so a test can tell whether parsing logged a failure. The
 * tests cover the three frame kinds of a format 3 file, a rotated format 2 frame, and inputs that
 * are not atlases.
 */
package Code

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import java.lang.reflect.Proxy

class PlygonalAtlasParserTest {

    /**
     * Filled by the proxy below. JUnit creates a new instance for each test, so the list starts
     * empty every time.
     */
    private val errors = mutableListOf<String>()

    @Before
    fun app() {
        // Every Application call returns null. For error(tag, message), the second argument, the
        // message, is also kept.
        Gdx.app = Proxy.newProxyInstance(Application::class.java.classLoader, arrayOf(Application::class.java)) { _, method, args ->
            if (method.name == "error") errors.add(args!![1] as String)
            null
        } as Application
    }

    @get:Rule
    val dir = TemporaryFolder()

    // A 64x32 atlas as TexturePacker writes it (cocos2d plist, format 3): a plain frame, a
    // trimmed frame lying rotated, and a polygon frame.
    private val plist = """<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE plist PUBLIC "-//Apple Computer//DTD PLIST 1.0//EN" "http://www.apple.com/DTDs/PropertyList-1.0.dtd">
<plist version="1.0">
	<dict>
		<key>frames</key>
		<dict>
			<key>button.png</key>
			<dict>
				<key>aliases</key>
				<array/>
				<key>spriteOffset</key>
				<string>{0,0}</string>
				<key>spriteSize</key>
				<string>{20,10}</string>
				<key>spriteSourceSize</key>
				<string>{20,10}</string>
				<key>textureRect</key>
				<string>{{2,2},{20,10}}</string>
				<key>textureRotated</key>
				<false/>
			</dict>
			<key>eye.png</key>
			<dict>
				<key>spriteOffset</key>
				<string>{1,-2}</string>
				<key>spriteSize</key>
				<string>{8,12}</string>
				<key>spriteSourceSize</key>
				<string>{16,20}</string>
				<key>textureRect</key>
				<string>{{24,2},{8,12}}</string>
				<key>textureRotated</key>
				<true/>
			</dict>
			<key>tri.png</key>
			<dict>
				<key>spriteOffset</key>
				<string>{0,0}</string>
				<key>spriteSize</key>
				<string>{10,10}</string>
				<key>spriteSourceSize</key>
				<string>{10,10}</string>
				<key>textureRect</key>
				<string>{{40,0},{10,10}}</string>
				<key>textureRotated</key>
				<false/>
				<key>triangles</key>
				<string>0 1 2</string>
				<key>vertices</key>
				<string>0 0 10 0 0 10</string>
				<key>verticesUV</key>
				<string>40 0 50 0 40 10</string>
			</dict>
		</dict>
		<key>metadata</key>
		<dict>
			<key>format</key>
			<integer>3</integer>
			<key>realTextureFileName</key>
			<string>a_SD_test.png</string>
			<key>size</key>
			<string>{64,32}</string>
			<key>textureFileName</key>
			<string>a_SD_test.png</string>
		</dict>
	</dict>
</plist>
"""

    /**
     * The PNG and the plist share the base name a_SD_test, and the plist names that PNG as its
     * texture. The image is rewritten on every call.
     */
    private fun atlas(text: String): PolygonalAtlas? {
        ImageIO.write(BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", File(dir.root, "a_SD_test.png"))
        val file = File(dir.root, "a_SD_test.plist")
        file.writeText(text)
        return PlygonalAtlasParser.parse(FileHandle(file))
    }

    @Test
    fun aSmallAtlasGivesEachFrameItsPlaceAndTheTextureBesideIt() {
        val atlas = atlas(plist)!!
        assertEquals("a_SD_test.plist", atlas.name)
        assertTrue(atlas.textureFile.exists())
        assertEquals("a_SD_test.png", atlas.textureFile.name())
        // Regions come out in plist order, with any .png suffix dropped.
        assertEquals(listOf("button", "eye", "tri"), atlas.regions.map { it.name })

        val button = atlas.regions[0]
        // button is neither trimmed nor rotated, so regionRect is its textureRect {{2,2},{20,10}}
        // as given, and its offset stays 0.
        assertEquals(2f, button.regionRect.x, 0f)
        assertEquals(10f, button.regionRect.height, 0f)
        assertFalse(button.isRotated)
        assertEquals(20, button.sourceSizeX)
        assertEquals(0, button.spriteOffsetX)
        assertNull(button.indices)
    }

    @Test
    fun aTrimmedRotatedFrameKeepsItsSourceSizeAndLiesTurnedInTheAtlas() {
        val eye = atlas(plist)!!.regions[1]
        assertTrue(eye.isRotated)
        // The packed 8x12 frame lies turned in the atlas, so regionRect swaps to 12 wide by 8
        // high. Offsets are the centred margin plus spriteOffset: (16-8)/2 + 1 = 5 and (20-12)/2 +
        // (-2) = 2.
        assertEquals(24f, eye.regionRect.x, 0f)
        assertEquals(12f, eye.regionRect.width, 0f)
        assertEquals(8f, eye.regionRect.height, 0f)
        assertEquals(8, eye.packedSizeX)
        assertEquals(16, eye.sourceSizeX)
        assertEquals(20, eye.sourceSizeY)
        assertEquals(5, eye.spriteOffsetX)
        assertEquals(2, eye.spriteOffsetY)
    }

    @Test
    fun aPolygonFrameGetsAMeshWithYUpAndUvsOverTheAtlas() {
        val tri = atlas(plist)!!.regions[2]
        // Positions flip y within the frame height of 10, so y becomes 10 - y: (0,0) becomes
        // (0,10). UVs divide verticesUV by the atlas size 64x32 without flipping.
        assertArrayEquals(floatArrayOf(0f, 10f, 10f, 10f, 0f, 0f), tri.positions, 0f)
        assertArrayEquals(floatArrayOf(40f / 64, 0f, 50f / 64, 0f, 40f / 64, 10f / 32), tri.uvs, 1e-6f)
        assertArrayEquals(shortArrayOf(0, 1, 2), tri.indices)
    }

    @Test
    fun aFormatTwoFrameAsTheGameAtlasesHoldReadsTheSame() {
        // In format 2, frame gives the sprite's own size {30,40}. Since it is rotated, regionRect
        // is 40 wide by 30 high. Offsets follow the same rule: (40-30)/2 + 2 = 7 and (50-40)/2 +
        // (-3) = 2.
        val frame = atlas("""<plist version="1.0"><dict><key>frames</key><dict>
<key>pet~x4</key><dict><key>frame</key><string>{{10,20},{30,40}}</string><key>offset</key><string>{2,-3}</string><key>rotated</key><true/><key>sourceSize</key><string>{40,50}</string></dict>
</dict><key>metadata</key><dict><key>format</key><integer>2</integer><key>textureFileName</key><string>a_SD_test.png</string><key>size</key><string>{64,64}</string></dict></dict></plist>""")!!.regions.single()
        assertEquals("pet~x4", frame.name)
        assertTrue(frame.isRotated)
        assertEquals(40f, frame.regionRect.width, 0f)
        assertEquals(30f, frame.regionRect.height, 0f)
        assertEquals(40, frame.packedSizeY)
        assertEquals(7, frame.spriteOffsetX)
        assertEquals(2, frame.spriteOffsetY)
    }

    @Test
    fun aFileThatIsNoAtlasGivesNothing() {
        // A plist with an empty frames dict gives null and logs no error. Text that is not a plist
        // gives null and logs exactly one error.
        assertNull(atlas("<plist version=\"1.0\"><dict><key>frames</key><dict/></dict></plist>"))
        assertTrue(errors.isEmpty())
        assertNull(atlas("not a plist"))
        assertEquals(1, errors.size)
    }
}
