/*
 * Handles Firebase Cloud Messaging traffic: incoming data messages become local broadcasts or
 * notifications, and new registration tokens are stored and bound to the logged-in account.
 * onMessageReceived branches on the payload's "notiType". Values "1" to "3" send a token-invalid
 * local broadcast. A payload without "notiType" but with an alarm type and sub-type becomes a
 * notification, and alarm type "10" is handled as a call. createAndShowNotification builds the
 * notification through Firebase's builder, picks a channel with getOrCreateChannel and makes a tap
 * open SplashActivity. Call notifications share ZnAppConstants.callingData, notificationTag and
 * notificationId with CallingManager, and the token coroutine lives in serviceJob until onDestroy.
 */
package com.minelia.vss.action2

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.common.util.PlatformVersion
import com.google.firebase.messaging.CommonNotificationBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.RemoteMessage
import com.minelia.vss.action.SplashActivity
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.PlgAlarmEvent
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.local.fcmToken
import com.minelia.vss.local.logAccount
import com.minelia.vss.main.App
import com.minelia.vss.main.setPushMessage
import com.minelia.vss.manager.CallingManager
import com.minelia.vss.manager.NotifyManager
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.utils.GsonUtils
import com.minelia.vss.vm.EquipmentCenter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import splitties.systemservices.activityManager
import splitties.systemservices.keyguardManager
import splitties.systemservices.notificationManager

