/*
 * Declares login, SMS and profile endpoints as Retrofit suspend functions to call from a
 * coroutine; the SMS call posts the phone number wrapped in a request object.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface UserApi {

    /**
     * 用户登录
     */
    @POST("login/user")
    suspend fun login(@Body req: LoginReq): LoginResp

    /**
     * 获取用户信息
     */
    @GET("user")
    suspend fun getUserInfo(): GetUserInfoResp

    /**
     * 修改用户信息
     */
    @POST("user")
    suspend fun modifyUserInfo(@Body req: ModifyUserInfoReq): BaseResponse

    /**
     * 发送短信
     */
    @POST("login/sms")
    suspend fun sendSms(@Body phoneNumber: SendSmsReq): SendSmsResp

}
