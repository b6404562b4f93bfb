/*
 * Holds app-wide lazily built singletons: the external-storage image cache path, a shared Gson and
 * an OSS client, plus the persisted login user. The first access to OSS blocks its caller until a
 * background thread has built the client. LOGIN_USER_INFO is stored through HawkValueVar, which
 * also posts every assignment to LOGIN_USER_INFO_OBSERVABLE so observers see login changes.
 */
package com.norlelin.base.common

import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.google.gson.Gson
import com.tencent.bugly.crashreport.CrashReport
import com.norlelin.App
import com.norlelin.net.BASE_URL
import com.norlelin.net.apis.UserInfoBean
import java.io.File
import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.toast
import org.jetbrains.anko.uiThread

val DISK_CACHE_PATH: String by lazy {
    Environment.getExternalStorageDirectory().absolutePath + File.separator + "CuttonJacket" + File.separator + "ImageCache"
}

val GSON by lazy { Gson() }

val OSS by lazy {
    App.instance.doAsyncResult {
        // Keep retrying until the STS credentials can be obtained
        var retOSS: OSSClient? = null
        // Each failed attempt prints and reports the exception, toasts on the UI thread and sleeps
        // one second, so retries have no limit.
        while (retOSS == null) {
            try {
                // A system property can override the default endpoint.
                retOSS = OSSClient(App.instance, System.getProperty("norlelin.oss.endpoint", "oss-cn-hangzhou.aliyuncs.com"), OSSAuthCredentialsProvider(BASE_URL + "sts?key=STS_ACCESS_KEY"))

            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
                uiThread {
                    App.instance.toast("获取资源授权失败,请联系管理员!")
                }
                Thread.sleep(1 * 1000)
                retOSS = null
            }
        }
        return@doAsyncResult retOSS!!
    }.get()
}

val LOGIN_USER_INFO_OBSERVABLE = MutableLiveData<UserInfoBean?>(null)
var LOGIN_USER_INFO by HawkValueVar<UserInfoBean?>(observable = LOGIN_USER_INFO_OBSERVABLE)
