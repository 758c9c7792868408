/*
 * Robolectric tests of log in, registration and forgotten password, driven through the real
 * screens and checked against the test server's codes, accounts and tokens. Views are found by the
 * text or hint of a string resource, and pages opened by a started intent are built by hand as
 * NavHostActivity. Accounts are made either straight through the data center's model (signUp) or
 * through the register form; a finished login shows in the dataStore as logAccount and logToken.
 * setUp gives the IoTSmart SDK a country; tests that clear it instead meet the country picker.
 */
package com.minelia.vss

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.iot.aep.sdk.IoTCloud
import com.aliyun.iot.aep.sdk.IoTSmart
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.CountryCodeActivity
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.LoginFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer

/** The account jobs through their screens: log in, register, forgot password, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @get:Rule
    val clean = CleanState()

    /**
     * Started with each test instance and stopped in tearDown, so every test gets its own server.
     */
    private val server = BackendServer().start()
    private val app get() = App.instance()

    @Before
    fun setUp() {
        ServerInfoManager.putServerInfo(server.url)
        // A set country keeps login from asking for one; tests clear it with setCountry(null,
        // null) to reach the picker.
        IoTSmart.setCountry(IoTSmart.Country("DE", "Germany"), null)
    }

    @After
    fun tearDown() = server.stop()

    /** The newest view on the screen with this text or hint. */
    private fun Activity.find(res: Int): TextView = getString(res).let { s ->
        shadowOf(Looper.getMainLooper()).idle()
        // Text or hint may match, so an empty EditText is found by its hint; last throws when
        // nothing matches, which the runCatching waits below rely on.
        views(window.decorView).filterIsInstance<TextView>().last { it.text.toString() == s || it.hint?.toString() == s }
    }

    /**
     * Throws if the matched view is not an EditText.
     */
    private fun Activity.type(hint: Int, text: String) = (find(hint) as EditText).setText(text)

    private fun signUp(account: String, password: String) = runBlocking {
        val model = app.dataCenter.model
        // sendCode makes the server record a code for the account, which register then uses, with
        // country "DE".
        assertTrue(model.sendCode(account).isSuccess)
        // getValue throws if the server recorded no code for this account.
        assertTrue(model.register(account, server.codes.getValue(account), password, "DE").isSuccess)
    }

    /** The login page, as the user page opens it for a guest. */
    private fun openLogin(main: MainActivity): Activity {
        main.find(R.string.home_tab_user).performClick()
        // rl_login is tapped on the user tab; the started intent must name LoginFragment in its
        // "android:name" extra.
        main.findViewById<View>(R.id.rl_login)!!.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(LoginFragment::class.java.name, next.getStringExtra("android:name"))
        return Robolectric.buildActivity(NavHostActivity::class.java, next).setup().get()
    }

    private fun logIn(page: Activity, account: String, password: String) {
        page.type(R.string.input_email, account)
        page.type(R.string.input_password, password)
        page.find(R.string.login).performClick()
        // The login is done once the dataStore holds this account and some token.
        assertTrue(waitFor { runBlocking { app.dataStore.data.first().let { it[logAccount] == account && it[logToken] != null } } })
    }

    @Test
    fun loginShowsTheAccountsDevicesOnTheMainScreen() {
        signUp("login@example.com", "secret123")
        server.bindDevice("login@example.com", mapOf("deviceName" to "Hall cam", "id" to "3", "productName" to "Hall"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = openLogin(main)
        logIn(page, "login@example.com", "secret123")
        // The server's tokens map each issued token to its account, so the stored token must be
        // this account's.
        assertEquals("login@example.com", server.tokens[runBlocking { app.dataStore.data.first()[logToken] }])

        // The login page closes for the main screen, whose home page lists the account's devices.
        assertTrue(waitFor { page.isFinishing })
        // The login page closes after starting MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        main.find(R.string.home_tab_home).performClick()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // Waits for some list on the home page with at least one item, then lays it out so its
        // rows are bound and their text can be read.
        assertTrue(waitFor(10000) {
            views(home.requireView()).filterIsInstance<RecyclerView>().any { (it.adapter?.itemCount ?: 0) > 0 }
        })
        val rv = views(home.requireView()).filterIsInstance<RecyclerView>().first { (it.adapter?.itemCount ?: 0) > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // "Hall" is in both the bound device's name and product name.
        assertTrue(views(rv).filterIsInstance<TextView>().any { it.text.contains("Hall") })
    }

    /** The register page's form, filled and sent on to the code page. */
    private fun fillRegisterForm(page: Activity, account: String) {
        page.type(R.string.input_email, account)
        // The new-password field is found by its password-rule hint.
        page.type(R.string.password_rule_hint, "secret123")
        (page.find(R.string.agree_privacy) as CheckBox).isChecked = true
        page.find(R.string.next).performClick()
    }

    /** The code page sent a code to [account]; the user types the one the stand-in sent and confirms. */
    private fun enterCode(page: Activity, account: String) {
        // Waits until the code page's request has made the server record a code.
        assertTrue(waitFor { server.codes[account] != null })
        page.type(R.string.input_code, server.codes.getValue(account))
        page.find(R.string.sure).performClick()
    }

    @Test
    fun registerWithThePickedCountryAndTheSentCodeThenLogIn() {
        // The SDK has no country; France is added to the countries the picker lists.
        IoTSmart.setCountry(null, null)
        IoTCloud.addCountry("FR", "France")
        val page = openLogin(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        page.find(R.string.register_title).performClick()

        // The country picker sets the SDK's country and the register page shows it.
        page.find(R.string.select_country).performClick()
        // The picker is started for a result, so it is taken from the started-for-result queue.
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(CountryCodeActivity::class.java.name, pick.intent.component!!.className)
        val picker = Robolectric.buildActivity(CountryCodeActivity::class.java, pick.intent).setup().get()
        val list = picker.findViewById<ListView>(R.id.country_lvcountry)!!
        assertTrue(waitFor { list.adapter.count > 0 })
        // The row is chosen by its country code, not by position.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as IoTSmart.Country).code == "FR" }
        list.performItemClick(null, row, row.toLong())
        assertTrue(picker.isFinishing)
        // The result carries no data; the page reads the country back from the SDK, which the
        // picker set, and shows "France".
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, null)
        assertEquals("France", page.find(R.string.select_country).text.toString())

        fillRegisterForm(page, "new@example.com")
        enterCode(page, "new@example.com")
        assertTrue(waitFor { server.accounts["new@example.com"] != null })
        // The account gets "FR" from the picker, not the "DE" set in setUp.
        assertEquals("FR", server.accounts.getValue("new@example.com").countryCode)
        // No dialog may still be showing once the register flow is done.
        assertTrue(waitFor { !loadingShown() })

        // Back on the login form, the new account logs in.
        assertTrue(waitFor { runCatching { page.find(R.string.input_password) }.isSuccess })
        logIn(page, "new@example.com", "secret123")
    }

    @Test
    fun forgottenPasswordIsChangedAndTheNewOneLogsIn() {
        signUp("forget@example.com", "secret123")
        val page = openLogin(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        page.type(R.string.input_email, "forget@example.com")
        page.find(R.string.forget_password).performClick()
        // The email typed on the login page is carried over to the reset page.
        assertEquals("forget@example.com", page.find(R.string.input_email).text.toString())
        page.type(R.string.password_rule_hint, "newpass123")
        page.type(R.string.input_password_again, "newpass123")
        page.find(R.string.next).performClick()
        enterCode(page, "forget@example.com")
        // The server must hold the new password once the code is confirmed.
        assertTrue(waitFor { server.accounts.getValue("forget@example.com").password == "newpass123" })

        assertTrue(waitFor { runCatching { page.find(R.string.input_password) }.isSuccess })
        logIn(page, "forget@example.com", "newpass123")
    }

    /**
     * Any dialog still showing counts as the loading dialog.
     */
    private fun loadingShown() = ShadowDialog.getShownDialogs().any { it.isShowing }

    /**
     * Texts in the latest toast's view; an empty list when there is no toast or no view.
     */
    private fun toastTexts() = ShadowToast.getLatestToast()?.view?.let { views(it) }.orEmpty()
        .filterIsInstance<TextView>().map { it.text.toString() }

    /** A wrong code gets the code page's own text for the server's code, and the loading ends. */
    @Test
    fun wrongCodeShowsItsMessageAndEndsTheLoading() {
        val page = openLogin(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        page.find(R.string.register_title).performClick()
        fillRegisterForm(page, "code@example.com")
        assertTrue(waitFor { server.codes["code@example.com"] != null })
        page.type(R.string.input_code, "012345")
        page.find(R.string.sure).performClick()
        // The toast must show the code page's own string, not the server's message.
        assertTrue(waitFor { toastTexts().contains(page.getString(R.string.verification_code_error)) })
        assertTrue(waitFor { !loadingShown() })
        // The failed code made no account.
        assertTrue(server.accounts.isEmpty())
    }

    /** The server's area code is not among the SDK's countries: the picker is asked, and the login goes on after it. */
    @Test
    fun loginWhoseCountryTheSdkLacksGoesOnAfterThePicker() {
        signUp("far@example.com", "secret123")
        IoTSmart.setCountry(null, null)
        // The login page is opened straight from NavHostActivity.intent, without the main screen.
        val host = Robolectric.buildActivity(NavHostActivity::class.java, NavHostActivity.intent(app, LoginFragment::class.java)).setup()
        val page = host.get()
        page.type(R.string.input_email, "far@example.com")
        page.type(R.string.input_password, "secret123")
        page.find(R.string.login).performClick()
        // With no SDK country the login asks the picker for one instead of going on.
        assertTrue(waitFor { shadowOf(page).peekNextStartedActivityForResult() != null })
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(CountryCodeActivity::class.java.name, pick.intent.component!!.className)

        // The picker covers the page, sets a country and returns.
        host.pause().stop()
        IoTSmart.setCountry(IoTSmart.Country("FR", "France"), null)
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, null)
        host.start().resume()
        // After the result the login goes on by itself: the page closes and starts MainActivity.
        assertTrue(waitFor { page.isFinishing })
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
