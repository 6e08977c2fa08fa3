/*
 * Drives the PIN and lock rows of one MainActivity controller and runs each screen it starts from
 * the recorded intent. It then checks the saved strings and the switches shown after MainActivity
 * pauses and resumes. JUnit builds a fresh test object for each test, and so a fresh controller.
 */
package syrorel.ilockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceHelper;

/** The PIN rows of MainActivity with SetPinActivity and CheckPinActivity. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built here but set up by each test, either directly or through openWithPin.
     */
    private final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);

    private String pref(String key) {
        return PreferenceHelper.getString(app, key);
    }

    /** Opens MainActivity with a PIN saved; its onResume then opens SetPinActivity, as it is written to. */
    private void openWithPin() {
        PreferenceHelper.putString(app, "SetPasscode", "Yes");
        PreferenceHelper.putString(app, "Passcode", "1234");
        main.setup();
        // Reads off that start so the next tap sees only the one its row causes.
        assertEquals(SetPinActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private boolean pinSwitch() {
        return ((Switch) main.get().findViewById(R.id.swt_Pin)).isChecked();
    }

    /** Taps a row and opens the PIN screen it starts, which must be of the given class. */
    private <T extends Activity> T tap(int row, Class<T> screen) {
        main.get().findViewById(row).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Running the screen from the recorded intent lets its extras reach getIntent as they
        // would in use.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * CheckPinActivity hides the second field but keeps it in the layout, so filling it there
     * changes nothing.
     */
    private void enter(Activity screen, String pin, String again) {
        ((EditText) screen.findViewById(R.id.edt_pin)).setText(pin);
        ((EditText) screen.findViewById(R.id.edt_pin_again)).setText(again);
        screen.findViewById(R.id.btn_ok).performClick();
    }

    /** MainActivity coming back to the front once the PIN screen is gone. */
    private void back() {
        // Reruns MainActivity.onResume, which must start no screen this time.
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void turningThePinOnSetsAFourDigitPinTwice() {
        main.setup();
        SetPinActivity screen = tap(R.id.rlt_Pin, SetPinActivity.class);
        // Empty, three digits and a mismatch are all refused: the toast shows, Passcode still
        // reads the never-saved "0" and the screen stays open.
        enter(screen, "", "");
        enter(screen, "123", "123");
        enter(screen, "1234", "1243");
        assertEquals("Enter the same 4-digit PIN twice", ShadowToast.getTextOfLatestToast());
        assertEquals("0", pref("Passcode"));
        assertFalse(screen.isFinishing());
        enter(screen, "1234", "1234");
        assertTrue(screen.isFinishing());
        assertEquals("1234", pref("Passcode"));
        assertEquals("Yes", pref("SetPasscode"));
        back();
        assertTrue(pinSwitch());
    }

    @Test
    public void turningThePinOffNeedsTheRightPin() {
        openWithPin();
        CheckPinActivity screen = tap(R.id.rlt_Pin, CheckPinActivity.class);
        // With a PIN set, the PIN row opens the check with question_pin.
        assertTrue(screen.getIntent().getBooleanExtra("question_pin", false));
        // A wrong PIN changes nothing; the right one turns SetPasscode to "No" and Passcode back
        // to "0".
        enter(screen, "4321", "");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertEquals("Yes", pref("SetPasscode"));
        enter(screen, "1234", "");
        assertEquals("No", pref("SetPasscode"));
        assertEquals("0", pref("Passcode"));
        back();
        assertFalse(pinSwitch());
    }

    @Test
    public void changingThePinAsksTheOldOneFirst() {
        main.setup();
        main.get().findViewById(R.id.rlt_ChangePin).performClick();
        // With no PIN, the change row only shows a toast.
        assertEquals("Please fill-in your PIN!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        enter(tap(R.id.rlt_Pin, SetPinActivity.class), "1234", "1234");
        back();
        CheckPinActivity check = tap(R.id.rlt_ChangePin, CheckPinActivity.class);
        assertTrue(check.getIntent().getBooleanExtra("change_pin", false));
        enter(check, "1234", "");
        // The right PIN makes the check screen itself start SetPinActivity, whose new PIN replaces
        // the old one.
        Intent next = shadowOf(check).getNextStartedActivity();
        SetPinActivity set = Robolectric.buildActivity(SetPinActivity.class, next).setup().get();
        enter(set, "5678", "5678");
        assertEquals("5678", pref("Passcode"));
    }

    @Test
    public void turningTheLockOffWithAPinAsksForIt() {
        // Start is "Yes" with a PIN saved, so turning the lock off asks for the PIN first.
        PreferenceHelper.putString(app, "Start", "Yes");
        openWithPin();
        CheckPinActivity check = tap(R.id.rlt_Enable_Screen, CheckPinActivity.class);
        assertTrue(check.getIntent().getBooleanExtra("enable_lock", false));
        // Backing out writes Start "Yes" again, and the switch is on after resume.
        check.onBackPressed();
        back();
        assertTrue(((Switch) main.get().findViewById(R.id.swt_Enable_Screen)).isChecked());
        assertEquals("Yes", pref("Start"));

        // The right PIN lets the lock go off: the switch is off and Start reads "No".
        enter(tap(R.id.rlt_Enable_Screen, CheckPinActivity.class), "1234", "");
        back();
        assertFalse(((Switch) main.get().findViewById(R.id.swt_Enable_Screen)).isChecked());
        assertEquals("No", pref("Start"));
    }

    /** Each way back leaves the switch as it was, and the next tap on the row still opens its screen. */
    @Test
    public void leavingAPinScreenLeavesTheSwitchAndTheNextTapWorks() {
        main.setup();
        // No PIN is set yet, so backing out sets FromSetPinActivity and the switch stays off.
        tap(R.id.rlt_Pin, SetPinActivity.class).onBackPressed();
        back();
        assertFalse(pinSwitch());
        enter(tap(R.id.rlt_Pin, SetPinActivity.class), "1234", "1234");
        back();
        // With a PIN, backing out of the question_pin check sets CheckPassCodeToUnLock. The repeat
        // shows that a second tap still opens the check.
        tap(R.id.rlt_Pin, CheckPinActivity.class).onBackPressed();
        back();
        assertTrue(pinSwitch());
        tap(R.id.rlt_Pin, CheckPinActivity.class).onBackPressed();
        back();

        // Leaving the new PIN of a change of PIN sets no flag, as the switch does not move.
        enter(tap(R.id.rlt_ChangePin, CheckPinActivity.class), "1234", "");
        Intent next = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(SetPinActivity.class, next).setup().get().onBackPressed();
        back();
        assertTrue(pinSwitch());
        // The switch never moved, so this tap must still open the check.
        tap(R.id.rlt_Pin, CheckPinActivity.class);
    }
}
