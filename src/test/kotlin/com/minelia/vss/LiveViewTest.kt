/*
 * Robolectric tests that open the live view from a home row and follow it into playback and the
 * clip list. LAN devices are registered with SimDevice and stored in the app's database, and cloud
 * devices are bound through IoTCloud. Robolectric does not launch started activities on its own,
 * so each hop is made by hand: home list, row, popup, the intent it started, and a new
 * NavHostActivity built from that intent. Asynchronous work is awaited by polling with waitFor.
 * `running` also moves the main looper's clock forward, so updates the screens make once a second
 * take place during the test.
 */
package com.minelia.vss

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.CalendarView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.aliyun.iot.aep.sdk.IoTCloud
import com.company.NetSDK.SimDevice
import com.company.NetSDK.SimRecords
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.LiveFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.RecordFileListFragment
import com.minelia.vss.action.RecordFilePlayFragment
import com.minelia.vss.action.RecordFragment
import com.minelia.vss.action.RecordSelectDialog
import com.minelia.vss.adapter.HomeAdapter
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.RecordType
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.local.asyncToAlbum
import com.minelia.vss.local.logUserId
import com.minelia.vss.main.App
import com.minelia.vss.manager.FeiyanManager
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.player.taker.Talker
import com.minelia.vss.view.TopView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer
import java.time.Duration
import java.util.Calendar

