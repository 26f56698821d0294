/*
 * Login screen: a non-blank name is posted to the server's login/ endpoint on a background thread.
 * Back on the UI thread, the returned user_id and the name are stored through User, and the
 * packages screen opens with both as extras. A null response shows the connection dialog instead.
 * The companion formats counts and sets up the toolbar for other screens.
 */
package com.rallalia.kingfollowers

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.EditText
import com.rallalia.kingfollowers.Class.Instagram
import com.rallalia.kingfollowers.Fragment.Alertler
import com.rallalia.kingfollowers.models.User
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The pair status/"1" is the login marker that User.isLogin later compares against.
        val user = User(this,"status",User.status_OK.toString())
        val userName = findViewById(R.id.userName) as EditText

        findViewById(R.id.login)!!.setOnClickListener {
            val name = userName.text.toString().trim()
            // A blank name only shows an error and sends no request.
            if(name.isEmpty()) userName.error = getString(R.string.enter_name)
            else Thread {
                val json = Instagram.getJSONFromUrl(Instagram.MY_URL + "login/", hashMapOf("username" to name))
                // Dialogs and activity starts must run on the UI thread.
                runOnUiThread {
                    if (json == null) Alertler.loadInternet(this, false)
                    else {
                        user.setUser(JSONObject(json).getString("user_id"), name)
                        startActivity(Intent(this, PackageFollowersActivity::class.java).putExtra("userId", user.user_id).putExtra("userName", name))
                    }
                }
            }.start()
        }
    }

    companion object {
        fun countKK(count: String): String {
            // Text that is not a number is returned unchanged. For example "999" stays as is,
            // "1500" gives 1500/1e3 = "1.5K", and "2500000" gives "2.5M".
            val n = count.toDoubleOrNull() ?: return count
            return if (n < 1e3) count else if (n < 1e6) "%.1fK".format(n / 1e3) else "%.1fM".format(n / 1e6)
        }

        fun loadMenu(activity: AppCompatActivity, user: User, type: String) = activity.supportActionBar!!.run {
            title = user.user_name
            // The up arrow appears only for the followers-package toolbar type.
            setDisplayHomeAsUpEnabled(type == PackageFollowersActivity.M_TOOLBAR_TYPE)
        }
    }
}
