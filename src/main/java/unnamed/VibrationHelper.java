/*
 * Vibrates the device once for 200 milliseconds through the system Vibrator service.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {
    public static void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
    }
}
