package com.minelia.vss.constants

import com.galnenex.vestaadvanced.BuildConfig
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.CallingData
import com.minelia.vss.bean.Rename
import com.minelia.vss.main.App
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

    /** The local device names, as the renames table last read them. */
    @JvmField val renames: MutableList<Rename> = CopyOnWriteArrayList()

    /** Login handle of the device whose picture flip screen opens next (ReverseFragment). */
    @JvmField var plgloginheadle: Long = 0L

    /**
     * Equipment ids of the devices whose firmware is being upgraded. The upgrade screen adds one,
     * FirmwareUpgradeManager's polling threads drop it when the upgrade ends.
     */
    @JvmField val updatingId: MutableList<String?> = CopyOnWriteArrayList()
}
