/*
 * Runs a device's hotspot setup from start to end in one Robolectric test. An account is made and
 * logged in through the data center's model, and its token stored as a login stores it. A
 * SimDevice sits at the address the phone's Wi-Fi reports as gateway, and the server knows it by
 * serial. The test starts the setup with a chosen network, answers the hotspot page's network
 * request by hand, and builds each page from the intent the previous one started. It then checks
 * the result page's socket code, the Wi-Fi settings the device received and the device bound to
 * the account.
 */
package com.minelia.vss

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import androidx.datastore.preferences.core.edit
import com.company.NetSDK.SimDevice
import com.minelia.vss.action.ConnectHotspotFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.NetworkConfigurationFragment
import com.minelia.vss.action.NetworkConfigurationResultFragment
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.utils.AesUtils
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
import org.robolectric.shadows.ShadowNetwork
import stub.backend.BackendServer

/** A device set up over its hotspot: it gets the chosen Wi-Fi network and is bound to the account. */
@RunWith(RobolectricTestRunner::class)
class NetworkConfigTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theDeviceTakesTheWifiAndIsBound() = runBlocking {
        ServerInfoManager.putServerInfo(server.url)
        val model = App.instance().dataCenter.model
        assertTrue(model.sendCode("net@example.com").isSuccess)
        assertTrue(model.register("net@example.com", server.codes.getValue("net@example.com"), "secret123", "DE").isSuccess)
        // The token from login is written to the dataStore with the account, so MainActivity
        // starts already logged in.
        val token = model.login("net@example.com", "secret123").resultData!!.token
        App.instance().dataStore.edit { it[logToken] = token; it[logAccount] = "net@example.com" }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The device: on its hotspot's gateway, and known to the backend once on line.
        val device = SimDevice.register("10.42.0.1", 37777, "admin", "dev-pass-1").serial("ZD0042")
        shadowOf(App.instance().getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .setDhcpInfo(DhcpInfo().apply { gateway = 10 or (42 shl 8) or (0 shl 16) or (1 shl 24) })
        // The backend holds the device's password encrypted with AesUtils, next to the plain
        // password the device is registered with.
        server.knownDevices["ZD0042"] = mapOf(
            "deviceName" to "ZD0042", "deviceSn" to "ZD0042", "onlineStatus" to 1,
            "username" to "admin", "password" to AesUtils.encryptPassword("dev-pass-1")
        )
        // Shared globals the setup pages read for the device's name and login.
        ZnAppConstants.currentdeviceName = "ZD0042"
        ZnAppConstants.userName = "admin"
        ZnAppConstants.userPwd = "dev-pass-1"
        // Wi-Fi, network and location permissions granted before the pages start, since Wi-Fi
        // setup needs them.
        shadowOf(App.instance()).grantPermissions(
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        // Wi-Fi chosen; the phone asks for the device's hotspot, and the system joins it.
        NetworkConfigurationFragment.startWith(main, "HomeNet", "home-pass-9")
        val hotspot = Robolectric.buildActivity(NavHostActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(hotspot.supportFragmentManager.fragments.any { it is ConnectHotspotFragment })
        val cm = App.instance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Waits until the hotspot page has registered its network callback, then reports a network
        // (id 7) as available, as joining the hotspot would.
        assertTrue(waitFor { shadowOf(cm).networkCallbacks.isNotEmpty() })
        shadowOf(cm).networkCallbacks.single().onAvailable(ShadowNetwork.newInstance(7))

        // The setup page is the activity the hotspot page started once the network became
        // available.
        val setup = Robolectric.buildActivity(NavHostActivity::class.java, shadowOf(hotspot).nextStartedActivity).setup().get()
        fun result() = setup.supportFragmentManager.fragments.filterIsInstance<NetworkConfigurationResultFragment>().firstOrNull()
        assertTrue(waitFor(15000) { result() != null })
        // A socket response code of 0 is the one the test takes as success.
        assertEquals(0, result()!!.socketResponseCode)
        // The device's "WLan" settings must hold the chosen SSID and, as first key, its password.
        val wlan = JSONObject(device.text("WLan"))
        assertEquals("HomeNet", wlan.getString("SSID"))
        assertEquals("home-pass-9", wlan.getJSONArray("Keys").getString(0))
        // The account on the server must now list the device.
        assertTrue(server.accounts.getValue("net@example.com").devices.any { it["deviceName"] == "ZD0042" })
    }
}
