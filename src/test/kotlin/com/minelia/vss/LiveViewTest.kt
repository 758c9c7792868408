package com.minelia.vss

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.minelia.vss.adapter.HomeAdapter
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.RecordType
import com.minelia.vss.bean.Video
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.local.asyncToAlbum
import com.minelia.vss.local.logUserId
import com.minelia.vss.main.App
import com.minelia.vss.manager.FeiyanManager
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.player.recordplayer.DDMSVodPlayer
import com.minelia.vss.player.recordplayer.IRecordQueryFinishedCallback
import com.minelia.vss.remote.iot.NetSDKIotApi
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
 * playback player's record query, against the device stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class LiveViewTest {

    @get:Rule
    val clean = CleanState()

    private val app get() = App.instance()

    private val server = BackendServer().start()

    @Before
    fun setUp() {
        ServerInfoManager.putServerInfo(server.url)
    }

    @After
    fun tearDown() {
        server.stop()
        WorkManagerImpl.setDelegate(null)
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** A LAN device with channels, stored as the add page stores it; its cameras are connected. */
    private fun lanDevice(name: String, serial: String, channels: Int): SimDevice {
        val host = serial.lowercase() + ".test"
        val sim = SimDevice.register(host, 37777, "admin", "pw-$serial").serial(serial).channels(channels)
        for (c in 0 until channels) sim.camera(c, "IPC", true)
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
        var pulled = 0L
        assertTrue(waitFor(20000) {
            ready(home) || false.also {
                if (System.currentTimeMillis() - pulled > 3000) home.refreshData().also { pulled = System.currentTimeMillis() }
            }
        })
        return home
    }

    /** The home row of the device id once it shows the device online with its channels. */
    private fun row(home: HomeFragment, id: String, channels: Int): View? {
        val rv = home.view?.let(::views)?.filterIsInstance<RecyclerView>()?.firstOrNull() ?: return null
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { r ->
            (rv.getChildViewHolder(r) as HomeAdapter.Vh).device
                ?.let { it.equipmentId == id && it.isOnline && (it.querySubEquipments()?.size ?: 0) == channels } == true
        }
    }

    /** Opens the live view from the home row of the device id, as a tap on the row's "play" does. */
    private fun liveFromHome(id: String, channels: Int = 0): LiveFragment {
        val home = home { row(it, id, channels) != null }
        row(home, id, channels)!!.performClick()
        shadowOf(app).latestPopupWindow.contentView!!.findViewById<View>(R.id.ll_click)!!.performClick()
        val next = shadowOf(home.requireActivity()).nextStartedActivity
        val host = Robolectric.buildActivity(NavHostActivity::class.java, next).setup().get()
        return host.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single()
    }

    /** Waits for done while the main looper's clock runs, for what the screens do once a second. */
    private fun running(done: () -> Boolean) = waitFor(15000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); done()
    }

    private fun ids(live: LiveFragment) = live.liveAdapter.currentList().mapNotNull { it.id }

    @Test
    fun recorderPlaysEachOfItsChannels() {
        lanDevice("Yard NVR", "SN-YARD-NVR", 2)
        val live = liveFromHome("SN-YARD-NVR", 2)
        assertTrue(ids(live).toString(), waitFor(10000) { ids(live) == listOf("SN-YARD-NVR?index=1", "SN-YARD-NVR?index=2") })
        val recorder = app.dataCenter.netDevices.value!!.single()
        assertTrue(recorder.channels!!.all { it.loginHandle == recorder.loginHandle && it.mParentEquipmentId == "SN-YARD-NVR" })
    }

    @Test
    fun liveViewShowsTheStreamRate() {
        lanDevice("Porch", "SN-PORCH", 1)
        val live = liveFromHome("SN-PORCH")
        val rate = Regex(", Rate:([0-9]+)kbps , Total:([0-9.]+)MB")
        // The line is refreshed once a second with the playing window's rate and the total so far.
        assertTrue(running {
            rate.find(live.normalUi?.playTip?.text ?: "")?.groupValues?.let { it[1].toLong() > 0 && it[2].toFloat() > 0f } == true
        })
    }

    @Test
    fun cloudCameraTalkStarts() = runBlocking {
        FeiyanManager.instance().loginFromAliSDK("talk-user", LocalDataModule().provideDb(app).userDao(), app.dataStore)
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[logUserId] } == "talk-user" })
        IoTCloud.bind("talk-user", JSONObject().put("iotId", "iot-talk").put("deviceName", "Gate camera").put("productName", "Gate"))
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val live = liveFromHome("iot-talk")
        assertTrue(waitFor(10000) { live.getCurrentPlayer()?.source?.id == "iot-talk" })
        live.normalUi!!.tvChat.performClick()
        // The intercom calls back once it records: the talk button shows the talk going on.
        assertTrue(waitFor(10000) { live.normalUi!!.tvChat.isSelected })
    }

    @Test
    fun cloudRecorderPlaysItsChannels() = runBlocking {
        FeiyanManager.instance().loginFromAliSDK("nvr-user", LocalDataModule().provideDb(app).userDao(), app.dataStore)
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[logUserId] } == "nvr-user" })
        IoTCloud.bind("nvr-user", JSONObject().put("iotId", "iot-nvr").put("deviceName", "NVR-1").put("productName", "Cloud NVR").put("nodeType", "GATEWAY"))
        IoTCloud.setProperty("iot-nvr", "LocalData", JSONObject().put("subDeviceInfo", JSONObject().put("value", JSONArray()
            .put(JSONObject().put("subDeviceChannel", "1").put("subDeviceName", "Drive").put("subDeviceState", 1))
            .put(JSONObject().put("subDeviceChannel", "2").put("subDeviceName", "Garage").put("subDeviceState", 1)))))
        IoTCloud.bindChannel("iot-nvr", JSONObject().put("iotId", "iot-nvr-1").put("deviceName", "1"))
        IoTCloud.bindChannel("iot-nvr", JSONObject().put("iotId", "iot-nvr-2").put("deviceName", "2"))
        val live = liveFromHome("iot-nvr", 2)
        assertTrue(ids(live).toString(), waitFor(10000) { ids(live) == listOf("iot-nvr-1", "iot-nvr-2") })
        val names = app.dataCenter.feiyanDevices.value!!.single().subDevices!!.map { it.name to it.isOnline }
        assertEquals(listOf("Drive" to true, "Garage" to true), names)
    }

    private fun todayAt(hour: Int): Int = (Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis / 1000).toInt()

    /**
     * The records of today that a LAN camera's playback player (as the playback screen sets it up
     * for recordType) hands to the query callback the screen registers, as their types; the camera
     * keeps one record of each of types, 20 minutes apart.
     */
    private fun dayRecords(serial: String, recordType: Int, vararg types: Int): List<Int> {
        val sim = SimDevice.register(serial.lowercase() + ".test", 37777, "admin", "pw").serial(serial)
        types.forEachIndexed { i, t -> SimRecords.add(sim, 0, todayAt(1) + i * 1200L, todayAt(1) + i * 1200L + 600, t) }
        NetSDKIotApi.getInstance().initNetSdkLib(null, null)
        val device = NetDevice(serial).apply { IP = serial.lowercase() + ".test"; port = "37777"; userName = "admin"; password = "pw" }
        device.loginHandle = NetSDKIotApi.getInstance().login(device)
        var found: List<RecordInfo?>? = null
        val player = DDMSVodPlayer(app)
        player.addQueryResult(object : IRecordQueryFinishedCallback {
            override fun onRecordQueryFinished(deviceName: String, deviceType: String, data: List<RecordInfo?>?) {
                if (deviceName == serial && deviceType == "net") found = data
            }
        })
        player.setSource(Video.Data(device, todayAt(0), todayAt(0) + 86399, recordType))
        player.start(1)
        assertTrue(waitFor(15000) { found != null })
        return found!!.map { it!!.type }
    }

    @Test
    fun lanPlaybackReportsTheDaysRecordsToTheRuler() {
        assertEquals(listOf(0, 0), dayRecords("SN-SHED", RecordType.ALL, 0, 0))
    }

    @Test
    fun alarmTypeFindsOnlyAlarmRecords() {
        // The NetSDK's file type of alarm records, the one the app asks for (RecordConvertUtil).
        assertEquals(listOf(3), dayRecords("SN-BARN", RecordType.ALARM, 0, 3, 2))
    }

    @Test
    fun recordingReachesTheAlbum() {
        runBlocking { app.dataStore.edit { it[asyncToAlbum] = true } }
        // WorkManager as the app configures it, on the calling thread.
        val config = Configuration.Builder().setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        lanDevice("Hall", "SN-HALL-CAM", 1)
        val live = liveFromHome("SN-HALL-CAM")
        assertTrue(waitFor(10000) { live.getCurrentPlayer()?.isPlaying == true })
        val record = live.normalUi!!.tvRecord
        record.performClick()
        assertTrue(waitFor { record.isSelected })
        // The stream is written to a .dav file; taps within a second of the last are ignored.
        val dir = java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "medias/shared")
        assertTrue(waitFor { dir.listFiles()?.any { it.name.endsWith(".dav") && it.length() > 0 } == true })
        assertTrue(waitFor { record.performClick(); !record.isSelected })
        val albumVideos = { shadowOf(app.contentResolver).insertStatements.filter { it.uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI } }
        assertTrue(waitFor(10000) { albumVideos().any { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".mp4") } })
    }
}
