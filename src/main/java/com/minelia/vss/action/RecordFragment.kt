/*
 * Drives the recording playback screen: a grid of playback windows, a day and record-type filter,
 * and a time ruler that shows recorded segments for the selected window. Device lists from
 * SelectVm flow through the currentPlayVideos observer into RecordAdapter. Selecting a page item
 * swaps the active player, registers the shared QueryCallback on it, and updates the title and
 * ruler. Record query results are cached in recordInfoList, keyed by device id and a type string,
 * so the ruler can be redrawn from the cache when the selection changes or during rate refreshes.
 * Button handlers exist for both the inline RecordUi and the full-screen RecordController, and the
 * full-screen enter and stop methods move the grid container between them while copying play, mute
 * and speed state across.
 */
package com.minelia.vss.action

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quameria.lib.views.TimeRulerView
import com.blankj.utilcode.util.LogUtils
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.MultiVideoHolder
import com.minelia.vss.adapter.OnPageEventListener
import com.minelia.vss.adapter.OnPageItemSolidClickListener
import com.minelia.vss.adapter.RecordAdapter
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.RecordInfo
import com.minelia.vss.bean.SaveRecordInfo
import com.minelia.vss.bean.Video
import com.minelia.vss.bean.VideoData
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.audioEnabled
import com.minelia.vss.local.audioEnabledDefault
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.screenSavePath
import com.minelia.vss.local.screenSavePathDefault
import com.minelia.vss.local.splitSavePath
import com.minelia.vss.local.splitSavePathDefault
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.recordplayer.DDMSVodPlayer
import com.minelia.vss.player.recordplayer.IRecordQueryCallback
import com.minelia.vss.player.recordplayer.IRecordQueryFinishedCallback
import com.minelia.vss.ui.PlayerLayout
import com.minelia.vss.ui.RecordController
import com.minelia.vss.ui.RecordUi
import com.minelia.vss.utils.DataUtils
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.view.CommonGridView
import com.minelia.vss.view.TextureFrameLayout
import com.minelia.vss.vm.RecordVm
import com.minelia.vss.vm.SelectVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

@AndroidEntryPoint(RecordPlayerFragment::class)
class RecordFragment : Hilt_RecordFragment() {
    /**
     * Optional event moment from the argument bundle; when set, new windows cover the zone day of
     * this moment instead of the day chosen in conditionVm.
     */
    private var eventTime: String? = null
    /**
     * Built lazily by onCreateFullScreenView and then reused, so speed display calls do nothing
     * until full screen has been created once.
     */
    private var fullScreenUi: RecordController? = null
    /**
     * Holder most recently reported by onPageItemSelected; its selectIndex is passed to submitData
     * so the selection survives list updates, and its item views are animated on full-screen
     * transitions.
     */
    var currentWindow: MultiVideoHolder? = null
    /**
     * Created once in onCreateView and kept across view recreation; most methods reach it with
     * safe calls, while initButtonListeners, enterFullScreen and onConfigurationChanged force it
     * non-null.
     */
    var normalUi: RecordUi? = null
    private val TAG = RecordFragment::class.java.simpleName
    private val selectVm: SelectVm by viewModels()

    val conditionVm: RecordVm by viewModels()

    /**
     * Fixed device id from the arguments; when present, the toolbar device-list icon is hidden and
     * selectVm is seeded with this single device.
     */
    private var deviceId: String? = null

    /**
     * Single callback instance created on first need and moved from player to player in
     * setNewerPlayer, so each new player gets the same listener and the old one is detached.
     */
    private var recordQueryCallback: QueryCallback? = null

    var recordAdapter: RecordAdapter? = null

    /**
     * Cache of record query results per device id and type string, written from QueryCallback and
     * read from IO coroutines in onRateRefresh and updateTimeRule; a CopyOnWriteArrayList iterator
     * works on a snapshot, so appends during a loop do not throw.
     */
    private val recordInfoList = CopyOnWriteArrayList<SaveRecordInfo>()

    /**
     * Timestamp of the last accepted record or screenshot tap, read and updated only by isNotFast.
     */
    private var lastClickTime = 0L

