/*
 * Static helpers that set a view's background from a value DrawableResolver derives using the
 * context: a frame drawable chosen by index or by color name, an advocation drawable chosen by
 * index, or a parsed color.
 */
package app.lanveren.org.rosarioapp.model;

import android.content.Context;
import android.view.View;

import app.lanveren.org.rosarioapp.model.preferences.DrawableResolver;

public class ViewBackgrounds {

    public static final void applyThemeDrawable(Context context, int idx, View target) {
        target.setBackgroundResource(DrawableResolver.getFrameDrawable(context, idx));
    }

    public static final void applyThemeColor(Context context, String colorSpec, View target) {
        // This method uses setBackgroundColor, so the parsed value is taken as a color int, not as
        // a resource id like the other three methods.
        target.setBackgroundColor(DrawableResolver.parseColor(context, colorSpec));
    }

    public static final void applyAdvocationDrawable(Context context, int idx, View target) {
        target.setBackgroundResource(DrawableResolver.getAdvocationDrawable(context, idx));
    }

    public static final void applyNamedDrawable(Context context, String colorName, View target) {
        target.setBackgroundResource(DrawableResolver.getFrameDrawableByColor(context, colorName));
    }
}
