package com.minelia.vss.constants

import com.minelia.vss.vm.EquipmentCenter

/*
 * The member of ZnAppConstants whose type is not in the build yet (EquipmentCenter). It goes into
 * the body of the object in ZnAppConstants.kt once that builds; until then it stays on
 * build/excluded.txt.
 */
object ZnAppConstants {
    /** The one EquipmentCenter; it sets itself here when it is built. */
    lateinit var equipmentCenter: EquipmentCenter

    /** The live view and its view models while it is open (the live view clears liveFragment). */
    var liveFragment: com.minelia.vss.action.LiveFragment? = null
    lateinit var selectVm: com.minelia.vss.vm.SelectVm
    lateinit var liveVm: com.minelia.vss.vm.LiveVm
    lateinit var liveAdapter: com.minelia.vss.adapter.LiveAdapter

    /** The selected player of the live view, and the one last double-tapped with its render view. */
    var currentPlayer: com.minelia.vss.player.IVideoView2? = null
    var currentPlayer1: com.minelia.vss.player.IVideoView2? = null
    var render: android.view.View? = null

    /** The device detail screen while it is open; NetSDKIotApi reports PTZ calibration to it. */
    @JvmField var deviceDetailActivity: com.minelia.vss.action.DeviceDetailActivity? = null
}
