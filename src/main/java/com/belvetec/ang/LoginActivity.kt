/*
 * Shows a login screen that either skips straight to MainActivity when a token is already stored
 * in the "APP_PREFS" preferences, or posts the entered user name and password to the server's
 * login endpoint. A successful response body is saved as the token and opens MainActivity, while a
 * failure is matched by HTTP status to a message shown through showSnakeBar. The submit button and
 * the progress bar swap visibility while a request is in flight, and both response listeners swap
 * them back. Two other buttons only open outside links.
 */
package com.belvetec.ang

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.belvetec.ang.databinding.ActivityLoginBinding
import com.belvetec.ang.ui.BaseActivity
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.util.ServerParams.baseUrl

class LoginActivity : BaseActivity() {
    lateinit var binding: ActivityLoginBinding
    lateinit var volleyRequest: RequestQueue
    lateinit var  context:Context
    lateinit var  btnSubmit:Button
    lateinit var  siteButton:Button
    lateinit var  userName:TextInputLayout
    lateinit var  buyAccountBtn:Button
    lateinit var  password:TextInputLayout
    lateinit var  loading:ProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(R.layout.activity_login)
         context = this
         btnSubmit = findViewById(R.id.btn_submit)
         siteButton = findViewById(R.id.redirectToSite)
         userName =findViewById(R.id.userName)
         password=findViewById(R.id.password)
         loading = findViewById(R.id.progressBar)
        // One queue is created per activity instance and reused for every login attempt.
        volleyRequest = Volley.newRequestQueue(context)
        buyAccountBtn = findViewById(R.id.buyPlan)
        buyAccountBtn.setOnClickListener {
            // TelegramIntent builds the view intent for the channel link.
            startActivity(TelegramIntent(this,"https://t.me/examplechannel"))
        }
        siteButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vpn-provider.example/resetDevices"))
            startActivity(intent)
        }
        // The success listener writes to these same preferences, so a saved token skips this
        // screen on the next launch.
        val sharedPreferences        = getSharedPreferences("APP_PREFS",Context.MODE_PRIVATE)
        val token = sharedPreferences.getString("token",null)
        // Only the token's presence is checked, not its validity, and finish() removes this screen
        // from the back stack.
        if(token != null){
            val dashboard = Intent(context,MainActivity::class.java)
                         startActivity(dashboard)
                        finish()
        }else{
        // The submit listener is attached only when no token exists, because the other branch
        // leaves the activity.
        btnSubmit.setOnClickListener{
            // Values are read at click time; if editText is null, toString() on the null text
            // yields the string "null".
            val uName       = userName.editText?.text.toString()
            val pass        = password.editText?.text.toString()
            lifecycleScope.launchWhenCreated {
                // Hiding the button prevents repeat taps until a listener restores it.
                btnSubmit.visibility = View.GONE
             loading.visibility = View.VISIBLE
            val url         = baseUrl+"/login"
            // An anonymous subclass is needed so that getParams can supply the form fields.
            val stringRequest = object : StringRequest(
                Request.Method.POST, url,
                Response.Listener {
                    // The whole response body is stored as the token without parsing.
                    val editor = sharedPreferences.edit()
                    editor.putString("token", it)
                    editor.apply()
                    val dashboard = Intent(context,MainActivity::class.java)
                    startActivity(dashboard)
                    finish()
                    // These lines still run after finish(), because finish() does not stop the
                    // callback.
                    btnSubmit.isEnabled = true
                    btnSubmit.isClickable = true
                 loading.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                },
                Response.ErrorListener {
                    // With no network response, as on a timeout or lost connection, the generic
                    // message is shown; 400, 402 and 403 each get their own message, and any other
                    // status falls back to the generic one.
                    if(it.networkResponse != null){
                    if(it.networkResponse!!.statusCode == 400 ){
                        showSnakeBar("اطلاعات نامعتبر است")
                    }else if(it.networkResponse!!.statusCode == 402){
                        showSnakeBar("تعداد دستگاه های فعال شما بیش از حد مجاز است")
                    }else if(it.networkResponse!!.statusCode == 403){
                         showSnakeBar("حجم مصرفی شما به اتمام رسیده است")
                    }else showSnakeBar("خطا در ارتباط با سرور")
                    }else showSnakeBar("خطا در ارتباط با سرور")
                    // Restoring the button and hiding the progress bar lets the user retry.
                    btnSubmit.isEnabled = true
                    btnSubmit.isClickable = true
                    loading.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                }) {
                // Volley sends these values form-encoded in the POST body under the keys userName
                // and password.
                override fun getParams() = hashMapOf("userName" to uName, "password" to pass)
            }
                // Volley delivers both listeners on the main thread, so they can update views
                // directly.
                volleyRequest.add(stringRequest)
            }
        }
        }
    }
    private fun showSnakeBar(msg:String){
            // Each message appears twice: as a short Toast and as a long red Snackbar attached to
            // the mainLayout view.
            Toast.makeText(context,msg, Toast.LENGTH_SHORT).show()
            val snack = Snackbar.make(findViewById(R.id.mainLayout),msg, Snackbar.LENGTH_LONG)
            snack.setBackgroundTint(
                Color.RED
            )
            snack.show()

    }
    // Probes for an installed Telegram client; the same view intent is returned either way.
    fun TelegramIntent(context: Context, uri: String): Intent {
        // The official client is checked first, then org.thunderdog.challegram; getPackageInfo
        // throws when a package is not installed.
        try {
            context.packageManager.getPackageInfo("org.telegram.messenger", 0)
        } catch (e1: java.lang.Exception) {
            try {
                context.packageManager.getPackageInfo("org.thunderdog.challegram", 0)
            } catch (e2: java.lang.Exception) {
                return Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            }
        }
        return try {
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        } catch (e1: java.lang.Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        }
    }

}
