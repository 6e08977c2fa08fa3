/*
 * A plain TextView subclass whose one constructor passes the context and layout attributes to
 * TextView.
 */
package syrorel.ilockscreen.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text buttons of the settings dialogs.
 */
public class TextViewFontIOSFontSan extends TextView {
    public TextViewFontIOSFontSan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
