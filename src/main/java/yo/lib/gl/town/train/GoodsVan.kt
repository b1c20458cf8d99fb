/*
 * Builds the cargo look of one goods wagon by adding sprites from a SpriteTree to the van's
 * display containers and tinting them. randomise() resolves the van type from the type field or a
 * Template, then calls one builder per type. Each builder takes design, colour and texture in a
 * fixed order: its own field first, then the template, then a random pick or fixed default.
 * Template.randomise fills unset template fields from companion randomisers. Each builder adds new
 * children and none removes old ones, and most of them need a "trolley" child with a "top" child
 * in container.
 */
package yo.lib.gl.town.train

import rs.lib.gl.texture.SpriteTree
import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Point
import rs.lib.util.RandomUtil
import rs.lib.util.Randomiser

import yo.lib.gl.stage.landscape.LandscapeView

/**
 * Wagon whose cargo sprites come from spriteTree; train, landscapeView and dob are passed straight
 * to Van.
 */
class GoodsVan(
    train: Train,
    val spriteTree: SpriteTree,
    landscapeView: LandscapeView,
    dob: DisplayObject
) :
    Van(train, landscapeView, dob) {
    /**
     * Livery or logo variant read by the container, ntv and tank builders; null falls back to
     * template.design.
     */
    var design:String? = null
    /**
     * Read only by randomiseContainer; when both this and template.textureName are null, no
     * texture layer is added.
     */
    var textureName:String? = null
    /**
     * Takes precedence over the template's load; only "coal" and "sand" add sprites, so any other
     * value leaves the open container bare.
     */
    var openContainerLoad:String? = null
    // "random" means use template.type
    var type:String = "random"
    /**
     * -1 means unset: the builders then try template.primaryColor and after that a random or
     * design-specific colour.
     */
    var primaryColor = -1
    /**
     * Fallback for every unset field; when null, only this van's own fields and the builders'
     * defaults apply.
     */
    var template: Template? = null

    init {
        // Coupling offset is in vector units and scaled like the cargo positions, so at a scale of
        // 2 it becomes 514.4.
        attachX = landscapeVectorScale * 257.2f
    }

    /**
     * Flat-car load: tones down the trolley top, then adds barrels and the flat car at scaled
     * positions, each tinted with a fixed brown.
     */
    private fun randomiseBarrels() {
        softBlackTrolleyTop()
        val barrels = spriteTree.buildDobForKey("Barrels") as DisplayObject
        barrels.setX(BARRELS_POINT.getX() * landscapeVectorScale)
        barrels.setY(BARRELS_POINT.getY() * landscapeVectorScale)
        container.addChild(barrels)
        barrels.name = "barrels"
        ColorTransformUtil.tint(barrels.requestColorTransform(), 0x8F7147)
        barrels.applyColorTransform()
        // The flat car is added after the barrels, so it comes later in the child order.
        val flatCar = spriteTree.buildDobForKey("FlatCar") as DisplayObject
        flatCar.setX(FLAT_CAR_POINT.getX() * landscapeVectorScale)
        flatCar.setY(FLAT_CAR_POINT.getY() * landscapeVectorScale)
        container.addChild(flatCar)
        flatCar.name = "flatCar"
        ColorTransformUtil.tint(flatCar.requestColorTransform(), 0x785440)
        flatCar.applyColorTransform()
    }

    /**
     * Called only from randomiseOpenContainer; the coal is inserted at index 0 of container, so it
     * comes before every existing child there.
     */
    private fun randomiseCoal() {
        val coal = spriteTree.buildDobForKey("Coal") as DisplayObjectContainer
        // Unlike most positions in this class, COAL_POINT is used without multiplying by
        // landscapeVectorScale.
        coal.setX(COAL_POINT.getX())
        coal.setY(COAL_POINT.getY())
        container.addChildAt(coal, 0)
        coal.name = "coal"
        // colorize is used here instead of tint, as in randomiseSand.
        ColorTransformUtil.colorize(coal.requestColorTransform(), 0x222222)
    }

    private fun randomiseContainer() {
        softBlackTrolleyTop()
        // This local container hides the container field, so the next lines reach the field
        // through this.container.
        val container = spriteTree.createDob("Container") as DisplayObject
        container.setX(CONTAINER_POINT.getX() * landscapeVectorScale)
        container.setY(CONTAINER_POINT.getY() * landscapeVectorScale)
        this.container.addChild(container)
        container.name = "container"
        val group = container as DisplayObjectContainer
        // Design fallback order: own field, then template; null when neither is set.
        var design = this.design ?: template?.design
        // Colour fallback: with primaryColor -1 and no template, both checks fail and a colour is
        // drawn from COLORS_CONTAINER.
        var color = primaryColor
        if (color == -1) color = template?.primaryColor ?: -1
        if (color == -1) color = RandomUtil.randomItem(COLORS_CONTAINER)
        val textureName = this.textureName ?: template?.textureName
        // The texture layer is added before logo, body and label, so those come after it in the
        // group's child order.
        if (textureName != null) {
            val texture = spriteTree.addChildDob(group, textureName) as DisplayObject
            ColorTransformUtil.tint(texture.requestColorTransform(), color)
            texture.applyColorTransform()
        }
        // Each known design adds a child of the same name at 0.8 alpha and tags it "mirror",
        // except "chinese", which keeps full alpha; a null or unknown design adds no logo.
        if (design == "horizon") {
            val logo = spriteTree.addChildDob(group, "horizon") as DisplayObject
            logo.alpha = 0.8f
            logo.data = "mirror"
        }
        if (design == "chinese") {
            val logo = spriteTree.addChildDob(group, "chinese") as DisplayObject
            logo.data = "mirror"
        }
        if (design == "sunrise") {
            val logo = spriteTree.addChildDob(group, "sunrise") as DisplayObject
            logo.alpha = 0.8f
            logo.data = "mirror"
        }
        if (design == "colombos") {
            val logo = spriteTree.addChildDob(group, "colombos") as DisplayObject
            logo.alpha = 0.8f
            logo.data = "mirror"
        }
        if (design == "wheat") {
            val logo = spriteTree.addChildDob(group, "wheat") as DisplayObject
            logo.alpha = 0.8f
            logo.data = "mirror"
        }
        if (design == "bananas") {
            val logo = spriteTree.addChildDob(group, "bananas") as DisplayObject
            logo.alpha = 0.8f
            logo.data = "mirror"
        }
        if (design == "green") {
            val logo = spriteTree.addChildDob(group, "green") as DisplayObject
            logo.alpha = 0.8f
            logo.data = "mirror"
        }
        // The body gets the same tint as the texture, so both follow the resolved colour.
        val body = spriteTree.addChildDob(group, "body") as DisplayObject
        ColorTransformUtil.tint(body.requestColorTransform(), color)
        body.applyColorTransform()
        val label = spriteTree.addChildDob(group, "label") as DisplayObject
        label.alpha = 0.5f
    }

    /**
     * Builds the NtvVan box on the softened trolley; body and top share one colour and the label
     * is half transparent.
     */
    private fun randomiseNtv() {
        softBlackTrolleyTop()
        val ntv = spriteTree.createDob("NtvVan") as DisplayObjectContainer
        ntv.setX(NTV_POINT.getX() * landscapeVectorScale)
        ntv.setY(NTV_POINT.getY() * landscapeVectorScale)
        container.addChild(ntv)
        ntv.name = "ntv"
        // Same colour fallback as containers but with COLORS_NTV as the final pool.
        var color = primaryColor
        if (color == -1) color = template?.primaryColor ?: -1
        if (color == -1) color = RandomUtil.randomItem(COLORS_NTV)
        var design = this.design ?: template?.design
        val body = spriteTree.addChildDob(ntv, "body") as DisplayObject
        ColorTransformUtil.tint(body.requestColorTransform(), color)
        body.applyColorTransform()
        val top = spriteTree.addChildDob(ntv, "top") as DisplayObject
        ColorTransformUtil.tint(top.requestColorTransform(), color)
        top.applyColorTransform()
        val label = spriteTree.addChildDob(ntv, "label") as DisplayObject
        label.alpha = 0.5f
        // Only the "post" design adds a horn; the cast result is not kept.
        if (design == "post") spriteTree.addChildDob(ntv, "horn") as DisplayObject
    }

    /**
     * Open container load: the VanContainer goes into content, while coal or sand go into
     * container at index 0, so the load sits in a different parent from the wagon body.
     */
    private fun randomiseOpenContainer() {
        val vanContainer = spriteTree.buildDobForKey("VanContainer") as DisplayObjectContainer
        vanContainer.setX(OPEN_CONTAINER_POINT.getX())
        vanContainer.setY(OPEN_CONTAINER_POINT.getY())
        (content as DisplayObjectContainer).addChild(vanContainer)
        vanContainer.name = "container"
        // Expects the built VanContainer to have a child named "body"; the cast throws if it is
        // absent.
        val body = vanContainer.getChildByName("body") as DisplayObject
        ColorTransformUtil.tint(body.requestColorTransform(), 0x61403B)
        body.applyColorTransform()
        // Template.openContainerLoad is non-null and defaults to "empty", so the final "empty"
        // only matters when there is no template.
        val load = openContainerLoad ?: template?.openContainerLoad ?: "empty"
        if (load == "coal") {
            randomiseCoal()
        } else if (load == "sand") {
            randomiseSand()
        }
    }

    /**
     * Sand load, placed and coloured the same way as the coal, with an unscaled SAND_POINT.
     */
    private fun randomiseSand() {
        val sand = spriteTree.buildDobForKey("Sand") as DisplayObject
        sand.setX(SAND_POINT.getX())
        sand.setY(SAND_POINT.getY())
        container.addChildAt(sand, 0)
        sand.name = "sand"
        ColorTransformUtil.colorize(sand.requestColorTransform(), 0xA68C3C)
    }

    /**
     * Tank wagon: each design adds its own decal group, then body, right plate and (when visible)
     * rails take the resolved colour.
     */
    private fun randomiseTank() {
        softBlackTrolleyTop()
        var design = this.design ?: template?.design
        var color = primaryColor
        // Unlike the other builders, there is no random fallback here, so color can stay -1 unless
        // the design branch sets it.
        if (color == -1) color = template?.primaryColor ?: -1
        // Only the template supplies logoColor, and only the "oink" branch reads it.
        val logoColor = template?.logoColor ?: -1
        val tank = spriteTree.createDob("Tank") as DisplayObjectContainer
        tank.setX(TANK_POINT.getX())
        tank.setY(TANK_POINT.getY())
        container.addChild(tank)
        tank.name = "tank"
        val body = spriteTree.addChildDob(tank, "body") as DisplayObject
        val rails = spriteTree.addChildDob(tank, "rails") as DisplayObject
        spriteTree.addChildDob(tank, "leftPlate") as DisplayObject
        val rightPlate = spriteTree.addChildDob(tank, "rightPlate") as DisplayObject
        var logoName:String? = null
        if (design == "milk") {
            val milk = spriteTree.addChildDob(tank, "milk") as DisplayObjectContainer
            val label = milk.getChildByName("label") as DisplayObject
            label.data = "mirror"
        } else if (design == "chem") {
            // "chem" draws a colour only when none was resolved, so a template colour survives.
            if (color == -1) color = COLORS_CHEM.next()
            val chem = spriteTree.createChildDob(tank, "chem") as DisplayObjectContainer
            // The template's icon wins; otherwise ICONS_CHEM supplies the child name.
            val iconName = template?.iconName ?: ICONS_CHEM.next()
            spriteTree.addChildDob(chem, iconName) as DisplayObject
            spriteTree.addChildDob(chem, "stripe")
            // Roughly one chem tank in five gets a dirt overlay.
            if (Math.random() < 0.2) {
                spriteTree.addChildDob(chem, "dirt")
            }
            val label = spriteTree.addChildDob(chem, "label") as DisplayObject
            label.data = "mirror"
        } else if (design == "sulfuric") {
            val chem = spriteTree.createChildDob(tank, "chem") as DisplayObjectContainer
            val biohazard = spriteTree.addChildDob(chem, "biohazard") as DisplayObject
            biohazard.setColor(0xE1B365)
            val dirt = spriteTree.addChildDob(chem, "dirt") as DisplayObject
            dirt.setColor(0x474747)
            val sulfuric = spriteTree.addChildDob(chem, "sulfuric") as DisplayObjectContainer
            val plateRight = spriteTree.addChildDob(chem, "plateRight") as DisplayObject
            plateRight.setColor(0x555555)
            val label = sulfuric.getChildByName("label") as DisplayObject
            label.data = "mirror"
            // "sulfuric" always ends grey, overriding any field or template colour.
            color = 0x686867
        } else if (design == "propane") {
            val chem = spriteTree.createChildDob(tank, "chem") as DisplayObjectContainer
            val propane = spriteTree.addChildDob(chem, "propane") as DisplayObjectContainer
            val plateRight = spriteTree.addChildDob(chem, "plateRight") as DisplayObject
            plateRight.setColor(0x555555)

            propane.data = "mirror"
        } else if (design == "alcohol") {
            val alcohol = spriteTree.addChildDob(tank, "alcohol") as DisplayObjectContainer
            alcohol.data = "mirror"
        } else if (design == "oink") {
            // With no colour set, a coin flip picks white or dark grey.
            if (color == -1) {
                if (Math.random() < 0.5) {
                    color = 0xFFFFFF
                } else {
                    color = 0x46413A
                }
            }
            // A white body gives dark labels: with color 0xFFFFFF, oinkColor is 0x46413A and both
            // labels are recoloured; a dark body leaves oinkColor at -1 and the labels untouched.
            val oinkColor = if (color == 0xFFFFFF) 0x46413A else -1
            val oink = spriteTree.addChildDob(tank, "oink") as DisplayObjectContainer
            if (logoColor != -1) oink.setColor(logoColor)
            val label = oink.getChildByName("label") as DisplayObject
            label.data = "mirror"
            if (oinkColor != -1) label.setColor(oinkColor)
            val plateLabel = oink.getChildByName("plateLabel") as DisplayObject
            if (oinkColor != -1) plateLabel.setColor(oinkColor)
        } else if (design == "vegOil") {
            val vegOil = spriteTree.addChildDob(tank, "vegOil") as DisplayObjectContainer
            val label = vegOil.getChildByName("label") as DisplayObject
            label.data = "mirror"
            val plateLabel = vegOil.getChildByName("plateLabel") as DisplayObject
            plateLabel.data = "mirror"
            // "vegOil" and "water" return here, so their body, right plate and rails get no tint.
            return
        } else if (design == "water") {
            val water = spriteTree.addChildDob(tank, "water") as DisplayObjectContainer
            val label = water.getChildByName("label") as DisplayObject
            label.data = "mirror"
            val plateLabel = water.getChildByName("plateLabel") as DisplayObject
            plateLabel.data = "mirror"
            return
        } else if (design == "oil") {
            // Only "oil" makes the rails visible, which in turn lets the rails tint below run.
            rails.isVisible = true
            color = 0x46413A
            logoName = "Oil"
        } else if (design == "well") {
            // "oil", "well" and "empty" set a fixed colour regardless of any field or template
            // colour.
            color = 0xFFDC6B
            logoName = "WellLogo"
        } else if (design == "empty") {
            color = 0x46413A
        }

        // Logo designs get a built sprite centred on the tank at a scaled TANK_CENTER_POINT; the
        // oil logo is faint at 0.15 alpha.
        if (logoName != null) {
            val logo = spriteTree.buildDobForKey(logoName) as DisplayObject
            logo.setX(TANK_CENTER_POINT.getX() * landscapeVectorScale)
            logo.setY(TANK_CENTER_POINT.getY() * landscapeVectorScale)
            if (design == "oil") {
                logo.alpha = 0.15f
            }
            logo.data = "mirror"
            tank.addChild(logo)
        }

        // Any design not handled above, or null, reaches here with the fallback colour, which may
        // be -1.
        ColorTransformUtil.tint(body.requestColorTransform(), color)
        body.applyColorTransform()
        ColorTransformUtil.tint(rightPlate.requestColorTransform(), color)
        rightPlate.applyColorTransform()
        if (rails.isVisible) {
            ColorTransformUtil.tint(rails.requestColorTransform(), color)
            rails.applyColorTransform()
        }
    }

    private fun randomiseWood() {
        softBlackTrolleyTop()
        val wood = spriteTree.buildDobForKey("Wood") as DisplayObject
        wood.setX(WOOD_POINT.getX() * landscapeVectorScale)
        wood.setY(WOOD_POINT.getY() * landscapeVectorScale)
        container.addChild(wood)
        wood.name = "wood"
        ColorTransformUtil.tint(wood.requestColorTransform(), 0xD99647)
        wood.applyColorTransform()
        val poles = spriteTree.buildDobForKey("FlatCarPoles") as DisplayObject
        poles.setX(FLAT_CAR_POLES_POINT.getX() * landscapeVectorScale)
        poles.setY(FLAT_CAR_POLES_POINT.getY() * landscapeVectorScale)
        container.addChild(poles)
        poles.name = "poles"
        ColorTransformUtil.tint(poles.requestColorTransform(), 0x785440)
        poles.applyColorTransform()
        val flatCar = spriteTree.buildDobForKey("FlatCar") as DisplayObject
        flatCar.setX(FLAT_CAR_POINT.getX() * landscapeVectorScale)
        flatCar.setY(FLAT_CAR_POINT.getY() * landscapeVectorScale)
        container.addChild(flatCar)
        flatCar.name = "flatCar"
        ColorTransformUtil.tint(flatCar.requestColorTransform(), 0x785440)
        flatCar.applyColorTransform()
    }

    /**
     * Needs container to hold "trolley" with a "top" child; either cast throws if missing.
     */
    private fun softBlackTrolleyTop() {
        val trolley = container.getChildByName("trolley") as DisplayObjectContainer
        val top = trolley.getChildByName("top") as DisplayObject
        ColorTransformUtil.tint(top.requestColorTransform(), 0x5555555)
        top.applyColorTransform()
    }

    /**
     * A type of "random" is replaced by template.type; with no template, or a null template type,
     * it stays "random", nothing matches and no cargo is added.
     */
    fun randomise() {
        var type = this.type
        if (type == "random") type = template?.type ?: type
        if (type == "openContainer") {
            randomiseOpenContainer()
        } else if (type == "tank") {
            randomiseTank()
        } else if (type == "wood") {
            randomiseWood()
        } else if (type == "barrels") {
            randomiseBarrels()
        } else if (type == "ntv") {
            randomiseNtv()
        } else if (type == "container") {
            randomiseContainer()
        }
    }

    /**
     * Shared cargo description whose unset fields a van falls back to; randomise fills them in.
     */
    class Template {
        var iconName: String? = null
        var primaryColor: Int = -1
        var logoColor: Int = -1
        var type: String? = null
        var design: String? = null
        /**
         * Non-null default, which is why the van's own "empty" fallback is used only without a
         * template.
         */
        var openContainerLoad: String = "empty"
        var textureName: String? = null

        /**
         * type and design are drawn only when null, but primaryColor is overwritten for containers
         * and for milk, chem and oink tanks, and openContainerLoad is redrawn on every call for
         * open containers.
         */
        fun randomise() {
            if (type == null)type = vanTypeRandomiser.next()
            // Only ntv keeps a preset primaryColor.
            if (type == "ntv" && primaryColor == -1) primaryColor = RandomUtil.randomItem(COLORS_NTV)
            if (type == "container") {
                if (design == null)design = containerDesignRandomiser.next()
                if (design == "chinese") {
                    primaryColor = COLORS_CHINESE_CONTAINER.next()
                } else if (design == "sunrise") {
                    primaryColor = COLORS_SUNRISE_CONTAINER.next()
                } else if (design == "colombos") {
                    primaryColor = COLORS_COLOMBOS_CONTAINER.next()
                } else if (design == "wheat") {
                    primaryColor = COLORS_WHEAT_CONTAINER.next()
                } else if (design == "bananas") {
                    primaryColor = COLORS_BANANAS_CONTAINER.next()
                } else if (design == "green") {
                    // "green" always gets this one fixed colour; unknown designs fall to
                    // COLORS_CONTAINER.
                    primaryColor = 0x3A9C5F
                } else {
                    primaryColor = RandomUtil.randomItem(COLORS_CONTAINER)
                }
            }

            // Picks one of the three loads from openContainerTypes.
            if (type == "openContainer") openContainerLoad = RandomUtil.randomString(openContainerTypes)
            if (type == "tank") {
                if (design ==null) design = tankDesignRandomiser.next()
                if (design == "milk") {
                    primaryColor = COLORS_MILK.next()
                }
                if (design == "chem") {
                    primaryColor = COLORS_CHEM.next()
                    iconName = ICONS_CHEM.next()
                }
                if (design == "oink") {
                    // Half of oink tanks are dark; 70% of those get a pink logo, so about 35% of
                    // oink tanks have it.
                    primaryColor = if (Math.random() < 0.5) {
                        0xFFFFFF
                    } else {
                        0x46413A
                    }
                    if (primaryColor == 0x46413A && Math.random() < 0.7) {
                        logoColor = 0xD77AA2
                    }
                }
            }
        }
    }

    companion object {
        // Where each load sits on the van, before landscapeVectorScale where the code applies it
        private val BARRELS_POINT = Point(4f, -22f)
        private val FLAT_CAR_POINT = Point(0f, -12f)
        private val COAL_POINT = Point(6f, -30f)
        private val CONTAINER_POINT = Point(2f, -42f)
        private val NTV_POINT = Point(2f, -44f)
        private val OPEN_CONTAINER_POINT = Point(0f, -14f)
        private val SAND_POINT = Point(6f, -28f)
        private val TANK_POINT = Point(2f, -16f)
        /**
         * Scaled by landscapeVectorScale where it is used, like the container and ntv points.
         */
        private val TANK_CENTER_POINT = Point(128f, -30f)
        private val WOOD_POINT = Point(6f, -26f)
        private val FLAT_CAR_POLES_POINT = Point(2f, -24f)

        /**
         * The plain arrays are read with RandomUtil.randomItem; the Randomiser values below are
         * read with next().
         */
        private val COLORS_CONTAINER = arrayOf(0x2E6DA4, 0xB03A2E, 0x1E8449, 0xD68910, 0x7D3C98, 0x5D6D7E)
        private val COLORS_NTV = arrayOf(0x1F618D, 0xC0392B, 0x27AE60, 0xF1C40F)
        private val COLORS_CHEM = Randomiser(0xF4D03F, 0xE67E22, 0xECF0F1, 0x85C1E9)
        private val COLORS_MILK = Randomiser(0xFFFFFF, 0xD6EAF8)
        private val COLORS_CHINESE_CONTAINER = Randomiser(0xC0392B, 0x922B21)
        private val COLORS_SUNRISE_CONTAINER = Randomiser(0xF39C12, 0xE74C3C)
        private val COLORS_COLOMBOS_CONTAINER = Randomiser(0x2874A6, 0x1B4F72)
        private val COLORS_WHEAT_CONTAINER = Randomiser(0xD4AC0D, 0xB7950B)
        private val COLORS_BANANAS_CONTAINER = Randomiser(0xF7DC6F, 0x239B56)
        private val ICONS_CHEM = Randomiser("flammable", "corrosive", "toxic")

        /**
         * Loads Template.randomise picks from; the builder adds sprites only for "coal" and
         * "sand".
         */
        private val openContainerTypes = arrayOf("empty", "coal", "sand")

        /**
         * The six type strings that GoodsVan.randomise dispatches on.
         */
        private val vanTypeRandomiser = Randomiser("openContainer", "tank", "wood", "barrels", "ntv", "container")
        private val containerDesignRandomiser = Randomiser("horizon", "chinese", "sunrise", "colombos", "wheat", "bananas", "green")
        private val tankDesignRandomiser = Randomiser(
            "milk", "chem", "sulfuric", "propane", "alcohol", "oink", "vegOil", "water", "oil", "well", "empty"
        )
    }
}
