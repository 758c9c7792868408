/*
 * Robolectric tests of About's two log-sharing rows and the settings page's information row, run
 * against a local BackendServer. share points the app at the server and starts the main screen so
 * that logs get written. It then opens About in NavHostActivity and keeps tapping one row until a
 * chooser shares a file that passes the caller's check. The CleanState rule resets per-process
 * state before each test, and tearDown stops the server.
 */
package com.minelia.vss

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.AboutFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.SetFragment
import com.minelia.vss.action.WebFragment
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.view.LineItemView
import java.io.File
import java.net.URL
import java.util.zip.ZipInputStream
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

/** About's two log rows and the backend's web pages from the settings page. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which tearDown
     * stops.
     */
    private val server = BackendServer().start()
    private val app get() = App.instance()

    @get:Rule
    val clean = CleanState()

    @After
    fun tearDown() = server.stop()

    /**
     * The home page runs (its tunnel start logs), then About's row [row] is tapped until the file
     * its share intent names is [done].
     */
    private fun share(row: Int, done: (ByteArray) -> Boolean): Boolean {
        ServerInfoManager.putServerInfo(server.url)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val about = Robolectric.buildActivity(
            NavHostActivity::class.java, NavHostActivity.intent(app, AboutFragment::class.java)
        ).setup().get()
        val text = about.getString(row)
        // The row is found by its title text; single fails if no LineItemView carries that text,
        // or if more than one does.
        val item = views(about.window.decorView).filterIsInstance<LineItemView>()
            .single { v -> views(v).any { it is TextView && it.text == text } }
        // The shared file may not be written at the first tap, so each round taps again and checks
        // the next started activity, until the check holds or the 10000 limit passes.
        return waitFor(10000) {
            item.performClick()
            // With no activity started yet, this round counts as false and the loop retries.
            val chooser = shadowOf(about).nextStartedActivity ?: return@waitFor false
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("com.galnenex.vestaadvanced.fileProvider", uri.authority)
            // The provider's external_files root (opening it needs java.io opened to Robolectric on Java 17).
            val file = File(app.getExternalFilesDir(null), uri.path!!.removePrefix("/external_files/"))
            // A file that does not exist yet just fails this round; done sees only a file that is
            // present.
            file.exists() && done(file.readBytes())
        }
    }

    @Test
    fun logSharesTheAppsLogLines() {
        // Each CSV line is a number, a level of D or E, and a quoted message. At least one line
        // must mention p2p, for example 12,D,"p2p ready".
        assertTrue(share(R.string.log) { csv ->
            csv.decodeToString().lines().any { it.matches(Regex("\\d+,[DE],\".*p2p.*\"")) }
        })
    }

    @Test
    fun p2pLogSharesTheTunnelSdksLog() {
        // Entry names are read until nextEntry returns null. The zip must contain the named .log
        // entry and must not contain the nested mnLog.zip.
        assertTrue(share(R.string.log_pp) { zip ->
            ZipInputStream(zip.inputStream()).use { generateSequence { it.nextEntry?.name }.toList() }
                .let { it.contains("MNSDKLog/WelmeTix.log") && "MNSDKLog/mnLog.zip" !in it }
        })
    }

    @Test
    fun settingsInformationRowOpensTheBackendsPage() {
        ServerInfoManager.putServerInfo(server.url)
        val set = Robolectric.buildActivity(
            NavHostActivity::class.java, NavHostActivity.intent(app, SetFragment::class.java)
        ).setup().get()
        set.findViewById<View>(R.id.rl_set_collect_info)!!.performClick()
        val web = Robolectric.buildActivity(NavHostActivity::class.java, shadowOf(set).nextStartedActivity).setup().get()
        val page = web.supportFragmentManager.fragments.filterIsInstance<WebFragment>().single()
        // The page is checked by the URL the WebView last loaded. The test then fetches that URL
        // itself to check the page content.
        val url = shadowOf(page.requireView() as WebView).lastLoadedUrl
        assertTrue(url, url.startsWith("${server.url}/page/collected"))
        assertTrue(URL(url).readText().contains("<h1>collected</h1>"))
    }
}
