/*
 * Handles push broadcasts by switching on the intent action. Only the notification-opened action
 * does any work: it starts the main activity and passes along the broadcast's extras. Every other
 * listed action falls into an empty branch. An exception thrown anywhere in the handler is caught
 * and dropped.
 */
package com.zenravik.car.event

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenravik.car.ui.activity.MainActivity

/**
 * 自定义接收器
 */
class MyReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The catch keeps any failure, such as a failed activity start, from leaving onReceive.
        try {
            val bundle = intent.extras
            when {
                "cn.jpush.android.intent.REGISTRATION" == intent.action -> {

                }
                "cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action -> {

                }
                "cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action -> {

                }
                "cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action -> {

                    // The extras from the push, if any, are copied onto the launch intent.
                    val i = Intent(context, MainActivity::class.java)
                    i.putExtras(bundle)
                    // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP
                    // reuses a main activity already in the task instead of stacking a new one.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(i)

                }
                "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action -> {

                }
                "cn.jpush.android.intent.CONNECTION" == intent.action -> {
                }
            }
        } catch (ignored: Exception) {
        }
    }
}
