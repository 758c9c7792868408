/*
 * Lays out a login screen as a full-size fragment container, with a back arrow and a hidden
 * country label floating over it, built with the Splitties view DSL. Callers attach listeners to
 * back and tvCountry and load fragments into the container through its id.
 */
package com.minelia.vss.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.imageResource
import splitties.views.textColor
import splitties.views.verticalPadding

class LoginAssemUi(override val ctx: Context) : Ui {
    val back: ImageView = imageView {
        imageResource = R.drawable.back_arrow
        contentDescription = null
        // Sets a 30dp end padding and keeps the other sides. The next line then replaces the top
        // and bottom padding with 6dp.
        setPaddingRelative(paddingStart, paddingTop, dip(30), paddingBottom)
        verticalPadding = dip(6)
    }
    val tvCountry: TextView = textView {
        textSize = 12f
        textColor = color(R.color.blue)
        visibility = View.GONE
    }
    private val fragmentContainer: FragmentContainerView = FragmentContainerView(ctx).apply {
        // The container needs this id so that a fragment transaction can place a fragment into it.
        id = R.id.desc_fragment
    }

    override val root: View = frameLayout {
        // Added first, so the back arrow and the country label added after it draw above the
        // fragment content.
        add(fragmentContainer, lParams(-1, -1))
        add(back, lParams(dip(36), -2) {
            topMargin = dip(44)
            marginStart = dip(18)
        })
        add(tvCountry, lParams(-2, dip(30), gravity = Gravity.END) {
            marginEnd = dip(20)
            topMargin = dip(100)
        })
    }
}
