/*
 * Shows the outcome of a device network configuration attempt, built from a result code and a tip
 * text passed in the fragment arguments. onCreateView inflates the layout and binds the views,
 * then onViewCreated fills them in and attaches the click handler. setData and setEvents rely on
 * initView having run first, because the view fields are lateinit. The code saved by setData is
 * read again on click to decide whether to return to code scanning after a failure.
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
class NetworkConfigurationResultFragment : Hilt_NetworkConfigurationResultFragment() {

    private lateinit var tvConfirm: AppCompatTextView

    private lateinit var tvReason: AppCompatTextView

    private lateinit var ivStatus: AppCompatImageView

    /**表示参数一 保存连接是否成功返回码*/
    var socketResponseCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mRootView = inflater.inflate(R.layout.fragment_network_configuration_result, container, false)
        initView(mRootView)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setData()
        setEvents()
    }

    /**
     * Must run before setData and setEvents; reading any of the three lateinit views earlier
     * throws.
     */
    fun initView(rootView: View) {
        ivStatus = rootView.findViewById(R.id.IvStatus)
        tvReason = rootView.findViewById(R.id.TvReason)
        tvConfirm = rootView.findViewById(R.id.TvConfirm)
    }

    fun setData() {
        // A missing arguments Bundle or a missing "argument1" key both give 0, which counts as
        // success, so a Bundle without that key shows the success screen.
        socketResponseCode = arguments?.getInt("argument1") ?: 0
        val showTip = arguments?.getString("argument2")
        if (socketResponseCode == 0) {
            setToolBar {
                setTitleWithSize(getString(R.string.title_network_configuration_success), 18f)
            }
            ivStatus.setImageResource(R.drawable.icon_netconfig_success)
            tvReason.text = showTip
            tvConfirm.text = getString(R.string.complete)
        } else {
            setToolBar {
                setTitleWithSize(getString(R.string.title_network_configuration_fail), 18f)
            }
            ivStatus.setImageResource(R.drawable.icon_netconfig_fail)
            // The listed codes map to fixed strings, and any other code is looked up in
            // ErrorCodeManager, whose result can be empty.
            var errorMsg: String? = when (socketResponseCode) {
                7015 -> {
                    getString(R.string.device_offline)
                }
                6618 -> {
                    getString(R.string.add_device_failure_reboot_tip)
                }
                5004 -> {
                    getString(R.string.device_does_not_exist)
                }
                5003 -> {
                    getString(R.string.you_have_already_bound_this_device)
                }
                5005 -> {
                    getString(R.string.the_device_has_been_bound_by_another_app_user)
                }
                7012 -> {
                    getString(R.string.device_activation_failed)
                }
                80001 -> {
                    getString(R.string.incorrect_password_input)
                }
                80002 -> {
                    getString(R.string.account_not_exist)
                }
                else -> ErrorCodeManager.getInstance().getErrorMessage(socketResponseCode)
            }
            // If no message was found, the tip from "argument2" is shown instead. For example, an
            // unknown code with no manager message shows the passed tip, and if that tip is also
            // missing the reason text is left null.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = showTip
            }
            tvReason.text = errorMsg
            tvConfirm.text = getString(R.string.retry)
        }
    }

    fun setEvents() {
        tvConfirm.setOnClickListener {
            // Finishes the activity first and then, on failure only, reaches code scanning through
            // the home fragment held in ZnAppConstants rather than through this fragment.
            activity?.finish()
            if (socketResponseCode != 0) {
                //如果是失败了，就去重新扫描二维码
                ZnAppConstants.homeFragment.gotoScanCode()
            }
        }
    }

    companion object {
        /**
         * Sets no arguments, so unless the caller adds them, setData reads code 0 and shows the
         * success screen.
         */
        fun newInstance(): NetworkConfigurationResultFragment {
            return NetworkConfigurationResultFragment()
        }
    }
}
