/*
 * Builds and posts the app's reminder notification, using a channel-based builder on Android 8.0
 * and later and a plain builder below that. notify passes the result of buildNotify to the shared
 * system NotificationManager under ID 1, so each new reminder replaces the one already shown. On
 * the 8.0 path, the channel is registered through the same manager before the notification is
 * built.
 */
package com.norlelin.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import com.norlelin.App
import com.norlelin.R
import com.norlelin.base.SplashActivity
import com.norlelin.ui.HomeActivity

object NotificationHelper {
    /**
     * Fetched once, on first access to this object, so App.instance must already be set by then.
     */
    val manager = App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The channel registered in createAndroidONotification and its builder must use this same ID.
     */
    val CHANNEL_ID = "hahaha"

    fun notify(context: Context = App.instance, text: String = "您的吃药时间到了") {
        manager.notify(1, buildNotify(context, text))
    }

    fun buildNotify(context: Context = App.instance, text: String = "您的吃药时间到了"): Notification {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createAndroidONotification(context, text) else createNotificationBelowO(context, text)
    }


    /**
     * 8.0 以下
     */
    private fun createNotificationBelowO(context: Context, text: String): Notification {
        val builder = Notification.Builder(context)
        // Tapping opens SplashActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent across builds.
        builder.setContentTitle("小棉袄")
            .setContentText(text)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.logo)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.logo))
            .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, SplashActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
        return builder.build()
    }

    /**
     * 8.0 及以上的
     */
    fun createAndroidONotification(context: Context = App.instance, text: String = "您的吃药时间到了"): Notification {
        val channel = NotificationChannel(CHANNEL_ID, "主服务", NotificationManager.IMPORTANCE_DEFAULT)
        channel.canBypassDnd()   //是否可绕过免打扰模式
        channel.enableLights(true) //闪烁
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.lightColor = Color.RED //状态栏中的未读消息提示灯
        channel.canShowBadge() //是否显示桌面launcher消息角标
        channel.enableVibration(true)
        val builder = Notification.Builder(context, CHANNEL_ID)
        channel.getAudioAttributes() //获取系统通知响铃声音的配置
        channel.getGroup() //获取通道的组ID
        channel.setBypassDnd(true) //设置可绕过，请勿打扰模式
        channel.vibrationPattern = longArrayOf(100, 100, 200) //震动的模式：等待100毫秒，震动100毫秒，停200毫秒
        channel.shouldShowLights() //是否会闪光
        // Lights, vibration and do-not-disturb settings take effect only when the channel is first
        // created, and later calls with this ID leave them unchanged.
        manager.createNotificationChannel(channel)
        // On this path, tapping opens HomeActivity instead of SplashActivity.
        builder.setContentTitle("小棉袄")
            .setContentText(text)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.logo)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.logo))
            .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, HomeActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
        return builder.build()
    }

}
