/*
 * Runs the app from a command line. main hands the class to JUnit, whose one test opens
 * MainActivity under Robolectric. It then walks the view tree above the preview row and prints one
 * line per row.
 */
package syrorel.ilockscreen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does: Robolectric opens MainActivity, and each settings row is printed
 * with its switch state or lock-delay label. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) {
        // With this false, Robolectric instruments the Android classes itself rather than using
        // preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // JUnitCore.main runs the test and then exits the JVM.
        JUnitCore.main(StartApp.class.getName());
    }

    @Test
    public void open() {
        // The preview row's parent is taken to be the container that holds every settings row.
        print(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.rlt_preview).getParent());
    }

    /**
     * A RelativeLayout counts as one row and every other view is searched as a ViewGroup. A row
     * child that is neither a Switch nor a TextView, or a non-group leaf outside a row, throws
     * ClassCastException.
     */
    private static void print(Object view) {
        if (view instanceof RelativeLayout) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                row.append(child instanceof Switch ? (((Switch) child).isChecked() ? "  [on]" : "  [off]") : "  " + ((TextView) child).getText());
            }
            System.out.println(row);
        } else {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
