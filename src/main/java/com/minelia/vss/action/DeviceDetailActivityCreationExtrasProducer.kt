/*
 * Supplies view-model creation extras for an activity, using the optional caller-provided producer
 * first and falling back to the activity's default extras.
 */
package com.minelia.vss.action

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DeviceDetailActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
