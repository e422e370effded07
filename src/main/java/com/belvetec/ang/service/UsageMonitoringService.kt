/*
 * Runs a background service that polls the device's received-byte counter once per second and
 * sends an authenticated GET request each time another 20 MB has arrived since the last report.
 * onCreate builds the request queue before it starts the handler loop. checkNetworkUsage reads and
 * updates lastUsage as the shared baseline. onDestroy removes the pending task, which ends the
 * loop.
 */
package com.belvetec.ang.service

import android.app.Service
import android.content.Intent
import android.net.ConnectivityManager
import android.net.TrafficStats
import android.os.Build
import android.os.Handler
import android.os.IBinder
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.belvetec.ang.util.PrefManager

class UsageMonitoringService : Service() {

    /**
     * With no looper argument, the handler uses the looper of the thread that creates the service,
     * so every check runs on that thread.
     */
    private val handler = Handler()
    private val interval = 1000L
    private val prefManager: PrefManager by lazy { PrefManager(this) }
    private lateinit var requestQueue: RequestQueue
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Byte count at the last report. Zero means there is no baseline yet, so the first sample only
     * records it.
     */
    private var lastUsage: Long = 0

    private val periodicTask = object : Runnable {
        override fun run() {
            checkNetworkUsage()
            // Reposting itself keeps the loop going until stopMonitoring removes the callback.
            handler.postDelayed(this, interval)
        }
    }

    override fun onCreate() {
        super.onCreate()
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        requestQueue = Volley.newRequestQueue(this)

        startMonitoring()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopMonitoring()
    }

    private fun startMonitoring() {
        handler.postDelayed(periodicTask, interval)
    }

    private fun stopMonitoring() {
        handler.removeCallbacks(periodicTask)
    }

    private fun checkNetworkUsage() {
        val totalDownload = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0 (Marshmallow) and above
            TrafficStats.getTotalRxBytes()
        } else {
            // For older versions
            TrafficStats.getMobileRxBytes()
        }

        // Report once every 20 MB of received traffic
        if (lastUsage != 0L && totalDownload - lastUsage >= 20 * 1024 * 1024) {
            // For example, a baseline of 100 MB and a sample of 121 MB give 21 MB, so a report is
            // sent and the baseline becomes 121 MB. The extra 1 MB is not carried forward.
            setUsage()
            lastUsage = totalDownload
        } else if (lastUsage == 0L) {
            lastUsage = totalDownload
        }
    }

    private fun setUsage() {
        // The response and any error are discarded, and nothing retries the request.
        val listener = Response.Listener<String> { response -> }
        val errorListener = Response.ErrorListener { error -> }
        val stringRequest: StringRequest = object :
            StringRequest(Method.GET, "https://api-host.example/api/v2/main/SetDownload", listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["User-Agent"] = "Bing Search Client for Android"
                headers["Content-Type"] = "application/json; charset=utf-8"
                // The token is read when Volley builds the headers, so each request uses the token
                // stored at that moment.
                headers["Authorization"] = "Bearer " + prefManager.token
                return headers
            }
        }
        requestQueue.add(stringRequest)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Returning null means no client can bind to this service.
        return null
    }

    companion object {
        private const val TAG = "UsageMonitoringService"
    }
}
