/*
 * Runs a QR scan screen with three inputs: live camera frames analysed for QR codes, an image
 * picked from the album and decoded, and a manual bind button. Each input ends in BindVm.bind. The
 * outcome returns through the view model's events flow, which onCreate collects with
 * BindEventCollector, so the navigation that follows a scan is handled there rather than here.
 * Permissions go through chained activity-result launchers. When a denial comes with no rationale
 * to show, a dialog leads to the app's settings page, and coming back from settings asks for the
 * permission again. The launchers are property initialisers, so they are registered during
 * construction, before the fragment is created, as the Activity Result API requires.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.ui.ScanUi
import com.minelia.vss.utils.CodeUtils
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.scanAnalyze.DecodeConfig
import com.minelia.vss.utils.scanAnalyze.DecodeFormatManager
import com.minelia.vss.utils.scanAnalyze.QRCodeAnalyzer
import com.minelia.vss.vm.BindVm

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch

/**
 * With the Hilt Gradle plugin, the annotation argument names the real superclass, and the
 * generated Hilt_CaptureFragment extends it.
 */
@AndroidEntryPoint(BaseFragment::class)
class CaptureFragment : Hilt_CaptureFragment(), CameraScan.OnScanResultCallback<Result> {

	companion object {
		fun newInstance(): CaptureFragment {
			return CaptureFragment()
		}
	}

	/**
	 * Public because BindEventCollector reads scanType and deviceVm from it.
	 */
	val vm: BindVm by viewModels()

	/**
	 * Built once and kept across view recreation, so a fragment returning from the back stack
	 * reuses the same view tree.
	 */
	private var contentUi: ScanUi? = null

