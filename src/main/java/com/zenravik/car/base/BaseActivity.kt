/*
 * Gives every screen a shared shell layout, with a status-bar placeholder view above a content
 * frame. onCreate inflates the shell, sizes the placeholder to the system status bar and applies a
 * white bar with dark icons. It then calls the subclass init() and registers the activity with
 * UserInfoManager, which onDestroy undoes. Because setContentView is overridden to add views into
 * the content frame, subclasses call it from init(), after the shell exists.
 */
package com.zenravik.car.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.tencent.stat.StatService
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.zenravik.car.R
import com.zenravik.car.manager.UserInfoManager

/**
 * Base多页面使用的Activity
 */
abstract class BaseActivity : RxAppCompatActivity() {
    /**
     * Makes the field focusable, including in touch mode, before requesting focus, since
     * requestFocus fails on a view that cannot take focus.
     */
    fun showKeyboard(activity: Activity, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val inputManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }

    /**
     * 子类继承实现
     */
    abstract fun init()

    private val statusBarHeight: Int
        get() {
            // Looks the platform dimension up by name in the android package; getIdentifier
            // returns 0 when it is absent, which gives a height of 0.
            val resourceId = resources.getIdentifier(
                "status_bar_height",
                "dimen", "android"
            )
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else 0

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 全局加载BaseActivity布局
        super.setContentView(R.layout.activity_compat_status_bar)
        // 全局状态栏设置
        setupStatusBar()

        // init() runs after the shell and placeholder exist, so a subclass's setContentView call
        // can find the content frame.
        init()
        UserInfoManager.getInstance().addActivity(this)
    }

    /**
     * 全局状态栏设置
     */
    private fun setupStatusBar() {
        // 设置状态栏样式沉浸式
        this.setStatusBarStyle(this)
        // 设置占位布局高度与状态栏高度相同
        val layoutParamsStatusBarPlace = findViewById<View>(R.id.view_status_bar_place).layoutParams
        // The params are assigned back after the change because setLayoutParams is what requests a
        // new layout with the new height.
        layoutParamsStatusBarPlace.height = statusBarHeight
        findViewById<View>(R.id.view_status_bar_place).layoutParams = layoutParamsStatusBarPlace

        // Trace: on API 23 and above a white colour takes the first branch of setStatusBarColor;
        // below 23 it matches common_white, so the placeholder is only hidden.
        setStatusBarColor(true, R.color.common_white)

    }

    /**
     * 子activity中用本方法加载布局，布局将直接加载在FrameLayout
     */
    override fun setContentView(@LayoutRes layoutResID: Int) {
        // Inflated with a null parent, then added to the content frame inside the shell rather
        // than replacing the whole window content.
        val view = LayoutInflater.from(this).inflate(layoutResID, null)
        // 添加布局
        (findViewById<View>(R.id.frame_layout_content_place) as FrameLayout).addView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        UserInfoManager.getInstance().removeActivity(this)
    }

    override fun onResume() {
        super.onResume()
        StatService.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPause(this)
    }

