/*
 * Drives the bind step of adding a device: a tap on the next-step button shows a loading indicator
 * and asks the activity-scoped DeviceAddVm to look up ZnAppConstants.currentdeviceName. Three
 * collectors chain the work: an online lookup that retries every 3 s, then verifyAndSwitch with
 * the AES-encrypted password, then bindDevice. Both retry loops share the `count` field, and each
 * failure limit or the bind result ends in AddDeviceResultFragment, which gets the result code as
 * "argument1". The collectors run only while the view lifecycle is at least STARTED.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.utils.AesUtils
import com.minelia.vss.vm.DeviceAddVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class DeviceAddFragment : Hilt_DeviceAddFragment() {

    companion object {
        fun newInstance() = DeviceAddFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with no parent, so initView and setEvents run before it is
        // returned; setEvents needs the lateinit views that initView assigns.
        val view: View = inflater.inflate(R.layout.fragment_device_add, null)
        initView(view)
        setEvents()
        return view
    }


    /**
     * Assigned in initView; reading them before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvNextStep: AppCompatTextView
    lateinit var tvWifiAdd: AppCompatTextView

    // Shared with the hosting activity
    private val bindVm: DeviceAddVm by viewModels({ requireActivity() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitleWithSize(getString(R.string.title_device_add), 18f)
        }
        observeSelectByDeviceSn()
        observeVerifyAndSwitch()
        observebindDevice()


    }


    fun setEvents() {
        // Resetting count gives each tap a full set of retries, and the first lookup runs on
        // Dispatchers.IO; its result comes back through the selectByDeviceSn collector.
        tvNextStep.setOnClickListener {
            BaseActivity.loading(this, "", false)
            count = 0
            lifecycleScope.launch(Dispatchers.IO) {
                bindVm.selectByDeviceSn(ZnAppConstants.currentdeviceName)
            }
        }
        tvWifiAdd.setOnClickListener {
            closeCurrentPage()
        }
    }

    /**
     * Holds the code sent to AddDeviceResultFragment: the lookup's resultCode once its retries run
     * out, 3333 once verify retries run out, or the bind resultCode.
     */
    var socketResponseCode: Int = -1

    fun gotoNewFragment() {
        val nextFragment = AddDeviceResultFragment.newInstance()
        nextFragment.arguments = bundleOf("argument1" to socketResponseCode)
        // With commit(true), state loss is allowed, so the commit does not throw if state is
        // already saved. The tag check skips the replace and back-stack entry when a result page
        // already exists, so repeated calls do not stack copies.
        parentFragmentManager.commit(true) {
            setReorderingAllowed(true)
            setCustomAnimations(
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )
            val tag = nextFragment.javaClass.simpleName
            if (parentFragmentManager.findFragmentByTag(tag) == null) {
                replace(R.id.desc_fragment, nextFragment, tag)
                addToBackStack(null)
            }
        }
    }

    fun initView(rootView: View) {
        tvNextStep = rootView.findViewById(R.id.TvNextStep)
        tvWifiAdd = rootView.findViewById(R.id.TvWifiAdd)
    }


    /**
     * Shared by both retry loops. The online lookup counts up to 20, and it is set back to 0
     * before verification starts, so verification gets its own limit of 5.
     */
    private var count = 0

    //查询设备是否在线
    private fun observeSelectByDeviceSn() {

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on return, so a delay in progress is cancelled with it.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                bindVm.selectByDeviceSn.collect {
                    // Verification starts only when the call succeeded, returned data has
                    // onlineStatus 2 and the device serial is non-empty; any other result counts
                    // as a retry.
                    if (it.isSuccess && it.resultData != null && it.resultData.onlineStatus == 2 && !TextUtils.isEmpty(
                            it.resultData.deviceSn
                        )
                    ) {
                        count = 0
                        bindVm.verifyAndSwitch(
                            ZnAppConstants.currentdeviceName,
                            AesUtils.encryptPassword(
                                ZnAppConstants.userPwd
                            ),
                            ZnAppConstants.userName
                        )
                    } else {
                        // Trace: count goes 0→20 over 20 failures, each followed by a 3 s delay
                        // and a new query. The 21st failure finds count at 20, stops loading and
                        // navigates with that response's resultCode, about 60 s after the first
                        // try.
                        if (count >= 20) {
                            BaseActivity.loadEnd(this@DeviceAddFragment)
                            socketResponseCode = it.resultCode
                            gotoNewFragment()
                        } else {
                            count++
                            delay(3000)
                            bindVm.selectByDeviceSn(ZnAppConstants.currentdeviceName)
                        }
                    }
                }
            }
        }
    }

    private fun observeVerifyAndSwitch() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                bindVm.verifyAndSwitch.collect {
                    if (it.isSuccess) {
                        bindVm.bindDevice(
                            ZnAppConstants.currentdeviceName
                        )
                    } else {
                        // Same pattern as the lookup: 5 retries 3 s apart, then the 6th failure
                        // navigates with code 3333.
                        if (count >= 5) {
                            BaseActivity.loadEnd(this@DeviceAddFragment)
                            socketResponseCode = 3333
                            gotoNewFragment()
                        } else {
                            count++
                            delay(3000)
                            bindVm.verifyAndSwitch(
                                ZnAppConstants.currentdeviceName,
                                AesUtils.encryptPassword(
                                    ZnAppConstants.userPwd
                                ),
                                ZnAppConstants.userName
                            )
                        }
                    }
                }
            }
        }
    }

    private fun observebindDevice() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                bindVm.bindDevice.collect {
                    // Runs on every bind result, success or failure. Device lists are refreshed,
                    // loading ends and the result page opens in both cases; only success sets
                    // refreshToBegin.
                    bindVm.dateCenter.refreshPlgDevs()
                    val nextFragment = AddDeviceResultFragment.newInstance()
                    socketResponseCode = it.resultCode
                    BaseActivity.loadEnd(this@DeviceAddFragment)
                    if (it.isSuccess)
                        bindVm.dateCenter.refreshToBegin = true
                    nextFragment.arguments = bundleOf("argument1" to socketResponseCode)
                    parentFragmentManager.commit(true) {
                        setReorderingAllowed(true)
                        setCustomAnimations(
                            R.anim.slide_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.slide_out
                        )
                        val tag = nextFragment.javaClass.simpleName
                        if (parentFragmentManager.findFragmentByTag(tag) == null) {
                            replace(R.id.desc_fragment, nextFragment, tag)
                            addToBackStack(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Pops the activity's back stack, not the parent fragment manager's, so it leaves whatever
     * screen the activity stacked last.
     */
    fun closeCurrentPage() {
        activity?.supportFragmentManager?.popBackStack()
    }


}
