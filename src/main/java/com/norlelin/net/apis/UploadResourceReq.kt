/*
 * Body of the resource upload call; all fields are optional and stay null unless set.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseRequest

class UploadResourceReq : BaseRequest(){
    var title: String? = null
    var describe: String? = null
    var coverImg: String? = null
    var resType: Int? = null
    var url: String? = null
    var author: String? = null
}
