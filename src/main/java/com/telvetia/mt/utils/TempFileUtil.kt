package com.telvetia.mt.utils

import android.content.Context
import android.net.Uri
import com.telvetia.mt.model.AttachFile
import java.io.File

/**
 * Copies of picked attachments kept in <external cache>/<dirName>/ while a screen writes (from
 * Android 11 a picked content URI may not stay readable). The folder is read when used, so the
 * helper can be made before the screen has a context to give.
 */
class TempFileUtil(private val context: Context, private val dirName: String) {

    private fun directory(): File = File(context.externalCacheDir, dirName)

    /**
     * Copies the attachment's content into the folder, named by the current time in milliseconds
     * (or the next unused number when that name is taken),
     * and points the attachment at the copy. When it can't be read the path stays as it was.
     */
    fun copyToCache(file: AttachFile) {
        val directory = directory()
        if (!directory.exists()) {
            directory.mkdirs()
        }
        try {
            var stamp = System.currentTimeMillis()
            var cacheFile = File(directory, stamp.toString())
            while (!cacheFile.createNewFile()) {
                stamp++
                cacheFile = File(directory, stamp.toString())
            }
            context.contentResolver.openInputStream(Uri.parse(file.filePath))!!.use { input ->
                cacheFile.outputStream().use { output -> input.copyTo(output) }
            }
            file.filePath = cacheFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Deletes the copies; the folder stays. */
    fun clear() {
        directory().listFiles()?.forEach { it.delete() }
    }
}
