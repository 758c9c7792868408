package com.minelia.vss

import android.Manifest
import android.widget.TextView
import com.galnenex.vestaadvanced.R
import com.king.camera.scan.SimCamera
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.ToolsActivity
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.utils.CreateQrCodeUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer
import java.util.Base64

/** The tools page's reset: a device's reset code scanned and sent, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    /**
     * Returns an empty list when no toast has been shown or the toast has no view.
     */
    private fun toastTexts() = ShadowToast.getLatestToast()?.view?.let { views(it) }.orEmpty()
        .filterIsInstance<TextView>().map { it.text.toString() }

    /** A device's reset code, as the stand-in reads it. */
    private fun resetCode(account: String) =
        Base64.getEncoder().encodeToString("""{"account":"$account","deviceName":"cam-1"}""".toByteArray())

    /** Opens the scan from the tools page, shows it [code] and comes back to the page. */
    private fun scan(tools: ActivityController<ToolsActivity>, code: String) {
        val page = tools.get()
        views(page.window.decorView).filterIsInstance<TextView>()
            .single { it.text == page.getString(R.string.scan_title) }.performClick()
        val intent = shadowOf(page).nextStartedActivity
        // The tools page is paused and stopped while the scan screen is in front, as a real screen
        // change would do.
        tools.pause().stop()
        val scan = Robolectric.buildActivity(NavHostActivity::class.java, intent).setup()
        // The scanner receives the code as a 500 by 500 QR image.
        SimCamera.show(CreateQrCodeUtil.createQRImage(code, 500, 500, null))
        assertTrue(waitFor { scan.get().isFinishing })
        scan.pause().stop().destroy()
        // The page is resumed only after the scan screen has finished and been destroyed.
        tools.restart().start().resume()
    }

    @Test
    fun aScannedResetCodeIsSentAndAnUnknownAccountGetsItsReason() {
        ServerInfoManager.putServerInfo(server.url)
        runBlocking {
            val model = App.instance().dataCenter.model
            assertTrue(model.sendCode("a@example.com").isSuccess)
            assertTrue(model.register("a@example.com", server.codes.getValue("a@example.com"), "secret123", "DE").isSuccess)
        }
        shadowOf(App.instance()).grantPermissions(Manifest.permission.CAMERA)
        val tools = Robolectric.buildActivity(ToolsActivity::class.java).setup()

        scan(tools, resetCode("a@example.com"))
        assertTrue(waitFor { toastTexts().contains(tools.get().getString(R.string.tools_send_succeed)) })
        // The pair comes from the scanned code: its account and the device name "cam-1".
        assertEquals(listOf("a@example.com" to "cam-1"), server.resetMails)

        scan(tools, resetCode("nobody@example.com"))
        assertTrue(waitFor { toastTexts().contains(tools.get().getString(R.string.user_does_not_exist)) })
        // The size stays 1, so the unknown account's reset is not recorded as a mail.
        assertEquals(1, server.resetMails.size)
    }
}
