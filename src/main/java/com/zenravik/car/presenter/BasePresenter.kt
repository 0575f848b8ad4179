package com.zenravik.car.presenter

import android.content.Context
import com.zenravik.car.base.App
import com.zenravik.car.ui.iview.IView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Subclasses must call attachView, which stores the view and then runs init. Until then getView
 * returns null.
 */
abstract class BasePresenter<T : IView> {

    private var view: T? = null
    private var disposables: CompositeDisposable? = null

    // The view's context is queried, but the application context is always returned
    protected val context: Context
        get() {
            this.view?.getContext()
            return App.instance
        }

    protected fun getView(): T? = view

    protected abstract fun init()

    fun attachView(view: T) {
        this.view = view
        init()
    }

    /**
     * For the screen's onDestroy: answers still in flight are dropped and the view is let go.
     */
    fun detachView() {
        view = null
        disposables?.dispose()
    }

    protected fun addDisposable(subscription: Disposable) {
        // The composite is created on the first subscription, so presenters that never subscribe
        // allocate none.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(subscription)
    }

    companion object
}
