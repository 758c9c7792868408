/*
 * Shows the download-then-install progress of a device firmware upgrade and moves to a success
 * screen when it finishes. onCreate first sets up the title and close button, and starts the
 * FirmwareUpgradeManager singleton only if it has no current version. It then adds the view
 * model's device id to the shared ZnAppConstants.updatingId list and observes two progress values
 * from the manager. In both, a value below 100 means in progress, 100 means done and 999 means
 * failure; the install value 500 means timeout. setUi switches the three-step indicator, and
 * counter fields make the one-time actions run once per activity instance.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.manager.FirmwareUpgradeManager
import com.minelia.vss.vm.FirmwareUpgradeVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityFirmwareUpgradeBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * 固件升级：下载固件并升级设备
 */
@AndroidEntryPoint(BaseActivity::class)
class FirmwareUpgradeActivity : Hilt_FirmwareUpgradeActivity(), View.OnClickListener {
    private val TAG = FirmwareUpgradeActivity::class.java.simpleName
    private lateinit var binding: ActivityFirmwareUpgradeBinding
    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes; it supplies
     * currentId and currentVersion.
     */
    private val firmwareUpgradeVm: FirmwareUpgradeVm by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFirmwareUpgradeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setOnclickListener()
        setData()
        // 添加当前正在更新的设备id
        if (!ZnAppConstants.updatingId.contains(firmwareUpgradeVm.currentId)) {
            // The contains check keeps this screen from adding the same id twice, for example when
            // it is recreated.
            ZnAppConstants.updatingId.add(firmwareUpgradeVm.currentId)
        }
        // 下载升级包进度
        val firmwareUpgradeDownloadProgress =
            FirmwareUpgradeManager.getInstance().getFirmwareUpgradeDownloadProgress
        // Any value above 100 other than 999 matches no branch and is ignored.
        firmwareUpgradeDownloadProgress.observe(this) {
            if (it < 100) {
                // 正在下载
                if (setUiCount < 1) {
                    setUiCount += 1
                    setUi(1)
                }
                binding.psDownload.init(it, 0, "", "")
            } else if (it == 100) {
                // 下载完毕
                setUi(3)
                binding.psDownload.init(0, 0, "", "")
            } else if (it == 999) {
                // 下载失败
                binding.llTipsContainer.visibility = View.GONE
                binding.tvTips.setTextColor(resources.getColor(R.color.color_F13D3C))
                binding.tvTips.text = getString(R.string.update_failed_tips)
                fail(getString(R.string.update_failed_tips))
            }
        }
        // 升级包升级设备进度
        val firmwareUpgradeProgress =
            FirmwareUpgradeManager.getInstance().getFirmwareUpgradeProgress
        firmwareUpgradeProgress.observe(this) {
            // This runs on the first install value of any kind. If that value is 999, setUi(3)
            // runs first and the failure branch below then overwrites its tips and hides the
            // container.
            if (setUiCount3 < 1) {
                setUiCount3 += 1
                setUi(3)
            }
            // Values other than those below 100, 500, 100 and 999 change nothing beyond the
            // first-call step switch.
            if (it < 100) {
                // 正在升级
                binding.psDownload.init(it, 0, "", "")
            } else if (it == 500) {
                // 超时
                binding.llTipsContainer.visibility = View.GONE
                binding.tvTips.setTextColor(resources.getColor(R.color.color_F13D3C))
                binding.tvTips.text = getString(R.string.update_timeout_tips)
                fail(getString(R.string.update_timeout_tips))
            } else if (it == 100) {
                // 升级完毕
                if (finishCount < 1) {
                    // 防止重复回调
                    finishCount++
                    setUi(2)
                    binding.psDownload.init(100, 0, "", "")
                    val intent = Intent(this, FirmwareUpgradeSuccessActivity::class.java)
                    // The success screen receives the device id under the key "argument2".
                    intent.putExtra("argument2", firmwareUpgradeVm.currentId)
                    startActivity(intent)
                    finish()
                }
            } else if (it == 999) {
                // 升级失败
                binding.llTipsContainer.visibility = View.GONE
                binding.tvTips.setTextColor(resources.getColor(R.color.color_F13D3C))
                binding.tvTips.text = getString(R.string.update_failed_tips)
                fail(getString(R.string.update_failed_tips))
            }
        }
    }
    /**
     * These counters start at 0 for each activity instance, so a recreated screen runs its
     * one-time steps again.
     */
    private var finishCount = 0
    private var setUiCount = 0
    private var setUiCount3 = 0
    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.firmware_upgrade)
        // When the manager already has a version, reopening this screen does not call init again,
        // and the observers simply pick up the manager's progress.
        if (TextUtils.isEmpty(FirmwareUpgradeManager.getInstance().currentVersion)) {
            FirmwareUpgradeManager.getInstance().init(firmwareUpgradeVm.currentVersion, firmwareUpgradeVm.currentId)
        }
    }

    // 1：下载中，3：升级中，2：升级完成
    private fun setUi(code: Int) {
        // Codes other than 1, 2 and 3 do nothing. Code 2 hides the tips container and leaves
        // tvTipsText as it was.
        when (code) {
            1 -> {
                binding.ivStepFirst.setImageResource(R.mipmap.ic_step_next)
                binding.ivStepSecond.setImageResource(R.mipmap.ic_step_incomplete)
                binding.ivStepThird.setImageResource(R.mipmap.ic_step_incomplete)
                binding.ivLineFirst1.setBackgroundResource(R.color.black)
                binding.ivLineFirst2.setBackgroundResource(R.color.black)
                binding.ivLineSecond1.setBackgroundResource(R.color.black)
                binding.ivLineSecond2.setBackgroundResource(R.color.black)
                binding.tvTips.setTextColor(resources.getColor(R.color.blue))
                binding.tvTips.text = getString(R.string.firmware_upgrade_download_tips)
                binding.llTipsContainer.visibility = View.VISIBLE
                binding.tvTipsText.text = getString(R.string.firmware_upgrade_tips)
            }

            3 -> {
                binding.ivStepFirst.setImageResource(R.mipmap.ic_step_complete)
                binding.ivStepSecond.setImageResource(R.mipmap.ic_step_next)
                binding.ivStepThird.setImageResource(R.mipmap.ic_step_incomplete)
                binding.ivLineFirst1.setBackgroundResource(R.color.blue_40)
                binding.ivLineFirst2.setBackgroundResource(R.color.blue_40)
                binding.ivLineSecond1.setBackgroundResource(R.color.black)
                binding.ivLineSecond2.setBackgroundResource(R.color.black)
                binding.tvTips.setTextColor(resources.getColor(R.color.color_F13D3C))
                binding.tvTips.text = getString(R.string.firmware_upgrade_upgrade_tips)
                binding.llTipsContainer.visibility = View.VISIBLE
                binding.tvTipsText.text = getString(R.string.firmware_upgrade_tips2)
            }

            2 -> {
                binding.ivStepFirst.setImageResource(R.mipmap.ic_step_complete)
                binding.ivStepSecond.setImageResource(R.mipmap.ic_step_complete)
                binding.ivStepThird.setImageResource(R.mipmap.ic_step_complete)
                binding.ivLineFirst1.setBackgroundResource(R.color.blue_40)
                binding.ivLineFirst2.setBackgroundResource(R.color.blue_40)
                binding.ivLineSecond1.setBackgroundResource(R.color.blue_40)
                binding.ivLineSecond2.setBackgroundResource(R.color.blue_40)
                binding.tvTips.setTextColor(resources.getColor(R.color.blue))
                binding.tvTips.text = getString(R.string.update_successd)
                binding.llTipsContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Closing only finishes this activity. Nothing here calls FirmwareUpgradeManager or removes
     * the id from updatingId.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
        }
    }

    /**
     * Only the title bar's close icon is wired to onClick. This runs before the observers are
     * registered.
     */
    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
    }
}
