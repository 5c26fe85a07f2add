/*
 * Plain ScrollView subclass for the dua screen. Its three constructors only pass through, so it
 * can be created in code or inflated from XML.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling container of the dua screen; it holds the title and the dua texts.
 */
public class DuaView extends ScrollView {

    public DuaView(Context context) {
        super(context);
    }

    public DuaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
