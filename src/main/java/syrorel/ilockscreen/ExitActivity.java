/*
 * Two buttons share one listener, and the tapped view decides whether MainActivity is started
 * again before this screen closes.
 */
package syrorel.ilockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Shown on leaving the settings: one button closes the app, the other returns to the settings.
 */
public class ExitActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // This runs for both buttons, so the exit screen never stays on the back stack under a
        // reopened MainActivity.
        finish();
    }
}
