/*
 * Settings screen for a lock screen. Each row click toggles one of its switches, opens a picker
 * dialog or launches another screen, and the switches' change handler stores "Yes"/"No" strings
 * through PreferenceHelper and starts or stops the lock service. Most row clicks first show a
 * loaded interstitial and run the real action only from onAdClosed, where a new ad is also
 * requested; with no ad ready they act at once. Views and the sound player are bound in
 * onContentChanged, which setContentView in onCreate triggers, before onResume copies stored
 * preferences back into the switches. Setting a switch in code also fires onCheckedChanged, so two
 * boolean flags steer whether such a change opens a PIN screen or notification settings.
 */
package syrorel.ilockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import syrorel.ilockscreen.customviews.CustomRadioIOS;
import syrorel.ilockscreen.customviews.TextViewFontIOSFontSan;
import syrorel.ilockscreen.service.GenneralLockScreenService;

import unnamed.MiuiPermissionHelper;
import unnamed.VibrationHelper;
import unnamed.LockServiceController;
import unnamed.ShareAppHelper;
import unnamed.PreferenceHelper;
import unnamed.WallpaperHelper;

/**
 * Acts as its own click and check listener, so both callbacks dispatch on the source view's id or
 * object identity instead of using a listener object per view.
 */
public class MainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Clickable rows; each is registered in onContentChanged and handled by id in onClick.
     */
    private RelativeLayout previewLayout, enableScreenLayout, pinLayout, changePinLayout, lockWallpaperLayout,
            dateFormatLayout, setTextSlideLayout, lockSoundLayout, cameraLayout, vibrationLayout, shareAppLayout, rateAppLayout,timeLockLayout;
    /**
     * Every change to these switches goes to onCheckedChanged, which holds the side effects; most
     * row clicks only flip the matching switch.
     */
    private Switch enableScreenSwitch, pinSwitch, cameraSwitch, vibrationSwitch, lockSoundSwitch;
    /**
     * Assigned and used only inside the enable-screen branch of onClick, which also commits ISLOCK
     * directly.
     */
    private SharedPreferences preferences;
    /**
     * Set before the enable switch is turned on by a row click, and in onResume while locking is
     * off; while it is true, turning the switch on also opens notification listener settings.
     */
    private boolean lockEnabledPending = false;
    /**
     * When false, the next pin-switch change that reaches the flag check in onCheckedChanged only
     * sets it back to true instead of opening a PIN screen; the change-pin row clears it before
     * forcing the switch on.
     */
    private boolean suppressPinDialog=true;
    /**
     * Shows the current auto-lock delay label; written by onResume and by the time-lock dialog.
     */
    private TextView timeLockText;

    /**
     * Created from the bundled sound in onContentChanged, played when lock sound is turned on and
     * released in onDestroy; MediaPlayer.create can return null, so each use checks for null
     * first.
     */
    private MediaPlayer mediaPlayer;
    private LayoutInflater layoutInflater;

    /**
     * Replaced by a new instance on every loadInterstitialAd call; onClick always reads whichever
     * instance is current.
     */
    InterstitialAd interstitialAd;
    /**
     * Banner loaded once in onCreate and kept in step with the activity through resume, pause and
     * destroy.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView also calls onContentChanged, so all rows, switches and listeners are
        // bound before the ads start loading.
        setContentView(R.layout.activity_main);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Creates the first interstitial here, so interstitialAd is non-null by the time onResume
        // or any click reads it.
        loadInterstitialAd();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Each gated row either acts at once or, when an interstitial is ready, installs a listener
     * that requests a new ad and then runs the same action after the ad closes. The date format,
     * text slide, camera, vibration, share and rate rows never show an ad.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlt_preview:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // The shown ad has been used up, so a new one is requested before the
                            // deferred action runs.
                            loadInterstitialAd();
                            // Checks overlay permission first, then either shows the lock screen
                            // or starts its service.
                            checkPermissionsAndStartService();
                        }
                    });
                    interstitialAd.show();
                } else {
                    checkPermissionsAndStartService();
                }
                break;
            case R.id.rlt_Enable_Screen:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            preferences = getSharedPreferences("SAVE", MODE_PRIVATE);
                            // Same toggle as the no-ad branch below, run after the ad closes: the
                            // row commits ISLOCK itself, and the switch change then reaches
                            // onCheckedChanged, which writes Start and starts or stops the
                            // service.
                            if (enableScreenSwitch.isChecked()) {
                                enableScreenSwitch.setChecked(false);
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putBoolean("ISLOCK", false);
                                edit.commit();
                            } else {
                                // Set before setChecked so onCheckedChanged sees it and opens
                                // notification listener settings after starting the service.
                                lockEnabledPending = true;
                                enableScreenSwitch.setChecked(true);
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putBoolean("ISLOCK", true);
                                edit.commit();
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    preferences = getSharedPreferences("SAVE", MODE_PRIVATE);
                    // Turning off commits ISLOCK false; turning on sets the pending flag first, in
                    // the same order as the ad branch above.
                    if (enableScreenSwitch.isChecked()) {
                        enableScreenSwitch.setChecked(false);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putBoolean("ISLOCK", false);
                        edit.commit();
                    } else {
                        lockEnabledPending = true;
                        enableScreenSwitch.setChecked(true);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putBoolean("ISLOCK", true);
                        edit.commit();
                    }
                }
                break;
            case R.id.rlt_Pin:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            // Flipping the switch hands off to onCheckedChanged, which decides
                            // whether SetPinActivity or CheckPinActivity opens.
                            if (pinSwitch.isChecked()) {
                                pinSwitch.setChecked(false);
                            } else {
                                pinSwitch.setChecked(true);
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    if (pinSwitch.isChecked()) {
                        pinSwitch.setChecked(false);
                    } else {
                        pinSwitch.setChecked(true);
                    }
                }
                break;
            case R.id.rlt_ChangePin:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            // With no passcode set, this post-ad branch does nothing, while the
                            // no-ad branch below shows a toast.
                            if (PreferenceHelper.getString(MainActivity.this, "SetPasscode").equalsIgnoreCase("Yes")) {
                                // Clearing suppressPinDialog makes this forced switch-on, if it
                                // reaches the flag check, only reset the flag instead of opening a
                                // PIN screen, so launchChangePin alone picks the screen.
                                if(!pinSwitch.isChecked()){
                                    suppressPinDialog = false;
                                    pinSwitch.setChecked(true);
                                }
                                launchChangePin();
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    // Same path as the post-ad listener: force the PIN switch on silently if
                    // needed, then open the change-PIN flow.
                    if (PreferenceHelper.getString(MainActivity.this, "SetPasscode").equalsIgnoreCase("Yes")) {
                        if(!pinSwitch.isChecked()){
                            suppressPinDialog = false;
                            pinSwitch.setChecked(true);
                        }
                        launchChangePin();
                    } else {
                        Toast.makeText(this, "Please fill-in your PIN!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rlt_LockWallpaper:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            showWallpaperDialog();
                        }
                    });
                    interstitialAd.show();
                } else {
                    showWallpaperDialog();
                }
                break;
            // No ad gate here; the dialog opens immediately.
            case R.id.rlt_DateFormat:
                showDateFormatDialog();
                break;
            case R.id.rlt_SetTextSlide:
                showTextSlideDialog();
                break;

            case R.id.rlt_LockSound:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            if (lockSoundSwitch.isChecked()) {
                                lockSoundSwitch.setChecked(false);
                            } else {
                                lockSoundSwitch.setChecked(true);
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    if (lockSoundSwitch.isChecked()) {
                        lockSoundSwitch.setChecked(false);
                    } else {
                        lockSoundSwitch.setChecked(true);
                    }
                }
                break;
            case R.id.rlt_Camera:
                // Camera and vibration skip the ad; the stored value is written in
                // onCheckedChanged.
                if (cameraSwitch.isChecked()) {
                    cameraSwitch.setChecked(false);
                } else {
                    cameraSwitch.setChecked(true);
                }
                break;
            case R.id.rlt_Vibration:
                if (vibrationSwitch.isChecked()) {
                    vibrationSwitch.setChecked(false);
                } else {
                    vibrationSwitch.setChecked(true);
                }
                break;
            case R.id.rlt_timeLock:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            showTimeLockDialog();
                        }
                    });
                    interstitialAd.show();
                } else {
                    showTimeLockDialog();
                }
                break;
            case R.id.rlt_ShareApp:
            	ShareAppHelper.shareApp(MainActivity.this);
                break;
            case R.id.rlt_RateApp:
                openMarketPage();
                break;


            default:
                break;
        }
    }

	/**
	 * Shows a radio list of auto-lock delays, checks the one matching the stored TimeLock string,
	 * and saves a pick as milliseconds with a short label, e.g. the 1m radio stores "60000" and
	 * shows "1m".
	 */
	private void showTimeLockDialog() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.radio_timelock);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		
		CustomRadioIOS radio0s = dialog.findViewById(R.id.rdo_0s);
		CustomRadioIOS radio5s = dialog.findViewById(R.id.rdo_5s);
		CustomRadioIOS radio10s = dialog.findViewById(R.id.rdo_10s);
		CustomRadioIOS radio15s = dialog.findViewById(R.id.rdo_15s);
		CustomRadioIOS radio20s = dialog.findViewById(R.id.rdo_20s);
		CustomRadioIOS radio25s = dialog.findViewById(R.id.rdo_25s);
		CustomRadioIOS radio30s = dialog.findViewById(R.id.rdo_30s);
		CustomRadioIOS radio1m = dialog.findViewById(R.id.rdo_1m);
		CustomRadioIOS radio10m = dialog.findViewById(R.id.rdo_10m);
		CustomRadioIOS radio15m = dialog.findViewById(R.id.rdo_15m);
		CustomRadioIOS radio30m = dialog.findViewById(R.id.rdo_30m);

		// TimeLock is kept as a millisecond string; a value matching none of the eleven options
		// leaves every radio unchecked.
		String timeLockValue = PreferenceHelper.getString(MainActivity.this, "TimeLock");
		
		if (timeLockValue.equalsIgnoreCase("0")) {
			radio0s.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("5000")) {
			radio5s.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("10000")) {
			radio10s.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("15000")) {
			radio15s.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("20000")) {
			radio20s.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("25000")) {
			radio25s.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("30000")) {
			radio30s.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("60000")) {
			radio1m.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("600000")) {
			radio10m.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("900000")) {
			radio15m.setChecked(true);
		} else if (timeLockValue.equalsIgnoreCase("1800000")) {
			radio30m.setChecked(true);
		}
		
		// Listeners are attached only after the pre-check above, so restoring the current choice
		// neither saves nor closes the dialog.
		radio0s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "0");
					timeLockText.setText("0s");
				}
				// cancel runs whether or not isChecked, so any state change of this radio closes
				// the dialog, but only a check saves a value.
				dialog.cancel();
			}
		});
		
		radio5s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "5000");
					timeLockText.setText("5s");
				}
				dialog.cancel();
			}
		});
		
		radio10s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "10000");
					timeLockText.setText("10s");
				}
				dialog.cancel();
			}
		});
		
		radio15s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "15000");
					timeLockText.setText("15s");
				}
				dialog.cancel();
			}
		});
		
		radio20s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "20000");
					timeLockText.setText("20s");
				}
				dialog.cancel();
			}
		});
		
		radio25s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "25000");
					timeLockText.setText("25s");
				}
				dialog.cancel();
			}
		});
		
		radio30s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "30000");
					timeLockText.setText("30s");
				}
				dialog.cancel();
			}
		});
		
		radio1m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "60000");
					timeLockText.setText("1m");
				}
				dialog.cancel();
			}
		});
		
		radio10m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "600000");
					timeLockText.setText("10m");
				}
				dialog.cancel();
			}
		});
		
		radio15m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "900000");
					timeLockText.setText("15m");
				}
				dialog.cancel();
			}
		});
		
		radio30m.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					PreferenceHelper.putString(MainActivity.this, "TimeLock", "1800000");
					timeLockText.setText("30m");
				}
				dialog.cancel();
			}
		});
	}

    /**
     * Handles all five switches: converts the new state to "Yes"/"No", then stores it and runs the
     * side effect for whichever switch fired. It runs the same way for user toggles and for
     * setChecked calls from onClick and onResume, since Switch calls the listener whenever its
     * state actually changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String checkStatus = isChecked ? "Yes" : "No";
        if (buttonView == enableScreenSwitch) {
            if (isChecked) {
                // When the enable is pending, the service is started and Start written before
                // notification listener settings open; the lines after this block then write the
                // same values again.
                if (lockEnabledPending) {
                    PreferenceHelper.putString(this, "Start", checkStatus);
                    LockServiceController.getInstance(this).start();
                    PreferenceHelper.putBoolean("ISLOCK", true);
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
                PreferenceHelper.putString(this, "Start", checkStatus);
                LockServiceController.getInstance(this).start();
                PreferenceHelper.putBoolean("ISLOCK", true);
            } else {
                PreferenceHelper.putString(this, "Start", checkStatus);
                LockServiceController.getInstance(this).stop();
                PreferenceHelper.putBoolean("ISLOCK", false);
                // Turning locking off with a passcode set opens CheckPinActivity; the service is
                // already stopped and Start already "No" before that screen appears.
                if (PreferenceHelper.getString(MainActivity.this, "SetPasscode").equalsIgnoreCase("Yes")) {
                    Intent intent = new Intent(this, CheckPinActivity.class);
                    intent.putExtra("enable_lock", true);
                    startActivityForResult(intent, 11);
                }
            }
        } else if (buttonView == pinSwitch) {
            // A change coming back from SetPinActivity only clears the flag
            if (PreferenceHelper.getString(this, "FromSetPinActivity").equalsIgnoreCase("Yes")) {
                // Clearing it here means only the first switch change after returning from
                // SetPinActivity is skipped.
                PreferenceHelper.putString(MainActivity.this, "FromSetPinActivity", "No");
            } else {
                if (isChecked) {
                    // A CheckPassCodeToUnLock value other than "0" makes this change only reset it
                    // to "0" and open no screen; with "0" the suppressPinDialog flag decides.
                    if (!PreferenceHelper.getString(MainActivity.this, "CheckPassCodeToUnLock").equalsIgnoreCase("0")) {
                        PreferenceHelper.putString(MainActivity.this, "CheckPassCodeToUnLock", "0");
                    } else {
                        // Turning PIN on opens SetPinActivity unless the flag is false, in which
                        // case the flag is reset and nothing opens.
                        if(suppressPinDialog)
                            openPinActivity("Yes");
                        else
                            suppressPinDialog = true;
                    }
                } else {
                    if (!PreferenceHelper.getString(MainActivity.this, "CheckPassCodeToUnLock").equalsIgnoreCase("0")) {
                        PreferenceHelper.putString(MainActivity.this, "CheckPassCodeToUnLock", "0");
                    } else {
                        // Turning PIN off opens CheckPinActivity to check the PIN, under the same
                        // flag rule as turning it on.
                        if(suppressPinDialog)
                            openPinActivity("No");
                        else
                            suppressPinDialog = true;
                    }
                }
            }
        } else if (buttonView == lockSoundSwitch) {
            saveScreenSound(checkStatus);
        } else if (buttonView == vibrationSwitch) {
            saveVibrate(checkStatus);
        } else if (buttonView == cameraSwitch) {
            // Camera stores the same "Yes"/"No" string as checkStatus, written explicitly per
            // branch.
            if (checkStatus.equalsIgnoreCase("Yes")) {
                PreferenceHelper.putString(MainActivity.this, "Camera", "Yes");
            } else {
                PreferenceHelper.putString(MainActivity.this, "Camera", "No");
            }
        }
    }

    /**
     * A stored Passcode other than "No" or "0" is checked first through CheckPinActivity with
     * change_pin set; otherwise SetPinActivity opens directly. Both use request code 11, which
     * onActivityResult does not act on.
     */
    private void launchChangePin() {
        if (!PreferenceHelper.getString(MainActivity.this, "Passcode").equalsIgnoreCase("No")
                && !PreferenceHelper.getString(MainActivity.this, "Passcode").equalsIgnoreCase("0")) {
            Intent intent = new Intent(this, CheckPinActivity.class);
            intent.putExtra("change_pin", true);
            startActivityForResult(intent, 11);
        } else {
            Intent i = new Intent(this, SetPinActivity.class);
            startActivityForResult(i, 11);
        }
    }

    /**
     * Maps the wanted switch state to a screen: "No" asks CheckPinActivity to check the current
     * PIN, "Yes" opens SetPinActivity to set one; any other string opens nothing.
     */
    public void openPinActivity(String checkStatus) {
        if (checkStatus.equalsIgnoreCase("No")) {
            Log.d("pin_debug", "no");
            Intent intent = new Intent(this, CheckPinActivity.class);
            intent.putExtra("question_pin", true);
            startActivityForResult(intent, 11);
        } else if (checkStatus.equalsIgnoreCase("Yes")) {
            Log.d("pin_debug", "yes");
            Intent i = new Intent(this, SetPinActivity.class);
            startActivityForResult(i, 11);
        }
    }

    /**
     * Called by setContentView, so the bindings exist before onCreate goes on; because the
     * listeners are registered here, the setChecked calls in onResume already reach
     * onCheckedChanged.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        previewLayout = findViewById(R.id.rlt_preview);
        enableScreenLayout = findViewById(R.id.rlt_Enable_Screen);
        pinLayout = findViewById(R.id.rlt_Pin);
        changePinLayout = findViewById(R.id.rlt_ChangePin);
        lockWallpaperLayout = findViewById(R.id.rlt_LockWallpaper);
        dateFormatLayout = findViewById(R.id.rlt_DateFormat);
        setTextSlideLayout = findViewById(R.id.rlt_SetTextSlide);
        lockSoundLayout = findViewById(R.id.rlt_LockSound);
        vibrationLayout = findViewById(R.id.rlt_Vibration);
        cameraLayout = findViewById(R.id.rlt_Camera);
        timeLockLayout = findViewById(R.id.rlt_timeLock);
        shareAppLayout = findViewById(R.id.rlt_ShareApp);
        rateAppLayout = findViewById(R.id.rlt_RateApp);

        enableScreenSwitch = findViewById(R.id.swt_Enable_Screen);
        pinSwitch = findViewById(R.id.swt_Pin);
        vibrationSwitch = findViewById(R.id.swt_Vibration);
        lockSoundSwitch = findViewById(R.id.swt_LockSound);
        cameraSwitch = findViewById(R.id.swt_Camera);
        timeLockText = findViewById(R.id.tv_timeLock);

        previewLayout.setOnClickListener(this);
        enableScreenLayout.setOnClickListener(this);
        pinLayout.setOnClickListener(this);
        changePinLayout.setOnClickListener(this);
        lockWallpaperLayout.setOnClickListener(this);
        dateFormatLayout.setOnClickListener(this);
        setTextSlideLayout.setOnClickListener(this);
        lockSoundLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        timeLockLayout.setOnClickListener(this);
        vibrationLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);

        enableScreenSwitch.setOnCheckedChangeListener(this);
        pinSwitch.setOnCheckedChangeListener(this);
        cameraSwitch.setOnCheckedChangeListener(this);
        vibrationSwitch.setOnCheckedChangeListener(this);
        lockSoundSwitch.setOnCheckedChangeListener(this);

        // Prepared once here so saveScreenSound can play a sample without loading it each time.
        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.screen_sound);
    }

    /**
     * Copies stored preferences into the switches and the time-lock label, and starts or stops the
     * lock service to match Start. Each setChecked that changes a switch also runs
     * onCheckedChanged, so restoring state can write preferences or open screens as a side effect.
     */
    @Override
    protected void onResume() {
        if (adView != null) adView.resume();
        // Requests a new interstitial whenever none is ready at resume, so gated rows can show one
        // again.
        if (!interstitialAd.isLoaded()) loadInterstitialAd();
        if (PreferenceHelper.getString(this, "Start").equalsIgnoreCase("Yes")) {
            PreferenceHelper.putBoolean("ISLOCK", true);
            PreferenceHelper.putString(this, "Start", "Yes");
            enableScreenSwitch.setChecked(true);
            LockServiceController.getInstance(this).start();
        } else {
            PreferenceHelper.putBoolean("ISLOCK", false);
            PreferenceHelper.putString(this, "Start", "No");
            enableScreenSwitch.setChecked(false);
            // Marks the next enable as pending, so turning locking on later also opens
            // notification listener settings.
            lockEnabledPending = true;
            LockServiceController.getInstance(this).stop();
        }
        if (PreferenceHelper.getString(this, "SetPasscode").equalsIgnoreCase("Yes")) {
            // Setting the flag true before forcing the switch on lets a change here follow the
            // normal PIN rules in onCheckedChanged.
            suppressPinDialog = true;
            pinSwitch.setChecked(true);
        } else {
            pinSwitch.setChecked(false);
            // Any value other than "Yes" is stored back as "No"; Screen_Sound and Vibrate below
            // follow the same rule.
            PreferenceHelper.putString(this, "SetPasscode", "No");
        }
        if (PreferenceHelper.getString(this, "Screen_Sound").equalsIgnoreCase("Yes")) {
            lockSoundSwitch.setChecked(true);
        } else {
            lockSoundSwitch.setChecked(false);
            PreferenceHelper.putString(this, "Screen_Sound", "No");
        }
        if (PreferenceHelper.getString(MainActivity.this, "Vibrate").equalsIgnoreCase("Yes")) {
            vibrationSwitch.setChecked(true);
        } else {
            vibrationSwitch.setChecked(false);
            PreferenceHelper.putString(MainActivity.this, "Vibrate", "No");
        }
        // Camera, unlike the other switches, counts as on unless stored exactly as "No" (ignoring
        // case).
        if (PreferenceHelper.getString(MainActivity.this, "Camera").equalsIgnoreCase("No")) {
            cameraSwitch.setChecked(false);
        } else {
            cameraSwitch.setChecked(true);
        }
        
        // Same millisecond-to-label table as showTimeLockDialog; an unmatched value leaves the
        // label's existing text.
        String timeLockValue = PreferenceHelper.getString(this, "TimeLock");
		
		if (timeLockValue.equalsIgnoreCase("0")) {
			timeLockText.setText("0s");
		} else if (timeLockValue.equalsIgnoreCase("5000")) {
			timeLockText.setText("5s");
		} else if (timeLockValue.equalsIgnoreCase("10000")) {
			timeLockText.setText("10s");
		} else if (timeLockValue.equalsIgnoreCase("15000")) {
			timeLockText.setText("15s");
		} else if (timeLockValue.equalsIgnoreCase("20000")) {
			timeLockText.setText("20s");
		} else if (timeLockValue.equalsIgnoreCase("25000")) {
			timeLockText.setText("25s");
		} else if (timeLockValue.equalsIgnoreCase("30000")) {
			timeLockText.setText("30s");
		} else if (timeLockValue.equalsIgnoreCase("60000")) {
			timeLockText.setText("1m");
		} else if (timeLockValue.equalsIgnoreCase("600000")) {
			timeLockText.setText("10m");
		} else if (timeLockValue.equalsIgnoreCase("900000")) {
			timeLockText.setText("15m");
		} else if (timeLockValue.equalsIgnoreCase("1800000")) {
			timeLockText.setText("30m");
		}
        super.onResume();
    }

    /**
     * Checks overlay permission first: when MiuiPermissionHelper.isMiui() holds on API 19+ and
     * hasOverlayPermission fails, it opens the screen from getPermissionIntent; on API 23+ without
     * draw-over-apps permission it opens the system overlay setting. Only when neither applies
     * does it show the lock screen through the running service instance or start the service.
     * Nothing here runs again after a settings screen returns, so preview must be tapped again.
     */
    public void checkPermissionsAndStartService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && MiuiPermissionHelper.isMiui() && !MiuiPermissionHelper.hasOverlayPermission(this)) {
            Log.println(Log.ASSERT, "pac...", getPackageName());
            startActivity(MiuiPermissionHelper.getPermissionIntent(this, getPackageName()));
            Toast.makeText(this, R.string.request_mi_toast, Toast.LENGTH_LONG).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // The package: URI points the overlay settings at this app's own entry.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            Toast.makeText(this, R.string.request_mi_toast, Toast.LENGTH_LONG).show();
        } else if (GenneralLockScreenService.getInstance() != null) {
            GenneralLockScreenService.getInstance().showLockScreen(true);
        } else {
            startService(new Intent(this, GenneralLockScreenService.class));
        }
    }

    /**
     * Stores the choice and plays the sample only when turning it on; a null player just skips the
     * sample.
     */
    public void saveScreenSound(String checkStatus) {
        PreferenceHelper.putString(this, "Screen_Sound", checkStatus);
        if (checkStatus.equalsIgnoreCase("Yes") && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Stores the choice and gives a sample vibration only when turning it on.
     */
    private void saveVibrate(String checkStatus) {
        PreferenceHelper.putString(this, "Vibrate", checkStatus);
        if (checkStatus.equalsIgnoreCase("Yes")) {
            VibrationHelper.vibrate(MainActivity.this);
        }
    }

    /**
     * Offers two wallpaper sources: the gallery picker, whose result comes back to
     * onActivityResult under request code 1, or the in-app wallpaper list screen.
     */
    private void showWallpaperDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.set_wallpager_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        TextViewFontIOSFontSan tvOpenGallery = dialog.findViewById(R.id.tv_wallpager_from_gallery);
        TextViewFontIOSFontSan tvOpenListWallpager = dialog.findViewById(R.id.tv_new_wallpager);

        tvOpenGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                dialog.dismiss();
            }
        });

        tvOpenListWallpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SetWallpagerActivity.class));
                dialog.dismiss();
                // Called right after startActivity so the next screen enters with the slide
                // animation.
                overridePendingTransition(R.anim.slide_in_from_left, 0);
            }
        });
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Builds a new interstitial each time and starts loading it; the new instance has no listener,
     * which is why each onClick branch sets one just before calling show.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * TimeFormat "Yes" checks the 12-hour radio and any other value the 24-hour one; as in the
     * time-lock dialog, listeners are added after the pre-check and any change closes the dialog.
     */
    private void showDateFormatDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_format_datetime_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        CustomRadioIOS radio12h = dialog.findViewById(R.id.rdo_12h);
        CustomRadioIOS radio24h = dialog.findViewById(R.id.rdo_24h);
        if (PreferenceHelper.getString(MainActivity.this, "TimeFormat").equalsIgnoreCase("Yes")) {
            radio12h.setChecked(true);
        } else {
            radio24h.setChecked(true);
        }
        radio12h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					PreferenceHelper.putString(MainActivity.this, "TimeFormat", "Yes");
				} 
				dialog.cancel();
			}
		});
        
        radio24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					PreferenceHelper.putString(MainActivity.this, "TimeFormat", "No");
				} 
				dialog.cancel();
			}
		});
    }

    /**
     * Edits the unlock hint stored under name; a stored "0" shows a default hint instead. Done
     * stores the trimmed text, even when empty, and Cancel discards the edit.
     */
    private void showTextSlideDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.set_text_slide_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        final EditText edt_inputtext = dialog.findViewById(R.id.edt_inputtext);
        TextViewFontIOSFontSan tv_close = dialog.findViewById(R.id.tv_cancel);
        TextViewFontIOSFontSan tv_done = dialog.findViewById(R.id.tv_Done);

        if (PreferenceHelper.getString(MainActivity.this, "name").equalsIgnoreCase("0")) {
            edt_inputtext.setText("> Slide to unlock");
        } else {
            edt_inputtext.setText(PreferenceHelper.getString(MainActivity.this, "name"));
        }
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.putString(MainActivity.this, "name", edt_inputtext.getText().toString().trim());
                dialog.dismiss();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Acts only on the gallery pick (request 1) with RESULT_OK and non-null data: the URI becomes
     * a file path, stored as ImagePath with imageid reset to "0", then applied as wallpaper.
     * Results for request 11 from the PIN screens are not read here; onResume re-reads SetPasscode
     * instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            String path = WallpaperHelper.getPathFromUri(this, data.getData());
            PreferenceHelper.putString(this, "ImagePath", path);
            PreferenceHelper.putString(this, "imageid", "0");
            WallpaperHelper.applyWallpaper(this, path);
        }
    }

    /**
     * Finishes this screen and opens ExitActivity in place of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this,ExitActivity.class));
    }
    /**
     * Opens the store page through the market: scheme; if no app handles it, the exception is only
     * printed.
     */
    private void openMarketPage() {
	    try {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	    } catch (ActivityNotFoundException e) { e.printStackTrace(); }
    }

    /**
     * Frees the banner and the sound player; both are null-checked, since either may not have been
     * created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
