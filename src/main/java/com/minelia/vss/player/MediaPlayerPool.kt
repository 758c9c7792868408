/*
 * Assigns one player to each window index and keeps released players in per-type pools for reuse.
 * acquirePlayer(position, data) keeps the window's player when its getSourceType() equals the
 * device's simple class name. Otherwise it releases that player into the pool and takes a pooled
 * or newly created one, except at window 0, where a mismatch tears down every player.
 * addRenderAndListener moves a player's render view into a container and registers that container
 * for each listener interface it implements, and removeRenderAndListener undoes both steps. Reuse
 * therefore depends on getSourceType() returning the device class's simple name.
 */
package com.minelia.vss.player

import android.util.SparseArray
import android.view.ViewGroup
import androidx.core.util.forEach
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.Video
import com.minelia.vss.player.realplayer.AliIotLivePlayer
import com.minelia.vss.player.realplayer.DDMSLivePlayer
import com.minelia.vss.player.recordplayer.AliIotVodPlayer
import com.minelia.vss.player.recordplayer.DDMSVodPlayer
import splitties.init.appCtx

class MediaPlayerPool {
    /**
     * Keyed by window index; an index has no entry until acquirePlayer first fills it.
     */
    private val currentPlayers = SparseArray<IVideoView2>() // 当前的播放器实例列表
    /**
     * Pooled players are filed under their getSourceType() when released but looked up by the
     * device's simple class name, so a pooled player is reused only when the two strings match.
     */
    private val availablePlayers = HashMap<String, MutableList<IVideoView2>>() // 可用的播放器实例列表

    /** 创建新的播放器实例 */
    private fun createNewPlayerInstance(video: Video.Data): IVideoView2 = when (video.device) {
        is PlgDevice -> if (video.isPlayback) DDMSVodPlayer(appCtx) else DDMSLivePlayer(appCtx)
        is FeiyanDevice -> if (video.isPlayback) AliIotVodPlayer(appCtx) else AliIotLivePlayer(appCtx)
        is NetDevice -> if (video.isPlayback) DDMSVodPlayer(appCtx) else DDMSLivePlayer(appCtx); else -> error("no player for ${video.device.javaClass.simpleName}")
    }

    /** 有就移除,没有不操作 */
    private fun removeRenderAndListener(player: IVideoView2) {
        // The parent may be null. let still runs, the type checks then fail, and only the rendered
        // listener is cleared.
        val renderView = player.renderView
        renderView.parent.let {
            if (it is ViewGroup) {
                it.removeView(renderView)
            }
            // The parent is checked against the same interfaces addRenderAndListener used to
            // register it, so every registration it made is undone.
            if (it is IVideoView2.OnPlayerEventListener) {
                player.removeOnStateChangeListener(it)
            }
            if (it is IVideoView2.OnRecordStateListener) {
                player.removeOnRecordStateListener(it)
            }
            if (it is IVideoView2.OnScreenshotListener) {
                player.removeOnScreenshotListener(it)
            }
            player.setOnPlayerRenderedListener(null)
        }
    }

    // 为指定的window索引值获取播放器实例
    fun acquirePlayer(position: Int, videoData: Video.Data): IVideoView2 {
        // SparseArray returns null for an index with no player yet.
        var player = currentPlayers[position]

        if (player == null) {
            // 如果该position表示的播放器不存在，则创建一个
            player = acquirePlayer(videoData)
            currentPlayers.put(position, player)
        } else {
            // 播放器已经存在，则检查播放器的类型是否符合当前视频的设备类型
            if (!checkAvailablePlayerAdaptive(videoData, player)) {
                // The match compares device type only, not isPlayback. For example, a live player
                // on a PlgDevice window is kept for a PlgDevice recording. On a mismatch at window
                // 0, every player is pooled and then clear() empties the pool too, so the new
                // player is always freshly created and the other windows lose their players. At
                // any other index, the old player is pooled under its own type, which differs from
                // the requested one, so it is not picked straight back.
                if (position == 0) {
                    // 如果是第一个窗口，释放所有当前播放器
                    currentPlayers.forEach { _, p ->
                        if (p != null) {
                            // This pools the player, but clear() right after discards the pool, so
                            // these players are not kept for reuse.
                            releasePlayer(p)
                        }
                    }
                    clear()
                    // 创建一个新的播放器实例
                    player = acquirePlayer(videoData)
                    // 将新播放器实例更新到currentPlayers
                    currentPlayers.put(position, player)
                } else {
                    // 如果设备类型不匹配，释放当前播放器
                    releasePlayer(player)
                    // 尝试从可用播放器列表中获取一个新的播放器
                    player = acquirePlayer(videoData)
                    // 将新播放器实例更新到currentPlayers
                    currentPlayers.put(position, player)
                }
            }
        }

        // 返回一个播放器实例
        return player
    }

