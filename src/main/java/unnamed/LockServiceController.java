/*
 * Wraps the start and stop intents for GenneralLockScreenService behind a small object that holds
 * the application context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import syrorel.ilockscreen.service.GenneralLockScreenService;

/**
 * Turns the lock on and off: start() runs the lock screen service armed, stop() ends it.
 */
public class LockServiceController {
    private final Context context;

    private LockServiceController(Context context) {
        this.context = context;
    }

    public static LockServiceController getInstance(Context context) {
        // Each call builds a new object, and the application context keeps no activity alive
        // through it.
        return new LockServiceController(context.getApplicationContext());
    }

    public void start() {
        context.startService(new Intent(context, GenneralLockScreenService.class).putExtra(GenneralLockScreenService.EXTRA_ARMED, true));
    }

    public void stop() {
        context.stopService(new Intent(context, GenneralLockScreenService.class));
    }
}
