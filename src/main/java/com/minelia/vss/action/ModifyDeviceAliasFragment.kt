/*
 * Builds a device-name editing screen entirely in code and passes the entered name back through
 * the Fragment Result API. onCreateView stacks a bordered single-line EditText, a hint line, a
 * weighted spacer and a confirm button in a vertical LinearLayout. The EditText is kept in et so
 * that the button's text watcher, its click handler and the touch listener added in onViewCreated
 * all work on the same field. On confirm, the text is published under a request key and a bundle
 * key, and then a back press is dispatched to leave the screen.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.os.bundleOf
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.local.AppDatabase
import com.galnenex.vestaadvanced.R
import javax.inject.Inject
import splitties.resources.drawable
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.setCompoundDrawables

class ModifyDeviceAliasFragment : Fragment() {

    @Inject
    lateinit var database: AppDatabase

    private val dao by lazy { database.reNameDao() }

    companion object {
        fun newInstance() = ModifyDeviceAliasFragment()
    }

    /**
     * Assigned in onCreateView, which runs before onViewCreated; the non-null assertion in the
     * touch listener relies on that order.
     */
    private var et  :AppCompatEditText ?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = LinearLayout(inflater.context).apply {
        id = View.NO_ID
        orientation = LinearLayout.VERTICAL
        // Sets only the horizontal padding to 18dp and keeps the existing top and bottom padding.
        setPadding((18 * context.resources.displayMetrics.density).toInt(),paddingTop, (18 * context.resources.displayMetrics.density).toInt(),paddingBottom)
        et = AppCompatEditText(this.context).apply {
            background = GradientDrawable().apply {
                setStroke((1 * context.resources.displayMetrics.density).toInt(), Color.LTGRAY)
                cornerRadius = 5 * context.resources.displayMetrics.density
            }
            textSize = 12f
            hint = context.resources.getString(R.string.input_device_name)
            setHintTextColor(Color.GRAY)
            setTextColor(Color.BLACK)
            imeOptions = EditorInfo.IME_ACTION_DONE
            maxLines = 1
            // Caps the name at 20 characters; longer typed or pasted input is cut by the filter.
            filters = arrayOf(InputFilter.LengthFilter(20))
            isSingleLine = true
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setPadding((10 * context.resources.displayMetrics.density).toInt(),paddingTop, (10 * context.resources.displayMetrics.density).toInt(),paddingBottom)
            context.drawable(R.drawable.ic_delete)?.apply {
                setBounds(0, 0, (18 * context.resources.displayMetrics.density).toInt(), (18 * context.resources.displayMetrics.density).toInt())
                setCompoundDrawables(end = this@apply)
            }
        }
        // The field has a fixed height of 36dp and spans the full width.
        addView(et, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(36 * context.resources.displayMetrics.density).toInt()))
        addView(textView {
            setText(R.string.device_alias_limit)
            textSize = 12f
            setTextColor(Color.GRAY)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = (10 * context.resources.displayMetrics.density).toInt()
        })
        // With zero height and weight 1, the spacer takes all the spare vertical height, which
        // pushes the confirm button to the bottom above its 60dp margin.
        addView(space(), LinearLayout.LayoutParams(0, 0).apply {
            gravity = Gravity.NO_GRAVITY
            weight = 1f
        })

        addView(textView(theme = R.style.Button) {
            setText(R.string.ascertain)
            // Starts disabled because the field starts empty; the watcher below re-enables it once
            // text is entered.
            isEnabled = false


            // 输入为空时禁用确定按钮
            et?.addTextChangedListener(afterTextChanged = {
                isEnabled = !et?.text?.toString().isNullOrEmpty()
            })
            setOnClickListener {
                val tempString = et?.text?.toString()
                // Checks again for emptiness, so a tap can never publish an empty or null name.
                if (!(tempString).isNullOrEmpty()) {
                    // The listening side must use request key "argument1" and read the name from
                    // bundle key "argument2".
                    setFragmentResult("argument1", bundleOf("argument2" to tempString))
                    // The back press is dispatched only after the result is set, so the listener
                    // has the result when this screen closes.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }

            }

        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (40 * context.resources.displayMetrics.density).toInt()).apply {
            leftMargin = (40 * context.resources.displayMetrics.density).toInt()
            rightMargin = (40 * context.resources.displayMetrics.density).toInt()
            bottomMargin = (60 * context.resources.displayMetrics.density).toInt()
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Configures the host toolbar for this screen: its end icons are removed and the title is
        // set.
        FragmentExt.setToolBar(this) {
            clearEndDrawables()
            setTitle(getString(R.string.modify_devicename))

        }

        et?.setOnTouchListener { view, motionEvent ->
            if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_UP) {
                // Uses the same 24dp right-edge zone as the clear icon; with width 600px at
                // density 2, releases past x=552 clear the field and consume the event.
                if (motionEvent.x > et!!.width - (24 * requireContext().resources.displayMetrics.density).toInt()) {
                    et?.text = null
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }

    }
}
