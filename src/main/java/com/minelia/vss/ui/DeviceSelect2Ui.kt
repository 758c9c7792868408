package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnenex.vestaadvanced.R
import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

/**
 * The full-screen device picker's side panel: a search box over the device list. The search box
 * shows only when every device is offered (allDevices), not for a fixed set.
 */
class DeviceSelect2Ui(override val ctx: Context, allDevices: Boolean) : Ui {

    val tvSearch: EditText = editText {
        textSize = 14f
        setTextColor(Color.WHITE)
        setHintTextColor(Color.LTGRAY)
        setHint(R.string.search_hint)
        isSingleLine = true
        visibility = if (allDevices) View.VISIBLE else View.GONE
    }

    val rv = RecyclerView(ctx).apply {
        layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override val root = verticalLayout {
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0))
        setPadding(dip(12), dip(12), dip(12), dip(12))
        add(tvSearch, lParams(matchParent, wrapContent))
        add(rv, lParams(matchParent, matchParent))
    }
}
