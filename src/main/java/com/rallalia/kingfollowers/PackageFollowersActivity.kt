/*
 * Shows the follower packages on offer for the user passed in through the intent extras, above
 * that user's image and follower and media counts. onCreate checks login and extras, then loadData
 * posts the user's fields to an order endpoint on a worker thread. On an "ok" reply it builds the
 * packageList adapter from the "data" array and attaches a billing helper to it. Since that helper
 * lives on the adapter, onActivityResult forwards purchase results to it and onDestroy disposes of
 * it. Any dialog opened on failure is kept in alert so onDestroy can close it.
 */
package com.rallalia.kingfollowers

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.rallalia.kingfollowers.Class.Instagram
import com.rallalia.kingfollowers.Fragment.Alertler
import com.rallalia.kingfollowers.RecyclerView.packageList
import com.rallalia.kingfollowers.Util.IabHelper
import com.rallalia.kingfollowers.Util.IabResult
import com.rallalia.kingfollowers.models.User
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

class PackageFollowersActivity : AppCompatActivity() {
    internal lateinit var loadView: LinearLayout
    internal var packageList: packageList? = null
    internal lateinit var recyclerView: RecyclerView
    internal var user: User? = null
    internal var userId: String? = null
    internal var userName: String? = null
    internal var userImage: String? = null
    internal var userMedias: String? = null
    internal var userFollowers: String? = null
    internal var alert: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_followers)

        user = User(this,"status",User.status_OK.toString())

        // Redirects to MainActivity and finishes when not logged in; the return stops onCreate
        // before any view lookup or request.
        if(!user!!.isLogin) {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
            return
        }
        // Without extras none of the user fields below can be read, so this takes the same
        // redirect.
        if(intent.extras == null) {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
            return
        }

        userId = intent.extras!!.getString("userId")
        userName = intent.extras!!.getString("userName")
        userImage = intent.extras!!.getString("userImage")
        // Media and follower counts default to an empty string, so the later non-null assertions
        // on them hold even when those keys are absent; userId and userName have no default.
        userMedias = intent.extras!!.getString("userMedias","")
        userFollowers = intent.extras!!.getString("userFollowers","")

        recyclerView = findViewById(R.id.packagesList) as RecyclerView
        loadView = findViewById(R.id.loader) as LinearLayout

        // Returns at once because the request runs on its own thread, so the header views below
        // are filled before the list arrives.
        loadData()

        val itemUserImage = findViewById(R.id.itemUserImage) as ImageView
        val userFollowersCount = findViewById(R.id.userFollowersCount) as TextView
        val userMediasCount = findViewById(R.id.userMediasCount) as TextView

        Picasso.with(applicationContext).load(userImage).error(R.drawable.user_img).into(itemUserImage)
        userFollowersCount.text = MainActivity.countKK(userFollowers!!)
        userMediasCount.text = MainActivity.countKK(userMedias!!)

    }

    // Fetches the follower packages in the background and fills the list on the UI thread
    protected fun loadData() {
        loadView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        // Runs the network call off the main thread; every view or dialog change from here goes
        // through runOnUiThread.
        object : Thread() {
            override fun run() {

                val params = HashMap<String, String>()
                params.put("user_id",userId!!)
                params.put("username",userName!!)
                params.put("media_count",userMedias!!)
                params.put("follower_count",userFollowers!!)

                // A null reply from the request falls to the else branch below and shows the
                // internet alert.
                val json = Instagram.getJSONFromUrl(Instagram.MY_URL + "order/followers/list/" + user!!.user_id + "/", params)
                if (json != null) {
                    try {
                        val result = JSONObject(json)
                        // A false "login" flag clears the stored user and opens the exit dialog;
                        // any status other than "ok" gets the internet alert instead.
                        if (!result.getBoolean("login")) {
                            user!!.setExitUser()
                            runOnUiThread { alert = Alertler.loadUserExit(this@PackageFollowersActivity) }
                            return
                        } else if (result.getString("status") == "ok") {
                            runOnUiThread {
                                loadView.visibility = View.GONE
                                recyclerView.visibility = View.VISIBLE
                                try {
                                    // getJSONArray can throw here; the catch below only logs it,
                                    // leaving the loader hidden and the list shown with no
                                    // adapter.
                                    packageList = packageList(this@PackageFollowersActivity, result.getJSONArray("data"), user, userId, userName)
                                    recyclerView.adapter = packageList

                                    val base64EncodedPublicKey = getString(R.string.billing_key)
                                    // The helper is built from the billing key string resource and
                                    // stored on the adapter before setup finishes, since setup
                                    // completes asynchronously.
                                    packageList!!.mHelper = IabHelper(this@PackageFollowersActivity, base64EncodedPublicKey)
                                    packageList!!.mHelper.startSetup(object : IabHelper.OnIabSetupFinishedListener {
                                            override fun onIabSetupFinished(result: IabResult) {
                                                // A failed setup leaves the helper in place; only
                                                // debug logging is skipped.
                                                if (!result.isSuccess) return
                                                packageList!!.mHelper.enableDebugLogging(true, "Billing:")
                                            }
                                        })

                                    val llm = LinearLayoutManager(this@PackageFollowersActivity)
                                    llm.orientation = LinearLayoutManager.VERTICAL
                                    recyclerView.layoutManager = llm

                                } catch (e1: JSONException) {
                                    e1.printStackTrace()
                                }

                            }
                        } else runOnUiThread { alert = Alertler.loadInternet(this@PackageFollowersActivity, true) }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        runOnUiThread { alert = Alertler.loadInternet(this@PackageFollowersActivity, true) }
                    }

                } else {
                    runOnUiThread { alert = Alertler.loadInternet(this@PackageFollowersActivity, true) }
                }
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes any open dialog so it does not outlive the activity.
        if (alert != null) {
            alert!!.cancel()
            alert!!.dismiss()
        }

        if(packageList != null){
            if(packageList!!.mHelper != null){
                try {
                    // dispose can throw IllegalArgumentException, which is logged so the rest of
                    // the teardown still runs.
                    packageList!!.mHelper.dispose()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

            }
            // Clearing the helper makes onActivityResult skip forwarding to a disposed instance.
            packageList!!.mHelper = null
        }
    }

    override fun onStart() {
        super.onStart()
        // user is null only if onCreate never reached its creation; otherwise the menu is reloaded
        // with this screen's toolbar type.
        if(user!=null){
            user!!.restart()
            MainActivity.loadMenu(this,user!!, M_TOOLBAR_TYPE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed because the adapter and its helper exist only after a successful
        // load and are cleared in onDestroy.
        if(packageList != null){
            if(packageList!!.mHelper != null){
                packageList!!.mHelper.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    companion object{
        /**
         * Passed to loadMenu in onStart to pick this screen's toolbar.
         */
        var M_TOOLBAR_TYPE = "toolbar_list"
    }
}
