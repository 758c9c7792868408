/*
 * Emits an empty list into the view model's child-linkage flow.
 */
package com.minelia.vss.vm

private suspend fun AlarmSettingVm.emitEmptyChildLinkage() {
    _childLinkage.emit(emptyList())
}
