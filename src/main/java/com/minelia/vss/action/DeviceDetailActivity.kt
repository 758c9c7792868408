/*
 * Shows one device's details screen and lets the user rename, configure, upgrade, reboot, unbind
 * or stop sharing it. The device comes from `deviceDescVm.currentDevice`. `onCreate` wires the
 * click listeners and starts the reboot and delete observers before `updateData` fills the header,
 * info text and visible rows. It then observes the firmware LiveData, and `onResume` re-requests
 * firmware info and disables controls while an upgrade for this device is listed in
 * `ZnAppConstants.updatingId`. Clicks pass through `canLink` and `hasAuthority` checks before
 * opening other screens or confirm dialogs. State is shared through `ZnAppConstants`: the live
 * activity reference, the login handle and the upgrading ids.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.local.RenameDao
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.manager.FirmwareUpgradeManager
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.view.CenterImageSpan
import com.minelia.vss.vm.DeviceDescVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityDeviceDetailBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.resources.drawable

/**
 * Hilt generates `Hilt_DeviceDetailActivity` as a subclass of `BaseCloudActivity`, so this class
 * gets both the injected fields and the base activity's helpers.
 */
@AndroidEntryPoint(BaseCloudActivity::class)
class DeviceDetailActivity : Hilt_DeviceDetailActivity(), View.OnClickListener {

    private val TAG = DeviceDetailActivity::class.java.simpleName
    val deviceDescVm by viewModels<DeviceDescVm>()
    /**
     * `apiV1` serves Feiyan devices in `cloud`.
     */
    private val apiV1 = LinkVisualAPI.getInstance()
    private val apiV2 = NetSDKIotApi.getInstance()

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    @Inject
    lateinit var database: AppDatabase
    /**
     * This is lazy so that `database`, which Hilt sets during `onCreate`, is read only on first
     * use.
     */
    val dao: RenameDao by lazy { database.reNameDao() }

