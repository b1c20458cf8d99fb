/*
 * Pairs a texture with the rectangle of it that this region covers.
 */
package rs.lib.pixi

import rs.lib.mp.pixi.Rectangle

class TextureRegion(val texture: Texture, val rect: Rectangle)
