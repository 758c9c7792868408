package com.minelia.vss.action

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.quameria.lib.views.TouchView3
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.vm.LiveVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import splitties.dimensions.dip
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout

/**
 * The live view's lower panel for the device in play ("argument1" is its id): the PTZ pad while
 * ZnAppConstants.showCloud is set, and the talk state while showWave is set.
 */
@AndroidEntryPoint(Fragment::class)
class CloudFragment : Hilt_CloudFragment() {

    companion object {
        fun newInstance(): CloudFragment {
            return CloudFragment()
        }
    }

    /** The live view's view model, so the pad drives the device the live view plays. */
    private val liveVm: LiveVm by viewModels(ownerProducer = { requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = inflater.context
        val id = arguments?.getString("argument1")
        val title = ctx.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            setText(R.string.cloud_console)
            visibility = if (ZnAppConstants.showCloud) View.VISIBLE else View.GONE
        }
        val talk = ctx.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            setText(R.string.talk_open)
            visibility = if (ZnAppConstants.showWave) View.VISIBLE else View.GONE
        }
        val pad = TouchView3(ctx).apply {
            visibility = if (ZnAppConstants.showCloud && id != null) View.VISIBLE else View.GONE
            setOnTouchValueListener(object : TouchView3.OnTouchValueListener {
                override fun onTouchValue(direct: Int, mevent: MotionEvent) {
                    val index = ptzIndex(direct)
                    if (id != null && index >= 0) liveVm.cloud(id, index, 1, 0, mevent)
                }
            })
        }
        return ctx.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dip(12), dip(12), dip(12), dip(12))
            addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(talk, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(pad, LinearLayout.LayoutParams(dip(160), dip(160)).also { it.topMargin = dip(8) })
        }
    }

    /** The pad's direction (1..9, 3 unused) as the PTZ command index, as the full-screen pad maps it; -1 for none. */
    private fun ptzIndex(direct: Int): Int = when (direct) {
        1 -> 0
        2 -> 1
        4 -> 2
        5 -> 4
        6 -> 5
        7 -> 3
        8 -> 6
        9 -> 7
        else -> -1
    }
}
