/*
 * Robolectric tests that drive the launcher, sign-in, link buttons, dashboard, usage reporting and
 * view bindings against an in-process AccountServer on loopback. JUnit builds a fresh instance per
 * test, so the server and its accounts start anew each time and stopServer closes them afterwards.
 * The Volley queue built here is put into the login activity and, by reflection, into the usage
 * service, so their requests reach that server. Tests and app share the token key in the APP_PREFS
 * file, the same one PrefManager reads.
 */
package com.belvetec.ang

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.belvetec.ang.databinding.ActivityLoginBinding
import com.belvetec.ang.databinding.ActivitySplashBinding
import com.belvetec.ang.service.UsageMonitoringService
import com.belvetec.ang.ui.MainActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.util.ReflectionHelpers
import stubs.AccountServer
import stubs.AccountServer.Account
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    private val megabyte = 1024 * 1024
    /**
     * One device slot and 40 MB of traffic: a single sign-in succeeds, and one 20 MB report leaves
     * 20 MB.
     */
    private val user = Account("ali", "secret", 1, 40L * megabyte)
    /**
     * full has no device slots and spent has no traffic, so correct passwords for them get 402 and
     * 403 from the server; no configs are served.
     */
    private val server = AccountServer(
        listOf(user, Account("full", "secret", 0, 40L * megabyte), Account("spent", "secret", 1, 0)), listOf())
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)
    // Sends what the app addresses to the provider's hosts to the stand-in.
    private val queue = Volley.newRequestQueue(app, HurlStack { it.replace(Regex("^https://[^/]+"), server.url) })

    @After
    fun stopServer() = server.stop()

    /**
     * Finds the launcher from the manifest's launch intent instead of naming a class and runs it
     * through setup() to the resumed state; the cast throws ClassCastException if the launcher is
     * not LoginActivity.
     */
    private fun launch(): LoginActivity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, launch).setup().get() as LoginActivity
    }

    /**
     * Volley delivers answers by posting them to the main looper from its own threads, so each
     * pass runs pending main-looper tasks and then sleeps 10 ms. done is tested only after a pass,
     * and after 10 s the check throws IllegalStateException.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos()
        do {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.nanoTime() < deadline) { "no answer in time" }
            Thread.sleep(10)
        } while (!done())
    }

    private fun signIn(userName: String, password: String): LoginActivity {
        val activity = launch()
        activity.volleyRequest = queue
        activity.findViewById<TextInputLayout>(R.id.userName).editText!!.setText(userName)
        activity.findViewById<TextInputLayout>(R.id.password).editText!!.setText(password)
        val button = activity.findViewById<Button>(R.id.btn_submit)
        button.performClick()
        // Success finishes the activity and a refusal makes the submit button visible again, so
        // the wait ends without a fixed delay.
        idleUntil { activity.isFinishing || button.visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun launcherShowsLoginForm() {
        val activity = launch()
        assertNotNull(activity.findViewById<TextInputLayout>(R.id.userName).editText)
        assertNotNull(activity.findViewById<TextInputLayout>(R.id.password).editText)
        for (id in listOf(R.id.btn_submit, R.id.buyPlan, R.id.redirectToSite)) {
            assertEquals(View.VISIBLE, activity.findViewById<Button>(id).visibility)
        }
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBar).visibility)

        val screen = activity.window.decorView
        // Drawing gives real pixels only because the class runs in NATIVE graphics mode; the
        // target folder must already exist, or opening the stream throws FileNotFoundException.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/login-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun storedTokenOpensDashboard() {
        // commit() writes synchronously, so the token is stored before the launcher reads it.
        prefs.edit().putString("token", "earlier").commit()
        val activity = launch()
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun signInStoresTokenAndOpensDashboard() {
        val activity = signIn("ali", "secret")
        assertTrue(activity.isFinishing)
        // Exactly one accepted login request reached the server.
        assertEquals(1, user.signedIn)
        // 36 is the length of a UUID string, 32 hex digits and 4 hyphens, which is what the server
        // returns as token.
        assertEquals(36, prefs.getString("token", null)!!.length)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedSignInShowsItsMessageAndRestoresButton() {
        // Wrong password, no free device and no traffic give 400, 402 and 403 from the server;
        // each case must show its own toast text, leave the button enabled and hide the progress
        // bar.
        for ((userName, password, message) in listOf(
            Triple("ali", "wrong", "اطلاعات نامعتبر است"),
            Triple("full", "secret", "تعداد دستگاه های فعال شما بیش از حد مجاز است"),
            Triple("spent", "secret", "حجم مصرفی شما به اتمام رسیده است"))) {
            val activity = signIn(userName, password)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertTrue(!activity.isFinishing && activity.findViewById<Button>(R.id.btn_submit).isEnabled)
            assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBar).visibility)
        }
        // None of the three refusals may leave a token behind.
        assertNull(prefs.getString("token", null))
    }

    @Test
    fun linkButtonsOpenTheirPages() {
        val activity = launch()
        for ((id, link) in listOf(R.id.buyPlan to "https://t.me/examplechannel",
                R.id.redirectToSite to "https://vpn-provider.example/resetDevices")) {
            activity.findViewById<Button>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // Compared as Uri values, so the intent data must match the whole link.
            assertEquals(Uri.parse(link), intent.data)
        }
    }

    @Test
    fun dashboardStartsUsageMonitoring() {
        // Robolectric records the startService call instead of running the service, so only the
        // intent's target class is checked.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(UsageMonitoringService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
    }

    @Test
    fun usageIsReportedEvery20MegabytesWithStoredToken() {
        // Signing in stores the token that the service sends with its reports.
        signIn("ali", "secret")
        val service = Robolectric.buildService(UsageMonitoringService::class.java).create()
        // Replaces the service's queue through its private field named requestQueue; renaming that
        // field breaks this test.
        ReflectionHelpers.setField(service.get(), "requestQueue", queue)
        val looper = shadowOf(Looper.getMainLooper())
        // Each reading is held for one second of looper time. The rise from 100 to 120 MB is 20
        // MB, and the server deducts 20 MB per report, so exactly one report must arrive: 40 MB
        // minus 20 leaves 20.
        for (total in listOf(100, 119, 120)) {
            ShadowTrafficStats.setTotalRxBytes(total * megabyte)
            looper.idleFor(Duration.ofSeconds(1))
        }
        // Reports go over real sockets, so the test polls until the server has cut the traffic.
        idleUntil { user.trafficLeft < 40L * megabyte }
        // After destroy, a jump to 200 MB and two more seconds must bring no report; the 500 ms
        // sleep gives any late request time to reach the server before the final check.
        service.destroy()
        ShadowTrafficStats.setTotalRxBytes(200 * megabyte)
        looper.idleFor(Duration.ofSeconds(2))
        Thread.sleep(500)
        assertEquals(20L * megabyte, user.trafficLeft)
    }

    @Test
    fun bindingsInflateAndNameMissingView() {
        val activity = launch()
        val splash = ActivitySplashBinding.inflate(activity.layoutInflater)
        assertEquals(R.id.txtTitle, splash.txtTitle.id)
        val login = activity.layoutInflater.inflate(R.layout.activity_login, null)
        login.findViewById<View>(R.id.buyPlan).let { (it.parent as ViewGroup).removeView(it) }
        // With buyPlan removed from the inflated layout, the generated bind() throws
        // NullPointerException whose message ends with the missing view's resource name.
        val error = assertThrows(NullPointerException::class.java) { ActivityLoginBinding.bind(login) }
        assertTrue(error.message!!.endsWith("id/buyPlan"))
    }
}
