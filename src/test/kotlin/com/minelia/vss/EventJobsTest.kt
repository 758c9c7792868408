/*
 * Runs the event features from MainActivity against a BackendServer. It covers a tapped alarm
 * notification, the read and unread tabs, paging with pull-to-refresh, alarm switches on the
 * backend and cloud sides, and the media album. logIn registers and logs in through the app's own
 * model. It writes the token, account and user id to the data store the way the app's log-in does,
 * so it must come before MainActivity is built. alarm builds an event map in the backend's shape,
 * and mainWith waits until the device list is loaded. drain empties the queue of started
 * activities so that next returns what a later click opens. The view helpers walk built view trees
 * and lay out RecyclerViews by hand so their rows exist.
 */
package com.minelia.vss

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.iot.aep.sdk.IoTCloud
import com.galnenex.vestaadvanced.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.minelia.vss.action.AlarmSettingActivity
import com.minelia.vss.action.DeviceDetailActivity
import com.minelia.vss.action.EventAlarmFragment
import com.minelia.vss.action.EventDescActivity
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.MediaLibFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.SplashActivity
import com.minelia.vss.action2.CustomFirebaseMessagingService
import com.minelia.vss.adapter.EventAlarmAdapter
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import com.minelia.vss.main.App
import com.minelia.vss.manager.FeiyanManager
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.TimeUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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

