package com.minelia.vss

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.DeviceUtils
import com.minelia.vss.main.App
import com.minelia.vss.manager.ServerInfoManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.backend.BackendServer

/**
 * The program's start in its host (README): the launcher intent as a phone sends it, then what
 * the screen shows; the consent is agreed once, as a user would, and each next screen is shown.
 * The app runs against the backend stand-in on a free local port, set in the app's server setting,
 * which holds one device bound to the phone's device id (the guest login's account).
 * Not a test: surefire runs it only when named (-Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner::class)
class StartProgram {

    /** The bound device's product, the name its home row shows. */
    private val product = "Door"

    private fun texts(v: View?, out: MutableList<String>) {
        if (v == null || v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    private fun fragments(f: List<Fragment>): List<String> =
        f.flatMap { listOf(it.javaClass.name) + fragments(it.childFragmentManager.fragments).map { c -> "  $c" } }

    private fun show(activity: Activity) {
        println("== screen: ${activity.javaClass.name}")
        if (activity is FragmentActivity) fragments(activity.supportFragmentManager.fragments).forEach { println("   fragment $it") }
        val out = mutableListOf<String>()
        texts(activity.window.decorView, out)
        if (activity is FragmentActivity) activity.supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>().forEach { texts(it.dialog?.window?.decorView, out) }
        out.forEach { println("   text \"$it\"") }
    }

    @Test
    fun start() {
        val server = BackendServer().start()
        try {
            val phone = DeviceUtils.getUniqueDeviceId()
            server.accounts[phone] = BackendServer.Account("", null, 1)
            server.bindDevice(phone, mapOf("deviceName" to "Front door", "id" to "7", "productName" to product))
            println("== backend stand-in at ${server.url}, one device bound to $phone")
            ServerInfoManager.putServerInfo(server.url)
            run()
        } finally {
            server.stop()
        }
    }

    private fun run() {
        val app = ApplicationProvider.getApplicationContext<App>()
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var current: ActivityController<out Activity> =
            Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup()
        waitFor(1500) { false }
        show(current.get())
        val agree = mutableListOf<TextView>()
        (current.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .forEach { d -> findOk(d.requireView(), agree) }
        agree.firstOrNull()?.let { println("== tap \"${it.text}\""); it.performClick() }
        repeat(3) {
            var next: android.content.Intent? = null
            if (!waitFor(3000) { shadowOf(current.get()).nextStartedActivity?.also { next = it } != null }) return
            current = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup()
            // The main screen lists the bound device once the guest login has loaded it.
            waitFor(10000) { mutableListOf<String>().also { texts(current.get().window.decorView, it) }.contains(product) }
            show(current.get())
        }
    }

    private fun findOk(v: View, out: MutableList<TextView>) {
        if (v is TextView && v.text == v.context.getString(com.galnenex.vestaadvanced.R.string.sure)) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) findOk(v.getChildAt(i), out)
    }
}
