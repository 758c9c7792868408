/*
 * Shows one device's export card and lets the user save it as an image in the photo album.
 * onCreate inflates the binding, then setData builds an encrypted QR code from the view model's
 * current device and fills in the labels, then the click listeners are set. Tapping save renders a
 * card bitmap from that QR image. On Android 10 and later the card is saved at once; on older
 * versions write permission is requested first. A denial opens a dialog that leads to the app
 * settings, and coming back from settings asks for the permission again.
 */
package com.minelia.vss.action

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.bean.ExportInfoBean
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.ILoading
import com.minelia.vss.utils.CreateQrCodeUtil
import com.minelia.vss.utils.CryptoUtils
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.GsonUtils
import com.minelia.vss.view.CardMakeView
import com.minelia.vss.vm.SingleExportVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivitySingleExportBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

@AndroidEntryPoint(AppCompatActivity::class)
class SingleExportActivity : Hilt_SingleExportActivity(), ILoading, View.OnClickListener {
    private lateinit var binding: ActivitySingleExportBinding
    private val singleExportVm: SingleExportVm by viewModels()

    private var qrImage: Bitmap? = null
    private var generateImage: Bitmap? = null

    /**
     * Runs the album write on the IO dispatcher inside a flow. Any exception is turned into false,
     * so the collector reports failure instead of crashing. The loading state is shown before the
     * write starts, and the millisecond timestamp gives each saved file its own name.
     */
    private fun saveBitmapToAlbum() {
        if (generateImage == null) return
        lifecycleScope.launch {
            flow { emit(
                FileUtil.saveToAlbum(
                    generateImage!!,
                    this@SingleExportActivity,
                    "export_qrcode_${System.currentTimeMillis()}.jpg",
                    "VestaAdvanced"
                )
            ) }
                .flowOn(Dispatchers.IO)
                .catch { emit(false) }
                .onStart { loading("", false) }
                .collect {
                    if (it) {
                        succeed(getString(R.string.save_success))
                    } else {
                        fail(getString(R.string.save_failed))
                    }
                }
        }
    }

    //获取写入文件权限
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            saveBitmapToAlbum()
        } else {
            showSettingForStorage()
        }
    }

    /**
     * Whatever result the settings screen returns, the permission is requested again, so the grant
     * callback either saves or shows the dialog once more.
     */
    private val toSettingForStorage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    @SuppressLint("SetTextI18n")
    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.device_export)
        // Without a current device only the title is set, so qrImage stays null and the labels
        // stay empty.
        if (singleExportVm.currentDevice == null) return
        binding.ivLogo.setImageResource(R.mipmap.ic_share_device_ipc_logo)
        val exportInfoBean = ExportInfoBean(singleExportVm.currentDevice!!.snNo).apply {
            devName = singleExportVm.currentDevice!!.devName
            userName = singleExportVm.currentDevice!!.userName
            password = singleExportVm.currentDevice!!.password
            chanNo = singleExportVm.currentDevice!!.chanNo
            ip = singleExportVm.currentDevice!!.IP
            port = singleExportVm.currentDevice!!.port
        }
        // Channel names are copied only when present, and such a device also gets the other logo.
        if (!singleExportVm.currentDevice!!.channelNames.isNullOrEmpty()) {
            exportInfoBean.channelNames = singleExportVm.currentDevice!!.channelNames
            binding.ivLogo.setImageResource(R.mipmap.ic_share_device_svr_logo)
        }
        // The list is cleared first so the QR payload holds exactly this one device, even if
        // setData runs again.
        singleExportVm.exportInfoList.clear()
        singleExportVm.exportInfoList.add(exportInfoBean)
        val listStr = GsonUtils.beanToString(singleExportVm.exportInfoList)
        // The payload is the export title constant followed by the encrypted JSON of the one-item
        // list, drawn as a 500 by 500 QR bitmap.
        qrImage = CreateQrCodeUtil.createQRImage(
            ZnAppConstants.DEVICE_EXPORT_TITLE + CryptoUtils.encrypt((listStr)),
            500,
            500,
            null
        )
        binding.ivQrcode.setImageBitmap(qrImage)
        binding.tvName.text = singleExportVm.currentDevice!!.devName
        binding.tvId.text = "ID:%s".format(singleExportVm.currentDevice!!.snNo)
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
    }

    private val TAG = SingleExportActivity::class.java.simpleName

    /**
     * Does nothing if the permission has been granted in the meantime.
     */
    private fun showSettingForStorage() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // An existing dialog is reused when found by its class-name tag, and the isAdded check
            // keeps a second copy from being shown while one is already on screen.
            var fragment =
                supportFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
            if (null == fragment) {
                fragment = MsgTipDialog.newInstance(getString(R.string.scan_need_storage))
            }
            if (fragment is MsgTipDialog && !fragment.isAdded) {
                fragment.onConfirmed {
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    ).setData(Uri.fromParts("package", packageName, null))
                    toSettingForStorage.launch(intent)
                }
                    .show(supportFragmentManager)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }

            R.id.btn_save -> {
                // The card is drawn around the QR image that setData already built. If there is no
                // current device, the method returns before rendering or saving anything.
                val cardMakeView = CardMakeView(this, this, 2)
                val device = singleExportVm.currentDevice ?: return
                cardMakeView.setInfo(null, qrImage, "", device, null)
                generateImage = cardMakeView.generateImage()
                // From Android 10 (Q) the save goes ahead without the write permission. On older
                // versions the permission result decides between saving and showing the settings
                // dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveBitmapToAlbum()
                } else {
                    requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleExportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setData()
        setOnclickListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both bitmaps are recycled to free their memory, so nothing may draw them after this
        // point.
        qrImage?.recycle()
        generateImage?.recycle()
        requestPermissionLauncher?.unregister()
        toSettingForStorage?.unregister()
    }
}
