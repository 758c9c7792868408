/*
 * Collects dataCenter.guest results through a GuestCollector, suspending while collection runs.
 */
package com.minelia.vss.action

class GuestObserver(private val fragment: HomeFragment) {
    suspend fun observe() {
        fragment.dataCenter.guest.collect(GuestCollector(fragment))
    }
}
