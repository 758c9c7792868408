package com.minelia.vss

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import com.minelia.vss.action.BindSwitchActivity
import com.minelia.vss.action.EditSwitchNameDialog
import com.minelia.vss.action.SwitchActivity
import com.minelia.vss.action.SwitchDetailsActivity
import com.minelia.vss.manager.ServerInfoManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.BackendServer

/** The switch list and a switch's PoE settings, against the switch gateway of the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SwitchTest {

    @get:Rule
    val clean = CleanState()

    private val server = BackendServer().start()

    @After
    fun tearDown() = server.stop()

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun laidOut(rv: RecyclerView) = rv.apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    /** Binds the switch [sn] on the bind screen, as a user enters it. */
    private fun bind(sn: String, name: String) {
        val bind = Robolectric.buildActivity(BindSwitchActivity::class.java).setup().get()
        bind.findViewById<EditText>(R.id.et_sn)!!.setText(sn)
        bind.findViewById<EditText>(R.id.et_name)!!.setText(name)
        bind.findViewById<View>(R.id.tv_confirm)!!.performClick()
        assertTrue(waitFor { bind.isFinishing })
    }

    @Test
    fun boundSwitchIsListedRenamedAndItsPoeSwitchedOff() {
        ServerInfoManager.putServerInfo(server.url)
        val sn = "SW20A0000123"
        val sw = BackendServer.SimSwitch("SW20", "AA:BB:CC:00:11:22", 10, 8).apply { link[0] = 1; watts[0] = 6.5 }
        server.switches[sn] = sw

        bind(sn, "Garage")

        // The list shows it with what the switch reports; the serial is masked after its model.
        val list = Robolectric.buildActivity(SwitchActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_device_list)!!
        assertTrue(waitFor(10000) { texts(laidOut(rv)).contains("MAC: AA:BB:CC:00:11:22") })
        assertTrue(texts(rv).toString(), texts(rv).containsAll(listOf("Garage", "SW20**000123")))

        // Renamed through the row's edit dialog.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_edit_name)!!.performClick()
        assertTrue(waitFor { list.supportFragmentManager.fragments.any { it is EditSwitchNameDialog && it.view != null } })
        val dialog = list.supportFragmentManager.fragments.filterIsInstance<EditSwitchNameDialog>().single()
        assertEquals("Garage", dialog.requireView().findViewById<EditText>(R.id.et_name)!!.text.toString())
        dialog.requireView().findViewById<EditText>(R.id.et_name)!!.setText("Workshop")
        dialog.requireView().findViewById<View>(R.id.lr_confirm)!!.performClick()
        assertTrue(waitFor { texts(laidOut(rv)).contains("Workshop") })

        // The row opens the details; port 1's PoE is switched off on the PoE page (its rows run
        // from the last PoE port to the first).
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detailsScreen = Robolectric.buildActivity(SwitchDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val details = detailsScreen.get()
        details.findViewById<View>(R.id.tv_poe_settings)!!.performClick()
        lateinit var poeList: RecyclerView
        assertTrue(waitFor { details.findViewById<RecyclerView>(R.id.rv_poe_list)?.also { poeList = laidOut(it) }?.adapter?.itemCount == 8 })
        val port1 = poeList.findViewHolderForAdapterPosition(7)!!.itemView.findViewById<SwitchCompat>(R.id.sc_poe)!!
        assertTrue(port1.isChecked)
        port1.performClick()
        assertTrue(waitFor { sw.poec[0] == 0 })
        assertEquals(listOf(0, 1, 1, 1, 1, 1, 1, 1), sw.poec)
        fun poeShown(row: Int) = laidOut(poeList).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<SwitchCompat>(R.id.sc_poe)!!.isChecked
        assertTrue(waitFor { !poeShown(7) })
        assertTrue(poeShown(6))

        // Port 1's far mode on: the switch holds it as 2 and the row shows it on.
        fun far(row: Int) = laidOut(poeList).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<SwitchCompat>(R.id.sc_far)!!
        far(7).performClick()
        assertTrue(waitFor { sw.phyc[0] == 2 && far(7).isChecked })
        // A change the switch can't take (it went off line) ends the loading and leaves the row as it was.
        sw.online = false
        far(7).performClick()
        assertTrue(waitFor { ShadowDialog.getShownDialogs().none { it.isShowing } })
        assertTrue(far(7).isChecked)

        // Turning the phone makes the screen again, with its pages.
        detailsScreen.recreate()
        assertEquals("Workshop", detailsScreen.get().findViewById<TextView>(R.id.tv_device_name)!!.text.toString())
    }

    @Test
    fun eachSavedSwitchIsListedOnceAnOfflineOneShownOffline() {
        ServerInfoManager.putServerInfo(server.url)
        server.switches["SW20A0000123"] = BackendServer.SimSwitch("SW20", "AA:BB:CC:00:11:22", 10, 8)
        server.switches["SW20A0000456"] = BackendServer.SimSwitch("SW20", "AA:BB:CC:00:11:33", 10, 8).apply { online = false }
        bind("SW20A0000123", "Garage")
        bind("SW20A0000456", "Attic")

        val list = Robolectric.buildActivity(SwitchActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_device_list)!!
        fun rows() = laidOut(rv).let { (0 until it.childCount).map { i -> texts(it.getChildAt(i)) } }
        assertTrue(waitFor(10000) {
            rows().flatten().let { t -> t.count { it == "Garage" } == 1 && t.count { it == "Attic" } == 1 && "MAC: AA:BB:CC:00:11:22" in t }
        })
        // The offline one reports no MAC, and its row opens no details.
        val attic = rows().indexOfFirst { "Attic" in it }
        assertTrue(rows()[attic].none { it.startsWith("MAC") })
        rv.getChildAt(attic).performClick()
        assertEquals(null, shadowOf(list).nextStartedActivity)

        // With the gateway out of reach, both are still listed, offline, and the loading ends.
        server.stop()
        val again = Robolectric.buildActivity(SwitchActivity::class.java).setup().get()
        val rows = again.findViewById<RecyclerView>(R.id.rv_device_list)!!
        assertTrue(waitFor(10000) { texts(laidOut(rows)).containsAll(listOf("Garage", "Attic")) })
        assertTrue(texts(rows).none { it.startsWith("MAC") })
        assertTrue(waitFor { ShadowDialog.getShownDialogs().none { it.isShowing } })
    }
}
