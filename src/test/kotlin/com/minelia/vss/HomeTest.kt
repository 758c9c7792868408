/*
 * Exercises the home page hosted by MainActivity in two ways. One test logs in through logIn,
 * binds a cloud device for the account on BackendServer, and waits for the home RecyclerView to
 * list it. The other test passes homeVm.getData an export text made of DEVICE_EXPORT_TITLE
 * followed by the encrypted JSON of ExportInfoBean entries. It checks that the device lands in the
 * Room table, and that undecryptable text sets FAIL_RESON_EXCEPTION.
 */
package com.minelia.vss

import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.bean.ExportInfoBean
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.utils.CryptoUtils
import com.minelia.vss.utils.GsonUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/** The home page, as MainActivity hosts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    /** Signs up and logs in through the app's own ApiModel, and stores the login as LoginVM does. */
    private fun logIn(account: String) = runBlocking {
        // Must run before any model call, so that requests go to this test's server.
        ServerInfoManager.putServerInfo(server.url)
        val model = App.instance().dataCenter.model
        assertTrue(model.sendCode(account).isSuccess)
        assertTrue(model.register(account, server.codes.getValue(account), "secret123", "DE").isSuccess)
        val token = model.login(account, "secret123").resultData!!.token
        // Token and account are written to the data store before the test builds any activity.
        App.instance().dataStore.edit { it[logToken] = token; it[logAccount] = account }
    }

    /**
     * Collects the text of every TextView under a view, depth first; any other non-group view adds
     * nothing.
     */
    private fun texts(v: android.view.View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeListsTheAccountsCloudDevices() {
        logIn("home@example.com")
        server.bindDevice("home@example.com", mapOf("deviceName" to "Front door", "id" to "7", "productName" to "Door"))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // Walks the tree level by level: each step replaces a level with all children of its
        // ViewGroups, and ifEmpty { null } ends the sequence when a level has none. Flattened,
        // this is a breadth-first order, so the RecyclerView found is the one nearest the root.
        fun list(): RecyclerView? = home.view?.let { v ->
            generateSequence(listOf(v)) { level -> level.filterIsInstance<android.view.ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null } }
                .flatten().filterIsInstance<RecyclerView>().firstOrNull()
        }
        // Polls with a limit of 10000 for the adapter to have rows, since the cloud list arrives
        // after the fragment is set up.
        assertTrue(waitFor(10000) { (list()?.adapter?.itemCount ?: 0) > 0 })
        val rv = list()!!
        // Layout makes the adapter bind its rows so that their texts exist.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // The bound productName Door must appear in some row, and the assertion message prints
        // every text found.
        assertTrue(texts(rv).toString(), texts(rv).any { it.contains("Door") })
    }

    @Test
    fun importOfExportedDevicesAddsTheNewOnes() = runBlocking {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().homeVm
        val devices = listOf(ExportInfoBean("SN-EXP").apply { devName = "Hall NVR"; ip = "nvr.test"; port = "37777"; chanNo = 4 })
        // The JSON is built with GsonUtils from a one-element list, then encrypted and appended to
        // the title constant.
        vm.getData(ZnAppConstants.DEVICE_EXPORT_TITLE + CryptoUtils.encrypt(GsonUtils.beanToString(devices)))
        assertTrue(waitFor { vm.addResult.value == 0 })
        val saved = LocalDataModule().provideDb(App.instance()).netDeviceDao().find()
        // Serial, IP and a channel count of 4 must all match, which shows the bean's fields were
        // copied into the NetDevice row.
        assertTrue(saved.any { it.snNo == "SN-EXP" && it.IP == "nvr.test" && it.chanNo == 4 })

        // A code that does not decrypt is refused.
        vm.getData(ZnAppConstants.DEVICE_EXPORT_TITLE + "not-a-code")
        // The refusal shows up in addResult as FAIL_RESON_EXCEPTION, replacing the earlier 0.
        assertTrue(waitFor { vm.addResult.value == vm.FAIL_RESON_EXCEPTION })
    }
}
