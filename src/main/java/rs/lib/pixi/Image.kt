/*
 * Display object that draws one texture region, fixed when it is built.
 */
package rs.lib.pixi

import rs.lib.mp.pixi.DisplayObject

class Image(val texture: TextureRegion) : DisplayObject()
