/*
 * Inflates its layout through view binding, sets the shared title bar's text to the
 * firmware-upgrade string and lets the close icon finish the activity. The extras are not read
 * here.
 */
package com.minelia.vss.action

import android.os.Bundle
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityFirmwareUpgradeSuccessBinding
import com.minelia.vss.main.BaseActivity

/** Shown once a device's firmware upgrade has finished (its id comes as "argument2"). */
class FirmwareUpgradeSuccessActivity : BaseActivity() {

    private lateinit var binding: ActivityFirmwareUpgradeSuccessBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFirmwareUpgradeSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.includeTitle.tvTitle.text = getString(R.string.firmware_upgrade)
        binding.includeTitle.ivClose.setOnClickListener { finish() }
    }
}
