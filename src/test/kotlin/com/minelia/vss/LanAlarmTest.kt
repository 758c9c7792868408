package com.minelia.vss

import com.minelia.vss.bean.NetDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.main.App
import com.minelia.vss.remote.iot.NetEventType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** LAN alarms: the NetSDK message callback of the device store writes them to net_event. */
@RunWith(RobolectricTestRunner::class)
class LanAlarmTest {

    @get:Rule
    val clean = CleanState()

    @Test
    fun channelAlarmOfAKnownDeviceIsStored() = runBlocking {
        val app = App.instance()
        val center = app.dataCenter
        val db = LocalDataModule().provideDb(app)
        db.netDeviceDao().insert(NetDevice("SN-ALARM").apply { IP = "dvr.test" })
        center.refreshNetDevs()
        assertTrue(waitFor { center.netDevices.value?.any { it.IP == "dvr.test" } == true })

        // A device the store does not know, or a code that is no alarm, is not taken.
        assertFalse(center.normalEventCallback.invoke(NetEventType.MOTION_EX.netEventCode, 1, byteArrayOf(1), "other.test", 37777))
        assertFalse(center.normalEventCallback.invoke(1, 1, byteArrayOf(1), "dvr.test", 37777))

        // One byte per channel: channel 2 reports motion.
        assertTrue(center.normalEventCallback.invoke(NetEventType.MOTION_EX.netEventCode, 1, byteArrayOf(0, 0, 1), "dvr.test", 37777))
        assertTrue(waitFor { runBlocking { db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0) }.isNotEmpty() })
        val event = db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0).single()
        assertEquals("dvr.test", event.ip)
        assertEquals(2, event.chn)
        assertEquals(NetEventType.MOTION_EX.feiyanEventCode, event.type)

        // Two channels in one message, so of one moment: each is a row of its own.
        assertTrue(center.normalEventCallback.invoke(NetEventType.MOTION_EX.netEventCode, 1, byteArrayOf(1, 1), "dvr.test", 37777))
        assertTrue(waitFor { runBlocking { db.netEventDao().getLatestEntries(0, Long.MAX_VALUE, 10, 0) }.size == 3 })
        db.close()
    }
}
