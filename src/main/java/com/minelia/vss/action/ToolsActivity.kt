package com.minelia.vss.action

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.viewModels
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.view.TopView
import com.minelia.vss.vm.ToolsVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dip
import splitties.views.dsl.core.textView

/**
 * The tools page: a device's password reset code is scanned (the scan opened with "resetPwd" leaves
 * it in ZnAppConstants.scanResult) and sent to the server, which mails the reset; the page tells
 * whether it went through and, if not, why.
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
        val bn = textView(theme = R.style.Button) { setText(R.string.scan_title) }
        bn.setOnClickListener {
            NavHostActivity.start(this, CaptureFragment::class.java, false) {
                it.putExtra("argument1", "resetPwd")
            }
        }
        vm.resetPwdResult.observe(this) {
            loadComplete()
            if (it) succeed(getString(R.string.tools_send_succeed)) else fail(vm.errorMsg)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(bn, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(40)).also {
                it.setMargins(dip(40), dip(20), dip(40), 0)
            })
        })
    }

    /** Back from the scan: the code it read is sent, once. */
    override fun onResume() {
        super.onResume()
        val code = ZnAppConstants.scanResult
        if (code.isNotEmpty()) {
            ZnAppConstants.scanResult = ""
            loading()
            vm.sendScanResult(code)
        }
    }
}
