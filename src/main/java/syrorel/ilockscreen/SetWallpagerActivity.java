/*
 * Builds its two-column grid in code from the WALLPAPERS array. The array order fixes both the
 * grid order and the saved number, which the lock screen service turns back into an index.
 */
package syrorel.ilockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import unnamed.PreferenceHelper;

/**
 * A grid of the built-in wallpapers; a tap saves its number, from 1, in "imageid".
 */
public class SetWallpagerActivity extends Activity {
    /** The built-in wallpapers, for this screen and the lock screen. */
    public static final int[] WALLPAPERS = {R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3, R.drawable.wallpaper_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(2);
        for (int i = 0; i < WALLPAPERS.length; i++) {
            // Numbers start at 1 so that "0", the value of a never-saved key, can stand for no
            // built-in wallpaper; index 1 is saved as "2".
            final String imageId = String.valueOf(i + 1);
            ImageView image = new ImageView(this);
            image.setImageResource(WALLPAPERS[i]);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceHelper.putString(SetWallpagerActivity.this, "imageid", imageId);
                    finish();
                }
            });
            grid.addView(image);
        }
        setContentView(grid);
    }
}
