/*
 * Builds a binding form: a diagram, a hint, three single-line inputs, a row with a selection icon
 * and a tip, and a confirm button at the bottom. `root` adds the inputs as et1, et3, et2, so the
 * password field appears below the user-name field even though it is declared second. The confirm
 * button starts disabled, and a TextWatcher on et1 sets its enabled state after every edit.
 * Properties initialise in declaration order, so `bn` must stay declared after `et1`. Otherwise
 * its `apply` block would reach `et1` before `et1` exists.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.minelia.vss.view.EditCanSee
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.imageResource
import splitties.views.textColor
import splitties.views.verticalPadding

class BindUi(override val ctx: Context) : Ui {

    val et1: AppCompatEditText = AppCompatEditText(ctx).apply {
        // This replaces the default edit-text background with a 1dp light-gray outline and 5dp
        // corners; et2 and et3 repeat the same style.
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            setCornerRadius(dp(5f))
        }
        textSize = 12f//SP
        hint = ctx.getString(R.string.p_serial_number)
        setHintTextColor(Color.GRAY)
        textColor = Color.BLACK
        imeOptions = EditorInfo.IME_ACTION_DONE
        maxLines = 1
        setSingleLine(true)
        gravity = Gravity.START.or(Gravity.CENTER)
        // Only the horizontal padding is changed to 10dp; the existing top and bottom padding are
        // passed back unchanged.
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
    }

    val et2: EditCanSee = EditCanSee(ctx).apply {
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            setCornerRadius(dp(5f))
        }
        textSize = 12f//SP
        hint = ctx.getString(R.string.p_device_password)
        setHintTextColor(Color.GRAY)
        textColor = Color.BLACK
        imeOptions = EditorInfo.IME_ACTION_DONE
        maxLines = 1
        setSingleLine(true)
        gravity = Gravity.START.or(Gravity.CENTER)
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)

        // The input type is set before the drawables are attached, and it uses the plain text
        // class with no variation flags.
        setInputType(InputType.TYPE_CLASS_TEXT)
        // `ctx.drawable` may return null, so each drawable is null-checked before its bounds are
        // set.
        val rawDrawable = ctx.drawable(R.drawable.ic_eye_open)
        val leftDrawable = ctx.drawable(R.drawable.ic_eye_close)
        if (rawDrawable != null) {
            // Setting the bounds to the intrinsic size gives the drawable a real drawing area;
            // without bounds it would have an empty rectangle.
            rawDrawable.setBounds(0, 0, rawDrawable.intrinsicWidth, rawDrawable.intrinsicHeight)
        }
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.intrinsicWidth, leftDrawable.intrinsicHeight)
        }
        // The open-eye drawable is passed first and the closed-eye one second; either may still be
        // null here.
        setSeeDrawable(rawDrawable, leftDrawable)
    }

    val et3: AppCompatEditText = AppCompatEditText(ctx).apply {
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            setCornerRadius(dp(5f))
        }
        textSize = 12f//SP
        hint = ctx.getString(R.string.p_user_name)
        setHintTextColor(Color.GRAY)
        textColor = Color.BLACK
        imeOptions = EditorInfo.IME_ACTION_DONE
        maxLines = 1
        setSingleLine(true)
        gravity = Gravity.START.or(Gravity.CENTER)
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
    }

    /**
     * The padding makes the icon view 20dp wider and 10dp taller than its image. The view starts
     * showing the not-selected image.
     */
    val ivIsSelected: ImageView = view<ImageView> {
        horizontalPadding = dip(10)
        verticalPadding = dip(5)
        imageResource = R.drawable.icon_isnotselected_gary
    }

    val tvTip: TextView = view<TextView> {
        textSize = 12f//SP
        textColor = color(R.color.colorTextColorDark)

        setText(R.string.device_powered_on)
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * The button starts disabled, so it cannot be pressed until the watcher below sees a serial
     * number.
     */
    val bn: TextView = view<TextView>(theme = R.style.Button) {
        setText(R.string.ascertain)
        isEnabled = false
    }.apply {
        // The confirm button is enabled only while a serial number is entered
        et1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed before the check. For example, "  " becomes "" and the
                // button stays disabled, while " A1 " becomes "A1" and enables it. Only et1
                // affects the button; et2 and et3 do not.
                isEnabled = !et1.text?.toString()?.trim().isNullOrEmpty()
            }

        })
    }

    override val root: View = view(::LinearLayout) {
        orientation = LinearLayout.VERTICAL

        add(view<ImageView> {
            imageResource = R.drawable.ic_diagram
            adjustViewBounds = true
        }, LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            leftMargin = dip(18)
            rightMargin = dip(18)
            topMargin = dip(10)
        })

        add(view<TextView> {
            setText(R.string.serial_number_tip)
            textSize = 12f//SP
            textColor = Color.BLACK
        }, LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            leftMargin = dip(18)
            rightMargin = dip(18)
            topMargin = dip(8)
        })

        add(et1, LinearLayout.LayoutParams(matchParent, dip(40)).apply {
            leftMargin = dip(18)
            rightMargin = dip(18)
            topMargin = dip(10)
        })
        // Adding et3 before et2 places the user-name field above the password field on screen.
        add(et3, LinearLayout.LayoutParams(matchParent, dip(40)).apply {
            leftMargin = dip(18)
            rightMargin = dip(18)
            topMargin = dip(8)
        })
        add(et2, LinearLayout.LayoutParams(matchParent, dip(40)).apply {
            leftMargin = dip(18)
            rightMargin = dip(18)
            topMargin = dip(8)
        })

        // The LinearLayout keeps its default horizontal orientation, so the icon and the tip sit
        // side by side in one row.
        val layout = view(::LinearLayout) {
            addView(ivIsSelected)
            add(tvTip, lParams(matchParent, wrapContent, gravity = Gravity.CENTER_VERTICAL))
        }
        add(layout, lParams(matchParent, wrapContent, gravity = Gravity.CENTER_VERTICAL) {
            leftMargin = dip(10)
            rightMargin = dip(10)
            topMargin = dip(10)
        })
        // This weighted zero-size Space absorbs the remaining height, which keeps the confirm
        // button at the bottom of the screen.
        add(view<Space>(), lParams(dip(0), dip(0), weight = 1f))
        add(bn, LinearLayout.LayoutParams(matchParent, dip(40)).apply {
            leftMargin = dip(80)
            rightMargin = dip(80)
            // The 80dp side margins narrow the button, and the 80dp bottom margin keeps it clear
            // of the screen edge.
            bottomMargin = dip(80)
        })
    }
}
