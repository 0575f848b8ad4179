package com.zenravik.car.util

import com.tencent.stat.StatService
import com.zenravik.car.base.App

import java.util.Properties

/**
 * App event tracking
 */
object EventUtils {

    /**
     * Trigger the event manually
     *
     * @param name     The event ID
     */
    fun write(name: String) {
        trackEvent(name, null)
    }

    /**
     * Track events Including the count of events and grouping by event
     *
     * @param name        The event ID
     * @param eventParams The event parameters
     */
    fun trackEvent(
        name: String,
        eventParams: Properties?
    ) {
        StatService.trackCustomKVEvent(
                App.instance,
                name,
                eventParams
        )
    }

    /**
     * Track events Record duration including events, count, and grouping by event
     *
     * @param name           The event ID
     * @param isBeginEvent   It is the event start callback
     */
    fun trackTimedEvent(
        name: String,
        isBeginEvent: Boolean
    ) {
        if (isBeginEvent) {
            StatService.trackCustomBeginEvent(App.instance, name, "time")
        } else {
            StatService.trackCustomEndEvent(App.instance, name, "time")
        }
    }

}
