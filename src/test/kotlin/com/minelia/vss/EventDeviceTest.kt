/*
 * Stores a LAN device and raises an alarm through normalEventCallback. It then opens MainActivity
 * with extras shaped like an alarm push, which lands on EventFragment. The test switches to the
 * second tab of the first RadioGroup and lays the view out by hand so the RecyclerView binds its
 * rows. It waits for the device's row, then opens the row to EventDescActivity. The push's own
 * queued starts are drained first, so nextStartedActivity then gives the screen that the row
 * opened.
 */
package com.minelia.vss

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.EventDescActivity
import com.minelia.vss.action.EventFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.adapter.EventDeviceAdapter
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
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** The event page's second tab lists the devices with alarms. */
@RunWith(RobolectricTestRunner::class)
class EventDeviceTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun lanAlarmShowsUnderItsDeviceInTheSecondTab() = runBlocking {
        ServerInfoManager.putServerInfo(server.url)
        val app = App.instance()
        val center = app.dataCenter
        val db = LocalDataModule().provideDb(app)
        db.netDeviceDao().insert(NetDevice("SN-EVDEV").apply { IP = "nvr.test"; devName = "Gate NVR" })
        center.refreshNetDevs()
        assertTrue(waitFor { center.netDevices.value?.any { it.IP == "nvr.test" } == true })
        // Same host as the stored device, so the alarm belongs to "Gate NVR".
        assertTrue(center.normalEventCallback.invoke(NetEventType.MOTION_EX.netEventCode, 1, byteArrayOf(1), "nvr.test", 37777))
        assertTrue(waitFor { runBlocking { db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0) }.isNotEmpty() })

        // Push-style extras; argument2 names PlgAlarmEvent and argument3 carries an id.
        val push = Intent(app, MainActivity::class.java)
            .putExtra("argument1", 3).putExtra("argument2", "PlgAlarmEvent").putExtra("argument3", "1")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        val root = main.supportFragmentManager.fragments.filterIsInstance<EventFragment>().single().requireView()

        // The user taps the second tab.
        val second = views(root).filterIsInstance<RadioGroup>().first().getChildAt(1) as RadioButton
        // The tab must be visible, or a tap could not reach it.
        assertTrue(second.visibility == View.VISIBLE)
        // isPressed is true only during the click, the way a finger's tap leaves the button.
        second.isPressed = true
        second.performClick()
        second.isPressed = false

        fun list(): RecyclerView? {
            // Measuring and laying out root at 1080 by 1920 on every call lets the RecyclerView
            // create rows for items that arrived after the last call.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            return views(root).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is EventDeviceAdapter }
        }
        // Empty until a RecyclerView with an EventDeviceAdapter exists; the assertion message then
        // shows what was found.
        fun texts() = list()?.let(::views)?.filterIsInstance<TextView>()?.map { it.text.toString() } ?: emptyList()
        assertTrue(texts().toString(), waitFor(10000) { texts().contains("Gate NVR") })

        // The row opens the details screen on that device's alarm.
        val rv = list()!!
        // count() reads and discards every queued start; the number itself is not used.
        generateSequence { shadowOf(main).nextStartedActivity }.count() // the push's own details screen
        (0 until rv.childCount).map(rv::getChildAt).first { r -> views(r).any { it is TextView && it.text == "Gate NVR" } }.performClick()
        // The next queued start is the one the row's click made.
        val desc = Robolectric.buildActivity(EventDescActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun shown() = views(desc.supportFragmentManager.fragments.single().requireView()).filterIsInstance<TextView>().map { it.text.toString() }
        // event_desc_device is formatted with the device name; startsWith is used because the same
        // text goes on with the type and time lines.
        assertTrue(shown().toString(), waitFor { shown().any { it.startsWith(app.getString(R.string.event_desc_device, "Gate NVR")) } })
        db.close()
    }
}
