/*
 * Builds the verification-code page used by register and forgot-password, and drives its resend
 * control. tipPage gets no text here, so its title is set from outside. The caller reads etCode,
 * handles clicks on count, bnSure and toLogin, and after each send attempt calls refresh with the
 * account and whether the send succeeded. refresh rewrites the hint under the title and either
 * starts a 60-second countdown that locks count, or unlocks count at once. Each call cancels the
 * previous timer, so only one countdown runs at a time.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.textColor

/**
 * The code page of register and forgot-password: the title, where the code went, the six-digit
 * field with its send control, the confirm button and the way back to log in.
 */
class AuthUi(override val ctx: Context) : Ui {

    val tipPage: TextView = textView {
        textSize = 20f
        textColor = Color.BLACK
        typeface = Typeface.DEFAULT_BOLD
    }

    private val tvTip: TextView = textView {
        textSize = 12f
        textColor = Color.GRAY
    }

    val etCode: EditText = editText {
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            cornerRadius = dp(5f)
        }
        textSize = 14f
        textColor = Color.BLACK
        setHintTextColor(Color.GRAY)
        setHint(R.string.input_code)
        inputType = InputType.TYPE_CLASS_NUMBER
        // Caps input at six characters; the number class brings up the numeric keyboard.
        filters = arrayOf(InputFilter.LengthFilter(6))
        // Keeps the default top and bottom padding and only sets the sides to 10dp.
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
    }

    /**
     * Disabled from the start: the page requests the first code as soon as it is built, and
     * refresh enables it again.
     */
    val count: TextView = textView {
        textSize = 12f
        textColor = color(R.color.blue)
        gravity = Gravity.CENTER
        setText(R.string.get_code)
        isEnabled = false
    }

    val bnSure: TextView = textView(theme = R.style.Button) {
        setText(R.string.sure)
    }

    val toLogin: TextView = textView {
        textSize = 12f
        textColor = color(R.color.blue)
        gravity = Gravity.CENTER
        setText(R.string.back_to_login)
    }

    /**
     * The running countdown, kept so refresh can cancel it before starting another. It is null
     * until the first successful send.
     */
    private var timer: CountDownTimer? = null

    /**
     * After a sent code the control counts down 60 seconds before it can send again; after a
     * failure it can send again at once.
     */
    fun refresh(account: String?, success: Boolean) {
        // Stops any earlier countdown first. Otherwise two timers would write to count at once,
        // and an old onFinish could re-enable it in the middle of a new countdown.
        timer?.cancel()
        if (success) {
            // If account is null, the message is formatted with an empty string.
            tvTip.text = ctx.getString(R.string.code_sent_to, account ?: "")
            count.isEnabled = false
            timer = object : CountDownTimer(60_000L, 1_000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Rounds up to whole seconds. The first tick, with about 60,000 ms left, gives
                    // (60000+999)/1000 = 60. A tick with 400 ms left gives (400+999)/1000 = 1, so
                    // the text never reads 0 before onFinish.
                    count.text = ctx.getString(R.string.resend_after, ((millisUntilFinished + 999) / 1000).toInt())
                }

                override fun onFinish() {
                    // Only when the full minute has run out may the user request another code.
                    count.isEnabled = true
                    count.setText(R.string.resend_code)
                }
            }.start()
        } else {
            count.isEnabled = true
            count.setText(R.string.resend_code)
        }
    }

    override val root: View = verticalLayout {
        setPadding(dip(18), dip(90), dip(18), dip(40))
        add(tipPage, lParams(wrapContent, wrapContent))
        add(tvTip, lParams(matchParent, wrapContent) {
            topMargin = dip(12)
        })
        add(horizontalLayout {
            gravity = Gravity.CENTER_VERTICAL
            // etCode takes the width left after count's fixed 100dp. Both fill the 44dp row
            // height.
            add(etCode, lParams(0, matchParent, weight = 1f))
            add(count, lParams(dip(100), matchParent))
        }, lParams(matchParent, dip(44)) {
            topMargin = dip(24)
        })
        add(bnSure, lParams(matchParent, dip(40)) {
            topMargin = dip(40)
            leftMargin = dip(62)
            rightMargin = dip(62)
        })
        // A zero-size spacer with weight 1 takes up the free height, which pushes toLogin to the
        // bottom of the page.
        add(space(), LinearLayout.LayoutParams(0, 0, 1f))
        add(toLogin, lParams(matchParent, dip(40)))
    }
}
