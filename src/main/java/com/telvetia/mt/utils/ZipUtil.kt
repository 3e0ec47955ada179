/*
 * Packs a single file into a sibling archive named after it plus ".zip", and restores the first
 * entry of such an archive into the archive's own directory. Both public methods catch every
 * exception, print its stack trace and return null, so callers see failure only as a null result.
 * Extraction goes through createFile, which resolves the entry name against the target directory,
 * refuses names that land outside it, replaces any existing file and copies the bytes in 1024-byte
 * chunks.
 */
package com.telvetia.mt.utils

import com.telvetia.mt.util.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class ZipUtil {

    companion object {
        private fun createFile(
            dir: File,
            zis: ZipInputStream,
            entry: ZipEntry
        ): File {
            val decompressFile = File(dir, entry.name)
            val dirPath = dir.canonicalPath
            // Adding the separator stops a directory "/a/b" from matching "/a/bc/x"; an entry such
            // as "../x" resolves outside and is refused, and uncompressFileByBackup turns that
            // exception into null.
            if (!decompressFile.canonicalPath.startsWith(dirPath + File.separator)) {
                throw ZipException("Entry is outside of the target dir: " + entry.name)
            }
            if (decompressFile.exists()) decompressFile.delete()
            FileOutputStream(decompressFile).use {
                val buffer = ByteArray(BUFFER_SIZE)
                var bytesRead = 0
                var totalBytes = 0
                // Only the copy loop is guarded, so a size mismatch reported while reading keeps
                // the bytes already written and still returns the file.
                try {
                    while (zis.read(buffer).also { bytesRead = it } > 0) {
                        it.write(buffer, 0, bytesRead)
                        totalBytes += bytesRead
                        Logger.log("test", "test:" + totalBytes)
                    }
                } catch (e: ZipException) {
                    // allow invalid entry sizes
                    if (e.message != null && !e.message!!.contains("invalid entry size")) {
                        throw e
                    }
                }
            }
            return decompressFile
        }

        private const val BUFFER_SIZE = 1024

        fun compressFileByBackup(targetPath: String): File? {
            val fileToCompress = File(targetPath)
            // For targetPath "/data/log.txt" the archive is "/data/log.txt.zip", replacing any
            // file of that name, with a single entry called "log.txt".
            val zipFile = File(fileToCompress.parent, fileToCompress.name + ".zip")
            try {
                FileInputStream(fileToCompress).use { input ->
                    ZipOutputStream(FileOutputStream(zipFile)).use { output ->
                        output.putNextEntry(ZipEntry(fileToCompress.name))

                        val buffer = ByteArray(BUFFER_SIZE)
                        var bytesRead: Int
                        while (input.read(buffer).also { bytesRead = it } >= 0) {
                            output.write(buffer, 0, bytesRead)
                        }
                    }
                }
                return zipFile
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        fun uncompressFileByBackup(zipFile: File): File? {
            val outputDirectory = zipFile.parentFile
            try {
                ZipInputStream(FileInputStream(zipFile)).use {
                    // 첫번째 엔트리만 확인
                    val entry = it.nextEntry ?: return null
                    // The entry's own name picks the output file, so an archive made by
                    // compressFileByBackup restores the original file next to the archive.
                    return createFile(outputDirectory!!, it, entry)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
