/*
 * Holds the Hilt-built Application that the app reaches statically, and supplies WorkManager with
 * Hilt's worker factory. onCreate first stores itself for instance() and getInstance() and as
 * splitties' appCtx, and only then calls super.onCreate(), where Hilt fills the injected fields.
 * After that it sets up the utilities, applies the saved backend address and starts tracking
 * activities.
 */
package com.minelia.vss.main

import android.app.Application
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.blankj.utilcode.util.Utils
import com.minelia.vss.manager.AppManager
import com.minelia.vss.manager.ServerInfoManager
import com.minelia.vss.vm.EquipmentCenter
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import splitties.init.appCtx

@HiltAndroidApp(Application::class)
class App : Hilt_App(), Configuration.Provider {

    companion object {
        /**
         * lateinit, so calling instance() or getInstance() before onCreate throws.
         */
        private lateinit var app: App

        @JvmStatic
        fun instance(): App = app

        @JvmStatic
        fun getInstance(): App = app
    }

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    /** The device store; building it at start sets ZnAppConstants.equipmentCenter for the request headers. */
    @Inject
    lateinit var dataCenter: EquipmentCenter

    override fun onCreate() {
        // Set before super.onCreate(), so code run while Hilt builds the injected objects can
        // already call instance().
        app = this
        appCtx = this
        super.onCreate()
        Utils.init(this)
        // Applies the saved server address before any activity can send requests.
        ServerInfoManager.init()
        registerActivityLifecycleCallbacks(AppManager.getAppManager())
    }

    /** WorkManager starts on demand with this, so it builds the workers through Hilt. */
    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(workerFactory).build()
}
