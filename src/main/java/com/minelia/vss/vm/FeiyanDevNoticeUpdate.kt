/*
 * Turns a device's alarm push on or off, then does the same for each of its sub-devices one by
 * one. Every result is sent to the view model's notice flow, and the requests run on the view
 * model's dispatcher.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

internal class FeiyanDevNoticeUpdate(
    private val vm: AlarmSettingVm,
    private val device: FeiyanDevice,
    private val open: Boolean,
) {
    suspend fun execute() {
        // collect waits for the flow to finish, so the sub-device requests start only after the
        // main device's request completes.
        device.setAlarmPushState(open).alarmPushStateMap(device, open).catch {
            feiyanDevNoticeError(device, open)
        }.flowOn(vm.environment).collect(vm._notice)
        val subs = device.subDevices
        if (subs === null) return
        for (sub in subs) {
            sub.setAlarmPushState(open).alarmPushStateSubMap(sub, open).catch {
                feiyanDevNoticeSubError(sub, open)
            }.flowOn(vm.environment).collect(vm._notice)
            // Pause between sub-device requests
            delay(100L)
        }
    }
}
