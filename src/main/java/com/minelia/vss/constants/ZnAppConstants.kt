package com.minelia.vss.constants

import com.galnenex.vestaadvanced.BuildConfig
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.CallingData
import com.minelia.vss.bean.EventType
import com.minelia.vss.bean.IdForLoginHeader
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.Rename
import com.minelia.vss.bean.TunnelBean
import com.minelia.vss.main.App
import com.minelia.vss.remote.retrofit.ApiModel
import java.util.concurrent.CopyOnWriteArrayList

object ZnAppConstants {
    /** The call a push or the notification opened last; NotifyManager reads it from the push. */
    @JvmField var callingData: CallingData? = null
    @JvmField var isCalling = false
    @JvmField var notificationTag: String? = null
    @JvmField var notificationId = 0

    /** Switch requests go to the switch gateway of the build's service domain. */
    const val BASE_SWITCH_URL = "https://switch" + BuildConfig.BASE_DOMAIN

    /** The generic failure text, used where a response carries no message. */
    val errorMsg: String
        get() = App.instance().getString(R.string.net_error)

    /** Set when a request of a logged-in account answers 401; the login page reads it. */
    @JvmField var isTokenLoseEfficacy = false

    /** Set while a rename is shown; changNameId is the equipmentId renamed last. */
    @JvmField var changeName = false
    @JvmField var changNameId: String? = null

    /**
     * Login handles of the logged-in devices. The home page's poll thread walks this list while
     * the equipment center's coroutines change it, so it is a copy-on-write list.
     */
    @JvmField val loginHandleList: MutableList<Long?> = CopyOnWriteArrayList()

    /** Local ports of the MN tunnels added so far. */
    @JvmField val portList: MutableList<Int> = CopyOnWriteArrayList()

    /** Set once the P2P tunnel has started, so it starts once per process. */
    @JvmField var TunnelHasInit = false

    /** The backend client the beans use for unbind and reboot; refreshPlgDevs sets it. */
    lateinit var model: ApiModel

    /** Alarm type titles, loaded by EquipmentCenter at start. */
    var alarmTypeList: List<EventType> = emptyList()

    /** Device event type titles, loaded after alarmTypeList; null until loaded. */
    var deviceTypeList: List<EventType>? = null

    /** The stored cloud (PLG) devices, as PlgDeviceSaver last read them. */
    var plgDevices: List<PlgDevice> = emptyList()

    /**
     * Login handle per device name, and tunnel state per device name. Tunnel callbacks, the
     * login coroutines and the players touch them from several threads, so they are
     * copy-on-write lists.
     */
    val idForLoginHeaders: MutableList<IdForLoginHeader> = CopyOnWriteArrayList()
    val tunnelBeanList: MutableList<TunnelBean> = CopyOnWriteArrayList()

    /** The device names the user gave, loaded by the home page at start. */
    val renames: MutableList<Rename> = CopyOnWriteArrayList()

    /** Home page (slice E): the login token it read last (empty for a guest), the app's preferences
     * and the page itself, which the network setup result page asks to open the scanner. */
    @JvmField var currentToken: String = ""
    lateinit var dataStore: androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
    lateinit var homeFragment: com.minelia.vss.action.HomeFragment

    /** Prefix of a device export code; the rest is CryptoUtils text. */
    const val DEVICE_EXPORT_TITLE = "VSS-DEVICES:"

    /** Marker between the device list and the export password inside the encrypted text. */
    const val DEVICE_EXPORT_PWD_TEXT = "#EXPORT-PWD#"

    /** The resources of the running screen, so texts follow its configuration. */
    @JvmField var resources: android.content.res.Resources? = null

    /** Set while a live player is starting a stream; each player clears it when the attempt ends. */
    @JvmField var isRunning = false

    /** Stream type (true: major) a live player returns to after a switch attempt. */
    @JvmField var originStream = false

