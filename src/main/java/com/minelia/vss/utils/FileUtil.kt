/*
 * Manages the app's cache, picture and video files: measuring and clearing the cache folders,
 * creating per-purpose storage directories, writing images and downloads to disk, and publishing
 * images and videos to the shared gallery through MediaStore. The gallery methods share one flow:
 * build ContentValues, insert a row (with IS_PENDING on Android Q and later, or a unique DATA path
 * before Q), stream the bytes through the returned Uri, then finish the row with
 * finishImagePending or finishVideoPending. Bitmap helpers scale, rotate and compress images, and
 * uri2Path with getColumnData turns document, file and content Uris back into file paths. Most
 * methods swallow exceptions and report failure as false, null or Uri.EMPTY.
 */
package com.minelia.vss.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import androidx.core.content.FileProvider
import com.minelia.vss.utils.StringUtil.encode

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object FileUtil {
    /**
     * 删除文件夹和文件夹里面的文件
     *
     * @param dir
     */
    private fun deleteFolder(dir: File?) {
        // Recurses depth-first because File.delete fails on a non-empty directory, so children are
        // removed before their parent. Any exception is swallowed and can leave a partly deleted
        // tree.
        try {
            dir?.listFiles()?.forEach {
                if (it.isDirectory) {
                    deleteFolder(it)
                } else {
                    it.delete()
                }
            }
            // Removes the directory passed in as well, not just its contents.
            dir?.delete()
        } catch (e: Exception) {
        }
    }

    /**
     * 格式化单位
     *
     * @param cacheSize
     */
    private fun formatSize(cacheSize: Long): String {
        // Each step divides by 1024 and stops at the first unit whose value is below 1024. For
        // example, 500 gives "500 B", and 1536 gives kiloByte 1.5, so the result is "1.50 KB".
        val kiloByte = cacheSize / 1024.0
        if (kiloByte < 1) {
            return String.format("%d B", cacheSize)
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            return String.format("%.2f KB", kiloByte)
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return String.format("%.2f MB", megaByte)
        }

        return String.format("%.2f GB", gigaByte)
    }

    fun getCacheSize(context: Context): String {
        // The external cache is only added when external storage is mounted; otherwise only the
        // internal cache is counted.
        val cacheSize = getFolderSize(context.cacheDir)
        return formatSize(
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                cacheSize + getFolderSize(context.externalCacheDir)
            } else {
                cacheSize
            }
        )
    }

    /**
     * 取得文件夹大小
     *
     * @return
     */
    private fun getFolderSize(file: File?): Long {
        // Sums file lengths recursively. A null folder or a failed listing gives 0, and an
        // exception keeps whatever was summed before it.
        var size: Long = 0
        try {
            file?.listFiles()?.forEach {
                size += if (it.isDirectory) getFolderSize(it) else it.length()
            }
        } catch (e: Exception) {
        }
        return size
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    fun clearCache(context: Context) {
        // Both cache roots are deleted, external only when mounted, matching what getCacheSize
        // counts.
        deleteFolder(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteFolder(context.externalCacheDir)
        }
    }

    /**
     * 获取封面缓存目录
     */
    @JvmStatic
    fun getCoverFileDir(context: Context): String {
        // A null externalCacheDir means external storage is unavailable, so this throws instead of
        // returning a path.
        val cacheDir = context.externalCacheDir ?: throw IllegalArgumentException("can not get cache file")
        val path = cacheDir.absolutePath + File.separator + "covers"
        val file = File(path)
        // mkdir creates only the last level, which is enough because the cache root already exists
        // here. Callers get the path only when the folder exists afterwards.
        if (!file.exists() && !file.mkdir()) {
            throw IllegalArgumentException("cache file not be created")
        }
        return path
    }

    /**
     * 获取智能告警封面缓存目录
     */
    @JvmStatic
    fun getIntelligentAlarmCoverFileDir(context: Context): String {
        // Same pattern as getCoverFileDir, but it uses the "alarms" subfolder that both savePic
        // overloads write into.
        val cacheDir = context.externalCacheDir ?: throw IllegalArgumentException("can not get cache file")
        val path = cacheDir.absolutePath + File.separator + "alarms"
        val file = File(path)
        if (!file.exists() && !file.mkdir()) {
            throw IllegalArgumentException("cache file not be created")
        }
        return path
    }

    /**
     * 获取人脸图片目录
     */
    @JvmStatic
    fun getFaceFileDir(context: Context): String {
        // Uses mkdirs, so any missing parents under the external files root are created too.
        val filesDir = context.getExternalFilesDir(null) ?: throw IllegalArgumentException("can not get save file")
        val path = filesDir.absolutePath + File.separator + "face"
        val file = File(path)
        if (!file.exists() && !file.mkdirs()) {
            throw IllegalArgumentException("media file not be created")
        }
        return path
    }

    /**
     * 获取临时人脸图片目录
     */
    @JvmStatic
    fun getTempFaceFileDir(context: Context): String {
        val filesDir = context.getExternalFilesDir(null) ?: throw IllegalArgumentException("can not get save file")
        val path = filesDir.absolutePath + File.separator + "tempFace"
        val file = File(path)
        if (!file.exists() && !file.mkdirs()) {
            throw IllegalArgumentException("media file not be created")
        }
        return path
    }

    /**
     * 获取账号对应的媒体文件目录
     */
    @JvmStatic
    fun getMediaFileDir(context: Context, account: String): String {
        val filesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: throw IllegalArgumentException("can not get save file")
        // The account passes through encode before it becomes a directory name, so each account
        // gets its own folder under "medias".
        val path = filesDir.absolutePath + File.separator + "medias" + File.separator + account.encode()
        val file = File(path)
        if (!file.exists() && !file.mkdirs()) {
            throw IllegalArgumentException("media file not be created")
        }
        return path
    }

    /**
     * 获取共享的媒体文件目录
     */
    @JvmStatic
    fun getSharedMediaFileDir(context: Context): String {
        val filesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: throw IllegalArgumentException("can not get save file")
        // Uses a fixed "shared" folder beside the per-account folders from getMediaFileDir.
        val path = filesDir.absolutePath + File.separator + "medias" + File.separator + "shared"
        val file = File(path)
        if (!file.exists() && !file.mkdirs()) {
            throw IllegalArgumentException("media file not be created")
        }
        return path
    }

    /**
     * 封面文件名
     */
    @JvmStatic
    fun getCoverFileName(iotId: String): String {
        // Passes the id through the same encode used for account folders and appends ".jpg";
        // savePic uses this as the file name.
        return iotId.encode() + ".jpg"
    }

    /**
     * 人脸图片路径
     */
    fun getFaceImgDir(context: Context, fileName: String, isTemp: Boolean): String {
        // Both branches create the target directory as a side effect, so the folder exists even if
        // fileName is never written.
        return if (isTemp) {
            getTempFaceFileDir(context) + File.separator + fileName
        } else {
            getFaceFileDir(context) + File.separator + fileName
        }
    }

    /**
     * 保存告警封面图片
     */
    @JvmStatic
    fun savePic(context: Context, id: String, buf: ByteArray?, bufSize: Int) {
        // A null buffer is ignored silently. Write and directory errors are also swallowed, so the
        // caller cannot tell whether the file was written.
        if (buf == null) return
        try {
            val file = File(getIntelligentAlarmCoverFileDir(context), getCoverFileName(id))
            // Opening the stream truncates any earlier picture saved under the same id, so the
            // latest call wins.
            FileOutputStream(file).use { stream ->
                stream.write(buf, 0, bufSize)
                stream.flush()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 保存告警封面图片（指定偏移和长度）
     */
    @JvmStatic
    fun savePic(context: Context, id: String, buf: ByteArray?, offset: Int, len: Int) {
        // Same as the other overload, but writes len bytes starting at offset instead of from
        // index 0.
        if (buf == null) return
        try {
            val file = File(getIntelligentAlarmCoverFileDir(context), getCoverFileName(id))
            FileOutputStream(file).use { stream ->
                stream.write(buf, offset, len)
                stream.flush()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 自定义方法用于对矩形进行缩放
     */
    private fun scaleBitmapToFit(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        // Picks the smaller of the two fit ratios, capped at 1, so the image keeps its aspect
        // ratio and is never enlarged. For example, 600x400 fitted into 300x300 gives ratios 0.5
        // and 0.75, so scale is 0.5 and the result is 300x200.
        val width = bitmap.width
        val height = bitmap.height
        val scaleWidth =
            maxWidth / width.toFloat()
        val scaleHeight =
            maxHeight / height.toFloat()
        val scale = minOf(scaleWidth, scaleHeight, 1.0f)
        val newWidth = (width * scale).toInt()
        val newHeight = (height * scale).toInt()
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    /**
     * Bitmap保存到本地文件
     *
     * @param bitmap
     * @param file
     */
    fun saveBitmapToLocal(bitmap: Bitmap, file: File): Boolean {
        // Writes JPEG at quality 100 whatever the file's extension is. Only an IOException gives
        // false.
        try {
            val out = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * The matrix rotation is applied to the full bitmap. Rotating 90° swaps the dimensions, so
     * 400x300 becomes 300x400.
     */
    private fun rotateImage(source: Bitmap, angle: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Turns landscape bitmaps into portrait and returns square or portrait bitmaps unchanged, as
     * the same instance.
     */
    fun rotateBitmapIfWidthGreaterThanHeight(bitmap: Bitmap): Bitmap {
        return if (bitmap.width > bitmap.height) {
            // 图片宽度大于高度，旋转90°
            rotateImage(bitmap, 90)
        } else {
            // 图片宽度不大于高度，不进行旋转
            bitmap
        }
    }

    /**
     * 保存图片到图库
     */
    @JvmStatic @JvmName("saveBitmapToAlbum") fun saveToAlbum(bitmap: Bitmap, context: Context, fileName: String, relativePath: String?): Boolean = bitmap.saveToAlbum(context, fileName, relativePath)
    @JvmStatic
    fun Bitmap.saveToAlbum(context: Context, fileName: String, relativePath: String?): Boolean {
        // rowBytes times height is zero for a bitmap with no pixel data, so nothing is inserted
        // for it.
        if (rowBytes * height <= 0) {
            return false
        }

        // The MIME type comes from fileName's extension, but the pixels are always encoded as JPEG
        // below.
        val mimeType = getImageType(fileName) ?: return false

        // MediaStore DATE_ADDED and DATE_MODIFIED are in seconds, so the millisecond clock is
        // divided by 1000.
        val now = System.currentTimeMillis() / 1000

        val values = ContentValues().apply {
            put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType)
            put(MediaStore.Images.ImageColumns.DATE_ADDED, now)
            put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now)
        }
        val resolver = context.contentResolver
        val imageUri: Uri?
        var imageFile: File? = null
        // From Q on, the row is placed by RELATIVE_PATH under Pictures and hidden with
        // IS_PENDING=1 until the bytes are written. Before Q, the code picks a real file path
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val albumPath =
                if (relativePath != null) Environment.DIRECTORY_PICTURES + File.separator + relativePath else Environment.DIRECTORY_PICTURES
            values.apply {
                put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
                put(MediaStore.Images.ImageColumns.RELATIVE_PATH, albumPath)
                put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
            }
            imageUri = resolver.insert(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values
            )
        } else {
            // 老版本
            val picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val dirFile = if (relativePath != null) File(picDir, relativePath) else picDir
            // If the target folder is missing and cannot be created, this returns false before any
            // row is inserted.
            if (!dirFile.exists()) if (!dirFile.mkdirs()) return false

            imageFile = File(dirFile, fileName)
            val name = imageFile.nameWithoutExtension
            val extension = imageFile.extension
            // Tries name(1).ext, name(2).ext and so on until imageExist reports neither a readable
            // file nor a MediaStore row for that path. For example, if a.jpg and a(1).jpg exist,
            // a(2).jpg is used.
            var exist = imageExist(resolver, imageFile.absolutePath)
            var i = 1
            while (exist != null) {
                imageFile = File(dirFile, "$name($i).$extension")
                exist = imageExist(resolver, imageFile.absolutePath)
                i++
            }
            // The name is taken from the possibly renamed file, so DISPLAY_NAME and DATA stay in
            // step.
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile!!.name)
            // MediaStore.Images.ImageColumns.DATA 在29之后废弃了
            values.put(MediaStore.Images.ImageColumns.DATA, imageFile!!.absolutePath)
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }

        // insert returns null on failure, and nothing has been written at that point.
        imageUri ?: return false
        // 写入图片
        resolver.openOutputStream(imageUri)?.use { os ->
            compress(Bitmap.CompressFormat.JPEG, 100, os)
            os.flush()
            // Runs inside use while the stream is still open, after flush, so the pending flag is
            // cleared or the scan is triggered only after the data is written.
            imageUri.finishImagePending(context, resolver, imageFile)
        }
        return true
    }

    /**
     * Used only by the pre-Q naming loop, and always null from API 29 on. A readable file on disk
     * counts as taken before the MediaStore lookup runs.
     */
    private fun imageExist(resolver: ContentResolver, imagePath: String): Uri? {
        // SDK29后不再推荐使用数据库的方式，而推荐使用返回的Uri操作
        if (Build.VERSION.SDK_INT >= 29) return null
        val file = File(imagePath)
        if (file.canRead() && file.exists()) return Uri.fromFile(file)

        // Looks up a MediaStore row whose DATA equals this exact path and returns its content Uri
        // when one is found.
        resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA),
            "${MediaStore.Images.ImageColumns.DATA} == ?",
            arrayOf(imagePath), null
        )?.use { cursor ->
            if (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
                val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                return contentUri
            }
        }
        return null
    }

    /**
     * On Q and later, clearing IS_PENDING makes the row visible to other apps. Before Q, this
     * records the file size when a file is known and broadcasts a media scan for the Uri.
     */
    private fun Uri.finishImagePending(context: Context, resolver: ContentResolver, outputFile: File?) {
        val values = ContentValues()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q添加了IS_PENDING状态，为0时其他应用可见
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
            resolver.update(this, values, null, null)
        } else {
            outputFile?.let { values.put(MediaStore.Images.ImageColumns.SIZE, it.length()) }
            resolver.update(this, values, null, null)
            // 发送广播，通知相册更新资源
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, this))
        }
    }

    /**
     * Matching ignores case, so "A.PNG" gives "image/png". Any other extension gives null, which
     * makes the album methods return false.
     */
    private fun getImageType(fileName: String): String? {
        return when {
            fileName.lowercase().endsWith(".jpg") -> "image/jpeg"
            fileName.lowercase().endsWith(".png") -> "image/png"
            fileName.lowercase().endsWith(".gif") -> "image/gif"
            fileName.lowercase().endsWith(".jpeg") -> "image/jpeg"
            fileName.lowercase().endsWith(".webp") -> "image/webp"
            else -> null
        }
    }

    /**
     * Only ".mp4" is accepted, in any letter case, so other containers make copyVideoToAlbum
     * return false.
     */
    private fun getVideoType(fileName: String): String? {
        return when {
            fileName.lowercase().endsWith(".mp4") -> "video/mp4"
            else -> null
        }
    }

    /**
     * 保存视频到图库
     *
     * @param context
     * @param fileName 文件名
     * @param relativePath 文件夹
     */
    @JvmStatic
    fun File.copyVideoToAlbum(context: Context, fileName: String, relativePath: String?): Boolean {
        // The source must exist and be readable. The MIME type comes from fileName, not from this
        // file's own name.
        if (!this.canRead() || !this.exists()) return false
        val mimeType = getVideoType(fileName) ?: return false
        // Duration is read up front so it can be stored in the row; an unreadable file gives 0.
        val duration = getVideoDuration(this.absolutePath)
        this.inputStream().use { input: InputStream ->
            val now = System.currentTimeMillis() / 1000
            // 新建文件的媒体库相关数据
            val values = ContentValues().apply {
                // 文件mime类型
                put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType)
                // 数据被添加的时间，为当前系统时间
                put(MediaStore.Images.ImageColumns.DATE_ADDED, now)
                // 数据上一次被修改的时间，为当前系统时间
                put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now)
                // Duration is in milliseconds, as MediaMetadataRetriever reports it.
                put(MediaStore.Video.VideoColumns.DURATION, duration)
            }
            // 根据文件夹的名字，生成媒体库相关数据，并将其插入媒体库中，返回可以操作该段数据的Uri
            val resolver = context.contentResolver
            val videoUri: Uri?
            var videoFile: File? = null
            // Same two-path insert as the image methods, rooted under Movies instead of Pictures.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val albumPath =
                    if (relativePath != null) Environment.DIRECTORY_MOVIES + File.separator + relativePath else Environment.DIRECTORY_MOVIES
                values.apply {
                    put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.Video.VideoColumns.RELATIVE_PATH, albumPath)
                    put(MediaStore.Video.VideoColumns.IS_PENDING, 1)
                }
                videoUri = resolver.insert(
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values
                )
            } else {
                // 老版本
                val picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                val dirFile = if (relativePath != null) File(picDir, relativePath) else picDir
                if (!dirFile.exists()) if (!dirFile.mkdirs()) return false

                videoFile = File(dirFile, fileName)
                val name = videoFile.nameWithoutExtension
                val extension = videoFile.extension
                // Same numbered-suffix search as for images, with videoExist checking the Video
                // table.
                var exist = videoExist(resolver, videoFile.absolutePath)
                var i = 1
                while (exist != null) {
                    videoFile = File(dirFile, "$name($i).$extension")
                    exist = videoExist(resolver, videoFile.absolutePath)
                    i++
                }
                values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile!!.name)
                // MediaStore.Images.ImageColumns.DATA 在29之后废弃了
                values.put(MediaStore.Video.VideoColumns.DATA, videoFile!!.absolutePath)
                videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            }
            // 如果insert失败了，会返回null，所以这里要做判空
            videoUri ?: return false
            // 通过Uri将获得的操作该段空数据的输出流，写入我们的数据
            resolver.openOutputStream(videoUri)?.use { os ->
                input.copyTo(os)
                // Called inside use after copyTo, so the row is finalised only once all bytes are
                // copied.
                videoUri.finishVideoPending(context, resolver, videoFile)
            }
            return true
        }
    }

    /**
     * Video counterpart of imageExist, with the same rules: null from API 29 on, and a readable
     * file counts as taken.
     */
    private fun videoExist(resolver: ContentResolver, videoPath: String): Uri? {
        // SDK29后不再推荐使用数据库的方式，而推荐使用返回的Uri操作
        if (Build.VERSION.SDK_INT >= 29) return null
        val file = File(videoPath)
        if (file.canRead() && file.exists()) return Uri.fromFile(file)

        resolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA),
            "${MediaStore.Video.VideoColumns.DATA} == ?",
            arrayOf(videoPath), null
        )?.use { cursor ->
            if (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))
                val contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                return contentUri
            }
        }
        return null
    }

    /**
     * Returns 0 when the source cannot be opened, the duration key is missing, or the value is not
     * a number.
     */
    private fun getVideoDuration(path: String): Long {
        var duration = 0L
        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(path)
            val durStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            duration = durStr?.toLong() ?: 0L
        } catch (ignore: Exception) {
        } finally {
            // The retriever is released in finally, so its native resources are freed on both
            // success and failure.
            mediaMetadataRetriever?.release()
        }
        return duration
    }


    // 写入完毕，解除IS_PENDING状态
    private fun Uri.finishVideoPending(context: Context, resolver: ContentResolver, outputFile: File?) {
        // Mirrors finishImagePending, but for video rows.
        val values = ContentValues()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q添加了IS_PENDING状态，为0时其他应用可见
            values.put(MediaStore.Video.VideoColumns.IS_PENDING, 0)
            resolver.update(this, values, null, null)
        } else {
            outputFile?.let { values.put(MediaStore.Video.VideoColumns.SIZE, it.length()) }
            resolver.update(this, values, null, null)
            // 发送广播，通知相册更新资源
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, this))
        }
    }

    /**
     * 保存图片到图库
     *
     * @param context
     * @param fileName 文件名
     * @param relativePath 文件夹
     */
    @JvmStatic
    fun File.copyImageToAlbum(context: Context, fileName: String, relativePath: String?): Boolean {
        // The image copy flow: same checks and insert as copyVideoToAlbum, without duration, under
        // Pictures, with bytes copied unchanged rather than re-encoded.
        if (!this.canRead() || !this.exists()) return false
        val mimeType = getImageType(fileName) ?: return false
        this.inputStream().use { input: InputStream ->
            val now = System.currentTimeMillis() / 1000
            // 新建文件的媒体库相关数据
            val values = ContentValues().apply {
                // 文件mime类型
                put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType)
                // 数据被添加的时间，为当前系统时间
                put(MediaStore.Images.ImageColumns.DATE_ADDED, now)
                // 数据上一次被修改的时间，为当前系统时间
                put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now)
            }

            // 根据文件夹的名字，生成媒体库相关数据，并将其插入媒体库中，返回可以操作该段数据的Uri
            val resolver = context.contentResolver
            val imageUri: Uri?
            var imageFile: File? = null
            // On Q and later, the row is inserted under Pictures plus the optional relative path
            // and kept pending until the copy finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val albumPath =
                    if (relativePath != null) Environment.DIRECTORY_PICTURES + File.separator + relativePath else Environment.DIRECTORY_PICTURES
                values.apply {
                    put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.ImageColumns.RELATIVE_PATH, albumPath)
                    put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
                }
                imageUri = resolver.insert(
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values
                )
            } else {
                // 老版本
                val picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val dirFile = if (relativePath != null) File(picDir, relativePath) else picDir
                if (!dirFile.exists()) if (!dirFile.mkdirs()) return false

                imageFile = File(dirFile, fileName)
                val name = imageFile.nameWithoutExtension
                val extension = imageFile.extension
                // Pre-Q collisions are resolved with the same numbered-suffix loop used by
                // Bitmap.saveToAlbum.
                var exist = imageExist(resolver, imageFile.absolutePath)
                var i = 1
                while (exist != null) {
                    imageFile = File(dirFile, "$name($i).$extension")
                    exist = imageExist(resolver, imageFile.absolutePath)
                    i++
                }
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFile!!.name)
                // MediaStore.Images.ImageColumns.DATA 在29之后废弃了
                values.put(MediaStore.Images.ImageColumns.DATA, imageFile!!.absolutePath)
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }

            // 如果insert失败了，会返回null，所以这里要做判空
            imageUri ?: return false
            // 通过Uri将获得的操作该段空数据的输出流，写入我们的数据
            resolver.openOutputStream(imageUri)?.use { os ->
                input.copyTo(os)
                // The pending flag is cleared, or the scan broadcast is sent, only after
                // input.copyTo has finished.
                imageUri.finishImagePending(context, resolver, imageFile)
            }
            return true
        }
    }

    /**
     * 拷贝一个图片资源文件，并删除原文件
     */
    @Throws(IOException::class)
    fun copyAndDeleteOriginalFile(sourceFilePath: String, newSourceFilePath: String): Boolean {
        // 获取源文件
        val sourceFile = File(sourceFilePath)
        // A missing source returns false without creating the destination.
        if (!sourceFile.exists()) {
            println("源文件不存在: $sourceFilePath")
            return false
        }
        // 获取目标文件
        val destinationFile = File(newSourceFilePath)
        var input: InputStream? = null
        var output: FileOutputStream? = null
        // 复制文件
        try {
            input = FileInputStream(sourceFile)
            // The destination is truncated or created, then filled in 1 KB chunks until read
            // returns -1.
            output = FileOutputStream(destinationFile)
            val buffer = ByteArray(1024)
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } != -1) {
                output.write(buffer, 0, bytesRead)
            }
            // 复制成功后删除原文件
            return if (sourceFile.delete()) {
                true
            } else {
                println("删除源文件失败: $sourceFilePath")
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // Both streams are closed in finally, on the success, failure and early-return paths.
            input?.close()
            output?.close()
        }
    }

    /**
     * 下载一张图到本地
     * @param imageUrl 图片url
     * @param savedPath 本地存储路径
     */
    fun downloadPicture(imageUrl: String, savedPath: String): Boolean {
        try {
            // An empty URL skips the network and falls through to false.
            if (imageUrl.isNotEmpty()) {
                val url = URL(imageUrl)
                // Android throws on network access from the main thread, and that error would be
                // swallowed here as false, so call this from a background thread.
                val connection = url.openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "GET"
                    connection.connect()
                    val responseCode = connection.responseCode
                    // Only HTTP 200 writes the file. Any other status, or any exception, returns
                    // false, and a failure during streaming can leave a partial file at savedPath.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        FileOutputStream(File(savedPath)).use { output ->
                            connection.inputStream.use { input ->
                                val buffer = ByteArray(1024)
                                var bytesRead: Int
                                while (input.read(buffer).also { bytesRead = it } != -1) {
                                    output.write(buffer, 0, bytesRead)
                                }
                            }
                        }
                        return true
                    }
                } finally {
                    // The connection is disconnected on every path, including early return and
                    // exceptions.
                    connection.disconnect()
                }
            }
        } catch (ignore: Exception) {
        }
        return false
    }

    /**
     * 判断文件是否存在
     * @param path 文件路径
     * @return true文件存在，false文件不存在
     */
    fun isFileExist(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    /**
     * 创建uri
     *
     * @param context
     * @return
     */
    fun createPictureUri(context: Context): Uri {
        return try {
            // createTempFile already creates a uniquely named empty file in cacheDir. The
            // timestamp prefix only keeps names readable and ordered.
            val outImage = File.createTempFile("vestaadvanced_picture_${System.currentTimeMillis()}", ".png", context.cacheDir)
            outImage.createNewFile()
            // The authority must match a FileProvider declared in the manifest that covers
            // cacheDir. Only an IOException becomes Uri.EMPTY.
            FileProvider.getUriForFile(context.applicationContext, "com.galnenex.vestaadvanced.fileProvider", outImage)
        } catch (e: IOException) {
            Uri.EMPTY
        }
    }

    /**
     * 根据 uri 将图片转成 bitmap
     *
     * @param uri
     * @return
     */
    fun uri2Bitmap(context: Context, uri: Uri?): Bitmap? {
        // Decodes the full image, then rotates landscape results to portrait. A null Uri or an
        // IOException gives null.
        if (uri == null) return null
        return try {
            rotateBitmapIfWidthGreaterThanHeight(MediaStore.Images.Media.getBitmap(context.contentResolver, uri))
        } catch (e: IOException) {
            null
        }
    }

    /**
     * 根据 uri 返回文件绝对路径, 可以处理常见的几种 uri 情况
     *
     * @param context
     * @param uri
     * @return
     */
    fun uri2Path(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        var path: String? = null
        // Document Uris are resolved per provider authority. Unknown authorities, and any case
        // where a branch cannot parse the id, leave path null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val documentId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    // An id such as "primary:DCIM/a.jpg" maps to the external storage root plus
                    // "/DCIM/a.jpg". Ids for other volumes yield null.
                    val parts = documentId.split(":")
                    if (parts.size >= 2 && parts[0] == "primary") {
                        val absolutePath = Environment.getExternalStorageDirectory().absolutePath
                        path = absolutePath + "/" + parts[1]
                    }
                }
                "com.android.providers.downloads.documents" -> {
                    // A non-numeric Downloads document id skips the lookup and leaves path null.
                    documentId.toLongOrNull()?.let { id ->
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), id
                        )
                        path = getColumnData(context, contentUri)
                    }
                }
                "com.android.providers.media.documents" -> {
                    val parts = documentId.split(":")
                    // An id such as "image:42" selects the Images table, and the part after the
                    // colon becomes the _id argument.
                    val uriExternal = when (parts.getOrNull(0)) {
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }
                    uriExternal?.let {
                        path = getColumnData(context, it, "_id=?", parts.getOrNull(1)?.let { arrayOf(it) })
                    }
                }
            }
        } else if (ContentResolver.SCHEME_FILE == uri.scheme) {
            // File Uris already carry the path.
            path = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            // Other content Uris are resolved through their DATA column.
            path = getColumnData(context, uri)
        }
        return path
    }

    /**
     * 根据 uri 返回 path 辅助方法
     *
     * @param context
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return
     */
    fun getColumnData(context: Context, uri: Uri, selection: String? = null, selectionArgs: Array<String>? = null): String? {
        // Reads only the DATA column of the first matching row. No cursor, no rows, or any
        // exception give null.
        val resolver = context.contentResolver
        val column = MediaStore.Images.ImageColumns.DATA
        val projection = arrayOf(column)
        var cursor: Cursor? = null
        try {
            cursor = resolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(projection[0])
                return cursor.getString(index)
            }
        } catch (e: Exception) {
        } finally {
            // The cursor is closed in finally, so the early return inside try still releases it.
            cursor?.close()
        }
        return null
    }

    /**
     * 压缩到指定的长宽
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    fun zoomBitmap(bitmap: Bitmap, w: Int, h: Int): Bitmap {
        // Scales each axis independently, so the aspect ratio is not kept. For example, 200x100
        // zoomed to 100x100 uses 0.5 horizontally and 1.0 vertically.
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        val scaleHeight = h.toFloat() / height
        val scaleWidth = w.toFloat() / width
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * 保存图片或其他文件（追加写入）
     *
     * @param path
     * @param pBuf
     * @param i
     */
    fun savePicture(path: String, pBuf: ByteArray, i: Int): Boolean {
        var writer: FileOutputStream? = null
        try {
            // Opens in append mode, so repeated calls with the same path add chunks one after
            // another; an existing file is never cleared first.
            writer = FileOutputStream(path, true)
            // Writes the first i bytes of pBuf; i must not exceed pBuf.size.
            writer.write(pBuf, 0, i)
            writer.flush()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 保存图片从fileUri到imagePath
     *
     * @param fileUri     当前图片的Uri
     * @param context       调用getContentResolver方法
     * @param imagePath     新图片的路径
     */
    fun saveImageUriToFile(fileUri: Uri?, context: Context, imagePath: String): Boolean {
        if (fileUri == null) return false
        return try {
            val resolver: ContentResolver = context.contentResolver
            // The source is decoded to a bitmap and re-encoded as JPEG at quality 100, so the
            // output is always JPEG whatever the source format was.
            val bitmap: Bitmap? = resolver.openInputStream(fileUri).use { input -> BitmapFactory.decodeStream(input) }
            // Undecodable data returns false before imagePath is created.
            if (bitmap == null) return false
            val file = File(imagePath)
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 路径获取uri,并插入到相册
     */
    fun saveMedia(context: Context, file: File): Boolean {
        // The ".mp4" check here is case-sensitive, so any other file, including ".MP4", takes the
        // image path, where an unsupported extension makes it return false.
        val isVideo = file.absolutePath.endsWith(".mp4")
        return if (isVideo) {
            file.copyVideoToAlbum(context, file.name, "VestaAdvanced")
        } else {
            file.copyImageToAlbum(context, file.name, "VestaAdvanced")
        }
    }

    /**
     * 压缩Bitmap到目标大小（以KB为单位）
     *
     * @param originalBitmap 原始Bitmap
     * @param maxSizeKB      最大尺寸（KB）
     * @return 压缩后的Bitmap
     */
    fun compressBitmap(originalBitmap: Bitmap, maxSizeKB: Int): Bitmap? {
        // The size limit applies to the JPEG encoding, not to the in-memory bitmap. For example,
        // maxSizeKB 50 means at most 51200 encoded bytes.
        var compressedBitmap: Bitmap? = null
        try {
            // 首先缩放图片到300x300以内
            val scaledBitmap = scaleBitmapToFit(originalBitmap, 300, 300)
            val baos = ByteArrayOutputStream()
            // 初始压缩质量
            var options = 100
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            // If the quality-100 encoding already fits, the scaled bitmap itself is returned, not
            // a decoded copy.
            if (baos.size() <= maxSizeKB * 1024) {
                return scaledBitmap
            }
            baos.reset()

            // 逐步降低图片质量，直到达到目标大小
            do {
                baos.reset()
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                options -= 5
            } while (baos.size() > maxSizeKB * 1024 && options > 0)

            // 如果options大于0，说明压缩成功
            if (options > 0) {
                // The returned bitmap is decoded from the last JPEG bytes, so it carries that
                // quality's compression artefacts. Otherwise null is returned.
                compressedBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size())
            }
        } catch (e: Exception) {
        }
        return compressedBitmap
    }

}
