/*
 * Drives a user profile screen that runs in one of two layouts chosen by the "type" extra: a
 * profile form (avatar, name, age, ID card image and review status) or a settings panel with only
 * an avatar. An image change always goes through the same chain: a permission check, then the
 * album picker or the camera, then a crop into fileUtils.getCropFile(), then an asynchronous OSS
 * upload of that same file, whose resulting URL is written into userInfo. The shared uploadType
 * field is set by the row that was tapped. It decides the crop shape and which field and view
 * receive the upload result, so it must be set before the picker opens. Profile submission and
 * logout go through the injected presenter, which reports back through the IProfileView callbacks,
 * and RxBus events can change the status, trigger logout or reopen the ID card dialog while the
 * activity is alive.
 */
package com.zenravik.car.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.trello.rxlifecycle2.android.ActivityEvent
import com.zenravik.car.R
import com.zenravik.car.base.App
import com.zenravik.car.base.BaseActivity
import com.zenravik.car.bean.Content
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.di.module.GlideApp
import com.zenravik.car.di.module.ProfileModule
import com.zenravik.car.event.Event
import com.zenravik.car.manager.OssManager
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.presenter.ProfilePresenter
import com.zenravik.car.ui.dialog.AlertDialog
import com.zenravik.car.ui.dialog.IdCardDialog
import com.zenravik.car.ui.dialog.IdCardSDialog
import com.zenravik.car.ui.dialog.ProgressDialog
import com.zenravik.car.ui.dialog.SelectDialog
import com.zenravik.car.ui.iview.IProfileView
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.FileUtils
import com.zenravik.car.util.LogUtils
import com.zenravik.car.util.PhotoUtils
import com.zenravik.car.util.RxBus
import com.zenravik.car.util.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_profile.*

import java.io.File

import javax.inject.Inject

/**
 * Acts as the IProfileView for ProfilePresenter; the lateinit fields below are only filled inside
 * init, so nothing may read them earlier.
 */
class ProfileActivity : BaseActivity() , IProfileView {

    /**
     * Supplied by the profile component built in init; using it before that injection throws an
     * uninitialized-property error.
     */
    @Inject
    lateinit var presenter: ProfilePresenter

    /**
     * Supplies the camera and crop files; the crop file is both the crop destination and the file
     * that uploadImage sends.
     */
    @Inject
    lateinit var fileUtils: FileUtils

    // 1: profile avatar, 2: id card, 3: settings avatar
    private var uploadType: Int = 0

    /**
     * Snapshot taken from UserInfoManager in init; edits to name, age, avatar and idCard stay
     * local until presenter.updateUserInfo sends this object.
     */
    lateinit var userInfo: UserInfo

