/*
 * Checks the home page's device rows and the Wi-Fi setup page under Robolectric, with a
 * BackendServer per test instance that is stopped in tearDown. Each test first seeds state: a
 * stored NetDevice, a cloud binding made through IoTCloud, or Wi-Fi connection info. It then
 * builds the app's real activities and polls with waitFor until the views or the app's dataCenter
 * show the result. logInCloud must run before anything that reads the logged-in user, because it
 * waits until the data store holds the identity. home returns the one HomeFragment of a built
 * MainActivity.
 */
package com.minelia.vss

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.aliyun.iot.aep.sdk.IoTCloud
import com.company.NetSDK.SimDevice
import com.galnenex.vestaadvanced.R
import com.king.camera.scan.SimCamera
import com.minelia.vss.action.FeiyanQrcodeActivity
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.WifiSelectFragment
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.local.logUserId
import com.minelia.vss.main.App
import com.minelia.vss.manager.FeiyanManager
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.remote.iot.NetEventType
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
import org.robolectric.shadows.ShadowWifiInfo
import stub.backend.BackendServer

/** The home page's device rows from the app's start: LAN logins, cloud names, share codes scanned, remembered Wi-Fi. */
@RunWith(RobolectricTestRunner::class)
class DeviceRowsTest {

    @get:Rule
    val clean = CleanState()

