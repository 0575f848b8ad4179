/*
 * Shows a live camera2 preview on a TextureView and saves one JPEG when the capture button is
 * tapped. The camera opens from onSurfaceTextureAvailable or onResume: openCamera sizes the JPEG
 * ImageReader and the preview, checks the camera permission and opens camera 0, and stateCallback
 * then builds a session with both surfaces. takeStillPicture stops the repeating preview and sends
 * one capture to the reader, after which captureCallback restarts the preview. The image listener
 * writes the JPEG to a file, posts Event(18) on RxBus and finishes the activity. The callbacks
 * share cameraDevice, captureSession and the request fields, and all pass null handlers.
 */
package com.zenravik.car.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Build
import android.os.Environment
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.widget.Toast

import com.zenravik.car.R
import com.zenravik.car.base.BaseActivity
import com.zenravik.car.event.Event
import com.zenravik.car.util.FileUtils
import com.zenravik.car.util.RxBus

import kotlinx.android.synthetic.main.activity_camera.*

import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.Collections

/**
 * 摄像机页面
 */
class CameraActivity : BaseActivity() {
    /**
     * Every characteristics lookup and open call uses this id, with no check of which lens it is.
     */
    private val cameraId: String = "0"
    /**
     * Set only in onConfigured and reset to null on each onOpened; takeStillPicture does nothing
     * while it is null.
     */
    private var captureSession: CameraCaptureSession? = null
    private var cameraDevice: CameraDevice? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    /**
     * Built once in onConfigured and reused by captureCallback to restart the preview after each
     * still.
     */
    private var previewRequest: CaptureRequest? = null
    /**
     * Receives the still JPEGs; its surface is the session's second output, so it must exist
     * before createPreviewSession runs.
     */
    private var imageReader: ImageReader? = null
    /**
     * Matched in onRequestPermissionsResult to tell this camera request apart from others.
     */
    private val permissionRequestCode: Int = 1
    /**
     * Chosen in setupCameraOutputs and read by createPreviewSession for the texture buffer size.
     */
    private var previewSize: Size? = null
    /**
     * Held in a field so captureCallback can reach the same builder after the capture is sent.
     */
    private var stillRequestBuilder: CaptureRequest.Builder? = null
    /**
     * Texture size from onSurfaceTextureAvailable; both stay 0 when resumePreview opens the camera
     * on an already available view, so every size of the right ratio then passes the size test.
     */
    private var height: Int = 0
    private var width: Int = 0
    private val orientations = SparseIntArray()



