/*
 * Robolectric tests of account-level flows against a local BackendServer: deleting an account, the
 * hidden server-address screen, push tokens and messages, log upload through WorkManager, and how
 * refused tokens are handled. logIn registers and logs in through the app's model and writes the
 * token the way the app keeps it. store and stored write and read that account-token pair, so
 * tests can set up or check the login state. tearDown stops the server and clears the static
 * calling data and the WorkManager delegate, so the next test starts fresh.
 */
package com.minelia.vss

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.blankj.utilcode.util.DeviceUtils
import com.galnenex.vestaadvanced.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.minelia.vss.action.AboutFragment
import com.minelia.vss.action.CallIngActivity
import com.minelia.vss.action.EventFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.ServerSettingActivity
import com.minelia.vss.action.SplashActivity
import com.minelia.vss.action2.CustomFirebaseMessagingService
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.fcmToken
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.remote.retrofit.retrofiturlmanager.RetrofitUrlManager
import com.minelia.vss.view.LineItemView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** Account jobs against the backend stand-in: delete account, server setting, push, log upload, the 401 rule. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()
    private val app get() = App.instance()

    @After
    fun tearDown() {
        server.stop()
        // callingData is static, so a call push in one test would otherwise carry over into the
        // next.
        ZnAppConstants.callingData = null
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Registration needs the code the server issued for this account, read from server.codes. The
     * token is returned so tests can compare it with what remains stored.
     */
    private fun logIn(account: String): String = runBlocking {
        ServerInfoManager.putServerInfo(server.url)
        val model = app.dataCenter.model
        assertTrue(model.sendCode(account).isSuccess)
        assertTrue(model.register(account, server.codes.getValue(account), "secret123", "DE").isSuccess)
        val token = model.login(account, "secret123").resultData!!.token
        app.dataStore.edit { it[logToken] = token; it[logAccount] = account }
        token
    }

    /** Stored off the main thread: MainActivity's own edits run their change on it. */
    private fun store(account: String, token: String) {
        val done = java.util.concurrent.CountDownLatch(1)
        Thread { runBlocking { app.dataStore.edit { it[logAccount] = account; it[logToken] = token } }; done.countDown() }.start()
        // The latch reaches zero only after the edit has finished on the other thread, so stored()
        // afterwards sees the new pair.
        assertTrue(waitFor { done.count == 0L })
    }

    /**
     * The pair (null to null) means no one is logged in.
     */
    private fun stored() = runBlocking { app.dataStore.data.first().let { it[logAccount] to it[logToken] } }

    /**
     * Several text views may carry the same label. The last clickable match, in the order views()
     * gives, is the one tapped.
     */
    private fun click(root: View, text: String) =
        views(root).filterIsInstance<TextView>().last { it.text.toString() == text && it.hasOnClickListeners() }.performClick()

    @Test
    fun deletedAccountLogsOutAndTheAppLogsInAsAGuest() {
        logIn("gone@example.com")
        // The controller is kept so the main screen can later be paused, stopped and brought back.
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen.get()
        click(main.window.decorView, main.getString(R.string.home_tab_user))
        assertTrue(waitFor { main.findViewById<TextView>(R.id.tv_user_name)?.text == "gone@example.com" })
        main.findViewById<View>(R.id.rl_login)!!.performClick()
        val info = shadowOf(main).nextStartedActivity
        // The main screen is paused and stopped while the account screens are on top. Later,
        // restart and resume play out a return to it.
        mainScreen.pause().stop()

        val host = Robolectric.buildActivity(NavHostActivity::class.java, info).setup().get()
        // The account info screen is expected to hold exactly one LineItemView row, and that row
        // leads to LogOffFragment.
        views(host.window.decorView).filterIsInstance<LineItemView>().single().performClick()
        waitFor { host.supportFragmentManager.findFragmentByTag("LogOffFragment")?.view != null }
        val logOff = host.supportFragmentManager.findFragmentByTag("LogOffFragment")!!
        click(logOff.requireView(), host.getString(R.string.un_register))
        waitFor { logOff.childFragmentManager.fragments.isNotEmpty() }
        // The confirmation dialog must be the log-off fragment's only child fragment; the cast
        // fails otherwise.
        val dialog = logOff.childFragmentManager.fragments.single() as androidx.fragment.app.DialogFragment
        click(dialog.requireView(), host.getString(R.string.sure))

        // Deletion is checked three ways: the server drops the account, the stored login is
        // cleared, and the host screen finishes.
        assertTrue(waitFor { !server.accounts.containsKey("gone@example.com") })
        assertTrue(waitFor { stored() == (null to null) })
        assertTrue(host.isFinishing)
        // Back on the main screen, the home page finds no token and logs in as a guest.
        mainScreen.restart().resume()
        // The guest identity is the device's unique id. After the resume, the stored account
        // becomes that id, and the server maps the new stored token to it.
        val guest = DeviceUtils.getUniqueDeviceId()
        assertTrue(waitFor { stored().let { (account, token) -> account == guest && server.tokens[token] == guest } })
    }

    @Test
    fun sixTapsOnAboutShowTheServerAddressAndTheSettingSavesOne() {
        ServerInfoManager.putServerInfo(server.url)
        val about = Robolectric.buildActivity(
            NavHostActivity::class.java, NavHostActivity.intent(app, AboutFragment::class.java)
        ).setup().get()
        val page = about.supportFragmentManager.findFragmentByTag(AboutFragment::class.java.simpleName)!!
        val logo = views(page.requireView()).filterIsInstance<ImageView>().first()
        // Six taps on the page's first ImageView open the server setting screen.
        repeat(6) { logo.performClick() }
        val shown = shadowOf(about).nextStartedActivity
        assertEquals(ServerSettingActivity::class.java.name, shown.component!!.className)
        val show = Robolectric.buildActivity(ServerSettingActivity::class.java, shown).setup().get()
        assertEquals(server.url, show.findViewById<TextView>(R.id.et_server_address)!!.text.toString())
        // Opened from About, the screen shows the current address and hides the confirm button.
        assertEquals(View.GONE, show.findViewById<View>(R.id.tv_confirm)!!.visibility)

        // Saved on the editable screen, the address is kept and the app's calls go there.
        val other = BackendServer().start()
        try {
            // Started without About's intent, the screen lets the address be edited; confirm saves
            // it and finishes.
            val edit = Robolectric.buildActivity(ServerSettingActivity::class.java).setup().get()
            edit.findViewById<TextView>(R.id.et_server_address)!!.text = other.url
            edit.findViewById<View>(R.id.tv_confirm)!!.performClick()
            assertTrue(edit.isFinishing)
            // The global domain is set back to the first server before init. The call below can
            // then reach other only if init picks up the address that was saved.
            RetrofitUrlManager.getInstance().globalDomain = server.url
            ServerInfoManager.init()
            assertTrue(runBlocking { app.dataCenter.model.sendCode("moved@example.com") }.isSuccess)
            assertTrue(other.codes.containsKey("moved@example.com"))
        } finally {
            other.stop()
        }
    }

    /**
     * Delivers the intent as a start command, with flags 0 and start id 1.
     */
    private fun startService(intent: Intent) =
        Robolectric.buildService(CustomFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)

    /**
     * Builds a data message: each pair becomes a string extra on a MESSAGING_EVENT intent.
     */
    private fun push(vararg data: Pair<String, String>) = startService(
        Intent(FirebaseMessagingService.MESSAGING_EVENT).apply { data.forEach { putExtra(it.first, it.second) } }
    )

    @Test
    fun newPushTokenIsBoundAndATokenInvalidPushLogsOut() {
        logIn("push@example.com")
        // A NEW_TOKEN intent carrying the token extra; the server must then hold it as the
        // logged-in account's push token.
        startService(Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "fcm-1"))
        assertTrue(waitFor { server.accounts.getValue("push@example.com").pushToken == "fcm-1" })

        // A token whose service stops right after is still kept, and the main screen binds it.
        Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().apply { get().onNewToken("fcm-2") }.destroy()
        // The token reaches the data store even though the service was destroyed right after
        // onNewToken.
        assertTrue(waitFor { runBlocking { app.dataStore.data.first()[fcmToken] } == "fcm-2" })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(waitFor { server.accounts.getValue("push@example.com").pushToken == "fcm-2" })
        // A push with notiType 1 clears the stored login.
        push("notiType" to "1")
        assertTrue(waitFor { stored() == (null to null) })
    }

    /** The intent of the posted notification for this kind of screen (argument1), as a tap hands it to Splash. */
    private fun tapNotification(argument1: Int): Intent {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Each posted notification's content PendingIntent is unpacked to the intent it saved.
        // single fails unless exactly one of them has this argument1.
        return shadowOf(manager).allNotifications.map { shadowOf(it.contentIntent).savedIntent }
            .single { it.getIntExtra("argument1", 0) == argument1 }
    }

    /** Splash hands a push's extras on to the main screen (it also asks for the notification permission). */
    private fun throughSplash(intent: Intent): MainActivity {
        // Drains the activities already started, so the search below sees only Splash's.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // Skips any other activity Splash starts, such as the permission request, and stops at the
        // first one aimed at MainActivity.
        val next = generateSequence { shadowOf(splash).nextStartedActivity }
            .first { it.component?.className == MainActivity::class.java.name }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun alarmAndCallPushesOpenTheirScreensThroughSplash() {
        ServerInfoManager.putServerInfo(server.url)
        // An alarm push is posted with argument1 3, targets Splash, and carries the alarm id as an
        // eventId JSON in argument3. After Splash, the event page is the visible tab.
        push("alarmType" to "1", "subAlarmType" to "2", "alarmId" to "77", "title" to "Porch", "body" to "Motion")
        val alarm = tapNotification(3)
        assertEquals(SplashActivity::class.java.name, alarm.component!!.className)
        assertEquals("{\"eventId\":\"77\"}", alarm.getStringExtra("argument3"))
        val events = throughSplash(alarm).supportFragmentManager.findFragmentByTag(EventFragment::class.java.simpleName)
        assertFalse(events!!.isHidden)

        // A push with alarmType 10 is a call. Its notification carries argument1 6, and after
        // Splash the main screen sets callingData and starts the call screen.
        push(
            "alarmType" to "10", "subAlarmType" to "1", "deviceSn" to "BELL-2",
            "alarmTime" to "1765792800123", "title" to "Door", "body" to "Ring"
        )
        val call = tapNotification(6)
        val main = throughSplash(call)
        assertEquals("BELL-2", ZnAppConstants.callingData?.deviceSn)
        assertEquals(CallIngActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun logUploadRunsThroughWorkManagerAndTheHiltWorkerFactory() {
        logIn("log@example.com")
        // WorkManager as the app configures it, on the calling thread and a test database.
        val config = Configuration.Builder().setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        // This delegate replaces the one CleanState set. Both of its executors run work inline, so
        // enqueued work runs at once on the calling thread. tearDown clears the delegate.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        UploadLogWorker.enqueueNewTask(app, "HomeAddDeviceByIP")
        // The server records the uploaded log text, so the tag passed to enqueueNewTask must show
        // up there.
        assertTrue(waitFor { server.logs.contains("HomeAddDeviceByIP") })
    }

    /** A guest login still under way (as a refusal of an old guest token starts one) leaves a logged-in account alone. */
    @Test
    fun aGuestAnswerAfterAnAccountLoggedInDoesNotReplaceIt() {
        val token = logIn("kept@example.com")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // A guest login is started while an account is logged in.
        app.dataCenter.guest()
        assertTrue(waitFor { server.tokens.containsValue(DeviceUtils.getUniqueDeviceId()) })
        // The guest answer has arrived once the server holds a guest token and dataCenter.stop is
        // true. The stored pair must still be the account's.
        assertTrue(waitFor { app.dataCenter.stop })
        assertEquals("kept@example.com" to token, stored())
    }

    @Test
    fun a401LogsAGuestInAgainAndAnAccountOut() {
        ServerInfoManager.putServerInfo(server.url)
        val model = app.dataCenter.model
        // The guest's token refused: a new guest login (no screen is needed for it).
        val guest = DeviceUtils.getUniqueDeviceId()
        // The guest is stored with a token the server never issued, so the next call is refused.
        store(guest, "expired")
        // The refused call itself fails; runCatching keeps that failure from ending the test, and
        // only the new guest login is checked.
        runCatching { runBlocking { model.uploadLog("x") } }
        assertTrue(waitFor { server.tokens.containsValue(guest) })

        // An account's token refused: the main screen logs the account out.
        store("old@example.com", "expired")
        // An account's logout on a refused token needs the main screen to be running.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        runCatching { runBlocking { model.uploadLog("x") } }
        assertTrue(waitFor { stored() == (null to null) })
    }
}
