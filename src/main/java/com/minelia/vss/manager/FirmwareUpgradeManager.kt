/*
 * Tracks one device's firmware upgrade through two polling phases, each run on its own
 * single-thread scheduled executor. init stores the device id and version and starts a 2-second
 * download poll. That poll asks model for progress and posts it to
 * getFirmwareUpgradeDownloadProgress. When the download reaches 100, or after more than 15 non-200
 * replies, gotoUpdate waits 5 seconds and starts getUpdateStatus. getUpdateStatus is a second
 * 2-second poll that feeds getFirmwareUpgradeProgress with either server progress or a simulated
 * ramp. Each phase ends by shutting down its executor and, on terminal outcomes, setting instance
 * to null, so the next getInstance call builds a manager with fresh counters.
 */
package com.minelia.vss.manager

import android.text.TextUtils
import android.util.Log
import com.minelia.vss.constants.ZnAppConstants.equipmentCenter
import com.minelia.vss.constants.ZnAppConstants.model
import com.minelia.vss.constants.ZnAppConstants.updatingId
import com.minelia.vss.event.SingleLiveEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class FirmwareUpgradeManager {
    val TAG: String = FirmwareUpgradeManager::class.java.simpleName
    /**
     * This scope is never cancelled in this class, so coroutines launched by a manager keep
     * running after instance has been set to null.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.IO)
    var currentVersion: String? = ""
    var currentId: String? = ""
    var isGetUpdateProgress = false
    /**
     * The download runnable only issues a request while this is true; it is set false once the
     * download is treated as finished or aborted.
     */
    var isDownload = true
    /**
     * Used by the download phase; set to null after shutdown and recreated by
     * getDownloadingProgressCountDown.
     */
    var scheduler: ScheduledExecutorService? = Executors.newSingleThreadScheduledExecutor()
    /**
     * Used by the install phase; set to null after shutdown and recreated by getUpdateStatus.
     */
    var upgradeProgressCountDown: ScheduledExecutorService? = Executors.newSingleThreadScheduledExecutor()
    var getFirmwareUpgradeDownloadProgress = SingleLiveEvent<Int>()
    var getFirmwareUpgradeProgress = SingleLiveEvent<Int>()
    /**
     * Counts install-phase ticks; twoCountDownOne does not reset it, so only a new instance starts
     * again from 0.
     */
    var currentCount: Int = 0
    /**
     * Counts download polls that failed since the last 200 reply; it is reset by a 200 reply and
     * by restarting the download poll.
     */
    var failedCount: Int = 0
    /**
     * Holds the latest download request so that a tick is skipped while the previous request is
     * still running.
     */
    private var downloadProgressJob: Job? = null
    companion object {

        @Volatile
        private var instance: FirmwareUpgradeManager? = null

        fun getInstance(): FirmwareUpgradeManager {
            return instance ?: synchronized(this) {
                instance ?: FirmwareUpgradeManager().also { instance = it }
            }
        }

        fun instance(): FirmwareUpgradeManager {
            return getInstance()
        }
    }

    /**
     *下载完成后的操作
     */
    private fun finishCountDownOne() {
        isDownload = true
        scheduler?.let {
            it.shutdown()
            scheduler = null
        }
    }
    /**
     * 安装完成的操作
     */
    private fun twoCountDownOne() {
        updatingId.remove(currentId)
        currentVersion = ""
        currentId = ""
        isDownload = true

        upgradeProgressCountDown?.let {
            it.shutdown()
            upgradeProgressCountDown = null
        }

        // Setting the singleton to null makes getInstance build a new manager with currentCount,
        // failedCount and isGetUpdateProgress at their initial values.
        instance = null
    }


    fun getDownloadingProgressCountDown() {
        failedCount = 0
        scheduler?.let {
            // A running executor is shut down and dropped so that a repeated call does not leave
            // two download polls ticking.
            if (!scheduler!!.isShutdown) {
                scheduler!!.shutdown()
                scheduler = null
            }
        }
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor()
        }
        val runnable: Runnable = Runnable {
            // Both conditions must hold: the download is not yet finished and no earlier request
            // is still in flight, so slow responses never pile up.
            if(isDownload && downloadProgressJob?.isActive != true) getFirmwareDownloadingProgress()
        }
        // The first tick runs immediately, then every 2000 ms until the executor is shut down.
        scheduler?.scheduleAtFixedRate(runnable, 0, 2000, TimeUnit.MILLISECONDS)
    }

    fun getUpdateStatus() {
        equipmentCenter.refreshPlgDevs()
        upgradeProgressCountDown?.let {
            // As in the download phase, an active executor is replaced so that only one install
            // poll runs.
            if (!upgradeProgressCountDown!!.isShutdown) {
                upgradeProgressCountDown!!.shutdown()
                upgradeProgressCountDown = null
            }
        }
        if (upgradeProgressCountDown == null) {
            upgradeProgressCountDown = Executors.newSingleThreadScheduledExecutor()
        }

        val runnable: Runnable = Runnable {
            // Each tick triggers a request in getFirmwareProgress; unlike the download phase, no
            // in-flight check is made here.
            currentCount++
            if (currentCount <= 300) {
                // 模拟进度：前150次递增到100，后150次递减回0
                val countDown: Int = if (currentCount <= 150) {
                    // The ramp peaks at tick 150: tick 75 gives 75/150*100 = 50, and tick 225
                    // gives (1 - 75/150)*100 = 50 on the way down; tick 300 gives 0.
                    currentCount / 150F
                } else {
                    1 - ((currentCount - 150F) / 150F)
                }.times(100).toInt()
                getFirmwareProgress(countDown)
            } else {
                updatingId.remove(currentId)
                viewModelScope.launch(Dispatchers.Main) {
                    getFirmwareUpgradeProgress.postValue(500)
                }

                twoCountDownOne()
            }
        }
        upgradeProgressCountDown?.scheduleAtFixedRate(
            runnable,
            0,
            2000,
            TimeUnit.MILLISECONDS
        )
    }
    fun init(currentVersion: String?, currentId: String?) {
        this.currentVersion = currentVersion
        this.currentId = currentId
        getDownloadingProgressCountDown()
    }

    private fun getFirmwareDownloadingProgress() {
        downloadProgressJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // toString() turns a null id or version into the text "null" rather than failing.
                val response: ResponseBody = model.getFirmwareUpgradeProgress(currentId.toString(),currentVersion.toString())
                val jsonObject = JSONObject(response.string().also { result ->
                    Log.d(
                        TAG,
                        "打印startFirmwareUpgrade服务器返回值：  $result"
                    )
                })
                // A reply whose resultCode is not 200 is never parsed for state or progress; it
                // only counts toward the failure limit.
                if (jsonObject.getInt("resultCode") == 200) {
                    val state = jsonObject.getString("state")
                    val progress = jsonObject.getInt("progress")
                    failedCount = 0
                    withContext(Dispatchers.Main) {
                        when (state) {
                            "Downloading" -> {
                                if (progress < 100) {
                                    isDownload = true
                                    getFirmwareUpgradeDownloadProgress.postValue(progress)
                                } else {
                                    // Clearing isDownload stops the runnable from starting another
                                    // request while the executor is shutting down.
                                    isDownload = false
                                    getFirmwareUpgradeDownloadProgress.postValue(100)
                                    finishCountDownOne()
                                    gotoUpdate()
                                }
                            }
                            "Succeeded" -> {
                                Log.d(TAG, "$currentId 下载成功，智能设备推送升级指令")
                                updatingId.remove(currentId)
                                getFirmwareUpgradeProgress.postValue(100)
                                finishCountDownOne()
                                instance = null
                            }
                        }
                    }
                } else {
                    failedCount++
                    if (failedCount > 15 ) {
                        isDownload = false
                        getFirmwareUpgradeDownloadProgress.postValue(100)
                        finishCountDownOne()
                        gotoUpdate()
                    }
                }
            } catch (e: Exception) {
                // Exceptions share failedCount with non-200 replies, so a mix of both reaches this
                // limit of more than 3 sooner; that aborts with 999 instead of moving to install.
                failedCount++
                if (failedCount > 3) {
                    Log.e(TAG, Log.getStackTraceString(e))
                    isDownload = false
                    updatingId.remove(currentId)
                    withContext(Dispatchers.Main) {
                        getFirmwareUpgradeDownloadProgress.postValue(999)
                    }
                    finishCountDownOne()
                    instance = null
                }
            }
        }
    }

    private fun getFirmwareProgress(countDown: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response: ResponseBody  =
                    model.getFirmwareUpgradeProgress(currentId.toString(),currentVersion.toString())
                val jsonObject = JSONObject(response.string().also { result ->
                    Log.d(
                        TAG,
                        "打印startFirmwareUpgrade服务器返回值：  $result"
                    )
                })
                // In the install phase a non-200 reply is not counted; its handling depends only
                // on isGetUpdateProgress below.
                val resultCode = jsonObject.getInt("resultCode")
                if (resultCode == 200) {
                    val state = jsonObject.getString("state")
                    val progress = jsonObject.getInt("progress")
                    withContext(Dispatchers.Main) {
                        when {
                            // An empty state with a 200 reply is treated as a failed upgrade and
                            // ends the phase with 999.
                            TextUtils.isEmpty(state) -> {
                                updatingId.remove(currentId)
                                Log.d(TAG, "$currentId 升级失败....")
                                getFirmwareUpgradeProgress.postValue(999)
                                twoCountDownOne()
                            }
                            state == "Succeeded" -> {
                                getFirmwareUpgradeProgress.postValue(100)
                                twoCountDownOne()
                            }
                            else -> {
                                withContext(Dispatchers.Main) {
                                    // While the server still reports Downloading, the simulated
                                    // ramp value computed from currentCount is shown instead of
                                    // the server's progress.
                                    if (state == "Downloading") {
                                        getFirmwareUpgradeProgress.postValue(countDown)
                                    } else {
                                        if (progress < 100) {
                                            Log.d(TAG, "isGetUpdateProgress   $isGetUpdateProgress")
                                            // Once real install progress has arrived, later
                                            // non-200 replies or exceptions end the phase with 999
                                            // instead of falling back to the ramp.
                                            isGetUpdateProgress = true
                                            getFirmwareUpgradeProgress.postValue(progress)
                                        } else {
                                            Log.d(TAG, "$currentId 即将升级成功....")
                                            // At progress 100 the device list is refreshed before
                                            // the phase is closed as successful.
                                            equipmentCenter.refreshPlgDevs()
                                            updatingId.remove(currentId)
                                            getFirmwareUpgradeProgress.postValue(100)
                                            twoCountDownOne()
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Before any real install progress has been seen, errors are tolerated: the
                    // ramp value is posted and polling continues.
                    if (!isGetUpdateProgress) {
                        withContext(Dispatchers.Main) {
                            getFirmwareUpgradeProgress.postValue(countDown)
                        }
                        return@launch
                    }
                    Log.d(TAG, "isGetUpdateProgress  $isGetUpdateProgress    返回值 $resultCode")
                    updatingId.remove(currentId)
                    withContext(Dispatchers.Main) {
                        getFirmwareUpgradeProgress.postValue(999)
                    }
                    twoCountDownOne()
                }
            } catch (e: Exception) {
                Log.e(TAG, Log.getStackTraceString(e))

                // Same tolerance as for non-200 replies: an exception is only fatal after real
                // install progress has been received.
                if (!isGetUpdateProgress) {
                    withContext(Dispatchers.Main) {
                        getFirmwareUpgradeProgress.postValue(countDown)
                    }
                    return@launch
                }

                updatingId.remove(currentId)
                withContext(Dispatchers.Main) {
                    getFirmwareUpgradeProgress.postValue(999)
                }
                twoCountDownOne()
            }
        }
    }

    fun gotoUpdate() {
        viewModelScope.launch(Dispatchers.IO) {
            // The 5-second pause comes before install polling starts; the coroutine then runs
            // getUpdateStatus on an IO thread.
            delay(5000)
            getUpdateStatus()
        }
    }

}