	/**
	 * Null until onViewCreated; released in onDestroy.
	 */
	private var mCameraScan: CameraScan<Result>? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// repeatOnLifecycle cancels collection when the fragment stops and starts a new collector
		// on each start, so no event is handled while another screen, such as system settings, is
		// in front.
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				vm.events.collect(BindEventCollector(this@CaptureFragment))
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		if (contentUi == null) contentUi = ScanUi(inflater.context)
		return contentUi?.root
	}

	override fun onDestroy() {
		// Every launcher is unregistered and the camera released before the superclass tears down.
		requestCamera.unregister()
		requestStorage.unregister()
		requestAlbum.unregister()
		requestAlbumBy33.unregister()
		toSettingForCamera.unregister()
		toSettingForStorage.unregister()
		mCameraScan?.release()
		super.onDestroy()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		FragmentExt.setToolBar(this, CaptureFragmentToolBarSetup)

		//扫描来源
		vm.scanType = arguments?.getString("argument1", "") ?: ""

		// Only the default flow, with no scan source, offers the manual bind button.
		if (TextUtils.isEmpty(vm.scanType)){
			contentUi?.bn?.visibility = View.VISIBLE
		}else{
			contentUi?.bn?.visibility = View.GONE
		}

		contentUi?.flash?.setOnClickListener { toggleTorchState() }
		contentUi?.back?.setOnClickListener { activity?.finish() }
		contentUi?.album?.setOnClickListener { showDescriptionForStorage() }
		contentUi?.bn?.setOnClickListener {
			vm.bind("manuel")
		}
		mCameraScan =
			BaseCameraScan<Result>(this, contentUi?.scan!!).apply {
				setAnalyzer(createAnalyzer())?.setOnScanResultCallback(this@CaptureFragment)
			}
		// The camera starts only from the permission callback, once access is granted.
		showDescriptionForCamera()
	}

	override fun onScanResultCallback(result: AnalyzeResult<Result>) {
		// Analysis is paused so that one code triggers one bind call; nothing in this class turns
		// it back on.
		mCameraScan?.setAnalyzeImage(false)
		vm.bind(result.result.text)
	}

	private val requestCamera =
		registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGrant ->
			if (isGrant) {
				// Runs right away as well when the permission was already held.
				mCameraScan?.startCamera()
			} else {
				showSettingForCamera()
			}
		}

	private val requestStorage =
		registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGrant ->
			if (isGrant) {
				// The generic image picker result is handled by requestAlbum.
				val intent = Intent(Intent.ACTION_PICK).apply { this.type = "image/*" }
				requestAlbum.launch(intent)
			} else {
				showSettingForStorage()
			}
		}

	/**
	 * The photo picker used on Android 13 and later needs no storage permission; a null uri means
	 * the user cancelled, and nothing happens.
	 */
	private val requestAlbumBy33 =
		registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
			if (uri != null) {
				var bitmap: Bitmap? = null
				try {
					bitmap = FileUtil.uri2Bitmap(requireContext(), uri)
					val s = CodeUtils.parseQRCode(bitmap)
					vm.bind(s)
				} catch (e: Exception) {
					// A decode failure still calls bind, with empty text, instead of being
					// dropped.
					vm.bind("")
				} finally {
					// The decoded bitmap is recycled on every path, including failure.
					bitmap?.recycle()
				}
			}
		}

	private val requestAlbum =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
			// A cancelled pick returns no data and ends here.
			val uri = it.data?.data ?: return@registerForActivityResult
			var bitmap: Bitmap? = null
			try {
				bitmap = FileUtil.uri2Bitmap(requireContext(), uri)
				val s = CodeUtils.parseQRCode(bitmap)
				vm.bind(s)
			} catch (e: Exception) {
				vm.bind("")
			} finally {
				bitmap?.recycle()
			}
		}

	private val toSettingForCamera =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
			// Whatever happened in settings, the permission is asked for again; a further denial
			// leads back to the dialog through requestCamera.
			requestCamera.launch(Manifest.permission.CAMERA)
		}

	private val toSettingForStorage =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
			// Android 13 replaced the broad storage permission with READ_MEDIA_IMAGES.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				requestStorage.launch(Manifest.permission.READ_MEDIA_IMAGES)
			} else {
				requestStorage.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
			}
		}

	private fun createAnalyzer(): Analyzer<Result> {
		return QRCodeAnalyzer(DecodeConfig().apply {
			// Restricts decoding to QR formats and analyses the whole frame rather than a central
			// box.
			setHints(DecodeFormatManager.QR_CODE_HINTS).setFullAreaScan(true)
		})
	}

	private fun showDescriptionForCamera() {
		ContextCompat.checkSelfPermission(
			requireContext(),
			Manifest.permission.CAMERA
		)
		requestCamera.launch(Manifest.permission.CAMERA)
	}

	private fun showDescriptionForStorage() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Android 13 and later skip the permission step and go straight to the photo picker.
			requestAlbumBy33.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
		} else {
			requestStorage.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
		}
	}

	private fun showSettingForCamera() {
		// The dialog appears only when no rationale is due; when one is due, nothing happens and
		// the user can try again.
		if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
			(childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
				?: MsgTipDialog.newInstance(getString(com.galnenex.vestaadvanced.R.string.scan_need_camera)))
				.let {
					// A dialog already found by tag is reused, and show is skipped while it is
					// added, so repeated denials never stack dialogs.
					if (it is MsgTipDialog && it.isAdded.not()) {
						it.onConfirmed {
							val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
								.setData(Uri.fromParts("package", requireContext().packageName, null))
							toSettingForCamera.launch(intent)
						}.show(childFragmentManager)
					}
				}
		}
	}

	private fun showSettingForStorage() {
		// Checks the same permission that toSettingForStorage will request for this Android
		// version.
		if (!shouldShowRequestPermissionRationale(
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
				else Manifest.permission.READ_EXTERNAL_STORAGE
			)
		) {
			(childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
				?: MsgTipDialog.newInstance(getString(com.galnenex.vestaadvanced.R.string.scan_need_storage)))
				.let {
					if (it is MsgTipDialog && it.isAdded.not()) {
						it.onConfirmed {
							val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
								.setData(Uri.fromParts("package", requireContext().packageName, null))
							toSettingForStorage.launch(intent)
						}.show(childFragmentManager)
					}
				}
		}
	}

	private fun toggleTorchState() {
		mCameraScan?.apply {
			// Flips the torch from its current state, so one button both turns it on and turns it
			// off.
			val isTorch = this.isTorchEnabled
			this.enableTorch(!isTorch)
		}
	}
}
