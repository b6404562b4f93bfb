/*
 * Answer to the SMS request, carrying only the base code and message.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseResponse

class SendSmsResp : BaseResponse()
