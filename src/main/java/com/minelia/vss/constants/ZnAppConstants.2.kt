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

}
