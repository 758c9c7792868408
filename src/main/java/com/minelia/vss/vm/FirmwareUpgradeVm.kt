package com.minelia.vss.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The upgrade screen's device ("argument2") and the version it upgrades to ("argument1"). */
@HiltViewModel
class FirmwareUpgradeVm @Inject constructor(stateHandle: SavedStateHandle) : ViewModel() {

    val currentVersion: String? = stateHandle["argument1"]

    val currentId: String? = stateHandle["argument2"]
}
