/*
 * Sets up a shared Retrofit client and coroutine helpers for calling its APIs. Every request
 * passes through one interceptor that logs the URL to Bugly and adds the stored token header. Each
 * doRequest overload wraps an API reference and its arguments into a lambda for processRequest.
 * processRequest shows an optional loading dialog, runs the call on IO and accepts only code "0".
 * Back on the main thread it dismisses the dialog, reports failures and sends code "401" to login.
 */
package com.norlelin.net

import android.app.Dialog
import android.content.Intent
import android.widget.Toast
import com.hss01248.dialog.StyledDialog
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import com.norlelin.App
import com.norlelin.base.common.GSON
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.TOKEN
import com.norlelin.net.apis.ResApi
import com.norlelin.net.apis.UserApi
import com.norlelin.net.converters.GsonConverterFactory
import com.norlelin.ui.me.LoginActivity
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import kotlin.reflect.KSuspendFunction0
import kotlin.reflect.KSuspendFunction1
import kotlin.reflect.KSuspendFunction2
import kotlin.reflect.KSuspendFunction3
import kotlin.reflect.KSuspendFunction4

/**
 * Read once when the file loads, so the norlelin.backend system property must be set before first
 * use to point all APIs at another server.
 */
val BASE_URL: String = System.getProperty("norlelin.backend", "https://www.app-backend.example:8888/ao/api/v1/")

val okClient = OkHttpClient.Builder().apply {
    interceptors().add(Interceptor {
        val request = it.request()

        val msg = "请求地址:${request.url}"
        val tag = "-----YDWC------" + OkHttpClient.Builder::class.simpleName
        // Messages of 2000 characters or more are split, so a 4500-character message becomes three
        // chunks tagged 1/3, 2/3 and 3/3.
        if (msg.length < 2000) {
            BuglyLog.d(tag, msg)
        } else {
            // long messages are logged in numbered chunks
            val chunks = msg.chunked(2000)
            BuglyLog.d(tag, "   ")
            chunks.forEachIndexed { index, chunk ->
                BuglyLog.d(" ", "--------------${index + 1}/${chunks.size}----------------\n$chunk")
            }
        }
        val newBuilder = request.newBuilder()

        // header() replaces any token header the API already set, and with no stored token an
        // empty value is still sent.
        return@Interceptor it.proceed(newBuilder.header("token", TOKEN ?: "").build())
    })
}.build()

/**
 * Built on first access, and every API created from it shares okClient and therefore the
 * interceptor.
 */
val retrofit by lazy { Retrofit.Builder().client(okClient).baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory(GSON)).build() }

val userApi by lazy { retrofit.create(UserApi::class.java) }
val resApi by lazy { retrofit.create(ResApi::class.java) }

/**无参数请求*/
suspend fun <R : BaseResponse> doRequest(
        reqFunc: KSuspendFunction0<R?>,
        isShowLoading: Boolean = true,
        onFail: (failMsg: String) -> Unit = { Toast.makeText(App.instance, it, Toast.LENGTH_SHORT).show() }
): R? {
    // Like every overload, this only captures its arguments and leaves the dialog, the code check
    // and the failure handling to processRequest.
    return processRequest(isShowLoading,{reqFunc()},onFail)
}


/**
 * 协程请求 + 协程调起主线程展示dialog +主线程处理返回结果
 * * <T,                      请求接口 参数1                                 >
 * @param reqFunc            RetrofitApi的扩展函数可以进行请求的
 * @param req                请求接口入参数1
 * @param isShowLoading      是否显示加载弹窗
 * @param onFail             请求错误回调
 * * <R: BaseResponse> 请求接口返回结果
 * @return   泛型返回结果类型/可能为null
 */
suspend fun <T, R : BaseResponse> doRequest(
        reqFunc: KSuspendFunction1<T, R?>,
        req: T,
        isShowLoading: Boolean = true,
        onFail: (failMsg: String) -> Unit = { Toast.makeText(App.instance, it, Toast.LENGTH_SHORT).show() }
): R? {
    return processRequest(isShowLoading,{reqFunc(req)},onFail)
}