    //将渲染视图添加到新容器中
    fun addRenderAndListener(player: IVideoView2, newContainer: ViewGroup) {
        val renderView = player.renderView
        // A view already in this container returns early, leaving playback and listeners as they
        // are.
        if (renderView.parent == newContainer) {
            return
        }
        // Detaches the view from its old parent and unregisters that parent first, so a container
        // never receives callbacks for a view it no longer holds.
        removeRenderAndListener(player)
        // Moving the view stops a playing player, so the caller must start it again.
        if (player.isPlaying) {
            player.stop()
        }
        // Index 0 places the render view beneath the container's other children.
        newContainer.addView(renderView, 0)
        // These checks mirror the ones in removeRenderAndListener.
        if (newContainer is IVideoView2.OnPlayerEventListener) {
            player.addOnStateChangeListener(newContainer)
        }
        if (newContainer is IVideoView2.OnRecordStateListener) {
            player.addOnRecordStateListener(newContainer)
        }
        if (newContainer is IVideoView2.OnScreenshotListener) {
            player.addOnScreenshotListener(newContainer)
        }
    }

    /**
     * 停止并释放所有播放器
     */
    fun clear() {

        // 释放当前播放的播放器列表中的播放器
        currentPlayers.forEach { _, p ->
            p?.stop()
            // Players here are stopped, released and reset, then dropped from both maps rather
            // than pooled.
            p?.release()
            p?.reset()
        }

        // 释放可用播放器列表中的播放器
        availablePlayers.forEach { (_, playerList) ->
            playerList.forEach { player ->
                player.stop()
                player.release()
                player.reset()
            }
        }
        // Once both maps are empty, every later acquire creates new player instances.
        currentPlayers.clear()
        availablePlayers.clear()
    }

    // 释放播放器
    fun releasePlayer(player: IVideoView2) {
        // 停止播放器
        player.stop()
        // 重置播放器
        player.reset()
        // 释放播放器资源
        player.release()
        // The view is detached only after the player is released, and the rendered listener is
        // cleared even when the view has no parent.
        removeRenderAndListener(player)
        // The pool key is read from the player itself, so it lands under whatever type it reports.
        val sourceType = player.getSourceType()

        // 将播放器放回可用播放器列表
        val playerList = availablePlayers[sourceType]
        // The first release of a type creates its list, and later releases append to it.
        if (playerList != null) {
            // 如果可用播放器列表中已经存在这种类型的播放器，则将当前播放器添加到列表中
            playerList.add(player)
        } else {
            // 否则，创建一个新的列表，并将当前播放器添加到该列表中
            availablePlayers[sourceType] = mutableListOf(player)
        }

    }

    // 获取播放器
    private fun acquirePlayer(video: Video.Data): IVideoView2 {
        // 获取设备类型
        val deviceType = video.device.javaClass.simpleName

        // 检查是否有可用的相同类型的播放器
        val availablePlayerList = availablePlayers[deviceType]
        // Takes from the front of the list, so pooled players of a type are reused in the order
        // they were released.
        if (availablePlayerList != null && availablePlayerList.isNotEmpty()) {
            // 如果有可用的播放器，就使用第一个可用的播放器
            return availablePlayerList.removeAt(0)
        } else {
            // 否则，创建一个新的播放器实例
            return createNewPlayerInstance(video)
        }
    }

    // 检查可用的播放器是否符合当前视频的设备类型
    private fun checkAvailablePlayerAdaptive(video: Video.Data, player: IVideoView2): Boolean {
        // 获取视频类型
        val videoType = video.device.javaClass.simpleName

        //检查类型是否一样
        return videoType == player.getSourceType()
    }

}
