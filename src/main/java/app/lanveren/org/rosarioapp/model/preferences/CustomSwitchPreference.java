/*
 * A SwitchPreference that adds no behaviour: each of its three constructors passes its arguments
 * to the matching SwitchPreference constructor, and the two-argument one is the form preference
 * XML inflation calls.
 */
package app.lanveren.org.rosarioapp.model.preferences;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class CustomSwitchPreference extends SwitchPreference {

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        super(context);
    }
}
