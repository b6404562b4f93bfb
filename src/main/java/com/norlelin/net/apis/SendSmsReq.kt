/*
 * Body of the SMS sending call, holding the target phone number.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseRequest

class SendSmsReq(
    var phoneNumber: String? = null
) : BaseRequest() {


}
