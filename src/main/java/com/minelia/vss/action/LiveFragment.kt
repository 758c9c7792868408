/*
 * Drives a live-video screen: a LiveAdapter grid shown inside LiveUI, or inside LiveController
 * when the PlayerFragment base switches to full screen. Selecting a grid window flows from the
 * adapter's page event listener through onWindowToggled to setNewerPlayer. That path updates the
 * current player, liveVm.playData, the toolbar title and the bottom panel hosted in
 * R.id.desc_fragment. The panel is swapped by showCloudDialog and showMoreDialog according to the
 * ZnAppConstants flags showCloud, showBottom, showWave and isHangUp, which inTalk and the button
 * handlers set first. Talk goes through a permission request before inTalk toggles liveVm's talk
 * session. onRateRefresh counts ticks and may pause every stream.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quameria.lib.views.TouchView3
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.LiveAdapter
import com.minelia.vss.adapter.MultiVideoHolder
import com.minelia.vss.adapter.OnPageEventListener
import com.minelia.vss.adapter.OnPageItemSolidClickListener
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.Video
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.local.logAccount
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.main.PlayerFragment
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.player.realplayer.DDMSLivePlayer
import com.minelia.vss.player.taker.ITalk
import com.minelia.vss.ui.LiveController
import com.minelia.vss.ui.LiveUI
import com.minelia.vss.ui.PlayerLayout
import com.minelia.vss.utils.Event
import com.minelia.vss.utils.LogUtil
import com.minelia.vss.view.CommonGridView
import com.minelia.vss.view.TextureContainer
import com.minelia.vss.view.TextureFrameLayout
import com.minelia.vss.vm.LiveVm
import com.minelia.vss.vm.SelectVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt generates Hilt_LiveFragment on top of PlayerFragment, so the base's recording, screenshot
 * and full-screen hooks are the ones overridden here.
 */
@AndroidEntryPoint(PlayerFragment::class)
class LiveFragment : Hilt_LiveFragment(), ITalk.OnTalkListener {
	/**
	 * Holds the device list and the videos currently assigned to grid windows; it is also
	 * published through ZnAppConstants.selectVm so other screens reach the same instance.
	 */
	internal val selectVm by viewModels<SelectVm>()
	private val liveVm by viewModels<LiveVm>()

	/**
	 * Created lazily in onCreateFullScreenView, so it stays null until the first full-screen
	 * request; every use below is null-safe for that reason.
	 */
	private var fullScreenUi: LiveController? = null

	/**
	 * Built once in onCreateView and kept across view recreation, so initButtonListeners wires the
	 * buttons only once.
	 */
	internal var normalUi: LiveUI? = null
	internal val liveAdapter = LiveAdapter()
	internal val TAG = LiveFragment::class.java.simpleName
	/**
	 * Taken from argument1 in onCreate; only when it is non-null does setNewerPlayer consider
	 * removing the window-count button.
	 */
	private var deviceIds: List<String>? = null

	private val ioScope = CoroutineScope(Dispatchers.IO)

