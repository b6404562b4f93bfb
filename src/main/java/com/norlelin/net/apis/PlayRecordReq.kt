/*
 * Request body naming the resource whose play is recorded.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseRequest

class PlayRecordReq(var resId: Int?) : BaseRequest()
