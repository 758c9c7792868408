/*
 * A Robolectric test of a doorbell call against a local BackendServer. It logs an account in, sets
 * the static calling data as a call push would, and starts the main screen with argument1 6. It
 * then follows the started activities to the call screen and on to the live view. tearDown clears
 * the static calling data and the calling flag, so no call stays in progress for later tests.
 */
package com.minelia.vss

import android.content.Intent
import androidx.datastore.preferences.core.edit
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.CallIngActivity
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.bean.CallingData
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** A doorbell call push opens the call screen; answering it reports the answer and opens the live view. */
@RunWith(RobolectricTestRunner::class)
class CallTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() {
        server.stop()
        ZnAppConstants.callingData = null
        ZnAppConstants.isCalling = false
    }

    @Test
    fun answeredCallIsReportedAndOpensTheLiveView() = runBlocking {
        ServerInfoManager.putServerInfo(server.url)
        val model = App.instance().dataCenter.model
        // The account is registered with the code the server issued and logged in; its token is
        // stored the way the app reads it.
        assertTrue(model.sendCode("call@example.com").isSuccess)
        assertTrue(model.register("call@example.com", server.codes.getValue("call@example.com"), "secret123", "DE").isSuccess)
        val token = model.login("call@example.com", "secret123").resultData!!.token
        App.instance().dataStore.edit { it[logToken] = token; it[logAccount] = "call@example.com" }

        // Splash hands a call push on to the main screen as argument1 6.
        ZnAppConstants.callingData = CallingData("BELL-1", "2026-12-15 10:00:00", false)
        val push = Intent(App.instance(), MainActivity::class.java).putExtra("argument1", 6)
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        // The main screen starts the call screen by itself while it is being set up, with no tap
        // needed.
        val callIntent = shadowOf(main).nextStartedActivity
        assertEquals(CallIngActivity::class.java.name, callIntent.component?.className)

        val call = Robolectric.buildActivity(CallIngActivity::class.java, callIntent).setup().get()
        call.findViewById<android.view.View>(R.id.iv_answer)!!.performClick()
        // The server records each answer as an (account, device) pair.
        assertTrue(waitFor { server.callAnswers.any { it.first == "call@example.com" && it.second == "BELL-1" } })
        val live = shadowOf(call).nextStartedActivity
        assertEquals(NavHostActivity::class.java.name, live.component?.className)
        // The live view opens in NavHostActivity, with the device serials passed as a string list
        // in argument1. The call screen finishes behind it.
        assertEquals(arrayListOf("BELL-1"), live.getStringArrayListExtra("argument1"))
        assertTrue(call.isFinishing)
    }
}
