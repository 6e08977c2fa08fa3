/*
 * Holds static checks and one intent for the overlay permission flow on devices where isMiui
 * holds, with no state shared between them.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

/**
 * MIUI keeps the overlay permission in its own app-ops entry and grants it on its own screen.
 */
public class MiuiPermissionHelper {
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasOverlayPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns the mode instead of throwing. Any mode but MODE_ALLOWED, such as
        // MODE_ERRORED or MODE_DEFAULT, counts as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    public static Intent getPermissionIntent(Context context, String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        return intent;
    }
}
