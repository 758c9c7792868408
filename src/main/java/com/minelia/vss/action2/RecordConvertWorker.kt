package com.minelia.vss.action2

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.company.PlaySDK.IPlaySDK
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Turns a recorded raw stream (a .dav file the players write) into the .mp4 file of the same name
 * through the PlaySDK, then deletes the .dav; its output names the .mp4 under
 * FileToAlbumWorker.TOKEN_FILE_PATH. The .dav is kept when the conversion fails.
 */
class RecordConvertWorker(
    appContext: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val source = inputData.getString("argument1") ?: return@withContext Result.failure()
        val dav = File(source)
        if (!dav.isFile) return@withContext Result.failure()
        val mp4 = File(dav.parentFile, dav.nameWithoutExtension + ".mp4")
        if (IPlaySDK.PLAYConvertFile(dav.absolutePath, mp4.absolutePath) == 0) {
            mp4.delete()
            Result.failure()
        } else {
            dav.delete()
            Result.success(Data.Builder().putString(FileToAlbumWorker.TOKEN_FILE_PATH, mp4.absolutePath).build())
        }
    }

    companion object {
        @JvmStatic
        fun enqueueNewTask(context: Context, path: String) {
            val workRequest = OneTimeWorkRequest.Builder(RecordConvertWorker::class.java)
            val builder = Data.Builder()
            builder.putString("argument1", path)
            val build = workRequest.setInputData(builder.build()).addTag(path).build()
            WorkManager.getInstance(context).enqueue(build)
        }
    }
}
