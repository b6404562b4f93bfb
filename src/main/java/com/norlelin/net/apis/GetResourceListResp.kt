package com.norlelin.net.apis

import com.norlelin.net.BaseResponse

/**
 * One page of resources.
 */
class GetResourceListResp : BaseResponse() {
    /**
     * This is null, not empty, when the answer has no resources field.
     */
    var resources: MutableList<GetResourceListBean>? = null

    class GetResourceListBean {
        var resId: Int? = null
        var title: String? = null
        var describe: String? = null
        var coverImg: String? = null
        /** 0 = video, else photos. */
        var resType: Int? = null
        /** Object keys joined by commas. */
        var url: String? = null
        var author: String? = null
        var headImg: String? = null
    }
}
