/*
 * Holds one page of a square video grid, where cell i of the CommonGridView matches slot i of
 * itemPlayers and itemDatas. onBindVideoData fills a slot with a player taken from the
 * MediaPlayerPool, or returns it to the pool to clear the slot. play() queues a setup callback
 * that runoss applies to every filled cell. Queue entries run one at a time, guarded by the shared
 * ZnAppConstants.isRunning flag. Selection, click and double-click events go to the binding
 * adapter when it implements the matching listener interface.
 */
package com.minelia.vss.adapter

import android.os.SystemClock
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Video
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.player.IStreamChanged
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.MediaPlayerPool
import com.minelia.vss.player.recordplayer.IRecordConditionsCallback
import com.minelia.vss.utils.LogUtil
import com.minelia.vss.view.CommonGridView
import com.minelia.vss.view.TextureFrameLayout
import com.minelia.vss.view.ZoomableTextureView
import com.galnenex.vestaadvanced.R

class MultiVideoHolder(
    pool: MediaPlayerPool,
    view: CommonGridView,
    val count: Int,
) :
    RecyclerView.ViewHolder(
        view
    ), OnSelectedCallback {

    /**
     * Slot i of this array, itemDatas and itemViews all belong to grid cell i; a null player or
     * data marks an empty cell.
     */
    private val itemPlayers = arrayOfNulls<IVideoView2>(count)
    var plays2: IVideoView2? = null
    val itemViews: Array<TextureFrameLayout>
    private val itemDatas = arrayOfNulls<Video.Data>(count)

    private var mutableListVideo: MutableList<(IVideoView2) -> Unit> = mutableListOf()

    private val mediaPlayerPool: MediaPlayerPool = pool

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup, spanCount: Int, pool: MediaPlayerPool): MultiVideoHolder =
            MultiVideoHolder(
                pool,
                CommonGridView(parent.context, spanCount).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                },
                spanCount * spanCount
            )
    }

    /**
     * Set by runoss to 1 when it started a cell's player and to 2 when that player was already
     * playing.
     */
    var goingType = 1

    override var selectIndex: Int = -1
        set(value) {
            // Setting the same index again does nothing, so runoss goes through -1 to force select
            // to run again.
            if (value == field) return
            val count = count
            if (field in 0 until count) itemViews[field].toggleSelect(false)
            field = value
            if (value in 0 until count) select(value)
        }

    init {
        itemViews = Array(count) { i ->
            TextureFrameLayout(view.context).also { child ->
                view.addView(child, CommonGridView.LayoutParams(i))
                child.setOnClickListener { clicked ->
                    val current = SystemClock.uptimeMillis()
                    val last = clicked.getTag(R.id.click_timestamp) as? Long ?: 0L
                    // A click 100 to 300 ms after the stored timestamp is a double click and
                    // leaves the timestamp unchanged. With a stored time of 1000 ms, a click at
                    // 1200 is a solid click, while a click at 1050 or 1400 is a new single click
                    // that stores its own time.
                    if (current - last in 100L until 301L) {
                        onItemSolidClick(child, i)
                    } else {
                        clicked.setTag(R.id.click_timestamp, current)
                        onItemClick(i)
                    }
                }
            }
        }
    }

    private fun onItemClick(index: Int) {
        selectIndex = index
        (bindingAdapter as? OnPageEventListener)?.onPageItemClicked(itemDatas[index])
    }

    private fun onItemSolidClick(item: TextureFrameLayout, index: Int) {
        // Publishes this cell's player and render view through shared ZnAppConstants fields and
        // undoes any zoom before the adapter handles the double click.
        ZnAppConstants.currentPlayer1 = itemPlayers[index]
        ZnAppConstants.render = ZnAppConstants.currentPlayer1?.getRenderView()
        (ZnAppConstants.render as? ZoomableTextureView)?.apply {
            if (isZoomed) zoomReset()
        }
        (bindingAdapter as? OnPageItemSolidClickListener)?.onItemSolidClick(
            item,
            index
        )
    }


    fun onBindVideoData(videoData: Video, position: Int, index: Int) {
        if (videoData is Video.Data) {
            itemDatas[index] = videoData
            val view = itemViews[index]
            view.onBuffering()
            LogUtil.e(
                "WelmeTix",
                "WelmeTixTest onBindVideoData预加载播放器=====================",
            )
            // The pool key counts cells across pages: with a 2×2 grid, page 2 cell 1 gives 2 * 4 +
            // 1 = 9.
            itemPlayers[index] =
                mediaPlayerPool.acquirePlayer(position * count + index, videoData)
        } else {
            // A non-data entry clears a cell only if it holds a player: the player goes back to
            // the pool, and the data and view are reset.
            itemPlayers[index]?.let { player ->
                LogUtil.e(
                    "WelmeTix",
                    "WelmeTixTest onBindVideoData reset=====================",
                )
                mediaPlayerPool.releasePlayer(player)
                itemPlayers[index] = null
                itemDatas[index] = null
                itemViews[index].reset()
            }
        }
    }


    fun onPlayConditionsChanged(time: String, recordValue: Int) {
        itemPlayers.forEach { player ->
            (player as? IRecordConditionsCallback)?.onConditionsChanged(time, recordValue)
        }
    }

    fun pauseCurrentPlayers() {
        itemPlayers.forEach {
            it?.pause()
            it?.stop()
        }
    }

    fun play(playSetting: (IVideoView2) -> Unit) {
        mutableListVideo.add(playSetting)

        LogUtil.e(
            "WelmeTix",
            "WelmeTixTest fun play(playSetting: (IVideoView2) -> Unit) =====================",
        )
        runoss(mutableListVideo)
    }

    fun resumeCurrentPlayers() {
        itemPlayers.forEach { it?.resume() }
    }

    fun runoss(mutableList: MutableList<(IVideoView2) -> Unit>) {

        "WelmeTixTest runoss  mutableListVideo   ${mutableListVideo.size}    count   $count   itemDatas  ${itemDatas.size}"
        // The flag is shared, so while any run is in progress a new setting just waits in the
        // queue.
        if (ZnAppConstants.isRunning) {
            return
        }
        if (mutableList.size > 0) {
            mutableList[0].let { playSetting ->
                for (index in 0 until count) {
                    // An empty last cell ends this run at once: the flag is cleared, the head is
                    // dropped and the next queued setting starts.
                    if(index==count-1&&(itemDatas[index] == null || itemPlayers[index] == null)){
                        ZnAppConstants.isRunning = false
                        if (mutableListVideo.size > 0) {
                            mutableListVideo.removeAt(0)
                            runoss(mutableListVideo)
                        }
                    }
                    val videoData =itemDatas[index] ?: continue
                    val player = itemPlayers[index] ?: continue
                    val textureView = itemViews[index]
                    ZnAppConstants.isRunning=true
                    plays2 = player
                    // Moving a player into this cell stops it, so its state is read after the move.
                    mediaPlayerPool.addRenderAndListener(player,textureView)
                       // A last cell that is about to start advances the queue when this last
                       // player finishes.
                       if (index == count - 1 && !player.isPlaying) {
                           player.setOnPlayListenerss(object : IVideoView2.OnPlayListener {
                               override fun onFinish() {
                                   ZnAppConstants.isRunning = false
                                   if (mutableListVideo.size > 0) {
                                       mutableListVideo.removeAt(0)
                                       runoss(mutableListVideo)
                                   }
                               }
                           })
                       }
                    goingType = if (!player.isPlaying) {
                        textureView.onBuffering()
                        // A player that already holds this video keeps its source; otherwise it is
                        // reset, given the queued setting and pointed at the new data before
                        // starting.
                        if (player.getSource() != videoData) {
                            player.reset()
                            player.run(playSetting)
                            player.setSource(videoData)
                        }
                        LogUtil.e(
                            "WelmeTixTest-dev",
                            "WelmeTixTest  player.start  DDMSLivePlayer=====================",
                        )
                        player.start(1)
                        1
                    } else {
                        textureView.onReady()
                        2
                    }
                    // No finish listener was set for an already playing last player, so the queue
                    // moves on here instead.
                    if (index == count - 1 && goingType == 2) {
                        ZnAppConstants.isRunning = false
                        if (mutableListVideo.size > 0) {
                            mutableListVideo.removeAt(0)
                            runoss(mutableListVideo)
                        }
                    }

                }


                // Forces a reselect. A selected index 2 is first set to -1, which deselects cell
                // 2, and then back to 2, which runs select again and requests audio focus. With no
                // selection, cell 0 is selected.
                selectIndex = selectIndex.takeIf { it >= 0 }?.also { selectIndex = -1 } ?: 0
            }
        }

    }

    /**
     * Highlights the cell, asks its player for audio focus and reports that player, which may be
     * null, to an adapter implementing OnPageEventListener.
     */
    fun select(index: Int) {
        itemPlayers[index].also { player ->
            itemViews[index].toggleSelect(true)
            player?.audioFocus()
        }
        (bindingAdapter as? OnPageEventListener)?.onPageItemSelected(this, itemPlayers[index])
    }

    fun stop() {
        itemPlayers.forEach { player ->
            player?.takeIf { it.isPlaying }?.stop()
        }
    }

    fun toggleQuality(major: Boolean) {
        itemPlayers.forEach { player ->
            if (player is IStreamChanged) {
                println("major:$major")
                player.toggle(major)
            }
        }
    }

    /**
     * Empty cells add 0, so a 4-cell page with players at 500 and 300 reports 800.
     */
    fun getBitRate(): Int = itemPlayers.sumOf { it?.getBitRate() ?: 0 }

    /**
     * Returns null for an empty cell or an index outside the grid.
     */
    fun getItemData(index: Int): Video.Data? = itemDatas.getOrNull(index)
}
