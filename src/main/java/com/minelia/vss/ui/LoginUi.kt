/*
 * Lays out the log-in form as a padded column. From top to bottom: a bold title, an account row
 * with a drop-down toggle, a list of saved accounts just under it, the password field, a
 * forgot-password link, the log-in button, and the register link held at the bottom. Each view the
 * caller needs is exposed; this class sets no listeners and fills no list. ivMore and rvAccounts
 * both start hidden, and showing them is left to the caller.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.imageResource
import splitties.views.padding
import splitties.views.textColor

/**
 * The log-in form that LoginFragment shows first: account with the list of accounts logged in
 * before, password, forgot-password, the log-in button and the way to register.
 */
class LoginUi(override val ctx: Context) : Ui {

    private val title: TextView = textView {
        textSize = 20f
        textColor = Color.BLACK
        typeface = Typeface.DEFAULT_BOLD
        setText(R.string.login)
    }

    val etAccount: EditText = editText {
        // Has no background of its own: the border belongs to the row around it, so the same frame
        // also encloses ivMore.
        background = null
        textSize = 14f
        textColor = Color.BLACK
        setHintTextColor(Color.GRAY)
        setHint(R.string.input_email)
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
    }

    /** Shows or hides [rvAccounts]; hidden while no account is saved. */
    val ivMore: ImageView = imageView {
        imageResource = R.drawable.select_more
        padding = dip(10)
        visibility = View.GONE
    }

    /**
     * Sits directly under the account row in the column. When shown, it pushes the password field
     * and everything below it down rather than floating over them.
     */
    val rvAccounts: RecyclerView = view(::RecyclerView) {
        layoutManager = LinearLayoutManager(context)
        visibility = View.GONE
    }

    val etPassword: EditText = editText {
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            cornerRadius = dp(5f)
        }
        textSize = 14f
        textColor = Color.BLACK
        setHintTextColor(Color.GRAY)
        setHint(R.string.input_password)
        // The password variation masks the typed characters.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
    }

    val tvForget: TextView = textView {
        textSize = 12f
        textColor = color(R.color.blue)
        setText(R.string.forget_password)
    }

    val bnLogin: TextView = textView(theme = R.style.Button) {
        setText(R.string.login)
    }

    val tvRegister: TextView = textView {
        textSize = 12f
        textColor = color(R.color.blue)
        gravity = Gravity.CENTER
        setText(R.string.register_title)
    }

    override val root: View = verticalLayout {
        setPadding(dip(18), dip(90), dip(18), dip(40))
        add(title, lParams(wrapContent, wrapContent))
        // This row carries the rounded grey border shared by etAccount and ivMore. etAccount has
        // width 0 with weight 1, so it fills everything but ivMore's 40dp.
        add(horizontalLayout {
            gravity = Gravity.CENTER_VERTICAL
            background = GradientDrawable().apply {
                setStroke(dip(1), Color.LTGRAY)
                cornerRadius = dp(5f)
            }
            add(etAccount, lParams(0, matchParent, weight = 1f))
            add(ivMore, lParams(dip(40), matchParent))
        }, lParams(matchParent, dip(44)) {
            topMargin = dip(24)
        })
        add(rvAccounts, lParams(matchParent, wrapContent))
        add(etPassword, lParams(matchParent, dip(44)) {
            topMargin = dip(12)
        })
        // Gravity END inside the vertical layout puts the link at the end edge of the column.
        add(tvForget, lParams(wrapContent, wrapContent, gravity = Gravity.END) {
            topMargin = dip(10)
        })
        add(bnLogin, lParams(matchParent, dip(40)) {
            topMargin = dip(30)
            leftMargin = dip(62)
            rightMargin = dip(62)
        })
        // The spacer's weight takes the leftover height and keeps tvRegister at the bottom. When
        // rvAccounts is shown and grows, the spacer shrinks before anything else is squeezed.
        add(space(), LinearLayout.LayoutParams(0, 0, 1f))
        add(tvRegister, lParams(matchParent, dip(40)))
    }
}
