/*
 * Sends push broadcasts to the app's own receivers and checks which screen, if any, they open, and
 * checks MultiDexService. A tapped notification must start MainActivity with the push extra and
 * the new-task and clear-top flags. The received-notification and message actions must start
 * nothing. The service is checked twice: through its manifest entry for a separate process, and
 * through a reply to the Messenger passed in its start intent.
 */
package com.zenravik.car

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.zenravik.car.TestServer.waitFor
import com.zenravik.car.manager.MultiDexService
import com.zenravik.car.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushAndMultiDexTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    private fun push(action: String) {
        // setPackage limits delivery to this app's receivers; the JSON extra is what the opened
        // screen must carry on.
        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra("cn.jpush.android.EXTRA", "{\"order\":1}"))
        // Broadcasts are delivered on the main looper, so idle before reading started activities.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tappedNotificationOpensMainWithItsExtras() {
        push("cn.jpush.android.intent.NOTIFICATION_OPENED")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals("{\"order\":1}", started.getStringExtra("cn.jpush.android.EXTRA"))
        // Only the two flags are masked out, so other flags on the intent do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    @Test
    fun otherPushActionsOpenNothing() {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
        push("cn.jpush.android.intent.MESSAGE_RECEIVED")
        // After both pushes, nothing at all was started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun multiDexServiceRunsInItsOwnProcessAndAnswersItsMessenger() {
        val declared = app.packageManager.getServiceInfo(ComponentName(app, MultiDexService::class.java), 0)
        // The manifest's process name for the service is the package name plus ":multiDex".
        assertEquals(app.packageName + ":multiDex", declared.processName)
        var answered = false
        // The handler runs on the main looper, so waitFor's idling is what delivers the reply.
        val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { answered = true }
        })
        val intent = Intent(app, MultiDexService::class.java).putExtra("MESSENGER", messenger)
        // Drives the service through create and one start command (flags 0, start id 1), as the
        // system would on a start request.
        Robolectric.buildService(MultiDexService::class.java, intent).create().startCommand(0, 1)
        waitFor { answered }
    }
}
