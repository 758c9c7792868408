package com.minelia.vss.constants

import com.minelia.vss.action.DeviceDetailActivity
import com.minelia.vss.bean.EventType
import com.minelia.vss.bean.IdForLoginHeader
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.TunnelBean
import com.minelia.vss.remote.retrofit.ApiModel
import com.minelia.vss.vm.EquipmentCenter
import java.util.concurrent.CopyOnWriteArrayList

/*
 * Members of ZnAppConstants whose types are not in the build yet (the beans, ApiModel,
 * EquipmentCenter). This piece goes into the body of the object in ZnAppConstants.kt once those
 * build; until then it stays on build/excluded.txt.
 */
object ZnAppConstants {
    /** The one EquipmentCenter; it sets itself here when it is built. */
    lateinit var equipmentCenter: EquipmentCenter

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

    /** The device detail screen while it is open; NetSDKIotApi reports PTZ calibration to it. */
    @JvmField var deviceDetailActivity: DeviceDetailActivity? = null
}
