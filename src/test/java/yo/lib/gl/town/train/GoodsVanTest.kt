/*
 * Tests that randomising a goods van builds the expected display tree under its content node and
 * picks its colours in a set order. Every van comes from the randomise helper, which sets type,
 * design, open-container load, template and primary colour on a fresh van before calling its
 * randomise. Assertions then find nodes by name with the child and names helpers. Template tests
 * check that a randomised Template fills in the choices it was not given, and that a van typed
 * "random" takes them from its template.
 */
package yo.lib.gl.town.train

import example.goodsVan
import example.goodsVanTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import rs.lib.gl.texture.SpriteTree
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.pixi.Texture

class GoodsVanTest {
    private val spriteTree = SpriteTree(Texture(), goodsVanTree())

    private fun randomise(
        type: String, design: String? = null, load: String? = null, template: GoodsVan.Template? = null, color: Int = -1
    ): GoodsVan {
        val van = goodsVan(spriteTree)
        van.type = type
        van.design = design
        van.openContainerLoad = load
        van.template = template
        van.primaryColor = color
        // Runs last, so it sees every field set above.
        van.randomise()
        return van
    }

    /**
     * Walks the path one name at a time: child("container", "body") looks up "container" under the
     * receiver, then "body" under that. A missing name fails with that name as the message, and a
     * non-container along the way fails the cast.
     */
    private fun DisplayObject.child(vararg path: String) =
        path.fold(this) { dob, name -> checkNotNull((dob as DisplayObjectContainer).getChildByName(name)) { name } }

    /**
     * Keeps child order, so the list assertions also check drawing order, such as the load before
     * the trolley.
     */
    private fun names(dob: DisplayObject) = (dob as DisplayObjectContainer).getChildren().map { it.name }

    @Test
    fun randomiseAddsTheCargoOfEachType() {
        assertEquals(listOf("trolley", "container"), names(randomise("openContainer").content))
        assertEquals(listOf("coal", "trolley", "container"), names(randomise("openContainer", load = "coal").content))
        assertEquals(listOf("sand", "trolley", "container"), names(randomise("openContainer", load = "sand").content))
        assertEquals(0x61403B, randomise("openContainer").content.child("container", "body").color)
        assertEquals(listOf("trolley", "wood", "poles", "flatCar"), names(randomise("wood").content))
        assertEquals(listOf("trolley", "barrels", "flatCar"), names(randomise("barrels").content))
        assertEquals(0x8F7147, randomise("barrels").content.child("barrels").color)
        assertEquals(listOf("body", "top", "label", "horn"), names(randomise("ntv", "post").content.child("ntv")))
        // Maps each tank design to the part name expected under "tank". Several designs share the
        // "chem" part.
        val parts = mapOf(
            "milk" to "milk", "chem" to "chem", "sulfuric" to "chem", "propane" to "chem", "alcohol" to "alcohol",
            "oink" to "oink", "vegOil" to "vegOil", "water" to "water", "oil" to "Oil", "well" to "WellLogo"
        )
        // Has no assertion of its own: child throws if the part is missing.
        for ((design, part) in parts) randomise("tank", design).content.child("tank", part)
        for (design in listOf("horizon", "chinese", "sunrise", "colombos", "wheat", "bananas", "green")) {
            assertEquals(listOf(design, "body", "label"), names(randomise("container", design).content.child("container")))
        }
        // The empty design still colours the trolley top.
        assertEquals(0x555555, randomise("tank", "empty").content.child("trolley", "top").color)
        // With no template, "random" leaves only the trolley.
        assertEquals(listOf("trolley"), names(randomise("random").content))
    }

    @Test
    fun colourComesFromTheVanThenTheTemplateThenARandomPick() {
        val template = GoodsVan.Template()
        template.primaryColor = 0x336699
        assertEquals(0x112233, randomise("container", template = template, color = 0x112233).content.child("container", "body").color)
        assertEquals(0x336699, randomise("container", template = template).content.child("container", "body").color)
        // Only shows that some colour other than white was chosen.
        assertNotEquals(0xFFFFFF, randomise("container").content.child("container", "body").color)
        assertNotEquals(0xFFFFFF, randomise("ntv").content.child("ntv", "body").color)
    }

    @Test
    fun someTankDesignsReplaceTheColour() {
        // The given 0x112233 is replaced for this design.
        val sulfuric = randomise("tank", "sulfuric", color = 0x112233).content.child("tank")
        assertEquals(0x686867, sulfuric.child("body").color)
        // Expects exactly one child named "plateRight", with that colour.
        assertEquals(listOf(0x555555), (sulfuric.child("chem") as DisplayObjectContainer).getChildren().filter { it.name == "plateRight" }.map { it.color })
        assertEquals(0xFFDC6B, randomise("tank", "well").content.child("tank", "rightPlate").color)
    }

    @Test
    fun templateFillsTheChoicesItLeavesOpen() {
        val template = GoodsVan.Template()
        template.randomise()
        assertTrue(template.type in listOf("openContainer", "tank", "wood", "barrels", "ntv", "container"))

        val container = GoodsVan.Template()
        container.type = "container"
        container.randomise()
        assertNotEquals(-1, container.primaryColor)
        // A "random" van takes its type and colour from the template.
        val van = randomise("random", template = container)
        assertEquals(container.primaryColor, van.content.child("container", "body").color)

        val oink = GoodsVan.Template()
        oink.type = "tank"
        oink.design = "oink"
        oink.randomise()
        assertEquals("oink", oink.design)
        // Oink keeps its design and picks one of these two colours.
        assertTrue(oink.primaryColor == 0xFFFFFF || oink.primaryColor == 0x46413A)

        val chem = GoodsVan.Template()
        chem.type = "tank"
        chem.design = "chem"
        chem.randomise()
        // Randomise must set iconName; the lookup then finds that icon under tank/chem.
        randomise("random", template = chem).content.child("tank", "chem", checkNotNull(chem.iconName))

        val open = GoodsVan.Template()
        open.type = "openContainer"
        open.randomise()
        assertTrue(open.openContainerLoad in listOf("empty", "coal", "sand"))
    }
}
