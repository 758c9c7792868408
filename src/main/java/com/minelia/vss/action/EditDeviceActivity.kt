/*
 * Lets the user view and edit one saved device. It finds the device in the injected
 * EquipmentCenter lists using the view model's type and id, fills the form, and saves a changed
 * name or password. A changed name goes back to the caller as an activity result under
 * "argument1". A changed password is checked directly through EquipmentCenter for a NetDevice, or
 * through EditDeviceVm for other devices, whose checkResult LiveData is observed in onCreate.
 * currentPwd is the baseline that decides whether Save counts as a password change.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.utils.AesUtils
import com.minelia.vss.utils.GsonUtils
import com.minelia.vss.vm.EditDeviceVm
import com.minelia.vss.vm.EquipmentCenter
import com.galnenex.vestaadvanced.databinding.ActivityEditDeviceBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class EditDeviceActivity : Hilt_EditDeviceActivity(), View.OnClickListener {
    private val TAG = EditDeviceActivity::class.java.simpleName
    private val editDeviceVm: EditDeviceVm by viewModels()
    /**
     * Holds the password as loaded, or as last returned by ModifyDevicePwdActivity; Save compares
     * the field against it.
     */
    private var currentPwd = ""
    private lateinit var binding: ActivityEditDeviceBinding

    @Inject
    lateinit var dataCenter: EquipmentCenter

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The lookup runs only when both type and id are set; otherwise currentDevice stays as the
        // view model holds it, and setData may fill only the Save label.
        if (!editDeviceVm.deviceType.isNullOrEmpty() && !editDeviceVm.currentId.isNullOrEmpty()) {
            if (editDeviceVm.deviceType == "plg") {
                // Plg devices are matched on deviceName and the others on snNo; forEach keeps
                // assigning, so the last match wins, and when nothing matches currentDevice is
                // left unchanged.
                dataCenter._plgDevices.value?.forEach { it1 ->
                    if (it1.deviceName == editDeviceVm.currentId) {
                        editDeviceVm.currentDevice = it1
                    }
                }
                (editDeviceVm.currentDevice as? PlgDevice)?.authority?.let {
                    editDeviceVm.authorityList = it
                }
                // Disabled only for a PlgDevice whose authority list has more than four entries
                // and whose second entry is not 1; the same test in onClick blocks the password
                // page and the password part of Save. For example [0, 0, 1, 1, 1] disables the
                // field, while [0, 1, 0, 0, 0] or a three-entry list leaves it enabled.
                binding.etNetPassword.isEnabled =
                    !((editDeviceVm.currentDevice is PlgDevice && editDeviceVm.authorityList.isNotEmpty() && editDeviceVm.authorityList.size > 4) && (editDeviceVm.authorityList[1] as Int != 1))
            } else {
                dataCenter.netDevices.value?.forEach { it1 ->
                    if (it1.snNo == editDeviceVm.currentId) {
                        editDeviceVm.currentDevice = it1
                    }
                }
            }
        }
        setData()
        setOnclickListener()
        val checkResult = editDeviceVm.checkResult
        // Handles the view-model password check. On true it refreshes the plg list, shows success
        // and calls checkResult(true) via checkName so a rename is still returned. On false, codes
        // 5004, 7015, 80000 and 80001 pick specific messages, and any other code, e.g. 500, shows
        // the generic failure.
        checkResult.observe(this) { checked ->
            if (checked) {
                dataCenter.refreshPlgDevs()
                loadComplete()
                succeed(getString(R.string.modify_success))
                checkName(true)
            } else {
                loadComplete()
                val resultCode = editDeviceVm.resultCode
                val s = when (resultCode) {
                    5004 -> getString(R.string.device_does_not_exist)
                    7015 -> getString(R.string.device_offline)
                    80000 -> getString(R.string.device_abnormal)
                    80001 -> getString(R.string.incorrect_password_input)
                    else -> getString(R.string.network_error_password_change_failed)
                }
                fail(s)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setData() {
        // Starts masked; onClick toggles by comparing against this exact value, so a different
        // starting inputType would change what the first tap does.
        binding.etNetPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        if (editDeviceVm.currentDevice != null) {
            binding.includeTitle.tvTitle.text = editDeviceVm.currentDevice!!.name
            binding.etName.setText(editDeviceVm.currentDevice!!.name)
            binding.tvDeviceStatus.setText(if (editDeviceVm.currentDevice!!.isOnline) R.string.online else R.string.offline)
            binding.tvDeviceId.text = editDeviceVm.currentId
            editDeviceVm.currentDevice.let {
                when(it){
                    is PlgDevice -> {
                        binding.tvAddMethod.text = "p2p"
                        binding.tvUserName.text = (editDeviceVm.currentDevice as PlgDevice).username
                        // Plg passwords are decrypted with AesUtils before display, while
                        // NetDevice passwords are shown as stored; a FeiyanDevice leaves
                        // currentPwd empty.
                        currentPwd = AesUtils.decryptPassword((editDeviceVm.currentDevice as PlgDevice).password)
                    }
                    is NetDevice -> {
                        binding.tvAddMethod.text = "IP"
                        binding.tvUserName.text = (editDeviceVm.currentDevice as NetDevice).userName
                        currentPwd = (editDeviceVm.currentDevice as NetDevice).password
                    }
                    is FeiyanDevice -> {
                        binding.tvAddMethod.text = "feiyan"
                    }
                }
            }
            binding.etNetPassword.setText(currentPwd)
        }
        binding.includeTitle.tvEnd.text = getString(R.string.save)
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.ivHidePwd.setOnClickListener(this)
        binding.rlChangeDevicePassword.setOnClickListener(this)
        binding.includeTitle.tvEnd.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.iv_hide_pwd -> {
                // Compares the whole inputType. TYPE_CLASS_TEXT (0x1) or
                // TYPE_TEXT_VARIATION_PASSWORD (0x80) gives 0x81, which switches to 0x91
                // (visible). Any other value, including 0x91, switches back to 0x81.
                if (binding.etNetPassword.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    binding.etNetPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    binding.ivHidePwd.setImageResource(R.drawable.icon_pwdcansee)
                } else {
                    binding.etNetPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    binding.ivHidePwd.setImageResource(R.drawable.icon_pwdcannotsee)
                }
            }
            R.id.rl_change_device_password -> {
                if ((editDeviceVm.currentDevice is PlgDevice && editDeviceVm.authorityList.isNotEmpty() && editDeviceVm.authorityList.size > 4) && (editDeviceVm.authorityList[1] as Int != 1)) {
                    tipping(getString(R.string.no_configuration_setting_permission))
                    return
                }
                // Picks the type string passed to ModifyDevicePwdActivity; a null or unrecognised
                // device falls back to "plg".
                val type = if (editDeviceVm.currentDevice is PlgDevice) "plg"
                else if (editDeviceVm.currentDevice is NetDevice) "net"
                else if (editDeviceVm.currentDevice is FeiyanDevice) "feiyan"
                else "plg"
                if(type == "feiyan"){
                    tipping(getString(R.string.unsupport_device))
                    return
                }
                // The device travels as JSON in "argument2" and its id in "argument3"; the
                // launcher registered below receives the new password.
                val intent = Intent(this@EditDeviceActivity, ModifyDevicePwdActivity::class.java)
                intent.putExtra("argument1", type)
                intent.putExtra("argument2", GsonUtils.beanToString(editDeviceVm.currentDevice))
                intent.putExtra("argument3", editDeviceVm.currentDevice?.deviceId)
                startActivityResult.launch(intent)
            }
            R.id.tv_end -> {
                // Restricted plg devices skip the password comparison, so only a name change can
                // be saved.
                if ((editDeviceVm.currentDevice is PlgDevice && editDeviceVm.authorityList.isNotEmpty() && editDeviceVm.authorityList.size > 4) && (editDeviceVm.authorityList[1] as Int != 1)) {
                    checkName(false)
                    return
                }
                // The password counts as changed only when the field text differs from currentPwd;
                // otherwise only the name is checked.
                if (binding.etNetPassword.text.toString() != currentPwd) {
                    if (editDeviceVm.currentDevice is NetDevice) {
                        loading("", false)
                        // NetDevice passwords are checked and stored directly through
                        // EquipmentCenter, so loading ends here on both branches.
                        if (dataCenter.checkPwd(
                                editDeviceVm.currentDevice as NetDevice, binding.etNetPassword.text.toString()
                            )
                        ) {
                            dataCenter.updateNetPwd((editDeviceVm.currentDevice as NetDevice).snNo, binding.etNetPassword.text.toString())
                            loadComplete()
                            succeed(getString(R.string.modify_success))
                            checkName(true)
                        } else {
                            loadComplete()
                            fail(getString(R.string.modify_failed))
                        }
                    } else {
                        loading("", false)
                        // No loadComplete here; the loading state is ended only by the checkResult
                        // observer in onCreate.
                        editDeviceVm.verifyPasswordAndSave(binding.etNetPassword.text.toString())
                    }
                } else {
                    checkName(false)
                }
            }
        }
    }

    /**
     * doupdate tells whether a password was just saved. A non-empty name that differs from the
     * device's name finishes at once with RESULT_OK and the name in "argument1". Otherwise, when
     * nothing was saved, a "no changes" tip appears; when a password was saved, the activity
     * closes after 1500 ms, leaving the success message visible first.
     */
    private fun checkName(doupdate : Boolean) {
        val newName = binding.etName.text.toString()
        // currentDevice!! requires that a device was resolved in onCreate.
        if (newName.isNotEmpty() && newName != editDeviceVm.currentDevice!!.name) {
            isFinish = true
            val intent = Intent().apply {
                putExtra("argument1", newName)
            }
            setResult(RESULT_OK, intent)
            finish()
        } else if (!doupdate) {
            tipping(getString(R.string.no_changes))
        } else {
            binding.etNetPassword.postDelayed({
                finish()
            }, 1500)
        }
    }

    private var isFinish = false

    /**
     * Registered in a property initializer, so registration happens while the activity is
     * constructed, before it reaches STARTED as the Activity Result API requires.
     */
    private val startActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            if (it.data != null) {
                // Only a RESULT_OK result with a non-null "argument1" string replaces currentPwd
                // and the field; a cancel or a missing extra leaves both unchanged.
                val newPwd = it.data!!.getStringExtra("argument1")
                if (newPwd != null) {
                    currentPwd = newPwd
                    binding.etNetPassword.setText(currentPwd)
                }
            }
        }
    }
}
