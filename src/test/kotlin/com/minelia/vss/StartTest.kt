/*
 * Checks how the app starts and how it logs out under Robolectric. The top-level waitFor polls a
 * condition while it runs the main looper, since DataStore writes and replies finish off the test
 * thread. Splash is started from the package's launcher intent, its consent dialog is found among
 * its fragments, and the agree button leads on to MainActivity. A token-invalid broadcast to
 * MainActivity clears the saved account and token.
 */
package com.minelia.vss

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.MsgTipDialog
import com.minelia.vss.action.SplashActivity
import com.minelia.vss.main.App
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Waits on the main looper until [done], for work that DataStore does on its own threads. */
fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
    // With the default 5000 ms and the 20 ms sleep, there are at most about 250 rounds, fewer when
    // idling takes time.
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    // One last check after the deadline catches a condition that became true during the final
    // sleep.
    return done()
}

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val clean = CleanState()

    private fun launch(): SplashActivity {
        val app = ApplicationProvider.getApplicationContext<App>()
        // Answered as a user would, so that Splash goes on to the privacy check.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // The !! fails the test if the manifest declares no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    }

    private fun consentDialog(splash: SplashActivity): MsgTipDialog? =
        splash.supportFragmentManager.fragments.filterIsInstance<MsgTipDialog>().firstOrNull()

    @Test
    fun consentLeadsFromSplashToMain() {
        val splash = launch()
        assertTrue(App.instance().dataStore === splash.preference)
        assertTrue(waitFor { consentDialog(splash) != null })
        val dialog: DialogFragment = consentDialog(splash)!!
        val texts = mutableListOf<TextView>()
        fun collect(v: android.view.View) {
            if (v is TextView) texts += v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.requireView())
        texts.first { it.text == splash.getString(R.string.sure) }.performClick()
        val shadow = shadowOf(splash)
        // nextStartedActivity removes the intent it returns, so the started field keeps it once
        // seen; a later poll that returns null still passes.
        assertTrue(waitFor { shadow.nextStartedActivity?.let { started = it } != null || started != null })
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        assertTrue(splash.isFinishing)
        // Agreeing also dismisses the dialog, so it is no longer added to the fragment manager.
        assertFalse(dialog.isAdded)
    }

    private var started: Intent? = null

    @Test
    fun withoutConsentStaysOnSplash() {
        val splash = launch()
        assertTrue(waitFor { consentDialog(splash) != null })
        // Until the dialog is answered, Splash starts nothing and does not finish.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun tokenInvalidBroadcastLogsOut() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        kotlinx.coroutines.runBlocking {
            main.dataStore.edit { it[logAccount] = "a@example.com"; it[logToken] = "t1" }
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main)
            .sendBroadcast(Intent("${main.packageName}.MESSAGE_ACTION_TOKEN_INVALID"))
        assertTrue(waitFor {
            // Each poll reads the current DataStore snapshot; logout counts only when both keys
            // are gone.
            kotlinx.coroutines.runBlocking { main.dataStore.data.first().let { it[logAccount] == null && it[logToken] == null } }
        })
    }
}
