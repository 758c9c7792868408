/*
 * Collects the fragment's qrCreate flow through a CreateQrCollector, suspending while collection
 * runs.
 */
package com.minelia.vss.action

class CreateQrObserver(private val fragment: HomeFragment) {
    suspend fun observe() {
        fragment.homeVm.qrCreate.collect(CreateQrCollector(fragment))
    }
}
