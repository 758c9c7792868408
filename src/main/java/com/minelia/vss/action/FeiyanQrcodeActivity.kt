/*
 * Shows a device-sharing QR code and saves a generated share card to the photo album. onCreate
 * inflates the layout, and setData fills in the title, the device logo, name and ID from the view
 * model and renders the QR bitmap. On save, onClick builds the card bitmap into generateImage and
 * then either saves at once or first asks for storage permission. If permission is denied, a
 * dialog opens the app settings, and returning from settings asks again. Both bitmaps are recycled
 * and both launchers unregistered in onDestroy.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.utils.CreateQrCodeUtil
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.view.CardMakeView
import com.minelia.vss.vm.FeiyanQrcodeVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityFeiyanQrcodeBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

@AndroidEntryPoint(BaseActivity::class)
class FeiyanQrcodeActivity : Hilt_FeiyanQrcodeActivity(), View.OnClickListener {

    private lateinit var binding: ActivityFeiyanQrcodeBinding

    private val feiyanQrcodeVm: FeiyanQrcodeVm by viewModels()

    private var qrImage: Bitmap?=null

    /**
     * Registered as a field initializer, so it exists before the activity starts. A grant goes
     * straight to saving, and a denial goes to the settings prompt.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) saveBitmapToAlbum() else showSettingForStorage()
        }

    /**
     * The settings result code is ignored. On return, permission is requested again, which either
     * saves or shows the prompt again.
     */
    private val toSettingForStorage: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            requestPermissionLauncher
                .launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * Set by the save click just before saving. While it is null, saveBitmapToAlbum does nothing.
     */
    private var generateImage: Bitmap? = null

    private val TAG=FeiyanQrcodeActivity::class.java.simpleName
    private fun saveBitmapToAlbum() {
        if (generateImage == null) return
        lifecycleScope.launch {
            // The write runs on the IO dispatcher, and collect runs on the lifecycle scope's main
            // thread. catch turns any exception into false, so the user sees the failure message
            // instead of a crash. The millisecond timestamp gives each save a separate file name.
            flow { emit(
                FileUtil.saveToAlbum(
                    generateImage!!,
                    this@FeiyanQrcodeActivity,
                    "share_qrcode_${System.currentTimeMillis()}.jpg",
                    "VestaAdvanced"
                )
            ) }
                .flowOn(Dispatchers.IO)
                .catch { emit(false) }
                .onStart {
                    // onStart shows the loading state before the save value is emitted.
                    loading("", false)
                }.collect {
                    if (it) {
                        succeed(getString(R.string.save_success))
                    } else {
                        fail(getString(R.string.save_failed))
                    }
                }
        }
    }

    private fun setData() {
        binding.includeTitle.tvTitle.text= getString(R.string.device_share)

        // The IPC logo is the default. A device with a non-empty subDevices list switches it to
        // the SVR logo.
        if(feiyanQrcodeVm.currentDevice!=null){

            binding.ivLogo.setImageResource(R.mipmap.ic_share_device_ipc_logo)

            val feiyanDevice= feiyanQrcodeVm.currentDevice!!

            if(feiyanDevice.subDevices!=null &&feiyanDevice.subDevices!!.isNotEmpty()){
                binding.ivLogo.setImageResource(R.mipmap.ic_share_device_svr_logo)
            }

            // Falls back to the product when the device has no name.
            binding.tvName.text=feiyanQrcodeVm.currentDevice?.name ?: feiyanQrcodeVm.currentDevice?.product
            binding.tvId.text=String.format("ID:%s",feiyanQrcodeVm.currentDevice?.deviceId)
        }

        if(!TextUtils.isEmpty(feiyanQrcodeVm.qrCode)){

            // The QR code is rendered at 500x500 only when qrCode is non-empty. Otherwise qrImage
            // stays null, and the share card is built with a null image.
            qrImage = CreateQrCodeUtil.createQRImage(feiyanQrcodeVm.qrCode, 500, 500, null)

            binding.ivQrcode.setImageBitmap(qrImage)
        }
    }

    private fun setOnclickListener(){
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
    }

    private fun showSettingForStorage() {
        // Only point to the app settings while storage access is still denied
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) return
        // The dialog is looked up by its class-name tag, so an instance already in the fragment
        // manager is reused. The isAdded check keeps it from being shown twice.
        val dialogName = MsgTipDialog::class.java.simpleName
        with(supportFragmentManager) {
            val dialog = findFragmentByTag(dialogName)
                ?: MsgTipDialog.newInstance(getString(R.string.scan_need_storage))
            if (dialog is MsgTipDialog && !dialog.isAdded) {
                dialog.onConfirmed {
                    toSettingForStorage.launch(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                            Uri.fromParts("package", packageName, null)
                        )
                    )
                }.show(this)
            }
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){

            R.id.iv_close->{
                finish()
            }
            R.id.btn_save->{

                // Lays the QR bitmap and the current device into a card view, and its rendered
                // bitmap becomes the image to save.
                CardMakeView(this, this, 3).apply {
                    setInfo(
                        null,
                        qrImage,
                        "",
                        null,
                        this@FeiyanQrcodeActivity.feiyanQrcodeVm.currentDevice
                    )
                }.also {
                    generateImage = it.generateImage()
                }

                // On Q and later, the save runs without a permission request. Earlier versions
                // request WRITE_EXTERNAL_STORAGE, and the launcher callback does the save.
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
        binding=ActivityFeiyanQrcodeBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setData()
        setOnclickListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // generateImage may still be null if save was never pressed, hence the safe calls.
        generateImage?.recycle()
        qrImage?.recycle()
        requestPermissionLauncher.unregister()
        toSettingForStorage.unregister()
    }
}
