package com.minelia.vss.action

import com.minelia.vss.main.PlayerFragment
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.ui.PlayerLayout

/**
 * The playback screen's base: PlayerFragment under the names the playback screen calls it by,
 * plus the save folders it keeps from the preferences.
 */
abstract class RecordPlayerFragment : PlayerFragment() {

    /** Folders for clips and screenshots of the logged-in account, and for shared screenshots. */
    var mSplitBaseDir: String? = null
    var mCaptureBaseDir: String? = null
    var mCaptureBaseDir2: String? = null

    /** The folder name of media that belongs to no account (see FileUtil.getSharedMediaFileDir). */
    val org_account: String = "shared"

    fun currentPlayer(): IVideoView2? = getCurrentPlayer()

    fun playerLayout(): PlayerLayout? = getFullScreenController()

    fun isFullScreen(): Boolean = isFullScreenState()

    fun attachPlayer(player: IVideoView2?) = setCurrentPlayer(player)

    /** The play type line: the network the selected player's device is reached by. */
    fun playTypeText(): CharSequence = getNetworkStatusText()

    fun recordToFile(dirPath: String): Boolean = startRecording(dirPath)

    fun captureToFile(dirPath: String): Boolean = takeScreenshot(dirPath)

    /** Pauses a playing record or resumes a paused one; the play buttons show the new state. */
    override fun togglePlayState() {
        val player = currentPlayer() ?: return
        player.toggle()
        val playing = !player.isPaused && player.isPlaying
        playerLayout()?.play?.isSelected = playing
    }

    /** Ends the recording in progress (the record button while it shows recording). */
    open fun onRecordToggle() {
        val player = currentPlayer() ?: return
        if (player.isRecording) player.stopRecord()
    }

    /** Leaving full screen, by a tap (isClick) or by turning the phone. */
    open fun exitFullScreen(isClick: Boolean) {
        super.stopFullScreen(isClick)
    }

    override fun stopFullScreen(isClick: Boolean) {
        exitFullScreen(isClick)
    }
}
