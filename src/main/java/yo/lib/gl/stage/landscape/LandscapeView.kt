package yo.lib.gl.stage.landscape

/**
 * The view of one landscape; vectorScale is the scale of its vector art.
 */
class LandscapeView(val vectorScale: Float)
