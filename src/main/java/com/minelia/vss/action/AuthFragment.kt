/*
 * Shows a verification-code form whose confirm button either registers the account or resets its
 * password, depending on a boolean argument. onCreate reads the account, password and country code
 * from the arguments. When these are present, it starts collecting three view-model flows, each
 * passed to a collector class that updates this fragment's ui and may call toLogin. onCreateView
 * builds the ui once, wires its clicks to the view model and requests a code at once. The confirm
 * button stays disabled from submit until the register or forget collector turns it back on.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.AuthUi
import com.minelia.vss.vm.AuthVm
import com.galnenex.vestaadvanced.R
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class AuthFragment(): Hilt_AuthFragment() {
    /**
     * Selects both the title and the confirm action, register versus password reset. It is false
     * when the argument is absent.
     */
    private var fromRegister  = false
    var account : String ?= null
    private var password : String ? = null
    private var countryCode: String? = null
    var ui: AuthUi? = null

    private val vm by viewModels<AuthVm>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromRegister = arguments?.getBoolean("argument1") ?: false
        account = arguments?.getString("argument2")
        password = arguments?.getString("argument3")
        countryCode = arguments?.getString("argument4")

        // Without both an account and a password there is nothing to submit, so the screen is left
        // and no flow is collected.
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }else{
            observeCodeSendEvent()
            observePasswordForget()
            observeAccountRegister()
        }
    }

    private fun observeCodeSendEvent() {
        lifecycleScope.launch {
            // Collection runs only while the fragment is at least STARTED. It is cancelled on stop
            // and restarted with a new collector on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm._codeSendEvent.collect(CodeSendCollector(this@AuthFragment))
            }
        }
    }

    fun toLogin() {
        try {
            //获取第一个保存的fragment实例
            var first = parentFragmentManager.getBackStackEntryAt(0)
            // With flags 0, all entries above the first are popped and the first entry itself
            // stays. On an empty back stack, getBackStackEntryAt throws and control moves to the
            // catch.
            parentFragmentManager.popBackStack(first.id,0)
        } catch (e: Exception) {
            // No back stack entry to return to: show the login page directly
            if (parentFragmentManager.isStateSaved) return
            val fragment = parentFragmentManager.findFragmentByTag(LoginFragment::class.java.simpleName)
                ?: LoginFragment.newInstance()
            val manager = parentFragmentManager
            manager.commit(allowStateLoss = true) {
                setReorderingAllowed(true)
                setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
                val tag = fragment.javaClass.simpleName
                // The replace runs only when no fragment with this tag is attached. A
                // LoginFragment found by tag therefore leaves the transaction empty.
                if (manager.findFragmentByTag(tag) == null) {
                    replace(R.id.desc_fragment, fragment, tag)
                    addToBackStack(null)
                }
            }
        }
    }

    private fun observePasswordForget() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm._passwordForgetEvent.collect(PasswordForgetCollector(this@AuthFragment))
            }
        }
    }

    private fun observeAccountRegister() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm._registerEvent.collect(AccountRegisterCollector(this@AuthFragment))
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view tree is built once and then reused, so handlers and the first code request are
        // not repeated when the view is created again.
        if (ui == null){
            ui = AuthUi(inflater.context)
            if (fromRegister) ui?.tipPage?.text = getString(R.string.register_title)
            else ui?.tipPage?.text = getString(R.string.forget_password)
            ui?.count?.onClick {
                vm.sendCode(account!!)
            }
            ui?.toLogin?.onClick { toLogin() }

            ui?.bnSure?.onClick {
                val codeText = ui?.etCode?.text?.toString()?.trim()?:""
                // A five-character code such as 12345 gets a tip and sends no request. Six or more
                // characters go through.
                if (codeText.length < 6){
                    BaseActivity.tipping(this@AuthFragment,getString(R.string.code_verification_failed))
                }else{
                    with(BaseActivity) { this@AuthFragment.loading() }
                    if (fromRegister){
                        vm.register(account!!,codeText,password!!,countryCode)
                    }else{
                        vm.forget(account!!,codeText,password!!,getString(R.string.app_name))
                    }
                    // Blocks repeat submits until AccountRegisterCollector or
                    // PasswordForgetCollector enables it again.
                    ui?.bnSure?.isEnabled = false
                }
            }
            // Requests the first code as soon as the view is built. The count click requests later
            // ones.
            account?.let { vm.sendCode(it) }
        }
        return ui?.root
    }

    companion object{
        fun newInstance(): AuthFragment {
            val fragment = AuthFragment()
            return fragment
        }
    }
}