/** The event jobs from the app's start against the stand-ins: pushes, read state, paging, alarm settings, the album. */
@RunWith(RobolectricTestRunner::class)
class EventJobsTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()
    /**
     * A getter, so each use reads App.instance() again instead of keeping a value from when the
     * test was built.
     */
    private val app get() = App.instance()

    @After
    fun tearDown() = server.stop()

    private fun logIn(account: String) = runBlocking {
        // Set inside logIn, so every test that logs in talks to its own server.
        ServerInfoManager.putServerInfo(server.url)
        val model = app.dataCenter.model
        assertTrue(model.sendCode(account).isSuccess)
        assertTrue(model.register(account, server.codes.getValue(account), "secret123", "DE").isSuccess)
        // resultData!! fails the test if the log-in gave no data.
        val login = model.login(account, "secret123").resultData!!
        // As LoginVM's log-in stores them, the user id from the cloud log-in included.
        app.dataStore.edit { it[logToken] = login.token; it[logAccount] = account; it[logUserId] = login.userId.toString() }
    }

    private fun texts(v: View) = views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * When several TextViews carry the same text, the last one in views' order is clicked.
     */
    private fun click(root: View, text: String) =
        views(root).filterIsInstance<TextView>().last { it.text.toString() == text }.performClick()

    /** An unread motion alarm of the cloud device [device], [ago] ms before now, as the backend lists it. */
    private fun alarm(id: String, device: String, ago: Long) = mapOf(
        "eventId" to id, "deviceName" to device, "eventTime" to TimeUtil.format2(System.currentTimeMillis() - ago),
        "eventType" to 1, "subAlarmType" to 1, "isRead" to 0, "eventName" to "Motion", "channel" to 0
    )

    /** The main screen of a logged-in account with its cloud device [name] loaded. */
    private fun mainWith(name: String): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // plgDevices is the backend device list. The wait makes sure the bound device is loaded
        // before any test looks for its rows or alarms.
        assertTrue(waitFor(10000) { app.dataCenter.plgDevices.value?.any { it.deviceName == name } == true })
        return main
    }

    /**
     * nextStartedActivity removes the intent it returns. The non-null return type makes this throw
     * if nothing was started.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Reads and drops every queued start and returns how many there were.
     */
    private fun drain() = generateSequence { shadowOf(app).nextStartedActivity }.count()

    @Test
    fun tappedAlarmNotificationShowsThatAlarmsDetails() {
        logIn("push@example.com")
        server.bindDevice("push@example.com", mapOf("deviceName" to "SN-PORCH", "id" to "5", "productName" to "Porch"))
        val event = alarm("ev-77", "SN-PORCH", 60000)
        server.addEvent("push@example.com", event)
        mainWith("SN-PORCH")

        // The service gets a MESSAGING_EVENT intent whose extras carry the alarm type, subtype and
        // ev-77; startCommand runs the handling.
        Robolectric.buildService(CustomFirebaseMessagingService::class.java, Intent(FirebaseMessagingService.MESSAGING_EVENT)
            .putExtra("alarmType", "1").putExtra("subAlarmType", "1").putExtra("alarmId", "ev-77")
            .putExtra("title", "Porch").putExtra("body", "Motion")).create().startCommand(0, 1)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // savedIntent is the intent inside the last notification's PendingIntent, which a tap
        // would send.
        val tap = shadowOf(shadowOf(manager).allNotifications.last().contentIntent).savedIntent

        // The tap opens Splash, which hands the alarm to the main screen, which opens its details.
        drain()
        Robolectric.buildActivity(SplashActivity::class.java, tap).setup()
        // Splash may start other screens first; the first intent aimed at MainActivity is taken.
        val toMain = generateSequence { next() }.first { it.component?.className == MainActivity::class.java.name }
        Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        // The first start after MainActivity's setup must be the details screen.
        val toDesc = next()
        assertEquals(EventDescActivity::class.java.name, toDesc.component!!.className)
        val desc = Robolectric.buildActivity(EventDescActivity::class.java, toDesc).setup().get()
        fun shown() = texts(desc.supportFragmentManager.fragments.single().requireView())
        assertTrue(shown().toString(), waitFor(10000) {
            // event["eventTime"] is the formatted time sent to the server, so the details must
            // show it unchanged.
            shown().contains("Device: Porch\nType: Motion\nTime: ${event["eventTime"]}")
        })
    }

    /** The alarm list of the main screen's event page. */
    private fun alarmList(main: MainActivity): Pair<EventAlarmFragment, RecyclerView> {
        click(main.window.decorView, app.getString(R.string.title_notifications))
        var page: EventAlarmFragment? = null
        assertTrue(waitFor {
            // EventAlarmFragment is a child of a top-level fragment; only one whose view exists
            // counts.
            page = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<EventAlarmFragment>().firstOrNull { it.view != null }
            page != null
        })
        val rv = views(page!!.requireView()).filterIsInstance<RecyclerView>().first { it.adapter is EventAlarmAdapter }
        return page!! to rv
    }

    /**
     * Reads the eventId of every item in sortedList order, which is the order on screen.
     */
    private fun ids(page: EventAlarmFragment) =
        page.eventAdapter.sortedList.let { list -> (0 until list.size()).map { list[it].eventId } }

    @Test
    fun openedAlarmLeavesTheUnreadTabForTheReadTab() {
        logIn("read@example.com")
        server.bindDevice("read@example.com", mapOf("deviceName" to "SN-GATE", "id" to "6", "productName" to "Gate"))
        server.addEvent("read@example.com", alarm("ev-old", "SN-GATE", 120000))
        server.addEvent("read@example.com", alarm("ev-new", "SN-GATE", 60000))
        val main = mainWith("SN-GATE")
        val (page, rv) = alarmList(main)
        // Newest first: ev-new (60 s ago) comes before ev-old (120 s ago).
        assertTrue(waitFor(10000) { ids(page) == listOf("ev-new", "ev-old") })

        // The newest alarm is opened from the list and shown.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Drains the queue so next() returns the details screen opened by the click.
        drain()
        rv.getChildAt(0).performClick()
        val desc = Robolectric.buildActivity(EventDescActivity::class.java, next()).setup()
        // eventReads holds the ids marked as read locally; the next wait checks that the server
        // also stores isRead 1.
        assertTrue(waitFor { app.dataCenter.eventReads.contains("ev-new") })
        assertTrue(waitFor { server.accounts.getValue("read@example.com").events.any { it["eventId"] == "ev-new" && it["isRead"] == 1 } })
        // Tearing the details screen down puts the list page back in front.
        desc.pause().stop().destroy()

        click(page.requireView(), "Unread")
        assertTrue(waitFor { ids(page) == listOf("ev-old") })
        click(page.requireView(), "Read")
        assertTrue(waitFor { ids(page) == listOf("ev-new") })
    }

    /**
     * Drives the list's pull-to-refresh or load-more as a swipe would, once the last one has
     * closed; their animations run on the looper's clock.
     */
    private fun swipe(refresh: SmartRefreshLayout, more: Boolean, done: () -> Boolean): Boolean {
        // One 10 s deadline in real time covers both the wait for the idle state and the wait for
        // done.
        val end = System.currentTimeMillis() + 10000
        fun until(cond: () -> Boolean): Boolean {
            while (System.currentTimeMillis() < end && !cond()) {
                // idleFor moves the main looper's clock by 100 ms, so the refresh animations
                // progress. The short sleep gives background work real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            return cond()
        }
        // A new swipe starts only from RefreshState.None, meaning the previous refresh or load has
        // closed.
        assertTrue(until { refresh.state == RefreshState.None })
        if (more) refresh.autoLoadMore() else refresh.autoRefresh()
        return until(done)
    }

    @Test
    fun loadMoreAddsTheNextPageAndRefreshShowsTheFirstAgain() {
        logIn("pages@example.com")
        server.bindDevice("pages@example.com", mapOf("deviceName" to "SN-YARD", "id" to "8", "productName" to "Yard"))
        // ev-01 to ev-25, where ev-01 is the newest (1 minute ago) and ev-25 the oldest (25
        // minutes ago).
        val alarms = (1..25).map { alarm("ev-%02d".format(it), "SN-YARD", it * 60000L) }
        alarms.forEach { server.addEvent("pages@example.com", it) }
        val (page, _) = alarmList(mainWith("SN-YARD"))
        // The first page holds 20 alarms: ev-01 to ev-20.
        val firstPage = alarms.take(20).map { it["eventId"] }
        assertTrue(waitFor(10000) { ids(page) == firstPage })

        val refresh = views(page.requireView()).filterIsInstance<SmartRefreshLayout>().single()
        // Load-more must append ev-21 to ev-25, giving all 25 in order.
        assertTrue(ids(page).toString(), swipe(refresh, true) { ids(page) == alarms.map { it["eventId"] } })
        // The newest alarm is deleted elsewhere: a refresh shows the first page as it is now.
        server.accounts.getValue("pages@example.com").events.removeAll { it["eventId"] == "ev-01" }
        // With ev-01 removed, the refresh must show ev-02 to ev-21, replacing the list instead of
        // adding to it.
        assertTrue(ids(page).toString(), swipe(refresh, false) { ids(page) == alarms.drop(1).take(20).map { it["eventId"] } })
    }

    /** Home row of [name] → device details → alarm subscription. */
    private fun openSettings(home: HomeFragment, name: String): AlarmSettingActivity {
        val rv = views(home.requireView()).filterIsInstance<RecyclerView>().first()
        var row: View? = null
        assertTrue(waitFor {
            // The list is laid out again on every try, so rows loaded after the last try exist.
            rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
            row = (0 until rv.childCount).map(rv::getChildAt).firstOrNull { r -> texts(r).any { it.contains(name) } }
            row != null
        })
        // Drained before the click, so next() below returns DeviceDetailActivity.
        drain()
        row!!.performClick()
        // Clicking the row opens a popup, and its ll_device_details item starts the details
        // screen.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.ll_device_details)!!.performClick()
        val details = Robolectric.buildActivity(DeviceDetailActivity::class.java, next()).setup().get()
        details.findViewById<View>(R.id.rl_alarm_subscription)!!.performClick()
        return Robolectric.buildActivity(AlarmSettingActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
    }

    /** The page's main switch, then its channels' switches. */
    private fun switches(page: AlarmSettingActivity): List<SwitchCompat> {
        val rv = page.findViewById<RecyclerView>(R.id.rv_alarm)!!
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // The main switch comes first, then each channel's switch in list order; a two-channel
        // recorder gives three in all.
        return listOf(page.findViewById<SwitchCompat>(R.id.sc_alarm)!!) + views(rv).filterIsInstance<SwitchCompat>()
    }

    @Test
    fun recordersChannelAlarmSubscriptionIsShownOnReopening() {
        logIn("nvr@example.com")
        // Channels 1 and 2, with ids 21 and 22 and names "Cam 1" and "Cam 2".
        val channels = (1..2).map { mapOf("deviceName" to "SN-NVR-$it", "id" to "2$it", "channel" to it, "channelName" to "Cam $it") }
        server.bindDevice("nvr@example.com", mapOf("deviceName" to "SN-NVR", "id" to "20", "productName" to "Shop NVR", "deviceRoList" to channels))
        val main = mainWith("SN-NVR")
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

        val first = openSettings(home, "Shop NVR")
        assertTrue(waitFor { switches(first).size == 3 })
        // Each switch is clicked once, and the server must then hold 1 under keys 0, 1 and 2.
        switches(first).forEach { it.isPressed = true; it.performClick(); it.isPressed = false }
        assertTrue(waitFor { server.pushSwitches["SN-NVR"] == mapOf(0 to 1, 1 to 1, 2 to 1) })
        first.finish()
        // The server also keeps a channel the recorder no longer has, switched off.
        server.pushSwitches.getValue("SN-NVR")[3] = 0

        val again = openSettings(home, "Shop NVR")
        // The reopened page must still show three switches, all on, even though the server also
        // holds channel 3 switched off.
        assertTrue(waitFor { switches(again).size == 3 && switches(again).all { it.isChecked } })
    }

    @Test
    fun recordersOwnAlarmIsListed() {
        logIn("nvr-alarm@example.com")
        val channels = (1..2).map { mapOf("deviceName" to "SN-NVR-$it", "id" to "3$it", "channel" to it, "channelName" to "Cam $it") }
        server.bindDevice("nvr-alarm@example.com", mapOf("deviceName" to "SN-NVR", "id" to "30", "productName" to "Shop NVR", "deviceRoList" to channels))
        // An alarm of the recorder itself comes on channel 0.
        server.addEvent("nvr-alarm@example.com", alarm("ev-nvr", "SN-NVR", 60000))
        val (page, _) = alarmList(mainWith("SN-NVR"))
        // The recorder's own alarm must be listed, even though its channel is not in deviceRoList.
        assertTrue(ids(page).toString(), waitFor(10000) { ids(page) == listOf("ev-nvr") })
    }

    @Test
    fun cloudRecordersAlarmPushIsShownOnReopening() {
        // A cloud log-in only, as in logInCloud elsewhere; this test makes no backend account.
        FeiyanManager.instance().loginFromAliSDK("porch-user", LocalDataModule().provideDb(app).userDao(), app.dataStore)
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[logUserId] } == "porch-user" })
        // A GATEWAY node with two channels bound by bindChannel; the load below expects exactly
        // two subDevices.
        IoTCloud.bind("porch-user", JSONObject().put("iotId", "iot-porch").put("deviceName", "NVR-P").put("productName", "Porch camera").put("nodeType", "GATEWAY"))
        (1..2).forEach { IoTCloud.bindChannel("iot-porch", JSONObject().put("iotId", "iot-porch-$it").put("deviceName", "$it")) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor(10000) { app.dataCenter.feiyanDevices.value?.singleOrNull()?.subDevices?.size == 2 })
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

        val first = openSettings(home, "Porch camera")
        assertTrue(waitFor { switches(first).size == 3 })
        switches(first).forEach { it.isPressed = true; it.performClick(); it.isPressed = false }
        // On the cloud side, switching on must set AlarmNotifyMode to MESSAGE_AND_NOTICE on the
        // gateway and on both channels.
        assertTrue(waitFor { listOf("iot-porch", "iot-porch-1", "iot-porch-2").all { IoTCloud.properties(it).optString("AlarmNotifyMode") == "MESSAGE_AND_NOTICE" } })
        first.finish()

        val again = openSettings(home, "Porch camera")
        assertTrue(waitFor { switches(again).size == 3 && switches(again).all { it.isChecked } })
    }

    @Test
    fun albumListsTheAccountsAndTheSharedMediaEachTimeItOpens() {
        logIn("album@example.com")
        // One file goes in the account's media directory and one in the shared directory; both
        // must be listed.
        val own = File(FileUtil.getMediaFileDir(app, "album@example.com"), "snap-own.jpg").apply { writeText("jpg") }
        val shared = File(FileUtil.getSharedMediaFileDir(app), "clip-shared.mp4").apply { writeText("mp4") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main.window.decorView, app.getString(R.string.home_tab_user))

        // Runs twice, because the album must list both files each time it opens, not only the
        // first time.
        repeat(2) {
            drain()
            main.findViewById<View>(R.id.ll_album)!!.performClick()
            val album = Robolectric.buildActivity(NavHostActivity::class.java, next()).setup()
            val page = album.get().supportFragmentManager.fragments.filterIsInstance<MediaLibFragment>().single()
            // Each text is cut at its first double space to keep the file name. The function gives
            // null while the page has no view yet.
            fun names() = page.view?.let { v -> v.measure(0, 0); v.layout(0, 0, 1080, 1920); texts(v).map { it.substringBefore("  ") } }
            assertTrue(names().toString(), waitFor { names()?.toSet() == setOf(own.name, shared.name) })
            // Destroyed, so the next round builds a fresh album page.
            album.pause().stop().destroy()
        }
    }
}
