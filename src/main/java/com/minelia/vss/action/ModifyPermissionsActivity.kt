/*
 * Shows a screen for editing one share's permissions and share duration, then saves the choices.
 * onCreate loads the current values from ModifyPermissionsVm into the selected state of the icons,
 * using shareUserListInfo when clickType is "1" and batchShareDetailsBean otherwise. The
 * permission choices live only in each icon's isSelected flag, and the duration is kept in the
 * view model's chooseTime. On confirm, the "1" path calls modifyPermission on an IO coroutine and
 * its Int result comes back through modifyPermissionResult. The other path writes the choices into
 * batchShareDetailsBean and returns it to the caller with setResult.
 */
package com.minelia.vss.action

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.manager.PermissionManager
import com.minelia.vss.vm.ModifyPermissionsVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityModifyPermissionBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 修改协作者权限的页面
 */
@AndroidEntryPoint(BaseActivity::class)
class ModifyPermissionsActivity : Hilt_ModifyPermissionsActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before setData and setOnclickListener run, since both read it. Any
     * earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityModifyPermissionBinding
    private val TAG = ModifyPermissionsActivity::class.java.simpleName

    private val modifyPermissionsVm: ModifyPermissionsVm by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityModifyPermissionBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setData()
        setOnclickListener()
        // Handles the result of the "1" path. loadComplete hides the loading shown on confirm.
        // 2000 means success, -1 means the request failed, and any other value is treated as an
        // error code.
        modifyPermissionsVm.modifyPermissionResult.observe(this) {
            loadComplete()
            when (it) {
                2000 -> {
                    val succeed = getString(R.string.modify_success)
                    succeed(succeed)
                    // finish is posted through the title view with a 500 ms delay, not called
                    // directly, so the screen stays open for half a second after the success
                    // message.
                    binding.includeTitle.tvEnd.postDelayed({ finish() }, 500L)
                }

                -1 -> {
                    val failure = getString(R.string.request_failure)
                    fail(failure)
                }

                else -> {
                    // TextUtils.isEmpty treats null and "" alike, so an unknown code falls back to
                    // ZnAppConstants.errorMsg.
                    var errorMessage = ErrorCodeManager.getInstance().getErrorMessage(it)
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = ZnAppConstants.errorMsg
                    }
                    fail(errorMessage)
                }
            }
        }
    }

    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.modify_permissions)
        binding.includeTitle.tvEnd.text = getString(R.string.ok)
        // Single-share authority is passed to getAuthorization as it is. Batch authority is a
        // String and goes through toInt, which throws NumberFormatException on non-numeric text.
        // Both paths throw if authority is null.
        if ("1" == modifyPermissionsVm.clickType) {
            if (modifyPermissionsVm.shareUserListInfo != null) {
                modifyPermissionsVm.chooseTime =
                    modifyPermissionsVm.shareUserListInfo!!.limit_time
                modifyPermissionsVm.permissionList =
                    PermissionManager.getInstance()
                        .getAuthorization(modifyPermissionsVm.shareUserListInfo!!.authority!!)
            }
        } else {
            if (modifyPermissionsVm.batchShareDetailsBean != null) {
                modifyPermissionsVm.chooseTime =
                    modifyPermissionsVm.batchShareDetailsBean!!.time_limit
                modifyPermissionsVm.permissionList =
                    PermissionManager.getInstance()
                        .getAuthorization(modifyPermissionsVm.batchShareDetailsBean!!.authority!!.toInt())
            }
        }
        // Positions in permissionList: 4 is video preview, 2 is recording and playback, 3 is alert
        // messages and 1 is configuration. Index 0 is not read here.
        if (!modifyPermissionsVm.permissionList.isEmpty()) {
            // 视频预览
            binding.ivVideoPreview.isSelected = modifyPermissionsVm.permissionList[4] == 1
            // 录像与回放
            binding.ivRecordingPlayback.isSelected = modifyPermissionsVm.permissionList[2] == 1
            // 报警消息
            binding.ivAlertMsg.isSelected = modifyPermissionsVm.permissionList[3] == 1
            // 配置设置
            binding.ivConfigurationSetting.isSelected = modifyPermissionsVm.permissionList[1] == 1
        }

        // chooseTime is in seconds: 2592000 is 30 days, 604800 is 7 days and 86400 is 1 day. Any
        // other value, including 0 or null, shows permanent, and changeChooseTime then stores 0.
        // For example, a limit of 1209600 (14 days) turns into permanent.
        when (modifyPermissionsVm.chooseTime) {
            2592000L -> changeChooseTime(R.id.iv_share_time_one_month)
            604800L -> changeChooseTime(R.id.iv_share_time_one_week)
            86400L -> changeChooseTime(R.id.iv_share_time_one_day)
            else -> changeChooseTime(R.id.iv_share_time_permanent)
        }
    }

    /**
     * 设置点击事件
     */
    private fun setOnclickListener() {
        // The video preview icon gets no listener, so the user cannot toggle it and it keeps the
        // state setData gave it.
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.includeTitle.tvEnd.setOnClickListener(this)
        binding.ivRecordingPlayback.setOnClickListener(this)
        binding.ivAlertMsg.setOnClickListener(this)
        binding.ivConfigurationSetting.setOnClickListener(this)
        binding.ivShareTimePermanent.setOnClickListener(this)
        binding.ivShareTimeOneMonth.setOnClickListener(this)
        binding.ivShareTimeOneWeek.setOnClickListener(this)
        binding.ivShareTimeOneDay.setOnClickListener(this)
    }

    /**
     * 修改权限
     */
    private fun setPermission() {
        // Without a batch bean there is nothing to return, so only an error is shown. Otherwise a
        // null chooseTime is stored as 0, and the four flags are encoded by setAuthorization and
        // stored as a String.
        if (modifyPermissionsVm.batchShareDetailsBean != null) {
            modifyPermissionsVm.batchShareDetailsBean!!.time_limit =
                modifyPermissionsVm.chooseTime ?: 0L
            modifyPermissionsVm.batchShareDetailsBean!!.authority =
                PermissionManager.getInstance().setAuthorization(
                    binding.ivVideoPreview.isSelected,
                    binding.ivRecordingPlayback.isSelected,
                    binding.ivAlertMsg.isSelected,
                    binding.ivConfigurationSetting.isSelected
                ).toString()
            val intent = Intent()
            // The caller reads the edited bean under "argument1" and the list position under
            // "argument2".
            intent.putExtra("argument1", modifyPermissionsVm.batchShareDetailsBean)
            intent.putExtra("argument2", modifyPermissionsVm.position)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            val error = getString(R.string.data_request_failed)
            fail(error)
        }
    }

    /**
     * Clears all four duration icons first so only one stays selected. An id matching no branch
     * leaves all four cleared and chooseTime unchanged.
     */
    private fun changeChooseTime(id: Int?) {
        binding.ivShareTimePermanent.isSelected = false
        binding.ivShareTimeOneMonth.isSelected = false
        binding.ivShareTimeOneWeek.isSelected = false
        binding.ivShareTimeOneDay.isSelected = false

        when (id) {
            // 永久
            R.id.iv_share_time_permanent -> {
                modifyPermissionsVm.chooseTime = 0
                binding.ivShareTimePermanent.isSelected = true
            }
            // 一个月
            R.id.iv_share_time_one_month -> {
                // Evaluates to 2592000, the same value setData matches for one month. The week and
                // day branches give 604800 and 86400.
                modifyPermissionsVm.chooseTime = 30 * 24 * 3600L
                binding.ivShareTimeOneMonth.isSelected = true
            }
            // 一周
            R.id.iv_share_time_one_week -> {
                modifyPermissionsVm.chooseTime = 7 * 24 * 3600L
                binding.ivShareTimeOneWeek.isSelected = true
            }
            // 一天
            R.id.iv_share_time_one_day -> {
                modifyPermissionsVm.chooseTime = 24 * 3600L
                binding.ivShareTimeOneDay.isSelected = true
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_close -> finish()
            R.id.tv_end -> {
                if ("1" == modifyPermissionsVm.clickType) {
                    // The loading indicator is shown only on this path. The modifyPermissionResult
                    // observer clears it.
                    loading("", true)
                    lifecycleScope.launch(Dispatchers.IO) {
                        modifyPermissionsVm.modifyPermission(
                            binding.ivVideoPreview.isSelected,
                            binding.ivRecordingPlayback.isSelected,
                            binding.ivAlertMsg.isSelected,
                            binding.ivConfigurationSetting.isSelected
                        )
                    }
                } else {
                    // The batch path makes no network call. setPermission only fills in the bean
                    // and finishes, and it runs on the IO dispatcher.
                    lifecycleScope.launch(Dispatchers.IO) {
                        setPermission()
                    }
                }
            }
            // Turning recording and playback off also turns alert messages off.
            R.id.iv_recording_playback -> {
                binding.ivRecordingPlayback.isSelected = !binding.ivRecordingPlayback.isSelected
                if (!binding.ivRecordingPlayback.isSelected) {
                    binding.ivAlertMsg.isSelected = binding.ivRecordingPlayback.isSelected
                }
            }
            R.id.iv_alert_msg -> {
                binding.ivAlertMsg.isSelected = !binding.ivAlertMsg.isSelected
                // Turning alert messages on also turns recording and playback on, so alerts are
                // never enabled without recording through these taps.
                if (binding.ivAlertMsg.isSelected) {
                    binding.ivRecordingPlayback.isSelected = binding.ivAlertMsg.isSelected
                }
            }
            R.id.iv_configuration_setting -> {
                binding.ivConfigurationSetting.isSelected = !binding.ivConfigurationSetting.isSelected
            }

            // 选择时间
            R.id.iv_share_time_permanent,
            R.id.iv_share_time_one_month,
            R.id.iv_share_time_one_week,
            R.id.iv_share_time_one_day -> changeChooseTime(view.id)
        }
    }
}
