/*
 * Builds the register screen's view tree in code with Splitties. Each widget is a property created
 * when the class is constructed, and root stacks them in a padded vertical column. The country
 * row, the e-mail and password fields, the checkbox and the button are public so a screen can read
 * input and attach listeners; only the title stays private. Kotlin runs property initializers top
 * to bottom, so root must stay declared after every widget it adds, or it would add null views.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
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
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.textColor

/**
 * The register page: the country (data centre) the account belongs to, the e-mail and password,
 * the agreement box and the button that checks the account.
 */
class RegisterUi(override val ctx: Context) : Ui {

    private val title: TextView = textView {
        textSize = 20f
        textColor = Color.BLACK
        typeface = Typeface.DEFAULT_BOLD
        setText(R.string.register_title)
    }

    val tvCountry: TextView = textView {
        textSize = 14f
        textColor = Color.BLACK
        gravity = Gravity.CENTER_VERTICAL
        setHint(R.string.select_country)
        // Sets 10dp horizontal padding and passes the view's current paddingTop and paddingBottom
        // back in, so vertical padding is unchanged.
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
        // Each field builds its own drawable: a 1dp light-grey outline with 5dp corners. No fill
        // colour is set here.
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            cornerRadius = dp(5f)
        }
        // The icon is placed at the end in relative terms, so it is on the right in left-to-right
        // layouts and on the left in right-to-left ones. This is a plain TextView, so the user
        // cannot type into it, and it shows the hint until its text is set.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_enter, 0)
    }

    val etMailRegister: EditText = editText {
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            cornerRadius = dp(5f)
        }
        textSize = 14f
        textColor = Color.BLACK
        setHintTextColor(Color.GRAY)
        setHint(R.string.input_email)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
    }

    val etPswRegister: EditText = editText {
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            cornerRadius = dp(5f)
        }
        textSize = 14f
        textColor = Color.BLACK
        setHintTextColor(Color.GRAY)
        setHint(R.string.password_rule_hint)
        // The password variation masks the typed characters.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
    }

    val checkbox: CheckBox = view(::CheckBox) {
        textSize = 12f
        textColor = Color.GRAY
        setText(R.string.agree_privacy)
    }

    /**
     * The view is created with R.style.Button as its theme, so its look comes from that style
     * rather than from lines here.
     */
    val bnRegister: TextView = textView(theme = R.style.Button) {
        setText(R.string.next)
    }

    override val root: View = verticalLayout {
        setPadding(dip(18), dip(90), dip(18), dip(40))
        add(title, lParams(wrapContent, wrapContent))
        add(tvCountry, lParams(matchParent, dip(44)) {
            topMargin = dip(24)
        })
        add(etMailRegister, lParams(matchParent, dip(44)) {
            topMargin = dip(12)
        })
        add(etPswRegister, lParams(matchParent, dip(44)) {
            topMargin = dip(12)
        })
        add(checkbox, lParams(matchParent, wrapContent) {
            topMargin = dip(12)
        })
        // An empty Space with height 0 and weight 1 takes all the column's leftover height, which
        // pushes the button to the bottom. This only works when the column is given a bounded
        // height.
        add(space(), LinearLayout.LayoutParams(0, 0, 1f))
        add(bnRegister, lParams(matchParent, dip(40)) {
            // The 62dp side margins narrow the full-width button from both sides.
            leftMargin = dip(62)
            rightMargin = dip(62)
        })
    }
}
