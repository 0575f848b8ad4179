package com.zenravik.car.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Application-wide event bus on a PublishSubject. The subject is serialized, so events may be
 * posted from any thread; subscribers only receive events posted after they subscribed.
 */
object RxBus {

    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    /**
     * Send an event to every current subscriber
     * @param event Any
     */
    fun post(event: Any) {
        bus.onNext(event)
    }

    /**
     * Events of the given type (and its subtypes); everything else is filtered out
     * @param eventType Class<T>
     * @return Observable<T>
     */
    fun <T : Any> toObservable(eventType: Class<T>): Observable<T> {
        return bus.ofType(eventType)
    }

}
