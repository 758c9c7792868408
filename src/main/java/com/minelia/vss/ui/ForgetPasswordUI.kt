/*
 * Lays out the forgot-password form as a padded column: a bold title, three 44dp fields for the
 * e-mail, the new password and its repeat, and the next button held at the bottom. One helper
 * builds all three fields, so they share the rounded grey border, the text style and the side
 * padding. The caller reads etMail, etPsw and etPsw2 and handles bnSure. Nothing here compares the
 * two passwords.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.textColor

/** The forgot-password page: the account's e-mail, the new password twice and the next button. */
class ForgetPasswordUI(override val ctx: Context) : Ui {

    private val title: TextView = textView {
        textSize = 20f
        textColor = Color.BLACK
        typeface = Typeface.DEFAULT_BOLD
        setText(R.string.forget_password)
    }

    /**
     * These fields call field before it is declared. That works because field is a method rather
     * than a property, and the ctx it reads through editText is already set by the constructor.
     */
    val etMail: EditText = field(R.string.input_email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

    val etPsw: EditText = field(R.string.password_rule_hint, InputType.TYPE_TEXT_VARIATION_PASSWORD)

    val etPsw2: EditText = field(R.string.input_password_again, InputType.TYPE_TEXT_VARIATION_PASSWORD)

    val bnSure: TextView = textView(theme = R.style.Button) {
        setText(R.string.next)
    }

    private fun field(hint: Int, variation: Int): EditText = editText {
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            cornerRadius = dp(5f)
        }
        textSize = 14f
        textColor = Color.BLACK
        setHintTextColor(Color.GRAY)
        setHint(hint)
        // variation is OR-ed onto the text class. TYPE_TEXT_VARIATION_PASSWORD therefore gives
        // masked input, and the e-mail variation gives an address keyboard.
        inputType = InputType.TYPE_CLASS_TEXT or variation
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
    }

    override val root: View = verticalLayout {
        setPadding(dip(18), dip(90), dip(18), dip(40))
        add(title, lParams(wrapContent, wrapContent))
        add(etMail, lParams(matchParent, dip(44)) {
            topMargin = dip(24)
        })
        add(etPsw, lParams(matchParent, dip(44)) {
            topMargin = dip(12)
        })
        add(etPsw2, lParams(matchParent, dip(44)) {
            topMargin = dip(12)
        })
        // The weighted spacer takes the free height, so bnSure sits at the bottom, just above the
        // 40dp bottom padding.
        add(space(), LinearLayout.LayoutParams(0, 0, 1f))
        add(bnSure, lParams(matchParent, dip(40)) {
            leftMargin = dip(62)
            rightMargin = dip(62)
        })
    }
}