    private lateinit var binding: ActivityDeviceDetailBinding
    /**
     * The launcher is registered while the activity is constructed, because activity result
     * launchers must be registered before the activity reaches STARTED. Both alias editors return
     * through `handleStartActivityResult`.
     */
    private val startActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleStartActivityResult(it)
        }
    /**
     * This stays true until `updateData` replaces it from the device type. It gates only the
     * linkage-page row.
     */
    private var canLink = true

    /**
     * Starts the delete-state collection and the cancel-share observer; `setData` calls it once
     * from `onCreate`.
     */
    private fun handleDelete() {

        // `repeatOnLifecycle` restarts `handleDeleteState` each time the activity reaches STARTED
        // and cancels it when the activity stops, so no collection runs while the screen is
        // hidden.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                handleDeleteState(this@DeviceDetailActivity)
            }
        }

        // The result is an int code. 2000 is success, -1 is a request failure, and any other code
        // is looked up as a server error. `loadComplete` runs first in every case, to end the
        // loading state started by the delete dialog.
        deviceDescVm.cancelShareResult.observe(this) {
            loadComplete()
            when (it) {
                2000 -> {
                    succeed(getString(R.string.cancel_share_success))
                    // The finish is delayed by 500 ms so the success message can show before the
                    // screen closes.
                    binding.tvDelete.postDelayed({ finish() }, 500)
                }

                -1 -> fail(getString(R.string.request_failure))
                else -> {
                    // A null or empty message from `ErrorCodeManager` falls back to
                    // `ZnAppConstants.errorMsg`.
                    val str = ErrorCodeManager.getInstance().getErrorMessage(it)
                        .takeIf { !TextUtils.isEmpty(it) } ?: ZnAppConstants.errorMsg
                    fail(str)
                }
            }
        }
    }

    private fun setData() {
        // 处理重启
        handleReboot()
        // 处理删除
        handleDelete()
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        // 修改别名
        binding.ivEdit.setOnClickListener(this)
        // 禁用链接页面
        binding.rlKeyDisableLinkpage.setOnClickListener(this)
        // 告警消息推送
        binding.rlAlarmSubscription.setOnClickListener(this)
        // 翻转画面
        binding.rlScreenFlip.setOnClickListener(this)
        // 重置ptz
        binding.rlPtzReset.setOnClickListener(this)
        // 固件升级
        binding.tvUpgrade.setOnClickListener(this)
        // 重启设备
        binding.tvRestartAtOnce.setOnClickListener(this)
        // 删除设备
        binding.tvDelete.setOnClickListener(this)
    }

    /**
     * The method returns without change if the editor was cancelled, no device is loaded, or the
     * result lacks "argument1". Otherwise the new alias is stored, pushed into the view model and
     * shown in the header.
     */
    private fun handleStartActivityResult(it: ActivityResult) {
        if (it.resultCode != RESULT_OK) return
        val data = it.data
        deviceDescVm.currentDevice
            ?: return
        val newAlias = data?.getStringExtra("argument1") ?: return
        // `saveRename` runs on IO and is not awaited, so the on-screen name updates even before or
        // without a successful save.
        lifecycleScope.launch(Dispatchers.IO) {
            saveRename(newAlias)
        }
        deviceDescVm.updateName(newAlias)
        // Only `PlgDevice` has a model; other devices pass an empty string, which makes
        // `updateName` hide the type line.
        val model =
            if (deviceDescVm.currentDevice is PlgDevice) (deviceDescVm.currentDevice as PlgDevice).model.toString() else ""
        updateName(newAlias, deviceDescVm.currentDevice!!.deviceId, model)
    }

    /**
     * Fills every device-dependent view from `data` and sets `canLink`; called from `onCreate`
     * when a current device exists.
     */
    private fun updateData(data: Equipment) {
        val model = if (data is PlgDevice) data.model.toString() else ""
        // If `name` is null, the product name is shown instead.
        updateName(data.name ?: data.product, data.deviceId, model)
        val imageUrl = data.catalogCover?.replaceFirst(Regex("^http:"), "https:")

        // Gateways get the server placeholder icon and lose the PTZ-reset and flip rows with their
        // divider lines. Other devices get the camera placeholder and have those rows shown again.
        if (data.isGateWay) {
            ViewExt.loadImage(binding.ivLogo, imageUrl, R.drawable.icon_svr)
            binding.rlPtzReset.visibility = View.GONE
            binding.vLine.visibility = View.GONE
            binding.vLine2.visibility = View.GONE
            binding.rlScreenFlip.visibility = View.GONE
        } else {
            ViewExt.loadImage(binding.ivLogo, imageUrl, R.drawable.icon_ipc)
            binding.rlPtzReset.visibility = View.VISIBLE
            binding.vLine.visibility = View.VISIBLE
            binding.vLine2.visibility = View.VISIBLE
            binding.rlScreenFlip.visibility = View.VISIBLE

        }

        val string = if (data.isOwner) {
            getString(R.string.device_delete)
        } else {
            getString(R.string.cancel_share)
        }
        binding.tvDelete.setText(string)

        // Builds the three-line info text: IP or domain, port, and online status. A missing
        // address or port shows as an empty value.
        val sb = SpannableStringBuilder()
        // IP域名
        sb.append(resources.getString(R.string.ip_domain_name))
        sb.append(data.mIPAddress ?: "")
        sb.append("\n")
        //端口
        sb.append(resources.getString(R.string.port))
        sb.append(data.mPort ?: "")
        sb.append("\n")
        //在线状态
        sb.append(resources.getString(R.string.online_status))
        val online = data.isOnline
        val statusText = resources.getString(
            if (online) R.string.online else R.string.offline
        )
        // The three leading spaces leave room for the status icon.
        val str = "   $statusText"
        sb.append(str)
        drawable(if (online) R.drawable.bg_online else R.drawable.bg_offline)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }?.let {
            // 图标放在状态文字前三个空格中的第二个
            val end = sb.length - statusText.length - 1
            sb.setSpan(CenterImageSpan(it), end - 1, end, 1)
        }
        // `SpannedString` makes an immutable copy of the builder, spans included.
        binding.tvInfo.text = SpannedString(sb)


        // For Plg and Net devices the linkage page is allowed only when the SDK reports arming
        // enabled for the login handle. For Feiyan devices canLink is true only when linkageCap is
        // 1.
        if (deviceDescVm.currentDevice is PlgDevice) {
            canLink =
                NetSDKIotApi.getInstance().getArmEnable((deviceDescVm.currentDevice as PlgDevice).loginHandle)
        } else if (deviceDescVm.currentDevice is NetDevice) {
            canLink =
                NetSDKIotApi.getInstance().getArmEnable((deviceDescVm.currentDevice as NetDevice).loginHandle)
        } else {
            canLink = (deviceDescVm.currentDevice as FeiyanDevice).linkageCap == 1
        }

        // The button label here follows the same ownership rule as above; the restart row is shown
        // only to owners.
        binding.tvDelete.setText(if (!data.isOwner) R.string.cancel_share else R.string.device_delete)

        binding.tvRestartAtOnce.visibility =
            if (data.isOwner) View.VISIBLE else View.GONE
    }

    /**
     * Sends a PTZ or cloud control request through the API that matches the device type. With no
     * current device it returns at once, and any other device type is ignored.
     */
    fun cloud(
        iotId: String,
        type: Int,
        step: Int,
        action: Int,
        event: MotionEvent?
    ) {
        val currentDevice = deviceDescVm.currentDevice ?: return
        when (currentDevice) {
            is FeiyanDevice -> {
                // For Feiyan devices, failures inside the coroutine go to `cloudExceptionHandler`
                // instead of crashing the scope.
                lifecycleScope.launch(cloudExceptionHandler(CoroutineExceptionHandler)) {
                    // `cloudRequest` takes step before action, while `cloudNetRequest` and
                    // `cloudPlgRequest` take action before step. Each call matches its own
                    // signature.
                    apiV1.sendRequest2(
                        cloudRequest(
                            this@DeviceDetailActivity,
                            iotId,
                            type,
                            step,
                            action
                        )
                    )
                }
            }

            is NetDevice -> {
                lifecycleScope.launch {
                    // NetSDK requests run on IO; the PLG request below runs on `lifecycleScope`'s
                    // main dispatcher.
                    withContext(Dispatchers.IO) {
                        cloudNetRequest(
                            this@DeviceDetailActivity,
                            currentDevice,
                            type,
                            action,
                            step,
                            event
                        )
                    }
                }
            }

            is PlgDevice -> {
                lifecycleScope.launch {
                    cloudPlgRequest(
                        device = currentDevice,
                        this@DeviceDetailActivity,
                        type,
                        action,
                        step,
                        event
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Non-PLG devices always pass. A PLG device also passes when its list is null, empty or has at
     * most 4 entries. Otherwise the entry at `index` must be 1: with [1,0,1,1,1], index 1 fails
     * and index 3 passes. The callers use 1 for configuration and 3 for alarm-message settings.
     */
    private fun hasAuthority(index: Int): Boolean {
        deviceDescVm.currentDevice as? PlgDevice ?: return true
        val authorityList = deviceDescVm.authorityList
        if (authorityList.isNullOrEmpty() || authorityList.size <= 4) return true
        return authorityList[index] == 1
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> finish()
            R.id.iv_edit -> {
                // Feiyan devices use the alias editor with no extras. Other types get the device
                // type and id, and both editors must return the alias in "argument1".
                if (deviceDescVm.deviceType == "feiyan") {
                    val intent = Intent(this, ModifyDeviceAliasActivity::class.java)
                    startActivityResult.launch(intent)
                } else {
                    val intent = Intent(this, EditDeviceActivity::class.java)
                    intent.putExtra("argument1", deviceDescVm.deviceType)
                    intent.putExtra("argument2", deviceDescVm.currentDevice?.deviceId)
                    startActivityResult.launch(intent)
                }
            }
            // 禁用链接页面
            R.id.rl_key_disable_linkpage -> {
                // Device support is checked before permission, so an unsupported device shows the
                // unsupported message even when the user lacks permission.
                if (!canLink) {
                    tipping(getString(R.string.unsupport_device))
                    return
                }
                if (!hasAuthority(1)) {
                    tipping(getString(R.string.no_configuration_setting_permission))
                    return
                }
                val intent = Intent(this, LinkAgeCapsActivity::class.java).apply {
                    putExtra("argument1", deviceDescVm.currentDevice!!.equipmentId)
                    putExtra("argument2", deviceDescVm.deviceType!!)
                }
                startActivity(intent)
            }
            // 告警消息推送
            R.id.rl_alarm_subscription -> {
                if (!hasAuthority(3)) {
                    tipping(getString(R.string.no_alarm_msg_setting_permission))
                    return
                }
                val intent = Intent(this, AlarmSettingActivity::class.java).apply {
                    putExtra("argument1", deviceDescVm.currentDevice!!.equipmentId)
                    putExtra("argument2", deviceDescVm.deviceType!!)
                }
                startActivity(intent)
            }
            // 翻转画面
            R.id.rl_screen_flip -> {
                if (!hasAuthority(1)) {
                    tipping(getString(R.string.no_configuration_setting_permission))
                    return
                }
                // The login handle is stored in the shared `ZnAppConstants.plgloginheadle` before
                // `ReverseFragment` opens.
                val device = deviceDescVm.currentDevice ?: return
                if (device is FeiyanDevice) {
                } else if (device is NetDevice) {
                    ZnAppConstants.plgloginheadle = device.loginHandle
                } else if (device is PlgDevice) {
                    // The PLG handle is refreshed from `idForLoginHeaders` by matching
                    // `deviceName`. A null handle becomes 0, and if several entries match, the
                    // last one wins.
                    ZnAppConstants.idForLoginHeaders.forEach {
                        if (it.id == device.deviceName) device.loginHandle = it.loginHandle ?: 0L
                    }
                    ZnAppConstants.plgloginheadle = device.loginHandle
                }
                NavHostActivity.start(this@DeviceDetailActivity, ReverseFragment::class.java) {}
            }
            // 重置ptz
            R.id.rl_ptz_reset -> {
                if (!hasAuthority(1)) {
                    tipping(getString(R.string.no_configuration_setting_permission))
                    return
                }
                ((supportFragmentManager.findFragmentByTag(ConfirmDialog::class.java.simpleName) as? ConfirmDialog)
                    ?: ConfirmDialog.newInstance().apply {
                        // The dialog is found by tag and shown only when not yet added, so quick
                        // repeated taps do not stack dialogs.
                        setOnConfirmListener {
                            lifecycleScope.launch(Dispatchers.Main) {
                                deviceDescVm.ptzReset(this@DeviceDetailActivity)
                            }
                        }
                    }).takeIf { !it.isAdded }?.show(supportFragmentManager, ConfirmDialog::class.java.simpleName)
            }
            // 固件升级
            R.id.tv_upgrade -> {
                if (!hasAuthority(1)) {
                    tipping(getString(R.string.no_configuration_setting_permission))
                    return
                }

               // This passes when no upgrade is tracked, meaning an empty `currentId`, or when the
               // tracked upgrade belongs to this device. Any other device's upgrade blocks the
               // click.
               val ss= if(TextUtils.isEmpty(FirmwareUpgradeManager.getInstance().currentId)||FirmwareUpgradeManager.getInstance().currentId == deviceDescVm.currentDevice?.equipmentId) {
                       true
                }else{
                       false
               }

                if (ss) {
                    // If this device's upgrade is already running, the progress screen opens with
                    // the first firmware's `max_version`. Otherwise the progress request is sent,
                    // and its result arrives in the `getFirmwareUpgradeState` observer.
                    if (ZnAppConstants.updatingId.contains(deviceDescVm.currentDevice?.equipmentId)) {
                        val intent = Intent(this, FirmwareUpgradeActivity::class.java)
                        val firmwares =
                            deviceDescVm.firmwareResponse?.firmwares
                        if (!firmwares.isNullOrEmpty()) {
                            intent.putExtra("argument1", firmwares[0].max_version.toString())
                            intent.putExtra(
                                "argument2",
                                deviceDescVm.currentDevice?.equipmentId
                            )
                            startActivity(intent)
                        }
                    } else {
                         val firmwares = deviceDescVm.firmwareResponse?.firmwares
                        if (!firmwares.isNullOrEmpty()){
                            deviceDescVm.getFirmwareDownloadingProgress(firmwares[0].max_version)
                        }
                    }
                } else {
                    fail(getString(R.string.firmware_upgrade_click_failed))
                }
            }
            // 重启设备
            R.id.tv_restart_at_once -> {
                if (!hasAuthority(1)) {
                    tipping(getString(R.string.no_configuration_setting_permission))
                    return
                }
                (supportFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                    ?: MsgTipDialog.newInstance(getString(R.string.reboot_tip)).onConfirmed {
                        // The loading message stays until the reboot state collected in
                        // `handleReboot` reports a result.
                        loading(getString(R.string.rebooting), false)
                        deviceDescVm.reboot()
                    }).let {
                    if (it is MsgTipDialog) {
                        it.show(supportFragmentManager)
                    }
                }
            }
            // 删除设备
            R.id.tv_delete -> {
                var type =
                    1 //1 解绑，2 取消分享
                val device = deviceDescVm.currentDevice
                // PLG devices with `device_source` 3 are treated as shared, so confirming cancels
                // the share. Every other device is unbound.
                if (device != null && device is PlgDevice && device.device_source == 3) {
                    type = 2
                }
                (supportFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                    ?: MsgTipDialog.newInstance(getString(R.string.unbinding_tip)).onConfirmed {
                        loading(null, true)
                        if (type == 1) {
                            deviceDescVm.unbound()
                        } else {
                            deviceDescVm.cancelShare()
                        }
                    }).let {
                    if (it is MsgTipDialog) {
                        it.show(supportFragmentManager)
                    }
                }
            }
            else -> {}
        }
    }


    /**
     * Binding must be inflated before listeners are set and `updateData` runs. `setData` starts
     * the reboot and delete observers before the device views are filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Publishes this instance globally until `onDestroy` clears it.
        ZnAppConstants.deviceDetailActivity = this@DeviceDetailActivity
        ZnAppConstants.changeName = false
        setOnclickListener()
        binding.includeTitle.tvTitle.setText(getString(R.string.device_details))
        setData()

        deviceDescVm.currentDevice?.apply {
            updateData(this)
            // The upgrade row is shown only for PLG devices whose `device_source` is not 3. The
            // device's authority list is copied into the view model for `hasAuthority`.
            if (this is PlgDevice) {
                binding.rlUpgrade.visibility = View.VISIBLE
                // device_source 为 3 时不显示固件升级
                if (device_source != null && device_source == 3) {
                    binding.rlUpgrade.visibility = View.GONE
                }

                if (!authority.isNullOrEmpty()) {
                    deviceDescVm.authorityList = authority!!
                }
            }
        }

        // A response is stored in `firmwareResponse` only when it lists firmwares. The upgrade
        // button shows only in that case, so the click handler can read `firmwares[0]`.
        deviceDescVm.getFirmwareUpgrade.observe(this@DeviceDetailActivity) {
            if (it != null) {
                if (it.currentVersion != null) {
                    binding.tvFirmwareVersionName.text = it.currentVersion.toString()
                }
                val firmwares = it.firmwares
                if (!firmwares.isNullOrEmpty()) {
                    deviceDescVm.firmwareResponse = it
                    binding.tvUpgrade.visibility = View.VISIBLE
                } else {
                    binding.tvUpgrade.visibility = View.GONE
                }
            }
        }

        // Handles the progress-request result. 200 opens the upgrade tips with the full response.
        // 201 opens the progress screen only if this device is listed as upgrading; otherwise it
        // reports that the device is upgrading. Other codes map to messages.
        deviceDescVm.getFirmwareUpgradeState.observe(this@DeviceDetailActivity) { it ->
            val firmwares = deviceDescVm.firmwareResponse?.firmwares
            when (it) {
                200 -> {
                    if (!firmwares.isNullOrEmpty()) {
                        val intent = Intent(this, FirmwareUpgradeTipsActivity::class.java)
                        intent.putExtra("argument1", deviceDescVm.firmwareResponse)
                        intent.putExtra("argument2", deviceDescVm.currentDevice?.equipmentId)
                        startActivity(intent)
                    }
                }
                201 -> {
                    if (!firmwares.isNullOrEmpty()) {
                    if (ZnAppConstants.updatingId.contains(deviceDescVm.currentDevice?.equipmentId)) {
                        val intent = Intent(this, FirmwareUpgradeActivity::class.java)
                        if (!firmwares.isNullOrEmpty()) {
                            intent.putExtra("argument1", firmwares[0].max_version.toString())
                            intent.putExtra(
                                "argument2",
                                deviceDescVm.currentDevice?.equipmentId
                            )
                            startActivity(intent)
                        }
                    } else {
                        fail(getString(R.string.device_is_upgrading))
                    }
                    }else{
                        // A 201 with no stored firmware list is reported as an update exception.
                        fail(getString(R.string.update_exception))
                    }
                }
                else -> {
                    var str = when (it) {
                        5004 -> getString(R.string.device_does_not_exist)
                        7015 -> getString(R.string.device_offline)
                        80000 -> {
                            getString(R.string.device_abnormal)
                        }

                        80001 -> {
                            getString(R.string.failed_to_get_progress)
                        }

                        80002 -> getString(R.string.abnormal_progress_acquisition)
                        else -> ErrorCodeManager.getInstance().getErrorMessage(it)
                            ?: ZnAppConstants.errorMsg
                    }
                    // An empty message from any branch falls back to `ZnAppConstants.errorMsg`.
                    fail(str.takeIf { !TextUtils.isEmpty(it) } ?: ZnAppConstants.errorMsg)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Readers of `deviceDetailActivity` see null once the screen is gone.
        ZnAppConstants.deviceDetailActivity = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from the upgrade screen re-enables the controls
        // once this device's id leaves `updatingId`.
        val isContainsUpdating = ZnAppConstants.updatingId.contains(deviceDescVm.currentDevice?.equipmentId)
        listOf(
            binding.ivEdit, binding.rlKeyDisableLinkpage, binding.rlAlarmSubscription,
            binding.rlScreenFlip, binding.rlPtzReset, binding.tvRestartAtOnce, binding.tvDelete
        ).forEach { it.isEnabled = !isContainsUpdating }
        if (deviceDescVm.currentDevice is PlgDevice) {
            if ((deviceDescVm.currentDevice as PlgDevice).device_source == 3) {
                binding.rlUpgrade.visibility = View.GONE
            }else {
                // Firmware info is refreshed on each resume and feeds the `getFirmwareUpgrade`
                // observer. Shared PLG devices keep the upgrade row hidden.
                deviceDescVm.getFirmwareUpgrade()
            }
        }
    }

    /**
     * Writes the name, the "device ID" line and the optional type line. It is called from
     * `updateData` and after a rename.
     */
    fun updateName(text: String?, id: String, model: String) {
        // The string template turns a null `text` into the literal "null".
        binding.tvName.text = "$text"
        val sb = SpannableStringBuilder()
        sb.append(getString(R.string.device_ID))
        sb.append(id)
        binding.tvDeviceId.text = SpannedString(sb)

        // An empty model hides the type line; a non-empty one shows it with its label.
        if (!TextUtils.isEmpty(model)) {
            binding.tvDeviceType.visibility = View.VISIBLE
            val sb = SpannableStringBuilder()
            sb.append(resources.getString(R.string.device_type))
            sb.append(model)
            binding.tvDeviceType.text = SpannedString(sb)
        } else {
            binding.tvDeviceType.visibility = View.GONE
        }
    }

    /**
     * 处理重启
     */
    private fun handleReboot() {
        // This is the same STARTED-bound pattern as `handleDelete`, and it collects the reboot
        // state that ends the loading shown by the reboot dialog.
        lifecycleScope.launch {
            //页面生命周期处于STARTED状态时此lambda将被执行
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                handleRebootState(this@DeviceDetailActivity)
            }
        }
    }

    fun showToast(messageid: Int) {
        // The message is launched on the main dispatcher, so callers on other threads can use this
        // method.
        lifecycleScope.launch(Dispatchers.Main) { tipping(getString(messageid)) }
    }

}
