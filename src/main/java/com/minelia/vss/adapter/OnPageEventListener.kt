package com.minelia.vss.adapter

import com.minelia.vss.bean.Video
import com.minelia.vss.player.IVideoView2

/** Taps on the cells of a player grid page. */
interface OnPageEventListener {
    fun onPageItemClicked(videoData: Video?)

    fun onPageItemSelected(holder: MultiVideoHolder, player: IVideoView2?)
}

/** A double tap on a cell of a player grid page. */
interface OnPageItemSolidClickListener {
    fun onItemSolidClick(item: com.minelia.vss.view.TextureFrameLayout, index: Int)
}

/** The page's number of cells changed. */
fun interface OnItemCountChangedListener {
    fun onItemCountChanged(count: Int)
}

/** The cell of a page that is selected, -1 for none. */
interface OnSelectedCallback {
    var selectIndex: Int
}
