/*
 * Dashboard activity whose creation starts UsageMonitoringService with a plain intent every time
 * onCreate runs; it sets no layout of its own.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.os.Bundle
import com.belvetec.ang.service.UsageMonitoringService

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startService(Intent(this, UsageMonitoringService::class.java))
    }
}
