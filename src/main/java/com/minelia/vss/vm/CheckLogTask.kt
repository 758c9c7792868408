package com.minelia.vss.vm

import android.util.Log
import com.minelia.vss.utils.LocalStorageUtils
import java.io.File

/**
 * Uploads each log file the tunnel SDK left in its log folder to the backend, one request per
 * file, and deletes the files the backend took. Empty files are deleted without upload; a failed
 * upload keeps its file for the next check.
 */
internal suspend fun EquipmentCenter.checkLogTask() {
    val files = File(LocalStorageUtils.getMNSDKLogDir()).listFiles()?.filter { it.isFile } ?: return
    for (file in files) {
        try {
            val content = file.readText()
            if (content.isBlank()) {
                file.delete()
                continue
            }
            if (model.uploadLog(content).isSuccess) {
                file.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "log ${file.name} not uploaded: ${e.message}")
        }
    }
}
