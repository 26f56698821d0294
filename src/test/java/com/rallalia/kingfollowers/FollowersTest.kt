/*
 * Robolectric tests drive the login and packages screens against the server at Instagram.MY_URL,
 * with the stub billing helper.
 */
package com.rallalia.kingfollowers

import android.content.Intent
import android.widget.*
import com.rallalia.kingfollowers.Class.Instagram
import com.rallalia.kingfollowers.Util.*
import com.rallalia.kingfollowers.models.User
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class FollowersTest {
    private fun waitFor(check: () -> Boolean) {
        // Polls up to 500 times, 20 ms apart (about 10 s), and idles the main looper each round so
        // posted runOnUiThread blocks run. It fails if the check never passes.
        repeat(500) { if (check()) return; Thread.sleep(20); ShadowLooper.idleMainLooper() }
        fail()
    }

    // Opens the packages screen with user 7, the given name and 1500 followers.
    private fun open(name: String = "carol") = Robolectric.buildActivity(PackageFollowersActivity::class.java,
            Intent().putExtra("userId", "7").putExtra("userName", name).putExtra("userFollowers", "1500")).setup().get()

    // Gives the string "null" when no dialog or message exists.
    private fun dialog() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text.toString()

    @Test
    fun logInOpensThePackagesAndBuysOnlyWhenPaid() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val name = main.findViewById(R.id.userName) as EditText
        val login = main.findViewById(R.id.login)!!
        login.performClick()
        assertEquals("Enter a name", name.error)
        name.setText("carol")
        login.performClick()
        waitFor { Shadows.shadowOf(main).peekNextStartedActivity()?.getStringExtra("userName") == "carol" }
        val screen = open()
        val list = screen.recyclerView
        waitFor { list.childCount > 0 }
        // The follower count 1500 is expected to show as 1.5K through countKK.
        assertEquals("[carol, 1.5K, 100 followers]", listOf(screen.supportActionBar!!.title,
                (screen.findViewById(R.id.userFollowersCount) as TextView).text, (list.getChildAt(0) as TextView).text).toString())

        list.getChildAt(0).performClick()
        // The stub helper reports every purchase unpaid, so no order is sent.
        assertEquals("Not paid", ShadowToast.getTextOfLatestToast())
        // The replacement helper reports paid, so the click posts an order and expects status
        // "ok".
        screen.packageList!!.mHelper = object : IabHelper(screen, "") {
            override fun launchPurchaseFlow(sku: String, listener: OnIabPurchaseFinishedListener) =
                    listener.onIabPurchaseFinished(IabResult(true, "Paid"))
        }
        list.getChildAt(0).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "ok" }
        open("")
        waitFor { dialog() == "Server error." }
    }

    @Test
    fun noLoginAnUnknownOneOrNoAnswerLeaveTheScreen() {
        // With no login stored, the screen finishes at once.
        assertTrue(open().isFinishing)
        val user = User(RuntimeEnvironment.getApplication(), "status", "1")
        // An id the server is expected not to know should end the session and clear the stored
        // login.
        user.setUser("never-given", "dave")
        open()
        waitFor { dialog() == "Session ended." }
        assertFalse(user.isLogin)
        user.setUser("1", "erin")
        val url = Instagram.MY_URL
        // Nothing listens on port 1, so the request returns null and the connection dialog
        // appears.
        Instagram.MY_URL = "http://127.0.0.1:1/"
        open()
        waitFor { dialog() == "Server error." }
        Instagram.MY_URL = url
    }
}
