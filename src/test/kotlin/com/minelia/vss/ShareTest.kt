package com.minelia.vss

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.AddShareDeviceActivity
import com.minelia.vss.action.BatchShareDetailsActivity
import com.minelia.vss.action.ChooseUserListActivity
import com.minelia.vss.action.ShareDeviceActivity
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.main.App
import com.minelia.vss.manager.PermissionManager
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
import java.time.Duration

/** Account A shares a bound device with account B through the share screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    private fun signUp(account: String): String = runBlocking {
        val model = App.instance().dataCenter.model
        assertTrue(model.sendCode(account).isSuccess)
        assertTrue(model.register(account, server.codes.getValue(account), "secret123", "DE").isSuccess)
        model.login(account, "secret123").resultData!!.token
    }

    private fun logIn(account: String, token: String) = runBlocking {
        App.instance().dataStore.edit { it[logToken] = token; it[logAccount] = account }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun laidOut(rv: RecyclerView): RecyclerView = rv.apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    @Test
    fun sharedDeviceReachesTheRecipientAndTheShareList() {
        ServerInfoManager.putServerInfo(server.url)
        val tokenB = signUp("b@example.com")
        val tokenA = signUp("a@example.com")
        logIn("a@example.com", tokenA)
        server.bindDevice("a@example.com", mapOf("deviceName" to "cam-1", "id" to "11", "productName" to "Porch"))
        val center = App.instance().dataCenter
        // The home page keeps the merged device list observed while the app runs.
        center.devices.observeForever {}
        center.refreshPlgDevs()
        assertTrue(waitFor { center.devices.value?.any { it.equipmentId == "cam-1" } == true })

        // A picks the device on the add screen and goes on to the batch share screen.
        val add = Robolectric.buildActivity(AddShareDeviceActivity::class.java).setup().get()
        val picks = laidOut(add.findViewById(R.id.rv_share_device_list)!!)
        picks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_item_click)!!.performClick()
        add.findViewById<View>(R.id.btn_next)!!.performClick()
        val next = shadowOf(add).nextStartedActivity
        assertEquals(BatchShareDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("cam-1", next.getStringExtra("argument1"))

        // A shares it with B's account.
        val batchScreen = Robolectric.buildActivity(BatchShareDetailsActivity::class.java, next).setup()
        val batch = batchScreen.get()
        assertTrue(waitFor { (batch.findViewById<RecyclerView>(R.id.rv_share_device_list)!!.adapter?.itemCount ?: 0) == 1 })
        batch.findViewById<TextView>(R.id.et_account)!!.text = "b@example.com"
        batch.findViewById<View>(R.id.btn_share)!!.performClick()
        assertTrue(waitFor { server.shares.isNotEmpty() })
        // The screen closes half a second after the success tip, and closes the add screen with it.
        assertTrue(waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); batch.isFinishing })
        batchScreen.pause().stop().destroy()
        assertTrue(add.isFinishing)

        // A's share list shows the device shared with one account.
        val list = Robolectric.buildActivity(ShareDeviceActivity::class.java).setup().get()
        val rv: RecyclerView = list.findViewById(R.id.rv_share_device_list)!!
        // The list loads by the refresh layout's pull animation, which runs on the main looper's clock.
        assertTrue(waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); (rv.adapter?.itemCount ?: 0) == 1 })
        val row = texts(laidOut(rv))
        assertTrue(row.toString(), row.contains("ID: cam-1") && row.any { it.endsWith("(1)") })

        // The row opens the accounts it is shared with; once the share is gone on the server, a
        // return to that screen shows none.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_item_click)!!.performClick()
        val users = Robolectric.buildActivity(ChooseUserListActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        assertTrue(waitFor { (users.get().findViewById<RecyclerView>(R.id.rv_share_user_list)!!.adapter?.itemCount ?: 0) == 1 })
        server.shares.clear()
        users.pause().resume()
        assertTrue(waitFor { users.get().findViewById<View>(R.id.ll_no_data)!!.visibility == View.VISIBLE })

        // B's device list has it as a device shared with B, with all four permissions.
        logIn("b@example.com", tokenB)
        val device = runBlocking { center.model.getPlgDevices() }.resultData!!.records.single()
        assertEquals("cam-1", device.deviceName)
        assertTrue(!device.isOwner())
        assertEquals(listOf(0, 1, 1, 1, 1), PermissionManager.getInstance().getAuthorization(device.share_authority!!))
    }

    @Test
    fun aDeviceTickedAmongTheSearchResultsIsTheOneShared() {
        ServerInfoManager.putServerInfo(server.url)
        logIn("a@example.com", signUp("a@example.com"))
        server.bindDevice("a@example.com", mapOf("deviceName" to "cam-1", "id" to "11", "productName" to "Porch"))
        server.bindDevice("a@example.com", mapOf("deviceName" to "cam-2", "id" to "12", "productName" to "Garden"))
        val center = App.instance().dataCenter
        center.devices.observeForever {}
        center.refreshPlgDevs()
        assertTrue(waitFor { center.devices.value?.size == 2 })

        // The list runs by id from the last, so Porch is second there and first among the results.
        val add = Robolectric.buildActivity(AddShareDeviceActivity::class.java).setup().get()
        add.findViewById<TextView>(R.id.et_search)!!.text = "porch"
        val picks = laidOut(add.findViewById(R.id.rv_share_device_list)!!)
        assertEquals(1, picks.adapter!!.itemCount)
        picks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_item_click)!!.performClick()
        add.findViewById<View>(R.id.btn_next)!!.performClick()
        assertEquals("cam-1", shadowOf(add).nextStartedActivity.getStringExtra("argument1"))
    }
}