    private var hasSet: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are optional strings; a missing bundle leaves them null.
        deviceId = arguments?.getString("argument1")
        eventTime = arguments?.getString("argument2")
        selectVm.setCurrentType("playback")
        selectVm.getData()
        // The adapter is told whether a fixed device id was supplied.
        recordAdapter = RecordAdapter(!deviceId.isNullOrEmpty())
        lifecycleScope.launch {
            // Rebuilds the split and capture base directories whenever preferences emit; null
            // emissions are skipped, and missing paths fall back to their defaults.
            selectVm.preferences.collect { preferences ->
                preferences ?: return@collect
                LogUtils.dTag(TAG, preferences)
                val splitPath = preferences[splitSavePath] ?: splitSavePathDefault
                val screenPath = preferences[screenSavePath] ?: screenSavePathDefault

                mSplitBaseDir = "$splitPath/${preferences[logAccount]}"
                mCaptureBaseDir = "$screenPath/${preferences[logAccount]}"
                mCaptureBaseDir2 = "$screenPath/${org_account}"

                // The audio flag is pushed into the shared data center on each emission,
                // defaulting when the key is absent.
                selectVm.dataCenter.audioEnabled = preferences[audioEnabled] ?: audioEnabledDefault
            }
        }
        // Maps every emitted equipment to a window item. Equipment already shown keeps its
        // existing item, matched by id against equipmentId, so its window is not rebuilt. New
        // equipment gets a Video.Data spanning one day in the equipment's zone, with the current
        // record type.
        selectVm.currentPlayVideos.observe(this) { data ->
            val currentDate = conditionVm.timeInDay.value
            val type = conditionVm.recordType.value
            val map = recordAdapter?.currentList()?.associateBy {
                it.id
            }
            recordAdapter?.submitData(data.map { equ ->
                if (map != null && map.containsKey(equ.equipmentId)) {
                    // The !! holds because containsKey was checked on the same map just above.
                    map[equ.equipmentId]!!
                } else {
                    // With eventTime given, start and end come from the zone day of the parsed
                    // event moment; otherwise they come from conditionVm.timeInDay. Reused items
                    // above keep whatever range they already had.
                    val videoData: Video = if (eventTime.isNullOrEmpty().not()) {
                        val dt = DataUtils.strToData(eventTime)
                        println(dt)
                        val start = TimeUtil.getZoneStart(dt, equ.zone)
                        val end = TimeUtil.getZoneEnd(dt, equ.zone)
                        Video.Data(equ, start, end, type)
                    } else {
                        val start = TimeUtil.getZoneStart(currentDate, equ.zone)
                        val end = TimeUtil.getZoneEnd(currentDate, equ.zone)
                        Video.Data(equ, start, end, type)
                    }
                    videoData
                }
            }, currentWindow?.selectIndex ?: -1)
        }

