/*
 * Drives the app's home page under Robolectric against a local backend stub and simulated NetSDK
 * devices, checking that devices end up logged in and shown as online. The cloud test registers
 * and logs in an account, binds a device to it, then polls for a tunnel login and a loaded cover.
 * The LAN test adds a device through the add-by-IP page. The helpers flatten view trees, lay out
 * the home list to find a row by its text, and read that row's online or offline label.
 */
package com.minelia.vss

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import com.company.NetSDK.SimDevice
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.IPAddFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.utils.AesUtils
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

/**
 * Flattens the tree depth first with each parent before its children, so a group holding two
 * TextViews gives [group, text1, text2].
 */
internal fun views(v: View): List<View> =
    listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The home list's row whose texts include text, laid out. */
internal fun row(home: HomeFragment, text: String): ViewGroup? {
    val rv = home.view?.let(::views)?.filterIsInstance<RecyclerView>()?.firstOrNull() ?: return null
    // A RecyclerView creates its row views only during layout, so it is measured and laid out on a
    // 1080×1920 frame before its children are read.
    rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
    // Each child is cast to ViewGroup; the result is null when no row has a TextView whose text
    // equals the given text exactly.
    return (0 until rv.childCount).map { rv.getChildAt(it) as ViewGroup }
        .firstOrNull { r -> views(r).any { it is TextView && it.text.toString() == text } }
}

/** The home page's device logins: a cloud device over the tunnel, a LAN device added by IP. */
@RunWith(RobolectricTestRunner::class)
class TunnelTest {

    @get:Rule
    val clean = CleanState()

    /**
     * JUnit builds a new instance for each test, so each test gets its own started server, which
     * tearDown stops.
     */
    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    /**
     * The server URL is set first so the model's calls reach the stub. register needs the code the
     * stub recorded for sendCode, and the token goes into the DataStore as a logged-in session.
     */
    private fun logIn(account: String) = runBlocking {
        ServerInfoManager.putServerInfo(server.url)
        val model = App.instance().dataCenter.model
        assertTrue(model.sendCode(account).isSuccess)
        assertTrue(model.register(account, server.codes.getValue(account), "secret123", "DE").isSuccess)
        val token = model.login(account, "secret123").resultData!!.token
        App.instance().dataStore.edit { it[logToken] = token; it[logAccount] = account }
    }

    /**
     * Takes the first text equal to the online or offline string, and throws if the row has
     * neither.
     */
    private fun stateOf(row: ViewGroup) = views(row).filterIsInstance<TextView>()
        .map { it.text.toString() }.first { it == App.instance().getString(R.string.online) || it == App.instance().getString(R.string.offline) }

    @Test
    fun cloudDeviceLogsInOverTheTunnelAndShowsItsCover() {
        logIn("tunnel@example.com")
        SimDevice.register("yard.test", 37777, "admin", "yard-pw1").serial("SN-YARD")
        // The bound password is the AesUtils form of the password SimDevice registered, so a login
        // only succeeds if that value is decrypted back to "yard-pw1".
        server.bindDevice("tunnel@example.com", mapOf(
            "deviceName" to "SN-YARD", "id" to "31", "productName" to "Yard", "plgId" to "SN-YARD",
            "onlineStatus" to 2, "username" to "admin", "password" to AesUtils.encryptPassword("yard-pw1")
        ))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        fun device() = home.dataCenter.plgDevices.value?.singleOrNull()
        // The tunnel forwards a local port to the device, and NetSDK logs in at 127.0.0.1 there.
        assertTrue(waitFor(10000) { device()?.loginHandle.let { it != null && it > 0L && ZnAppConstants.loginHandleList.contains(it) } })
        assertTrue(device()!!.availablePort!! > 0)

        // The logged-in device's snapshot becomes the cover of its home row.
        assertTrue(waitFor(10000) {
            // The first ImageView in the row having a drawable counts as the cover being shown;
            // the row is found and laid out again on every poll.
            row(home, "Yard")?.let { views(it).filterIsInstance<ImageView>().first().drawable != null } == true
        })
        assertEquals(App.instance().getString(R.string.online), stateOf(row(home, "Yard")!!))
    }

    @Test
    fun lanDeviceAddedByIpIsLoggedInAndListed() {
        SimDevice.register("hall-nvr.test", 37777, "admin", "hall-pw1").serial("SN-HALL-NVR")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

        // The add menu's "add by IP" opens the add page.
        home.contentUi!!.scanListener!!.invoke(2)
        // Robolectric records the intent that the "add by IP" action started, and it is used to
        // build the add page.
        val intent = shadowOf(main).nextStartedActivity
        val page = Robolectric.buildActivity(NavHostActivity::class.java, intent).setup().get()
        val add = page.supportFragmentManager.fragments.filterIsInstance<IPAddFragment>().single()
        // The indexes follow the depth-first order of the page's EditTexts; fields 2 and 3 keep
        // their defaults.
        val fields = views(add.requireView()).filterIsInstance<EditText>()
        fields[0].setText("Hall NVR")
        fields[1].setText("hall-nvr.test")
        fields[4].setText("hall-pw1")
        views(add.requireView()).filterIsInstance<TextView>()
            .first { it !is EditText && it.text == App.instance().getString(R.string.home_add) }.performClick()
        // The add page finishing is taken as the add having gone through, before the home list is
        // checked.
        assertTrue(waitFor { page.isFinishing })

        // Back on the home page the device is listed and logged in through NetSDK.
        assertTrue(row(home, "Hall NVR")?.let(::stateOf).toString(), waitFor(10000) { row(home, "Hall NVR")?.let(::stateOf) == App.instance().getString(R.string.online) })
    }
}
