/*
 * Uploads a log in the background through ApiModel, keyed by a string id. enqueueNewTask stores
 * that id in the input data under "argument1" and also uses it as the work tag. doWork reads the
 * id back and calls uploadLog inside the injected coroutine context. Any exception, including a
 * missing id, ends as Result.failure(), which WorkManager does not retry.
 */
package com.minelia.vss.action2

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.minelia.vss.remote.retrofit.ApiModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

@HiltWorker
class UploadLogWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    /**
     * doWork switches to this context for the upload; being lateinit, reading it before injection
     * throws, and the outer catch turns that into failure.
     */
    @Inject
    lateinit var environment: CoroutineContext

    @Inject
    lateinit var model: ApiModel

    override suspend fun doWork(): Result {
        return try {
            withContext(environment) {
                try {
                    // The key must match the one enqueueNewTask writes; if it is absent, !! throws
                    // and the inner catch returns failure.
                    model.uploadLog(inputData.getString("argument1")!!)
                    Result.success()
                } catch (e: Exception) {
                    Result.failure()
                }
            }
        } catch (e: Exception) {
            Result.failure()
        }
    }

    companion object {
        @JvmStatic
        fun enqueueNewTask(context: Context, pointerId: String) {
            val workRequest = OneTimeWorkRequest.Builder(UploadLogWorker::class.java)
            val builder = Data.Builder()
            builder.put("argument1", pointerId)
            // The id doubles as a tag so callers can look up or cancel this work by it; plain
            // enqueue queues a new request on every call, even for a repeated id.
            val build = workRequest.setInputData(builder.build()).addTag(pointerId).build()
            WorkManager.getInstance(context).enqueue(build)
        }
    }
}
