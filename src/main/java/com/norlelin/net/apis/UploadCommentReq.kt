package com.norlelin.net.apis

import com.norlelin.net.BaseRequest

class UploadCommentReq : BaseRequest() {
    var content: String? = null
    var createTime: String? = null
    var imgUrl: String? = null
    /** 0 for a top-level comment, else the top-level comment replied under. */
    var parentCrId: Int? = null
    /**
     * resId names the resource commented on, as in PlayRecordReq.
     */
    var resId: Int? = null
    var toUserId: Int? = null
}
