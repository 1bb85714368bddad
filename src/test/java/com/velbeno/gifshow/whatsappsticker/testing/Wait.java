/*
 * until pumps the main looper and tests the condition up to 200 times, sleeping 50 ms between
 * tries so background threads can progress, and then throws AssertionError.
 */
package com.velbeno.gifshow.whatsappsticker.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, while background work (network, disk) goes on. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
