/*
 * Checks that a LAN alarm shows up on the event page. A NetDevice row goes into the Room database,
 * the data center reloads its device list, and normalEventCallback is fed a motion message for
 * that device's IP, which must produce a stored event row. MainActivity is then launched with
 * alarm push extras. The test finds the EventFragment's RecyclerView backed by EventAlarmAdapter
 * and expects a row showing the device name. The callback is called only after netDevices contains
 * the inserted IP.
 */
package com.minelia.vss

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.action.EventFragment
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.adapter.EventAlarmAdapter
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.remote.iot.NetEventType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/** The event page of the main screen lists the alarms the device store takes in. */
@RunWith(RobolectricTestRunner::class)
class EventTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun lanAlarmShowsOnTheEventPageThatAnAlarmPushOpens() = runBlocking {
        ServerInfoManager.putServerInfo(server.url)
        val app = App.instance()
        val center = app.dataCenter
        val db = LocalDataModule().provideDb(app)
        db.netDeviceDao().insert(NetDevice("SN-EVENT").apply { IP = "dvr.test"; devName = "Hall DVR" })
        center.refreshNetDevs()
        // netDevices updates after refreshNetDevs, so the test waits until the inserted IP appears
        // before sending the alarm.
        assertTrue(waitFor { center.netDevices.value?.any { it.IP == "dvr.test" } == true })
        // One byte per channel, so a single 1 marks channel 0 as reporting motion; true means the
        // callback took the message.
        assertTrue(center.normalEventCallback.invoke(NetEventType.MOTION_EX.netEventCode, 1, byteArrayOf(1), "dvr.test", 37777))
        // The row is checked by polling rather than read once right after the callback.
        assertTrue(waitFor { runBlocking { db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0) }.isNotEmpty() })

        // Splash hands an alarm push on to the main screen as argument1 3: the event page shows.
        val push = Intent(app, MainActivity::class.java)
            .putExtra("argument1", 3).putExtra("argument2", "PlgAlarmEvent").putExtra("argument3", "1")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        val fragments = main.supportFragmentManager.fragments
        // The home page must be hidden, not just absent, so every HomeFragment present is checked.
        assertTrue(fragments.filterIsInstance<HomeFragment>().all { it.isHidden })
        val page = fragments.filterIsInstance<EventFragment>().single()

        // The list is looked up on each poll, because the page's view and adapter may not exist on
        // the first checks.
        fun list(): RecyclerView? = page.view?.let(::views)?.filterIsInstance<RecyclerView>()
            ?.firstOrNull { it.adapter is EventAlarmAdapter }
        assertTrue(waitFor(10000) { (list()?.adapter?.itemCount ?: 0) > 0 })
        val rv = list()!!
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows, so their
        // TextViews can be read.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val texts = views(rv).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), texts.contains("Hall DVR"))
        // Closes the database instance that this test opened through provideDb.
        db.close()
    }
}
