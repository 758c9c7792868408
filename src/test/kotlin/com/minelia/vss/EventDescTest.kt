/*
 * Stores a LAN device and raises a motion alarm through dataCenter's normalEventCallback. It then
 * opens EventDescActivity with the stored NetAlarmEvent as JSON and deletes the alarm through the
 * confirmation dialog. Order matters here. The test waits for the device to appear in netDevices
 * before it calls the callback with the same host. alarmTypeList must be set before the detail
 * page builds its "Type" line. texts walks the view tree depth first and collects every TextView,
 * including subclasses such as buttons.
 */
package com.minelia.vss

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.EventDescActivity
import com.minelia.vss.action.EventDescFragment
import com.minelia.vss.action.MsgTipDialog
import com.minelia.vss.bean.EventType
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.di.MoshiModule
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.NetEventType
import com.minelia.vss.utils.TimeUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A LAN alarm the device store stored, opened on the event detail screen, shown and deleted. */
@RunWith(RobolectricTestRunner::class)
class EventDescTest {

    @get:Rule
    val clean = CleanState()

    /**
     * Only ViewGroups are walked into; any other non-text view adds nothing.
     */
    private fun texts(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun storedAlarmIsShownAndDeleted() = runBlocking {
        val app = App.instance()
        val center = app.dataCenter
        val db = LocalDataModule().provideDb(app)
        db.netDeviceDao().insert(NetDevice("SN-HALL").apply { IP = "hall.test"; devName = "Hall recorder" })
        center.refreshNetDevs()
        assertTrue(waitFor { center.netDevices.value?.any { it.IP == "hall.test" } == true })
        // The English name "Motion" is the one the expected "Type: Motion" line needs.
        ZnAppConstants.alarmTypeList =
            listOf(EventType(NetEventType.MOTION_EX.feiyanEventCode, mapOf("en" to "Motion")))

        // The device reports motion on its first channel; the store keeps it in net_event.
        assertTrue(center.normalEventCallback.invoke(NetEventType.MOTION_EX.netEventCode, 1, byteArrayOf(1), "hall.test", 37777))
        assertTrue(waitFor { runBlocking { db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0) }.isNotEmpty() })
        // single() also fails if the callback stored more than one row.
        val alarm = db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0).single()

        // Opened as an alarm notice opens it: the alarm's class name and its JSON.
        val intent = Intent(app, EventDescActivity::class.java)
            .putExtra("argument1", 3)
            .putExtra("argument2", NetAlarmEvent::class.java.simpleName)
            .putExtra("argument3", MoshiModule().provideMoshi().adapter(NetAlarmEvent::class.java).toJson(alarm))
        val activity = Robolectric.buildActivity(EventDescActivity::class.java, intent).setup().get()
        // single() expects exactly one EventDescFragment in the activity.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<EventDescFragment>().single()
        // The expected time uses the same TimeUtil.format2 on the stored date, so the check does
        // not depend on the time zone or the format.
        val time = TimeUtil.format2(alarm.date)
        assertTrue(waitFor {
            texts(fragment.requireView()).any {
                it.text.toString() == "Device: Hall recorder\nType: Motion\nTime: $time"
            }
        })

        // Clicking delete opens a MsgTipDialog in the fragment's child fragment manager, not in
        // the activity's.
        texts(fragment.requireView()).first { it.text == app.getString(R.string.delete) }.performClick()
        assertTrue(waitFor { fragment.childFragmentManager.fragments.any { it is MsgTipDialog } })
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<MsgTipDialog>().single()
        texts(dialog.requireView()).first { it.text == app.getString(R.string.sure) }.performClick()

        // Confirming must both remove the stored row and finish the activity.
        assertTrue(waitFor { runBlocking { db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0) }.isEmpty() })
        assertTrue(waitFor { activity.isFinishing })
        db.close()
    }
}
