package com.minelia.vss.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.company.NetSDK.NET_TIME
import com.company.PlaySDK.IPlaySDK
import com.galnenex.vestaadvanced.R
import com.minelia.vss.bean.Video
import com.minelia.vss.constants.ZnAppConstants
import splitties.init.appCtx
import java.io.File

/** Pictures from a PlaySDK port. */
object IplayUtils {

    /**
     * The port's current frame as a bitmap of width x height (the frame's own size when either is
     * not positive), or null when the port has no frame.
     */
    @JvmStatic
    fun GetPicBitmap(context: Context?, port: Int, width: Int, height: Int): Bitmap? {
        val file = File.createTempFile("frame", ".jpg", (context ?: appCtx).cacheDir)
        try {
            if (IPlaySDK.PLAYCatchPicEx(port, file.absolutePath, 1) == 0) return null
            val frame = BitmapFactory.decodeFile(file.absolutePath) ?: return null
            if (width <= 0 || height <= 0) return frame
            val scaled = Bitmap.createScaledBitmap(frame, width, height, true)
            if (scaled != frame) frame.recycle()
            return scaled
        } finally {
            file.delete()
        }
    }

    /** The time of the frame a port shows, or a NET_TIME of year 0 when it shows none with a time. */
    @JvmStatic
    fun getOSDtime(port: Int): NET_TIME {
        val time = NET_TIME()
        val buf = ByteArray(24)
        if (IPlaySDK.PLAYQueryInfo(port, IPlaySDK.PLAY_CMD_GetTime, buf, buf.size, null) == 0) return time
        fun int(i: Int) = (buf[i * 4].toInt() and 0xff) or ((buf[i * 4 + 1].toInt() and 0xff) shl 8) or
            ((buf[i * 4 + 2].toInt() and 0xff) shl 16) or ((buf[i * 4 + 3].toInt() and 0xff) shl 24)
        time.dwYear = int(0)
        time.dwMonth = int(1)
        time.dwDay = int(2)
        time.dwHour = int(3)
        time.dwMinute = int(4)
        time.dwSecond = int(5)
        return time
    }

    /** The resources of the running screen, or the application's. */
    @JvmStatic
    fun getResources(): Resources = ZnAppConstants.resources ?: appCtx.resources

    /** Tells the user that the device of data has no record in the chosen range. */
    @JvmStatic
    fun notifyNoRecord(data: Video.Data?, resources: Resources) {
        val text = resources.getString(R.string.device_no_record)
        val name = data?.device?.name
        ToastUtils.showCenterToast(appCtx, if (name.isNullOrEmpty()) text else "$name: $text")
    }
}
