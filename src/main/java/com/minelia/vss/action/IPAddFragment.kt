/*
 * Builds the add-device form in code: five single-line fields and an add button in a padded
 * column. Name, address and port come from the arguments or from defaults. add() checks the
 * required fields, shows loading and hands them to IPDevLoginVm.login. The vm's result LiveData,
 * observed in onViewCreated, ends the loading and turns each result code into a message; only
 * success closes the page.
 */
package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.galnenex.vestaadvanced.R
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.succeed
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.vm.IPDevLoginVm
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dip
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

/**
 * Adds a LAN device by its address and account. The LAN search page opens it with the found
 * address in "argument1" and the port in "argument2".
 */
@AndroidEntryPoint(Fragment::class)
class IPAddFragment : Hilt_IPAddFragment() {

    private val vm by viewModels<IPDevLoginVm>()

    private var etName: EditText? = null
    private var etIp: EditText? = null
    private var etPort: EditText? = null
    private var etUser: EditText? = null
    private var etPassword: EditText? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = inflater.context
        // This is a local helper so that every field gets a hint string resource, an input type
        // and single-line entry.
        fun field(hint: Int, type: Int) = ctx.editText {
            setHint(hint)
            inputType = type
            setSingleLine()
        }
        etName = field(R.string.home_device_name, InputType.TYPE_CLASS_TEXT)
        etIp = field(R.string.home_ip, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI).apply {
            // A missing address argument leaves the field empty.
            setText(arguments?.getString("argument1"))
        }
        etPort = field(R.string.home_port, InputType.TYPE_CLASS_NUMBER).apply {
            // A port of 0 or below, or a missing one, falls back to DEFAULT_PORT. For example, no
            // argument gives 37777, while 8000 stays 8000.
            setText((arguments?.getInt("argument2", 0)?.takeIf { it > 0 } ?: DEFAULT_PORT).toString())
        }
        etUser = field(R.string.home_user_name, InputType.TYPE_CLASS_TEXT).apply { setText(DEFAULT_USER) }
        etPassword = field(
            R.string.home_password,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        )
        val add = ctx.textView {
            setText(R.string.home_add)
            setBackgroundResource(R.drawable.bg_button)
            setTextColor(Color.WHITE)
            textSize = 15f
            gravity = Gravity.CENTER
            setOnClickListener { add() }
        }
        return ctx.verticalLayout {
            val padding = dip(18)
            setPadding(padding, padding, padding, padding)
            // Fields are laid out in this order, each 8dp above the next.
            listOf(etName, etIp, etPort, etUser, etPassword).forEach {
                addView(it, lParams(matchParent, wrapContent) { bottomMargin = dip(8) })
            }
            addView(add, lParams(matchParent, dip(44)) { topMargin = dip(16) })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(R.string.home_ip_add) }
        vm.result.observe(viewLifecycleOwner) {
            // Every result ends the loading that add() started, whatever the outcome.
            loadEnd()
            // RESULT_OK, RESULT_PASSWORD and RESULT_EXISTS each have their own message. Any other
            // code is shown as unreachable.
            when (it) {
                IPDevLoginVm.RESULT_OK -> {
                    succeed(getString(R.string.home_add_success))
                    // This finishes the hosting activity, so the whole page closes, not just this
                    // fragment.
                    activity?.finish()
                }
                IPDevLoginVm.RESULT_PASSWORD -> tipping(getString(R.string.username_or_password_incorrect))
                IPDevLoginVm.RESULT_EXISTS -> tipping(getString(R.string.home_add_exists))
                else -> tipping(getString(R.string.home_add_unreachable))
            }
        }
    }

    private fun add() {
        val ip = etIp?.text?.toString()?.trim().orEmpty()
        // Text that is empty or not a number gives null, which fails the check below.
        val port = etPort?.text?.toString()?.trim()?.toIntOrNull()
        val user = etUser?.text?.toString()?.trim().orEmpty()
        // Only address, port and user are required. The device name and password may be empty.
        if (ip.isEmpty() || port == null || user.isEmpty()) {
            tipping(getString(R.string.data_required))
            return
        }
        loading()
        // The password is passed as typed, untrimmed, while the other fields are trimmed.
        vm.login(
            etName?.text?.toString()?.trim().orEmpty(),
            ip,
            port,
            user,
            etPassword?.text?.toString().orEmpty()
        )
    }

    companion object {
        private const val DEFAULT_PORT = 37777
        private const val DEFAULT_USER = "admin"
    }
}
