/*
 * Collects a password on a screen whose mode comes from the view model's isSet flag. In export
 * mode ("1") it checks a new password and passes it, with the device name, to
 * BatchExportDetailsActivity. In import mode it asks the view model for the device list, compares
 * the typed password with inputPwd and then calls checkExist. That call's outcome arrives through
 * the addResult observer, which ends loading, shows a message and closes the screen. onCreate must
 * create the binding before setData and setOnclickListener run, because both read it.
 */
package com.minelia.vss.action

import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.SetExportPwdPwdVm
import com.minelia.vss.main.BaseActivity
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class SetExportPwdActivity  : Hilt_SetExportPwdActivity(), View.OnClickListener {
    private lateinit var binding: com.galnenex.vestaadvanced.databinding.ActivitySetExportPwdBinding
    @Inject
    lateinit var dataCenter: EquipmentCenter

    private val setExportPwdPwdVm: SetExportPwdPwdVm by viewModels()

    private val TAG=SetExportPwdActivity::class.java.simpleName
    private var setPassword=""

    private fun setData() {
        // isSet is compared as the string "1", so any other value takes the import branch.
        if (setExportPwdPwdVm.isSet == "1") {//导出
            binding!!.includeTitle.tvTitle.text = getString(R.string.set_export_pwd)
            binding!!.tvTips.visibility = View.VISIBLE
        } else {//0，导入
            binding!!.includeTitle.tvTitle.text = getString(R.string.set_export_pwd_confirm_tips)
            binding!!.tvTips.visibility = View.GONE

            setExportPwdPwdVm.getDeviceList()
        }

        binding!!.includeTitle.tvEnd.text = getString(R.string.ok)

        // The observer is tied to this activity's lifecycle, and each emission ends the loading
        // that the import branch of onClick started.
        setExportPwdPwdVm.addResult.observe(this){
            loadComplete()
            // A null result and any code other than the three failure codes are both shown as
            // success.
            when(it){
                setExportPwdPwdVm.FAIL_RESON_EXCEPTION -> this.tipping(getString(R.string.qrcode_parsing_failed))
                setExportPwdPwdVm.FAIL_RESON_EMPTY_LIST -> this.tipping(getString(R.string.device_inbinding))
                setExportPwdPwdVm.FAIL_RESON_ADD_FAIL -> {
                    // Builds two lines: the import-complete text, then the view model's failed
                    // device names followed by the import-failed text.
                    val failNameString = getString(R.string.import_complete) + "\n" + setExportPwdPwdVm.failNameString +" "+ getString(R.string.import_failed)
                    this.tipping(failNameString)
                }
                null -> this.succeed(this.getString(R.string.import_succesd))
                else ->this.succeed(this.getString(R.string.import_succesd))
            }
            // Posting on a view delays finish by 1500 ms so the message can be seen before the
            // screen closes.
            binding!!.etPwd.postDelayed({
                finish()
            },1500)

        }
    }

    private fun setOnclickListener() {
        binding!!.includeTitle.ivClose.setOnClickListener(this)
        binding!!.IvSwitchPwdVisable.setOnClickListener(this)
        binding!!.includeTitle.tvEnd.setOnClickListener(this)
    }

    /**
     * A null transformation means the text is shown, so the method masks it and sets the hidden
     * icon, or unmasks it and sets the visible icon.
     */
    private fun setUi(etittext: EditText, imageView: AppCompatImageView) {
        if (etittext.transformationMethod == null) {//密码不显示
            etittext.transformationMethod = PasswordTransformationMethod.getInstance()
            imageView.setImageResource(R.drawable.icon_pwdcannotsee)
        } else {
            etittext.transformationMethod = null
            imageView.setImageResource(R.drawable.icon_pwdcansee)
        }
        // Puts the cursor back at the end of the text after the transformation changes.
        etittext.setSelection(etittext.text.length)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_close -> {
                finish()
            }
            R.id.IvSwitchPwdVisable -> {
                setUi(binding!!.etPwd, binding!!.IvSwitchPwdVisable)
            }
            R.id.tv_end -> {
                // Trimming means an input of only spaces counts as empty in both branches.
                setPassword = binding!!.etPwd.text.toString().trim()
                if (setExportPwdPwdVm.isSet == "1") {//设置密码
                    if (setPassword.isEmpty()) {
                        fail(getString(R.string.set_export_pwd_cannot_empty))
                    } else if (!StringUtil.isAccord(setPassword)) {
                        fail(getString(R.string.set_export_pwd_format_error))
                    } else {
                        val intent = Intent(this@SetExportPwdActivity, BatchExportDetailsActivity::class.java)
                        intent.putExtra("argument1", setExportPwdPwdVm.deviceName)
                        intent.putExtra("argument2", setPassword)
                        startActivity(intent)
                        // The screen closes after the handoff, so going back from the details
                        // screen skips it.
                        finish()
                    }
                } else {

                    if (setPassword.isEmpty()) {
                        fail(getString(R.string.set_export_pwd_cannot_empty))
                    } else if (setPassword != setExportPwdPwdVm.inputPwd){
                        fail(getString(R.string.password_error1))
                    } else {
                        // Loading stays on until the addResult observer calls loadComplete.
                        loading("",true)
                        setExportPwdPwdVm.checkExist()
                    }
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = com.galnenex.vestaadvanced.databinding.ActivitySetExportPwdBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setData()
        setOnclickListener()

    }


}
