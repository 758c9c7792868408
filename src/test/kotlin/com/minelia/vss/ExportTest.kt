/*
 * Round-trips a LAN device through export and import. A NetDevice with credentials and two channel
 * names is stored and loaded into the data center. AddExportDeviceActivity is then driven: the
 * first row is selected, next is pressed and the password dialog is cancelled, which must start
 * BatchExportDetailsActivity for that serial. The QR image on that page is decoded with ZXing, and
 * its save button must show the success toast. Finally the device is deleted locally and the
 * decoded text goes to homeVm.getData, which must bring back the row with every field.
 */
package com.minelia.vss

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.minelia.vss.action.AddExportDeviceActivity
import com.minelia.vss.action.BatchExportDetailsActivity
import com.minelia.vss.action.ConfirmToSetExportPwdDialog
import com.minelia.vss.action.HomeFragment
import com.minelia.vss.action.MainActivity
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.di.LocalDataModule
import com.minelia.vss.main.App
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Exporting LAN devices as the user does, and importing the code back through the home page. */
@RunWith(RobolectricTestRunner::class)
class ExportTest {

    @get:Rule
    val clean = CleanState()

    @Test
    fun exportedDevicesComeBackThroughTheHomeImport() = runBlocking {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity is built first so that HomeFragment and its homeVm exist; the same homeVm
        // imports the code at the end.
        val homeVm = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().homeVm
        val dataCenter = App.instance().dataCenter
        val dao = LocalDataModule().provideDb(App.instance()).netDeviceDao()
        dao.insert(NetDevice("SN-EXP1").apply {
            devName = "Hall NVR"; IP = "nvr.test"; port = "37777"; userName = "admin"; password = "pw-1"
            chanNo = 2; channelNames = listOf("Gate", "Yard")
        })
        dataCenter.refreshNetDevs()
        // The export page is opened only after the data center lists the device.
        assertTrue(waitFor(10000) { dataCenter.netDevices.value.orEmpty().any { it.snNo == "SN-EXP1" } })

        // Choose the device, go on, and export without a password.
        val choose = Robolectric.buildActivity(AddExportDeviceActivity::class.java).setup().get()
        val rv = views(choose.window.decorView).filterIsInstance<RecyclerView>().single()
        // Measure and layout bind the rows; without them findViewHolderForAdapterPosition(0) would
        // return null and the !! would fail.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // Clicking iv_item_click in row 0 selects the only stored device.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_item_click)!!.performClick()
        choose.findViewById<View>(R.id.btn_next)!!.performClick()
        assertTrue(waitFor { choose.supportFragmentManager.fragments.any { it is ConfirmToSetExportPwdDialog } })
        val dialog = choose.supportFragmentManager.fragments.filterIsInstance<ConfirmToSetExportPwdDialog>().single()
        // The cancel button is matched by its localized string text, and it must be the only
        // TextView with that text.
        views(dialog.requireView()).filterIsInstance<TextView>()
            .single { it.text == choose.getString(R.string.cancel) }.performClick()
        val next = shadowOf(choose).nextStartedActivity
        assertEquals(BatchExportDetailsActivity::class.java.name, next.component?.className)
        // The started intent must carry the exported serial as argument1.
        assertEquals("SN-EXP1", next.getStringExtra("argument1"))

        // The QR code of the export card, read as a phone camera would.
        val card = Robolectric.buildActivity(BatchExportDetailsActivity::class.java, next).setup().get()
        val qr = card.findViewById<ImageView>(R.id.iv_qrcode)!!
        assertTrue(waitFor(10000) { qr.drawable is BitmapDrawable })
        val bmp = (qr.drawable as BitmapDrawable).bitmap
        // getPixels fills one ARGB int per pixel, row by row, with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // HybridBinarizer turns the luminance into black and white before MultiFormatReader
        // locates and decodes the code; decode throws if it finds none, which fails the test.
        val code = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text

        // A guest saves the card to the album and gets the tip.
        card.findViewById<View>(R.id.btn_save)!!.performClick()
        assertTrue(waitFor(10000) {
            // If no toast has been shown yet, the view list is empty and the wait keeps polling
            // until a TextView with save_success appears.
            ShadowToast.getLatestToast()?.view?.let { views(it) }.orEmpty().filterIsInstance<TextView>()
                .any { it.text == card.getString(R.string.save_success) }
        })

        // Another phone: the device is not there yet, the code adds it with everything it had.
        dao.find().filter { it.snNo == "SN-EXP1" }.forEach { dao.delete(it) }
        dataCenter.refreshNetDevs()
        assertTrue(waitFor(10000) { dataCenter.netDevices.value.orEmpty().none { it.snNo == "SN-EXP1" } })
        homeVm.getData(code)
        // An addResult of 0 is the success value, the same one HomeTest expects for an import.
        assertTrue(waitFor(10000) { homeVm.addResult.value == 0 })
        val back = dao.find().singleOrNull { it.snNo == "SN-EXP1" }
        assertNotNull(back)
        // Name, address, port, user, password and channel count must all survive, compared as
        // strings.
        assertEquals(listOf("Hall NVR", "nvr.test", "37777", "admin", "pw-1", "2"),
            listOf(back!!.devName, back.IP, back.port, back.userName, back.password, back.chanNo.toString()))
        assertEquals(listOf("Gate", "Yard"), back.channelNames)
    }
}