    /** Chooses how a live player's start failure is worded; both wordings give the same texts now. */
    @JvmField var Showtrt = false

    /** Live view state shared with its panels (CloudFragment, MoreFragment). */
    @JvmField var isHangUp = true
    @JvmField var showWave = false
    @JvmField var showBottom = false
    @JvmField var showCloud = false

    /** Rows (and columns) of the live player grid. */
    @JvmField var windowSpan = 1

    /** The last screenshot file. */
    @JvmField var savedFile: String? = null

    /** The labels of the live view's "more" panel, while it is shown. */
    @JvmField var tvQuality: android.widget.TextView? = null
    @JvmField var tvAlarmlamp: android.widget.TextView? = null
    @JvmField var tvNormalLight: android.widget.TextView? = null

    /** Login handle of the device whose picture flip screen opens next (ReverseFragment). */
    @JvmField var plgloginheadle: Long = 0L

    /**
     * Equipment ids of the devices whose firmware is being upgraded. The upgrade screen adds one,
     * FirmwareUpgradeManager's polling threads drop it when the upgrade ends.
     */
    @JvmField val updatingId: MutableList<String?> = CopyOnWriteArrayList()

    /** The one EquipmentCenter; it sets itself here when it is built. */
    lateinit var equipmentCenter: com.minelia.vss.vm.EquipmentCenter

    /** The live view and its view models while it is open (the live view clears liveFragment). */
    @JvmField var liveFragment: com.minelia.vss.action.LiveFragment? = null
    lateinit var selectVm: com.minelia.vss.vm.SelectVm
    lateinit var liveVm: com.minelia.vss.vm.LiveVm
    lateinit var liveAdapter: com.minelia.vss.adapter.LiveAdapter

    /** The selected player of the live view, and the one last double-tapped with its render view. */
    var currentPlayer: com.minelia.vss.player.IVideoView2? = null
    var currentPlayer1: com.minelia.vss.player.IVideoView2? = null
    var render: android.view.View? = null

    /** The device detail screen while it is open; NetSDKIotApi reports PTZ calibration to it. */
    @JvmField var deviceDetailActivity: com.minelia.vss.action.DeviceDetailActivity? = null

    /** Playback (slice C): set once a record player has tried to open its stream, cleared on release. */
    @JvmField var isVodReady = false

    /** Playback: set while a record player is seeking, so the time ruler does not jump back to 0. */
    @JvmField var isSeek = false

    /** Playback: the next seek comes from an event, in milliseconds from the day's start. */
    @JvmField var isEventSeek = false

    /** Scan screen (area S): the code scanned when the scanner was opened for a password reset. */
    @JvmField var scanResult: String = ""

    /** Bind screen (area Bd): the serial, device account and password typed for the device being added. */
    @JvmField var currentdeviceName: String = ""
    @JvmField var userName: String? = null
    @JvmField var userPwd: String = ""

    /** Bind screen: the serial the backend holds for the device looked up last (null when it has none). */
    @JvmField var deviceSn: String? = null

    // area events2 (event details): the event detail screen while it is shown, so a picture
    // downloaded after it closed is not put on its views.
    var eventDescActivity: android.app.Activity? = null
    /** The main screen's view model, published when the screen is made: the album lists its medias. */
    var mainVm: com.minelia.vss.vm.MainVM? = null
    /** Area events1: the alarm list page's view model, published by the page when it is made. */
    var eventAlarmVm: com.minelia.vss.vm.EventAlarmVm? = null
    /**
     * Network setup over the device's hotspot (area export): the Wi-Fi network the device is to
     * join, and the hotspot network request of ConnectHotspotFragment while it stands.
     */
    @JvmField var wifiAccount: com.minelia.vss.bean.WiFiAccount? = null
    @JvmField var connectivityManager: android.net.ConnectivityManager? = null
    @JvmField var networkCallback: android.net.ConnectivityManager.NetworkCallback? = null
}
