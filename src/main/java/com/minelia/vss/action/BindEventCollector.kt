/*
 * Turns each Bind event from the capture screen's view model into navigation: closing the host
 * activity with a result, opening another activity, or showing the bind form fragment in place.
 * Choices depend on the fragment's view model: scanType, set from the fragment arguments in
 * CaptureFragment.onViewCreated, picks the bind route, and checkIsNeedInputPwd picks the export
 * route. CaptureFragment collects events with this class only while it is at least STARTED.
 * Activity access is null-checked, since the fragment may already be detached when an event
 * arrives.
 */
package com.minelia.vss.action

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import com.minelia.vss.bean.Bind
import com.minelia.vss.bean.BindParam
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity
import com.galnenex.vestaadvanced.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Holds the fragment rather than its activity, so every branch can use the fragment's view model,
 * resources, fragment manager and lifecycleScope.
 */
class BindEventCollector(private val captureFragment: CaptureFragment) : FlowCollector<Bind> {

    override suspend fun emit(value: Bind) {
        when (value) {
            is Bind.BindMethod -> {
                // A non-empty scanType means the scanner was opened for a given purpose and leaves
                // after the scan; an empty one keeps the user here and shows the bind form.
                if (!TextUtils.isEmpty(captureFragment.vm.scanType)){
                    if (captureFragment.vm.scanType == "resetPwd"){
                        // For "resetPwd" the id is handed back through the static
                        // ZnAppConstants.scanResult field, not through an activity result, and
                        // then the scanner closes.
                        ZnAppConstants.scanResult = value.id

                        captureFragment.activity?.finish()
                    }else{
                        captureFragment.run {
                            // Any other non-empty source opens BindSwitchActivity in a new task
                            // with the scanned id under "argument1", then closes the scanner.
                            startActivity(
                                Intent(context, BindSwitchActivity::class.java)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("argument1", value.id)
                            )

                            activity?.finish()
                        }

                    }
                }else{
                    captureFragment.run {
                        BindFragment.newInstance().apply {
                            // The first BindParam value is true only when the scanned id is empty;
                            // the form gets both under "argument2".
                            arguments = bundleOf(
                                "argument2" to (BindParam(
                                    value.id.isEmpty(),
                                    value.id
                                ))
                            )
                        }.let { bindFragment ->
                            parentFragmentManager.beginTransaction().apply {
                                setReorderingAllowed(true)
                                setCustomAnimations(
                                    R.anim.slide_in,
                                    R.anim.fade_out,
                                    R.anim.fade_in,
                                    R.anim.slide_out
                                )
                                val tag = bindFragment::class.java.simpleName
                                // The class-name tag keeps repeated events from stacking a second
                                // bind form; if one is already present, the transaction commits
                                // with no operations.
                                if (parentFragmentManager.findFragmentByTag(tag) == null) {
                                    replace(R.id.desc_fragment, bindFragment, tag)
                                    addToBackStack(null)
                                }
                                // commitAllowingStateLoss does not throw when the state is already
                                // saved, where commit() would; such a change may be lost if the
                                // activity is restored.
                                commitAllowingStateLoss()
                            }
                        }
                    }
                }
            }

            is Bind.BindExport -> {
                captureFragment.run {
                    //可以通过
                    //过滤扫到非设备码。
                    val intent = Intent()
                    val lan = value.jsonString
                    // The view model's verdict picks the route: -1 rejects the code with an error
                    // toast and closes, 1 sends the raw string to SetExportPwdActivity, and any
                    // other value returns it as the activity result.
                    when (vm.checkIsNeedInputPwd(lan)) {
                        -1 -> {
                            BaseActivity.fail(this, getString(R.string.unsupport_qrcode))

                            captureFragment.activity?.finish()
                        }

                        1 -> {
                            startActivity(
                                Intent(
                                    context,
                                    SetExportPwdActivity::class.java
                                )
                                    .putExtra("argument2", "2")
                                    .putExtra("argument3", lan)
                            )
                            captureFragment.activity?.finish()
                        }

                        else -> {
                            // The raw scanned string goes back to the caller under "argument2"
                            // with RESULT_OK.
                            intent.putExtra("argument2", lan)
                            activity?.setResult(Activity.RESULT_OK, intent)

                            captureFragment.activity?.finish()
                        }
                    }
                }
            }

            is Bind.Share -> {
                captureFragment.run {
                    val intent = Intent()

                    // On success the device list is flagged to restart and refreshed on the IO
                    // dispatcher; that coroutine runs in the fragment's lifecycleScope, which is
                    // cancelled when the fragment is destroyed.
                    if (value.shares.isSuccess) {
                        vm.deviceVm.refreshToBegin = true
                        lifecycleScope.launch(Dispatchers.IO) {
                            vm.deviceVm.refreshFeiyanDevs()
                        }
                        intent.putExtra("argument1", getString(R.string.bind_success))
                    } else {
                        intent.putExtra("argument1", value.shares.message)
                    }

                    // Both outcomes report RESULT_OK, so only the "argument1" message tells
                    // success from failure.
                    activity?.setResult(Activity.RESULT_OK, intent)

                    captureFragment.activity?.finish()
                }
            }
            else -> {}
        }
    }
}