    /**
     * Only wires views and listeners; the camera is opened later, from the texture listener or
     * onResume.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun init(){
        setContentView(R.layout.activity_camera)

        // These map display rotation to the JPEG orientation in degrees that takeStillPicture
        // sets, so ROTATION_0 gives 90 and ROTATION_180 gives 270.
        orientations.append(Surface.ROTATION_0, 90)
        orientations.append(Surface.ROTATION_90, 0)
        orientations.append(Surface.ROTATION_180, 270)
        orientations.append(Surface.ROTATION_270, 180)

        iv_camera.setOnClickListener{
            takeStillPicture()
        }
        camera_view.surfaceTextureListener = surfaceTextureListener
        setStatusBarColor(false, Color.TRANSPARENT)

        tv_cancel.setOnClickListener {
            finish()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPause() {
        super.onPause()
        if(null != cameraDevice) {
            closeCamera()
        }

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onResume() {
        super.onResume()
        resumePreview()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun resumePreview() {
        if (camera_view.isAvailable) {
            if (cameraDevice == null) {
                openCamera()
            }
        } else {
            camera_view.surfaceTextureListener = surfaceTextureListener
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun openCamera() {
        val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        setupCameraOutputs(cameraManager)
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest
                            .permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Opening is asynchronous: stateCallback.onOpened later stores the device and
                // starts the preview session.
                cameraManager.openCamera(cameraId, stateCallback, null)
            } else {
                val permissions = arrayOf(
                        Manifest.permission.CAMERA
                )
                // The answer arrives in onRequestPermissionsResult under permissionRequestCode.
                ActivityCompat.requestPermissions(this, permissions,
                        permissionRequestCode)
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupCameraOutputs(cameraManager: CameraManager) {
        // A camera without a stream map throws at map!! and is caught by the empty
        // NullPointerException catch, leaving imageReader and previewSize as they were.
        try {
            val characteristics = cameraManager
                    .getCameraCharacteristics(cameraId)
            val map = characteristics.get(CameraCharacteristics
                    .SCALER_STREAM_CONFIGURATION_MAP)
            // The largest JPEG size by area.
            val largestJpegSize = Collections.max(Arrays.asList
            (*map!!.getOutputSizes(ImageFormat.JPEG)),
                    CompareSizesByArea())
            // The reader takes that JPEG size, as a JPEG output must be one the camera lists.
            // maxImages 2 allows two images to be held before one is closed.
            imageReader?.close()
            // Each open replaces the reader after closing the earlier one, so only one reader
            // stays live across reopenings.
            imageReader = ImageReader.newInstance(largestJpegSize.width, largestJpegSize.height,
                    ImageFormat.JPEG, 2)
            this.imageReader!!.setOnImageAvailableListener(onImageAvailableListener, null)
            // Preview candidates are the sizes the camera can send to a SurfaceTexture, filtered
            // against the view and the JPEG ratio.
            val previewSizes = map.getOutputSizes(SurfaceTexture::class.java)
            previewSize = chooseOptimalSize(previewSizes,
                    width,
                    height, largestJpegSize)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
        }

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun chooseOptimalSize(choices: Array<Size>, width: Int, height:
    Int, aspectRatio: Size): Size {
        val bigEnough = arrayListOf<Size>()
        val w = aspectRatio.width
        val h = aspectRatio.height
        for (size in choices) {
            // This keeps sizes with the same aspect ratio as aspectRatio, using integer maths. For
            // a 4000x3000 JPEG, a width of 1920 needs a height of 1440. It also keeps only sizes
            // at least as large as the view.
            if (size.height == size.width * h / w
                    && size.width >= width
                    && size.height >= height) {
                bigEnough.add(size)
            }
        }
        return if(bigEnough.size > 0) {
            Collections.min(bigEnough, CompareSizesByArea())
        } else {
            // With no match, the first listed size is used whatever its ratio or size.
            choices[0]
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createPreviewSession() {
        val surfaceTexture = camera_view.surfaceTexture
        // Sizes the texture buffer to the chosen preview size so camera frames fit it.
        surfaceTexture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
        val previewSurface = Surface(surfaceTexture)
        try {
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW)
            // Continuous-picture autofocus keeps the preview in focus without a trigger.
            previewRequestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            //set preview request target
            previewRequestBuilder!!.addTarget(previewSurface)
            cameraDevice!!.createCaptureSession(Arrays.asList(previewSurface,
                    imageReader!!.surface), object : CameraCaptureSession.StateCallback() {
                // The session is usable only from here; storing it lets takeStillPicture run, and
                // the repeating request streams preview frames until stopped.
                override fun onConfigured(session: CameraCaptureSession) {
                    try {
                        previewRequest = previewRequestBuilder!!.build()
                        captureSession = session
                        captureSession!!.setRepeatingRequest(previewRequest!!, null, null)
                    } catch (e: CameraAccessException) {
                        e.printStackTrace()
                    }

                }

                // On failure captureSession stays null, so tapping the capture button does
                // nothing.
                override fun onConfigureFailed(session: CameraCaptureSession) {

                }
            }, null)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun takeStillPicture(){
        try {
            // This returns while the camera is closed or not yet opened, or its session is not
            // configured yet.
            if (cameraDevice == null || captureSession == null) {
                return
            }

            //create builder for take still picture request
            stillRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            stillRequestBuilder!!.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            // Only the reader's surface is targeted, so the still goes to onImageAvailableListener
            // and not to the preview.
            stillRequestBuilder!!.addTarget(imageReader!!.surface)
            // The display rotation picks the tag from orientations; a landscape display at
            // ROTATION_90 tags the JPEG with 0 degrees.
            val rotation = windowManager.defaultDisplay.rotation
            stillRequestBuilder!!.set(CaptureRequest.JPEG_ORIENTATION, orientations.get(rotation))

            // Preview frames pause during the capture; captureCallback starts them again once it
            // completes.
            captureSession!!.stopRepeating()
            //capture still picture
            captureSession!!.capture(stillRequestBuilder!!.build(), captureCallback, null)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onRequestPermissionsResult(requestCode: Int, permissions:
    Array<out String>, grantResults: IntArray) {
        // On a grant the whole open path runs again; on an empty result (an interrupted request)
        // or a denial, a toast asks the user to enable the camera permission and the preview stays
        // blank.
        if(requestCode == permissionRequestCode) {
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                Toast.makeText(this, "请开启应用拍照权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // The view size is stored before openCamera so chooseOptimalSize can compare preview
            // sizes against it.
            this@CameraActivity.width = width
            this@CameraActivity.height = height
            openCamera()
        }

        // Size changes are ignored; the preview size is chosen only when the camera opens.
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height:
        Int) { }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) { }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning true lets the TextureView release the SurfaceTexture itself once the
            // device is closed.
            closeCamera()
            return true
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun closeCamera() {
        if (null != cameraDevice) {
            cameraDevice?.close()
            cameraDevice = null
        }
    }

    //监听相机状态
    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(cameraDevice: CameraDevice) {
            this@CameraActivity.cameraDevice = cameraDevice
            // A session of an earlier device is closed; this one has none until onConfigured.
            captureSession = null
            createPreviewSession()
        }

        // Clearing the field lets resumePreview open the camera again on the next resume.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            this@CameraActivity.cameraDevice?.close()
            this@CameraActivity.cameraDevice = null
        }

        override fun onError(cameraDevice: CameraDevice, error: Int) {
            // The callback's own device is closed, since an error may arrive before onOpened
            // stored it.
            cameraDevice.close()
            this@CameraActivity.cameraDevice = null
        }

    }

    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result:
        TotalCaptureResult) {
            stillRequestBuilder!!.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            stillRequestBuilder!!.set(CaptureRequest.CONTROL_AE_MODE,
                    CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH);
            try {
                // Restarts the preview with the request saved in onConfigured, undoing
                // stopRepeating from takeStillPicture.
                captureSession!!.setRepeatingRequest(previewRequest!!, null, null)
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }

        }
    }

    class CompareSizesByArea : Comparator<Size> {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun compare(lhs: Size, rhs: Size): Int {
            // The areas are compared by subtraction and signum turns the difference into -1, 0 or
            // 1; 1920x1080 against 1280x720 gives 1.
            return java.lang.Long.signum((lhs.width * lhs.height - rhs.width * rhs.height).toLong())
        }

    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private val onImageAvailableListener = ImageReader.OnImageAvailableListener {
        // 以防端没sd卡
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Toast.makeText(this.applicationContext, "你的sd卡不可用。", Toast.LENGTH_SHORT).show()
            return@OnImageAvailableListener
        }
        // A JPEG image has one plane holding the whole compressed file, so plane 0's remaining
        // bytes are the file content.
        val image = it.acquireNextImage()
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        val photoFile = FileUtils().getCropFile()
        try {
            FileOutputStream(photoFile).use { stream -> stream.write(bytes) }
        } catch (e: IOException) {
            // Nothing was saved: the screen stays open for another picture.
            e.printStackTrace()
            return@OnImageAvailableListener
        } finally {
            // Closing in finally frees the reader's slot whether or not the write worked; the
            // reader holds at most two images.
            image.close()
        }
        // Event(18) reaches RxBus subscribers only after the file is written; finish then releases
        // the camera through onPause.
        RxBus.post(Event(18))
        finish()
    }

    companion object {

        /**
         * Opens this screen with a custom enter animation; callers learn of a saved photo only
         * through the RxBus event, not an activity result.
         */
        fun start(context: Activity) {
            val starter = Intent(context, CameraActivity::class.java)
            context.startActivity(starter)
            context.overridePendingTransition(R.anim.anim_splash_out, R.anim.anim_hold)
        }
    }
}
