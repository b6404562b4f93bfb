/*
 * Response of a comment upload, returning the comment as a list record.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseResponse

class UploadCommentResp : BaseResponse() {
    var comment: GetCommentListResp.CommentRecordBean? = null
}
