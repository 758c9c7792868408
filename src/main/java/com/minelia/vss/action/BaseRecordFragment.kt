package com.minelia.vss.action

import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.RecordListVm
import com.galnenex.vestaadvanced.R

/**
 * The clip player's base: the playback base under the names the clip player calls it by, and the
 * loop that plays each clip picked in the parent's RecordListVm and reports the stream rate.
 */
abstract class BaseRecordFragment : RecordPlayerFragment() {

    /** The same view model as the list's: both are scoped to the parent fragment. */
    private val listVm: RecordListVm by viewModels(ownerProducer = { requireParentFragment() })

    fun setPlayer(player: IVideoView2) = attachPlayer(player)

    fun setAsyncToAlbum(asyncToAlbum: Boolean) = setSaveToAlbum(asyncToAlbum)

    fun record(dirPath: String): Boolean = recordToFile(dirPath)

    open fun stopRecord() = stopRecording()

    /**
     * Until cancelled: plays each clip picked in the list on layout (a new player per clip). The
     * clip already on layout is not started again when collection resumes.
     */
    suspend fun collectPlayState(layout: RecordFilePlayFragment) {
        listVm.selectedRecord.collect { item ->
            if (item === layout.currentData) return@collect
            layout.currentData = item
            showClipRange(layout, item.info)
            layout.initPlayer()
            layout.play(item.info)
        }
    }

    /** The progress row counts the clip's seconds from 0 to its length. */
    private fun showClipRange(layout: RecordFilePlayFragment, info: RecordInfo) {
        val view = layout.view ?: return
        val length = (info.endTime - info.beginTime).coerceAtLeast(0)
        view.findViewById<SeekBar>(R.id.record_play_seekbar)?.apply {
            max = length
            progress = 0
        }
        view.findViewById<TextView>(R.id.record_play_current)?.text = TimeUtil.getDateToString(0)
        view.findViewById<TextView>(R.id.record_play_duration)?.text = TimeUtil.getDateToString(length.toLong())
    }
}
