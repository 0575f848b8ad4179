/*
 * Inflates the layout named by getLayoutId without attaching it and calls init() before returning
 * the view, so getView() is still null while init() runs.
 */
package com.zenravik.car.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.components.RxFragment

abstract class BaseFragment : RxFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        init()
        return view
    }

    /**
     * 子类继承实现
     */
    protected abstract fun init()

    /**
     * 子类继承实现决定本类加载的布局文件
     *
     * @return 布局资源（layout中xml文件）
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
