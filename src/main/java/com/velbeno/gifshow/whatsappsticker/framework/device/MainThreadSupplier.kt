/*
 * Answers any scheduler request with a main-looper scheduler that posts asynchronous messages,
 * ignoring the callable it is given.
 */
package com.velbeno.gifshow.whatsappsticker.framework.device

import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import java.util.concurrent.Callable

/**
 * Supplies an asynchronous scheduler on the main looper.
 */
object MainThreadSupplier : Function<Callable<Scheduler>, Scheduler> {
    override fun apply(schedulerCallable: Callable<Scheduler>): Scheduler {
        // The argument is never invoked; true marks posted messages asynchronous so they are not
        // held behind display sync barriers.
        return AndroidSchedulers.from(Looper.getMainLooper(), true)
    }

}
