package com.minelia.vss.action

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.bean.LoginState
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.main.BaseActivity.Companion.fail
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.ui.LoginAssemUi
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.LoginVM
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The account pages: log in first, with register, forgot-password and the code page opened over
 * it in the inner container. A log-in that succeeds leaves for the main screen; one that fails
 * shows the server's message.
 */
@AndroidEntryPoint(Fragment::class)
class LoginFragment : Hilt_LoginFragment() {

    companion object {
        fun newInstance() = LoginFragment()
    }

    @Inject
    lateinit var dataCenter: EquipmentCenter

    private val vm by viewModels<LoginVM>()
    private var ui: LoginAssemUi? = null

    /** The auth code of a log-in that waits for the user to pick the Aliyun country. */
    private var pendingAuthCode: String? = null

    /**
     * RESULT_OK means a country was set in the SDK, so the Aliyun log-in follows. Without one the
     * app's own log-in still stands, and only the Aliyun devices are left out.
     */
    private val countryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val authCode = pendingAuthCode
            pendingAuthCode = null
            if (result.resultCode == RESULT_OK && authCode != null) {
                vm.loginFeiyan(authCode)
            } else {
                toMain()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collected for the fragment's whole life: the states are not replayed, and the country
        // picker's result (which leads to LoginSucceeded) comes back before the page is started.
        lifecycleScope.launch {
            vm.loginState.collect { state ->
                when (state) {
                    is LoginState.LoginSucceeded -> {
                        loadEnd()
                        toMain()
                    }

                    is LoginState.LoginFailed -> {
                        val message = state.message
                        fail(if (message.isNullOrEmpty()) ZnAppConstants.errorMsg else message)
                    }

                    is LoginState.CheckCountry -> {
                        loadEnd()
                        pendingAuthCode = state.authCode
                        countryLauncher.launch(Intent(requireContext(), CountryCodeActivity::class.java))
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (ui == null) {
            ui = LoginAssemUi(inflater.context).apply {
                back.onClick {
                    if (childFragmentManager.backStackEntryCount > 1) {
                        childFragmentManager.popBackStack()
                    } else {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The form is the first entry of the inner back stack, which AuthFragment pops back to.
        if (childFragmentManager.findFragmentByTag(LoginFormFragment::class.java.simpleName) == null) {
            childFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                replace(R.id.desc_fragment, LoginFormFragment(), LoginFormFragment::class.java.simpleName)
                addToBackStack(null)
            }.commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        countryLauncher.unregister()
        super.onDestroy()
    }

    /**
     * The device lists are loaded again for the new account, then the main screen comes to the
     * front; a log-in page of its own activity closes.
     */
    private fun toMain() {
        dataCenter.refreshPlgDevs()
        val host = activity ?: return
        if (host is MainActivity) {
            if (!parentFragmentManager.isStateSaved) parentFragmentManager.popBackStack()
        } else {
            startActivity(
                Intent(host, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
            host.finish()
        }
    }
}
