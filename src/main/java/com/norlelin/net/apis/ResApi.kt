/*
 * Declares the resource and comment endpoints as Retrofit suspend functions, so each must be
 * called from a coroutine and either returns the parsed response or throws. Page numbers, ids and
 * keywords travel as string path segments, while uploads send their request object as the body.
 * Both list calls return the same resource list response shape.
 */
package com.norlelin.net.apis

import com.norlelin.net.BaseResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ResApi {
    /**
     * 获取资源列表
     */
    @GET("resource/{page}/{keyword}")
    suspend fun getResourceList(
        @Path("page") page: String,
        @Path("keyword") keyword: String? //搜索关键字
    ): GetResourceListResp

    /**
     * 获取评论列表
     */
    @GET("comment/{resId}/{commentPage}")
    suspend fun getCommentList(@Path("resId") resId: String, @Path("commentPage") commentPage: String): GetCommentListResp

    /**
     * 获取评论过的资源列表
     */
    @GET("comment/{page}")
    suspend fun getCommentedRes(@Path("page") page: String): GetResourceListResp

    /**
     * 上传资源
     */
    @POST("resource")
    suspend fun uploadResource(@Body req: UploadResourceReq): BaseResponse

    /**
     * 上传评论
     */
    @POST("comment")
    suspend fun uploadComment(@Body req: UploadCommentReq): UploadCommentResp

    /**
     * 上传播放记录
     */
    @POST("playrecord")
    suspend fun uploadPlayRecord(@Body req: PlayRecordReq): BaseResponse
}
