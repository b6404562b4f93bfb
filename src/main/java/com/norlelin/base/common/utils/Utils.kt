/*
 * Small device and app helpers: read the Wi-Fi MAC address and SSID, read a system property by
 * reflection, hash text to lowercase hex MD5, place a phone call behind a permission request, and
 * find the current process name. Each helper stands alone, and most catch their failures, print
 * them and return null or an empty string instead of throwing.
 */
package com.norlelin.base.common.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Process
import android.widget.Toast

import com.norlelin.App
import com.norlelin.base.common.expands.requestPermission

import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Method
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlin.io.readText

/**
 * 获取 mac 地址.
 */
fun getMacAddress(): String? {
    var macAddress: String? = null
    try {
        // The address is read by running cat in a shell process, and the text is returned exactly
        // as read with no trimming; an IOException leaves the result null.
        val process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ")
        val ins = process.inputStream
        macAddress = InputStreamReader(ins).use { it.readText() }
        process.destroy()
    } catch (ex: IOException) {
        ex.printStackTrace()
    }
    return macAddress
}

fun getWifiName(): String {
    val ctx = App.instance.applicationContext
    val wifiManager: WifiManager = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val info = wifiManager.connectionInfo
    // Android reports a readable SSID wrapped in double quotes, so every quote character is
    // stripped before returning.
    return info.ssid.replace("\"", "")
}

fun getAndroidOsSystemProperties(key: String): String? {
    var ret: String? = null
    try {
        val classType = Class.forName("android.os.SystemProperties")
        val getMethod: Method = classType.getMethod("get", String::class.java)
        // SystemProperties is a hidden class, so its static get(String) is looked up reflectively
        // and invoked with a null receiver; any exception makes the result null.
        ret = getMethod.invoke(null, key)?.toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun MD5(text: String): String {
    try {
        val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
        val digest: ByteArray = messageDigest.digest(text.toByteArray())
        val stringBuffer = StringBuffer()
        for (b in digest) {
            // Masking with 255 turns a signed byte such as -1 into 255, giving "ff" and not a
            // sign-extended string; a one-digit result like "a" for 10 gets a leading 0, so every
            // byte adds exactly two characters and the hash is 32 long.
            val hexString = Integer.toHexString(b.toInt() and 255)
            if (hexString.length < 2) {
                stringBuffer.append(0)
            }
            stringBuffer.append(hexString)
        }
        return stringBuffer.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    // Reached only when the MD5 algorithm is unavailable.
    return ""
}

/**
 * 打电话.
 */
fun call(activity: Activity, phone: String) {
    // The call starts only in onGranted, after CALL_PHONE is granted; a denial shows a toast
    // instead.
    activity.requestPermission {
        permissions = arrayOf(Manifest.permission.CALL_PHONE)
        rationaleRender = "为了确保功能的正常使用，请允许接下来的权限请求申请。"
        settingRender = "无法使用拨打电话，请设置权限以便使用。"
        onGranted {
            activity.startActivity(
                Intent(
                    Intent.ACTION_CALL,
                    Uri.parse("tel:${phone}")
                )
            )
        }
        onDenied {
            Toast.makeText(activity, "没有权限,无法拨打电话", Toast.LENGTH_SHORT).show()
        }
    }
}

fun getProcessName(cxt: Context = App.instance): String? {
    val pid = Process.myPid()
    val activityManager = cxt
        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Matches this process's pid against the running processes; null comes back when the list is
    // null or has no match.
    activityManager.runningAppProcesses?.forEach { info ->
        if (info.pid == pid) return info.processName
    }
    return null
}
