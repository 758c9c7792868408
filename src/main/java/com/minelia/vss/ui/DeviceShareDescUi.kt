package com.minelia.vss.ui

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.view
import splitties.views.horizontalPadding

/** One list for a share batch's details: its header, the devices and the accounts. */
class DeviceShareDescUi(override val ctx: Context) : Ui {
    val rv = view(::RecyclerView) {
        horizontalPadding = dip(18)
        layoutManager = LinearLayoutManager(ctx)
    }
    override val root = rv
}
