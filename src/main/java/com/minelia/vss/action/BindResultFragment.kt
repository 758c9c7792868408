/*
 * Shows the outcome of a device-binding attempt. onCreate reads the error code, error message,
 * source and bind result from the fragment arguments. onViewCreated then fills the BindResultUi
 * with a success or failure icon, a tip and two button labels. Each button's click handler
 * compares its current label with a string resource to decide how to navigate, so the labels set
 * here also choose the back-stack behaviour.
 */
package com.minelia.vss.action

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.minelia.vss.bean.BindParam
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.manager.ErrorCodeManager
import com.minelia.vss.ui.BindResultUi
import com.minelia.vss.utils.StringUtil
import com.galnenex.vestaadvanced.R

class BindResultFragment : Fragment() {
    companion object {
        fun newInstance() = BindResultFragment()
    }

    /**
     * Built only once in onCreateView and kept, so a later onCreateView returns the same root
     * view.
     */
    private var contentUi: BindResultUi? = null
    /**
     * Null only when there are no arguments; Bundle.getInt returns 0 when the key is missing.
     */
    private var errorCode: Int? = null
    private var errorMsg: String? = null
    private var from: String? = null

    // A String for LAN devices, a BindParam for feiyan devices; null means binding failed
    private var bindParam: Any? = null
    /**
     * The type read for "argument4" depends on the source in "argument3"; any other source leaves
     * bindParam null, which the view treats as a failure.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        errorCode = arguments?.getInt("argument1")
        errorMsg = arguments?.getString("argument2")
        from = arguments?.getString("argument3")
        bindParam = if (from == "LAN-device") {
            arguments?.getString("argument4")
        } else if (from == "feiyan-device") {
            // API 33 added the class-typed getParcelable overload; older versions need the untyped
            // call.
            if (Build.VERSION.SDK_INT >= 33) {
                arguments?.getParcelable(
                    "argument4", BindParam::class.java
                )
            } else {
                arguments?.getParcelable<BindParam>("argument4")
            }
        } else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentUi == null) {
            contentUi = BindResultUi(inflater.context)
        }
        return contentUi?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { title = getString(R.string.add_device) }
        // A non-null bind result selects the success layout whatever errorCode holds.
        if (bindParam != null) {
            contentUi?.state?.setImageResource(R.drawable.ic_right2)
            contentUi?.tip?.text = getString(R.string.add_device_success)
            contentUi?.bn1?.text = getString(R.string.finish)
            contentUi?.bn2?.text = getString(R.string.add_again)
        } else {
            contentUi?.state?.setImageResource(R.drawable.ic_error)
            // For LAN devices only code 6618 gets a fixed string; any other code shows the passed
            // message in upper case.
            val msg = if (from == "LAN-device") {
                if (errorCode == 6618) {
                    getString(R.string.add_device_failure_reboot_tip)
                } else {
                    errorMsg?.let { StringUtil.upperCase(it) }
                }
            } else {
                // Other sources map known codes to fixed strings and ask ErrorCodeManager for the
                // rest, e.g. 7015 gives the device_offline text.
                var message = when (errorCode) {
                    6618 -> {
                        getString(R.string.add_device_failure_reboot_tip)
                    }

                    5003 -> {
                        getString(R.string.you_have_already_bound_this_device)
                    }

                    5004 -> {
                        getString(R.string.device_does_not_exist)
                    }

                    5005 -> {
                        getString(R.string.the_device_has_been_bound_by_another_app_user)
                    }

                    7015 -> {
                        getString(R.string.device_offline)
                    }

                    7012 -> {
                        getString(R.string.device_activation_failed)
                    }

                    1002 -> {
                        getString(R.string.unsupport_device)
                    }

                    else -> {
                        ErrorCodeManager.getInstance()
                            .getErrorMessage(errorCode)
                    }
                }
                // A null or empty lookup result falls back to ZnAppConstants.errorMsg.
                if (TextUtils.isEmpty(message)) {
                    message = ZnAppConstants.errorMsg
                }
                message
            }
            // The chosen message is inserted into the bind_fail_reason format string.
            contentUi?.tip?.let { tip ->
                tip.text = String.format(getString(R.string.bind_fail_reason), msg)
            }
            contentUi?.bn1?.text = getString(R.string.try_again)
            contentUi?.bn2?.text = getString(R.string.input_again)
        }

        // The try_again label appears only after a failure; a LAN failure pops one entry, while
        // other sources pop back to the first back-stack entry and keep it (flag 0). The success
        // label finishes the activity.
        contentUi?.bn1?.setOnClickListener {
            if (contentUi?.bn1?.text?.toString() == getString(R.string.try_again)) {
                if (from == "LAN-device") {
                    parentFragmentManager.popBackStack()
                } else {
                    // getBackStackEntryAt(0) needs at least one entry on the back stack.
                    val first = parentFragmentManager.getBackStackEntryAt(0)
                    parentFragmentManager.popBackStack(first.id, 0)
                }

            } else {
                activity?.finish()
            }
        }

        // After a success, add_again returns to the first back-stack entry. After a failure,
        // input_again sends a back press for LAN devices and pops one entry for other sources.
        contentUi?.bn2?.setOnClickListener {
            if (contentUi?.bn2?.text?.toString() == getString(R.string.add_again)) {
                val first = parentFragmentManager.getBackStackEntryAt(0)
                parentFragmentManager.popBackStack(first.id, 0)
            } else {
                if (from == "LAN-device") {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                } else {
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }


}
