/*
 * Profile of the logged-in user as the server returns it; every field is nullable.
 */
package com.norlelin.net.apis

class UserInfoBean {
    var userName: String? = null
    var nickName: String? = null
    var headImg: String? = null
    var phone: String? = null
    var addr: String? = null
    /** 1 may upload resources. */
    var role: Int? = null
}
