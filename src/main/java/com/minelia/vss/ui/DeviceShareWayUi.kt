package com.minelia.vss.ui

import android.content.Context

import com.minelia.vss.view.LineItemView
import com.galnenex.vestaadvanced.R

import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding

/** The two ways of the cloud share page: share devices ([start]) and the shares so far ([end]). */
class DeviceShareWayUi(override val ctx: Context) : Ui {
    val start = LineItemView(ctx).apply { setText(R.string.share_way_devices) }
    val end = LineItemView(ctx).apply { setText(R.string.share_way_accounts) }
    override val root = verticalLayout {
        horizontalPadding = dip(18)
        addView(start, lParams(matchParent, wrapContent))
        addView(end, lParams(matchParent, wrapContent))
    }
}
