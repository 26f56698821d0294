/*
 * Builds and shows the app's two alert dialogs: one for an ended session that leads back to login,
 * one for a failed request.
 */
package com.rallalia.kingfollowers.Fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import com.rallalia.kingfollowers.MainActivity
import com.rallalia.kingfollowers.R

object Alertler {
    /**
     * The button starts the login screen and finishes the caller, so Back cannot return to the
     * ended session.
     */
    fun loadUserExit(activity: Activity) = AlertDialog.Builder(activity).setMessage(R.string.session_ended)
            .setPositiveButton(R.string.login) { _, _ -> activity.startActivity(Intent(activity, MainActivity::class.java)); activity.finish() }.show()

    /**
     * finish decides whether OK also closes the calling activity or only dismisses the dialog.
     */
    fun loadInternet(activity: Activity, finish: Boolean) = AlertDialog.Builder(activity).setMessage(R.string.no_internet)
            .setPositiveButton(android.R.string.ok) { _, _ -> if (finish) activity.finish() }.show()
}
