/*
 * A plain RadioButton subclass that only passes its context and layout attributes through, so XML
 * can name it.
 */
package syrorel.ilockscreen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The radio button of the settings dialogs.
 */
public class CustomRadioIOS extends RadioButton {
    public CustomRadioIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
