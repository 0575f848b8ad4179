// Stand-in for Cockroach (com.wanjian.cockroach), which is not served here: only the members the
// app calls. install() makes the given handler the default uncaught-exception handler, so a
// thread's crash is handed to it instead of killing the process. The main Looper is left alone.
package com.wanjian.cockroach;

public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private Cockroach() {
    }

    public static synchronized void install(final ExceptionHandler handler) {
        if (handler == null) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    handler.handlerException(thread, throwable);
                } catch (Throwable failed) {
                    // The handler itself broke: fall back to whatever was there before.
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            }
        });
    }
}