    companion object {
        /**
         * Opens in profile-form mode, because type 0 is not 1.
         */
        fun start(context: Activity) {
            startWithType(context, 0);
        }

        /**
         * Only type 1 shows the settings panel; any other value shows the profile form. The
         * transition is overridden right after startActivity so that it applies to this launch.
         */
        fun startWithType(context: Activity, type: Int) {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.anim_splash_out, R.anim.anim_hold)
        }
    }

    override fun init() {
        setContentView(R.layout.activity_profile)
        // Injection has to run before registerEvents and loadAgencyInfo below, because both of
        // them reach the presenter.
        App.instance.appComponent.createProfileComponent(ProfileModule(this)).inject(this)
        userInfo = UserInfoManager.getInstance().getUserInfo()

        // A missing extra reads as 0, which selects the profile layout.
        val type = intent.getIntExtra("type", 0)
        if (type == 1) {
            tv_title.text = resources.getString(R.string.setting)
            val profile = findViewById<LinearLayout>(R.id.ll_profile)
            profile.visibility = View.GONE
            val setting = findViewById<LinearLayout>(R.id.ll_setting)
            setting.visibility = View.VISIBLE
            GlideApp.with(this)
                    .load(userInfo.avatar)
                    .placeholder(R.drawable.icon_avatar_default)
                    .error(R.drawable.icon_avatar_default)
                    .into(iv_avatar_setting)
        } else {
            val profile = findViewById<LinearLayout>(R.id.ll_profile)
            profile.visibility = View.VISIBLE
            val setting = findViewById<LinearLayout>(R.id.ll_setting)
            setting.visibility = View.GONE

            // Only statuses 2 and 3 fill and style the form; for any other status the fields stay
            // as the layout defines them and remain editable.
            if (userInfo.status == 2) {
                updateStatusView(true)
            } else if (userInfo.status == 3) {
                updateStatusView(false)
            }
        }

        registerEvents()
        setupListeners()
        presenter.loadAgencyInfo()
    }

    /**
     * Re-reads the status from the manager rather than from userInfo, but updateStatusView still
     * fills the fields from the userInfo snapshot.
     */
    override fun update() {
        val info = UserInfoManager.getInstance().getUserInfo()
        if (info.status == 2) {
            updateStatusView(true)
        } else if (info.status == 3) {
            updateStatusView(false)
        }
    }

    /**
     * Fills avatar, name and age from userInfo, and resets the card row to its label with the
     * preview hidden. auditing true shows the under-review style and disables every input; false
     * shows the refusal reason and re-enables them. For example, status 3 leads to auditing false,
     * so the fields open for correction.
     */
    private fun updateStatusView(auditing: Boolean) {
        GlideApp.with(this)
                .load(userInfo.avatar)
                .placeholder(R.drawable.icon_avatar_default)
                .error(R.drawable.icon_avatar_default)
                .into(iv_avatar)

        et_name.setText(userInfo.name)
        // Age is an Int, so an unset age of 0 appears as "0".
        et_age.setText(userInfo.age.toString())
        iv_card.visibility = View.GONE
        findViewById<TextView>(R.id.tv_card).setText(R.string.card_upload)

        if (auditing) {
            tv_status.setText(R.string.status_audit)
            tv_status.setTextColor(resources.getColor(R.color.commit))
            tv_status.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_auditing), null, null, null)
            tv_reason.visibility = View.GONE
        } else {
            tv_status.setTextColor(resources.getColor(R.color.reject))
            tv_status.setText(R.string.status_audit_fail)
            tv_status.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_audit_failed), null, null, null)
            tv_reason.visibility = View.VISIBLE
            tv_reason.text = userInfo.refusalReason
        }
        // These five views are enabled and disabled together, so a profile under review can't be
        // edited or resubmitted.
        et_name.isEnabled = !auditing
        btn_commit.isEnabled = !auditing
        et_age.isEnabled = !auditing
        rl_card.isEnabled = !auditing
        rl_avatar.isEnabled = !auditing
    }

    private fun setupListeners() {
        iv_back.setOnClickListener {
            finish()
        }

        btn_commit.setOnClickListener {
            // The name is copied into userInfo before validation, so it stays there even when a
            // later check stops the submit.
            userInfo.name = et_name.text.toString()

            // Checks run in the order avatar, name, age, ID card; the first one that fails shows a
            // toast and stops, and no request is sent.
            if (userInfo.avatar.isEmpty()) {
                ToastUtils.showToast(getString(R.string.please_avatar))
                return@setOnClickListener
            }

            if (userInfo.name.isEmpty()) {
                ToastUtils.showToast(getString(R.string.please_name))
                return@setOnClickListener
            }

            val age = et_age.text.toString()
            // An empty age field also resets userInfo.age to 0 before returning.
            if (age.isEmpty()) {
                ToastUtils.showToast(getString(R.string.please_age))
                userInfo.age = 0
                return@setOnClickListener
            } else {
                userInfo.age = age.toInt()
            }


            // idCard only becomes non-empty after a successful ID card upload (uploadType 2) or
            // when the stored profile already had one.
            if (userInfo.idCard.isEmpty()) {
                ToastUtils.showToast(getString(R.string.please_card))
                return@setOnClickListener
            }
            presenter.updateUserInfo(userInfo)

            // Progress type 2 is hidden by onProfileUpdated(true) or onProfileError.
            showProgress(2)

        }

        // Settings avatar row: the network is checked before the picker opens. uploadType 3 makes
        // a successful upload save the profile immediately.
        rl_avatar_setting.setOnClickListener(View.OnClickListener {
            if (!AppUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(getString(R.string.net_error))
            } else {
                uploadType = 3
                // The dialog routes the album or camera choice into the shared pick, crop and
                // upload chain; any other view id is ignored.
                SelectDialog(getContext(), View.OnClickListener { v ->
                    when (v.id) {
                        com.hema.daixi.R.id.tv_album -> openAlbum()
                        com.hema.daixi.R.id.tv_take_photo -> openCamera()
                        else -> return@OnClickListener
                    }
                }).show()
            }
        })

        // Profile avatar row: with uploadType 1 the upload only updates userInfo.avatar locally,
        // and the user still has to press commit.
        rl_avatar.setOnClickListener(View.OnClickListener {
            if (!AppUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(getString(R.string.net_error))
            } else {
                uploadType = 1
                SelectDialog(getContext(), View.OnClickListener { v ->
                    when (v.id) {
                        com.hema.daixi.R.id.tv_album -> openAlbum()
                        com.hema.daixi.R.id.tv_take_photo -> openCamera()
                        else -> return@OnClickListener
                    }
                }).show()
            }
        })


        // ID card row. When iv_card is GONE, as updateStatusView and a successful card upload both
        // leave it, the preview dialog opens in view-only mode. Otherwise IdCardDialog offers an
        // upload button that leads to the picker.
        rl_card.setOnClickListener {
            uploadType = 2
            val visibility = iv_card.visibility
            if(visibility == View.GONE){
                showIdCardDialog(true)
            }else {
                val dialog = IdCardDialog(getContext(), View.OnClickListener { v ->
                    when (v.id) {
                        com.hema.daixi.R.id.btn_upload -> {
                            SelectDialog(getContext(), View.OnClickListener { v ->
                                when (v.id) {
                                    com.hema.daixi.R.id.tv_album -> openAlbum()
                                    com.hema.daixi.R.id.tv_take_photo -> {
                                        // From Lollipop on, the card photo is taken through
                                        // CameraActivity rather than through the system capture
                                        // intent that openCamera uses.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            CameraActivity.start(this)
                                        }else {
                                            openCamera()
                                        }
                                    }

                                    else -> return@OnClickListener
                                }
                            }).show()

                        }
                    }
                })
                dialog.show()
            }

        }

        // The dialog gets data 1; the logout request itself runs through presenter.logout when
        // event code 17 arrives in registerEvents.
        tv_logout.setOnClickListener {
            val dialog = AlertDialog(this)
            dialog.setData(1)
            dialog.show()
        }
    }

    /**
     * Called with true from the card row, where confirm does nothing. Called with no argument
     * after a card crop or on event 18, where confirm starts the upload. For example,
     * showIdCardDialog() leaves preview empty, so btn_confirm shows progress type 1 and uploads
     * the crop file.
     */
    private fun showIdCardDialog(vararg preview :Boolean){
        // Overwrites photoUri with the crop file URI; openCamera assigns photoUri again before any
        // capture.
        photoUri = Uri.fromFile(fileUtils.getCropFile())
        // The dialog shows the local crop path from a copy, so userInfo.idCard keeps the uploaded
        // URL until a successful upload replaces it. A null path becomes "".
        val shown = userInfo.copy(idCard = photoUri?.path?:"")

        val listener = View.OnClickListener { v ->
            when (v.id) {
                com.hema.daixi.R.id.btn_confirm -> {
                    // An empty vararg, or false, means the crop file is a new image still waiting
                    // to be uploaded.
                    if(preview.isEmpty() || !preview[0]){
                        showProgress(1)
                        uploadImage()
                    }
                }
                com.hema.daixi.R.id.btn_reload -> {
                    SelectDialog(getContext(), View.OnClickListener { v ->
                        when (v.id) {
                            com.hema.daixi.R.id.tv_album -> openAlbum()
                            com.hema.daixi.R.id.tv_take_photo -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    CameraActivity.start(this)
                                }else {
                                    openCamera()
                                }
                            }
                            else -> return@OnClickListener
                        }
                    }).show()
                }
            }
        }
        val dialog = IdCardSDialog(this, listener, shown)
        dialog.show()
    }

    /**
     * Picking needs both storage permissions. Otherwise they are requested with
     * requestStoragePermission, and onRequestPermissionsResult resumes the pick.
     */
    private fun openAlbum() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            PhotoUtils.pickImage(this, requestAlbum)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), requestStoragePermission)
        }
    }

    /**
     * Activity request codes 160 to 162 arrive in onActivityResult, while permission codes 3 and 4
     * arrive in onRequestPermissionsResult.
     */
    private val requestAlbum = 160
    private val requestCamera = 161
    private val requestCrop = 162
    /**
     * photoUri is the capture target that the camera result crops from; cropUri is where the crop
     * writes, the same file that uploadImage sends.
     */
    private var photoUri: Uri? = null
    private var cropUri: Uri? = null
    private val requestCameraPermission = 3
    private val requestStoragePermission = 4

    /**
     * Capture needs the camera and both storage permissions together; any one that is missing
     * triggers a request for all three.
     */
    private fun openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (AppUtils.isSdCardMounted()) {
                photoUri = Uri.fromFile(fileUtils.getCameraFile())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = fileUtils.getCameraFile()?.let { FileProvider.getUriForFile(getContext(), "com.car.cn", it) }
                }
                PhotoUtils.captureImage(this, photoUri, requestCamera)
            } else {
                ToastUtils.showToast(getString(R.string.no_sdcard))
            }
        } else {
            // A true rationale means the user has declined before; the toast is shown and the
            // permissions are requested again anyway.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showToast(getString(R.string.already_reject))
            }

            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    requestCameraPermission)
        }
    }

    /**
     * Resumes whatever started the request, but only grantResults[0] is checked: the camera for
     * code 3 and read storage for code 4. The camera branch repeats the capture steps of
     * openCamera.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == requestCameraPermission) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AppUtils.isSdCardMounted()) {
                    photoUri = Uri.fromFile(fileUtils.getCameraFile())
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = fileUtils.getCameraFile()?.let { FileProvider.getUriForFile(getContext(), "com.car.cn", it) }
                    }
                    PhotoUtils.captureImage(this, photoUri, requestCamera)
                } else {
                    ToastUtils.showToast(getString(R.string.no_sdcard))
                }
            } else {
                ToastUtils.showToast(getString(R.string.please_camera_permission))
            }
        } else if (requestCode == requestStoragePermission) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoUtils.pickImage(this, requestAlbum)
            } else {
                ToastUtils.showToast(getString(R.string.please_sdcard_perssion))
            }
        }
    }

    /**
     * Chains the steps: a camera or album result starts a crop, and a crop result starts the
     * preview or the upload. A cancelled or failed result does nothing and leaves uploadType as it
     * was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Avatars are cropped to a 60dp by 60dp square.
            val width = AppUtils.dpToPx(60)
            val height = AppUtils.dpToPx(60)

            if (requestCode == requestCamera) {
                cropUri = Uri.fromFile(fileUtils.getCropFile())
                // The ID card crop uses a 343 by 217 dp output with a fixed aspect, about 1.58:1.
                if(uploadType == 2){
                    val newWidth = AppUtils.dpToPx(343)
                    val newHeight = AppUtils.dpToPx(217)
                    PhotoUtils.cropImageWithAspect(this, photoUri, cropUri, newWidth, newHeight, requestCrop,true)
                } else {
                    PhotoUtils.cropImage(this, photoUri, cropUri, width, height, requestCrop)
                }
            } else if (requestCode == requestAlbum) {
                if (AppUtils.isSdCardMounted()) {
                    cropUri = Uri.fromFile(fileUtils.getCropFile())
                    // The picked content URI is turned into a file path and then, on N and later,
                    // wrapped in a FileProvider URI so the crop app can read it.
                    var uri: Uri = Uri.parse(PhotoUtils.getPathFromUri(this, data?.data))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, "com.car.cn", File(uri.path))
                    }

                    if(uploadType == 2){
                        val newWidth = AppUtils.dpToPx(343)
                        val newHeight = AppUtils.dpToPx(217)
                        PhotoUtils.cropImageWithAspect(this, uri, cropUri, newWidth, newHeight, requestCrop,true)
                    } else {
                        PhotoUtils.cropImage(this, uri, cropUri, width, height, requestCrop)
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.no_sdcard))
                }
            } else if (requestCode == requestCrop) {
                if(uploadType == 2){
                    showIdCardDialog()
                } else {
                    showProgress(1)
                    uploadImage()
                }
            }
        }
    }

    /**
     * Every path that opens a ProgressDialog closes it through ProgressDialog.hide in a callback.
     */
    private fun showProgress(type: Int){
        ProgressDialog.show(supportFragmentManager,type)
    }

    /**
     * Returns the activity itself, which the dialogs and FileProvider calls use as their context.
     */
    override fun getContext(): Context {
        return this
    }

    /**
     * Opens the login screen before asking the manager to finishAll.
     */
    override fun onLogoutSuccess() {
        ProgressDialog.hide()
        LoginActivity.start(this)
        UserInfoManager.getInstance().finishAll()
    }

    override fun onLogoutError() {
        ToastUtils.showToast(resources.getString(R.string.logout_error))
    }

    /**
     * Uploads the crop file. The stored URL is read from OssManager.lastUploadUrl rather than from
     * result, and null becomes "". Every branch switches to the UI thread with runOnUiThread
     * before touching views or the dialog.
     */
    private fun uploadImage() {
        val manager = OssManager.getInstance()
        var request = manager.createPutRequest(fileUtils.getCropFilePath())
        try {
            // With no request there is nothing to send, so the progress is closed here and the
            // user is told the upload failed.
            if (request == null) {
                runOnUiThread {
                    ProgressDialog.hide()
                    ToastUtils.showToast(getString(R.string.upload_error))
                }
                return
            }
            OssManager.getInstance().getOssClient().asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {

                    // uploadType picks the target. For example, type 2 stores the URL in idCard
                    // and hides iv_card, so the next tap on the card row opens the view-only
                    // preview.
                    when (uploadType) {
                        1 -> {
                            runOnUiThread {
                                ProgressDialog.hide()
                                // Changes the local avatar only; the server learns of it when the
                                // commit button sends userInfo.
                                userInfo.avatar = OssManager.lastUploadUrl ?: ""
                                iv_avatar.setOval(true)
                                iv_avatar.setImageURI(Uri.fromFile(fileUtils.getCropFile()))
                            }

                        }
                        2 -> {
                            runOnUiThread {
                                ProgressDialog.hide()
                                userInfo.idCard = OssManager.lastUploadUrl ?: ""
                                tv_card.setText(R.string.card_upload)
                                iv_card.visibility = View.GONE
                            }

                        }
                        3 -> {
                            runOnUiThread {
                                ProgressDialog.hide()
                                iv_avatar_setting.setImageURI(Uri.fromFile(fileUtils.getCropFile()))
                                userInfo.avatar = OssManager.lastUploadUrl ?: ""
                                // The settings avatar is saved at once; onProfileUpdated or
                                // onProfileError then handles the outcome.
                                presenter.updateUserInfo(userInfo)
                            }
                        }
                    }
                }

                // On failure userInfo is left unchanged, so a retry starts from the previous URLs.
                override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {

                    runOnUiThread {
                        ProgressDialog.hide()
                        ToastUtils.showToast(getString(R.string.upload_error))
                    }
                }
            })
        } catch (e: Exception) {
            runOnUiThread {
                ProgressDialog.hide()
                ToastUtils.showToast(getString(R.string.upload_error))
            }
        }
    }

    /**
     * Success hides the progress and switches the form to the locked under-review style.
     */
    override fun onProfileUpdated(success: Boolean) {
        if (success) {
            ProgressDialog.hide()
            updateStatusView(true)
        }
    }

    /**
     * The edits stay in userInfo, so pressing commit again resends them.
     */
    override fun onProfileError() {
        ProgressDialog.hide()
        ToastUtils.showToast(getString(R.string.commit_error))
    }

    /**
     * The subscription lasts until DESTROY and delivers on the main thread. The empty error
     * callback keeps a stream error from surfacing as an unhandled RxJava error.
     */
    private fun registerEvents(){
        RxBus.toObservable(Event::class.java).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe({ event ->
            when (event.code) {
                // Each payload item is cast to Content and stored in the manager. userStatus 3
                // shows the refusal reason with the form unlocked, 4 opens MainActivity, and any
                // other status only updates the manager.
                1 -> {
                    LogUtils.logError("11111")
                    event.payload.map {
                        it as Content
                    }.forEach {
                        LogUtils.logError("2222")
                        UserInfoManager.getInstance().updateUserStatus(it)
                        LogUtils.logError("3333")
                        when(it.userStatus){
                            3 -> {
                                userInfo.refusalReason = it.refusalReason
                                updateStatusView(false)
                            }
                            4 -> {
                                MainActivity.start(this)
                            }
                        }
                    }
                }
                // Logout starts here; the presenter answers through onLogoutSuccess or
                // onLogoutError.
                17 -> {
                    presenter.logout()
                }
                // Reopens the card dialog after a 200 ms delay posted on btn_commit. It is called
                // without preview, so confirm uploads the crop file.
                18 -> {
                    btn_commit.postDelayed ({
                        showIdCardDialog()
                    },200)

                }
            }
        }, { throwable -> })
    }
}
