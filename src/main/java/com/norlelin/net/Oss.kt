package com.norlelin.net

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.norlelin.App

import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The bucket name is fixed; null means the object was missing or the request failed.
 */
suspend fun OSSClient.getObjectCor(key: String): InputStream? = withContext(Dispatchers.IO) {
    // The callback arrives on an SDK thread, so the coroutine resumes from there instead of
    // blocking.
    suspendCancellableCoroutine { continuation ->
        asyncGetObject(GetObjectRequest("aoxs", key),
            object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
                override fun onSuccess(
                    request: GetObjectRequest?,
                    result: GetObjectResult?,
                ) {
                    // A null result resumes with null rather than throwing.
                    continuation.resume(result?.objectContent, onCancellation = {})
                }

                override fun onFailure(
                    request: GetObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?,
                ) {
                    // Resumes before the toast so the caller is not held up; the message falls
                    // back from client to service error to a default text. This is an SDK thread,
                    // which can't show a toast: the main thread shows it.
                    continuation.resume(null, onCancellation = {})
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(App.instance,
                            clientException?.message ?: serviceException?.message ?: "未知异常!",
                            Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }
}
