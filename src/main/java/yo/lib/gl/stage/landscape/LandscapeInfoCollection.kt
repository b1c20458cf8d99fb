/*
 * One shared map reached through geti(); put replaces any info under the same landscapeId, and get
 * gives null for an unknown id.
 */
package yo.lib.gl.stage.landscape

/**
 * The app's LandscapeInfo of each landscape, by landscapeId.
 */
class LandscapeInfoCollection {
    private val infos = HashMap<String, LandscapeInfo>()

    fun get(landscapeId: String): LandscapeInfo? = infos[landscapeId]

    fun put(info: LandscapeInfo) {
        infos[info.landscapeId] = info
    }

    companion object {
        private val instance = LandscapeInfoCollection()

        fun geti() = instance
    }
}
