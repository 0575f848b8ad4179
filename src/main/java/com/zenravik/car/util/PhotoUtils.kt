package com.zenravik.car.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Photo tools: pick from the album, take a picture, crop, and turn a picked Uri into a file path
 */
object PhotoUtils {

    /**
     * Open the album; the picked image comes back as the data Uri of the result
     */
    fun pickImage(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Take a picture into imageUri (a FileProvider Uri from N on)
     */
    fun captureImage(activity: Activity, imageUri: Uri?, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Crop to a square of width x height px, written to desUri
     */
    fun cropImage(activity: Activity, orgUri: Uri?, desUri: Uri?, width: Float, height: Float, requestCode: Int) {
        cropImageWithAspect(activity, orgUri, desUri, width, height, requestCode, false)
    }

    /**
     * Crop to width x height px, written to desUri; the frame keeps the ratio of width to height
     * when keepAspect is true, else it is a square
     */
    fun cropImageWithAspect(activity: Activity, orgUri: Uri?, desUri: Uri?, width: Float, height: Float,
                            requestCode: Int, keepAspect: Boolean) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(orgUri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", if (keepAspect) Math.round(width) else 1)
        intent.putExtra("aspectY", if (keepAspect) Math.round(height) else 1)
        intent.putExtra("outputX", Math.round(width))
        intent.putExtra("outputY", Math.round(height))
        intent.putExtra("scale", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri)
        intent.putExtra("return-data", false)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * File path of a picked Uri: the path of a file Uri, the media DATA column of a content Uri;
     * content with no readable path is copied into the WashCar folder first
     */
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null || ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri?.path
        }
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst() && it.getString(0)?.let { path -> File(path).canRead() } == true) {
                return it.getString(0)
            }
        }
        val file = File(Environment.getExternalStorageDirectory(), "WashCar/pick.jpg")
        file.parentFile.mkdirs()
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            ?: return null
        return file.path
    }

}
