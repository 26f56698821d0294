/*
 * Keeps the login state in the private "user" preferences. isLogin holds only while the value
 * stored under key equals the value given to the constructor.
 */
package com.rallalia.kingfollowers.models

import android.content.Context

class User(context: Context, private val key: String, private val value: String) {
    private val prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE)
    val isLogin get() = prefs.getString(key, null) == value
    val user_id get() = prefs.getString("user_id", null)
    val user_name get() = prefs.getString("user_name", null)

    fun restart() {}

    /**
     * commit writes synchronously, so the values are readable as soon as this returns.
     */
    fun setUser(userId: String, userName: String) = prefs.edit().putString(key, value).putString("user_id", userId).putString("user_name", userName).commit()

    /**
     * Clearing removes the marker too, so isLogin turns false.
     */
    fun setExitUser() = prefs.edit().clear().commit()

    companion object { const val status_OK = 1 }
}
