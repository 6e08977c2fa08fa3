/*
 * Checks a typed PIN against the saved "Passcode" string and, once it matches, acts on whichever
 * boolean extra the starting intent carries, then closes. Both outcomes are written through
 * PreferenceHelper, so MainActivity finds them as saved strings when it resumes.
 */
package syrorel.ilockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.PreferenceHelper;

/**
 * Asks for the current PIN. The extra says what the right one does: "question_pin" turns the PIN
 * off, "change_pin" goes on to SetPinActivity, "enable_lock" leaves the lock off.
 */
public class CheckPinActivity extends Activity implements View.OnClickListener {
    private EditText pinText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        pinText = findViewById(R.id.edt_pin);
        // The shared PIN layout has a second field for confirming a new PIN, and hiding it leaves
        // one field to fill.
        findViewById(R.id.edt_pin_again).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This is an exact string match. A wrong entry clears the field and keeps the screen open
        // for another try, with nothing saved.
        if (!pinText.getText().toString().equals(PreferenceHelper.getString(this, "Passcode"))) {
            pinText.setText("");
            Toast.makeText(this, "Wrong PIN", Toast.LENGTH_SHORT).show();
            return;
        }
        if (getIntent().getBooleanExtra("question_pin", false)) {
            PreferenceHelper.putString(this, "SetPasscode", "No");
            // "0" is also what PreferenceHelper returns for a key never saved, so a cleared PIN
            // reads the same as one never set.
            PreferenceHelper.putString(this, "Passcode", "0");
        } else if (getIntent().getBooleanExtra("change_pin", false)) {
            startActivity(new Intent(this, SetPinActivity.class));
        }
        finish();
    }

    /**
     * Left without the PIN, what was asked stays undone: with "question_pin" the PIN stays on, and
     * the flag tells MainActivity's listener to take the switch change of onResume as no request;
     * with "enable_lock" the lock comes back on.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("question_pin", false)) {
            PreferenceHelper.putString(this, "CheckPassCodeToUnLock", "1");
        } else if (getIntent().getBooleanExtra("enable_lock", false)) {
            PreferenceHelper.putString(this, "Start", "Yes");
        }
        super.onBackPressed();
    }
}
