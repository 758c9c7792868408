/*
 * Shows the result of adding a device: a success or failure image, status text, toolbar title and,
 * on failure, a reason built from a numeric result code. onCreateView inflates the layout and
 * binds the views through initView. onViewCreated then sets a default title and calls initData,
 * setData and setEvents in that order, because setData reads the code that initData loads. Tapping
 * the next-step text closes the hosting activity.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.manager.ErrorCodeManager
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class AddDeviceResultFragment : Hilt_AddDeviceResultFragment() {
    private lateinit var IvStatus: AppCompatImageView
    private lateinit var tvReason: AppCompatTextView
    private lateinit var TvStatus: AppCompatTextView
    private lateinit var TvNextStep: AppCompatTextView
    /**
     * Stays 0 until initData runs, and 0 is not 200, so an unset code renders the failure branch.
     */
    var socketResponseCode: Int = 0 //错误码

    companion object {
        /**
         * Sets no arguments, so unless the caller adds an "argument1" Int, initData reads 0.
         */
        fun newInstance(): AddDeviceResultFragment {
            return AddDeviceResultFragment()
        }
    }

    /**
     * Must run before setData or setEvents, since they touch these lateinit views and would throw
     * UninitializedPropertyAccessException otherwise.
     */
    fun initView(rootView: View) {
        IvStatus = rootView.findViewById(R.id.IvStatus)
        tvReason = rootView.findViewById(R.id.TvReason)
        TvStatus = rootView.findViewById(R.id.TvStatus)
        TvNextStep = rootView.findViewById(R.id.TvNextStep)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentRoot = inflater.inflate(
            R.layout.fragment_add_device_result, null
        )
        initView(fragmentRoot)
        return fragmentRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This title is replaced straight away by the success or failure title in setData.
        setToolBar {
            setTitleWithSize(getString(R.string.title_device_add), 18f)
        }
        initData()
        setData()
        setEvents()
    }

    fun setData() {
        // Only 200 counts as success; any other value, including 0, goes to the failure branch.
        if (socketResponseCode == 200) {
            setToolBar {
                setTitleWithSize(getString(R.string.title_network_configuration_success), 18f)
            }
            IvStatus.setImageResource(R.drawable.icon_netconfig_success)
            TvStatus.text = getString(R.string.bind_success)
            TvNextStep.text = getString(R.string.complete)
        } else {
            setToolBar {
                setTitleWithSize(getString(R.string.title_network_configuration_fail), 18f)
            }
            IvStatus.setImageResource(R.drawable.icon_netconfig_fail)
            TvStatus.text = getString(R.string.device_bind_fail)
            // Listed codes map to fixed string resources; for example, 7015 gives device_offline.
            // Any other code, such as 1234, is looked up in ErrorCodeManager.
            val reason: String? = when (socketResponseCode) {
                80001 -> {
                    getString(R.string.incorrect_password_input)
                }

                80002 -> {
                    getString(R.string.account_not_exist)
                }
                //设备离线
                7015 -> {
                    getString(R.string.device_offline)
                }
                6618 -> {
                    getString(R.string.add_device_failure_reboot_tip)
                }

                5003 -> {
                    getString(R.string.you_have_already_bound_this_device)
                }

                7012 -> {
                    getString(R.string.device_activation_failed)
                }
                3333 -> {
                    getString(R.string.NET_LOGIN_ERROR_CONNECT)
                }
                //设备不存在
                5004 -> {
                    getString(R.string.device_does_not_exist)
                }
                5005->{
                    getString(R.string.the_device_has_been_bound_by_another_app_user )
                }
                else -> {
                    ErrorCodeManager.getInstance().getErrorMessage(socketResponseCode)
                }
            }
            // An empty reason (an empty message from ErrorCodeManager) falls back to
            // ZnAppConstants.errorMsg.
            var errorMessage = reason
            if (TextUtils.isEmpty(errorMessage)){
                errorMessage = ZnAppConstants.errorMsg!!
            }
            // The chosen message is inserted into the bind_fail_reason format string as its
            // argument.
            val reasonText = String.format(getString(R.string.bind_fail_reason), errorMessage)
            tvReason.text = reasonText
            TvNextStep.text = getString(R.string.complete)
        }
    }

    fun initData() {
        // A missing Bundle, or a Bundle without the key, both give 0.
        socketResponseCode = arguments?.getInt("argument1") ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun setEvents() {
        // Both branches label this "complete", and the click finishes the whole activity rather
        // than only removing this fragment.
        TvNextStep.setOnClickListener {
            activity?.finish()
        }
    }

}
