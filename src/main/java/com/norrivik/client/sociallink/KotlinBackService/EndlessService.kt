package com.norrivik.client.sociallink.KotlinBackService

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * The background tracking: in the foreground it hands Bluetooth discovery results and location
 * updates to MyLocationService until it is told to stop.
 */
class EndlessService : Service() {

    private var isServiceStarted = false
    private val myLocationService = MyLocationService()

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            Actions.START.name -> startService()
            Actions.STOP.name -> stopService()
        }
        return START_STICKY
    }

    private fun startService() {
        startForeground(1, createNotification())
        if (isServiceStarted) return
        isServiceStarted = true
        setServiceState(this, ServiceState.STARTED)
        registerReceiver(myLocationService, IntentFilter(BluetoothDevice.ACTION_FOUND))
        (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter?.startDiscovery()
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000).build()
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(request, locationIntent())
    }

    private fun stopService() {
        if (isServiceStarted) {
            unregisterReceiver(myLocationService)
            (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter?.cancelDiscovery()
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationIntent())
            isServiceStarted = false
        }
        stopForeground(true)
        stopSelf()
        setServiceState(this, ServiceState.STOPPED)
    }

    private fun locationIntent(): PendingIntent {
        val intent = Intent(this, MyLocationService::class.java).setAction(MyLocationService.ACTION_PROCESS_UPDATE)
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    private fun createNotification(): Notification {
        val channelId = "SocialLink"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(channelId, "SocialLink tracking", NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(this, channelId)
            .setContentTitle("SocialLink")
            .setContentText("Watching for close contacts")
            .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
            .build()
    }
}
