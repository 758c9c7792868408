/*
 * Shows a firmware upgrade prompt for a device and starts the upgrade on request. setData fills
 * the title, latest version and description from the view model's firmwareResponse when the screen
 * is created. Tapping the upgrade button calls startFirmwareUpgrade, and its result code comes
 * back through the getFirmwareUpgrade LiveData observed in onCreate. On 200 the screen hands the
 * first firmware's max_version and currentId to FirmwareUpgradeActivity and closes itself. Any
 * other code is turned into a message and passed to fail.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.vm.FirmwareUpgradeTipsVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityFirmwareUpgradeTipsBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class FirmwareUpgradeTipsActivity : Hilt_FirmwareUpgradeTipsActivity(), View.OnClickListener {
    private val TAG = FirmwareUpgradeTipsActivity::class.java.simpleName
    private val firmwareUpgradeTipsVm:FirmwareUpgradeTipsVm by viewModels()
    private lateinit var binding: ActivityFirmwareUpgradeTipsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFirmwareUpgradeTipsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setOnclickListener()

        setData()
        firmwareUpgradeTipsVm.getFirmwareUpgrade.observe(this) {
            // A 200 with a null response or an empty firmwares list does nothing, so the user
            // stays on this screen.
            if (it == 200) {
                if (firmwareUpgradeTipsVm.firmwareResponse != null && !firmwareUpgradeTipsVm.firmwareResponse!!.firmwares.isNullOrEmpty()) {
                    val intent = Intent(this, FirmwareUpgradeActivity::class.java)
                    intent.putExtra("argument1",firmwareUpgradeTipsVm.firmwareResponse!!.firmwares!![0].max_version.toString())
                    intent.putExtra("argument2",firmwareUpgradeTipsVm.currentId)
                    startActivity(intent)
                    // Finishing here means pressing back on the upgrade screen does not return to
                    // this prompt.
                    finish()
                }
            } else {
                // The listed device codes use local strings, for example 7015 gives
                // device_offline; any other code is looked up in ErrorCodeManager.
                val errorMessage =when(it){
                    5004->getString(R.string.device_does_not_exist)
                    7015->getString(R.string.device_offline)
                    80000->getString(R.string.device_abnormal)
                    80002->getString(R.string.update_failed)
                    80003->getString(R.string.update_exception)
                    80004->getString(R.string.device_is_upgrading)
                    else ->{ErrorCodeManager.getInstance().getErrorMessage(it)}
                }
                // TextUtils.isEmpty is true for null or "", so an unknown code with no message
                // falls back to ZnAppConstants.errorMsg.
                fail(if(TextUtils.isEmpty(errorMessage))ZnAppConstants.errorMsg else errorMessage)
            }
        }
    }

    private fun setData() {
        binding.includeTitle.tvTitle.text =getString(R.string.firmware_upgrade)
        // This guard keeps the !! and [0] below from throwing when there is no response or no
        // firmware entry.
        if(firmwareUpgradeTipsVm.firmwareResponse != null&&!firmwareUpgradeTipsVm.firmwareResponse!!.firmwares.isNullOrEmpty()) {
            binding.tvVersionName.text = getString(R.string.last_version)+"  "+firmwareUpgradeTipsVm.firmwareResponse!!.firmwares!![0].max_version
            binding.tvUpgradeDetails.text = firmwareUpgradeTipsVm.firmwareResponse!!.firmwares!![0].desc.toString()
        }

    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.btnUpgrade.setOnClickListener (this)
    }

    /**
     * Only the close icon and upgrade button are registered, so any other id falls through without
     * action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.btn_upgrade -> {

              firmwareUpgradeTipsVm.startFirmwareUpgrade()
            }

        }
    }
}
