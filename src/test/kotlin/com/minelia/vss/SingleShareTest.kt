package com.minelia.vss

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivitySingleShareBinding
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.SingleShareActivity
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.minelia.vss.manager.PermissionManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** Sharing one cloud device from its home row, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SingleShareTest {

    @get:Rule
    val clean = CleanState()

    /**
     * A new server is started for each test instance, and tearDown stops it.
     */
    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    private fun register(account: String) = runBlocking {
        val model = App.instance().dataCenter.model
        assertTrue(model.sendCode(account).isSuccess)
        assertTrue(model.register(account, server.codes.getValue(account), "secret123", "DE").isSuccess)
    }

    /**
     * The login token goes into DataStore with the account, which is the saved login the app
     * reads.
     */
    private fun logIn(account: String) = runBlocking {
        val token = App.instance().dataCenter.model.login(account, "secret123").resultData!!.token
        App.instance().dataStore.edit { it[logToken] = token; it[logAccount] = account }
    }

    /**
     * Yields the view first and then each descendant depth first, lazily, so a search stops at its
     * first match.
     */
    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /**
     * The first child of the content frame is the root set by setContentView, which is the view
     * the binding expects.
     */
    private fun binding(activity: SingleShareActivity) =
        ActivitySingleShareBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))

    @Test
    fun ownerSharesADeviceWithAUserAndCancelsIt() {
        ServerInfoManager.putServerInfo(server.url)
        register("owner@example.com")
        register("friend@example.com")
        logIn("owner@example.com")
        server.bindDevice("owner@example.com", mapOf("deviceName" to "Front door", "id" to "7", "productName" to "Door", "deviceSn" to "SN7"))

        // The home row of the owned cloud device offers the share, which opens its share page.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val shareText = main.getString(R.string.device_share)
        // Returns null until the home view and its list exist; laying out the list at 1080 by 1920
        // makes it create its rows, and only a visible share label counts.
        fun shareButton() = home.view?.let { views(it) }?.filterIsInstance<RecyclerView>()?.firstOrNull()?.let { rv ->
            rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
            views(rv).filterIsInstance<TextView>().firstOrNull { it.text == shareText && it.visibility == View.VISIBLE }
        }
        assertTrue(waitFor(10000) { shareButton() != null })
        shareButton()!!.performClick()
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(SingleShareActivity::class.java.name, intent.component?.className)
        assertEquals("7", intent.getStringExtra("argument1"))

        // Preview, playback and alarms for the default week; configuration turned off.
        val share = Robolectric.buildActivity(SingleShareActivity::class.java, intent).setup().get()
        val b = binding(share)
        b.etAccount.setText("friend@example.com")
        // This click turns configuration off, so the shared authority has 0 where the
        // all-permission list [0,1,1,1,1] has 1.
        b.ivConfigurationSetting.performClick()
        b.btnShare.performClick()
        val friend = server.accounts.getValue("friend@example.com")
        assertTrue(waitFor { friend.devices.any { it["id"] == "7" } })
        val copy = friend.devices.single { it["id"] == "7" }
        assertEquals(3, copy["device_source"])
        assertEquals(listOf(0, 0, 1, 1, 1), PermissionManager.getInstance().getAuthorization(copy["share_authority"] as Int))
        // 604800 seconds is 7 × 24 × 3600, one week.
        assertEquals(604800L, server.shares.single { it.deviceId == "7" }.timeLimit)
        // The reply reaches the page after the server has the share; the page closes 500 ms later.
        assertTrue(waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); share.isFinishing })

        // The share page lists the user now; its row's menu cancels the share.
        val again = Robolectric.buildActivity(SingleShareActivity::class.java, intent).setup().get()
        val rv = binding(again).rvShareUserList
        assertTrue(waitFor { (rv.adapter?.itemCount ?: 0) == 1 && rv.visibility == View.VISIBLE })
        // Without this layout pass, findViewHolderForAdapterPosition has no row to return.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // Part of the account is masked: "friend" is shown as "frie**".
        assertEquals("frie**@example.com", row.findViewById<TextView>(R.id.tv_account)!!.text.toString())
        row.findViewById<View>(R.id.iv_details)!!.performClick()
        // The popup's content view is clicked as a whole, which is the row menu's cancel action.
        shadowOf(again.application).latestPopupWindow.contentView.performClick()
        // The share is gone only when the friend's copy is removed on the server and the page
        // hides the emptied list.
        assertTrue(waitFor { friend.devices.none { it["id"] == "7" } && rv.visibility == View.GONE })
    }
}
