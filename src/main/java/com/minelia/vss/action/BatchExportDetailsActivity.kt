/*
 * Shows a QR code built from the view model's export data and the chosen device names, and lets
 * the user save a composed card image to the photo album. When the shared device list arrives,
 * setData joins the names, serializes exportInfoList, appends the password marker if a password is
 * set, encrypts the result, prefixes the title and renders a 500x500 QR bitmap. Tapping save draws
 * a card through CardMakeView into generateImage and writes it on the IO dispatcher. Below Android
 * Q it first asks for WRITE_EXTERNAL_STORAGE, and a refusal leads through a dialog to the app
 * settings screen. The user-info flow fills the avatar and name and sets the user drawn on the
 * card.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.utils.CreateQrCodeUtil
import com.minelia.vss.utils.CryptoUtils
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.GsonUtils
import com.minelia.vss.view.CardMakeView
import com.minelia.vss.vm.BatchExportDetailsVm
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ext.ViewExt
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityBatchExportDetailsBinding

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class BatchExportDetailsActivity : Hilt_BatchExportDetailsActivity(), View.OnClickListener {
    private val TAG: String = BatchExportDetailsActivity::class.java.simpleName

    private val batchExportDetailsVm by viewModels<BatchExportDetailsVm>()

    lateinit var binding: ActivityBatchExportDetailsBinding

    /**
     * QR bitmap set by the shareDeviceList observer, drawn into the card on save and recycled in
     * onDestroy.
     */
    private var qrImage: Bitmap? = null
    /**
     * Comma-joined device names; devices "A" and "B" give "A,B". Shown on screen and passed to the
     * card.
     */
    private var deviceNameList = ""

    /**
     * Card bitmap made on each save click; saveBitmapToAlbum does nothing while it is null.
     */
    private var generateImage: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBatchExportDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        batchExportDetailsVm.chooseList

        setData()
        setOnclickListener()
        observeUserInfoChanged()
    }

    /**
     * The loading indicator starts before the write. The write runs on Dispatchers.IO, and any
     * exception is turned into false so the failure message still appears. The timestamp gives
     * each saved file its own name.
     */
    private fun saveBitmapToAlbum() {
        generateImage?.let { image ->
            lifecycleScope.launch {
                flow { emit(
                    FileUtil.saveToAlbum(
                        image,
                        this@BatchExportDetailsActivity,
                        "export_qrcode_${System.currentTimeMillis()}.jpg",
                        "VestaAdvanced"
                    )
                ) }
                    .flowOn(Dispatchers.IO)
                    .catch { emit(false) }
                    .onStart { loading("", false) }
                    .collect { isSucc ->
                        if (isSucc) {
                            succeed(getString(R.string.save_success))
                        } else {
                            fail(getString(R.string.save_failed))
                        }
                    }
            }
        }
    }

    private fun setData() {

        binding.includeTitle.tvTitle.text = getString(R.string.device_export)
        // Runs on every emission of the list, rebuilding the text and the QR image.
        batchExportDetailsVm.shareDeviceList.observe(this) { deviceNames ->
            for (i in deviceNames.indices) {
                // The last name gets no trailing comma, so three devices X, Y, Z yield "X,Y,Z".
                deviceNameList = if (i == deviceNames.size - 1) {
                    deviceNameList + deviceNames[i].devName
                } else {
                    deviceNameList + deviceNames[i].devName + ","
                }
            }
            binding.tvDeviceNameList.text = deviceNameList

            var zFileRegisterString =
                GsonUtils.beanToString(batchExportDetailsVm.exportInfoList)

            val exportPwd =
                if (!TextUtils.isEmpty(batchExportDetailsVm.exportPwd)) batchExportDetailsVm.exportPwd.toString() else ""
            // The password is only appended when non-empty, giving JSON + DEVICE_EXPORT_PWD_TEXT +
            // password before encryption.
            if (!TextUtils.isEmpty(exportPwd)) {
                zFileRegisterString += ZnAppConstants.DEVICE_EXPORT_PWD_TEXT + exportPwd
            }
            // Only the payload is encrypted; DEVICE_EXPORT_TITLE stays as a plain prefix in front
            // of the ciphertext.
            zFileRegisterString =
                ZnAppConstants.DEVICE_EXPORT_TITLE + CryptoUtils.encrypt(zFileRegisterString)
            qrImage = CreateQrCodeUtil.createQRImage(
                zFileRegisterString,
                500,
                500, null
            )
            binding.ivQrcode.setImageBitmap(qrImage)
        }
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
    }

    /**
     * Launchers are registered as field initializers because the Activity Result API requires
     * registration before the activity reaches STARTED.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // A grant saves at once; a refusal goes to the settings prompt.
                saveBitmapToAlbum()
            } else {
                showSettingForStorage()
            }
        }

    /**
     * On return from the settings screen the permission is requested again whatever the result, so
     * a grant made there goes on to save.
     */
    private val toSettingForStorage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    private fun showSettingForStorage() {
        // The dialog only appears while the permission is still missing.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val componentName = MsgTipDialog::class.java.simpleName
            // An existing dialog is reused by its tag, and the isAdded check keeps it from being
            // shown a second time.
            var fragment = supportFragmentManager.findFragmentByTag(componentName)
            if (fragment == null) {
                fragment = MsgTipDialog.newInstance(getString(R.string.scan_need_storage))
            }
            if (fragment is MsgTipDialog && !fragment.isAdded) {
                fragment.onConfirmed {
                    toSettingForStorage.launch(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", packageName, null))
                    )
                }.show(supportFragmentManager)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }

            // The card is rebuilt on each click from the current user, QR bitmap and device names,
            // so a later user-info update shows in the next save.
            R.id.btn_save -> {
                val cardMakeView = CardMakeView(this@BatchExportDetailsActivity, this, 1)
                cardMakeView.setInfo(batchExportDetailsVm.user, qrImage, deviceNameList, null, null)
                generateImage = cardMakeView.generateImage()

                // From Android Q on, the album write goes ahead without asking for the storage
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveBitmapToAlbum()
                } else {
                    requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both bitmaps are recycled here, so they must not be used after the activity is
        // destroyed.
        qrImage?.recycle()
        generateImage?.recycle()
        requestPermissionLauncher.unregister()
        toSettingForStorage.unregister()
    }

    private fun observeUserInfoChanged() {
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED, stops below it and
            // starts again on return. filterNotNull skips empty states.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                batchExportDetailsVm.userInfo
                    .filterNotNull()
                    .collect { userInfo ->
                        batchExportDetailsVm.user = userInfo
                        binding.ivAvatar.tag = userInfo.picUrl
                        ViewExt.loadCircleImage(
                            binding.ivAvatar,
                            userInfo.picUrl,
                            R.drawable.ic_avatar_default
                        )
                        binding.tvName.text = userInfo.loginName
                    }
            }
        }
    }
}
