/*
 * Drives the add-device screen, from the typed serial number and password to a pushed result page.
 * The button handler stores the inputs in ZnAppConstants and asks BindVm to look up the serial.
 * The lookup observer then routes by network ability, online status or vendor to either gotoFeiyan
 * (bindBySN) or gotoPlg (verifyAndSwitch). A successful verify triggers bindDevice. Both the
 * bindDevice result and the Bind.TimeLimit result of bindBySN replace R.id.desc_fragment in the
 * parent's manager with a BindResultFragment. The flags manual, isLocal and isSelected are shared
 * state that the click handler and the observers read and write between steps.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.ToastUtils
import com.minelia.vss.bean.Bind
import com.minelia.vss.bean.BindParam
import com.minelia.vss.bean.BindSnData
import com.minelia.vss.bean.IoTResult
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.ui.BindUi
import com.minelia.vss.utils.AesUtils
import com.minelia.vss.vm.BindVm
import com.minelia.vss.vm.EquipmentCenter
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class BindFragment : Hilt_BindFragment() {

    companion object {
        fun newInstance() = BindFragment()
    }

    /**
     * The owner producer scopes BindVm to the parent fragment, so the view model outlives this
     * fragment and is the same instance any other fragment gets from that parent.
     */
    private val bindVm by viewModels<BindVm>({ requireParentFragment() })
    /**
     * Built once per fragment instance; later onCreateView calls return the same root, so typed
     * text stays across view recreation.
     */
    private var contentUi: BindUi? = null

    @Inject
    lateinit var dataCenter: EquipmentCenter

    /**
     * Copied from BindParam.manual (true when absent), passed to bindBySN, and put into the
     * BindParam sent to the result page.
     */
    private var manual: Boolean = false

    /**
     * Set only when the looked-up device has ability 4 and onlineStatus 2, and cleared after every
     * verifyAndSwitch result, so it affects just the next 80000 outcome.
     */
    private var isLocal: Boolean = false

    /**
     * Toggled by the ivIsSelected tap; the bind button starts a lookup only while it is true.
     */
    private var isSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collected on the fragment lifecycle, not the view lifecycle, and restarted each time the
        // fragment re-enters STARTED; any value other than Bind.TimeLimit is ignored.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                bindVm.bindResult.collect { value ->
                    when (value) {
                        is Bind.TimeLimit -> {
                            BaseActivity.loadEnd(this@BindFragment)
                            val result = value.result
                            val bindResult = BindResultFragment.newInstance()
                            when (result) {
                                is IoTResult.Result<*> -> {
                                    // On success the device list is told to restart from the
                                    // beginning before refreshing, and the result page gets the
                                    // BindParam carried by the event.
                                    bindVm.deviceVm.refreshToBegin = true
                                    bindVm.deviceVm.refreshFeiyanDevs()
                                    bindResult.arguments = bundleOf(
                                        "argument3" to "feiyan-device",
                                        "argument4" to value.param
                                    )
                                }
                                is IoTResult.Error -> {
                                    // On error the result page receives the code and message
                                    // instead of a BindParam; argument3 is the same in both
                                    // branches.
                                    bindResult.arguments = bundleOf(
                                        "argument1" to (result.code),
                                        "argument2" to (result.message),
                                        "argument3" to "feiyan-device"
                                    )
                                }
                            }
                            val tx = parentFragmentManager.beginTransaction().apply {
                                setReorderingAllowed(true)
                                setCustomAnimations(
                                    R.anim.slide_in,
                                    R.anim.fade_out,
                                    R.anim.fade_in,
                                    R.anim.slide_out
                                )
                            }
                            val simpleName = bindResult.javaClass.simpleName
                            // The replace is added only if no fragment with this tag exists yet,
                            // so a repeated result does not stack a second page; otherwise an
                            // empty transaction is committed.
                            if (parentFragmentManager.findFragmentByTag(simpleName) == null) {
                                tx.replace(R.id.desc_fragment, bindResult, simpleName)
                                tx.addToBackStack(null)
                            }
                            // Commits even if state has already been saved, so a result arriving
                            // late is not dropped with an exception.
                            tx.commitAllowingStateLoss()

                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        if (contentUi == null) contentUi = BindUi(inflater.context)
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            visibility = View.VISIBLE
            val stringName = getString(R.string.add_device)
            setTitle(stringName)
        }

        // The class-typed getParcelable overload exists only from API 33; older versions use the
        // untyped call.
        val bindParam: BindParam? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("argument2", BindParam::class.java)
        } else {
            arguments?.getParcelable("argument2")
        }
        // Observers are registered before the click listeners are set, so they are collecting
        // before any request can be sent.
        observeSelectByDeviceSn()
        observeVerifyAndSwitch()
        observebindDevice()

        contentUi?.apply {
            et1?.setText(bindParam?.deviceName)
            // Without arguments the serial field stays editable; with manual false it is locked to
            // the passed deviceName.
            et1?.isEnabled = bindParam?.manual ?: true
            et2?.setText(bindParam?.password)
            manual = bindParam?.manual ?: true
            ivIsSelected?.onClick {
                isSelected = !isSelected
                contentUi?.ivIsSelected?.setImageResource(if (isSelected) R.drawable.icon_isselected_green else R.drawable.icon_isnotselected_gary)
            }
            bn?.onClick {
                // The serial is trimmed, but the password is used as typed.
                val sn = contentUi?.et1?.text?.toString()?.trim() ?: ""
                val password = contentUi?.et2?.text?.toString() ?: ""
                // A blank serial shows a tip and returns before any global state is touched.
                if (sn.isBlank()) {
                    BaseActivity.tipping(this@BindFragment, getString(R.string.unsupport_device))
                    return@onClick
                }
                if (isSelected) {
                    // These globals are written before the lookup starts; the username comes from
                    // et3 and may be null.
                    ZnAppConstants.currentdeviceName = sn
                    ZnAppConstants.userName = contentUi?.et3?.text?.toString()
                    ZnAppConstants.userPwd = password
                    BaseActivity.loading(this@BindFragment, null, true)
                    bindVm.selectByDeviceSn(sn)
                } else {
                    // When the toggle is off, no request is sent; a long toast asks the user to
                    // confirm the power-on step.
                    BaseActivity.loadEnd(this@BindFragment)
                    ToastUtils.showLong(getString(R.string.device_powered_on_tip))
                }
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun observeSelectByDeviceSn() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                bindVm.selectByDeviceSn.collect {
                    Log.d("BindFragment", "打印selectByDeviceSn服务器返回值：${it.resultData}")

                    // Updated on every lookup result, including failures, so it becomes null when
                    // no data came back.
                    ZnAppConstants.deviceSn = it.resultData?.deviceSn?.trim()
                    if (it.isSuccess) {
                        // Ability 4 takes priority over the vendor: such devices always go through
                        // verifyAndSwitch when local, and otherwise close this page and open the
                        // restart screen.
                        if (isThirdAndFourthCharOne(it.resultData)) {
                            // onlineStatus == 2 表示本地设备
                            if (it.resultData?.onlineStatus == 2) {
                                isLocal = true
                                gotoPlg()
                            } else {
                                BaseActivity.loadEnd(this@BindFragment)
                                closeCurrentPage()
                                NavHostActivity.start(
                                    context, RestartDeviceFragment::class.java
                                )
                            }
                        } else {
                            // Vendor is matched exactly: "FLY" binds through bindBySN, "PLG" and
                            // "MNP2P" through verifyAndSwitch, and anything else, including null,
                            // shows the unsupported tip.
                            when (it.resultData?.vendor) {
                                "FLY" -> {
                                    gotoFeiyan()
                                }
                                "PLG", "MNP2P" -> {
                                    gotoPlg()
                                }
                                else -> {
                                    bindVm.tipUnsupported()
                                }
                            }
                        }

                    } else if (it.resultCode == 5004) {
                        // 设备不存在
                        bindVm.tipDeviceNotExist()
                    } else {
                        // 提示 该设备厂商未支持
                        bindVm.tipUnsupported()
                    }
                }
            }
        }
    }

    private fun observeVerifyAndSwitch() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Second step of the PLG path; success moves on to bindDevice with the trimmed
                // serial from et1.
                bindVm.verifyAndSwitch.collect {
                    Log.d("BindFragment", "打印verifyAndSwitch服务器返回值：${it.resultData}")
                    if (it.isSuccess) {
                        val sn = contentUi?.et1?.text?.toString()?.trim() ?: ""
                        bindVm.bindDevice(sn)
                    } else if (it.resultCode == 80000) {
                        BaseActivity.loadEnd(this@BindFragment)
                        if (isLocal) {
                            closeCurrentPage()
                            NavHostActivity.start(
                                context, RestartDeviceFragment::class.java
                            )
                        } else {
                            BaseActivity.fail(
                                this@BindFragment, getString(R.string.device_abnormal)
                            )
                        }
                    } else {
                        BaseActivity.loadEnd(this@BindFragment)
                        // Known codes map to fixed strings; e.g. 80001 gives the
                        // incorrect-password text, while an unlisted code such as 9999 goes to
                        // ErrorCodeManager.
                        var message: String = when (it.resultCode) {
                            80001 -> getString(R.string.incorrect_password_input) // 密码不正确
                            80002 -> getString(R.string.account_not_exist) // 账号不存在
                            7015 -> getString(R.string.device_offline)
                            5004 -> getString(R.string.device_does_not_exist)
                            else -> ErrorCodeManager.getInstance().getErrorMessage(it.resultCode)
                        }
                        // If the lookup yields an empty message, the global
                        // ZnAppConstants.errorMsg is shown instead.
                        if (TextUtils.isEmpty(message)) message = ZnAppConstants.errorMsg
                        BaseActivity.fail(this@BindFragment, message)
                    }
                    // Cleared for every outcome, success included, so the next attempt starts
                    // non-local.
                    isLocal = false
                }
            }
        }
    }

    private fun observebindDevice() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                bindVm.bindDevice.collect {
                    Log.d("BindFragment", "打印bindDevice服务器返回值：${it.resultData}")
                    // Runs before the success check, so the PLG device list is refreshed after
                    // failed binds too.
                    dataCenter.refreshPlgDevs()

                    val bindResult = BindResultFragment.newInstance()
                    if (it.isSuccess) {
                        BaseActivity.loadEnd(this@BindFragment)
                        bindVm.deviceVm.refreshToBegin = true
                        bindVm.deviceVm.refreshFeiyanDevs()
                        // Builds the result BindParam from the current manual flag and field
                        // texts; the serial here is not trimmed.
                        val sn = contentUi?.et1?.text?.toString() ?: ""
                        val password = contentUi?.et2?.text?.toString() ?: ""
                        bindResult.arguments = bundleOf(
                            "argument3" to "feiyan-device",
                            "argument4" to BindParam(manual, sn, password)
                        )
                    } else {
                        BaseActivity.loadEnd(this@BindFragment)
                        // A null resultMessage falls back to the generic network-error string.
                        bindResult.arguments = bundleOf(
                            "argument1" to it.resultCode,
                            "argument2" to (it.resultMessage
                                ?: getString(R.string.network_request_error)),
                            "argument3" to "feiyan-device"
                        )
                    }
                    val tx = parentFragmentManager.beginTransaction().apply {
                        setReorderingAllowed(true)
                        setCustomAnimations(
                            R.anim.slide_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.slide_out
                        )
                    }
                    val simpleName = bindResult.javaClass.simpleName
                    if (parentFragmentManager.findFragmentByTag(simpleName) == null) {
                        tx.replace(R.id.desc_fragment, bindResult, simpleName)
                        tx.addToBackStack(null)
                    }
                    tx.commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * 飞燕系列设备
     */
    private fun gotoFeiyan() {
        // A non-empty value in userIdFlow is the only gate; otherwise loading ends and the login
        // screen opens in place of a bind.
        val tok: String? = dataCenter.userIdFlow.value
        if (!tok.isNullOrEmpty()) {
            val sn = contentUi?.et1?.text?.toString()?.trim() ?: ""
            val user = contentUi?.et2?.text?.toString() ?: ""
            // The password field text is passed as the second argument, and manual comes from the
            // arguments read in onViewCreated.
            bindVm.bindBySN(sn, user, manual)
            return
        }
        BaseActivity.loadEnd(this@BindFragment)
        NavHostActivity.start(context, LoginFragment::class.java)
    }

    /**
     * PLG系列设备
     */
    private fun gotoPlg() {
        // The password is AES-encrypted through AesUtils before being sent; the serial from et1
        // and the username from et3 go with it.
        val password = contentUi?.et2?.text.toString()
        val passwordEncrypt = AesUtils.encryptPassword(password)
        val user = contentUi?.et1?.text?.toString()?.trim() ?: ""
        val username = contentUi?.et3?.text?.toString() ?: ""
        bindVm.verifyAndSwitch(user, passwordEncrypt, username)
    }

    /**
     * Pops the activity's fragment manager back stack, not the parent fragment's manager.
     */
    fun closeCurrentPage() {
        activity?.supportFragmentManager?.popBackStack()
    }

    // 检查设备配网能力中是否包含 4
    private fun isThirdAndFourthCharOne(bindSnData: BindSnData?): Boolean {
        // Returns false when the data, device_ability or its distributionNetworkAbility list is
        // null or empty.
        return if (bindSnData == null || bindSnData.device_ability == null || bindSnData.device_ability?.distributionNetworkAbility.isNullOrEmpty()) {
            false
        } else {
            var count = false
            // Scans every element rather than stopping at the first hit; e.g. values 1 and 4 give
            // true, and 1 and 2 give false.
            bindSnData.device_ability?.distributionNetworkAbility?.forEach {
                if (it.toInt() == 4) {
                    count = true
                }
            }
            count
        }

    }
}
