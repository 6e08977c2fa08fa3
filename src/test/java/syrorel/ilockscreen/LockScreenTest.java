/*
 * Drives MainActivity and GenneralLockScreenService under Robolectric and finds the overlay by
 * searching the shadow window manager for the view that holds the slider. Robolectric only records
 * started services, so each test hands the recorded or built intent to run(). @After destroys
 * every service, so receivers, windows and the static instance do not carry over. Timing is
 * checked by advancing the main looper with idle().
 */
package syrorel.ilockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import syrorel.ilockscreen.service.GenneralLockScreenService;
import unnamed.PreferenceHelper;

/** The lock screen: the preview and enable rows of MainActivity, and GenneralLockScreenService. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every service that run() creates is kept here so stopServices can destroy it.
     */
    private final List<ServiceController<GenneralLockScreenService>> services = new ArrayList<>();

    @After
    public void stopServices() {
        for (ServiceController<GenneralLockScreenService> service : services) {
            service.destroy();
        }
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the service as Android would on this start intent. */
    private void run(Intent intent) {
        // Runs create and then startCommand, as the system does: onCreate registers the receiver
        // and onStartCommand reads the extra.
        services.add(Robolectric.buildService(GenneralLockScreenService.class, intent).create().startCommand(0, 1));
    }

    /** The lock screen window, or null when none shows. */
    private View lockScreen() {
        // Every view added through the window manager is listed, and only the lock screen layout
        // holds the slider.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.skb_slide) != null) {
                return view;
            }
        }
        return null;
    }

    private void slide(View lockScreen) {
        SeekBar slider = (SeekBar) lockScreen.findViewById(R.id.skb_slide);
        // Setting the maximum fires onProgressChanged even though no user moved the bar, which is
        // all the service needs to unlock or show the PIN row.
        slider.setProgress(slider.getMax());
    }

    private void idle(long millis) {
        // Moves the looper clock forward and runs each posted task whose time has come, such as
        // the delayed show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void previewWithoutOverlayPermissionAsksForIt() {
        MainActivity activity = open();
        activity.findViewById(R.id.rlt_preview).performClick();
        // With no overlay permission, the preview tap is expected to open the system overlay
        // settings and show the toast.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.request_mi_toast), ShadowToast.getTextOfLatestToast());

        // Once isMiui matches and the app op is set to errored, the tap must open the vendor
        // permission editor instead, and no window may appear.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.rlt_preview).performClick();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(lockScreen());
    }

    @Test
    public void previewShowsTheLockScreenWhetherOrNotTheServiceRuns() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = open();
        activity.findViewById(R.id.rlt_preview).performClick();
        // The first tap leaves a service start behind, which only shows the window once run()
        // executes it.
        run(shadowOf(app).getNextStartedService());
        assertNotNull(lockScreen());
        slide(lockScreen());
        assertNull(lockScreen());

        // There is no run() here: the service is still running after the slide, so the tap alone
        // must add the window again.
        activity.findViewById(R.id.rlt_preview).performClick();
        assertNotNull(lockScreen());
    }

    @Test
    public void enablingArmsTheLockAndDisablingStopsIt() {
        MainActivity activity = open();
        // Drains any stop recorded while the activity opened, so the check at the end sees the
        // stop caused by the second tap.
        shadowOf(app).getNextStoppedService();
        activity.findViewById(R.id.rlt_Enable_Screen).performClick();
        assertEquals("Yes", PreferenceHelper.getString(app, "Start"));
        assertTrue(app.getSharedPreferences("SAVE", 0).getBoolean("ISLOCK", false));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // Enabling must only arm the lock: running its start adds no window.
        run(shadowOf(app).getNextStartedService());
        assertNull(lockScreen());

        activity.findViewById(R.id.rlt_Enable_Screen).performClick();
        assertEquals("No", PreferenceHelper.getString(app, "Start"));
        assertFalse(app.getSharedPreferences("SAVE", 0).getBoolean("ISLOCK", true));
        // Disabling must stop the service by its class, not only change the saved flags.
        assertEquals(GenneralLockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void screenOffLocksAfterTheDelayUnlessTheScreenComesOnFirst() {
        // TimeLock 5000 with ISLOCK true means a screen-off posts the show 5000 ms ahead. The
        // putString just before gives putBoolean its file.
        PreferenceHelper.putString(app, "TimeLock", "5000");
        PreferenceHelper.putBoolean("ISLOCK", true);
        run(new Intent(app, GenneralLockScreenService.class).putExtra(GenneralLockScreenService.EXTRA_ARMED, true));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // 4999 ms is one short of the delay and 4999 + 1 reaches it, so the window must appear
        // exactly at 5000.
        idle(4999);
        assertNull(lockScreen());
        idle(1);
        assertNotNull(lockScreen());
        slide(lockScreen());

        // A screen-on 3000 ms into a new delay cancels the post, so even 10000 ms later there is
        // no window.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(3000);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(10000);
        assertNull(lockScreen());

        // With ISLOCK false the receiver ignores screen-off, so nothing is posted at all.
        PreferenceHelper.putBoolean("ISLOCK", false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(10000);
        assertNull(lockScreen());
    }

    @Test
    public void lockScreenShowsTheSettingsAndUnlocksWithSoundAndVibration() {
        List<Object> played = new ArrayList<>();
        // Records each media source a player opens, so one entry shows the unlock sound played
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        PreferenceHelper.putString(app, "name", "Swipe me");
        PreferenceHelper.putString(app, "TimeFormat", "Yes");
        PreferenceHelper.putString(app, "Camera", "No");
        // An imageid of "2" is WALLPAPERS[1], so a drawable must be set.
        PreferenceHelper.putString(app, "imageid", "2");
        PreferenceHelper.putString(app, "Screen_Sound", "Yes");
        PreferenceHelper.putString(app, "Vibrate", "Yes");
        run(new Intent(app, GenneralLockScreenService.class));
        View lockScreen = lockScreen();
        assertEquals("Swipe me", ((TextView) lockScreen.findViewById(R.id.tv_slide)).getText().toString());
        // Both clock formats get the same pattern, so even the 24-hour one reads the 12-hour
        // "h:mm".
        assertEquals("h:mm", ((TextClock) lockScreen.findViewById(R.id.tc_clock)).getFormat24Hour().toString());
        assertEquals(View.GONE, lockScreen.findViewById(R.id.btn_camera).getVisibility());
        assertNotNull(((ImageView) lockScreen.findViewById(R.id.img_wallpaper)).getDrawable());
        slide(lockScreen);
        assertNull(lockScreen());
        assertEquals(1, played.size());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void neverSavedSettingsShowTheDefaultsAndTheCameraOpens() {
        // Nothing is saved, so every setting reads "0" and each default branch runs.
        run(new Intent(app, GenneralLockScreenService.class));
        View lockScreen = lockScreen();
        assertEquals("> Slide to unlock", ((TextView) lockScreen.findViewById(R.id.tv_slide)).getText().toString());
        assertEquals("HH:mm", ((TextClock) lockScreen.findViewById(R.id.tc_clock)).getFormat12Hour().toString());
        // imageid and ImagePath both read "0", so no wallpaper is set.
        assertNull(((ImageView) lockScreen.findViewById(R.id.img_wallpaper)).getDrawable());
        // The camera button removes the overlay first and then starts the still-image camera.
        lockScreen.findViewById(R.id.btn_camera).performClick();
        assertNull(lockScreen());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withAPinOnlyTheRightOneUnlocks() {
        PreferenceHelper.putString(app, "SetPasscode", "Yes");
        PreferenceHelper.putString(app, "Passcode", "1234");
        run(new Intent(app, GenneralLockScreenService.class));
        View lockScreen = lockScreen();
        // With SetPasscode at "Yes", sliding only reveals the PIN row and the window stays.
        slide(lockScreen);
        assertNotNull(lockScreen());
        EditText pin = (EditText) lockScreen.findViewById(R.id.edt_lock_pin);
        // A wrong PIN keeps the window and shows the toast; the saved one removes it.
        pin.setText("4321");
        lockScreen.findViewById(R.id.btn_unlock).performClick();
        assertNotNull(lockScreen());
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        pin.setText("1234");
        lockScreen.findViewById(R.id.btn_unlock).performClick();
        assertNull(lockScreen());
    }
}
