/*
 * Returns the activity's default view-model factory each time it is invoked, so the lookup waits
 * until a view model is created.
 */
package com.minelia.vss.action

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DeviceDetailActivityFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
