/*
 * Shows the launch screen and, after a fixed 2000 ms delay, routes to the login, profile or main
 * screen based on the stored user's login state and status. init chooses a message code and posts
 * it with a delay to handler, whose handleMessage opens the matching screen and finishes the
 * splash. Back and destroy both drop pending messages, so no navigation fires afterwards.
 */
package com.zenravik.car.ui.activity

import android.os.Handler
import android.os.Message
import com.zenravik.car.R
import com.zenravik.car.base.BaseActivity
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.manager.OssManager
import com.zenravik.car.manager.UserInfoManager

/**
 * 启动页
 */
class SplashActivity : BaseActivity() {

    /* 用户信息数据 */
    private var userInfo: UserInfo = UserInfoManager.getInstance().getUserInfo()

    /**
     * Maps 1001 to login, 1002 to profile and 1003 to main; the splash finishes after handling any
     * message, even one that matches no branch.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1001 -> LoginActivity.start(this@SplashActivity)
                1002 -> {
                    ProfileActivity.start(this@SplashActivity)
                }
                1003 -> {
                    MainActivity.start(this@SplashActivity)
                }
            }
            this@SplashActivity.finish()
        }
    }

    override fun init() {
        setContentView(R.layout.activity_splash)

        // 判断当前是否登陆
        val isLogin = userInfo.uid?.isNotEmpty() == true
        if (isLogin) { // 当前用户已经登陆
            val status = userInfo.status
            // A status outside 0 to 4 posts no message, which leaves the splash on screen.
            when (status) {
                0 -> handler.sendEmptyMessageDelayed(1001, 2000) // 去登录界面
                1, 2, 3 -> {// 去认证界面
                    // 启动轮询
                    UserInfoManager.getInstance().startLoopMessage()
                    OssManager.getInstance().requestToken()// 初始化上传文件的相关信息
                    handler.sendEmptyMessageDelayed(1002, 2000) // 去认证界面
                }
                4 -> {// 去主界面
                    // 启动轮询
                    UserInfoManager.getInstance().startLoopMessage()
                    OssManager.getInstance().requestToken()// 初始化上传文件的相关信息
                    handler.sendEmptyMessageDelayed(1003, 2000)// 去主界面
                }
            }
        } else { // 当前用户没有登陆
            handler.sendEmptyMessageDelayed(1001, 2000)
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Removing pending messages keeps a delayed navigation from opening a screen after the
        // user has left.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
    }
}