    /**
     * 设置状态栏样式
     *
     * @param isDarkIcon 是否暗色图标（true深色图标，false浅色图标）
     * @param colorResID 状态栏颜色，0则状态栏沉浸式
     */
    protected fun setStatusBarColor(isDarkIcon: Boolean, colorResID: Int) {
        // Only API 23+ with a non-zero colour honours isDarkIcon; every other case forces light
        // icons. Example: colour 0 on API 23 goes to the else branch, makes the bar transparent
        // and hides the placeholder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && colorResID != 0) {// 6.0以上
            // 设置状态栏透明
            setTransparentStatusBar()
            // 设置图标颜色
            setDarkStatusBarIcon(isDarkIcon)
            // 设置状态栏颜色
            setStatusBarBackground(colorResID)
        } else {// 其他
            // 设置图标颜色
            setDarkStatusBarIcon(false)
            // White, or any colour below Lollipop, hides the placeholder and returns without
            // touching the window flags.
            if (colorResID == R.color.common_white || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                findViewById<View>(R.id.view_status_bar_place).visibility = View.GONE
                return
            }
            // 设置状态栏透明
            setTransparentStatusBar()
            // 设置状态栏颜色
            if (colorResID == 0) {
                findViewById<View>(R.id.view_status_bar_place).visibility = View.GONE
            } else {
                setStatusBarBackground(colorResID)
                // 显示占位布局
                findViewById<View>(R.id.view_status_bar_place).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置状态栏透明
     */
    private fun setTransparentStatusBar() {
        // From Lollipop the window lays out under a bar drawn transparent, so the placeholder view
        // sits where the bar is; 4.4 only marks the bar translucent, and older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0 Android5.x
            // 设置状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            // 占满状态栏但不隐藏
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // 绘制系统Bar背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 设置状态栏颜色
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4 Android 4.x
            // 设置透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorResID 颜色色值ID
     */
    private fun setStatusBarBackground(colorResID: Int) {
        // Guarded by a null check so a layout without the placeholder is left alone.
        if (findViewById<View>(R.id.view_status_bar_place) != null) {
            findViewById<View>(R.id.view_status_bar_place).setBackgroundColor(resources
                                                                                      .getColor(colorResID))
        }
    }

    /**
     * 设置系统状态栏图标颜色（MIUI、flyme和6.0以上版本其他Android）
     *
     * @param darkIcon true为深色图标，false为浅色图标
     */
    private fun setDarkStatusBarIcon(darkIcon: Boolean) {
        /**
         * MIUI
         */
        try {
            // Each of the three attempts runs independently; the first two look up vendor window
            // APIs by reflection and silently do nothing when the class, field or method is
            // missing.
            val clazz = window.javaClass
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlagMethod = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            if (darkIcon) {
                extraFlagMethod.invoke(window, darkModeFlag, darkModeFlag)//状态栏透明且黑色字体
            } else {
                extraFlagMethod.invoke(window, 0, darkModeFlag)//清除黑色字体
            }
        } catch (e: Exception) {
        }

        /**
         * flyme
         */
        try {
            val windowManagerParams = window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java
                    .getDeclaredField("flags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // The bit comes from a static field, so null is passed as the instance.
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(windowManagerParams)
            // Example: flags 0b0101 with bit 0b0010 become 0b0111 for dark icons; and with inv()
            // turns 0b0111 back into 0b0101, leaving the other bits intact.
            if (darkIcon) {
                value = value or bit
            } else {
                value = value and bit.inv()
            }
            meizuFlags.setInt(windowManagerParams, value)
            // Assigning the attributes back is what makes the window apply the edited flags.
            window.attributes = windowManagerParams
        } catch (e: Exception) {
        }

        /**
         * android 6.0
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && darkIcon) {
            val decorView = window.decorView
            // Assigns a fresh value rather than OR-ing into the old one, so only these two flags
            // remain set afterwards.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    /**
     * 设置系统状态栏是否沉浸式
     *
     * @param activity 要设置的窗口
     */
    private fun setStatusBarStyle(activity: Activity) {
        // On API 23+ the content is laid out under a transparent status bar; on older versions the
        // placeholder is simply hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = activity.window
                val decorView = window.decorView
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } else {
                findViewById<View>(R.id.view_status_bar_place).visibility = View.GONE
                val win = activity.window
                val attrib = win.attributes
                attrib.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or attrib.flags
                win.attributes = attrib
            }
        } else {
            findViewById<View>(R.id.view_status_bar_place).visibility = View.GONE
        }
    }

    /**
     * At least one function must be passed: the first receives the text after every change, and an
     * optional second receives it from onTextChanged.
     */
    fun EditText.afterTextChanged(vararg functions: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) = functions[0](editable.toString())
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (functions.size > 1)
                    functions[1](s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        })
    }

}
