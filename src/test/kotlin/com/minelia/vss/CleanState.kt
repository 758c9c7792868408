package com.minelia.vss

import androidx.core.content.FileProvider
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.main.App
import org.junit.rules.ExternalResource

/**
 * Each test starts from a clean process: all tests share one JVM, while each has its own App.
 * WorkManager is one per process and would run work queued by an earlier test's app (with its
 * stale token); FileProvider caches the folders of the first app that shared a file; the tunnel
 * starts once per process.
 */
class CleanState : ExternalResource() {
    private lateinit var work: WorkManagerImpl

    override fun before() {
        val app = App.instance()
        val config = app.workManagerConfiguration
        work = WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true)
        WorkManagerImpl.setDelegate(work)
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        ZnAppConstants.TunnelHasInit = false
    }

    override fun after() {
        work.cancelAllWork()
        WorkManagerImpl.setDelegate(null)
    }
}
