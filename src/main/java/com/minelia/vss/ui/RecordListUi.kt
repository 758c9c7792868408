package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.horizontalPadding

/**
 * The record list: the chosen day and record type on top (tapping it opens the select dialog),
 * under it the clips in a pull-to-refresh list. The screen sets the list's layout manager.
 */
class RecordListUi(override val ctx: Context) : Ui {

    val tvTime: TextView = textView {
        textSize = 14f
        setTextColor(Color.BLACK)
        backgroundColor = Color.WHITE
        gravity = Gravity.CENTER_VERTICAL
        horizontalPadding = (context.resources.displayMetrics.density * 18).toInt()
    }

    val rv = view(::RecyclerView) {
        overScrollMode = View.OVER_SCROLL_NEVER
        horizontalPadding = (context.resources.displayMetrics.density * 8).toInt()
        itemAnimator = null
    }

    val refresh = SmartRefreshLayout(ctx).apply {
        setRefreshHeader(ClassicsHeader(context))
        setRefreshFooter(ClassicsFooter(context))
        addView(rv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override val root = verticalLayout {
        addView(tvTime, lParams(-1, (context.resources.displayMetrics.density * 44).toInt()))
        addView(refresh, lParams(-1, 0) { weight = 1f })
    }
}
