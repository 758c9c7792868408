package com.minelia.vss.action

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.viewModels
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.view.TopView
import com.minelia.vss.vm.ToolsVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dip
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.textView

/**
 * The tools page: the text of a scanned code (the encrypted reset request) is sent to the server,
 * which mails the reset; the page tells whether it went through and, if not, why.
 */
@AndroidEntryPoint(BaseActivity::class)
class ToolsActivity : Hilt_ToolsActivity() {

    private val vm: ToolsVm by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = TopView(this).apply {
            setTitle(R.string.tools)
            setNavigationIcon(R.drawable.ic_back) { finish() }
        }
        val etCode = editText {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            hint = getString(R.string.tools_scan_result_hint)
            setBackgroundColor(Color.WHITE)
            minLines = 3
        }
        val bn = textView(theme = R.style.Button) { setText(R.string.tools_send) }
        bn.setOnClickListener {
            val code = etCode.text.toString().trim()
            if (code.isEmpty()) {
                tipping(getString(R.string.tools_scan_result_hint))
            } else {
                loading()
                vm.sendScanResult(code)
            }
        }
        vm.resetPwdResult.observe(this) {
            loadComplete()
            if (it) succeed(getString(R.string.tools_send_succeed)) else fail(vm.errorMsg)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(etCode, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.setMargins(dip(18), dip(10), dip(18), dip(10))
            })
            addView(bn, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(40)).also {
                it.setMargins(dip(40), dip(20), dip(40), 0)
            })
        })
    }
}
