/*
 * Keeps at most one overlay view in the window manager and rebuilds it from the saved settings
 * each time it is added. onStartCommand and the screen receiver both reach addLockScreen through
 * showLockScreen, either at once or by posting showRunnable on a main-looper handler that a
 * screen-on broadcast clears. Unlocking removes the view and then plays the optional sound and
 * vibration. onDestroy undoes what onCreate set up and clears the static instance that getInstance
 * hands out.
 */
package syrorel.ilockscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import syrorel.ilockscreen.R;
import syrorel.ilockscreen.SetWallpagerActivity;
import unnamed.PreferenceHelper;
import unnamed.VibrationHelper;

/**
 * The lock screen, an overlay window over everything else. A plain start shows it at once; a start
 * with EXTRA_ARMED only arms it: while "ISLOCK" is true, the screen turning off shows it after the
 * "TimeLock" delay, and the screen coming on before that cancels it.
 */
public class GenneralLockScreenService extends Service {
    public static final String EXTRA_ARMED = "armed";
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no service object is alive.
     */
    private static GenneralLockScreenService instance;

    /**
     * The handler uses the main looper, so the delayed show touches the window and views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            addLockScreen();
        }
    };
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                handler.removeCallbacks(showRunnable);
            } else if (getSharedPreferences("SAVE", MODE_PRIVATE).getBoolean("ISLOCK", false)) {
                showLockScreen(false);
            }
        }
    };
    private View lockView;

    public static GenneralLockScreenService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Screen on and off broadcasts reach only receivers registered in code, so the receiver is
        // registered here.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, shows nothing and only leaves the receiver
        // waiting.
        if (intent != null && !intent.getBooleanExtra(EXTRA_ARMED, false)) {
            showLockScreen(true);
        }
        return START_STICKY;
    }

    /**
     * Shows the lock screen at once, or else after the "TimeLock" delay in milliseconds.
     */
    public void showLockScreen(boolean now) {
        // Cancelling first keeps at most one show pending, so each new screen-off restarts the
        // delay.
        handler.removeCallbacks(showRunnable);
        if (now) {
            addLockScreen();
        } else {
            // A never-saved TimeLock reads "0" and posts with no delay. A value of "5000" shows
            // the window five seconds after screen-off, unless a screen-on comes first.
            handler.postDelayed(showRunnable, Long.parseLong(PreferenceHelper.getString(this, "TimeLock")));
        }
    }

    private void addLockScreen() {
        // A second show while the view is up returns here, so windows never stack.
        if (lockView != null) {
            return;
        }
        lockView = LayoutInflater.from(this).inflate(R.layout.lock_screen, null);
        // "Yes" is the 12-hour clock; the pattern is set for both system modes, so it wins over them.
        String clockPattern = PreferenceHelper.getString(this, "TimeFormat").equalsIgnoreCase("Yes") ? "h:mm" : "HH:mm";
        TextClock clock = lockView.findViewById(R.id.tc_clock);
        clock.setFormat12Hour(clockPattern);
        clock.setFormat24Hour(clockPattern);
        // A saved name of "0", like a never-saved one, gives the default wording.
        String slideText = PreferenceHelper.getString(this, "name");
        ((TextView) lockView.findViewById(R.id.tv_slide)).setText(slideText.equalsIgnoreCase("0") ? "> Slide to unlock" : slideText);

        // A built-in wallpaper wins; "0" in imageid goes with a gallery picture in ImagePath.
        ImageView wallpaper = lockView.findViewById(R.id.img_wallpaper);
        String imageId = PreferenceHelper.getString(this, "imageid");
        String imagePath = PreferenceHelper.getString(this, "ImagePath");
        // An imageid of "2" gives WALLPAPERS[1]. With both keys at "0", the view keeps whatever
        // the layout gives it.
        if (!imageId.equalsIgnoreCase("0")) {
            wallpaper.setImageResource(SetWallpagerActivity.WALLPAPERS[Integer.parseInt(imageId) - 1]);
        } else if (!imagePath.equalsIgnoreCase("0")) {
            wallpaper.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }

        View camera = lockView.findViewById(R.id.btn_camera);
        // Only "No" hides the camera, so a never-saved "0" shows it.
        camera.setVisibility(PreferenceHelper.getString(this, "Camera").equalsIgnoreCase("No") ? View.GONE : View.VISIBLE);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay goes first, or the camera would open beneath it. NEW_TASK is needed
                // to start an activity from a service.
                removeLockScreen();
                startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        final View pinRow = lockView.findViewById(R.id.lnl_pin);
        final EditText pinText = lockView.findViewById(R.id.edt_lock_pin);
        ((SeekBar) lockView.findViewById(R.id.skb_slide)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so setting the maximum in code also counts. Any lower
                // value does nothing.
                if (progress < seekBar.getMax()) {
                    return;
                }
                if (PreferenceHelper.getString(GenneralLockScreenService.this, "SetPasscode").equalsIgnoreCase("Yes")) {
                    // With a PIN the window stays and only shows the PIN row, whose button does
                    // the check.
                    pinRow.setVisibility(View.VISIBLE);
                } else {
                    unlock();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Letting go always resets the bar to 0, so a partial slide starts over.
                seekBar.setProgress(0);
            }
        });
        lockView.findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinText.getText().toString().equals(PreferenceHelper.getString(GenneralLockScreenService.this, "Passcode"))) {
                    unlock();
                } else {
                    pinText.setText("");
                    Toast.makeText(GenneralLockScreenService.this, "Wrong PIN", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for such windows, while older
        // versions take TYPE_PHONE. Both need the draw-over-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lockView, params);
    }

    private void removeLockScreen() {
        if (lockView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lockView);
            // Nulled so the next addLockScreen inflates a new view with the current settings.
            lockView = null;
        }
    }

    private void unlock() {
        removeLockScreen();
        if (PreferenceHelper.getString(this, "Screen_Sound").equalsIgnoreCase("Yes")) {
            // create returns null when the sound cannot be prepared. A player that does start is
            // released once it finishes.
            MediaPlayer player = MediaPlayer.create(this, R.raw.screen_sound);
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                player.start();
            }
        }
        if (PreferenceHelper.getString(this, "Vibrate").equalsIgnoreCase("Yes")) {
            VibrationHelper.vibrate(this);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled first so a pending show cannot add a window after the service is gone.
        handler.removeCallbacks(showRunnable);
        unregisterReceiver(screenReceiver);
        removeLockScreen();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
