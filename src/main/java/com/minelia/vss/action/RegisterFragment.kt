/*
 * This is the registration page. It checks the typed account and password on the device, asks
 * RegisterVm to check the account, and opens AuthFragment once RegisterCodeSendCollector sees a
 * success. The country starts as the IoTSmart country when the view is created, and the country
 * picker can replace it through the result launcher. Its code is passed on with the credentials.
 * vm, ui and toAuthFragment are left reachable so the collector can act on the page.
 */
package com.minelia.vss.action

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.aliyun.iot.aep.sdk.IoTSmart
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.ui.RegisterUi
import com.minelia.vss.utils.Constants
import com.minelia.vss.utils.LogUtil
import com.minelia.vss.utils.SharedPreferUtils
import com.minelia.vss.utils.StringUtil
import com.minelia.vss.vm.RegisterVm
import com.galnenex.vestaadvanced.R
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class RegisterFragment : Hilt_RegisterFragment() {
    companion object {
        fun newInstance() = RegisterFragment()
    }

    val vm by viewModels<RegisterVm>()
    internal var ui: RegisterUi? = null
    private var account: String? = null
    private var password: String? = null
    private var country: IoTSmart.Country? = null

    /**
     * The launcher is set up as a field, so it is registered before the fragment starts, as the
     * Activity Result API requires. RESULT_OK reloads the country from the SDK. Code 1 only
     * changes the label from the returned extras and leaves country as it was.
     */
    private val requestResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val countryC = IoTSmart.getCountry().also { country = it }
                val areaNameC = countryC.areaName
                if (!areaNameC.isNullOrEmpty()) {
                    ui?.tvCountry?.text = countryC.areaName
                }
            } else if (result.resultCode == 1) {
                LogUtil.i("hjz", "onActivityResult====>${result.data}")
                val cnsname = result.data?.getStringExtra("cns_name")
                val ensname = result.data?.getStringExtra("ens_name")
                LogUtil.d("hjz", "切换数据中心返回: cns_name==>$cnsname,ens_name==>$ensname")
                if ("zh_CN" == Constants.system_language) {
                    ui?.tvCountry?.text = cnsname
                } else {
                    ui?.tvCountry?.text = ensname
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeCodeSendEvent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The RegisterUi is built only once. This class never sets ui back to null, so a recreated
        // view gets the same root back.
        if (ui == null) {
            ui = RegisterUi(inflater.context).apply {
                bnRegister?.onClick {
                    val ui = this@RegisterFragment.ui
                    val checkBox = ui?.checkbox
                    // An unchecked agreement box stops registration with a tip. If ui or the
                    // checkbox is missing, this check is skipped.
                    if (ui != null && checkBox != null && !checkBox.isChecked) {
                        // 未勾选
                        tipping(getString(R.string.please_read_first))
                        return@onClick
                    }

                    account = ui?.etMailRegister?.text?.toString()?.trim()
                    password = ui?.etPswRegister?.text?.toString()?.trim()
                    // Both fields are trimmed first. An empty account, an empty password, or a
                    // password that StringUtil.isAccord rejects all show the same password-format
                    // tip.
                    if (account.isNullOrEmpty() || password.isNullOrEmpty() || !StringUtil.isAccord(password!!)) {
                        tipping(getString(R.string.password_format_error))
                        return@onClick
                    }
                    loading(getString(R.string.checking_account))

                    // The account and password stay in fields for toAuthFragment. The button stays
                    // off until the collector's emit turns it back on.
                    vm.checkAccount(account!!)
                    ui?.bnRegister?.isEnabled = false
                }
                tvCountry?.onClick {
                    requestResultLauncher.launch(
                        Intent(
                            this@RegisterFragment.context,
                            CountryCodeActivity::class.java
                        )
                    )
                }
            }
        }
        return ui?.root
    }

    override fun onDestroy() {
        requestResultLauncher.unregister()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The SDK's country when the page is built; a pick in the country picker replaces it.
        country = IoTSmart.getCountry()
        // The label shows the saved login name for the current language, or an empty string if
        // none is saved. It is not taken from the country object.
        if ("zh_CN" == Constants.system_language) {
            // 中文
            ui?.tvCountry?.text =
                SharedPreferUtils.read(Constants.LOGINFILENAME, "logincnname", "")
        } else {
            // 英文
            ui?.tvCountry?.text =
                SharedPreferUtils.read(Constants.LOGINFILENAME, "loginenname", "")
        }
    }

    private fun observeCodeSendEvent() {
        lifecycleScope.launch {
            // Collection stops when the page drops below STARTED and starts again when it returns.
            // Because the launch happens in onCreate, there is a single collecting coroutine for
            // the fragment's life.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.codeSendEvent.collect(RegisterCodeSendCollector(this@RegisterFragment))
            }
        }
    }

    fun toAuthFragment() {

        // An AuthFragment already present under its class-name tag is reused. Otherwise a new one
        // is made. Either way its arguments are replaced.
        val fragment =
            parentFragmentManager.findFragmentByTag(AuthFragment::class.java.simpleName)
                ?: AuthFragment.newInstance()
        val bundle = Bundle()
        // The four keys carry a true flag, the account, the password and the country code. The
        // code is null if country was never set.
        bundle.putBoolean("argument1", true)
        bundle.putString("argument2", account)
        bundle.putString("argument3", password)
        bundle.putString("argument4", country?.code)
        fragment.arguments = bundle
        parentFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )
            val tag = fragment::class.java.simpleName
            val findFragmentByTag =
                this@RegisterFragment.parentFragmentManager.findFragmentByTag(
                    tag
                )
            // Replace and back-stack entry happen only when no fragment with that tag exists yet.
            // Otherwise the transaction commits with only its options set.
            if (findFragmentByTag == null) {
                replace(R.id.desc_fragment, fragment, tag)
                addToBackStack(null)
            }
        }.commitAllowingStateLoss()
    }

}
