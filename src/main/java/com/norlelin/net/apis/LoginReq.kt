/*
 * Body of the login call, pairing a user name with a verification code.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseRequest

class LoginReq(var userName: String?, var verificationCode: String?) : BaseRequest() {

}
