/*
 * Requests an equipment's push switch state from the view model's model, keyed by device name.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.bean.PushSwitch

/**
 * 子函数，请求告警开关状态
 */
private suspend fun AlarmSettingVm.fetchNoticeSwitch(equipment: Equipment): ApiResult<PushSwitch> {
    // The cast throws for equipment that is not a PlgDevice, and a null deviceName is sent as "".
    return model.fetchPushSwitch((equipment as PlgDevice).deviceName ?: "")
}