	/**
	 * Runs when the user returns from the app-settings screen and asks for the microphone again,
	 * so a permission granted there leads straight into inTalk. Both launchers are property
	 * initializers because registerForActivityResult must be called before the fragment is
	 * created.
	 */
	private val toSettingForAudio = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
		requestAudio.launch(Manifest.permission.RECORD_AUDIO)
	}

	/**
	 * Granted leads to inTalk, which starts or stops talk; denied falls back to
	 * showSettingForAudio, which acts only when the system will no longer show the prompt.
	 */
	private val requestAudio = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
		if (it) inTalk() else showSettingForAudio()
	}
	private val renderCallback = OnPlayerRenderListener()
	/**
	 * The grid holder last reported as selected; onWindowToggled compares against it to skip panel
	 * work when the same window is tapped again, and toggleQuality sends stream changes to it.
	 */
	private var currentWindow: MultiVideoHolder? = null
	private val readyCallback = OnPlayerReadyListener()
	/**
	 * True while the current window shows the opposite of liveAdapter.highDefinition. Example:
	 * highDefinition true and flag false; toggleQuality labels the stream false and sets the flag
	 * true; the next toggle labels it true again and clears the flag.
	 */
	private var qualitySetFlag: Boolean = false//画质切换

	/**
	 * IO scope for the coaxial light calls; onDestroy cancels it, which also stops any light
	 * request still running.
	 */
	private val coroutineScope = CoroutineScope(Dispatchers.IO)

	/**
	 * Launches on Main through lifecycleScope so it can be called from any thread; the icon and a
	 * fixed resource string are both picked by isFail after message is assigned.
	 */
	fun showCustomToast(message: String, isFail: Boolean = false) {
		lifecycleScope.launch(Dispatchers.Main) {
			val view = layoutInflater.inflate(R.layout.view_custom_toast, null)
			val textView = view.findViewById<AppCompatTextView>(R.id.text)!!
			textView.text = message
			val imageView = view.findViewById<AppCompatImageView>(R.id.image)!!
			if (isFail) {
				imageView.setImageResource(R.drawable.icon_settingsucceed)
				textView.setText(R.string.setting_success)
			} else {
				imageView.setImageResource(R.drawable.icon_settingfail)
				textView.setText(R.string.setting_failed)
			}
			val toast1 = Toast(context)
			toast1.view = view
			toast1.setDuration(Toast.LENGTH_SHORT)
			toast1.show()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Debug marker logged on every entry to the live screen.
		LogUtil.e("WelmeTix-hjz", "WelmeTixTest 进直播  DDMSLivePlayer=====================")
		// Publishes this instance globally and starts in the hung-up state; onDestroy clears the
		// reference.
		ZnAppConstants.liveFragment = this
		ZnAppConstants.isHangUp = true
		val arguments = arguments
		// argument1 holds device ids, argument2 the request way, argument3 the night-share flag
		// and argument4 the calling mode.
		deviceIds = arguments?.getStringArrayList("argument1")
		val requestWay = arguments?.getInt("argument2", 0) ?: 0
		val nightShare = arguments?.getBoolean("argument3", false) ?: false
		// Only the value 1 enables calling mode; a missing argument reads as 0 and gives false.
		isCalling = arguments?.getInt("argument4", 0) == 1

		// Each emission wraps every device as Video.Data and resubmits the whole list, passing the
		// current selectIndex, or -1 when no window is selected, so the adapter can keep the same
		// window selected.
		selectVm.currentPlayVideos.observe(this) {
			val select = currentWindow?.selectIndex ?: -1
			liveAdapter.submitData(ArrayList<Video>(it.size).apply {
				it.forEach { d -> add(Video.Data(d)) }
			}, select)
		}
		ZnAppConstants.selectVm = selectVm
		ZnAppConstants.liveVm = liveVm
		ZnAppConstants.liveAdapter = liveAdapter
		// devices is wrapped in an Event, so getContentIfNotHandled lets setOriginDevices run once
		// per emission even if the observer fires again.
		selectVm.devices.observe(this) {
			it?.getContentIfNotHandled()?.let { ds ->
				selectVm.setOriginDevices(requestWay, nightShare, deviceIds, ds)
			}
		}
		selectVm.setCurrentType("preview")

	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// A second onCreateView returns the same root instead of building a new LiveUI.
		if (normalUi == null) {
			normalUi = LiveUI(inflater.context)
			initButtonListeners()
		}
		return normalUi?.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		FragmentExt.setToolBar(this) {
			setTitle(getString(R.string.live_video))
			clearEndDrawables()
			addEndIcon(R.drawable.ic_list) {
				showSelectDialog(false)
			}
		}
		// repeatOnLifecycle restarts collectPreferences each time the view reaches STARTED and
		// cancels it when the view drops below STARTED.
		lifecycleScope.launch {
			viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
				collectPreferences()
			}
		}
	}

	override fun onCreateFullScreenView(): PlayerLayout {
		if (fullScreenUi == null) {
			fullScreenUi = LiveController(requireContext())
		}
		return fullScreenUi!!.root
	}

	/**
	 * Clears the global reference first so nothing reaches a dying fragment, and releases the
	 * adapter and cancels light calls before super. Talk resources and both result launchers are
	 * released afterwards.
	 */
	override fun onDestroy() {
		ZnAppConstants.liveFragment = null
		liveAdapter.onRelease()
		coroutineScope.cancel()
		super.onDestroy()
		liveVm.releaseTalkSource()
		requestAudio.unregister()
		toSettingForAudio.unregister()
	}

	/**
	 * Shows a blocking loading tip, then runs the light command on the IO scope; arguments are
	 * passed to setCoaxialControlIOLight in the order channel, login id, type, open state.
	 */
	fun SetCoaxialControlIO_Light(type: Int, loginId: Long, chanel: Int, isOpen: Int) {
		BaseActivity.loading(this, "", false)
		coroutineScope.launch {
			setCoaxialControlIOLight(chanel, loginId, type, isOpen)
		}

	}

	/**
	 * Shows the hang-up tip; if talk is active, inTalk then stops it, because it toggles on
	 * isTalking.
	 */
	fun isCallingAnswer() {
		Toast.makeText(context, getString(R.string.hang_up_tip), Toast.LENGTH_SHORT).show()

		if (liveVm.isTalking()) inTalk()
	}

	/**
	 * Toggles talk on liveVm.playData. Stopping marks hang-up and clears the wave flag; starting
	 * clears hang-up and sets the wave flag. Each branch then calls showCloudDialog so the bottom
	 * panel is rebuilt under the new flags. With no play data, only a tip is shown.
	 */
	private fun inTalk() {
		normalUi?.tvCloud?.isSelected = false
		if (isFullScreenState()) {
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayFullScreenTalkButtonClick"
			)
		} else {
			//音频对讲
			UploadLogWorker.enqueueNewTask(requireContext(), "PlayTalkButtonClick")
		}
		val item = liveVm.playData
		if (liveVm.isTalking()) {
			liveVm.stopTalk()
			BaseActivity.tipping(this, getString(R.string.talk_close))
			ZnAppConstants.isHangUp = true
			ZnAppConstants.showWave = false
			ZnAppConstants.showBottom = false
			ZnAppConstants.showCloud = false
			showCloudDialog()
			// Skips the icon change when the fragment is detached from its context.
			if (context != null) {
				normalUi?.tvChat?.setImageResource(R.drawable.ic_record)
			}
		} else if (item != null) {
			liveVm.startTalk(item, this)
			BaseActivity.tipping(this, getString(R.string.talk_open))
			ZnAppConstants.isHangUp = false
			ZnAppConstants.showWave = true
			ZnAppConstants.showBottom = false
			ZnAppConstants.showCloud = false
			showCloudDialog()
			if (context != null) {
				normalUi?.tvChat?.setImageResource(R.drawable.ic_hang_up)
			}
		} else {
			BaseActivity.tipping(this, getString(R.string.device_no_available))
		}
	}

	/**
	 * Adapter callbacks are set before the adapter is attached to the container, so the first
	 * selection and render events already reach this fragment.
	 */
	private fun initButtonListeners() {
		liveAdapter.setOnPageEventListener(OnLiveAdapterPageItemEventListener())
		liveAdapter.setOnPageItemSolidClickListener(OnLiveAdapterItemSolidClickListener())
		liveAdapter.setOnRenderCallback(renderCallback)
		LogUtil.e("WelmeTix", "WelmeTixTest  liveAdapter.setOnReadyCallback(readyCallback)=====================")
		liveAdapter.setOnReadyCallback(readyCallback)
		normalUi?.container?.setAdapter(liveAdapter)
		normalUi?.tvChat?.onClick {//对讲
			showDescriptionForAudio()
		}

		// Flips the PTZ button. showWave ends true only while talking (isHangUp false) and the
		// button has just been deselected; in every other case it is false. Example: talking with
		// the button unselected; a click selects it, and showWave becomes false.
		normalUi?.tvCloud?.onClick {
			//云台
			ZnAppConstants.showBottom = true
			ZnAppConstants.showCloud = true
			normalUi?.tvCloud?.let {
				it.isSelected = !it.isSelected
				if (ZnAppConstants.isHangUp) {
					ZnAppConstants.showWave = false
				} else {
					if (it.isSelected) {
						ZnAppConstants.showWave = false
					} else {
						ZnAppConstants.showWave = true
					}
				}
			}
			showCloudDialog()
			UploadLogWorker.enqueueNewTask(requireContext(), "PlayPTZButtonClick")
		}
		normalUi?.more?.onClick {
			//更多
			ZnAppConstants.showBottom = false
			normalUi?.tvCloud?.isSelected = false
			showMoreDialog()
			UploadLogWorker.enqueueNewTask(requireContext(), "PlayPTZButtonClick")
		}
		normalUi?.tvReturn?.onClick {
			// Handle back button click
			activity?.finish()
		}
		// Uses the record button's selected state as the recording state; onStartRecord,
		// onEndRecord and onRecordFailed keep that state in sync.
		normalUi?.tvRecord?.onClick {//录像

			if (isNotFast()) //防快速连续点击
			{
				val selected = normalUi?.tvRecord?.isSelected ?: false
				if (selected) {
					stopRecording()
				} else {
					startRecord()
				}
			}
		}
		normalUi?.tvScreenshot?.onClick {//->截屏
			if (isNotFast())
				startScreenshot()
		}
		normalUi?.enlarge?.onClick {//放大
			enterFullScreen(normalUi!!.container, true)
		}
		normalUi?.restore?.onClick {//返回
			restore()
		}
		normalUi?.numClick?.onClick {//设置窗口数量
			togglePlayWindow()
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlaySelectWindowCountButtonClick"
			)
		}

		normalUi?.play?.onClick {//启动停止
			togglePlayState()
		}
		normalUi?.mute?.onClick {//声音mute
			togglePlayMute()
		}
		normalUi?.container?.setOnPageListener(OnPageChangedListener())
	}

	//防快速连续点击
	private var lastClickTime: Long = 0

	/**
	 * Accepts a click only if more than 1000 ms have passed since the last accepted one; rejected
	 * clicks do not move lastClickTime. Example: clicks at 0 ms, 800 ms and 1100 ms are accepted,
	 * rejected and accepted, given a last accepted click long before.
	 */
	private fun isNotFast(): Boolean {
		var flag = false
		val currentClickTime = System.currentTimeMillis()
		if (currentClickTime - lastClickTime > 1000) {
			lastClickTime = currentClickTime
			flag = true
		}
		return flag
	}

	/**
	 * Stops any talk first, since talk is bound to the previous playData. setNewerPlayer runs even
	 * for the same holder because its player may have changed. Only a new holder removes the tag2
	 * panel, and commitAllowingStateLoss lets this adapter callback commit even after state has
	 * been saved.
	 */
	private fun onWindowToggled(holder: MultiVideoHolder, player: IVideoView2?) {
		if (liveVm.isTalking()) {
			BaseActivity.tipping(this, getString(R.string.talk_close))
			liveVm.stopTalk()
		}
		setNewerPlayer(player)
		if (currentWindow == holder) return
		currentWindow = holder
		val fm = childFragmentManager
		val transaction = fm.beginTransaction()

		val fragment = fm.findFragmentByTag("fragmentTag2")
		val fragment1 = fm.findFragmentByTag("fragmentTag3")
		val fragment2 = fm.findFragmentByTag("fragmentTag4")
		if (fragment != null && fragment.isAdded) {
			transaction.remove(fragment)
			normalUi?.tvCloud?.isSelected = false
		}
		transaction.commitAllowingStateLoss()
	}

	/**
	 * Resumes the streams paused by onRateRefresh, hides the paused overlay in whichever UI is
	 * active and restarts the tick count.
	 */
	private fun restore() {
		liveAdapter.restAfter()
		var ten = if (isFullScreenState()) fullScreenUi?.ten else normalUi?.ten
		ten?.visibility = View.GONE
		laySecond = 0
	}

	/**
	 * Returns early when data has the same id as liveVm.playData, so setNewerPlayer must call it
	 * before it updates playData. A sub item takes its parent equipment's name, or the product
	 * when the name is null; peekContent reads the devices Event without consuming it. Null data
	 * or no match gives the default title.
	 */
	private fun setCurrentTitle(data: Video.Data?) {
		val current = liveVm.playData
		if (current?.id == data?.id) return
		data?.let {
			var title: String?
			if (it.device.isSubItem()) {
				val eid = it.device.mParentEquipmentId
				title = (selectVm.devices.value as Event<List<Equipment>>?)?.peekContent()
					?.find { eq -> eq.equipmentId == eid }?.let { t ->
						t.name ?: t.product
					}
			} else {
				title = it.device.name
				if (title == null) title = it.device.product
			}
			FragmentExt.setToolBar(this) {
				setTitle(title ?: getString(R.string.live_video))
			}
		} ?: run {
			FragmentExt.setToolBar(this) {
				setTitle(getString(R.string.live_video))
			}
		}
	}

	/**
	 * Switches the base's current player, title and play/mute buttons only when the player object
	 * changes. Play data, the global current player and the network label are refreshed on every
	 * call.
	 */
	private fun setNewerPlayer(newPlayer: IVideoView2?) {
		val data = newPlayer?.source
		if (getCurrentPlayer() != newPlayer) {
			setCurrentPlayer(newPlayer)
			setCurrentTitle(data)
			if (newPlayer != null && !isFullScreenState()) {
				normalUi?.play?.isSelected = newPlayer.isPlaying()
				normalUi?.mute?.isSelected = !newPlayer.isMute()
			}
		}
		liveVm.playData = data
		ZnAppConstants.currentPlayer = getCurrentPlayer()
		val pt = getNetworkStatusText()
		if (isFullScreenState()) {
			getFullScreenController()?.playType?.text = pt
		} else {
			normalUi?.playType?.text = pt
		}
		// Resets the panel flags before showCloudDialog so a window tap always shows the plain
		// cloud panel.
		ZnAppConstants.showBottom = false //默认点击播放窗口后不显示底部布局
		ZnAppConstants.showWave = false
		ZnAppConstants.showCloud = false
		if (liveVm.playData != null) {
			showCloudDialog()
			// 按设备类型移除窗口数量切换按钮
			if (deviceIds != null) {
				when (val device = liveVm.playData?.device) {
					is PlgDevice -> {
						val sub = device.isSubDevice
						if (sub != null && sub != 0) return
						normalUi?.mTopHorizontalLayout?.removeView(normalUi?.numClick)
					}

					is NetDevice -> {
						if (device.channelNames == null) {
							normalUi?.mTopHorizontalLayout?.removeView(normalUi?.numClick)
						}
					}

					is FeiyanDevice -> {
						if (device.linkageCaps != null)
							normalUi?.mTopHorizontalLayout?.removeView(normalUi?.numClick)
					}
				}
			}


		}
	}

	/**
	 * Tag fragmentTag2 is one slot shared by CloudFragment and MoreFragment. If nothing holds it,
	 * a CloudFragment replaces the container content. If a fragment holds it, that fragment is
	 * removed and a fresh CloudFragment is added, so the panel is rebuilt with the current flags.
	 */
	private fun showCloudDialog() {
		val player = liveVm.playData
		if (player == null) {
			BaseActivity.tipping(this, getString(R.string.device_no_available))
			return
		}
		val fm = childFragmentManager
		val transaction = fm.beginTransaction()
		val fragment: Fragment
		try {
			// If lookup or creation throws, an empty transaction is committed and the panel is
			// left unchanged.
			fragment = fm.findFragmentByTag("fragmentTag2") ?: CloudFragment.newInstance()
		} catch (e: Exception) {
			e.printStackTrace()
			transaction.commit()
			return
		}
		val args = Bundle()
		args.putString("argument1", player.id)
		fragment.arguments = args
		transaction.setReorderingAllowed(true)
		if (!fragment.isAdded) {
			if (ZnAppConstants.showCloud) {
				normalUi?.tvCloud?.isSelected = true//设置云台和ptz按钮的选中状态
			} else {
				normalUi?.tvCloud?.isSelected = false//设置云台和ptz按钮的选中状态
			}
			normalUi?.more?.isSelected = false

			transaction.replace(R.id.desc_fragment, fragment, "fragmentTag2")
			if (ZnAppConstants.showCloud) {
				normalUi?.tvCloud?.let { it.isSelected = true }
			}


		} else {
			// showBottom mirrors the PTZ button; the more button is deselected just before, so its
			// label always resolves to the live_more text here.
			val s = normalUi?.tvCloud?.isSelected ?: false
			ZnAppConstants.showBottom = s
			normalUi?.more?.let { it.isSelected = false }
			normalUi?.more?.let {
				it.text = if (normalUi?.more?.isSelected ?: false) getString(R.string.collapse) else getString(
					R.string.live_more
				)
			}
			transaction.remove(fragment)
			val fragment = CloudFragment.newInstance()
			fragment.arguments = args
			transaction.add(R.id.desc_fragment, fragment, "fragmentTag2")
		}
		transaction.commit()
	}

	/**
	 * Always launches the permission request; the requestAudio callback decides between inTalk and
	 * the settings dialog.
	 */
	private fun showDescriptionForAudio() {
		val hasPermission = ContextCompat.checkSelfPermission(
			requireContext(),
			Manifest.permission.RECORD_AUDIO
		)
		requestAudio.launch(Manifest.permission.RECORD_AUDIO)
	}

	/**
	 * Toggles the favorites panel under tag fragmentTag4: it replaces the container when absent
	 * and is removed when present. The second transaction is committed empty.
	 */
	private fun showFavoriteDialog() {
		val player = liveVm.playData
		if (player == null) {
			BaseActivity.tipping(this, getString(R.string.device_collect_no_avaliable))
			return
		}
		val fm = childFragmentManager
		val transaction = fm.beginTransaction()
		val transaction1 = fm.beginTransaction()
		val fragment1 = fm.findFragmentByTag("fragmentTag4") ?: FavoritesFragment2.newInstance()
		val args = Bundle()
		args.putString("argument1", player.id)
		fragment1.arguments = args
		transaction1.setReorderingAllowed(true)
		transaction1.setCustomAnimations(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out)
		if (!fragment1.isAdded) {
			transaction1.replace(R.id.desc_fragment, fragment1, "fragmentTag4")
			normalUi?.tvCloud?.isSelected = false
		} else {
			transaction1.remove(fragment1)
		}
		transaction1.commit()
		transaction.commit()
	}

	/**
	 * When the tag2 slot is occupied, the more button is flipped. Selected puts a fresh
	 * MoreFragment in the slot; unselected puts back a fresh CloudFragment. Example: More is shown
	 * and the button is selected; a click deselects it, and the Cloud panel returns.
	 */
	private fun showMoreDialog() {
		val player = liveVm.playData
		if (player == null) {
			BaseActivity.tipping(this, getString(R.string.device_no_available))
			return
		}
		val fm = childFragmentManager
		val transaction = fm.beginTransaction()
		val fragment: Fragment = fm.findFragmentByTag("fragmentTag2") ?: MoreFragment.newInstance()
		val args = Bundle()
		args.putString("argument1", player.id)
		fragment.arguments = args
		transaction.setReorderingAllowed(true)
		if (!fragment.isAdded) {
			normalUi?.more?.isSelected = true//图片选中
			normalUi?.more?.text = getString(R.string.collapse)
			transaction.replace(R.id.desc_fragment, fragment, "fragmentTag2")
		} else {
			normalUi?.more?.let { it.isSelected = !(normalUi?.more?.isSelected ?: false) }//图片选中
			normalUi?.more?.let {
				it.text =
					if (normalUi?.more?.isSelected ?: false) getString(R.string.collapse) else getString(
						R.string.live_more
					)
			}
			transaction.remove(fragment)
			//传递参数
			if (normalUi?.more?.isSelected ?: false) {
				val fragment1: Fragment = MoreFragment.newInstance()
				fragment1.arguments = args
				transaction.add(R.id.desc_fragment, fragment1, "fragmentTag2")
			} else {
				val fragment1: Fragment = CloudFragment.newInstance()
				fragment1.arguments = args
				transaction.add(R.id.desc_fragment, fragment1, "fragmentTag2")
			}
		}

		transaction.commit()

	}

	/**
	 * Passes the parent equipment id and its name from the devices list. The name is null when no
	 * equipment matches or the list is not loaded yet.
	 */
	private fun showOutputDialog() {
		val player = liveVm.playData
		if (player == null) {
			BaseActivity.tipping(this, getString(R.string.device_no_available))
			return
		}
		val fm = childFragmentManager
		val transaction = fm.beginTransaction()
		val transaction1 = fm.beginTransaction()
		val fragment2 = fm.findFragmentByTag("fragmentTag3") ?: OutputFragment.newInstance()
		val eid = player.device.mParentEquipmentId
		val name = (selectVm.devices.value as Event<List<Equipment>>?)?.peekContent()
			?.find { eq -> eq.equipmentId == eid }?.name

		val args = Bundle()
		args.putString("argument1", eid)
		args.putString("argument2", name)
		fragment2.arguments = args
		transaction1.setReorderingAllowed(true)
		transaction1.setCustomAnimations(R.anim.dialog_bottom_in, R.anim.dialog_bottom_out)
		if (!fragment2.isAdded) {
			transaction1.replace(R.id.desc_fragment, fragment2, "fragmentTag3")
			normalUi?.tvCloud?.isSelected = false
		} else {
			transaction1.remove(fragment2)
		}
		transaction1.commit()
		transaction.commit()
	}

	//播放分屏数Button
	private fun showSelectDialog(single: Boolean, player: Video? = null) {
		if (isFullScreenState()) {
			if (getFullScreenController()?.isShowing() == true) {
				getFullScreenController()?.hide()
				if (player !is Video.Data) {
					if (single) {
						UploadLogWorker.enqueueNewTask(
							requireContext(),
							"PlayFullScreenSelectDeviceByWindowAddButtonClick"
						)
					} else {
						UploadLogWorker.enqueueNewTask(
							requireContext(),
							"PlayFullScreenSelectDeviceByNaviSelectButtonClick"
						)
					}
					val cls = DeviceSelect2Dialog::class.java
					val fm: FragmentManager = childFragmentManager
					val f = fm.findFragmentByTag(cls.simpleName) ?: DeviceSelect2Dialog.newInstance()
					val arguments = Bundle()
					arguments.putString("argument1", player?.id)
					f.arguments = arguments
					if (f is DialogFragment) {
						f.show(fm, cls.simpleName)
					}
				}
			} else {
				getFullScreenController()?.show()
			}
		} else {
			if (player !is Video.Data) {
				if (single) {
					UploadLogWorker.enqueueNewTask(
						requireContext(),
						"PlaySelectDeviceByWindowAddButtonClick"
					)
				} else {
					UploadLogWorker.enqueueNewTask(
						requireContext(),
						"PlaySelectDeviceByNaviSelectButtonClick"
					)
				}
				val cls = DeviceSelectDialog::class.java
				val fm: FragmentManager = childFragmentManager
				val f = fm.findFragmentByTag(cls.simpleName) ?: DeviceSelectDialog.newInstance()
				val arg = Bundle()
				arg.putBoolean("argument1", single)
				f.arguments = arg
				if (f is DialogFragment) {
					f.show(fm, cls.simpleName)
				}
			}
		}
	}

	/**
	 * On API 23+, when no rationale should be shown, offers a dialog leading to this app's details
	 * settings; toSettingForAudio then asks again on return.
	 */
	private fun showSettingForAudio() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!this.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
				val m = MsgTipDialog::class.java
				val dialog = childFragmentManager.findFragmentByTag(m.simpleName)
					?: MsgTipDialog.newInstance(getString(R.string.talk_need_audio))
				if (dialog is MsgTipDialog) {
					dialog.onConfirmed {
						val c = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
						val c1 = getContext()
						val d =
							Uri.fromParts("package", if (c1 == null) null else c1.packageName, null)
						toSettingForAudio.launch(c.setData(d))
					}.show(childFragmentManager)
				}
			}
		}
	}

	/**
	 * DDMSLivePlayer saves through getMediaSaveDir2. Other players need the logAccount preference,
	 * and the method returns without recording or logging when it is missing or getMediaSaveDir
	 * gives null.
	 */
	private fun startRecord() {
		val share =
			if (getCurrentPlayer() is DDMSLivePlayer) this.getMediaSaveDir2() else selectVm.preferences.value?.get(
				logAccount
			)
				?.let {
					this.getMediaSaveDir(it)
				} ?: return
		super.startRecording(share);
		if (isFullScreenState()) {
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayFullScreenRecordVideoButtonClick"
			);
		} else {// 录像点击事件
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayRecordVideoButtonClick"
			);
		}
	}

	/**
	 * Uses the same save-directory choice and early return as startRecord.
	 */
	private fun startScreenshot() {
		val share =
			if (getCurrentPlayer() is DDMSLivePlayer) this.getMediaSaveDir2() else selectVm.preferences.value?.get(
				logAccount
			)
				?.let {
					this.getMediaSaveDir(it)
				} ?: return
		super.takeScreenshot(share)
		if (isFullScreenState()) {
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayFullScreenScreenshortButtonClick"
			)
		} else {
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayScreenshortButtonClick"
			)
		}
	}

	/**
	 * Opens playback for the selected device in a new host; with no play data only a tip is shown.
	 */
	private fun toPlayback() {
		UploadLogWorker.enqueueNewTask(requireContext(), "PlayToPlaybackButtonClick")
		val p = liveVm.playData
		if (p == null) {
			BaseActivity.tipping(this, getString(R.string.device_no_found))
		} else {
			NavHostActivity.start(context, RecordFragment::class.java, false, p.playbackSetup())
		}
	}

	/**
	 * Stops recording on the current player before the adapter changes the window count, then
	 * shows the new count.
	 */
	private fun togglePlayWindow() {
		if (null != getCurrentPlayer() && getCurrentPlayer()!!.isRecording()) getCurrentPlayer()!!
			.stopRecord()
		liveAdapter.toggleWindows();//显示窗口数量切换
		normalUi?.num?.text = liveAdapter.windowCount.toString()
	}

	/**
	 * Labels whichever UI is active and switches the current window's stream, then flips
	 * qualitySetFlag (see the field above for the sequence).
	 */
	private fun toggleQuality() {
		//切换视频流 切换视频质量
		if (isFullScreenState()) {
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayFullScreenDefinitionButtonClick"
			)
		} else {
			UploadLogWorker.enqueueNewTask(requireContext(), "PlayDefinitionButtonClick")
		}
		val high = liveAdapter.highDefinition;

		if (qualitySetFlag) {
			if (isFullScreenState()) {
				fullScreenUi?.setSteam(high)
			} else {
				normalUi?.setSteam(high)
			}
			currentWindow?.toggleQuality(high)
		} else {
			if (isFullScreenState()) {
				fullScreenUi?.setSteam(!high)
			} else {
				normalUi?.setSteam(!high)
			}
			currentWindow?.toggleQuality(!high)
		}
		qualitySetFlag = !qualitySetFlag
	}

	/**
	 * Runs the grid child animation on each item view of the current window before the base moves
	 * the container into full screen.
	 */
	override fun enterFullScreen(container: View, isClick: Boolean) {
		currentWindow?.itemViews?.forEach {
			val parent = it.parent ?: return
			(parent as? CommonGridView)?.apply {
				this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
				for (index in 0 until childCount) {
					if (this.getMAnimated()) {
						this.onChildAnimator(it, index)
					}
				}
			}
		}

		super.enterFullScreen(container, isClick)
		UploadLogWorker.enqueueNewTask(
			requireContext(),
			"PlayToFullScreenButtonClick"
		)
		// Copies play and mute states into the controller; the quality label shows !high while
		// qualitySetFlag is true, matching what toggleQuality last applied.
		getFullScreenController()?.play?.isSelected = normalUi?.play?.isSelected ?: false
		getFullScreenController()?.mute?.isSelected = normalUi?.mute?.isSelected ?: false
		//切换视频流 切换视频质量
		val high = liveAdapter.highDefinition;
		if (qualitySetFlag) {
			fullScreenUi?.setSteam(!high)
		} else {
			fullScreenUi?.setSteam(high)
		}
	}

	/**
	 * Runs the same child animation as enterFullScreen before the base leaves full screen.
	 */
	override fun stopFullScreen(isClick: Boolean) {
		//横屏退出全屏
		currentWindow?.itemViews?.forEach {
			val parent = it.parent ?: return
			(parent as? CommonGridView)?.apply {
				this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
				for (index in 0 until childCount) {
					if (this.getMAnimated()) {
						this.onChildAnimator(it, index)
					}
				}
			}
		}
		super.stopFullScreen(isClick)
	}

	/**
	 * Wires the full-screen controls after the base has set its own listeners; the controller
	 * exists by then because the base has asked for it.
	 */
	override fun onClickListenerSettled() {
		super.onClickListenerSettled()
		getFullScreenController()?.showList?.onClick {
			showSelectDialog(false)
		}
		fullScreenUi?.tvReturn?.onClick {
			activity?.finish()
		}
		fullScreenUi?.restore?.onClick {
			restore()
		}
		fullScreenUi?.chat?.onClick {
			inTalk()
		}
		// Quality switching is allowed only while ZnAppConstants.windowSpan is 2 or less.
		fullScreenUi?.quality?.onClick {
			if (ZnAppConstants.windowSpan <= 2) {
				toggleQuality()
			}
		}
		// Maps the touch direction to a PTZ index: 1→0, 2→1, 4→2, 5→4, 6→5, 7→3, 8→6, 9→7. Any
		// other value leaves the index at -1 and sends nothing. A null device id ends the lambda
		// without a command.
		fullScreenUi?.step?.setOnTouchValueListener(object : TouchView3.OnTouchValueListener {
			override fun onTouchValue(direct: Int, mevent: MotionEvent) {
				liveVm.playData?.let {
					var index = -1
					when (direct) {
						1 -> {
							index = 0
						}

						2 -> {
							index = 1
						}

						4 -> {
							index = 2
						}

						5 -> {
							index = 4
						}

						6 -> {
							index = 5
						}

						7 -> {
							index = 3
						}

						8 -> {
							index = 6
						}

						9 -> {
							index = 7
						}
					}

					if (index >= 0) {
						liveVm.cloud(it.id ?: return, index, 1, 0, mevent)
					}
				}

			}
		})

		// Hides the controller first, then uses the controller's record button state to choose
		// between stopping and starting.
		getFullScreenController()?.record?.onClick {//走缩放的录像
			getFullScreenController()?.hide()
			if (getFullScreenController()?.record?.isSelected ?: false) {
				stopRecording()
			} else {
				//全屏状态下 录像点击事件
				startRecord()
			}
		}
		getFullScreenController()?.screenshot?.onClick {//走缩放的截屏
			getFullScreenController()?.hide()
			startScreenshot()
		}
		getFullScreenController()?.showInfo?.onClick {
			//显示流信息
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayFullScreenStreamInfoButtonClick"
			)
			getFullScreenController()?.toggleInfoShow()
		}
	}

	/**
	 * While talking, back is consumed (returns true) and a confirm dialog is shown; confirming
	 * stops talk, resets the flags and rebuilds the cloud panel.
	 */
	override fun onInterceptBackDispatcher(): Boolean {
		if (liveVm.isTalking()) {
			val dialog = this.childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
				?: MsgTipDialog.newInstance(getString(R.string.talking_back))
			if (dialog is MsgTipDialog)
				dialog.onConfirmed {
					liveVm.stopTalk()
					BaseActivity.tipping(this, getString(R.string.talk_close))
					ZnAppConstants.isHangUp = true
					ZnAppConstants.showBottom = false
					ZnAppConstants.showWave = false
					ZnAppConstants.showCloud = false
					showCloudDialog()
					if (context != null) {
						normalUi?.tvChat?.setImageResource(R.drawable.ic_record)
					}
				}.show(this.childFragmentManager)
			return true
		}
		return super.onInterceptBackDispatcher()
	}

	/**
	 * With a single window, completion clears canAdd and the tick count, so onRateRefresh stops
	 * counting until a positive rate arrives.
	 */
	override fun onPlayCompletion() {
		super.onPlayCompletion()
		if (liveAdapter.windowCount == 1) {
			canAdd = false
			laySecond = 0
		}
		normalUi?.play?.isSelected = false;
	}

	override fun stopRecording() {
		super.stopRecording()
		if (isFullScreenState()) {
			//全屏状态下 录像点击事件
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayFullScreenRecordVideoButtonClick"
			);
		} else {// 录像点击事件
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayRecordVideoButtonClick"
			);
		}
	}

	/**
	 * Moves the shared container back from the controller into LiveUI, then restores the mute
	 * state (selected means not muted), the network label and the quality label.
	 */
	override fun onFullScreenStopped() {//非全屏界面返回
		UploadLogWorker.enqueueNewTask(
			requireContext(),
			"PlayUnfullScreenButtonClick"
		)
		getFullScreenController()?.removeView(normalUi!!.container)
		normalUi?.addContainer()
		val p = getCurrentPlayer()
		normalUi?.mute?.isSelected = (p != null && !p.isMute())//若是没有静音则是选中的
		normalUi?.playType?.text = getNetworkStatusText()
		val high = liveAdapter.highDefinition;
		if (qualitySetFlag) {
			normalUi?.setSteam(!high)
		} else {
			normalUi?.setSteam(high)
		}
	}

	/**
	 * Landscape enters full screen and portrait leaves it, with isClick false to mark a rotation
	 * rather than a tap.
	 */
	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		val orientation = newConfig.orientation
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullScreen(normalUi!!.container, false);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			stopFullScreen(false);
		}
	}

	/**
	 * Reports 0 when no window is selected.
	 */
	override fun getPlayRate(): Long {
		return currentWindow?.getBitRate()?.toLong() ?: 0
	}

	/**
	 * After the first positive rate, each call adds one to laySecond. At 600 counts, PlgDevices
	 * are checked: MNP2P vendors get their status refreshed from selectVm, others use the stored
	 * isTrans. If any is transferring, every stream pauses and the overlay shows until restore;
	 * otherwise counting restarts from 0.
	 */
	override fun onRateRefresh(rate: Long, totalStr: String) {
		if (isFullScreenState()) {
			super.onRateRefresh(rate, totalStr)
		} else {
			normalUi?.playTip?.setText(
				String.format(
					", Rate:%dkbps , Total:%sMB",
					rate,
					totalStr
				)
			)
		}
		if (rate > 0) {
			canAdd = true
		}
		if (canAdd) {
			laySecond++
		}
		if (laySecond < 10 * 60) {
			return
		}
		var isTrans = false
		val data = liveAdapter.currentList()
		if (!data.isNullOrEmpty()) {
			data.forEach {
				if (it is Video.Data) {
					val player = it.device
					if (player is PlgDevice) {
						when (player.vendor) {
							"MNP2P" -> {
								val status = selectVm.getWelmeTixStatus(player)
								player.isTrans = status
								if (status) isTrans = true
							}

							else -> if (player.isTrans) isTrans = true
						}
					}
				}
			}
		}
		if (isTrans) {
			canAdd = false
			liveAdapter.restBefore()

			if (isFullScreenState()) fullScreenUi?.ten?.visibility = View.VISIBLE
			else normalUi?.ten?.visibility = View.VISIBLE
		} else laySecond = 0
	}

	override fun onRecordFailed() {
		super.onRecordFailed()
		normalUi?.tvRecord?.isSelected = false
	}

	override fun onStartRecord(path: String) {
		super.onStartRecord(path)
		normalUi?.tvRecord?.isSelected = true
	}

	override fun onEndRecord(bitmap: Bitmap?, path: String) {
		super.onEndRecord(bitmap, path)
		normalUi?.tvRecord?.isSelected = false
	}

	/**
	 * Resumes streams on start unless the overlay set by onRateRefresh is visible, so a pause
	 * there survives going to background and back.
	 */
	override fun onStart() {
		super.onStart()
		var ten = if (isFullScreenState()) fullScreenUi?.ten else normalUi?.ten;
		if (ten?.visibility != View.VISIBLE) liveAdapter.restAfter();
	}

	/**
	 * Pauses every stream whenever the fragment stops.
	 */
	override fun onStop() {
		super.onStop()
		liveAdapter.restBefore();
	}

	inner class OnLiveAdapterPageItemEventListener : OnPageEventListener {
		override fun onPageItemClicked(player: Video?) {
			showSelectDialog(true, player);
		}

		override fun onPageItemSelected(holder: MultiVideoHolder, player: IVideoView2?) {
			onWindowToggled(holder, player);

		}
	}

	inner class OnLiveAdapterItemSolidClickListener : OnPageItemSolidClickListener {
		override fun onItemSolidClick(view: TextureFrameLayout, position: Int) {
			val parent = view.parent ?: return
			(parent as? CommonGridView)?.apply {
				this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				this.onChildAnimator(view, position);
			}
		}
	}

	/**
	 * Turning the page reverts a manual quality switch to the adapter default in both UIs and
	 * stops any recording on the current player.
	 */
	inner class OnPageChangedListener : TextureContainer.OnPageChangedListener {
		override fun onPageChanged() {
			val player = getCurrentPlayer() ?: return
			if (qualitySetFlag) {//切换了清晰度，翻页要回到高清
				qualitySetFlag = false
				val high = liveAdapter.highDefinition;
				normalUi?.setSteam(high)
				fullScreenUi?.setSteam(high)
			}
			if (player.isRecording()) {
				player.stopRecord()
			}
		}
	}

	override fun onPlayReady() {
		super.onPlayReady()
		normalUi?.play?.isSelected = true
	}

	override fun onTalkStart() {
		normalUi?.tvChat?.isSelected = true
		fullScreenUi?.chat?.isSelected = true
	}

	/**
	 * In calling mode, talk ending (with or without error) triggers back, which leaves this
	 * screen.
	 */
	override fun onTalkStop(error: String?) {
		normalUi?.tvChat?.isSelected = false
		fullScreenUi?.chat?.isSelected = false
		error?.let { BaseActivity.tipping(this, it) }
		if (isCalling)
			(activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
	}

	/**
	 * The first rendered frame of a player is passed to liveVm.snap.
	 */
	inner class OnPlayerRenderListener : LiveAdapter.OnRenderFirstListener {
		override fun onRenderFirst(player: IVideoView2) {
			LogUtil.e("DDMSLivePlayer", "WelmeTixTest-hjz onRenderFirst=====================")
			liveVm.snap(player)
		}
	}

	private var alarmlampSetFlag: Boolean =
		false//alarmlamp
	private var lightSetFlag: Boolean = false//light
	/**
	 * Passed as the open state for light type 1; other screens change it through
	 * setAlarmlampStatus before calling openAlarmlamp.
	 */
	internal var alarmlampStatus: Int = 1

	internal var normalStatus: Int = 1
	/**
	 * Set once in onCreate from argument4; read by onTalkStop and the ready listener.
	 */
	private var isCalling = false
	/**
	 * canAdd gates counting in onRateRefresh, and laySecond holds the number of counted ticks.
	 */
	private var canAdd = false
	private var laySecond = 0

	/**
	 * Acts only while the current player is playing. Login handle and channel come from a
	 * PlgDevice or NetDevice; any other device type sends 0 for both.
	 */
	fun openAlarmlamp() {
		//alarmlamp
		var currentPlayer = getCurrentPlayer() ?: return
		if (currentPlayer.isPlaying()) {
			val playerData = currentPlayer.source
			var loginHandle: Long = 0
			var currentChannel = 0
			when (val device = playerData?.device) {
				is PlgDevice -> {
					loginHandle = device.loginHandle
					currentChannel = device.currentChannel
				}

				is NetDevice -> {
					loginHandle = device.loginHandle
					currentChannel = device.currentChannel
				}
			}
			var type = 1
			SetCoaxialControlIO_Light(type, loginHandle, currentChannel, alarmlampStatus)

		}

	}

	fun getAlarmlampStatus(): Int {
		return alarmlampStatus
	}

	fun getLiveAdapter(): LiveAdapter {
		return liveAdapter
	}

	fun setAlarmlampStatus(alarmlampStatus: Int) {
		this.alarmlampStatus = alarmlampStatus
	}

	/**
	 * Same lookup as openAlarmlamp, but with light type 3 and normalStatus as the open state.
	 */
	fun openNormalLight() {
		//light
		var currentPlayer = getCurrentPlayer() ?: return
		if (currentPlayer.isPlaying()) {
			val playerData = currentPlayer.source
			var loginHandle: Long = 0
			var currentChannel = 0
			when (val device = playerData?.device) {
				is PlgDevice -> {
					loginHandle = device.loginHandle
					currentChannel = device.currentChannel
				}

				is NetDevice -> {
					loginHandle = device.loginHandle
					currentChannel = device.currentChannel
				}
			}
			var type = 3
			SetCoaxialControlIO_Light(type, loginHandle, currentChannel, normalStatus)
		}
	}

	fun getNormalStatus(): Int {
		return normalStatus
	}

	fun setNormalStatus(normalStatus: Int) {
		this.normalStatus = normalStatus
	}

	fun getNormalUi(): LiveUI? {
		return normalUi
	}

	fun setNormalUi(normalUi: LiveUI?) {
		this.normalUi = normalUi
	}

	/**
	 * In calling mode, readiness starts the microphone request, which leads into talk, and flips
	 * mute on the current player.
	 */
	inner class OnPlayerReadyListener : LiveAdapter.OnPlayerReadyListener {
		override fun onPlayerReady() {
			LogUtil.e("WelmeTix", "WelmeTixTest onPlayerReady=====================isCalling==>$isCalling")
			if (isCalling) {
				showDescriptionForAudio()
				togglePlayMute()
			}
		}
	}

	/**
	 * Same confirm-and-stop flow as onInterceptBackDispatcher, but the cloud panel is not rebuilt
	 * and nothing is returned.
	 */
	fun showTalkTip() {
		if (liveVm.isTalking()) {
			val dialog = this.childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
				?: MsgTipDialog.newInstance(getString(R.string.talking_back))
			if (dialog is MsgTipDialog)
				dialog.onConfirmed {
					liveVm.stopTalk()
					BaseActivity.tipping(this, getString(R.string.talk_close))
					ZnAppConstants.isHangUp = true
					ZnAppConstants.showBottom = false
					ZnAppConstants.showWave = false
					ZnAppConstants.showCloud = false
					if (context != null) {
						normalUi?.tvChat?.setImageResource(R.drawable.ic_record)
					}
				}.show(this.childFragmentManager)
		}
	}

	override fun handleSaveAction(fileUri: String) {
		selectVm.dataCenter.handleSaveAction(fileUri)
	}


	companion object {

		@JvmStatic
		fun newInstance(): LiveFragment {
			return LiveFragment()

		}
	}

	/**
	 * Runs on IO but does the loading UI on Main. The end-loading call comes 2000 ms after the
	 * start, whatever the player does meanwhile.
	 */
	override fun togglePlayState() {
		//启动停止
		lifecycleScope.launch(Dispatchers.IO) {
			withContext(Dispatchers.Main) { toggleAfterLoading() }
			if (isFullScreenState()) {
				UploadLogWorker.enqueueNewTask(
					requireContext(),
					"PlayFullScreenPlayButtonClick"
				)
			} else {
				UploadLogWorker.enqueueNewTask(
					requireContext(),
					"PlayPlayButtonClick"
				)
			}
			delay(2000)
			withContext(Dispatchers.Main) { endToggleLoading() }
		}

	}

	/**
	 * Only a playing player is changed. isNomal is the mute state to apply; on success both mute
	 * buttons show selected when sound is on, and on failure a tip appears. The click is logged
	 * either way.
	 */
	override fun togglePlayMute() {
		//声音mute
		var currentPlayer = getCurrentPlayer()
		currentPlayer?.let {
			if (it.isPlaying()) {
				var isNomal = !it.isMute();
				if (it.mute(isNomal)) {

					normalUi?.mute?.isSelected = !isNomal
					getFullScreenController()?.mute?.isSelected = !isNomal
				} else {
					BaseActivity.tipping(this, getString(R.string.open_failed))
				}
				if (isFullScreenState()) {
					UploadLogWorker.enqueueNewTask(
						requireContext(),
						"PlayFullScreenVoiceButtonClick"
					)
				} else {
					UploadLogWorker.enqueueNewTask(
						requireContext(),
						"PlayVoiceButtonClick"
					)
				}
			}
		}
	}

	fun setSteam(type: Boolean) {
		//切换视频质量
		normalUi?.setSteam(type)
	}

	/**
	 * Public twin of toggleQuality with the same labels, stream switch and flag flip.
	 */
	fun toggleQuality1() {
		//切换视频质量 切换视频流
		if (isFullScreenState()) {
			UploadLogWorker.enqueueNewTask(
				requireContext(),
				"PlayFullScreenDefinitionButtonClick"
			)
		} else {
			UploadLogWorker.enqueueNewTask(requireContext(), "PlayDefinitionButtonClick")
		}
		var high = liveAdapter.highDefinition;

		if (qualitySetFlag) {
			if (isFullScreenState()) {
				fullScreenUi?.setSteam(high)
			} else {
				normalUi?.setSteam(high)
			}
			currentWindow?.toggleQuality(high)
		} else {
			if (isFullScreenState()) {
				fullScreenUi?.setSteam(!high)
			} else {
				normalUi?.setSteam(!high)
			}
			currentWindow?.toggleQuality(!high)
		}
		qualitySetFlag = !qualitySetFlag
	}
}
