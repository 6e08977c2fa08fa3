/*
 * Shares this package's store link as plain text through the system chooser.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class ShareAppHelper {
    /**
     * Offers the app's store link to any app that takes plain text.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // createChooser shows the picker each time, even when a default app is set for sending
        // text.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
