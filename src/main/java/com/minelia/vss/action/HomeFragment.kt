/*
 * Runs the home screen that lists the user's devices and its add-device entry points. In onCreate
 * it reads the saved token, registers the SDK snapshot callback, loads rename records and starts a
 * 4-second polling task. It also links EquipmentCenter's LiveData lists to device login, picture
 * loading and the list adapter. onCreateView builds HomeUI once and reuses it, and onViewCreated
 * wires sharing, pull-to-refresh and the add-device menu. State is shared through ZnAppConstants,
 * and dataCenter.stop is false while the fragment is started and true after onStop.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.company.NetSDK.CB_fSnapRev
import com.company.NetSDK.INetSDK
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.adapter.HomeAdapter
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.AppDatabase
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.succeed
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.manager.PushTokenManager
import com.minelia.vss.remote.iot.NetSDKIotApi
import com.minelia.vss.ui.HomeUI
import com.minelia.vss.utils.LogUtil
import com.minelia.vss.vm.EquipmentCenter
import com.minelia.vss.vm.HomeVm
import com.galnenex.vestaadvanced.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@AndroidEntryPoint(Fragment::class)
class HomeFragment : Hilt_HomeFragment() {

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    @Inject
    lateinit var dataCenter: EquipmentCenter

    @Inject
    lateinit var database: AppDatabase

    /**
     * Created with the fragment rather than the view, so the list survives view recreation; the
     * devices observer feeds it.
     */
    private val mAdapter = HomeAdapter()

    internal val homeVm by viewModels<HomeVm>()
    /**
     * Lazy so the DAO is only fetched after injection has set database.
     */
    private val dao by lazy { database.reNameDao() }

    internal val dao2 by lazy { database.plgDeviceDao() }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. A non-empty argument1 is shown as a message and wins over
     * argument2, which is passed to homeVm.getData as scanned content.
     */
    private val toCapture = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        val argument1 = activityResult.data?.getStringExtra("argument1")
        val argument2 = activityResult.data?.getStringExtra("argument2")
        if (!argument1.isNullOrEmpty()) {

            tipping(argument1)
        } else if (!argument2.isNullOrEmpty()) {

            // This loading indicator is closed by loadEnd in the addResult observer.
            loading("", true)
            homeVm.getData(argument2)

        }
    }
    /**
     * Kept nullable and reused, so a recreated view gets the same HomeUI.
     */
    internal var contentUi: HomeUI? = null

    fun gotoScanCode() {

        val intent = NavHostActivity.intent(context, CaptureFragment::class.java, false)
        toCapture.launch(intent)
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ZnAppConstants.resources = requireContext().resources
        // fCapturePictureRev is declared lower down, but property initializers run at
        // construction, so it is already set here.
        INetSDK.SetSnapRevCallBack(fCapturePictureRev)

        // Blocks the main thread until DataStore gives its first value; a missing token becomes an
        // empty string.
        ZnAppConstants.currentToken = runBlocking {
            dataStore.data.map { it[stringPreferencesKey("token")] ?: "" }.first()
        }
        // Every result ends the loading indicator first; any value other than the three failure
        // codes counts as success.
        homeVm.addResult.observe(this) {
            loadEnd()
            when (it) {

                homeVm.FAIL_RESON_EMPTY_LIST -> {
                    // 绑定设备:设备已被绑定
                    tipping(resources.getString(R.string.device_inbinding))
                }
                homeVm.FAIL_RESON_EXCEPTION -> {
                    // 二维码异常
                    tipping(resources.getString(R.string.qrcode_parsing_failed))
                }
                homeVm.FAIL_RESON_ADD_FAIL -> {

                    // Example: the message reads the import-complete text, a newline, then
                    // failNameString followed by the import-failed text.
                    tipping(
                        resources.getString(R.string.import_complete)
                                + "\n" + homeVm.failNameString + " " + resources.getString(R.string.import_failed)
                    )
                }
                else -> {
                    succeed(
                        resources.getString(R.string.import_succesd)
                    )
                }
            }

        }

        //初始化重命名设备记录，方便后续设备名字替换
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher; the shared list is cleared before filling, so a second
            // onCreate does not duplicate records.
            val renames = dao.getAllRename()
            ZnAppConstants.renames.clear()

            if (!renames.isNullOrEmpty()) {
                ZnAppConstants.renames.addAll(renames)
                if (ZnAppConstants.renames.size != 0) {
                    for (rename in ZnAppConstants.renames) {
                        println("设备id：" + rename.deviceId + "，设备名字：" + rename.deviceName)
                    }
                }
            }
        }

        // The single thread is shut down when lifecycleScope's job completes on destroy. The task
        // starts at once and repeats every 4 seconds on that thread, not the main thread: it polls
        // state for each non-null login handle, then requests a connect-and-login task.
        val scheduledPool = Executors.newSingleThreadScheduledExecutor()
        lifecycleScope.coroutineContext[kotlinx.coroutines.Job]?.invokeOnCompletion { scheduledPool.shutdownNow() }
        scheduledPool.scheduleAtFixedRate({
            for (loginHandle in ZnAppConstants.loginHandleList.filterNotNull()) {
                NetSDKIotApi.getInstance().getDevState(loginHandle)
            }
            dataCenter.createConnectAndLoginJobTask(2, true, false)
        }, 0, 4, TimeUnit.SECONDS)


        //首先是飞燕设备
        dataCenter.feiyanDevices.observe(this) { list ->
            dataCenter.restartNotify(list)

        }
        // Each new PLG list is saved on IO while the login task is requested at once, so the two
        // are not ordered.
        dataCenter.plgDevices.observe(this) { list ->
            LogUtil.w(
                "TAG",
                "dev    dataCenter.plgDevices.observe(this)   " + "createConnectAndLoginJobTask 2" + "-=============================",
            );
            lifecycleScope.launch(Dispatchers.IO) {
                plgDeviceJob(list, this@HomeFragment)
            }
            dataCenter.createConnectAndLoginJobTask(2, false, false)
        }

        // The flag is set before logging in, so only the first non-empty handling here logs net
        // devices in; nothing in this fragment resets it.
        dataCenter.netDevices.observe(this) { list ->
            if (!dataCenter.isNetListLogined) {
                dataCenter.isNetListLogined = true
                dataCenter.loginNetDevice(list.toMutableList())
            }

        }

        dataCenter.loginResult.observe(this) {
            dataCenter.checkItemPic(context)

        }
        dataCenter.devices.observe(this) {
            // The callback runs after the new list is committed, so the scroll to the top shows
            // the refreshed data; refreshToBegin is set by pull-to-refresh.
            mAdapter.submitList(it) {
                if (dataCenter.refreshToBegin) {
                    dataCenter.refreshToBegin = false
                    contentUi?.rv?.scrollToPosition(0)
                }
            }
        }


        // Collection restarts on each start and is cancelled on stop; each emission ends the
        // pull-to-refresh animation.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                collectOnCreate()
            }
        }

        ZnAppConstants.dataStore = dataStore
        ZnAppConstants.equipmentCenter = dataCenter
        ZnAppConstants.homeFragment = this

        observeGuest();

        PushTokenManager.getInstance().bindPushToken()

        // Fetches Feiyan devices only when none are held yet, so recreating the fragment does not
        // refetch.
        if (dataCenter.feiyanDevices.value.isNullOrEmpty()) {
            dataCenter.refreshFeiyanDevs()
        }

        observeCreateQR()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        if (contentUi == null) {
            contentUi = HomeUI(inflater.context)
        }

        return contentUi?.root
    }

    override fun onResume() {
        super.onResume()
        // stop is also cleared in onStart and set in onStop.
        dataCenter.stop = false


    }

    override fun onStart() {
        super.onStart()
        // The token is re-read on each start because it may have changed while the fragment was
        // stopped; an empty token switches dataCenter to guest mode.
        ZnAppConstants.currentToken = runBlocking {
            dataStore.data.map { it[stringPreferencesKey("token")] ?: "" }.first()
        }
        if (TextUtils.isEmpty(ZnAppConstants.currentToken)) {
            dataCenter.guest()
        }
        dataCenter.stop = false
        ZnAppConstants.windowSpan = 1

        dataCenter.checkItemPic(context);

    }

    override fun onStop() {
        super.onStop()
        dataCenter.stop = true
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mAdapter.setOnFeiyanShareItemClickListener { device: FeiyanDevice ->
            loading()

            // Records the equipment id of the device being shared. The id list starts with the
            // device's own iotId, followed by each sub-device's iotId in order; for example, a
            // device with two sub-devices gives three ids.
            iotId = device.equipmentId;
            var iotIds = mutableListOf<String>();
            iotIds.add(device.iotId);
            if (!device.subDevices.isNullOrEmpty()) {
                for (i in 0 until device.subDevices!!.size) {
                    iotIds.add(device.subDevices!!.get(i).iotId)
                }
            }
            homeVm.generateShareQrCode(iotIds)


        }

        contentUi?.rv?.adapter = mAdapter
        // PLG devices are only fetched when a token is present
        if (!TextUtils.isEmpty(ZnAppConstants.currentToken)) {
            dataCenter.refreshPlgDevs()
        }


        // Sets the scroll-to-top flag before reloading, for the submitList callback to use.
        contentUi?.refresh?.setOnRefreshListener { refresh ->

            dataCenter.refreshToBegin = true
            refreshData()
        }
        // Code 3 opens local search, 2 opens IP entry and any other value opens the QR scanner;
        // each records its own upload-log tag.
        contentUi?.scanListener = {
            when (it) {

                3 -> {

                    NavHostActivity.start(context, IPSearchFragment::class.java)
                    UploadLogWorker.enqueueNewTask(
                        requireContext(),
                        "HomeAddDeviceByLocalSearch"
                    )
                }

                2 -> {
                    NavHostActivity.start(context, IPAddFragment::class.java)
                    UploadLogWorker.enqueueNewTask(requireContext(), "HomeAddDeviceByIP")


                }

                else -> {
                    UploadLogWorker.enqueueNewTask(
                        requireContext(),
                        "HomeAddDeviceByScanQR"
                    )
                    val intent =
                        NavHostActivity.intent(context, CaptureFragment::class.java, false)
                    toCapture.launch(intent)
                }
            }


        }

    }


    fun refreshData() {
        // Cancels dataCenter's job tasks before asking again for the net, PLG and Feiyan lists.
        dataCenter.cancleJobTask()

        dataCenter.refreshNetDevs()
        dataCenter.refreshPlgDevs()
        dataCenter.refreshFeiyanDevs()
    }


    internal var iotId: String = ""

    /**
     * Gets snapshot pictures from the SDK. If the fragment is detached and has no context, the
     * picture is dropped; otherwise the login id, bytes and type go to loadItemPic.
     */
    inner class FCapturePictureRev : CB_fSnapRev {
        override fun invoke(
            lLoginID: Long,
            pBuf: ByteArray,
            reserved1: Int,
            reserved2: Int,
            type: Int
        ) {

            val ctx = context ?: return
            dataCenter.loadItemPic(lLoginID, pBuf, ctx, type)


        }
    }

    private val fCapturePictureRev: FCapturePictureRev = FCapturePictureRev()


    /**
     * Each helper suspends for as long as its observer or saver runs, and each is given this
     * fragment.
     */
    private suspend fun collectGuest() = GuestObserver(this).observe()
    private suspend fun collectCreateQR() = CreateQrObserver(this).observe()
    private suspend fun plgDeviceJob(list: List<com.minelia.vss.bean.PlgDevice>?, fragment: HomeFragment) = PlgDeviceSaver(list, fragment).save()
    private suspend fun collectOnCreate() { dataCenter.refreshStateFinished.collect { contentUi?.refresh?.finishRefresh() } }

    private fun observeCreateQR() {

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectCreateQR()

            }
        }
    }

    /**
     * Same pattern as observeCreateQR: collecting restarts on each start and stops on each stop.
     */
    private fun observeGuest() {

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectGuest()
            }
        }
    }

    companion object {

        /**
         * Creates a fragment with no arguments; dependencies are injected by Hilt.
         */
        fun newInstance() = HomeFragment()
    }

}
