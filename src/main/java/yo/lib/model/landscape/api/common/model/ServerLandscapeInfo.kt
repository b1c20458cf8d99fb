package yo.lib.model.landscape.api.common.model

/**
 * What the landscape server tells of one landscape.
 */
class ServerLandscapeInfo {
    var likesCount = 0L
    var downloadsCount = 0L
}
