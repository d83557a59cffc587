/*
 * Sets up process-wide state when the app starts: a static reference to itself, ad loading, a
 * random-generator repair, notification channels and an early notification. The companion's
 * notification manager and default preferences are built lazily from appContext, so they must
 * first be read only after onCreate has stored it; before that the manager's cast of null fails
 * and the preferences get no context. onCreate stores appContext first, creates the channels on
 * Android 8.0 and later, and only then posts the notification to the connect/disconnect channel,
 * which therefore already exists. The notification is posted only while OpenVPNService reports it
 * has not started.
 */
package com.evsaro.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Build
import android.preference.PreferenceManager
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDexApplication
import com.google.android.gms.ads.MobileAds
import com.evsaro.vpn.activities.MainActivity
import com.evsaro.vpn.core.OpenVPNService
import com.evsaro.vpn.core.PRNGFixes
import com.evsaro.vpn.utils.AdsManager
import com.evsaro.vpn.utils.Constants

class BaseApplication : MultiDexApplication() {

    companion object {

        var appContext: BaseApplication? = null

        /**
         * Resolved once on first use. Both this and prefs assume onCreate has already set
         * appContext.
         */
        val notifManager: NotificationManager by lazy {
            appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        val prefs: SharedPreferences by lazy {
            PreferenceManager.getDefaultSharedPreferences(appContext)
        }

        @JvmStatic
        fun createPersistentNotification(): Notification? {
            if (appContext == null) return null
            val context = appContext!!
            val openIntent = Intent(context, MainActivity::class.java).apply {
                putExtra(Constants.FROM_NOTIFICATION_KEY, true)
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
                // new copy.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            // Request code 0 plus UPDATE_CURRENT means repeated calls reuse one PendingIntent and
            // refresh its extras rather than creating another.
            val contentIntent =
                PendingIntent.getActivity(
                    appContext, 0, openIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            val notification: Notification = NotificationCompat.Builder(context, Constants.CONNECT_DISCONNECT_CHANNEL)
                .setOngoing(false)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notif_default)
                .setLargeIcon(BitmapFactory.decodeResource(appContext!!.resources, R.drawable.padlock))
                .setColor(ContextCompat.getColor(appContext!!, R.color.accent))
                .setContentTitle(appContext!!.getString(R.string.connection_risk_title))
                .setContentText(appContext!!.getString(R.string.connection_risk_message))
                .build()
                // Fixed ID 55, so each call replaces the earlier notification instead of adding a
                // second one.
                notifManager.notify(55, notification)

            return notification
        }
    }

    /**
     * Instance field that shadows the companion's notifManager inside instance methods; onCreate
     * and createNotificationChannels use this compat manager, not the lazy one.
     */
    private var notifManager: NotificationManagerCompat? = null

    override fun onCreate() {
        super.onCreate()
        // Must come before anything that reaches the companion's lazy values or
        // createPersistentNotification.
        appContext = this
        notifManager = NotificationManagerCompat.from(this)

        MobileAds.initialize(this) { }
        AdsManager.init()
        AdsManager.initAppOpenAd()

        // repair a predictable random generator
        PRNGFixes.apply()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }

        // Posted only when the VPN service has not started in this process.
        if (!OpenVPNService.mStarted) {
            createPersistentNotification()
        }
    }

    /**
     * Registers the background, status and connect/disconnect channels in one call.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannels() {
        val channels: MutableList<NotificationChannel> = mutableListOf()

        // create background channel
        val backgroundChannel =
            NotificationChannel(
                Constants.NOTIFICATION_CHANNEL_BG_ID,
                getString(R.string.channel_name_background),
                NotificationManager.IMPORTANCE_MIN)
        backgroundChannel.description = getString(R.string.channel_description_background)
        backgroundChannel.enableLights(false)
        channels.add(backgroundChannel)

        // create new status channel
        val newVpnStat =
            NotificationChannel(
                Constants.NOTIFICATION_CHANNEL_NEW_STATUS_ID,
                getString(R.string.channel_name_status),
                NotificationManager.IMPORTANCE_LOW)
        newVpnStat.description = getString(R.string.channel_description_status)
        newVpnStat.enableLights(false)
        channels.add(newVpnStat)

        // create connect disconnect channel
        val pushMessage = NotificationChannel(
            Constants.CONNECT_DISCONNECT_CHANNEL,
            getString(R.string.connect_disconnect_channel_name),
            NotificationManager.IMPORTANCE_LOW
        )
        // A null sound makes the connect/disconnect channel silent even though its importance is
        // LOW.
        pushMessage.setSound(null, null)
        pushMessage.description = getString(R.string.connect_disconnect_channel_description)
        channels.add(pushMessage)

        notifManager!!.createNotificationChannels(channels)
    }

}
