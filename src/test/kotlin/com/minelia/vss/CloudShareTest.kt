package com.minelia.vss

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.aliyun.iot.aep.sdk.IoTCloud
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.AccountSharedFragment
import com.minelia.vss.action.DeviceShareFragment
import com.minelia.vss.action.DeviceShareWayFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.local.logUserId
import com.minelia.vss.main.App
import com.minelia.vss.manager.FeiyanManager
import com.minelia.vss.manager.ServerInfoManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** A cloud (Aliyun) device shared with another account on the share pages, which accepts it. */
@RunWith(RobolectricTestRunner::class)
class CloudShareTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    /** The Aliyun side logs in as LoginVM has it do. */
    private fun logInCloud(app: App, identity: String) {
        FeiyanManager.instance().loginFromAliSDK(identity, LocalDataModule().provideDb(app).userDao(), app.dataStore)
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[logUserId] } == identity })
    }

    /** Taps the innermost shown view with a click listener that holds this text. */
    private fun tap(root: View, text: String) =
        views(root).last { v -> v.isShown && v.hasOnClickListeners() && views(v).any { it is TextView && it.text.toString() == text } }.performClick()

    @Test
    fun aCloudDeviceSharedByEmailIsAcceptedByTheRecipient() {
        ServerInfoManager.putServerInfo(server.url)
        val app = App.instance()
        IoTCloud.bind("owner@example.com", JSONObject().put("iotId", "iot-cshare").put("deviceName", "Porch camera"))
        logInCloud(app, "friend@example.com")
        logInCloud(app, "owner@example.com")
        assertTrue(waitFor { app.dataCenter.feiyanDevices.value.orEmpty().any { it.iotId == "iot-cshare" } })

        // The user page's cloud share row opens the share page.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.window.decorView, main.getString(R.string.home_tab_user))
        assertTrue(waitFor { main.findViewById<View>(R.id.rl_cloud_share)?.isShown == true })
        main.findViewById<View>(R.id.rl_cloud_share)!!.performClick()
        val host = Robolectric.buildActivity(NavHostActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(host.supportFragmentManager.fragments.any { it is DeviceShareWayFragment })
        val root = host.window.decorView

        // Share devices: pick the camera, then share it with the friend's account by e-mail.
        tap(root, host.getString(R.string.share_way_devices))
        assertTrue(waitFor { views(root).any { it is CheckBox && it.isShown && it.text == "Porch camera" } })
        views(root).filterIsInstance<CheckBox>().single { it.isShown }.performClick()
        tap(root, host.getString(R.string.next))
        assertTrue(waitFor { host.supportFragmentManager.fragments.any { it is DeviceShareFragment && it.isVisible } })
        views(root).filterIsInstance<EditText>().single { it.isShown }.setText("friend@example.com")
        tap(root, host.getString(R.string.share_by_email))
        assertTrue(waitFor { host.supportFragmentManager.fragments.none { it is DeviceShareFragment } })

        // The friend's share list shows the camera from the owner; accepting it shares the device.
        logInCloud(app, "friend@example.com")
        val friend = Robolectric.buildActivity(NavHostActivity::class.java,
            NavHostActivity.intent(app, DeviceShareWayFragment::class.java)).setup().get()
        val friendRoot = friend.window.decorView
        tap(friendRoot, friend.getString(R.string.share_way_accounts))
        assertTrue(waitFor { friend.supportFragmentManager.fragments.any { it is AccountSharedFragment && it.isVisible } })
        assertTrue(waitFor { views(friendRoot).any { it is TextView && it.isShown && it.text == "Porch camera\nowner@example.com" } })
        tap(friendRoot, friend.getString(R.string.share_accept))
        assertTrue(waitFor { views(friendRoot).none { it is Button && it.isShown && it.text == friend.getString(R.string.share_accept) } })
        // The home page's refresh now lists the camera among the friend's devices, as shared (owned 0).
        app.dataCenter.refreshFeiyanDevs()
        assertTrue(waitFor { app.dataCenter.feiyanDevices.value.orEmpty().any { it.iotId == "iot-cshare" && it.owned == 0 } })
    }
}
