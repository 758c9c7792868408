/*
 * Lets several lifecycle hosts share one ViewModelStore: each host registers with a VMStore, which
 * creates its store on first access and keeps a list of live hosts. When the last registered host
 * is destroyed, the store is cleared and its entry dropped from vMStores, but only if this
 * instance was put into that map under some key.
 */
package com.minelia.vss.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import java.util.ArrayList

/** The shared stores, by the name of the scope their hosts share. */
val vMStores = HashMap<String, VMStore>()

class VMStore : ViewModelStoreOwner {

    // Created on first read and then kept, so every host gets the same store.
    override val viewModelStore: ViewModelStore
        get() {
            var vmStore = this.vmStore
            if (vmStore == null) {
                vmStore = ViewModelStore()
                this.vmStore = vmStore
            }
            return vmStore
        }

    private var vmStore: ViewModelStore? = null


    private val bindTargets = ArrayList<LifecycleOwner>()

    fun register(host: LifecycleOwner) {
        // Registering the same host twice is ignored, so each host is tracked and removed once.
        if (host in bindTargets) {
            return
        }
        bindTargets.add(host)
        host.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    host.lifecycle.removeObserver(this)
                    bindTargets.remove(host)
                    if (bindTargets.isEmpty()) {
                        // Finds this instance's key by scanning the map's values.
                        vMStores.entries.find { it.value == this@VMStore }
                            ?.let { entry ->
                                vmStore?.clear()
                                vMStores
                                    .remove(entry.key)
                            }
                    }
                }
            }
        })
    }
}
