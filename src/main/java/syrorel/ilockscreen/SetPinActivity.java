/*
 * Collects a PIN in the two fields of the shared PIN layout and checks it in onClick, then saves
 * it through PreferenceHelper. A failed check leaves the screen open with a toast.
 */
package syrorel.ilockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import unnamed.PreferenceHelper;

/**
 * Takes a new 4-digit PIN twice and saves it in "Passcode", with "SetPasscode" = "Yes".
 */
public class SetPinActivity extends Activity implements View.OnClickListener {
    private EditText pinText, pinAgainText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        pinText = findViewById(R.id.edt_pin);
        pinAgainText = findViewById(R.id.edt_pin_again);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pin = pinText.getText().toString();
        // matches needs the whole string to be exactly four ASCII digits, and the second field
        // must equal the first. For example "123"/"123" and "1234"/"1243" are both refused.
        if (!pin.matches("\\d{4}") || !pin.equals(pinAgainText.getText().toString())) {
            Toast.makeText(this, "Enter the same 4-digit PIN twice", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passcode is committed before the flag, so a reader that finds "SetPasscode" as "Yes"
        // also finds the new PIN.
        PreferenceHelper.putString(this, "Passcode", pin);
        PreferenceHelper.putString(this, "SetPasscode", "Yes");
        finish();
    }

    /**
     * Left with no PIN set, MainActivity.onResume turns the PIN switch back off: the flag tells its
     * listener to take that change as no request. With a PIN set (a change of PIN), no change comes.
     */
    @Override
    public void onBackPressed() {
        if (!PreferenceHelper.getString(this, "SetPasscode").equalsIgnoreCase("Yes")) {
            PreferenceHelper.putString(this, "FromSetPinActivity", "Yes");
        }
        super.onBackPressed();
    }
}
