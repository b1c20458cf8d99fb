package yo.lib.gl.town.train

/**
 * A train of the landscape's town, made of vans.
 */
class Train
