package com.norlelin.net

/**
 * Answer of dfs/upload: code 0 on success, with the stored image's url.
 */
class UploadResponseBean {
    /**
     * The code stays -1 when the answer carries none, so a missing code never reads as success.
     */
    var code: Int = -1
    var imgUrl: String? = null

    override fun toString() = "UploadResponseBean(code=$code, imgUrl=$imgUrl)"
}
