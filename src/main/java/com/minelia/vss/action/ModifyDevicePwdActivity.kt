/*
 * Lets the user change a device account's password and hands the new password back to the caller.
 * onCreate decodes the device JSON from the intent into a PlgDevice or NetDevice held on
 * ModifyDevicePwdVm. The save button validates the three fields, and modifyOnvifUserPassword then
 * runs the INetSDK user-modification call on an IO coroutine. On success, refreshData either
 * passes the password to the view model for "plg" devices, whose saveResult observer finishes the
 * flow, or updates EquipmentCenter directly. Both success paths return the password in extra
 * "argument1" with RESULT_OK and finish after 1500 ms.
 */
package com.minelia.vss.action

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.company.NetSDK.INetSDK
import com.company.NetSDK.USER_INFO_NEW
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.utils.AesUtils
import com.minelia.vss.utils.GsonUtils
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.ModifyDevicePwdVm
import com.galnenex.vestaadvanced.R
import com.galnenex.vestaadvanced.databinding.ActivityModifyPwdBinding
import com.minelia.vss.main.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(BaseActivity::class)
class ModifyDevicePwdActivity : Hilt_ModifyDevicePwdActivity(), View.OnClickListener {
    private lateinit var binding: ActivityModifyPwdBinding

    @Inject
    lateinit var dataCenter: EquipmentCenter
    private val TAG = ModifyDevicePwdActivity::class.java.simpleName
    private val modifyDevicePwdVm: ModifyDevicePwdVm by viewModels()
    private var id = ""
    private var deviceType = ""
    /**
     * Both passwords are set on the save click and read later by the background coroutine and the
     * delayed result callbacks, so they must be assigned before modifyOnvifUserPassword runs.
     */
    private var oldPassword = ""
    private var newPassword = ""

    private fun setData() {
        binding.includeTitle.tvTitle.text = getString(R.string.change_device_password)
        binding.includeTitle.tvEnd.text = getString(R.string.save)
    }