/**
 * Hilt sets the lateinit fields before the service handles messages; model, datastore and
 * environment are read only by refreshRemoteToken.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class CustomFirebaseMessagingService : Hilt_CustomFirebaseMessagingService() {

    private val TAG = CustomFirebaseMessagingService::class.java.simpleName
    /**
     * A SupervisorJob keeps one failed child from cancelling the scope; onDestroy cancels it,
     * which ends the token-binding collector.
     */
    private val serviceJob = SupervisorJob()
    /**
     * Runs on Main; the DataStore write switches to the injected environment context.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + serviceJob)

    @Inject
    lateinit var model: ApiModel

    @Inject
    lateinit var datastore: DataStore<Preferences>

    @Inject
    lateinit var environment: CoroutineContext

    @Inject
    lateinit var dataCenter: EquipmentCenter

    /**
     * Posts nothing when title or body is missing or empty, when getOrCreateChannel returns null,
     * or when the package lookup throws NameNotFoundException; alarmType matters only when it is
     * "10" together with noticeType "6".
     */
    private fun createAndShowNotification(
        remoteMessage: Map<String, String>,
        alarmType: String?,
        noticeType: String?
    ) {
        val title = remoteMessage["title"]
        val body = remoteMessage["body"]

        val bundle = Bundle()

        if (title.isNullOrEmpty() || body.isNullOrEmpty()) {
            return
        }

        // Title and body go under "gcm.n." keys so NotificationParams and
        // CommonNotificationBuilder read the data map as a notification payload.
        bundle.putString("gcm.n.e", "1")
        bundle.putString("gcm.n.title", title)
        bundle.putString("gcm.n.body", body)
        val params = NotificationParams(bundle)

        val packageManager = packageManager
        val packageName = packageName
        try {

            // GET_META_DATA is needed so metaData holds the manifest meta-data, including the
            // default channel id that getOrCreateChannel reads; API 33 and above use the flags
            // overload.
            val appInfo: ApplicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                );
            } else packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            var applicationMetadata = appInfo.metaData
            // Falling back to an empty Bundle lets getOrCreateChannel and the builder read keys
            // without null checks.
            if (applicationMetadata == null) {
                applicationMetadata = Bundle.EMPTY
            }

            val channelId = params.getNotificationChannelId()

            // A null channel means the device or target SDK is below Android O, or the package was
            // not found, so nothing is posted.
            val finalChannelId =
                getOrCreateChannel(packageManager, packageName, channelId, applicationMetadata)
                    ?: return

            val intent = Intent(App.instance(), SplashActivity::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // "6" opens a call with the whole payload as JSON, and "3" opens the splash screen
            // with no extras. Anything else opens an alarm event, as the JSON of a PlgAlarmEvent
            // that holds its alarmId as eventId; a missing alarmId is passed as "null".
            if (noticeType == "6") {
                intent.putExtra("argument1", 6);
                intent.putExtra("argument2", GsonUtils.beanToString(remoteMessage));

            } else if (noticeType == "3") {

            } else {
                val id = remoteMessage["alarmId"].toString()
                intent.putExtra("argument1", 3);
                intent.putExtra("argument2", PlgAlarmEvent::class.java.simpleName);
                intent.putExtra("argument3", GsonUtils.beanToString(mapOf("eventId" to id)));

            }
            // The remainder fits in a non-negative Int, e.g. 1,700,000,000,000 mod 2,147,483,647 =
            // 1,340,435,223. A new request code keeps Android from handing back an earlier
            // PendingIntent that carries old extras. Two messages in the same millisecond share a
            // code.
            val requestCode = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
            val pendingIntent: PendingIntent? = PendingIntent.getActivity(
                App.instance(),
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )

            // The builder fills in title, body, icon and channel from params and the app's
            // resources, and returns the tag and id that are used for notify below.
            val notificationInfo = CommonNotificationBuilder.createNotificationInfo(
                App.instance(),
                packageName,
                params,
                finalChannelId,
                resources,
                packageManager,
                applicationMetadata
            )
            // Replaces any content intent the builder set, so a tap opens SplashActivity with the
            // extras chosen above.
            notificationInfo.notificationBuilder.setContentIntent(pendingIntent)

            val builder = notificationInfo.notificationBuilder

            // A call notification takes its id from the last 9 characters of alarmTime, e.g.
            // "1712345678901" gives 345678901, so CallingManager can find it later. A missing,
            // shorter or non-numeric alarmTime throws, and onMessageReceived's catch logs it.
            if (alarmType == "10" && noticeType == "6") {
                var substring = remoteMessage["alarmTime"].toString()
                substring = substring.substring(substring.length - 9, substring.length)
                // The tag and id are recorded only when callingData is non-null; onMessageReceived
                // later tests notificationId != 0 to tell whether an earlier call notification
                // exists.
                ZnAppConstants.callingData?.apply {
                    notificationTag = notificationInfo.tag
                    notificationId = substring.toInt()
                    ZnAppConstants.notificationTag = notificationInfo.tag
                    ZnAppConstants.notificationId = substring.toInt()
                }
                notificationManager.notify(
                    notificationInfo.tag,
                    substring.toInt(),
                    builder.build()
                )
            } else {
                // Other notices use the tag and id that CommonNotificationBuilder chose.
                notificationManager.notify(
                    notificationInfo.tag,
                    notificationInfo.id,
                    builder.build()
                )
            }


        } catch (e: PackageManager.NameNotFoundException) {
        }
    }


    @SuppressLint("DiscouragedApi")
    private fun getOrCreateChannel(
        manager: PackageManager,
        name: String,
        msgChannel: String?,
        manifestMetadata: Bundle
    ): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }

        try {
            val appInfo: ApplicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                manager.getApplicationInfo(
                    name,
                    PackageManager.ApplicationInfoFlags.of(0)
                );
            } else manager.getApplicationInfo(name, 0)
            if (appInfo.targetSdkVersion < Build.VERSION_CODES.O) {
                return null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }

        val notificationManager = notificationManager
        // A channel id is used only if that channel is already registered; ids are never created
        // from the message or the manifest.
        if (msgChannel != null && !msgChannel.isEmpty()) {
            if (notificationManager.getNotificationChannel(msgChannel) != null) {
                return msgChannel
            }
        }

        val manifestChannelId =
            manifestMetadata.getString("com.google.firebase.messaging.default_notification_channel_id")

        if (manifestChannelId != null && !manifestChannelId.isEmpty()) {
            if (notificationManager.getNotificationChannel(manifestChannelId) != null) {
                return manifestChannelId
            }
        }

        // The fallback channel is created once and reused afterwards. Its label comes from a
        // string resource looked up by name, and a result of 0 means no such resource, giving
        // "Misc".
        if (notificationManager.getNotificationChannel("fcm_fallback_notification_channel") == null) {
            var channelStringId = resources.getIdentifier(
                "fcm_fallback_notification_channel_label",
                "string",
                name
            )
            val channelName: String?
            channelName = if (channelStringId == 0) {
                "Misc"
            } else {
                getString(channelStringId)
            }
            val notificationChannel = NotificationChannel(
                "fcm_fallback_notification_channel",
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }

        return "fcm_fallback_notification_channel"
    }


    /**
     * 前台 并且解锁
     */
    private fun isAppForeground(): Boolean {
        // A locked keyguard counts as background even when the process is in the foreground.
        if (keyguardManager.isKeyguardLocked) {
            return false
        }
        if (!PlatformVersion.isAtLeastLollipop()) {
            SystemClock.sleep(10)
        }
        val myPid = Process.myPid()
        // runningAppProcesses may be null, which is treated as background; otherwise the app
        // counts as foreground only when this pid reports IMPORTANCE_FOREGROUND.
        val runningAppProcesses = activityManager.runningAppProcesses
        if (runningAppProcesses != null) {
            for (processInfo in runningAppProcesses) {
                if (processInfo.pid == myPid &&
                    processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                ) {
                    return true
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceJob.cancel()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            val data = remoteMessage.data

            val pnType = data["notiType"]

            // The raw payload is passed to setPushMessage before any branching, including for
            // payloads that show nothing.
            setPushMessage(data.toString())
            if (!pnType.isNullOrEmpty()) {
                // Values "1", "2" and "3" all send the same local token-invalid broadcast; other
                // values send nothing.
                when (pnType) {
                    "1" -> {
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(
                                Intent(
                                    "$packageName.MESSAGE_ACTION_TOKEN_INVALID"
                                )
                            )
                    }

                    "2" -> {
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(
                                Intent(
                                    "$packageName.MESSAGE_ACTION_TOKEN_INVALID"
                                )
                            )
                    }

                    "3" -> {
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(Intent("$packageName.MESSAGE_ACTION_TOKEN_INVALID"))
                    }

                    else -> {}
                }
                // Type "3" shows a notification only in the background or while locked, and only
                // with a non-empty alarmType. Because it passes noticeType "3", the intent carries
                // no extras.
                if (!isAppForeground() && pnType == "3") {
                    val alarmType = data["alarmType"]
                    if (!alarmType.isNullOrEmpty()) {
                        createAndShowNotification(data, alarmType, pnType)
                    }
                }

            } else {
                val alarmType = data["alarmType"]
                val alarmSubType = data["subAlarmType"]
                // Without "notiType", both alarmType and subAlarmType must be non-empty, or
                // nothing is shown.
                if (!alarmType.isNullOrEmpty() && !alarmSubType.isNullOrEmpty()) {
                    if (alarmType == "10") {
                        // The previous call data is kept so the new call's deviceSn can be
                        // compared with it.
                        val lastCallingData = ZnAppConstants.callingData
                        // If parsing yields null, callingData is cleared and no notification is
                        // posted.
                        val callingData = NotifyManager.getNotifyManager()?.getData(data.toString())
                        ZnAppConstants.callingData = callingData
                        if (callingData != null) {
                            if (isAppForeground()) {
                                // In the foreground CallingManager handles the call at once; the
                                // notification below is still posted.
                                CallingManager.getInstance().handleCallData()
                            }
                            if (lastCallingData != null && ZnAppConstants.notificationId != 0) {
                                if (lastCallingData.deviceSn == callingData.deviceSn && callingData.isAnswer) {
                                    // 取消上次未关闭的推送
                                    CallingManager.getInstance().cancelNotify()
                                }
                            }
                            // Forcing "6" gives the call-style intent carrying the whole payload,
                            // and the id taken from alarmTime.
                            createAndShowNotification(data, alarmType, "6")
                        }
                    } else {
                        // subAlarmType acts as noticeType: "6" gives the call-style intent, "3"
                        // gives a plain splash intent, and anything else gives an alarm event.
                        createAndShowNotification(data, alarmType, alarmSubType)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in handling is logged, and the super call below still runs.
            Log.e(TAG, Log.getStackTraceString(e))
        }

        super.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Empty tokens are neither stored nor bound.
        if (token.isNotEmpty()) refreshRemoteToken(token)
    }

    private fun refreshRemoteToken(token: String) {
        // Started at once and saved uncancelled, so the token is kept even when the service stops
        // right after; binding then ends with the service, and PushTokenManager binds the kept
        // token at the next log-in or home page.
        coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
            withContext(environment + NonCancellable) {
                datastore.edit {
                    it[fcmToken] = token
                }
            }

            // Null accounts (not logged in) are dropped, and distinctUntilChanged binds once per
            // account change, e.g. account A, then A again, then B gives two bindPushToken calls.
            // A failed bind becomes null and collection goes on. An error from the DataStore flow
            // is turned into an ApiResult, which the empty collect drops, and collection then
            // stops.
            datastore.data.map { it[logAccount] }.filterNotNull().distinctUntilChanged()
                .map {
                    try {
                        model.bindPushToken(it, token)
                    } catch (e: Exception) {
                        Log.e(TAG, Log.getStackTraceString(e))
                        null
                    }
                }.catch {
                    emit(ApiResult(message = it.message))
                }.collect {}
        }
    }
}
