/*
 * Returns the activity's view-model store when invoked, so the view models are scoped to that
 * activity.
 */
package com.minelia.vss.action

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DeviceDetailActivityViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
