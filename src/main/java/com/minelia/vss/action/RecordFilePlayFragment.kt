/*
 * Plays back one recorded clip inside a fragment that shares its record list view model with the
 * parent fragment and moves a single video frame between an inline layout and a full-screen
 * layout. initPlayer must run before play: it builds a player from the selected item's device
 * class, applies the stored hardware, audio and album preferences, and hands the player to the
 * base class. play then describes the device and time range as Video.Data and starts the stream.
 * Button handlers change the player and mirror its play, mute, speed and recording state on
 * whichever layout is visible, logging each click through UploadLogWorker. Periodic rate refreshes
 * move the seek bar unless the user is dragging it.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.Record
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.asyncToAlbum
import com.minelia.vss.local.audio
import com.minelia.vss.local.hardware
import com.minelia.vss.local.logAccount
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.recordplayer.AliIotVodPlayer
import com.minelia.vss.player.recordplayer.DDMSVodPlayer
import com.minelia.vss.ui.PlayerLayout
import com.minelia.vss.ui.RecordItemController
import com.minelia.vss.ui.RecordPlayUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.RecordListVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.math.abs

@AndroidEntryPoint(BaseRecordFragment::class)
class RecordFilePlayFragment : Hilt_RecordFilePlayFragment() {

    /**
     * Time of the last accepted record or screenshot click, used by isNotFast to drop repeat
     * clicks within one second.
     */
    private var lastClickTime: Long = 0

    /**
     * Scoped to the parent fragment, so the list and this player read the same selected item and
     * preferences.
     */
    private val recordVm: RecordListVm by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Inline layout, built once in onCreateView and reused if the view is recreated.
     */
    private var normalUi: RecordPlayUi? = null
    /**
     * Full-screen layout, built once on first request and reused on later entries.
     */
    private var fullScreenUi: RecordItemController? = null

    @Inject
    lateinit var dataCenter: EquipmentCenter

    /**
     * Clip whose info.beginTime is the offset for seeking and rate refreshes; this is a separate
     * value from recordVm.currentData, which holds the device and whole-record times.
     */
    var currentData: Record.Data.RecordItem? = null

    /**
     * Returns the same full-screen layout on every call, so controls wired in
     * onClickListenerSettled keep working across entries.
     */
    override fun onCreateFullScreenView(): PlayerLayout {
        if (fullScreenUi == null) {
            fullScreenUi = RecordItemController(requireContext())
        }
        return fullScreenUi!!.root
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        if (normalUi == null) {
            normalUi = RecordPlayUi(inflater.context)
            // Mute selected means sound on, matching initPlayer, which mutes the player only when
            // the audio preference is false or missing.
            normalUi?.mute?.setSelected(recordVm.preferences?.get(audio) ?: false)
        }
        return normalUi?.root
    }

    /**
     * Returns without replacing the player when nothing is selected or the device class is not one
     * of the three handled; NetDevice and PlgDevice both use DDMSVodPlayer.
     */
    fun initPlayer() {
        val currentData = recordVm.currentData ?: return
        val player: IVideoView2 = when (currentData.clazz) {
            NetDevice::class.java -> {
                DDMSVodPlayer(requireContext())
            }

            FeiyanDevice::class.java -> {
                AliIotVodPlayer(requireContext())
            }

            PlgDevice::class.java -> {
                DDMSVodPlayer(requireContext())
            }

            else -> {
                return
            }
        }

        recordVm.preferences?.also {
            player.setHardware(it.get(hardware) ?: true)
            player.mute(!(it.get(audio) ?: false))
            setAsyncToAlbum(it.get(asyncToAlbum) ?: false)
        }
        // The old player is released before the new one is set, so at most one player holds
        // decoder and network resources.
        currentPlayer()?.release()
        setPlayer(player)


        normalUi?.setPlayer(player)
    }

    override fun onDestroy() {
        currentPlayer()?.release()
        super.onDestroy()
    }

    /**
     * Accepts a click only if more than 1000 ms passed since the last accepted one; a rejected
     * click does not move the window, so clicks at 0, 800 and 1200 ms after an accepted one give
     * reject, reject, accept.
     */
    private fun isNotFast(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val notFast: Boolean
        notFast = if (currentTimeMillis - lastClickTime > 1000L) {
            lastClickTime = currentTimeMillis
            true
        } else {
            false
        }
        return notFast
    }

    /**
     * Resets the current player only if it already has a source, then shows buffering before the
     * device is resolved.
     */
    fun play(record: RecordInfo) {
        val currentData = recordVm.currentData ?: return
        currentPlayer()?.source?.also {
            if (currentPlayer()?.isPlaying() == true) {
                currentPlayer()?.stop()
            }
            currentPlayer()?.reset()
        }
        normalUi?.frame?.onBuffering()

        val device: Equipment = when (currentData.clazz) {
            FeiyanDevice::class.java -> {
                FeiyanDevice(currentData.id, "").also {
                    it.setSubDevice(currentData.subItem)
                }
            }

            // A NetDevice item lacking a login handle or channel leaves play without setting a
            // source.
            NetDevice::class.java -> {
                NetDevice(currentData.id).also {
                    it.setLoginHandle(currentData.loginHandle ?: return)
                    it.setCurrentChannel(currentData.channel ?: return)
                }
            }

            // A PlgDevice is driven as a NetDevice; it needs a login handle but falls back to
            // channel 0.
            PlgDevice::class.java -> {
                NetDevice(currentData.id).also {
                    it.setLoginHandle(currentData.loginHandle ?: return)
                    it.setCurrentChannel(currentData.channel ?: 0)
                }
            }

            else -> return
        }
        val data = Video.Data(
            device, currentData.recordBeginTimeInS, currentData.recordEndTimeInS, currentData.recordType
        )

        // Source is set before start and audio focus, so the player knows what to open when start
        // runs.
        currentPlayer()?.setSource(data, record)
        currentPlayer()?.start(1)
        currentPlayer()?.audioFocus()

    }

    private fun showRecordList() {
        UploadLogWorker.enqueueNewTask(
            requireContext(), "FragmentPlaybackFullscreenSelectVideoButtonClick"
        )
        // Reuses a dialog already attached under the class-name tag rather than stacking a second
        // one.
        val fragment = parentFragmentManager.findFragmentByTag(RecordListDialog::class.java.simpleName)
            ?: RecordListDialog.newInstance()

        // Showing after state is saved would throw, so the list is skipped in that case.
        if (fragment is RecordListDialog && !parentFragmentManager.isStateSaved) fragment.show(
            parentFragmentManager, RecordListDialog::class.java.simpleName
        )

    }

    override fun onFullScreenStopped() {
        UploadLogWorker.enqueueNewTask(
            requireContext(), "FragmentPlaybackFullScreenToSmallButtonClick"
        )
        normalUi?.mainContent?.visibility = View.VISIBLE
        // The frame must leave the full-screen layout before addContainer puts it back inline,
        // since a view can have only one parent.
        playerLayout()?.removeView(normalUi!!.frame)
        normalUi?.addContainer()
        // With no player, isMute defaults to true and the mute button ends up unselected.
        normalUi?.mute?.setSelected(!(currentPlayer()?.isMute() ?: true))
        normalUi?.play?.setSelected(currentPlayer()?.isPlaying() ?: false)
        val speed = currentPlayer()?.speed ?: 1.0f
        normalUi?.num?.text = speed.toString()
    }

    override fun enterFullScreen(container: View, isClick: Boolean) {
        // The frame is detached from the inline content first so the base class can attach it to
        // the full-screen layout.
        normalUi?.mainContent?.removeView(normalUi!!.frame)
        super.enterFullScreen(container, isClick)
        UploadLogWorker.enqueueNewTask(requireContext(), "FragmentPlaybackToFullScreenButtonClick")
        playerLayout()?.play?.also {
            it.setSelected(currentPlayer()?.isPlaying() ?: false)
        }
        playerLayout()?.mute?.also {
            // Full-screen mute selected also means sound on; a missing player leaves it
            // unselected.
            it.setSelected(currentPlayer()?.isMute() == false)
        }
        val speed = currentPlayer()?.speed ?: 1.0f
        fullScreenUi?.setCurrentSpeed(speed)
    }

    override fun onPlayReady() {
        super.onPlayReady()
        normalUi?.play?.setSelected(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // repeatOnLifecycle cancels collection when the fragment stops and restarts it on each
        // start, so play state updates only reach a started fragment.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectPlayState(layout = this@RecordFilePlayFragment)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBar {
            setTitle(getString(R.string.record_clip))
        }
        normalUi?.play?.onClick {
            togglePlayState()
        }
        normalUi?.mute?.onClick {
            togglePlayMute()
        }
        normalUi?.num?.onClick {
            togglePlaySpeed()
        }
        // tvRecord's selected state tracks an active recording; it is set by onStartRecord and
        // cleared by onEndRecord or onRecordFailed.
        normalUi?.tvRecord?.onClick {
            if (isNotFast()) {
                if (normalUi?.tvRecord?.isSelected == true) {
                    stopRecord()
                } else {
                    startRecord()
                }
            }
        }
        normalUi?.tvScreenshot?.onClick {
            if (isNotFast()) {
                startScreenshot()
            }
        }
        normalUi?.enlarge?.onClick {
            enterFullScreen(normalUi!!.frame, true)
        }
        // The same listener instance is later attached to the full-screen seek bar, so both bars
        // share its stored progress and fromUser.
        mOnSeekBarChangeListener = OnSeekBarChangeListener()
        normalUi?.seekbar?.setOnSeekBarChangeListener(mOnSeekBarChangeListener)

        // Tapping the frame toggles the overlay controls only in full screen; inline taps do
        // nothing.
        normalUi?.frame?.onClick {
            if (isFullScreen()) {
                playerLayout()?.also {
                    if (it.isShowing()) it.hide() else it.show()
                }
            }
        }
    }

    override fun onEndRecord(bitmap: Bitmap?, path: String) {
        super.onEndRecord(bitmap, path)
        normalUi?.tvRecord?.isSelected = false
    }

    override fun onRecordFailed() {
        super.onRecordFailed()
        normalUi?.tvRecord?.isSelected = false
    }

    override fun onStartRecord(path: String) {
        super.onStartRecord(path)
        normalUi?.tvRecord?.isSelected = true
    }

    /**
     * Stores the last progress and whether it came from the user, and applies the seek only when
     * the touch ends.
     */
    inner class OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {

        private var progress = 0
        private var fromUser = false

        override fun onProgressChanged(seekBar: SeekBar?, p: Int, fu: Boolean) {
            // Setting isSeek on a user drag stops onRateRefresh from overwriting the bar while the
            // finger is down.
            if (fu && !isSeek) isSeek = true
            fromUser = fu
            progress = p
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // Cleared before the early returns, so a missing player or clip cannot leave rate
            // refreshes blocked.
            isSeek = false
            val player = currentPlayer() ?: return
            val item = currentData ?: return
            // Programmatic setProgress calls from onRateRefresh report fromUser false and never
            // trigger a seek.
            if (!fromUser) return
            val current = progress
            val timeLine = TimeUtil.getDateToString(current.toLong())
            normalUi?.seekbar?.setProgress(current)
            normalUi?.tvCurrent?.text = timeLine
            fullScreenUi?.seekbar?.setProgress(current)
            fullScreenUi?.tvCurrent?.text = timeLine

            // Progress is relative to the clip; adding info.beginTime gives the player position,
            // so progress 120 with beginTime 3600 seeks to 3720.
            val pos = current + item.info.beginTime
            if (player.isPlaying()) {
                player.seekTo(pos.toLong(), true)
            } else {
                // When the player is not playing, no seek is issued; the play button's handler
                // runs togglePlayState instead.
                normalUi?.play?.callOnClick()
            }
            isSeek = false
        }

    }

    /**
     * True while the user drags either seek bar; read by onRateRefresh to skip updates.
     */
    private var isSeek = false

    private var mOnSeekBarChangeListener: OnSeekBarChangeListener? = null

    @SuppressLint("SetTextI18n")
    override fun onPlayCompletion() {
        super.onPlayCompletion()
        val f = isFullScreen()
        if (f) {
            playerLayout()?.play?.setSelected(false)
        } else {
            normalUi?.play?.setSelected(false)
        }

        // Leaves the frame alone when an error is already showing or the frame is missing;
        // otherwise the completion text is shown through the error overlay.
        if (normalUi?.frame?.showError() != false) return
        val desc = getString(R.string.play_complete)
        normalUi?.frame?.onError(desc)
    }

    override fun getPlayRate(): Long {
        // Returns -1 when there is no player or it reports no bit rate.
        return currentPlayer()?.bitRate?.toLong() ?: -1
    }

    override fun onRateRefresh(rate: Long, totalStr: String) {
        val player = currentPlayer() ?: return
        // Skips updates during a drag or when not playing, so a paused bar keeps its last
        // position.
        if (isSeek || !player.isPlaying()) return
        val beginTimeInS = currentData?.info?.beginTime?.toInt() ?: 0
        val recordBeginTimeInS = recordVm.currentData?.recordBeginTimeInS ?: 0
        var currentPosition = player.currentPosition

        // Subtracts the gap between clip and record start; with beginTime 3600, record begin 3000
        // and position 3700 the bar shows 3100.
        currentPosition -= abs(beginTimeInS - recordBeginTimeInS)

        // Clamp below zero and wrap positions past the last second of a day
        if (currentPosition < 0) currentPosition = 0
        // A value of 86500 becomes 101 here.
        if (currentPosition > 86399) currentPosition -= 86399
        val dateToString = TimeUtil.getDateToString(currentPosition.toLong())
        // Only the visible layout's bar and label are updated; the other catches up when the
        // layout switches.
        if (isFullScreen()) {
            fullScreenUi?.tvCurrent?.setText(dateToString)
            fullScreenUi?.seekbar?.setProgress(currentPosition)
        } else {
            normalUi?.tvCurrent?.setText(dateToString)
            normalUi?.seekbar?.setProgress(currentPosition)
        }

    }

    /**
     * DDMSVodPlayer recordings go to getMediaSaveDir2; other players need the logged-in account
     * and recording is skipped if the preference is missing.
     */
    private fun startRecord() {
        val file = if (currentPlayer() is DDMSVodPlayer) {
            getMediaSaveDir2()
        } else {
            getMediaSaveDir(recordVm.preferences?.get(logAccount) ?: return)
        }
        super.record(file)
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackFullscreenRecordVideoButtonClick"
            )
        } else {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackRecordVideoButtonClick"
            )
        }
    }

    /**
     * Logs the same event names as startRecord, so start and stop clicks are not told apart in the
     * log.
     */
    override fun stopRecord() {
        super.stopRecord()

        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackFullscreenRecordVideoButtonClick"
            )
        } else {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackRecordVideoButtonClick"
            )
        }
    }

    /**
     * Uses the same directory choice as startRecord, returning without a screenshot when the
     * account preference is missing.
     */
    private fun startScreenshot() {
        val path = if (currentPlayer() is DDMSVodPlayer) {
            getMediaSaveDir2()
        } else {
            getMediaSaveDir(recordVm.preferences?.get(logAccount) ?: return)
        }
        super.takeScreenshot(path)
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackFullscreenScreenshortButtonClick"
            )
        } else {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackScreenshortButtonClick"
            )
        }
    }

    /**
     * Paused resumes, playing pauses, and anything else starts from the beginning with start(1).
     */
    override fun togglePlayState() {
        val player = currentPlayer() ?: return
        val isPaused = player.isPaused()

        if (isPaused) player.resume()
        else if (player.isPlaying()) player.pause()
        else player.start(1)

        val f = isFullScreen()
        val it = if (f) {
            playerLayout()?.play
        } else {
            normalUi?.play
        }
        // The button is selected only while actually playing and not paused, so a resume that has
        // not yet taken effect shows unselected.
        it?.setSelected(player.isPlaying() && !player.isPaused())
        if (f) {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackFullscreenPlayButtonClick"
            )
        } else {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackPlayButtonClick"
            )
        }
    }

    /**
     * The click is logged even when no player exists; mute only toggles while playing.
     */
    override fun togglePlayMute() {
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackFullscreenVoiceButtonClick"
            )
        } else {
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackVoiceButtonClick"
            )
        }
        val player = currentPlayer() ?: return
        if (player.isPlaying()) {
            val mute = !player.isMute()
            player.mute(mute)
            // Both layouts' mute buttons are set so they agree whichever one is shown next.
            normalUi?.mute?.setSelected(!mute)
            playerLayout()?.mute?.setSelected(!mute)
        }

    }

    /**
     * Cycles 1.0 to 2.0 to 0.5 and back to 1.0; any other speed resets to 1.0, and nothing changes
     * when not playing.
     */
    private fun togglePlaySpeed() {
        val player = currentPlayer() ?: return
        if (!player.isPlaying()) return

        var speed: Float = currentPlayer()!!.speed

        if (speed == 1.0f) speed = 2.0f

        else if (speed == 2.0f) speed = 0.5f

        else speed = 1.0f

        currentPlayer()!!.setSpeed(speed)

        if (isFullScreen()) {
            fullScreenUi?.setCurrentSpeed(speed)
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackFullscreenChangeSpeedButtonClick"
            )
        } else {
            // Formatted to one decimal, so 0.5 shows as 0.5 and 2.0 as 2.0.
            normalUi?.num?.text = "%.1f".format(speed)
            UploadLogWorker.enqueueNewTask(
                requireContext(), "FragmentPlaybackChangeSpeedButtonClick"
            )
        }
    }

    /**
     * Runs after the base class wires the full-screen controls; copies bar range and time labels
     * from the inline layout and overrides the list, record and screenshot buttons.
     */
    override fun onClickListenerSettled() {
        super.onClickListenerSettled()
        fullScreenUi?.seekbar?.max = normalUi?.seekbar?.max ?: 0
        fullScreenUi?.tvCurrent?.text = normalUi?.tvCurrent?.text
        fullScreenUi?.tvDuration?.text = normalUi?.tvDuration?.text
        playerLayout()?.showList?.setImageResource(R.drawable.select_video3)
        playerLayout()?.showList?.onClick {
            playerLayout()?.hide()
            showRecordList()
        }
        playerLayout()?.record?.onClick {
            playerLayout()?.hide()
            // The full-screen record button's own selected state decides start or stop here, not
            // the inline tvRecord.
            if (playerLayout()?.record?.isSelected == true) {
                stopRecord()
            } else {
                startRecord()
            }
        }
        playerLayout()?.screenshot?.onClick {
            playerLayout()?.hide()
            startScreenshot()
        }
        fullScreenUi?.seekbar?.setOnSeekBarChangeListener(mOnSeekBarChangeListener)
        // Requires a current player when full screen is entered; with none this throws.
        fullScreenUi?.setCurrentSpeed(currentPlayer()!!.speed)
        fullScreenUi?.tvSpeed?.onClick {
            togglePlaySpeed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape enters full screen as a non-click entry and portrait exits; other orientations
        // leave the layout unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                enterFullScreen(normalUi!!.frame, false)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                exitFullScreen(false)
            }
        }
    }

    override fun handleSaveAction(path: String) {
        // Saved media paths are passed to the injected EquipmentCenter.
        dataCenter.handleSaveAction(path)
    }

    companion object {
        fun newInstance(): RecordFilePlayFragment {
            return RecordFilePlayFragment()
        }
    }

}
