package com.zenravik.car.util

import android.os.Environment
import com.zenravik.car.base.App

import java.io.File

/**
 * A tool class for file operations
 */
class FileUtils {

    /**
     * Get the file
     */
    fun getCropFile(): File? {
        return getOrCreateFile("crop.jpg")
    }

    /**
     * Take a picture
     */
    fun getCameraFile(): File? {
        return getOrCreateFile("camera.jpg")
    }

    /**
     * Get the path
     */
    fun getCropFilePath(): String {
        return root + "crop.jpg"
    }

    /**
     * Get or create a file
     * @param fileName String
     * @return File?
     */
    private fun getOrCreateFile(fileName: String): File? {
        try {
            ensureDir("")
            val file = File(root + fileName)
            if (!fileExists(fileName)) {
                file.createNewFile()
            }
            return file
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: NoSuchMethodError) {
            e.printStackTrace()
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: VerifyError) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Validates the path
     * @param dirName String
     * @return File
     */
    fun ensureDir(dirName: String): File {
        val file = File(root + dirName)
        file.mkdirs()
        return file
    }

    /**
     * Check whether the path exists
     * @param fileName String
     * @return Boolean
     */
    private fun fileExists(fileName: String): Boolean {
        return File(root + fileName).exists()
    }

    companion object {

        private val root: String
            get() = getStoragePath(true)

        /**
         * Path to get the SD card
         * @param isForTempFilePath Boolean
         * @return String
         */
        private fun getStoragePath(isForTempFilePath: Boolean): String {
            val storagePath = if (isForTempFilePath) {
                Environment.getExternalStorageDirectory().absolutePath + "/WashCar/"
            } else {
                App.instance.filesDir.absolutePath
            }
            return storagePath
        }
    }

}
