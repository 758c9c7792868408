/*
 * Downloads a remote picture through the NetSDK on a background thread and caches it under the
 * app's external files directory, keyed by the MD5 of the remote path. It then loads the picture
 * into an image view. doInBackground returns the cached path when the file already exists or the
 * download succeeds, and an empty string otherwise. onSuccess loads that path and reports whether
 * it was non-empty.
 */
package com.minelia.vss.vm

import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.company.NetSDK.INetSDK
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE
import com.minelia.vss.constants.ZnAppConstants
import com.minelia.vss.ext.loadImage
import com.minelia.vss.utils.MyMd5Utils
import com.galnenex.vestaadvanced.R
import java.io.File

class DownloadRemoteFileTask(
    private val storagePicPath: String,
    private val vm: EventDescVm,
    private val loginId: Long,
    private val view: ImageView?,
    private val callback: (Boolean) -> Unit
) : ThreadUtils.SimpleTask<String>() {

    override fun doInBackground(): String? {
        val strMD5 = MyMd5Utils.getMD5(storagePicPath)
        println("MD5的值是：$strMD5")
        val part = storagePicPath.split(":")
        val fileName = StringBuilder()
        // Example: the path "x:123.jpg" gives the segment "123.jpg" and a timeout of 123. A path
        // without ':' leaves the segment empty, toInt fails, and 40000 is kept.
        var limit = 40000
        for (i in 0 until part.size) {
            if (i == 1) {
                fileName.append(part[1])
            }
            println("输出part:${part[i]}")
        }
        // The numeric part before the first '.' of the second segment is used as the download timeout
        val name = fileName.split(".")
        if (name.isNotEmpty()) {
            try {
                limit = name[0].toInt()
                println(limit)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        // Zero or negative parsed values are replaced with 400000.
        if (limit <= 0) {
            limit = 400000
        }
        val inFile = SDK_IN_DOWNLOAD_REMOTE_FILE()
        var result: String? = ""
        val path = "${vm.app.getExternalFilesDir(null)?.absolutePath}/IntelliStorage/$strMD5.jpg"
        val file = File(path)
        // An existing cached file skips the SDK call entirely, so a file saved earlier is reused
        // whatever its contents.
        if (!FileUtils.isFileExists(file)) {
            FileUtils.createOrExistsDir("${vm.app.getExternalFilesDir(null)?.absolutePath}/IntelliStorage")
            inFile.pszFileDst =
                "${vm.app.getExternalFilesDir(null)?.absolutePath}/IntelliStorage/$strMD5.jpg"
            inFile.pszFileName = storagePicPath
            val outFile = SDK_OUT_DOWNLOAD_REMOTE_FILE()
            val dld = INetSDK.DownloadRemoteFile(loginId, inFile, outFile, limit)
            if (dld) {
                result = path
            }
        } else {
            result = path
        }
        return result
    }

    override fun onSuccess(result: String?) {
        val activity = ZnAppConstants.eventDescActivity
        // The callback fires only while the view exists and the activity held in ZnAppConstants is
        // still alive. Otherwise the result is dropped without any notification.
        if (view != null && activity != null && !activity.isDestroyed && !activity.isFinishing) {
            view?.loadImage(result, R.drawable.no_data)
            if (TextUtils.isEmpty(result)) {
                callback.invoke(false)
            } else {
                callback.invoke(true)
            }
        }
    }
}
