/*
 * Runs as a started foreground service whose minimal-importance notification is built once, in
 * onCreate.
 */
package com.obdeno.jibu

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.obdeno.guess.R

/**
 * Keeps the app alive in the foreground; HomeUI starts it with startForegroundService.
 */
class KeepLiveService : Service() {

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26; below that, NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .build()
        // After startForegroundService the service must call startForeground promptly or the
        // system stops the app, and calling it in onCreate covers every start.
        startForeground(1, notification)
    }

    /**
     * START_STICKY asks the system to recreate the service after it has been killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val CHANNEL_ID = "keep_live"
    }
}