/**
 * Live view from a home row (channels, rate line, talk, recording to the album) and the LAN
 * playback opened from it, against the device stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class LiveViewTest {

    @get:Rule
    val clean = CleanState()

    /**
     * A getter, not a stored value, so App.instance() is read again at each use.
     */
    private val app get() = App.instance()

    /**
     * Started when the test instance is built; JUnit 4 builds a new instance for each test, so
     * each test gets its own server, stopped in tearDown.
     */
    private val server = BackendServer().start()

    @Before
    fun setUp() {
        // Runs before any activity is built in the test, so every screen the test opens talks to
        // this server.
        ServerInfoManager.putServerInfo(server.url)
    }

    @After
    fun tearDown() {
        server.stop()
        // Removes the WorkManager that recordingReachesTheAlbum installs, so later tests do not
        // get one bound to this test's app and inline executors.
        WorkManagerImpl.setDelegate(null)
    }

    /** A LAN device with channels, stored as the add page stores it; its cameras are connected. */
    private fun lanDevice(name: String, serial: String, channels: Int): SimDevice {
        // For "SN-PORCH" this gives the host "sn-porch.test"; the NetDevice below stores it as its
        // IP.
        val host = serial.lowercase() + ".test"
        // Host, port 37777, user and password are the same values written into the NetDevice
        // below, so the app logs in to this registration.
        val sim = SimDevice.register(host, 37777, "admin", "pw-$serial").serial(serial).channels(channels)
        // Channel indexes start at 0: with channels = 2, cameras 0 and 1 are added.
        for (c in 0 until channels) sim.camera(c, "IPC", true)
        // runBlocking waits for the insert, so the row is stored before the caller builds
        // MainActivity.
        runBlocking {
            LocalDataModule().provideDb(app).netDeviceDao().insert(NetDevice(serial).apply {
                devName = name; IP = host; port = "37777"; userName = "admin"; password = "pw-$serial"; chanNo = channels
            })
        }
        return sim
    }

    /** The home page, refreshed (pulled down) until ready: NetSDK starts on its own thread. */
    private fun home(ready: (HomeFragment) -> Boolean): HomeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // pulled starts at 0, so the first failed check refreshes at once; after that a refresh
        // comes at most every 3 seconds, within the 20-second limit.
        var pulled = 0L
        assertTrue(waitFor(20000) {
            // The also block runs only when ready is false, and the lambda still yields false
            // then, so a refresh never ends the wait.
            ready(home) || false.also {
                if (System.currentTimeMillis() - pulled > 3000) home.refreshData().also { pulled = System.currentTimeMillis() }
            }
        })
        return home
    }

    /** The home row of the device id once it shows the device online with its channels. */
    private fun row(home: HomeFragment, id: String, channels: Int): View? {
        // Null while the home view or its list does not exist yet, which home() treats as not
        // ready.
        val rv = home.view?.let(::views)?.filterIsInstance<RecyclerView>()?.firstOrNull() ?: return null
        // Only bound rows are children, so the list is measured and laid out at 1080×1920 before
        // its children are read.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // A null sub-equipment list counts as 0, so a single-camera device is matched with
        // channels = 0, the default of liveFromHome.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { r ->
            (rv.getChildViewHolder(r) as HomeAdapter.Vh).device
                ?.let { it.equipmentId == id && it.isOnline && (it.querySubEquipments()?.size ?: 0) == channels } == true
        }
    }

    /** Opens the live view from the home row of the device id, as a tap on the row's "play" does. */
    private fun liveFromHome(id: String, channels: Int = 0): LiveFragment {
        val home = home { row(it, id, channels) != null }
        // The row's tap shows a popup; its ll_click item starts the live view's activity, whose
        // intent is then taken and built by hand.
        row(home, id, channels)!!.performClick()
        shadowOf(app).latestPopupWindow.contentView!!.findViewById<View>(R.id.ll_click)!!.performClick()
        val next = shadowOf(home.requireActivity()).nextStartedActivity
        val host = Robolectric.buildActivity(NavHostActivity::class.java, next).setup().get()
        return host.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single()
    }

    /** Waits for done while the main looper's clock runs, for what the screens do once a second. */
    private fun running(done: () -> Boolean) = waitFor(15000) {
        // Each poll moves the main looper's clock by 250 ms, so four polls let one second of
        // screen time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); done()
    }

    /**
     * Items with a null id are left out.
     */
    private fun ids(live: LiveFragment) = live.liveAdapter.currentList().mapNotNull { it.id }

    @Test
    fun recorderPlaysEachOfItsChannels() {
        lanDevice("Yard NVR", "SN-YARD-NVR", 2)
        val live = liveFromHome("SN-YARD-NVR", 2)
        // Channel ids count from 1 although the cameras were registered at 0 and 1; the message
        // shows the ids seen last if the wait runs out.
        assertTrue(ids(live).toString(), waitFor(10000) { ids(live) == listOf("SN-YARD-NVR?index=1", "SN-YARD-NVR?index=2") })
        val recorder = app.dataCenter.netDevices.value!!.single()
        // Every channel must share the recorder's login handle and name the recorder as its
        // parent.
        assertTrue(recorder.channels!!.all { it.loginHandle == recorder.loginHandle && it.mParentEquipmentId == "SN-YARD-NVR" })
    }

    @Test
    fun liveViewShowsTheStreamRate() {
        lanDevice("Porch", "SN-PORCH", 1)
        val live = liveFromHome("SN-PORCH")
        // Group 1 is the whole-number rate in kbps, group 2 the total in MB with a decimal point.
        val rate = Regex(", Rate:([0-9]+)kbps , Total:([0-9.]+)MB")
        // The line is refreshed once a second with the playing window's rate and the total so far.
        assertTrue(running {
            // While playTip is null the empty string matches nothing, so the check stays false
            // until a line with both numbers above zero appears.
            rate.find(live.normalUi?.playTip?.text ?: "")?.groupValues?.let { it[1].toLong() > 0 && it[2].toFloat() > 0f } == true
        })
    }

    @Test
    fun cloudCameraTalkStarts() = runBlocking {
        FeiyanManager.instance().loginFromAliSDK("talk-user", LocalDataModule().provideDb(app).userDao(), app.dataStore)
        // The login is done once the dataStore holds this user id.
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[logUserId] } == "talk-user" })
        // The iotId "iot-talk" is the equipment id the home row is matched by below.
        IoTCloud.bind("talk-user", JSONObject().put("iotId", "iot-talk").put("deviceName", "Gate camera").put("productName", "Gate"))
        // Granted before the talk button is tapped, since talking records audio.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val live = liveFromHome("iot-talk")
        // The talk button is tapped only once the current player plays this device.
        assertTrue(waitFor(10000) { live.getCurrentPlayer()?.source?.id == "iot-talk" })
        live.normalUi!!.tvChat.performClick()
        // The intercom calls back once it records: the talk button shows the talk going on.
        assertTrue(waitFor(10000) { live.normalUi!!.tvChat.isSelected })
    }

    @Test
    fun talkGoesToTheDeviceItWasLastSetTo() {
        lanDevice("Porch", "SN-PORCH", 1)
        // Waits until the porch shows online on the home page, so it is logged in before the
        // Talker uses it.
        home { row(it, "SN-PORCH", 0) != null }
        val porch = app.dataCenter.netDevices.value!!.single()
        // The talker was first made for a device that is not logged in, then set to the porch.
        val talker = Talker(NetDevice("SN-GONE")).apply { setTalker(porch) }
        assertTrue(talker.startTalk())
        assertTrue(talker.stopTalk())
    }

    @Test
    fun cloudRecorderPlaysItsChannels() = runBlocking {
        FeiyanManager.instance().loginFromAliSDK("nvr-user", LocalDataModule().provideDb(app).userDao(), app.dataStore)
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[logUserId] } == "nvr-user" })
        // nodeType "GATEWAY" makes this a recorder whose channels are read from the properties and
        // bindings below.
        IoTCloud.bind("nvr-user", JSONObject().put("iotId", "iot-nvr").put("deviceName", "NVR-1").put("productName", "Cloud NVR").put("nodeType", "GATEWAY"))
        // Each sub-device entry gives the channel number, its name and state 1; the test expects
        // these names, both shown online.
        IoTCloud.setProperty("iot-nvr", "LocalData", JSONObject().put("subDeviceInfo", JSONObject().put("value", JSONArray()
            .put(JSONObject().put("subDeviceChannel", "1").put("subDeviceName", "Drive").put("subDeviceState", 1))
            .put(JSONObject().put("subDeviceChannel", "2").put("subDeviceName", "Garage").put("subDeviceState", 1)))))
        // Each channel's iotId is bound under the recorder; the live list's ids come out in
        // channel order.
        IoTCloud.bindChannel("iot-nvr", JSONObject().put("iotId", "iot-nvr-1").put("deviceName", "1"))
        IoTCloud.bindChannel("iot-nvr", JSONObject().put("iotId", "iot-nvr-2").put("deviceName", "2"))
        val live = liveFromHome("iot-nvr", 2)
        assertTrue(ids(live).toString(), waitFor(10000) { ids(live) == listOf("iot-nvr-1", "iot-nvr-2") })
        val names = app.dataCenter.feiyanDevices.value!!.single().subDevices!!.map { it.name to it.isOnline }
        assertEquals(listOf("Drive" to true, "Garage" to true), names)
    }

    /**
     * Local midnight plus the given hour, in epoch seconds; todayAt(0) is the start of today.
     */
    private fun todayAt(hour: Int): Int = (Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis / 1000).toInt()

    /** Picks the day (days before today) and the record type in the playback's day dialog. */
    private fun pickDay(record: RecordFragment, daysAgo: Int, type: Int) {
        // The date text opens RecordSelectDialog as a child fragment; executePendingTransactions
        // makes it findable by tag at once.
        record.normalUi!!.tvCurDate.performClick()
        record.childFragmentManager.executePendingTransactions()
        val dialog = (record.childFragmentManager.findFragmentByTag("RecordSelectDialog") as RecordSelectDialog).dialog as AlertDialog
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }
        // A tap on the day: the calendar reports it to its listener.
        val calendar = views(dialog.window!!.decorView).filterIsInstance<CalendarView>().single()
        // The listener is reached by reflection: CalendarView keeps it in a delegate, and the
        // field is declared on a class somewhere up the delegate's superclass chain, so each class
        // is tried in turn.
        val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(calendar)
        val listener = generateSequence<Class<*>>(delegate.javaClass) { it.superclass }.mapNotNull {
            runCatching { it.getDeclaredField("mOnDateChangeListener") }.getOrNull()
        }.first().apply { isAccessible = true }.get(delegate) as CalendarView.OnDateChangeListener
        // Calendar.MONTH is zero-based, as the listener's month argument is.
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        // The type is picked by its radio button's text, the same description string the app shows
        // for that type.
        views(dialog.window!!.decorView).filterIsInstance<RadioButton>().first { it.text == app.getString(RecordType.getTypeDesc(type)) }.performClick()
        // One confirm applies both the day and the type.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The ruler's record parts as (start, end) seconds of the day. */
    private fun ruler(record: RecordFragment) = record.normalUi?.timeRuler?.timeParts?.map { it.startTime to it.endTime }

    @Test
    fun playbackOpenedFromTheLiveViewPlaysTheDaysRecords() {
        val sim = lanDevice("Shed", "SN-SHED", 1)
        // Seconds at today's local midnight; the records below are placed as offsets from it.
        val today = todayAt(0).toLong()
        // Two records on channel 0, type 0: 01:00 to 02:00 and 03:00 to 03:30, that is 3600 to
        // 7200 and 10800 to 12600 seconds of the day.
        SimRecords.add(sim, 0, today + 3600, today + 7200, 0)
        SimRecords.add(sim, 0, today + 3 * 3600, today + 3 * 3600 + 1800, 0)
        // The NetSDK's file type of alarm records, the one the app asks for (RecordConvertUtil).
        SimRecords.add(sim, 0, today - 86400 + 5 * 3600, today - 86400 + 6 * 3600, 3)
        val live = liveFromHome("SN-SHED")
        // The playback entry is opened only once the live player plays.
        assertTrue(waitFor(15000) { live.getCurrentPlayer()?.isPlaying == true })

        // More → Playback.
        live.normalUi!!.more.performClick()
        // More shows its items through a child transaction, run at once so the playback text can
        // be found.
        live.childFragmentManager.executePendingTransactions()
        views(live.requireView()).filterIsInstance<TextView>().first { it.text == app.getString(R.string.recording_playback) }.performClick()
        val host = Robolectric.buildActivity(NavHostActivity::class.java, shadowOf(live.requireActivity()).nextStartedActivity).setup().get()
        val record = host.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
        // Today's two type-0 records, in seconds of the day, since playback opens on today with
        // all types.
        assertTrue(ruler(record).toString(), running { ruler(record) == listOf(3600 to 7200, 10800 to 12600) })
        assertTrue(running { record.currentPlayer()?.isPlaying == true })

        // A day and a type changed in one confirm, both ways: the chosen records play, each once on the ruler.
        fun plays(parts: List<Pair<Int, Int>>) = assertTrue(ruler(record).toString(), running {
            // The player's position must fall inside the first part, seconds of the day as on the
            // ruler; a null player fails the range check.
            ruler(record) == parts && record.currentPlayer()?.currentPosition in parts[0].first..parts[0].second
        } && !waitFor(1000) { ruler(record) != parts })
        pickDay(record, 1, RecordType.ALARM)
        // Only yesterday's type-3 record, 5 to 6 hours into the day.
        plays(listOf(18000 to 21600))
        pickDay(record, 0, RecordType.ALL)
        plays(listOf(3600 to 7200, 10800 to 12600))

        // The day dialog finds yesterday's alarm record under "All" and under "Alarm".
        pickDay(record, 1, RecordType.ALL)
        assertTrue(ruler(record).toString(), running { ruler(record) == listOf(18000 to 21600) })
        pickDay(record, 1, RecordType.ALARM)
        // The date text must end with the Alarm description, showing the chosen type was kept.
        assertTrue(ruler(record).toString(), running { record.normalUi!!.tvCurDate.text.endsWith(app.getString(RecordType.getTypeDesc(RecordType.ALARM))) && ruler(record) == listOf(18000 to 21600) })

        // The clip list (the toolbar's videos icon) lists the day's clips; a tapped clip plays.
        views(host.window.decorView).filterIsInstance<TopView>().flatMap(::views)
            .filterIsInstance<AppCompatImageView>().last { it.hasOnClickListeners() }.performClick()
        var list: RecordFileListFragment? = null
        // Rows are laid out first, and only rows with a click listener count as clips.
        fun clips() = list?.view?.let(::views)?.filterIsInstance<RecyclerView>()?.firstOrNull()?.let { rv ->
            rv.measure(0, 0); rv.layout(0, 0, 1080, 1920); (0 until rv.childCount).map(rv::getChildAt).filter { it.hasOnClickListeners() }
        }.orEmpty()
        // The list fragment may sit in the host or one level down in a child manager, so both are
        // searched at each poll.
        assertTrue(running {
            list = host.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<RecordFileListFragment>().firstOrNull()
            // Exactly one clip: the day shown is yesterday under Alarm, with its single 05:00 to
            // 06:00 record.
            clips().size == 1
        })
        clips().first().performClick()
        assertTrue(running {
            // The play fragment is searched the same way, one level deep.
            host.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<RecordFilePlayFragment>().firstOrNull()?.currentPlayer()?.isPlaying == true
        })
    }

    @Test
    fun recordingReachesTheAlbum() {
        // With asyncToAlbum set, a finished recording is expected to reach the album.
        runBlocking { app.dataStore.edit { it[asyncToAlbum] = true } }
        // WorkManager as the app configures it, on the calling thread.
        val config = Configuration.Builder().setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        // Installed as the delegate WorkManager hands out; tearDown clears it.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        lanDevice("Hall", "SN-HALL-CAM", 1)
        val live = liveFromHome("SN-HALL-CAM")
        assertTrue(waitFor(10000) { live.getCurrentPlayer()?.isPlaying == true })
        // The record button's selected state shows a recording going on.
        val record = live.normalUi!!.tvRecord
        record.performClick()
        assertTrue(waitFor { record.isSelected })
        // The stream is written to a .dav file; taps within a second of the last are ignored.
        val dir = java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "medias/shared")
        assertTrue(waitFor { dir.listFiles()?.any { it.name.endsWith(".dav") && it.length() > 0 } == true })
        // The tap is made inside the poll, so it is repeated until one lands more than a second
        // after the last and stops the recording.
        assertTrue(waitFor { record.performClick(); !record.isSelected })
        // Inserts Robolectric saw into the external video collection of MediaStore.
        val albumVideos = { shadowOf(app.contentResolver).insertStatements.filter { it.uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI } }
        // The .dav recording must reach the album as an insert whose display name ends in .mp4.
        assertTrue(waitFor(10000) { albumVideos().any { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".mp4") } })
    }
}
