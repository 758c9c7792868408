/*
 * Lays out a padded column with an account field and two buttons for sharing the chosen devices,
 * either by e-mail or by QR code. The caller reads email and sets both click handlers.
 */
package com.minelia.vss.ui

import android.content.Context
import android.text.InputType
import android.widget.Button

import com.galnenex.vestaadvanced.R

import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding

/** Shares the picked devices with an account's [email] ([byEmail]) or by a QR code ([byQr]). */
class DeviceShareUi(override val ctx: Context) : Ui {
    val email = editText {
        setHint(R.string.single_share_account)
        // The e-mail variation on the text class gives a keyboard suited to typing addresses.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }
    val byEmail = view(::Button) { setText(R.string.share_by_email) }
    val byQr = view(::Button) { setText(R.string.share_by_qr) }
    override val root = verticalLayout {
        horizontalPadding = dip(18)
        addView(email, lParams(matchParent, wrapContent) { topMargin = dip(10) })
        addView(byEmail, lParams(matchParent, wrapContent) { topMargin = dip(10) })
        // The larger 20dp gap sets the QR button apart from the e-mail field and button above it.
        addView(byQr, lParams(matchParent, wrapContent) { topMargin = dip(20) })
    }
}