    private fun setOnclickListener() {
        binding.includeTitle.ivClose.setOnClickListener(this)
        binding.IvSwitchPwdVisable.setOnClickListener(this)
        binding.IvSwitchPwdVisable1.setOnClickListener(this)
        binding.IvSwitchPwdVisable2.setOnClickListener(this)
        binding.includeTitle.tvEnd.setOnClickListener(this)
    }
    /**
     * A null transformation method counts as visible text, so this switches it to masked with the
     * "cannot see" icon; otherwise it removes masking and shows the "can see" icon.
     */
    private fun setUi(etittext:EditText,imageView: AppCompatImageView) {
        if (etittext.transformationMethod == null) {
            etittext.transformationMethod = PasswordTransformationMethod.getInstance()
            imageView.setImageResource(R.drawable.icon_pwdcannotsee)
        } else {
            etittext.transformationMethod = null
            imageView.setImageResource(R.drawable.icon_pwdcansee)
        }
        // Puts the cursor at the end of the current text after the toggle.
        val s = etittext.getText()
        etittext.setSelection(s.length)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_close -> finish()  //返回
          R.id.IvSwitchPwdVisable -> setUi(binding.etOld,binding.IvSwitchPwdVisable)
            R.id.IvSwitchPwdVisable1 -> setUi(binding.etNew,binding.IvSwitchPwdVisable1)
            R.id.IvSwitchPwdVisable2 -> setUi(binding.etNewConfirm,binding.IvSwitchPwdVisable2)
            // Checks run in order and stop at the first failure: empty old password, then a new
            // password that is empty or rejected by StringUtil.isAccord, then the same for the
            // confirmation, then a mismatch. For example, new "abc1" and confirm "abc2", both
            // passing isAccord, fail only at the match check.
            R.id.tv_end -> {

                // Values are trimmed, so leading or trailing spaces never reach the device.
                oldPassword = binding.etOld.text.toString().trim()
                newPassword = binding.etNew.text.toString().trim()
                var newConfirm = binding.etNewConfirm.text.toString().trim()

                if (oldPassword.isEmpty()){
                    fail(getString(R.string.old_password_cannot_be_empty))
                    return
                }

                if (newPassword.isEmpty() || !StringUtil.isAccord(newPassword)){
                    fail(getString(R.string.new_password_format_error))
                    return
                }

                if (newConfirm.isEmpty() || !StringUtil.isAccord(newConfirm)){
                    fail(getString(R.string.confirm_password_format_error))
                    return
                }

                if (newPassword != newConfirm){
                    fail(getString(R.string.new_password_and_confirm_password_must_match))
                    return
                }
                loading(null,true)
                modifyOnvifUserPassword()
            }
        }
    }

    /**
     * Runs on the IO coroutine after the SDK call succeeded. An empty deviceType makes it return
     * without any further UI update.
     */
    private suspend fun refreshData(netPwd: String) {
        if (deviceType.isEmpty()) return
        // For "plg" the view model verifies and saves the password, and the saveResult observer in
        // onCreate handles completion instead of this method.
        if (deviceType == "plg"){
            modifyDevicePwdVm.verifyPasswordAndSave(netPwd)
        }else{
            // Stores the new password in EquipmentCenter, keyed by the NetDevice's snNo.
            dataCenter.updateNetPwd((modifyDevicePwdVm.currentDevice as NetDevice).snNo , netPwd)
            // The UI calls are switched to Main because this method is called from Dispatchers.IO.
            withContext(Dispatchers.Main){
                loadComplete()
                succeed(getString(R.string.modify_success))
            }
            // The 1500 ms delay leaves the success message visible before the result is set and
            // the screen closes.
            binding.etNewConfirm.postDelayed({
                val intent = Intent()
                intent.putExtra("argument1",newPassword)
                setResult(Activity.RESULT_OK, intent)
            finish()
            },1500)
        }

    }

    private fun modifyOnvifUserPassword() {
        lifecycleScope.launch(Dispatchers.IO) {
            val pModiUser = USER_INFO_NEW()
            val pUserInfo = USER_INFO_NEW()

            // The username and login handle come from whichever subtype currentDevice is. Any
            // value that is not a PlgDevice is cast to NetDevice.
            val currentUserName: String =
                if (modifyDevicePwdVm.currentDevice is PlgDevice) (modifyDevicePwdVm.currentDevice as PlgDevice).username.toString() else (modifyDevicePwdVm.currentDevice as NetDevice).userName
            val userNameArr: CharArray = currentUserName.toCharArray()
            val oldPwdArr: CharArray = oldPassword.toCharArray()
            val newPwdArr: CharArray = newPassword.toCharArray()

            val loginHandle: Long =
                if (modifyDevicePwdVm.currentDevice is PlgDevice) (modifyDevicePwdVm.currentDevice as PlgDevice).loginHandle else (modifyDevicePwdVm.currentDevice as NetDevice).loginHandle
            // Characters are copied from index 0 into the struct's arrays using the input length.
            // An input longer than the target array makes arraycopy throw.
            System.arraycopy(
                userNameArr,
                0,
                pModiUser.name,
                0,
                userNameArr.size
            ) //pModiUser中用户名是要修改的用户名
            System.arraycopy(
                oldPwdArr,
                0,
                pModiUser.passWord,
                0,
                oldPwdArr.size
            ) //pModiUser中用户密码是用来验证是否存在该用户
            System.arraycopy(
                newPwdArr,
                0,
                pUserInfo.passWord,
                0,
                newPwdArr.size
            ) //pUserInfo中用户密码是要设置的密码
            // pModiUser carries the username and old password, while pUserInfo carries only the
            // new password. The boolean result decides between refreshData and the failure
            // message.
            if (INetSDK.OperateUserInfoNew(
                    loginHandle,
                    6,
                    pUserInfo,
                    pModiUser,
                    5000
                )
            ) {
                refreshData(newPassword)
            } else {
                withContext(Dispatchers.Main){
                    loadComplete()
                    fail(getString(R.string.modify_failed))
                }
                "modifyOnvifPassword失败  ,LastError:" + INetSDK.GetLastError()
            }
        }

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityModifyPwdBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the extra is missing, toString yields the text "null" rather than an empty string, so
        // deviceType is non-empty even then.
        deviceType = intent.getStringExtra("argument1").toString()
        val deviceJson = intent.getStringExtra("argument2")
        id = intent.getStringExtra("argument3").toString()

        // currentDevice is set only when both the type and the JSON are present. "plg" selects
        // PlgDevice, and any other type selects NetDevice.
        if (deviceType.isNotEmpty()&&!deviceJson.isNullOrEmpty()){
            modifyDevicePwdVm.currentDevice =
                if (deviceType == "plg") GsonUtils.stringToBean(deviceJson, PlgDevice::class.java)
                else GsonUtils.stringToBean(deviceJson, NetDevice::class.java)
}
        setData()
        setOnclickListener()
// Handles the outcome of verifyPasswordAndSave for plg devices.
modifyDevicePwdVm.saveResult.observe(this){
   if (it) {
       loadComplete()
       succeed(getString(R.string.modify_success))
       if (modifyDevicePwdVm.currentDevice is PlgDevice){
           // Each cached plg device whose deviceName matches the current one gets the value from
           // AesUtils.encryptPassword as its password.
           dataCenter._plgDevices.value?.forEach { device ->
               if (device.deviceName ==  (modifyDevicePwdVm.currentDevice as PlgDevice).deviceName)
                   device.password = AesUtils.encryptPassword(newPassword)
           }
       }
       binding.etNewConfirm.postDelayed({
           val intent = Intent()
           intent.putExtra("argument1",newPassword)
           setResult(Activity.RESULT_OK, intent)
           finish()
       },1500)
   } else {
       loadComplete()
       // The codes map to messages as follows: 7015 is device offline, 5004 is device does not
       // exist, 80000 is device abnormal, and 80001 is incorrect password. Any other code shows
       // the network error message.
       val string: String = if(modifyDevicePwdVm.resultCode==7015)
           getString(R.string.device_offline)
       else if(modifyDevicePwdVm.resultCode==5004)
           getString(R.string.device_does_not_exist)
       else if(modifyDevicePwdVm.resultCode==80000)
           getString(R.string.device_abnormal)
        else if(modifyDevicePwdVm.resultCode== 80001)
            getString(R.string.incorrect_password_input)
       else getString(R.string.network_error_password_change_failed)
       fail(string)

   }
}
    }
}
