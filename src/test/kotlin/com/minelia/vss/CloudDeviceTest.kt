/*
 * Robolectric tests of cloud-linked devices, each driven through the app's own screens: linkage
 * switches, deleting a cloud event, and a firmware upgrade. logIn creates and stores an account on
 * the local BackendServer. cloudCamera then logs in on the IoTCloud side, binds a camera there,
 * and waits until the data center lists it, returning its FeiyanDevice. The upgrade test instead
 * binds a device on the backend and offers it newer firmware.
 */
package com.minelia.vss

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import com.aliyun.iot.aep.sdk.IoTCloud
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.DeviceDetailActivity
import com.minelia.vss.action.EventDescActivity
import com.minelia.vss.action.EventDescFragment
import com.minelia.vss.action.EventFragment
import com.minelia.vss.adapter.EventAlarmAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.action.FirmwareUpgradeActivity
import com.minelia.vss.action.FirmwareUpgradeSuccessActivity
import com.minelia.vss.action.FirmwareUpgradeTipsActivity
import com.minelia.vss.action.LinkAgeCapsActivity
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.MsgTipDialog
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import com.minelia.vss.main.App
import com.minelia.vss.manager.FeiyanManager
import com.minelia.vss.manager.ServerInfoManager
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

/** The cloud linkage switches, a cloud event's deletion and a firmware upgrade, through their screens. */
@RunWith(RobolectricTestRunner::class)
class CloudDeviceTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    /**
     * Collects every TextView depth-first, in child order, so buttons can be found by their label.
     */
    private fun texts(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Signs up and logs in through the app's ApiModel and stores the login as LoginVM does. */
    private fun logIn(account: String) = runBlocking {
        ServerInfoManager.putServerInfo(server.url)
        val model = App.instance().dataCenter.model
        assertTrue(model.sendCode(account).isSuccess)
        assertTrue(model.register(account, server.codes.getValue(account), "secret123", "DE").isSuccess)
        val token = model.login(account, "secret123").resultData!!.token
        App.instance().dataStore.edit { it[logToken] = token; it[logAccount] = account }
    }

    /** Logs in on the cloud side too, where [user] owns a camera, and waits for the store to list it. */
    private fun cloudCamera(user: String, iotId: String): FeiyanDevice = runBlocking {
        val app = App.instance()
        // The cloud login gets the user DAO from a new LocalDataModule database and the app's data
        // store. It counts as done once the stored user id equals user.
        FeiyanManager.instance().loginFromAliSDK(user, LocalDataModule().provideDb(app).userDao(), app.dataStore)
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[logUserId] } == user })
        IoTCloud.bind(user, JSONObject().put("iotId", iotId).put("deviceName", "Garden camera"))
        // The main screen runs before the refresh. The camera must then appear in devices within
        // the 10000 limit.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        app.dataCenter.refreshFeiyanDevs(user)
        assertTrue(waitFor(10000) { app.dataCenter.devices.value?.any { it.equipmentId == iotId } == true })
        // The device returned comes from feiyanDevices, the list whose entries the tests add
        // children to.
        app.dataCenter.feiyanDevices.value!!.first { it.iotId == iotId }
    }

    @Test
    fun linkageSetOnTheScreenIsReadBackWhenItOpensAgain() {
        logIn("link@example.com")
        val camera = cloudCamera("link-user", "iot-link")
        // Two channels (1 and 2) as a recorder has them; the camera is no recorder (the refresh
        // adds channels only to a gateway), so the test adds them.
        camera.addChild(FeiyanDevice("iot-link-1", "1").apply { subDevice = true })
        camera.addChild(FeiyanDevice("iot-link-2", "2").apply { subDevice = true })
        // argument1 is the camera's iot id, and argument2 names the device source.
        val intent = Intent(App.instance(), LinkAgeCapsActivity::class.java)
            .putExtra("argument1", "iot-link").putExtra("argument2", "feiyan")

        // Nothing set yet: the all button offers to close; a tap turns every channel off.
        var screen = Robolectric.buildActivity(LinkAgeCapsActivity::class.java, intent).setup().get()
        // With nothing set yet, the all button reads total_close.
        assertTrue(waitFor { screen.binding.tvAll.text == App.instance().getString(R.string.total_close) })
        screen.binding.tvAll.performClick()
        // After the tap, the all button is selected, which marks every channel as off.
        assertTrue(waitFor { screen.binding.tvAll.isSelected })
        screen.finish()

        // Opened again, the screen reads the channels back (both off), so it offers to open them all.
        screen = Robolectric.buildActivity(LinkAgeCapsActivity::class.java, intent).setup().get()
        // A new screen reads the channels from the cloud: the button comes back selected and now
        // offers total_open.
        assertTrue(waitFor { screen.binding.tvAll.isSelected })
        assertEquals(App.instance().getString(R.string.total_open), screen.binding.tvAll.text)
    }

    @Test
    fun cloudEventDeletedOnItsDetailsScreenLeavesTheCloud() {
        logIn("evdel@example.com")
        cloudCamera("evdel-user", "iot-evdel")
        val now = System.currentTimeMillis()
        // ev-1 is 60 s old and ev-2 is 30 s old, so ev-2 is the newer one and is listed first.
        IoTCloud.addEvent("iot-evdel", JSONObject().put("eventId", "ev-1").put("eventTime", now - 60000).put("eventType", 1))
        IoTCloud.addEvent("iot-evdel", JSONObject().put("eventId", "ev-2").put("eventTime", now - 30000).put("eventType", 1))

        // The event page lists the camera's cloud events; a row opens its details.
        val push = Intent(App.instance(), MainActivity::class.java)
            .putExtra("argument1", 3).putExtra("argument2", "PlgAlarmEvent").putExtra("argument3", "1")
        // argument1 3, with these argument2 and argument3 values, opens the event page, as the
        // alarm push does after Splash.
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        val page = main.supportFragmentManager.fragments.filterIsInstance<EventFragment>().single()
        fun list(): RecyclerView? = page.view?.let(::views)?.filterIsInstance<RecyclerView>()
            ?.firstOrNull { it.adapter is EventAlarmAdapter }
        // The wait lasts until the list shows both cloud events.
        assertTrue(waitFor(10000) { (list()?.adapter?.itemCount ?: 0) == 2 })
        val rv = list()!!
        // Without a layout pass, the RecyclerView holds no view holders. It is measured and laid
        // out in 1080×1920 bounds by hand before row 0 is clicked.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(main).nextStartedActivity
        val details = Robolectric.buildActivity(EventDescActivity::class.java, next).setup().get()
        val fragment = details.supportFragmentManager.fragments.filterIsInstance<EventDescFragment>().single()

        // Deleted there (the newest event, first in the list), it is gone from the cloud.
        texts(fragment.requireView()).first { it.text == App.instance().getString(R.string.delete) }.performClick()
        // Delete first asks for confirmation in a MsgTipDialog shown as a child fragment.
        assertTrue(waitFor { fragment.childFragmentManager.fragments.any { it is MsgTipDialog } })
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<MsgTipDialog>().single()
        texts(dialog.requireView()).first { it.text == App.instance().getString(R.string.sure) }.performClick()
        assertTrue(waitFor { details.isFinishing })
        // Deleting row 0 removes ev-2 from the cloud and leaves only ev-1.
        assertEquals(listOf("ev-1"), IoTCloud.events("iot-evdel").map { it.getString("eventId") })
    }

    @Test
    fun upgradeStartedOnTheDetailsPageRunsToTheNewVersion() {
        logIn("fw@example.com")
        // The device is bound at V1.0, and the server offers V2.0 for its serial, so the details
        // page should offer an upgrade.
        server.bindDevice("fw@example.com", mapOf("deviceName" to "SN-FW", "id" to "9", "productName" to "Cam", "deviceVersion" to "V1.0"))
        server.firmwares["SN-FW"] = BackendServer.Firmware("V2.0", "Faster start")
        server.upgradeStep = 50
        val app = App.instance()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(waitFor(10000) { app.dataCenter.devices.value?.any { it.equipmentId == "SN-FW" } == true })

        val detailIntent = Intent(app, DeviceDetailActivity::class.java).putExtra("argument1", "SN-FW").putExtra("argument2", "plg")
        val detail = Robolectric.buildActivity(DeviceDetailActivity::class.java, detailIntent).setup()
        val upgrade = detail.get().findViewById<TextView>(R.id.tv_upgrade)!!
        // The upgrade button shows only once the page has learned that a newer firmware exists.
        assertTrue(waitFor { upgrade.visibility == View.VISIBLE })
        upgrade.performClick()
        var next: Intent? = null
        // nextStartedActivity hands each started intent out once, so it is captured into next
        // inside the wait rather than read again afterwards.
        assertTrue(waitFor { shadowOf(detail.get()).nextStartedActivity?.also { next = it } != null })
        assertEquals(FirmwareUpgradeTipsActivity::class.java.name, next!!.component!!.className)

        val tips = Robolectric.buildActivity(FirmwareUpgradeTipsActivity::class.java, next).setup().get()
        tips.findViewById<View>(R.id.btn_upgrade)!!.performClick()
        assertTrue(waitFor { shadowOf(tips).nextStartedActivity?.also { next = it } != null })
        val progress = Robolectric.buildActivity(FirmwareUpgradeActivity::class.java, next).setup().get()

        // Each poll moves the upgrade on: downloaded, installed, then the success screen.
        assertTrue(waitFor(30000) { shadowOf(progress).nextStartedActivity?.also { next = it } != null })
        // The progress screen ends on the success screen once the server's upgrade completes.
        assertEquals(FirmwareUpgradeSuccessActivity::class.java.name, next!!.component!!.className)

        // Back on the details page the device reports the new version and offers no upgrade.
        detail.pause().resume()
        val version = detail.get().findViewById<TextView>(R.id.tv_firmware_version_name)!!
        // After the upgrade, the page shows the new version and hides the upgrade button.
        assertTrue(waitFor { version.text == "V2.0" && upgrade.visibility == View.GONE })
    }
}
