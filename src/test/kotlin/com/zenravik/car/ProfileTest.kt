/*
 * Drives ProfileActivity under Robolectric against the shared backend and checks what reaches it.
 * open() signs a worker in, points external storage at a mounted temporary card with storage
 * permissions, writes an 8x8 JPEG there, waits for the OSS token and only then starts the screen.
 * pickAndCrop() answers the album request and then the crop request in that order, putting the
 * photo in the crop file before the crop result arrives. Backend answers come from io threads, so
 * each check waits with waitFor, which keeps running the main looper; the assertions then read
 * upload keys, call counts and saved user info from the backend.
 */
package com.zenravik.car

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zenravik.car.TestServer.backend
import com.zenravik.car.TestServer.signedIn
import com.zenravik.car.TestServer.waitFor
import com.zenravik.car.event.Event
import com.zenravik.car.manager.OssManager
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.activity.CameraActivity
import com.zenravik.car.ui.activity.LoginActivity
import com.zenravik.car.ui.activity.MainActivity
import com.zenravik.car.ui.activity.ProfileActivity
import com.zenravik.car.ui.dialog.ProgressDialog
import com.zenravik.car.util.FileUtils
import com.zenravik.car.util.RxBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import javax.imageio.ImageIO

/** Native graphics: the screen shows the cropped photo with ImageView.setImageURI (ImageDecoder). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest : AppTest() {
    /**
     * Set by open() or directly by a test; view() and pickAndCrop() read it, so it must be set
     * before they run.
     */
    private lateinit var activity: ProfileActivity
    /**
     * T is inferred at the call site; asking for the wrong view type only fails with a cast error
     * where the result is used.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private val photo by lazy { File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg") }

    /**
     * Made once when the class loads and shared by every test in it, so later tests reuse the same
     * card and overwrite the same photo.
     */
    companion object {
        /** One card for the run, as on a phone: FileProvider keeps the first root it resolved. */
        private val storage = Files.createTempDirectory("sdcard")
    }

    /** A signed-in worker (sign-in asked for the OSS token) on a phone with storage, on ProfileActivity. */
    private fun open(phone: String, status: Int, intent: Intent? = null) {
        // The user is saved before the screen starts, so the screen sees a signed-in worker with
        // this status from its first frame.
        signedIn(phone, status)
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Both storage permissions are granted up front, so no permission request stands between a
        // tap and the album or camera start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        photo.parentFile.mkdirs()
        // An all-black 8x8 image, rewritten on each open; its bytes are what test one expects the
        // backend to hold for the card.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        // The token request is asynchronous: poll until a put request can be built for the photo
        // path, so the screen's uploads do not race the token.
        OssManager.getInstance().requestToken()
        waitFor { OssManager.getInstance().createPutRequest(photo.path) != null }
        activity = open(ProfileActivity::class.java, intent)
    }

    /**
     * Acts on the most recently shown dialog only, so call it after the tap that opens the dialog
     * has run.
     */
    private fun tapDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** The album hands back the photo, then the crop screen writes it to the crop file. */
    private fun pickAndCrop() {
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        photo.copyTo(FileUtils().getCropFile()!!, overwrite = true)
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null)
    }

    @Test
    fun newWorkerUploadsAvatarAndIdCardCommitsAndTheFormIsLockedUnderAudit() {
        // Status 1 is a new worker, so the form is editable and committing it sends it for audit.
        open("13700000001", 1)
        view<View>(R.id.rl_avatar).performClick()
        tapDialog(R.id.tv_album)
        val shown = view<ImageView>(R.id.iv_avatar).drawable
        pickAndCrop()
        waitFor { view<ImageView>(R.id.iv_avatar).drawable !== shown }
        val avatar = backend.uploadKeys().last()
        view<EditText>(R.id.et_name).setText("Li Lei")
        view<EditText>(R.id.et_age).setText("31")
        view<View>(R.id.rl_card).performClick()
        tapDialog(R.id.btn_upload)
        tapDialog(R.id.tv_take_photo)
        assertEquals(CameraActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // what CameraActivity does with its picture (the camera shadows deliver none): crop file, event 18
        photo.copyTo(FileUtils().getCropFile()!!, overwrite = true)
        RxBus.post(Event(18))
        // Runs one second of delayed main-thread work so the event's handling has shown its dialog
        // before btn_confirm is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tapDialog(R.id.btn_confirm)
        // The card image view is hidden once the upload finishes, so the key read next is the
        // card's.
        waitFor { view<View>(R.id.iv_card).visibility == View.GONE }
        val card = backend.uploadKeys().last()
        // Compares bytes, so the upload must be the cropped photo as written, not a re-encoded
        // image.
        assertArrayEquals(photo.readBytes(), backend.upload(card))
        view<View>(R.id.rl_card).performClick()   // the uploaded card's preview, closed
        tapDialog(R.id.iv_dismiss)
        view<View>(R.id.btn_commit).performClick()
        // The commit button is disabled once the update is answered, so the backend's user info is
        // read only after it changed.
        waitFor { !view<View>(R.id.btn_commit).isEnabled }
        val sent = backend.userInfo("13700000001")
        assertEquals("Li Lei", sent.get("name").asString)
        assertEquals(31, sent.get("age").asInt)
        assertEquals(backend.domain() + avatar, sent.get("avatar").asString)
        assertEquals(backend.domain() + card, sent.get("id_card").asString)
        assertEquals(activity.getString(R.string.status_audit), view<TextView>(R.id.tv_status).text.toString())
        // Under audit the form is locked: the name field stays disabled.
        assertFalse(view<View>(R.id.et_name).isEnabled)
    }

    /**
     * Reproduces an order of calls: show, hide, then a second show before the looper runs, then a
     * hide.
     */
    @Test
    fun progressShownRightAfterAHideIsHiddenByTheNextHide() {
        signedIn("13700000006", 1)
        activity = open(ProfileActivity::class.java)
        val fragments = activity.supportFragmentManager
        ProgressDialog.show(fragments, 1)
        // Idling here lets the first show commit its fragment before the first hide.
        shadowOf(Looper.getMainLooper()).idle()
        ProgressDialog.hide()
        // No idle between this hide and show: this is the case the test name describes.
        ProgressDialog.show(fragments, 2)
        shadowOf(Looper.getMainLooper()).idle()
        ProgressDialog.hide()
        shadowOf(Looper.getMainLooper()).idle()
        // After the last hide and idle, no fragment with the dialog's tag may remain.
        assertNull(fragments.findFragmentByTag("RecordeDataDialog"))
    }

    @Test
    fun commitWithoutAvatarAsksForTheAvatar() {
        open("13700000002", 1)
        view<EditText>(R.id.et_name).setText("Han Meimei")
        view<EditText>(R.id.et_age).setText("28")
        val updates = backend.callCount("AgencyUpdate")
        view<View>(R.id.btn_commit).performClick()
        // The toast is checked right after the click, so the missing-avatar check runs
        // synchronously before any request.
        assertEquals(activity.getString(R.string.please_avatar), ShadowToast.getTextOfLatestToast())
        assertEquals(updates, backend.callCount("AgencyUpdate"))
    }

    @Test
    fun refusalByPollingShowsTheReasonAndApprovalOpensMain() {
        // Status 2 is under audit; refusal and approval are then set on the backend and found by
        // polling.
        open("13700000003", 2)
        backend.refuse("13700000003", "photo unclear")
        // Polling is started by hand so the screen learns of the refusal without a new sign-in.
        UserInfoManager.getInstance().startLoopMessage()
        waitFor { view<View>(R.id.tv_reason).visibility == View.VISIBLE }
        assertEquals("photo unclear", view<TextView>(R.id.tv_reason).text.toString())
        backend.approve("13700000003")
        // Three seconds of clock let the next poll run and see the approval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun settingsAvatarIsUploadedAndSavedAtOnce() {
        backend.setProfile("13700000004", "Wang Wu", 40, "old.jpg", "card.jpg")
        // The extra type=1 opens the screen as settings for a certified worker, where a new avatar
        // is saved without a commit.
        open("13700000004", 4, Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java).putExtra("type", 1))
        view<View>(R.id.rl_avatar_setting).performClick()
        tapDialog(R.id.tv_album)
        pickAndCrop()
        waitFor { backend.userInfo("13700000004").get("avatar").asString != "old.jpg" }
        assertEquals(backend.domain() + backend.uploadKeys().last(), backend.userInfo("13700000004").get("avatar").asString)
    }

    @Test
    fun logoutFromMainsSettingsSignsOutAndReturnsToLogin() {
        signedIn("13700000005", 4)
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.iv_setting).performClick()
        // ProfileActivity is opened with the intent Main started, so the test checks the real path
        // from Main's settings button.
        activity = open(ProfileActivity::class.java, shadowOf(main).nextStartedActivity)
        view<View>(R.id.tv_logout).performClick()
        tapDialog(R.id.tv_ok)
        waitFor { activity.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Logout closes Main as well, not just the screen it started.
        assertTrue(main.isFinishing)
        // The backend clears the session id to an empty string on logout.
        assertEquals("", backend.userInfo("13700000005").get("sid").asString)
    }
}