/**
 * 协程请求 + 协程调起主线程展示dialog +主线程处理返回结果
 * * <T1, T2,                 请求接口 参数1, 参数2                           >
 * @param reqFunc            RetrofitApi的扩展函数可以进行请求的
 * @param req1               请求接口入参数1
 * @param req2               请求接口入参数2
 * @param isShowLoading      是否显示加载弹窗
 * @param onFail             请求错误回调
 * * <R: BaseResponse> 请求接口返回结果
 * @return   泛型返回结果类型/可能为null
 */
suspend fun <T1, T2, R : BaseResponse> doRequest(
        reqFunc: KSuspendFunction2<T1, T2, R?>,
        req1: T1,
        req2: T2,
        isShowLoading: Boolean = true,
        onFail: (failMsg: String) -> Unit = { Toast.makeText(App.instance, it, Toast.LENGTH_SHORT).show() }
): R? {
    return processRequest(isShowLoading,{reqFunc(req1,req2)},onFail)
}

suspend fun <T1, T2, T3, R : BaseResponse> doRequest(
        reqFunc: KSuspendFunction3<T1, T2, T3, R?>,
        req1: T1,
        req2: T2,
        req3: T3,
        isShowLoading: Boolean = true,
        onFail: (failMsg: String) -> Unit = { Toast.makeText(App.instance, it, Toast.LENGTH_SHORT).show() }
): R? {
    return processRequest(isShowLoading,{reqFunc(req1,req2,req3)},onFail)

}

suspend fun <T1, T2, T3, T4, R : BaseResponse> doRequest(
        reqFunc: KSuspendFunction4<T1, T2, T3, T4, R?>,
        req1: T1,
        req2: T2,
        req3: T3,
        req4: T4,
        isShowLoading: Boolean = true,
        onFail: (failMsg: String) -> Unit = { Toast.makeText(App.instance, it, Toast.LENGTH_SHORT).show() }
): R? {
    return processRequest(isShowLoading,{reqFunc(req1,req2,req3,req4)},onFail)
}


internal suspend fun <R : BaseResponse> processRequest(
        isShowLoading: Boolean,realFunc : suspend ()->R?,
        onFail: (failMsg: String) -> Unit
): R? {
    // These locals are set inside the IO block and read by its finally on Main, which is how the
    // outcome reaches the UI steps.
    var loading : Dialog? = null
    var failMsg = ""
    var errCode = ""
    if (isShowLoading) {
        // 加载中弹窗
        withContext(Main) {
            try {
                // If the dialog fails, the error is only printed and the request still runs, with
                // loading left null so nothing is dismissed.
                loading = StyledDialog.buildLoading("加载中,请稍候").show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return withContext(IO) {
        try {
            val result: R? = realFunc()
            // A null result also takes the else branch, with an empty code.
            if (result?.code == "0") {
                return@withContext result
            } else {
                errCode = result?.code ?: ""
                // For example, code "500" with a null msg gives "[500]未知异常, 请联系管理员", and a null
                // result gives "[]" followed by the same text.
                failMsg = if (errCode == "401") "登录失效,请重新登录!" else "[$errCode]${result?.msg
                    ?: "未知异常, 请联系管理员"}"
                return@withContext null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
            // Any thrown error, such as a network or parse failure, is reported to Bugly and
            // turned into null with a generic message.
            failMsg = "请求异常, 请稍候重试!"
            return@withContext null
        } finally {
            // This runs on every path, but failMsg stays empty on success, so onFail fires only on
            // failure.
            withContext(Main) {
                loading?.dismiss()
                if (failMsg.isNotEmpty()) {
                    onFail(failMsg)
                }
                // Clears the stored user and token before opening LoginActivity, and NEW_TASK is
                // needed because the application context starts the activity.
                if (errCode == "401") {
                    // token无效，去重新登录
                    LOGIN_USER_INFO = null
                    TOKEN = null
                    App.instance.startActivity(Intent(App.instance, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
    }
}
