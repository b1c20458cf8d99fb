/*
 * Builds one SpriteTree over a small hand-made fb tree and checks how symbols become display
 * objects: a nested symbol is left out of its parent, values parse as floats, regions become
 * TextureRegions of the one texture, and dispose frees the texture and ends further builds.
 */
package rs.lib.gl.texture

import example.group
import example.image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import rs.lib.gl.texture.fb.FbDisplayObject
import rs.lib.gl.texture.fb.FbRegion
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.pixi.Image
import rs.lib.pixi.MovieClip
import rs.lib.pixi.Texture

class SpriteTreeTest {
    private val texture = Texture()
    /**
     * Two frames 8 px apart on x, so built frames are told apart by rect.x 0 and 8.
     */
    private val frames = listOf(FbRegion("0", "0", "8", "4"), FbRegion("8", "0", "8", "4"))
    /**
     * Only street is not a symbol, so it is the one child the root is expected to keep.
     */
    private val tree = group(
        "root",
        FbDisplayObject(
            mapOf("name" to "Lamp", "symbol" to "true", "x" to "5", "y" to "6", "pivotX" to "2", "pivotY" to "x", "rotation" to "1.5", "alpha" to "0.5"),
            null, listOf(),
            listOf(
                image("glass"),
                FbDisplayObject(mapOf("name" to "flame", "type" to "movieClip", "symbol" to "true", "x" to "1", "y" to "2"), null, frames, listOf()),
                FbDisplayObject(mapOf("name" to "blink", "type" to "movieClip", "x" to "1", "y" to "2", "alpha" to "0.3"), null, frames, listOf())
            )
        ),
        group("Tank", image("a"), image("b"), image("c"), symbol = true),
        FbDisplayObject(mapOf("name" to "Broken", "type" to "image", "symbol" to "true"), null, listOf(), listOf()),
        image("Bulb", true),
        group("street", image("kerb"))
    )
    private val spriteTree = SpriteTree(texture, tree)

    @Test
    fun buildsASymbolsDisplayObjects() {
        val lamp = spriteTree.buildDobForKey("Lamp") as DisplayObjectContainer
        // pivotY comes out 0 because its value "x" is not a number.
        assertEquals(listOf(5f, 6f, 2f, 0f, 1.5f, 0.5f), listOf(lamp.x, lamp.y, lamp.pivotX, lamp.pivotY, lamp.rotation, lamp.alpha))
        // the flame is a symbol of its own, so it is left out
        assertEquals(listOf("glass", "blink"), lamp.getChildren().map { it.name })
        // Children keep their fb order once flame is gone, so glass is index 0 and blink index 1.
        val glass = lamp.getChildAt(0) as Image
        assertSame(texture, glass.texture.texture)
        val blink = lamp.getChildAt(1) as MovieClip
        assertEquals(listOf(0f, 8f), blink.frames.map { it.rect.x })
        // blink keeps its own alpha 0.3, not combined with Lamp's 0.5.
        assertEquals(0.3f, blink.alpha)
        // A symbol left out of its parent can still be built on its own by name.
        assertEquals(2, (spriteTree.createDobForSymbol("flame") as MovieClip).frames.size)

        val root = spriteTree.getRoot()!!
        // getRoot is expected to build once and return the same object afterwards.
        assertSame(root, spriteTree.getRoot())
        assertEquals(listOf("street"), root.getChildren().map { it.name })

        // After dispose the texture is flagged and building any symbol gives null.
        spriteTree.dispose()
        assertTrue(texture.isDisposed)
        assertNull(spriteTree.createDobForSymbol("Lamp"))
    }

    @Test
    fun buildsASymbolsFrameTextures() {
        // Frames come out in fb order, one region each.
        assertEquals(listOf(0f, 8f), spriteTree.buildTexturesForKey("flame")!!.map { it.rect.x })
        // with no frames, the region is the one texture
        assertEquals(listOf(16f), spriteTree.buildTexturesForKey("Bulb")!!.map { it.rect.width })
    }

    @Test
    fun addsNamedPartsInTheFbOrder() {
        val tank = spriteTree.createDob("Tank") as DisplayObjectContainer
        // Added out of order, c then a then b by createChildDob, yet expected back in the fb order
        // a, b, c.
        spriteTree.addChildDob(tank, "c")
        spriteTree.addChildDob(tank, "a")
        spriteTree.createChildDob(tank, "b")
        assertEquals(listOf("a", "b", "c"), tank.getChildren().map { it.name })
        // A name the Tank node lacks gives null rather than throwing.
        assertNull(spriteTree.addChildDob(tank, "d"))
        assertThrows(IllegalArgumentException::class.java) { spriteTree.addChildDob(spriteTree.buildDobForKey("Tank") as DisplayObjectContainer, "a") }
    }

    @Test
    fun missingSymbolsAndRegionsFail() {
        // Each builder returns null for an unknown symbol.
        assertNull(spriteTree.buildDobForKey("Nothing"))
        assertNull(spriteTree.buildTexturesForKey("Nothing"))
        assertNull(spriteTree.createDob("Nothing"))
        // Broken has no region, so building it throws instead of returning null.
        assertThrows(IllegalArgumentException::class.java) { spriteTree.buildDobForKey("Broken") }
    }
}
