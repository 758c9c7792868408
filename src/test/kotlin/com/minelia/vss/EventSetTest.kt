/*
 * Drives the alarm push settings flow from end to end under Robolectric. An account is registered
 * and logged in through the app's model against a local BackendServer. The IoTCloud side is then
 * logged in and given one bound device, and MainActivity is opened on its event page. Clicking the
 * title bar icon starts NavHostActivity, which must host EventSetFragment, and that page's single
 * SwitchCompat is tapped. The server URL is set before any model call, and the cloud user id is
 * waited for before the device is bound and the page is opened.
 */
package com.minelia.vss

import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.datastore.preferences.core.edit
import com.aliyun.iot.aep.sdk.IoTCloud
import com.minelia.vss.action.EventFragment
import com.minelia.vss.action.EventSetFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import com.minelia.vss.main.App
import com.minelia.vss.manager.FeiyanManager
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.view.TopView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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

/** The event page's settings icon opens the alarm push settings, whose switch reaches the cloud. */
@RunWith(RobolectricTestRunner::class)
class EventSetTest {

    /**
     * Runs around every test in this class as a JUnit rule.
     */
    @get:Rule
    val clean = CleanState()

    /**
     * Started when the test instance is built, and JUnit 4 builds a fresh instance per test, so
     * each test gets its own server, which tearDown stops.
     */
    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun switchingAlarmPushOffTurnsTheCloudSwitchOff() = runBlocking {
        // The sendCode, register and login calls below go to this URL.
        ServerInfoManager.putServerInfo(server.url)
        val app = App.instance()
        val account = "evset@example.com"
        val model = app.dataCenter.model
        assertTrue(model.sendCode(account).isSuccess)
        // Registration needs the code the server recorded for this account during sendCode;
        // getValue throws if none was stored.
        assertTrue(model.register(account, server.codes.getValue(account), "secret123", "DE").isSuccess)
        // The !! fails the test at once if login returns no result data.
        val token = model.login(account, "secret123").resultData!!.token
        app.dataStore.edit { it[logToken] = token; it[logAccount] = account }
        // The Aliyun side logs in as LoginVM has it do, and owns a cloud camera there.
        FeiyanManager.instance().loginFromAliSDK("evset-user", LocalDataModule().provideDb(app).userDao(), app.dataStore)
        // The test does not assume loginFromAliSDK has finished on return, so it polls the data
        // store until logUserId holds the same user name.
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[logUserId] } == "evset-user" })
        IoTCloud.bind("evset-user", JSONObject().put("iotId", "iot-evset").put("deviceName", "Garden camera"))
        // The cloud starts with the push switch at 1, so a later 0 can only come from the tap.
        assertEquals(1, IoTCloud.pushSwitch("evset-user"))

        // The event page's title bar icon opens the settings page.
        val push = Intent(app, MainActivity::class.java)
            .putExtra("argument1", 3).putExtra("argument2", "PlgAlarmEvent").putExtra("argument3", "1")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        val page = main.supportFragmentManager.fragments.filterIsInstance<EventFragment>().single()
        val bar = views(page.requireView()).filterIsInstance<TopView>().single()
        // Takes the last AppCompatImageView inside the TopView that has a click listener as the
        // settings icon.
        views(bar).filterIsInstance<AppCompatImageView>().last { it.hasOnClickListeners() }.performClick()
        // Robolectric only records started intents, so the settings activity is built by hand from
        // the recorded one.
        val next = shadowOf(main).nextStartedActivity
        val host = Robolectric.buildActivity(NavHostActivity::class.java, next).setup().get()
        assertTrue(host.supportFragmentManager.fragments.any { it is EventSetFragment })

        // The page shows the cloud's switch (on); a tap turns it off there.
        val switch = views(host.window.decorView).filterIsInstance<SwitchCompat>().single()
        // The switch must first show the cloud's 1 as checked.
        assertTrue(waitFor { switch.isChecked })
        // The condition never holds, so this call only lets time pass before the tap.
        waitFor(1000) { false }
        // The switch is marked pressed during the click, as a real touch would leave it.
        switch.isPressed = true
        switch.performClick()
        switch.isPressed = false
        // The change must reach both the IoTCloud record for the user and the account kept by
        // BackendServer.
        assertTrue(waitFor { IoTCloud.pushSwitch("evset-user") == 0 })
        assertTrue(waitFor { server.accounts.getValue(account).pushSwitch == 0 })
        assertTrue(!switch.isChecked)
    }
}
