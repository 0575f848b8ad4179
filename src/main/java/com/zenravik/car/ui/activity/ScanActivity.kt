/*
 * Lets the user read a code either from a live camera preview hosted in a fragment or from a
 * picked gallery image, and hands the outcome back to the calling activity as a result. init wires
 * the flash, back and photo buttons, attaches analyzeCallback to the capture fragment and places
 * that fragment in the layout container. A gallery pick goes through a storage permission check,
 * the picker, onActivityResult and then handleScanResult. Every outcome, decoded or not, ends with
 * RESULT_OK and finish, with result_type telling which case occurred.
 */
package com.zenravik.car.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zenravik.car.R
import com.zenravik.car.base.BaseActivity
import com.zenravik.car.util.PhotoUtils
import kotlinx.android.synthetic.main.activity_scan.*

class ScanActivity : BaseActivity() {

    // Mirrors the flash button's selected state; it is flipped on each tap and then passed to
    // CodeUtils.o.
    private var lightOn = false
    // Request code for the storage permission prompt shown by pickPhotoWithPermission.
    private val permissionRequestCode = 0x4
    // Request code for the image picker; onActivityResult only acts on results that carry this
    // code.
    private val pickPhotoRequestCode = 0xa0

    companion object {
        /**
         * Launches the scanner for a result, so the caller receives the bundle built in the
         * callbacks below in its own onActivityResult.
         */
        fun start(context: Activity) {
            val intent = Intent(context, ScanActivity::class.java)
            context.startActivityForResult(intent, 0x6f)
            context.overridePendingTransition(R.anim.anim_splash_out, R.anim.anim_hold)
        }

    }

    override fun init() {
        setContentView(R.layout.activity_scan)

        //判断是否有闪光灯功能
        if (!hasFlash()) {
            // Hidden on devices without a camera flash, so the toggle can't be tapped there.
            iv_light.visibility = View.GONE
        }
        iv_light.isSelected = false
        iv_light.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Each tap inverts both lightOn and the icon's selected state, which keeps the two
                // equal.
                if (lightOn) {
                    iv_light.isSelected = false
                    lightOn = false
                } else {
                    iv_light.isSelected = true
                    lightOn = true
                }
                //开启/关闭闪光灯
                CodeUtils.o(lightOn)
            }
        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        tv_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pickPhotoWithPermission()
            }
        })
        setStatusBarColor(false, 0)

        /**
         * 执行扫面Fragment的初始化操作
         */
        val captureFragment = CaptureFragment()
        // 为二维码扫描界面设置定制化界面
        CodeUtils.a(captureFragment, R.layout.my_camera)
        // Both outcomes of a camera scan go through analyzeCallback, which sets the result and
        // closes this screen.
        captureFragment.a(analyzeCallback)



        /**
         * 替换我们的扫描控件
         */
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_my_container, captureFragment)
                .commit()
    }

    /**
     * 是否有闪光灯
     */
    private fun hasFlash(): Boolean {
        return applicationContext.packageManager
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * 二维码解析回调函数
     */
    private var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        // A decoded code yields result_type 1 with the decoded text; for example, text "ABC" gives
        // result_type 1 and result_string "ABC".
        override fun t(result: String) {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt("result_type", 1)
            bundle.putString("result_string", result)
            resultIntent.putExtras(bundle)
            this@ScanActivity.setResult(Activity.RESULT_OK, resultIntent)
            this@ScanActivity.finish()
        }

        // A failed decode still returns RESULT_OK, so the caller tells it apart only by
        // result_type 2 and an empty result_string.
        override fun aS() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt("result_type", 2)
            bundle.putString("result_string", "")
            resultIntent.putExtras(bundle)
            this@ScanActivity.setResult(Activity.RESULT_OK, resultIntent)
            this@ScanActivity.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code is ignored, and the scanner stays open.
        if (resultCode == Activity.RESULT_OK && requestCode == pickPhotoRequestCode) {
            handleScanResult(data)
        }
    }

    private fun pickPhotoWithPermission() {
        // Both read and write storage must be granted; if either is missing, both are requested
        // together and the picker is not opened on this tap.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionRequestCode)
        } else {
            PhotoUtils.pickImage(this, pickPhotoRequestCode)
        }
    }

    private fun handleScanResult(data: Intent?) {
        // With no returned Intent nothing is decoded, and the activity stays open.
        if (data != null) {
            // The picked content Uri is turned into a path string and parsed again, and only its
            // path part is handed to the decoder.
            val imageUri = Uri.parse(PhotoUtils.getPathFromUri(this, data.data))
            CodeUtils.a(imageUri.path, object: CodeUtils.AnalyzeCallback {
                // This uses the same result contract as analyzeCallback, so the caller cannot tell
                // a gallery decode from a camera decode.
                override fun t(result: String) {
                    val resultIntent = Intent()
                    val bundle = Bundle()
                    bundle.putInt("result_type", 1)
                    bundle.putString("result_string", result)
                    resultIntent.putExtras(bundle)
                    this@ScanActivity.setResult(Activity.RESULT_OK, resultIntent)
                    this@ScanActivity.finish()
                }

                override fun aS() {
                    val resultIntent = Intent()
                    val bundle = Bundle()
                    bundle.putInt("result_type", 2)
                    bundle.putString("result_string", "")
                    resultIntent.putExtras(bundle)
                    this@ScanActivity.setResult(Activity.RESULT_OK, resultIntent)
                    this@ScanActivity.finish()
                }
            })
        }
    }
}
