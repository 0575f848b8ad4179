package com.zenravik.car.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream

/**
 * Photo tools: pick from the album, take a picture, crop, and turn a picked Uri into a file path
 */
object PhotoUtils {

    private const val TAG = "PhotoUtils"
    private const val CROP_ACTION = "com.android.camera.action.CROP"
    private const val PICKED_FILE_NAME = "pick_image"

    /**
     * Open the album; the picked image comes back as the data Uri of the result
     * @param activity    Activity
     * @param requestCode Int
     */
    fun pickImage(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startForResult(activity, intent, requestCode)
    }

    /**
     * Take a picture into imageUri
     * @param activity    Activity
     * @param imageUri    where the camera writes the picture (a FileProvider Uri from N on)
     * @param requestCode Int
     */
    fun captureImage(activity: Activity, imageUri: Uri?, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startForResult(activity, intent, requestCode)
    }

    /**
     * Crop to a square
     * @param activity    Activity
     * @param orgUri      image to crop
     * @param desUri      where the cropped image is written
     * @param width       output width in px
     * @param height      output height in px
     * @param requestCode Int
     */
    fun cropImage(activity: Activity, orgUri: Uri?, desUri: Uri?, width: Float, height: Float, requestCode: Int) {
        startForResult(activity, cropIntent(orgUri, desUri, 1, 1, width, height), requestCode)
    }

    /**
     * Crop to the ratio of width to height
     * @param activity    Activity
     * @param orgUri      image to crop
     * @param desUri      where the cropped image is written
     * @param width       output width in px
     * @param height      output height in px
     * @param requestCode Int
     * @param fixedAspect true locks the crop frame to width:height, false leaves it free
     */
    fun cropImageWithAspect(activity: Activity, orgUri: Uri?, desUri: Uri?, width: Float, height: Float,
                            requestCode: Int, fixedAspect: Boolean) {
        val w = Math.max(Math.round(width), 1)
        val h = Math.max(Math.round(height), 1)
        val divisor = gcd(w, h)
        val intent = if (fixedAspect) {
            cropIntent(orgUri, desUri, w / divisor, h / divisor, width, height)
        } else {
            cropIntent(orgUri, desUri, 0, 0, width, height)
        }
        startForResult(activity, intent, requestCode)
    }

    /**
     * File path of a Uri: the path of a file Uri; for a content Uri the media DATA column (documents
     * of the external storage, downloads and media providers are resolved first). When there is no
     * readable path the content is copied into a cache file, whose path is returned.
     * @param context Context
     * @param uri     Uri?
     * @return path, or null when the Uri cannot be read
     */
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val scheme = uri.scheme
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme, ignoreCase = true)) {
            return uri.path
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme, ignoreCase = true)) {
            return null
        }

        val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            getDocumentPath(context, uri)
        } else {
            getDataColumn(context, uri, null, null)
        }

        if (path != null && File(path).canRead()) {
            return path
        }
        return copyToCacheFile(context, uri)
    }

    private fun cropIntent(orgUri: Uri?, desUri: Uri?, aspectX: Int, aspectY: Int, width: Float, height: Float): Intent {
        val intent = Intent(CROP_ACTION)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(orgUri, "image/*")
        intent.putExtra("crop", "true")
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX)
            intent.putExtra("aspectY", aspectY)
        }
        intent.putExtra("outputX", Math.round(width))
        intent.putExtra("outputY", Math.round(height))
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri)
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        if (desUri != null && ContentResolver.SCHEME_CONTENT == desUri.scheme) {
            // The grant flags cover the data Uri and the clip data, so the output Uri goes there
            intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, desUri)
        }
        return intent
    }

    private fun startForResult(activity: Activity, intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "no activity for ${intent.action}: $e")
        }
    }

    private fun gcd(a: Int, b: Int): Int {
        var x = a
        var y = b
        while (y != 0) {
            val t = x % y
            x = y
            y = t
        }
        return x
    }

    private fun getDocumentPath(context: Context, uri: Uri): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null
        }
        val docId = DocumentsContract.getDocumentId(uri) ?: return null
        when (uri.authority) {
            "com.android.externalstorage.documents" -> {
                val split = docId.split(":", limit = 2)
                if (split.size == 2 && "primary".equals(split[0], ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().absolutePath + "/" + split[1]
                }
                return null
            }
            "com.android.providers.downloads.documents" -> {
                if (docId.startsWith("raw:")) {
                    return docId.substring(4)
                }
                val id = docId.substringAfter(":").toLongOrNull() ?: return null
                val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id)
                return getDataColumn(context, contentUri, null, null)
            }
            "com.android.providers.media.documents" -> {
                val split = docId.split(":", limit = 2)
                if (split.size != 2) {
                    return null
                }
                val contentUri = when (split[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> return null
                }
                return getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
            }
            else -> return getDataColumn(context, uri, null, null)
        }
    }

    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        try {
            val column = MediaStore.MediaColumns.DATA
            context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(column)
                    if (index >= 0) {
                        return cursor.getString(index)
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, e.toString())
        }
        return null
    }

    /**
     * Copy the content into "pick_image.<ext>", replacing the previous one: in the app's WashCar
     * folder on external storage when it is writable, else in the cache directory
     */
    private fun copyToCacheFile(context: Context, uri: Uri): String? {
        val extension = context.contentResolver.getType(uri)
                ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
        val fileName = "$PICKED_FILE_NAME.$extension"
        val dirs = ArrayList<File>()
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            dirs.add(File(Environment.getExternalStorageDirectory(), "WashCar"))
        }
        dirs.add(context.cacheDir)
        for (dir in dirs) {
            try {
                dir.mkdirs()
                val file = File(dir, fileName)
                val input = context.contentResolver.openInputStream(uri) ?: return null
                input.use { source ->
                    FileOutputStream(file).use { target -> source.copyTo(target) }
                }
                return file.absolutePath
            } catch (e: Exception) {
                Log.w(TAG, e.toString())
            }
        }
        return null
    }

}
