/*
 * Uploads image files one by one to the dfs/upload endpoint and returns their URLs through the
 * wrapper's callbacks. The caller configures an UploadPicRequestWrapper by lambda. Requests run
 * synchronously on a background thread bound to its host, and dialogs, toasts and callbacks are
 * posted to the UI thread. The first failing file reports through the fail callback and throws,
 * which ends the batch.
 */
package com.norlelin.net

import android.app.Dialog
import com.hss01248.dialog.StyledDialog
import com.tencent.bugly.crashreport.BuglyLog
import com.norlelin.base.common.GSON
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

fun uploadPic(init: UploadPicRequestWrapper.() -> Unit) {
    val pd: Dialog = StyledDialog.buildLoading("请稍候...")
        .show()

    val wrapper = UploadPicRequestWrapper().apply(init) //lambda表达式参数配置给包装器

    wrapper.host.doAsync {  //子线程进行请求上传操作
        val files = wrapper.files
        // Each file maps to its URL, and a throw in any iteration aborts the whole mapping: with
        // three files where the second fails, no URL list is produced and success is never called.
        val retVal: Array<String>? = files?.mapIndexed { idx, it -> //上传文件url响应地址合集
            pd.dismiss()
            var dialog: Dialog? = null
            uiThread {
                dialog = StyledDialog.buildLoading("正在上传第${idx + 1}个图片,共${wrapper.files?.size ?: 0}个")
                    .show()
            }

            dialog?.setCancelable(false)
            //通过MultipartBody上传的文件
            val body: RequestBody = MultipartBody.Builder()
                .addFormDataPart("file", it.absolutePath, it.asRequestBody())//file为参数名, 第二个参数为上传文件的绝对路径
                .build()
            val request: Request = Request.Builder().url("${BASE_URL}dfs/upload") //拼接接口的全路径
                .post(body)
                .build()
            val response: Response = try { //响应
                logD("上传${it.absolutePath}")
                // execute blocks this background thread until the response arrives, so uploads run
                // strictly in order.
                okClient.newCall(request).execute() //同步方式请求(不加入队列,立即执行)
            } catch (e: Exception) {
                e.printStackTrace()
                logD("上传图片失败")
                uiThread {
                    dialog?.dismiss()
                    it.toast("图片上传失败,请重试")
                    wrapper._fail("图片上传失败,请重试")
                }
                throw e
            }

            //处理数据
            val responseText = response.body?.string()

            // A success needs HTTP 2xx, a parseable body and code 0; anything else falls through
            // to the fail path below.
            if (response.isSuccessful) {
                // A body that is no JSON counts as a failure.
                val bean = runCatching { GSON.fromJson(responseText, UploadResponseBean::class.java) }.getOrNull()
                logD("服务器返回200, bean=$bean")
                if (bean != null && bean.code == 0) {
                    logD("请求成功")
                    uiThread { dialog?.dismiss() }
                    return@mapIndexed bean.imgUrl
                }
            }
            uiThread {
                dialog?.dismiss()
                it.toast("图片上传失败,请重试")
                wrapper._fail("图片上传失败,请重试")
            }
            throw IllegalStateException("上传图片失败")
        }?.toTypedArray()?.filterNotNull()?.toTypedArray()
        pd.dismiss()
        // An empty or absent file array reaches neither callback.
        retVal?.takeIf { it.isNotEmpty() }?.let { stringTs ->
            logD("图片上传成功:${stringTs.contentDeepToString()}")
            uiThread {
                wrapper._success(stringTs)
                //删除缓存
                wrapper.files?.getOrNull(0)?.parentFile?.listFiles()?.forEach {
                    it.delete()
                }
            }

        }
    }


}

// 日志过长时按2000字符分段输出
private inline fun <reified T> T.logD(msg: Any?) {
    val text = msg?.toString() ?: "null"
    // Text of 4500 characters is logged as three chunks of 2000, 2000 and 500, labelled 1/3 to
    // 3/3.
    if (text.length < 2000) {
        BuglyLog.d("-----YDWC------" + T::class.simpleName, text)
    } else {
        val chunks = text.chunked(2000)
        BuglyLog.d("-----YDWC------" + T::class.simpleName, "   ")
        chunks.forEachIndexed { index, chunk ->
            BuglyLog.d(" ", "--------------${index + 1}/${chunks.size}----------------\n$chunk")
        }
    }
}
