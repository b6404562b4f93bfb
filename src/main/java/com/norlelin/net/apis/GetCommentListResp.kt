/*
 * Models a page of comments returned by the comment list call. Each record is also reused by the
 * comment upload response, and every field stays null when the JSON omits it.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseResponse

class GetCommentListResp : BaseResponse() {
    var total: Int? = null

    var commentRecords: MutableList<CommentRecordBean>? = null;

    inner class CommentRecordBean {

        var crId: Int? = null
        var resId: Int? = null
        var userId: Int? = null
        var toUserId: Int? = null
        var parentCrId: Int? = null
        var createTime: String? = null
        var content: String? = null
        var imgUrl: String? = null
        var commentHeadImg: String? = null
        var commentNickName: String? = null
        var touserNickName: String? = null
        var sequenceNum: String? = null

        /**
         * Builds a reply prefix from the commenter's nickname; a null nickname yields the literal
         * text null.
         */
        fun toReplyAtStr(): String {
            return "回复@" + commentNickName + ": "
        }
    }
}
