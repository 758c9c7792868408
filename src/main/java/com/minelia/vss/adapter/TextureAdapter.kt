/*
 * Shows a list of videos as pages in a RecyclerView, each page a square grid of windowSpan by
 * windowSpan cells, backed by one flat list in which unused cells hold Video.Empty. A video's flat
 * index maps to a page and a cell as index / windowCount and index % windowCount. Cell updates are
 * sent as Int payloads naming the cell, so only that cell is rebound. Playback runs on the one
 * page that is alone on screen: child attach, a settled fling or a bind of that page calls
 * playData, and detach stops it. A page is only played once onAttachedToRecyclerView has stored
 * the RecyclerView.
 */
package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.datastore.preferences.core.Preferences
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.bean.Video
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.audio
import com.minelia.vss.local.fluent
import com.minelia.vss.local.hardware
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.MediaPlayerPool
import com.minelia.vss.utils.LogUtil
import com.minelia.vss.view.TextureFrameLayout
import java.lang.ref.WeakReference
import java.util.Collections
import kotlin.math.max

//在onBindViewHolder的基础上增加onBindViewHolder(atholder,position,List<Object> payloads)
abstract class TextureAdapter :
    RecyclerView.Adapter<MultiVideoHolder>(),
    OnPageEventListener,
    OnPageItemSolidClickListener,
    RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Shared by every holder made in onCreateViewHolder and cleared in onRelease when the adapter
     * leaves its RecyclerView.
     */
    private val mediaPlayerPool = MediaPlayerPool()
    /**
     * Starts with one Empty cell so a fresh adapter shows one blank page. addMultiData pads the
     * tail with Empty up to a full page.
     */
    private var videoDataList: MutableList<Video> = mutableListOf(Video.Empty)
    private var mOnPageEventListener: OnPageEventListener? = null
    private var mOnPageItemSolidClickListener: OnPageItemSolidClickListener? = null
    private var mOnItemCountChangedListener: OnItemCountChangedListener? = null
    /**
     * Adapter position of the page last seen alone on screen; bind and attach code play only this
     * page.
     */
    private var currentPage = 0
    private var recyclerRef: WeakReference<RecyclerView>? = null
    /**
     * Kept as one instance so the same listener can be removed in onDetachedFromRecyclerView.
     */
    private val scrollStateCallback = OnScrollStateCallback()

    /**
     * 有多少行，就有多董少部分
     */
    @IntRange(from = 1)
    private var windowSpan: Int = 1
    /**
     * Read by initPLayer only at play time, so a new value affects players started afterwards.
     */
    var highDefinition: Boolean = false
       set(value) {
            field=value
        }
    var audioEnable: Boolean = false
 set(value) {
     field=value

 }
    /**
     * Defaults to true; setPreferences uses the same default when the key is missing.
     */
    private var isHardware: Boolean = true


    /**
     * Skips videos whose id is already listed. A single new video with a selected cell goes into
     * that cell of the current page if it is Empty, and 0 rows are added. Any other case goes to
     * addMultiData. The listener gets the count from before the change plus the added rows.
     */
    private fun addItems(data: List<Video>, selectedPosition: Int) {
        val ids = videoDataList.map { it.id }
        val addList = data.filterNot { ids.contains(it.id) }.toMutableList() as ArrayList
        val newItemCount = this.itemCount
        val addRows = if (addList.isEmpty()) {
            0
        } else if (addList.size == 1 && selectedPosition >= 0) {
            val index = currentPage * windowCount + selectedPosition
            if (index in videoDataList.indices) {
                val itemData = videoDataList[index]
                if (itemData is Video.Empty) {
                    videoDataList[index] = addList.first()
                    // The Int payload is the cell index, so the payload bind updates only that
                    // cell.
                    notifyItemChanged(currentPage, selectedPosition)
                    0
                } else {
                    addMultiData(addList, newItemCount)
                }
            } else {
                addMultiData(addList, newItemCount)
            }
        } else {
            addMultiData(addList, newItemCount)
        }
        mOnItemCountChangedListener?.onItemCountChanged(newItemCount + addRows)
    }

    /**
     * Fills Empty cells first, front to back, then appends what is left as new pages and returns
     * the number of new pages. Example with windowCount 4 and 5 videos left over: 5 / 4 gives 1
     * row, the remainder 1 makes it 2, and 3 Empty cells are appended, giving 8 cells.
     */
    private fun addMultiData(addList: ArrayList<Video>, newItemCount: Int): Int {
        val iterator = addList.iterator()
        loop@ for (videoData in videoDataList) {
            if (!iterator.hasNext()) break@loop
            if (videoData is Video.Empty) {
                // indexOf returns the first Empty in the list, which is the one this loop reached,
                // because every earlier Empty has already been replaced.
                val index = videoDataList.indexOf(videoData)
                if (index != -1) {
                    videoDataList[index] = iterator.next()
                    iterator.remove()
                    val row = index / windowCount
                    val col = index % windowCount
                    notifyDataSetChanged()
                }
            }
        }
        val addLeftListSize = addList.size
        var addRows: Int = addLeftListSize
        if (addLeftListSize > 0) {
            videoDataList.addAll(addList)

            val yuShu = addLeftListSize % windowCount
            addRows = addLeftListSize / windowCount
            if (yuShu != 0) {
                addRows++
                val replenish = windowCount - yuShu
                var i = 0
                while (i < replenish) {
                    videoDataList.add(Video.Empty)
                    i++
                }
            }
            notifyItemRangeInserted(newItemCount, addRows)
        }
        return addRows
    }

    /**
     * Pages are the list size divided by windowCount, rounded up, and never fewer than 1. Example:
     * 5 cells at span 2 give 2 pages.
     */
    override fun getItemCount(): Int {
        val size = videoDataList.size
        val rows = size / windowCount
        val count = if (size % windowCount != 0) rows + 1 else rows
        return max(1, count)
    }

    open fun initPLayer(player: IVideoView2) {
        player.mute(!audioEnable)
        println("windowSpan: $windowSpan")
        // At span 4, with 16 cells on a page, the stream flag is always false, whatever
        // highDefinition is.
        if (windowSpan==4){
            player.setStream(false)
        }else{

            player.setStream(highDefinition)
        }
        player.setHardware(isHardware)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerRef = WeakReference(recyclerView)
        recyclerView.addOnChildAttachStateChangeListener(this)
        recyclerView.addOnScrollListener(scrollStateCallback)

    }

    /**
     * Records each scroll state. When scrolling reaches idle with one child shown and a settling
     * state (2) was seen, the attach handler is run again for that child, so a fling that ends on
     * a page also plays it. The record is cleared only on that idle, single-child case.
     */
    inner class OnScrollStateCallback : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            mutableList.add(newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.childCount == 1) {
                if (mutableList.contains(2)) {
                    val childAt = recyclerView.getChildAt(0)
                    onChildViewAttachedToWindow(childAt)
                }
                mutableList.clear()
            }
        }

    }

    /**
     * Acts only when exactly one page is attached, which means one page fills the view. That page
     * becomes currentPage and is played with type 2.
     */
    override fun onChildViewAttachedToWindow(view: View) {
        val recyclerView = recyclerRef?.get() ?: return
        val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
        if (recyclerView.childCount == 1 && childAdapterPosition != RecyclerView.NO_POSITION) {
            currentPage = childAdapterPosition
            val holder = recyclerView.findViewHolderForAdapterPosition(childAdapterPosition)
            if (holder is MultiVideoHolder) {
                LogUtil.e(
                    "WelmeTix",
                    "WelmeTixTest   playData(vh, 2) onChildViewAttachedToWindow====================="
                )
                playData(holder, 2)
            }
        }
    }

    /**
     * Only the current page is stopped; pages that were merely passing during a scroll are
     * ignored.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
        val recyclerView = recyclerRef?.get() ?: return
        val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
        if (childAdapterPosition != RecyclerView.NO_POSITION && currentPage == childAdapterPosition) {
            val holder = recyclerView.findViewHolderForAdapterPosition(childAdapterPosition)
            if (holder is MultiVideoHolder) {
                holder.stop()
            }
        }

    }

    /**
     * Unregisters both listeners added on attach and releases all pooled players.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnChildAttachStateChangeListener(this)
        recyclerView.removeOnScrollListener(scrollStateCallback)
        onRelease()
    }

    /**
     * Resumes the players of the current page if its holder is still laid out; it does nothing
     * when the RecyclerView is gone.
     */
    fun restAfter() {
        recyclerRef?.get()
            ?.findViewHolderForAdapterPosition(currentPage)
            ?.let {
                if (it is MultiVideoHolder)
                    it.resumeCurrentPlayers()
            }
    }

    /**
     * Pauses the current page's players; paired with restAfter.
     */
    fun restBefore() {
        recyclerRef?.get()
            ?.findViewHolderForAdapterPosition(currentPage)
            ?.let {
                if (it is MultiVideoHolder)
                    it.pauseCurrentPlayers()
            }
    }

    private var lastTime: Long = 0
    private var lastType: Int = 1
    /**
     * Type 1 comes from binds and type 2 from attach or scroll. A type 2 call that follows a type
     * 1 call is dropped if it comes within 500 ms of lastTime. Example: bind at 1000 ms, attach at
     * 1200 ms is skipped, and a second attach at 1300 ms plays, because lastType is already 2.
     */
    private fun playData(holder: MultiVideoHolder, type: Int) {
        LogUtil.e("WelmeTix", "WelmeTixTest playData=====================")
        val time = System.currentTimeMillis()
        if (type == 2) {
            LogUtil.e("WelmeTix", "WelmeTixTest playData type == 2=====================")
            if (lastType == 1) {
                // Ignore repeated attach events within 500 ms of the last play
                if (time - lastTime >= 500) {
                    lastTime = time
                    holder.play { initPLayer(it) }
                }
            } else {
                holder.play { initPLayer(it) }
            }
        } else {
            lastTime = time
            holder.play { initPLayer(it) }
        }
        // Set even when the play was skipped, so only the first type 2 call after a bind is held
        // back.
        lastType = type
    }

    /**
     * Values take effect on the next initPLayer; nothing already playing is changed here.
     */
    fun setPreferences(data: Preferences) {
        this.highDefinition = data[fluent] ?: false
        this.audioEnable = data[audio] ?: false
        this.isHardware = data[hardware] ?: true
    }

    /**
     * Any listed video whose id is not in data is blanked in place, keeping every other cell where
     * it is. The new videos are then added by addItems.
     */
    fun submitData(data: List<Video>, selectedPosition: Int = -1) {

        val ids = data.map { it.id }

        for (videoData in videoDataList) {
            if (videoData is Video.Data) {
                if (!ids.contains(videoData.id)) {
                    val index = videoDataList.indexOf(videoData)
                    if (index != -1) {
                        videoDataList[index] = Video.Empty
                        notifyItemChanged(index / windowCount, index % windowCount)
                    }
                }
            }

        }
        val recyclerView = recyclerRef?.get()
        if (recyclerView != null) {
            // When attached, adding is posted to run after the current message, behind the
            // blanking updates sent above.
            recyclerView.post {
                addItems(data, selectedPosition)
            }
        } else {
            addItems(data, selectedPosition)
        }
    }

    /**
     * Always stores the span in ZnAppConstants, even when it is unchanged. It then trims the
     * trailing Empty padding and recounts pages under the new span. Example: 5 videos and 3 Empty
     * at span 2 make 2 pages. At span 3 the list trims to 5 cells, giving 1 page, so page 0 is
     * changed and page 1 removed.
     */
    fun toggleWindows(@IntRange(from = 1) span: Int) {
        println("span: $span")
        ZnAppConstants.windowSpan = span
        if (windowSpan == span)
            return
        val oldItemCount = itemCount
        windowSpan = span
        // Stops at the last real video; Empty cells between videos stay, so cell positions keep
        // their order.
        for (i in videoDataList.lastIndex downTo 0) {
            val videoData = videoDataList[i]
            if (videoData is Video.Empty) {
                videoDataList.removeAt(i)
            } else {
                break
            }
        }
        val itemCount = itemCount
        if (itemCount > oldItemCount) {
            notifyItemRangeChanged(0, oldItemCount)
            notifyItemRangeInserted(oldItemCount, itemCount - oldItemCount)
        } else {
            notifyItemRangeChanged(0, itemCount)
            notifyItemRangeRemoved(itemCount, oldItemCount - itemCount)
        }
        // Listener call is posted, so it runs after the notify calls above; the count is the local
        // value just computed.
        recyclerRef?.get()?.post {
            mOnItemCountChangedListener?.onItemCountChanged(itemCount)
        }
    }

    /**
     * The holder is built for the current span; getItemViewType returns that span, so holders
     * built for another span are not reused.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiVideoHolder {
        return MultiVideoHolder.from(parent, windowSpan, mediaPlayerPool)
    }

    /**
     * Binds the windowCount cells of page position, starting at flat index windowCount * position,
     * then plays it if it is the current page.
     */
    override fun onBindViewHolder(holder: MultiVideoHolder, position: Int) {
        val start = windowCount * position
        for (index in 0 until windowCount) {
            val itemData = videoDataList.getOrNull(start + index)
            if (itemData != null) {
                holder.onBindVideoData(itemData, position, index)
            } else {
                // When a page runs past the end of the list, the list is padded with Empty. Those
                // cells are added and bound as Empty in this pass.
                videoDataList.add(Video.Empty)
                holder.onBindVideoData(Video.Empty, position, index)
            }
        }
        if (currentPage == position) {
            LogUtil.e(
                "WelmeTix",
                "WelmeTixTest currentPage == position  playData(holder, 1) ====================="
            )
            playData(holder, 1)
        }
    }

    /**
     * Empty payloads fall back to a full bind. Each Int payload is a cell index inside the page
     * and rebinds only that cell.
     */
    override fun onBindViewHolder(
        holder: MultiVideoHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (payload in payloads) {
                if (payload is Int) {
                    val start = windowCount * position
                    holder.onBindVideoData(videoDataList[start + payload], position, payload)
                    if (currentPage == position) {
                        LogUtil.e(
                            "WelmeTix",
                            "WelmeTixTest onBindViewHolder   for (payload in payloads)====================="
                        )
                        playData(holder, 1)
                    }
                }
            }
        }
    }


    /**
     * Scroll states seen since the last idle with one child, filled by OnScrollStateCallback.
     */
    var mutableList: MutableList<Int> = mutableListOf()
    /**
     * Cycles the span 1, 2, 3, 4 and back to 1; any other span goes to 1.
     */
    fun toggleWindows() {
        when (windowSpan) {
            1 -> toggleWindows(2)
            2 -> toggleWindows(3)
            3 -> toggleWindows(4)
            else -> toggleWindows(1)
        }
    }

    /**
     * Unlike toggleWindows, this sets the span without trimming padding, updating ZnAppConstants
     * or sending any notify call.
     */
    fun setWindowSpan(windowSpan: Int) {
        this.windowSpan = windowSpan
    }

    /**
     * Read-only view of the live list, Empty cells included, so later changes show through it.
     */
    fun currentList(): List<Video> = Collections.unmodifiableList(videoDataList)

    /**
     * Cells per page, e.g. span 3 gives 9.
     */
    val windowCount: Int get() = windowSpan * windowSpan

    override fun getItemViewType(position: Int): Int {
        return windowSpan
    }

    override fun onItemSolidClick(item: TextureFrameLayout, index: Int) {
        mOnPageItemSolidClickListener?.onItemSolidClick(item, index)
    }

    override fun onPageItemClicked(videoData: Video?) {
        mOnPageEventListener?.onPageItemClicked(videoData)
    }

    override fun onPageItemSelected(holder: MultiVideoHolder, player: IVideoView2?) {
        mOnPageEventListener?.onPageItemSelected(holder, player)
    }

    fun onRelease() {
        mediaPlayerPool.clear()
    }

    fun setOnItemCountChangedListener(listener: OnItemCountChangedListener) {
        mOnItemCountChangedListener = listener
    }

    fun setOnPageEventListener(listener: OnPageEventListener) {
        mOnPageEventListener = listener
    }

    fun setOnPageItemSolidClickListener(listener: OnPageItemSolidClickListener) {
        mOnPageItemSolidClickListener = listener
    }
}