    /**
     * JUnit builds a new instance for each test, so each test gets a server of its own, started
     * here and stopped in tearDown.
     */
    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    /**
     * single() throws if MainActivity holds no HomeFragment or more than one, so call this only
     * after setup().
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    /** Logs in on the cloud side as LoginVM has it do. */
    private fun logInCloud(app: App, identity: String) {
        // The test does not rely on loginFromAliSDK having stored the id by the time it returns.
        FeiyanManager.instance().loginFromAliSDK(identity, LocalDataModule().provideDb(app).userDao(), app.dataStore)
        // Polls the first value of the data store's flow until logUserId equals identity, so the
        // steps after this see the new user.
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[logUserId] } == identity })
    }

    @Test
    fun aStoredLanDeviceIsOnlineAfterTheStartAndOneAlarmGivesOneRow() {
        // The server info must point at this test's server before App and MainActivity make their
        // first calls.
        ServerInfoManager.putServerInfo(server.url)
        val app = App.instance()
        // The simulated device answers at the same host, port, user name and password as the row
        // stored below; sim is used later to raise the alarm.
        val sim = SimDevice.register("porch-dvr.test", 37777, "admin", "porch-pw1").serial("SN-PORCH")
        val db = LocalDataModule().provideDb(app)
        // The row is stored before MainActivity is built, so the app's start finds it.
        runBlocking {
            db.netDeviceDao().insert(NetDevice("SN-PORCH").apply {
                devName = "Porch DVR"; IP = "porch-dvr.test"; port = "37777"; userName = "admin"; password = "porch-pw1"
            })
        }

        // The start: MainVM lists the stored device and HomeFragment logs in as a guest.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val online = app.getString(R.string.online)
        // Gives 0 when there is no device, more than one device, or a null loginHandle, so 0 means
        // "not logged in".
        fun handle() = app.dataCenter.netDevices.value?.singleOrNull()?.loginHandle ?: 0L
        // True only when the "Porch DVR" row exists and one of its TextViews reads the online
        // string; a missing row yields null, which is not equal to true.
        fun shownOnline() = row(home(main), "Porch DVR")?.let(::views)?.any { it is TextView && it.text == online } == true
        assertTrue(waitFor(10000) { shownOnline() && handle() != 0L })

        // A stored cloud user lists the devices again (UserIdCollector), as at a start with one:
        // the fresh list is logged in with a new session.
        val first = handle()
        logInCloud(app, "porch-user")
        // The message carries both handles and the online flag, so a failure shows which part
        // lagged. handle() > first requires a newer, larger session handle, not just a non-zero
        // one.
        assertTrue("first $first, now ${handle()}, online ${shownOnline()}", waitFor(10000) { handle() > first && shownOnline() })

        // Motion on channel 1 reaches one session, and is stored once.
        assertEquals(1, sim.alarm(NetEventType.MOTION_EX.netEventCode, byteArrayOf(1)))
        // First waits until any event is stored.
        assertTrue(waitFor { runBlocking { db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0) }.isNotEmpty() })
        // Then requires exactly one stored event, so a second copy from the earlier session would
        // fail the test.
        assertEquals(1, runBlocking { db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0) }.size)
        // Closes the handle that this test opened with provideDb.
        db.close()
    }

    @Test
    fun aCloudDeviceWithNoAliasIsNamedByItsProduct() {
        ServerInfoManager.putServerInfo(server.url)
        val app = App.instance()
        // The JSON has a deviceName and a productName but no alias, so the row is expected under
        // "Yard camera", not "SN-NOALIAS".
        IoTCloud.bind("alias-user", JSONObject().put("iotId", "iot-noalias").put("deviceName", "SN-NOALIAS").put("productName", "Yard camera"))
        logInCloud(app, "alias-user")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // row gives null until the home list has a row with this text.
        assertTrue(waitFor(10000) { row(home(main), "Yard camera") != null })
    }

    @Test
    fun aScannedShareCodeBringsTheDeviceToTheRecipient() {
        ServerInfoManager.putServerInfo(server.url)
        val app = App.instance()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        IoTCloud.bind("gate-owner", JSONObject().put("iotId", "iot-gate").put("deviceName", "SN-GATE").put("productName", "Gate camera"))
        logInCloud(app, "gate-owner")

        // The owner's row shares the camera: its QR card shows the share key.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor(10000) { row(home(main), "Gate camera") != null })
        // Clicks the first TextView in the owner's row whose text is the device_share string.
        views(row(home(main), "Gate camera")!!).filterIsInstance<TextView>().first { it.text == app.getString(R.string.device_share) }.performClick()
        // Robolectric removes an intent from the queue when nextStartedActivity reads it. So the
        // intent is captured into next inside the wait instead of being read again afterwards.
        var next: android.content.Intent? = null
        assertTrue(waitFor { shadowOf(main).nextStartedActivity?.also { next = it } != null })
        val card = Robolectric.buildActivity(FeiyanQrcodeActivity::class.java, next).setup().get()
        assertEquals("Gate camera", card.findViewById<TextView>(R.id.tv_name)!!.text.toString())
        // The QR bitmap is kept, and later SimCamera.show feeds it to the scan page as the camera
        // image.
        val qr = (card.findViewById<ImageView>(R.id.iv_qrcode)!!.drawable as BitmapDrawable).bitmap

        // The friend scans it from the home add menu; the share joins and the camera is listed.
        logInCloud(app, "gate-friend")
        // Waits until the gate camera has left the friend's feiyanDevices, so its return later
        // proves the scan brought it.
        assertTrue(waitFor(10000) { app.dataCenter.feiyanDevices.value.orEmpty().none { it.iotId == "iot-gate" } })
        // Calls the add menu's scan listener directly with 1; the scan page it starts is read next
        // from nextStartedActivity.
        home(main).contentUi!!.scanListener!!.invoke(1)
        val scan = Robolectric.buildActivity(NavHostActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Runs the work queued on the main looper by the scan page's setup before the image is
        // shown.
        shadowOf(Looper.getMainLooper()).idle()
        SimCamera.show(qr)
        // The scan page finishes on its own; it sets RESULT_OK and puts the bind_success text in
        // argument1.
        assertTrue(waitFor(10000) { scan.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals(app.getString(R.string.bind_success), shadowOf(scan).resultIntent.getStringExtra("argument1"))
        // owned == 0 marks the camera as shared with the friend, not owned.
        assertTrue(waitFor(10000) { app.dataCenter.feiyanDevices.value.orEmpty().any { it.iotId == "iot-gate" && it.owned == 0 } })
    }

    @Test
    fun aRememberedWifiIsOfferedAtTheNextSetup() {
        // No server info is set here; this test uses only the Wi-Fi page.
        val app = App.instance()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // The shadow WifiManager reports a connection to "HomeNet", which the page must show in
        // TvWifiName.
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("HomeNet") })
        // Each call builds a fresh NavHostActivity on WifiSelectFragment, so the second call can
        // only show what the first one stored.
        fun open() = Robolectric.buildActivity(NavHostActivity::class.java, NavHostActivity.intent(app, WifiSelectFragment::class.java)).setup().get()

        // The password is typed, remember is ticked and the setup goes on.
        var page = open()
        assertTrue(waitFor { page.findViewById<TextView>(R.id.TvWifiName)!!.text == "HomeNet" })
        page.findViewById<EditText>(R.id.EdtWifiPwd)!!.setText("home-pass-9")
        // IvRemember is clicked before TvNextStep, so the remember choice is set when the setup
        // goes on.
        page.findViewById<View>(R.id.IvRemember)!!.performClick()
        page.findViewById<View>(R.id.TvNextStep)!!.performClick()
        // Makes sure the next step actually started before the page is opened again.
        assertTrue(waitFor { shadowOf(page).nextStartedActivity != null })

        // Next time the page offers the network's password, still ticked.
        page = open()
        assertTrue(waitFor { page.findViewById<EditText>(R.id.EdtWifiPwd)!!.text.toString() == "home-pass-9" })
        // createdFromResId names the resource behind the drawable; icon_isselected_red is the
        // ticked state the test expects.
        assertEquals(R.drawable.icon_isselected_red, shadowOf(page.findViewById<ImageView>(R.id.IvRemember)!!.drawable).createdFromResId)
    }
}
