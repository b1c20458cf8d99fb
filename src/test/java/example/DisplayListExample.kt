/*
 * Builds a goods van's fb node tree by hand, prints the display tree GoodsVan makes for each type
 * and cargo pair and for a randomised template, then sends press, move and release events to the
 * last van's container to show one tap and one cancelled gesture. Every image() call advances the
 * shared nextRegion, so regions step 16 px along x and wrap at 512: the 33rd image is back at x 0.
 */
package example

import rs.lib.gl.input.TapListener
import rs.lib.gl.texture.SpriteTree
import rs.lib.gl.texture.fb.FbDisplayObject
import rs.lib.gl.texture.fb.FbRegion
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.pixi.RsMotionEvent
import rs.lib.pixi.Texture
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.town.train.GoodsVan
import yo.lib.gl.town.train.Train

/*
 * The display-list parts as the landscape's town and train use them: a sprite tree over a goods van's
 * fb node tree, goods vans of several types given their cargo, and a tap on one of them.
 * Run by the README.
 */

private var nextRegion = 0

/**
 * An image node with a placeholder region of the one base texture.
 */
fun image(name: String, symbol: Boolean = false) = FbDisplayObject(
    mapOf("name" to name, "type" to "image", "symbol" to if (symbol) "true" else null, "x" to "0", "y" to "0"),
    FbRegion("${16 * nextRegion++ % 512}", "0", "16", "16"), listOf(), listOf()
)

/**
 * Each name becomes its own image node, in argument order, taking successive region offsets.
 */
fun images(vararg names: String) = names.map { image(it) }.toTypedArray()

/**
 * symbol comes after the vararg, so callers must pass it by name, as symbol = true; otherwise its
 * value is null, which reads the same as a missing key.
 */
fun group(name: String, vararg children: FbDisplayObject, symbol: Boolean = false) =
    FbDisplayObject(mapOf("name" to name, "symbol" to if (symbol) "true" else null), null, listOf(), children.toList())

/**
 * The symbols and parts that the goods van cargo is built of.
 */
fun goodsVanTree() = group(
    "root",
    group("GoodsVan", group("trolley", image("top"), image("wheels")), symbol = true),
    image("Barrels", true), image("FlatCar", true), image("FlatCarPoles", true), image("Wood", true),
    group("Coal", image("lumps"), symbol = true), image("Sand", true), image("Oil", true), image("WellLogo", true),
    group("VanContainer", image("body"), image("walls"), symbol = true),
    group(
        "Container", image("ribbed"), *images("horizon", "chinese", "sunrise", "colombos", "wheat", "bananas", "green"),
        image("body"), image("label"), symbol = true
    ),
    group("NtvVan", *images("body", "top", "label", "horn"), symbol = true),
    group(
        "Tank", *images("body", "rails", "leftPlate", "rightPlate"), group("milk", image("label")),
        group(
            "chem", *images("flammable", "corrosive", "toxic", "biohazard", "stripe", "dirt"),
            group("sulfuric", image("label")), image("plateRight"), group("propane", image("label")), image("label")
        ),
        group("alcohol", image("label")), group("oink", image("label"), image("plateLabel")),
        group("vegOil", image("label"), image("plateLabel")), group("water", image("label"), image("plateLabel")),
        symbol = true
    )
)

/**
 * Each call makes a fresh Train and a fresh content tree from the GoodsVan symbol; checkNotNull
 * throws IllegalStateException if that symbol cannot be built.
 */
fun goodsVan(spriteTree: SpriteTree) =
    GoodsVan(Train(), spriteTree, LandscapeView(1.5f), checkNotNull(spriteTree.buildDobForKey("GoodsVan")))

private fun printTree(dob: DisplayObject, indent: String = "  ") {
    // A node still at the default white prints as #FFFFFF; data is shown only when it is a String,
    // and each nested container adds two spaces of indent.
    println(
        "$indent${dob.name} at (${dob.x}, ${dob.y}) alpha ${dob.alpha} colour #${"%06X".format(dob.color)}" +
            (dob.data as? String)?.let { " data $it" }.orEmpty()
    )
    if (dob is DisplayObjectContainer) dob.getChildren().forEach { printTree(it, "$indent  ") }
}

fun main() {
    val spriteTree = SpriteTree(Texture(), goodsVanTree())
    // For openContainer the second value is the load, for every other type the design; null is
    // passed on as is.
    val vans = listOf("openContainer" to "coal", "openContainer" to "sand", "tank" to "chem", "tank" to "oil", "wood" to null,
        "barrels" to null, "ntv" to "post", "container" to "horizon")
    for ((type, design) in vans) {
        val van = goodsVan(spriteTree)
        van.type = type
        if (type == "openContainer") van.openContainerLoad = design else van.design = design
        van.randomise()
        // listOfNotNull drops a null design, so the wood van's heading is just "wood:".
        println("${listOfNotNull(type, design).joinToString(" ")}:")
        printTree(van.content)
    }
    val template = GoodsVan.Template()
    template.type = "tank"
    // The template picks its design while randomising, before any van uses it; the heading below
    // prints that chosen design.
    template.randomise()
    val van = goodsVan(spriteTree)
    van.template = template
    van.randomise()
    println("from a template, a ${template.type} of design ${template.design}:")
    printTree(van.content)

    val tapListener = TapListener()
    tapListener.attach(van.container, object : TapListener.Handler {
        override fun handle(event: RsMotionEvent) = println("tap at (${event.getX()}, ${event.getY()})")
    })
    println("press and release 3 px apart:")
    // 3 px on x is within Config.touchSlop, 10 unless changed, so this pair is expected to print
    // one tap.
    for (event in listOf(RsMotionEvent(0, 20f, 20f), RsMotionEvent(1, 23f, 20f))) van.container.onMotion.dispatch(event)
    println("press, move 30 px, release:")
    // The 30 px move is past that slop, so the release is expected to print nothing.
    for (event in listOf(RsMotionEvent(0, 20f, 20f), RsMotionEvent(2, 50f, 20f), RsMotionEvent(1, 50f, 20f))) {
        van.container.onMotion.dispatch(event)
    }
    println("(no tap)")
}
