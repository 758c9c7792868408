/*
 * Collects a new password for an account and passes it on to AuthFragment. The account comes from
 * the "argument1" argument and pre-fills the mail field. On confirm, the trimmed inputs are
 * checked: account and password must be non-empty and pass StringUtil.isAccord, then the two
 * passwords must match. Each failure shows a tip and stops. On success, AuthFragment gets
 * "argument1" false plus the account and password, and replaces the desc_fragment container with a
 * back-stack entry.
 */
package com.minelia.vss.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.ForgetPasswordUI
import com.minelia.vss.utils.StringUtil
import com.galnenex.vestaadvanced.R
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class ForgetPasswordFragment : Hilt_ForgetPasswordFragment() {
    /**
     * This starts as the argument value and is overwritten by the trimmed field text on every
     * confirm tap.
     */
    private var account: String? = null
    private var password: String? = null
    private var ui: ForgetPasswordUI? = null

    companion object {
        fun newInstance(): ForgetPasswordFragment = ForgetPasswordFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            account = it.getString("argument1")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The UI is built only once, so a recreated view reuses the same widgets and keeps the
        // text typed into them.
        if (null == ui) {
            ui = ForgetPasswordUI(inflater.context)
            //设置页面初始账号
            ui?.etMail?.setText(account)
            ui?.bnSure?.setOnClickListener {
                //用户邮箱
                account = ui?.etMail?.text?.toString()?.trim()
                //用户密码
                password = ui?.etPsw?.text?.toString()?.trim()
                //确认密码
                val confirmPassword = ui?.etPsw2?.text?.toString()?.trim()
                // Local vals are needed so Kotlin can smart-cast after isNullOrEmpty; the mutable
                // properties could not be smart-cast.
                val account = account
                val password = password
                // An empty account shows the same password_format_error tip as a bad password.
                if(account.isNullOrEmpty()||password.isNullOrEmpty()||StringUtil.isAccord(password).not()){
                    BaseActivity.tipping(this, getString(R.string.password_format_error))
                    return@setOnClickListener
                }
                // The comparison runs after trimming, so "abc " and "abc" count as equal.
                if (password != confirmPassword) {
                    BaseActivity.tipping(this, getString(R.string.modify_password_same_tip))
                    return@setOnClickListener
                }
                toAuthFragment()
            }
        }

        return ui?.root
    }

    private fun toAuthFragment() {
        // An AuthFragment already known by its tag is reused, and its arguments are replaced with
        // the new bundle.
        val authFragment = parentFragmentManager.findFragmentByTag(AuthFragment::class.java.simpleName) ?: AuthFragment.newInstance()
        val bundle = Bundle()
        bundle.putBoolean("argument1", false)
        bundle.putString("argument2", account)
        bundle.putString("argument3", password)
        authFragment.arguments = bundle
        parentFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            setCustomAnimations(
                R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out
            )
            val fragmentName = authFragment.javaClass.simpleName
            // If a fragment with that tag is already present, nothing is added, and the commit
            // runs an empty transaction.
            if (parentFragmentManager.findFragmentByTag(fragmentName) == null) {
                replace(R.id.desc_fragment, authFragment, fragmentName)
                addToBackStack(null)
            }
        }.commitAllowingStateLoss()
    }
}
