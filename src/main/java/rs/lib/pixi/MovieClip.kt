/*
 * Display object holding a fixed array of texture regions as its frames.
 */
package rs.lib.pixi

import rs.lib.mp.pixi.DisplayObject

class MovieClip(val frames: Array<TextureRegion>) : DisplayObject()
