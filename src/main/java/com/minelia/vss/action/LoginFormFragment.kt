/*
 * Builds LoginUi once and wires it. The more icon toggles the saved-accounts list, picking an
 * account fills the account field, and deleting one goes to vm.removeAccount. While the view is
 * started, the vm's accounts drive the list, and an empty list hides the more icon. login() checks
 * both fields and calls vm.login; open() puts register or forgot-password over this page in the
 * parent's container.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.adapter.AccountAdapter
import com.minelia.vss.bean.Account
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.ui.LoginUi
import com.minelia.vss.vm.LoginVM
import com.galnenex.vestaadvanced.R
import kotlinx.coroutines.launch

/**
 * The first page inside LoginFragment. It shares LoginFragment's LoginVM, which reports the
 * outcome to LoginFragment; register and forgot-password are opened over it in the same
 * container, so going back to log in pops to this page.
 */
class LoginFormFragment : Fragment() {

    /**
     * requireParentFragment throws when this fragment is not a child, so it must be added inside
     * LoginFragment to get LoginFragment's vm.
     */
    private val vm by viewModels<LoginVM>(ownerProducer = { requireParentFragment() })
    private var ui: LoginUi? = null
    private val adapter = AccountAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The UI and its listeners are made once per instance and reused when the view is made
        // again.
        if (ui == null) {
            ui = LoginUi(inflater.context).apply {
                rvAccounts.adapter = adapter
                adapter.setOnItemClickListener(object : AccountAdapter.OnItemClickListener {
                    override fun onItemClick(account: String) {
                        etAccount.setText(account)
                        rvAccounts.visibility = View.GONE
                    }

                    override fun onItemDelete(account: Account) {
                        vm.removeAccount(account)
                    }
                })
                ivMore.onClick {
                    rvAccounts.visibility =
                        if (rvAccounts.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
                bnLogin.onClick { login() }
                tvForget.onClick {
                    open(ForgetPasswordFragment.newInstance().apply {
                        arguments = Bundle().apply {
                            // The forgot-password page receives whatever account is typed,
                            // possibly empty, as "argument1".
                            putString("argument1", etAccount.text?.toString()?.trim())
                        }
                    })
                }
                tvRegister.onClick { open(RegisterFragment.newInstance()) }
            }
        }
        return ui?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts from the flow when
            // it is started again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.accounts.collect { accounts ->
                    adapter.submitList(accounts)
                    ui?.ivMore?.visibility = if (accounts.isEmpty()) View.GONE else View.VISIBLE
                    // When the last account is deleted, an open list is closed, since the icon
                    // that toggles it is now hidden.
                    if (accounts.isEmpty()) ui?.rvAccounts?.visibility = View.GONE
                }
            }
        }
    }

    private fun login() {
        val account = ui?.etAccount?.text?.toString()?.trim()
        // The password is trimmed too, so one made only of spaces counts as empty.
        val password = ui?.etPassword?.text?.toString()?.trim()
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) {
            tipping(getString(R.string.account_password_empty))
            return
        }
        // LoginFragment calls loadEnd when the log-in succeeds or when the country page opens.
        loading(getString(R.string.logging_in))
        vm.login(account, password)
    }

    private fun open(fragment: Fragment) {
        // Once the parent's state is saved, nothing opens, rather than committing a transaction
        // that could be lost.
        if (parentFragmentManager.isStateSaved) return
        parentFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            val tag = fragment::class.java.simpleName
            // The class name is the tag. If that page is already present the transaction stays
            // empty, so a double tap does not stack two copies.
            if (parentFragmentManager.findFragmentByTag(tag) == null) {
                replace(R.id.desc_fragment, fragment, tag)
                // Back pops to this form, and LoginFragment's back icon pops while more than one
                // entry is stacked.
                addToBackStack(null)
            }
        }.commitAllowingStateLoss()
    }
}