        // Only in fixed-device mode: each devices event is consumed once through
        // getContentIfNotHandled, then selectVm is seeded with the single requested device id and
        // the loaded list.
        selectVm.devices.observe(this) { event ->
            val list = event?.getContentIfNotHandled()
            if (deviceId != null && list != null) {
                selectVm.setOriginDevices(0, false, listOf(deviceId!!), list)
            }
        }
        // Dispatched, not immediate: the day dialog's confirm sets the day and then the type, and
        // combine then takes both at once, so the window gets one change for one confirm.
        lifecycleScope.launch(Dispatchers.Main) { kotlinx.coroutines.flow.combine(conditionVm.timeInDay, conditionVm.recordType) { time, type -> time to type }.collect(RecordFragmentPlayConditionCollector<Unit>(this@RecordFragment)) }
        // Loading and error state is collected only while the fragment is at least STARTED, and
        // collectLatest drops a state still being handled when a newer one arrives. An error state
        // dismisses the loading indicator and also shows its message as a tip.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                conditionVm.uiState.collectLatest { uiState ->
                    if (uiState.isLoading) {
                        BaseActivity.show(this@RecordFragment)
                    } else {
                        BaseActivity.dismiss(this@RecordFragment)
                    }
                    if (uiState.isError) {
                        BaseActivity.tipping(this@RecordFragment, uiState.message)
                    }
                }
            }
        }
    }


    /**
     * Wires the inline controls once, right after RecordUi is built. It must run after
     * recordAdapter exists (set in onCreate), since it dereferences both with !!.
     */
    private fun initButtonListeners() {
        recordAdapter!!.setOnPageEventListener(OnLiveAdapterPageItemEventListener())
        recordAdapter!!.setOnPageItemSolidClickListener(OnLiveAdapterItemSolidClickListener())
        val parent = normalUi!!
        parent.container.setAdapter(recordAdapter!!)
        parent.tvClose.onClick {
            closeCurrent()
        }
        parent.tvCurDate.onClick {
            showDateDialog()
        }
        // tvRecord's selected state mirrors recording: onStartRecord sets it, and onEndRecord and
        // onRecordFailed clear it. A tap while selected therefore goes to onRecordToggle;
        // otherwise it starts a new recording.
        parent.tvRecord.onClick {
            if (isNotFast()) {
                if (parent.tvRecord?.isSelected == true) {
                    onRecordToggle()
                } else {
                    startRecord()
                }
            }
        }
        parent.tvScreenshot?.onClick {
            if (isNotFast()) {
                startScreenshot()
            }
        }
        parent.enlarge.onClick {
            /*视频网格放大*/
            enterFullScreen(parent.container, true)
        }
        parent.play.onClick {
            /*播放暂停*/
            togglePlayState()
        }
        parent.mute.onClick {
            /*静音*/
            togglePlayMute()
        }
        parent.num.onClick {
            /*设置1X 2X 0.5 恢复*/
            togglePlaySpeed()
        }
        // Ruler drags update the time label, and a release seeks the current player.
        parent.timeRuler.setTimeCallBack(OnPlaybackCallback())
    }

    /**
     * Accepts a tap only when more than 1000 ms have passed since the last accepted one. Example:
     * a tap accepted at 5000; a tap at 5800 is refused and lastClickTime stays 5000; a tap at 6000
     * is refused (exactly 1000 is not more); a tap at 6001 is accepted.
     */
    private fun isNotFast(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > 1000) {
            lastClickTime = currentTimeMillis
            return true
        }
        return false
    }

    /**
     * Publishes the selected window data to conditionVm and sets the toolbar title. For a sub
     * item, the parent equipment is looked up by mParentEquipmentId in the loaded device list and
     * its name or product is used. With no match or no data, the generic playback title shows. A
     * non-null selection also rebuilds the time ruler from cached record info.
     */
    private fun setCurrentData(data: Video.Data?) {
        conditionVm.currentData.value = data
        if (data != null) {
            val deviceName = if (data.device.isSubItem) {
                val parentId = data.device.mParentEquipmentId
                selectVm.devices.value?.peekContent()?.find { it.equipmentId == parentId }
                    ?.let { it.name ?: it.product }
            } else {
                data.device.name ?: data.device.product
            }
            setToolBar {
                setTitle(deviceName ?: getString(R.string.recording_playback))
            }
            if (data.device != null) {
                updateTimeRule(data.device)
            }
        } else {
            setToolBar {
                setTitle(getString(R.string.recording_playback))
            }
        }
    }

    /**
     * Switches players only when the instance differs. The shared QueryCallback is removed from
     * the old player and added to the new one if it implements IRecordQueryCallback. The inline
     * play and mute buttons take the new player's state (mute selected means sound on), and
     * attachPlayer is called, with null when there is no player. The play-type label is refreshed
     * in either case, on whichever layout is showing.
     */
    private fun setNewerPlayer(newPlayer: IVideoView2?) {
        val player = currentPlayer()
        if (player !== newPlayer) {
            if (player != null && player is IRecordQueryCallback) {
                recordQueryCallback?.let {
                    (player as? IRecordQueryCallback)?.removeQueryResult(it)
                }
            }
            if (newPlayer != null) {
                if (newPlayer is IRecordQueryCallback) {
                    recordQueryCallback ?: QueryCallback().also { recordQueryCallback = it }
                    newPlayer.addQueryResult(recordQueryCallback!!)
                }
                if (isFullScreen().not()) {
                    normalUi?.play?.isSelected = newPlayer.isPlaying
                    normalUi?.mute?.isSelected = !newPlayer.isMute
                }
            }
            attachPlayer(newPlayer)
        }
        val playType = playTypeText()
        if (isFullScreen()) {
            playerLayout()?.playType?.text = playType
        } else {
            normalUi?.playType?.text = playType
        }
    }

    /**
     * Refuses with a tip until a window has data; otherwise it shows the day and type dialog,
     * reusing an existing instance found by its class-name tag.
     */
    private fun showDateDialog() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackSelectTimeMiddleButtonClick")
        if (conditionVm.currentData.value == null) {
            BaseActivity.tipping(this, getString(R.string.please_select_device))
        } else {
            var dateSelectDialog =
                childFragmentManager.findFragmentByTag(RecordSelectDialog::class.java.simpleName)
            if (dateSelectDialog == null) {
                dateSelectDialog = RecordSelectDialog.newInstance()
            }
            when (dateSelectDialog) {
                is RecordSelectDialog -> {
                    dateSelectDialog.show(childFragmentManager)
                }
            }
        }
    }

    /**
     * In full screen, a tap while the overlay is hidden only reveals it. A tap while it shows
     * hides it and, unless the tapped window already has Video.Data, opens DeviceSelect2Dialog
     * with the current data id. Inline, a window with data is ignored, and DeviceSelectDialog
     * opens with the single flag: true for a window's add button, false for the toolbar list icon.
     */
    private fun showSelectDialog(single: Boolean, video: Video? = null) {
        if (isFullScreen()) {
            if (playerLayout()?.isShowing() == true) {
                playerLayout()?.hide()
                if (video is Video.Data) {
                    return
                }
                if (single) {
                    UploadLogWorker.enqueueNewTask(
                        requireContext(),
                        "PlaybackFullScreenSelectDeviceByWindowAddButtonClick"
                    )
                }
                var deviceSelectDialog =
                    childFragmentManager.findFragmentByTag(DeviceSelect2Dialog::class.java.simpleName)
                if (deviceSelectDialog == null) {
                    deviceSelectDialog = DeviceSelect2Dialog.newInstance()
                }
                deviceSelectDialog.arguments =
                    bundleOf("argument1" to conditionVm.currentData.value?.id)
                if (deviceSelectDialog is DialogFragment) {
                    deviceSelectDialog.show(
                        childFragmentManager,
                        DeviceSelect2Dialog::class.java.simpleName
                    )
                }
            } else {
                playerLayout()?.show()
            }

        } else {
            if (video is Video.Data) {
                return
            }
            if (single) {
                UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackSelectDeviceByWindowAddButtonClick")
            } else {
                UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackSelectDeviceByNaviSelectButtonClick")
            }
            var deviceSelectDialog =
                childFragmentManager.findFragmentByTag(DeviceSelectDialog::class.java.simpleName)
            if (deviceSelectDialog == null) {
                deviceSelectDialog = DeviceSelectDialog.newInstance()
            }
            deviceSelectDialog.arguments =
                bundleOf("argument1" to single)
            if (deviceSelectDialog is DialogFragment) {
                deviceSelectDialog.show(childFragmentManager, DeviceSelectDialog::class.java.simpleName)
            }
        }
    }


    override fun onStartRecord(path: String) {
        super.onStartRecord(path)
        normalUi?.tvRecord?.isSelected = true
    }

    override fun onStart() {
        super.onStart()
        recordAdapter?.restAfter()
    }

    override fun onStop() {
        super.onStop()
        recordAdapter?.restBefore()
    }

    /**
     * DDMSVodPlayer output goes to getMediaSaveDir2(). Any other player needs the logged account
     * from the current preferences, and the method returns without recording or logging when
     * preferences are not loaded or hold no account.
     */
    private fun startRecord() {
        val dir = if (currentPlayer() is DDMSVodPlayer) {
            getMediaSaveDir2()
        } else {
            val account =
                (selectVm.preferences.value as? Preferences)?.get(logAccount) ?: return
            getMediaSaveDir(account)
        }
        super.recordToFile(dir)
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenRecordVideoButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackRecordVideoButtonClick")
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

    /**
     * Chooses the save directory the same way as startRecord, with the same silent return when no
     * account is available.
     */
    private fun startScreenshot() {
        val dir = if (currentPlayer() is DDMSVodPlayer) {
            getMediaSaveDir2()
        } else {
            val account =
                (selectVm.preferences.value as? Preferences)?.get(logAccount) ?: return
            getMediaSaveDir(account)
        }
        super.captureToFile(dir)
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenScreenshortButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackScreenshortButtonClick")
        }
    }

    /**
     * Closes the selected window: stops any running recording, drops the device from
     * currentFeiyanDevices and replays the rest, and deletes its cached record info. It then
     * clears the ruler, the time label and the selection.
     */
    private fun closeCurrent() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackCloseButtonClick")
        val player = currentPlayer()
        if (player != null && player.isRecording) {
            player.stopRecord()
        }
        val data = conditionVm.currentData.value
        // With no current data, deviceType stays empty, so the removal below matches only entries
        // with an empty type and a null device name.
        var deviceType = ""
        if (data != null) {
            val list = selectVm.currentFeiyanDevices
            deviceType = if (data.device is PlgDevice) {
                "plg"
            } else if (data.device is FeiyanDevice) {
                "feiyan"
            } else {
                "net"
            }
            list.remove(data.device)

            selectVm.play(list)
        }
        // Matches are gathered first and removed afterwards.
        val find = mutableListOf<SaveRecordInfo>()
        recordInfoList.forEach {
            if (it.deviceName == data?.device?.deviceId && it.deviceType == deviceType) {
                find.add(it)
            }
        }
        if (find.isNotEmpty()) {
            find.forEach { recordInfoList.remove(it) }
        }
        normalUi?.timeRuler?.setTimePartListAndBackCenter(listOf())
        normalUi?.tvTime?.text = ""
        setCurrentData(null)
    }

    /**
     * Ignored unless a player is playing. Any speed other than 2 or 0.5, whether 1 or a value such
     * as 1.5, moves to 2. The new value is shown on whichever layout is active.
     */
    private fun togglePlaySpeed() {
        val player = currentPlayer()
        if (player == null || player.isPlaying.not()) return
        val currentSpeed = player.speed
        // cycles 1x -> 2x -> 0.5x -> 1x
        val speedCanSet = when (currentSpeed) {
            2f -> {
                0.5f
            }

            0.5f -> {
                1f
            }

            else -> {
                2f
            }
        }
        player.setSpeed(speedCanSet)
        if (isFullScreen()) {
            fullScreenUi?.setCurrentSpeed(speedCanSet)
        } else {
            normalUi?.num?.text = speedCanSet.toString()
        }
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenChangeSpeedButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackChangeSpeedButtonClick")
        }
    }

    /**
     * Returns the root of a single RecordController created on the first call.
     */
    override fun onCreateFullScreenView(): PlayerLayout {
        if (fullScreenUi == null) {
            fullScreenUi = RecordController(requireContext())
        }
        return fullScreenUi!!.root
    }

    /**
     * Each item view inside a CommonGridView of the current window gets a hardware layer, and when
     * the grid reports getMAnimated() its child animator runs for every child index. The grid
     * container is then detached from mainContent, since a view can have only one parent, and
     * mainContent is hidden before the base call. Afterwards the full-screen play, mute and speed
     * controls copy the inline state, with speed defaulting to 1.
     */
    override fun enterFullScreen(container: View, isClick: Boolean) {
        currentWindow?.itemViews?.let {
            it.forEach { imageView ->

                var itemView = imageView.parent
                if (null == itemView) return
                if (itemView is CommonGridView) {
                    itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    for (k in 0 until itemView.childCount) {
                        if (itemView.getMAnimated()) {
                            itemView.onChildAnimator(imageView, k)
                        }
                    }
                }
            }
        }
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackToFullScreenButtonClick")
        normalUi?.mainContent?.removeView(container)
        normalUi?.mainContent?.visibility = View.GONE
        super.enterFullScreen(container, isClick)
        playerLayout()?.play?.isSelected = normalUi!!.play.isSelected
        playerLayout()?.mute?.isSelected = normalUi!!.mute.isSelected
        val speed = currentPlayer()?.speed ?: 1f
        fullScreenUi?.setCurrentSpeed(speed)
    }

    /**
     * Reverses enterFullScreen: shows mainContent, moves the container from the player layout back
     * through addContainer, and resyncs mute, play type and speed from the current player. Mute
     * shows unselected when no player exists.
     */
    override fun onFullScreenStopped() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenToSmallButtonClick")
        normalUi?.mainContent?.visibility = View.VISIBLE
        playerLayout()?.removeView(normalUi?.container)
        normalUi?.addContainer()
        normalUi?.mute?.isSelected = currentPlayer()?.isMute?.let { it.not() } ?: false
        normalUi?.playType?.text = playTypeText()
        val speed = currentPlayer()?.speed ?: 1f
        normalUi?.num?.text = speed.toString()
    }

    /**
     * Binds the full-screen overlay's controls. Record and screenshot hide the overlay first, and
     * record reads its selected state the same way as the inline button.
     */
    override fun onClickListenerSettled() {
        super.onClickListenerSettled()
        playerLayout()?.record?.onClick {
            playerLayout()?.hide()
            if (playerLayout()?.record?.isSelected == true) {
                onRecordToggle()
            } else {
                startRecord()
            }

        }
        playerLayout()?.screenshot?.onClick {
            playerLayout()?.hide()
            startScreenshot()
        }
        fullScreenUi?.setCurrentSpeed(currentPlayer()?.speed ?: 1f)
        fullScreenUi?.tvSpeed?.onClick {
            togglePlaySpeed()
        }
        playerLayout()?.showList?.onClick {
            showSelectDialog(false)
        }
        playerLayout()?.showInfo?.onClick {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenStreamInfoButtonClick")
            playerLayout()?.toggleInfoShow()
        }
    }

    /**
     * Play selected means playing: completion and errors clear it, and readiness sets it.
     */
    override fun onPlayCompletion() {
        super.onPlayCompletion()
        normalUi?.play?.isSelected = false
    }

    /**
     * The shared ready flag is cleared before the adapter releases, so togglePlayState refuses
     * until something sets the flag again.
     */
    override fun onDestroy() {
        ZnAppConstants.isVodReady = false
        recordAdapter?.onRelease()
        super.onDestroy()
    }

    override fun onPlayError(error: String) {
        super.onPlayError(error)
        normalUi?.play?.isSelected = false
    }

    override fun onPlayReady() {
        super.onPlayReady()
        normalUi?.play?.isSelected = true
    }

    override fun onRecordToggle() {
        super.onRecordToggle()
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenRecordVideoButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackRecordVideoButtonClick")
        }
    }

    /**
     * When ZnAppConstants.isVodReady is false, a not-ready tip shows and nothing toggles.
     * Otherwise the base toggle runs on the main thread, the click is logged, and after 3000 ms
     * the inline play button is enabled.
     */
    override fun togglePlayState() {
        lifecycleScope.launch(Dispatchers.IO) {
            if (!ZnAppConstants.isVodReady) {
                withContext(Dispatchers.Main) {
                    BaseActivity.tipping(this@RecordFragment, getString(R.string.not_ready))
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                super.togglePlayState()
            }
            if (isFullScreen()) {
                UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenPlayButtonClick")
            } else {
                UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackPlayButtonClick")
            }
            delay(3000)
            withContext(Dispatchers.Main) {
                normalUi?.play?.isEnabled = true
            }
        }
    }

    /**
     * The RecordUi and its listeners are built only on the first call; later calls return the same
     * root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (normalUi == null) {
            normalUi = RecordUi(inflater.context)
            initButtonListeners()
        }
        return normalUi?.root
    }

    /**
     * The device-list icon appears only when no fixed device id was passed; the recordings icon is
     * always added.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolBar {
            setTitle(getString(R.string.recording_playback))
            clearEndDrawables()
            if (deviceId.isNullOrEmpty()) {
                addEndIcon(R.drawable.ic_list) {
                    showSelectDialog(false)
                }
            }
            addEndIcon(R.drawable.ic_videos) { toPlaybackList() }
        }
    }

    /**
     * Opens the recording file list for the selected window, or shows a tip when nothing is
     * selected. The parcel is added only if newInstance supplied an arguments bundle. The replace
     * is skipped when a fragment with the same class-name tag is already present, so repeated taps
     * do not stack copies.
     */
    private fun toPlaybackList() {
        UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackNaviFragmentButtonClick")
        val bean = conditionVm.currentData.value
        if (bean == null) {
            BaseActivity.tipping(this, getString(R.string.device_no_available))
        } else {
            val argument = VideoData.convert(bean)
            val fragment = NavHostFragment.newInstance(RecordFileListFragment::class.java)
            fragment.arguments?.putParcelable("argument1", argument)
            parentFragmentManager.commit(allowStateLoss = true) {
                setReorderingAllowed(true)
                setCustomAnimations(
                    R.anim.slide_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.slide_out
                )
                val tag: String = fragment::class.java.simpleName
                if (parentFragmentManager.findFragmentByTag(tag) == null) {
                    replace(
                        R.id.desc_fragment,
                        fragment,
                        tag
                    )
                    addToBackStack(null)
                }
            }
        }
    }

    /**
     * Runs the same item-view animation pass as enterFullScreen before the base exit.
     */
    override fun exitFullScreen(isClick: Boolean) {
        currentWindow?.itemViews?.let {
            it.forEach { imageView ->

                var itemView = imageView.parent
                if (null == itemView) return
                if (itemView is CommonGridView) {
                    itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    for (k in 0 until itemView.childCount) {
                        if (itemView.getMAnimated()) {
                            itemView.onChildAnimator(imageView, k)
                        }
                    }
                }
            }
        }
        super.exitFullScreen(isClick)

    }

    /**
     * Asks mute() to flip the current state and checks its success result. On failure, a tip shows
     * and both mute buttons keep their state; on success, both show selected when sound is on.
     * Example: for an unmuted player, free is true, mute(true) is called, and both buttons become
     * unselected.
     */
    override fun togglePlayMute() {
        val player = currentPlayer() ?: return
        val free = !player.isMute
        if (!player.mute(free)) {
            BaseActivity.tipping(this, getString(R.string.open_failed))
        } else {
            normalUi?.mute?.isSelected = !free
            playerLayout()?.mute?.isSelected = !free
        }
        if (isFullScreen()) {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackFullScreenVoiceButtonClick")
        } else {
            UploadLogWorker.enqueueNewTask(requireContext(), "PlaybackVoiceButtonClick")
        }

    }

    /**
     * Save handling is delegated to the shared data center.
     */
    override fun handleSaveAction(path: String) {
        selectVm.dataCenter.handleSaveAction(path)
    }

    /**
     * Landscape enters full screen with the inline grid container, and portrait exits; both are
     * marked as not coming from a click. Other orientations change nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                enterFullScreen(normalUi!!.container, false)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                exitFullScreen(false)
            }
        }
    }

    /**
     * Bit rate of the current window, or 0 when no window is selected or it reports null.
     */
    override fun getPlayRate(): Long {
        return currentWindow?.getBitRate()?.toLong() ?: 0
    }

    /**
     * Full screen uses the base display. Inline, the rate text is shown, and while playing the
     * position is kept only within 0 to 86397; any other value becomes 0. A background pass fills
     * the ruler from cached record info when it is still empty.
     */
    override fun onRateRefresh(rate: Long, totalStr: String) {
        if (isFullScreen()) {
            super.onRateRefresh(rate, totalStr)
        } else {
            normalUi?.playTip?.text = String.format(", Rate:%dkbps , Total:%sMB", rate, totalStr)
            var player = currentPlayer() ?: return
            if (player.isPlaying) {
                val time = if (player.currentPosition in 0..<86398) {
                    player.currentPosition
                } else {
                    0
                }
                // The coroutine returns early once the ruler already has parts, so the cache is
                // consulted only until the ruler is filled.
                lifecycleScope.launch(Dispatchers.IO) {
                    if (normalUi?.timeRuler?.timeParts.isNullOrEmpty().not()) {
                        return@launch
                    }
                    val data = player.source ?: return@launch
                    val deviceType = if (data.device is PlgDevice) {
                        "plg"
                    } else if (data.device is FeiyanDevice) {
                        "feiyan"
                    } else {
                        "net"
                    }
                    if (recordInfoList.isEmpty()) {
                        return@launch
                    }
                    for (record in recordInfoList) {
                        if (record.deviceName == data.device.deviceId && record.deviceType == deviceType) {
                            if (record.recordInfo.isNullOrEmpty().not()) {
                                // Parts are offsets from the current data's beginTimeInS. Example:
                                // with beginTimeInS 1000, a record from 1600 to 1900 becomes a
                                // part from 600 to 900; with no current data, the offset is 0.
                                val beginTimeInS = conditionVm.currentData.value?.beginTimeInS ?:0
                                withContext(Dispatchers.Main) {
                                    normalUi?.timeRuler?.setTimeParts(record.recordInfo!!.map { recordInfo ->
                                        TimeRulerView.TimePart().also {
                                            it.startTime = recordInfo!!.beginTime - beginTimeInS
                                            it.endTime = recordInfo.endTime - beginTimeInS
                                            it.type = recordInfo.type
                                        }
                                    })
                                }
                            }

                        }
                    }
                }
                // With isSeek false, every position moves the ruler and label. With isSeek true, a
                // position of 0, real or clamped, is skipped.
                if (!ZnAppConstants.isSeek || time != 0) {
                    normalUi?.timeRuler?.setCurrentTime(time)
                    normalUi?.tvTime?.text = TimeUtil.getDateToString(time.toLong())
                }
            }
        }
    }

    /**
     * Rebuilds the ruler for an equipment from the cache. Matching needs the same deviceId and the
     * same type string (plg, feiyan or net) that closeCurrent and onRateRefresh derive. With an
     * empty cache, the ruler stays empty until QueryCallback delivers results.
     */
    private fun updateTimeRule(data: Equipment) {
        lifecycleScope.launch(Dispatchers.IO) {
            if (normalUi?.timeRuler?.timeParts.isNullOrEmpty().not()) {
                // clear the current parts first, then fill them again
                withContext(Dispatchers.Main) {
                    normalUi?.timeRuler?.setTimePartListAndBackCenter(listOf())
                }
                // This call launches a fresh coroutine that sees the now-empty ruler and fills it;
                // the current one returns.
                updateTimeRule(data)
                return@launch
            }
            val deviceType = if (data is PlgDevice) {
                "plg"
            } else if (data is FeiyanDevice) {
                "feiyan"
            } else {
                "net"
            }
            if (recordInfoList.isEmpty()) {
                return@launch
            }
            for (record in recordInfoList) {
                if (record.deviceName == data.deviceId && record.deviceType == deviceType) {
                    if (record.recordInfo.isNullOrEmpty().not()) {
                        val beginTimeInS = conditionVm.currentData.value?.beginTimeInS ?:0
                        withContext(Dispatchers.Main) {
                            normalUi?.timeRuler?.setTimeParts(record.recordInfo!!.map { recordInfo ->
                                TimeRulerView.TimePart().also {
                                    it.startTime = recordInfo!!.beginTime - beginTimeInS
                                    it.endTime = recordInfo.endTime - beginTimeInS
                                    it.type = recordInfo.type
                                }
                            })
                        }
                    }

                }
            }
        }
    }

    /**
     * Touch start and end need no action; only value changes and the final selection are handled.
     */
    inner class OnPlaybackCallback : TimeRulerView.TimeCallBack {
        override fun onTimeTouchStart() {
        }

        override fun onTimeTouchEnd() {
        }

        override fun onTimeChanged(newTimeValue: Int) {
            normalUi?.tvTime?.text = TimeUtil.getDateToString(newTimeValue.toLong())
        }

        override fun onTimeSelected(newTimeValue: Int) {
            LogUtils.dTag(TAG, "onTimeSelected   $newTimeValue")
            val player = currentPlayer() ?: return
            player.seekTo(newTimeValue.toLong(), false)
        }
    }

    /**
     * On selection, the player is swapped before setCurrentData runs, so the query callback is
     * attached to the player whose window becomes current.
     */
    inner class OnLiveAdapterPageItemEventListener : OnPageEventListener {
        override fun onPageItemSelected(holder: MultiVideoHolder, player: IVideoView2?) {
            setNewerPlayer(player)
            setCurrentData(holder.getItemData(holder.selectIndex))
            if (holder !== currentWindow) {
                currentWindow = holder
            }

        }

        override fun onPageItemClicked(videoData: Video?) {
            showSelectDialog(true, videoData)
        }
    }

    /**
     * Passes a tap on a grid tile to its CommonGridView's child animator at the tile's index;
     * tiles without a parent, or with another parent type, are ignored.
     */
    inner class OnLiveAdapterItemSolidClickListener : OnPageItemSolidClickListener {
        override fun onItemSolidClick(item: TextureFrameLayout, index: Int) {
            var itemView = item.parent
            if (null == itemView) return
            if (itemView is CommonGridView) {
                itemView.onChildAnimator(item, index)
            }
        }
    }

    /**
     * Non-empty results are appended to recordInfoList under the reported device name and type,
     * then drawn on the ruler. Null or empty results clear the ruler and recenter it.
     */
    inner class QueryCallback : IRecordQueryFinishedCallback {
        override fun onRecordQueryFinished(
            deviceName: String,
            deviceType: String,
            data: List<RecordInfo?>?
        ) {
            if (data.isNullOrEmpty().not()) {
                val beginTimeInS = conditionVm.currentData.value?.beginTimeInS ?:0
                recordInfoList.add(
                    SaveRecordInfo(
                        data,
                        deviceName, deviceType
                    )
                )
                normalUi?.timeRuler?.setTimeParts(data!!.map { recordInfo ->
                    TimeRulerView.TimePart().also {
                        // Same offset rule as elsewhere: with beginTimeInS 1000, a record from
                        // 1600 to 1900 becomes a part from 600 to 900.
                        it.startTime = recordInfo!!.beginTime - beginTimeInS
                        it.endTime = recordInfo.endTime - beginTimeInS
                        it.type = recordInfo.type
                    }
                })
            } else {
                normalUi?.timeRuler?.setTimePartListAndBackCenter(listOf())
            }

        }
    }


    companion object {
        /**
         * Creates an instance with no arguments, so no fixed device or event time applies.
         */
        fun newInstance(): RecordFragment {
            return RecordFragment()
        }
    }
}
