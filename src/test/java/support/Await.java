/*
 * Steps Robolectric's paused main looper from the test thread until a condition holds. Each round
 * runs the queued tasks, checks the condition, then sleeps 10 ms so background threads can post
 * more.
 */
package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for what other threads hand to the main looper: runs the looper until the condition holds. */
public final class Await {

    private Await() {
    }

    public static void until(String what, BooleanSupplier condition) {
        // counted, not timed: Robolectric's clock stands still while the looper is paused
        for (int round = 0; ; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Round 1000 is the 1001st check, after about ten seconds of sleeps; fail throws, so
            // the loop never goes past it.
            if (round == 1000) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
