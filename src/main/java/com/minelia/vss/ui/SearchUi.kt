/*
 * Builds the search page as a white vertical column. The search field sits on top, the history
 * header with its delete icon below it, and one RecyclerView takes all remaining height. The field
 * and the list are made with plain constructors, then added with addView and lParams. The header
 * starts GONE, so it takes no space, margin included, and the list sits right under the field
 * until the header is shown.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

/**
 * The home search page: the search field (magnifier, or clear icon, at its end), the history
 * header (delete icon at its end) and one list that shows the history or the devices found.
 */
class SearchUi(override val ctx: Context) : Ui {

    val et: EditText = EditText(ctx).apply {
        setHint(R.string.search_hint)
        textSize = 15f
        // Single-line mode keeps the Enter key from adding a newline, so the keyboard can offer
        // the search action set below instead.
        isSingleLine = true
        inputType = InputType.TYPE_CLASS_TEXT
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.search_magnifier, 0)
    }

    val record = textView {
        setText(R.string.search_record)
        textSize = 13f
        setTextColor(Color.GRAY)
        gravity = Gravity.CENTER_VERTICAL
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_delete, 0)
        visibility = View.GONE
    }

    val rv = RecyclerView(ctx).apply {
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override val root = verticalLayout {
        setBackgroundColor(Color.WHITE)
        setPadding(dip(16), dip(8), dip(16), 0)
        addView(et, lParams(matchParent, dip(48)))
        addView(record, lParams(matchParent, dip(36)) { topMargin = dip(8) })
        // Height 0 with weight 1 lets the list fill whatever height the field and header leave.
        addView(rv, lParams(matchParent, 0) { weight = 1f })
    }
}
