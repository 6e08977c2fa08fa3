/*
 * Each test opens MainActivity through Robolectric, clicks one settings row, and checks what it
 * left behind. It looks at the values stored through PreferenceHelper, the latest dialog, the
 * intents the activity started, and the shadowed vibrator, media player and wallpaper manager. All
 * tests share the application's preference store, which Robolectric rebuilds for every test. A
 * test that checks the state on opening must store its values before open(), because the activity
 * reads them while it is being set up.
 */
package syrorel.ilockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PreferenceHelper;

/** The settings rows of MainActivity, as Robolectric opens it. Pictures decode for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * This is the same application the activity runs in, so pref() reads back exactly what the
     * activity saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through create, start and resume and makes it visible, so rows
     * are laid out and their click listeners attached before any performClick.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String pref(String key) {
        return PreferenceHelper.getString(app, key);
    }

    /**
     * This returns the most recent dialog shown anywhere, so it is only meaningful when the click
     * really opens one; otherwise it yields an older dialog or null.
     */
    private Dialog clickForDialog(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensWithTheSavedSettings() {
        // TimeLock is stored in milliseconds: 600000 / 60000 = 10 minutes, shown as the label
        // "10m".
        PreferenceHelper.putString(app, "Camera", "No");
        PreferenceHelper.putString(app, "Vibrate", "Yes");
        PreferenceHelper.putString(app, "TimeLock", "600000");
        MainActivity activity = open();
        assertFalse(((Switch) activity.findViewById(R.id.swt_Camera)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.swt_Vibration)).isChecked());
        // No value is stored for this switch, so it is expected to start off.
        assertFalse(((Switch) activity.findViewById(R.id.swt_Enable_Screen)).isChecked());
        assertEquals("10m", ((TextView) activity.findViewById(R.id.tv_timeLock)).getText().toString());
        // The layout's ad view must inflate as AdView, which here is the stub class that never
        // loads.
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void dateFormatSavesTheChoice() {
        Dialog dialog = clickForDialog(open(), R.id.rlt_DateFormat);
        // Tapping the radio button alone stores "Yes" and dismisses the dialog, with no confirm
        // step.
        dialog.findViewById(R.id.rdo_12h).performClick();
        assertEquals("Yes", pref("TimeFormat"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void slideTextSavesTheTrimmedText() {
        Dialog dialog = clickForDialog(open(), R.id.rlt_SetTextSlide);
        EditText text = (EditText) dialog.findViewById(R.id.edt_inputtext);
        // This is the default text shown when nothing is saved yet.
        assertEquals("> Slide to unlock", text.getText().toString());
        // The surrounding spaces check that Done stores the text trimmed.
        text.setText("  Swipe me  ");
        dialog.findViewById(R.id.tv_Done).performClick();
        assertEquals("Swipe me", pref("name"));
    }

    @Test
    public void lockSoundTogglesAndPlaysOnce() {
        // Robolectric's player rejects a data source it has no media info for; this provider gives
        // every source default info so the sound can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity activity = open();
        activity.findViewById(R.id.rlt_LockSound).performClick();
        assertEquals("Yes", pref("Screen_Sound"));
        // mediaPlayer is a private field of the activity, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        activity.findViewById(R.id.rlt_LockSound).performClick();
        // A second click flips the stored value back to "No".
        assertEquals("No", pref("Screen_Sound"));
    }

    @Test
    public void cameraToggles() {
        MainActivity activity = open();
        // The first click gives "No", so on a fresh store the camera row starts out on.
        activity.findViewById(R.id.rlt_Camera).performClick();
        assertEquals("No", pref("Camera"));
        activity.findViewById(R.id.rlt_Camera).performClick();
        assertEquals("Yes", pref("Camera"));
    }

    @Test
    public void vibrationTogglesAndVibratesOnce() {
        open().findViewById(R.id.rlt_Vibration).performClick();
        assertEquals("Yes", pref("Vibrate"));
        // Turning vibration on also makes the device vibrate, as the shadowed vibrator reports.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void lockDelaySavesMillisecondsAndTheLabel() {
        MainActivity activity = open();
        // Choosing 10m stores 10 × 60000 = 600000 and updates the row's label.
        clickForDialog(activity, R.id.rlt_timeLock).findViewById(R.id.rdo_10m).performClick();
        assertEquals("600000", pref("TimeLock"));
        assertEquals("10m", ((TextView) activity.findViewById(R.id.tv_timeLock)).getText().toString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        MainActivity activity = open();
        activity.findViewById(R.id.rlt_ShareApp).performClick();
        // The activity wraps a send intent in a chooser; this pops the chooser intent the activity
        // recorded.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the suffix is checked, so any store host before the package id passes.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=syrorel.ilockscreen"));
    }

    @Test
    public void rateOpensTheMarketPage() {
        MainActivity activity = open();
        activity.findViewById(R.id.rlt_RateApp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=syrorel.ilockscreen", intent.getDataString());
    }

    @Test
    public void backShowsTheExitScreen() {
        MainActivity activity = open();
        // Back finishes MainActivity and starts the exit screen. Its intent is used to build two
        // ExitActivity instances, because each button finishes the one it is on.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent exit = shadowOf(activity).getNextStartedActivity();
        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        exitActivity.findViewById(R.id.btn_back).performClick();
        // The back button reopens MainActivity and finishes the exit screen.
        assertEquals(MainActivity.class.getName(), shadowOf(exitActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exitActivity.isFinishing());
        exitActivity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        exitActivity.findViewById(R.id.btn_exit).performClick();
        assertTrue(exitActivity.isFinishing());
        // The exit button only finishes; it starts nothing.
        assertNull(shadowOf(exitActivity).getNextStartedActivity());
    }

    @Test
    public void galleryPictureBecomesTheLockWallpaper() throws Exception {
        MainActivity activity = open();
        clickForDialog(activity, R.id.rlt_LockWallpaper).findViewById(R.id.tv_wallpager_from_gallery).performClick();
        // Choosing the gallery starts a pick for a result instead of a plain activity.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 8×8 PNG is written into the shadowed media store, so the native-graphics decode
        // succeeds.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This delivers the picked picture back to the activity, as the gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The activity copies the picture to a file whose path it stores under ImagePath, and it
        // sets imageid to "0". In the tile test below, a tapped tile sets imageid to "3".
        assertTrue(new File(pref("ImagePath")).length() > 0);
        assertEquals("0", pref("imageid"));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void aPictureThatDoesNotDecodeLeavesTheWallpaper() {
        MainActivity activity = open();
        // This file is never created, so the picture cannot be decoded.
        File gone = new File(app.getFilesDir(), "gone.png");
        // onActivityResult is called directly with request code 1, without a picker.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals("This picture can't be set as wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newWallpaperSavesTheTappedOne() {
        MainActivity activity = open();
        clickForDialog(activity, R.id.rlt_LockWallpaper).findViewById(R.id.tv_new_wallpager).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SetWallpagerActivity wallpapers = Robolectric.buildActivity(SetWallpagerActivity.class, intent).setup().get();
        ((GridLayout) ((ViewGroup) wallpapers.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        // The grid is the content view's first child; tapping child index 2, the third tile,
        // stores imageid "3".
        assertEquals("3", pref("imageid"));
        // Tapping a tile also closes the picker.
        assertTrue(wallpapers.isFinishing());
    }
}
