/*
 * Reads the sign-in token from the private APP_PREFS file; token is null until a value is stored
 * under that key.
 */
package com.belvetec.ang.util

import android.content.Context

class PrefManager(context: Context) {
    private val sharedPreferences = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE)

    val token: String?
        get() = sharedPreferences.getString("token", null)
}
