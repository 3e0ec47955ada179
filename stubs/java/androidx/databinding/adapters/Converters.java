/*
 * Stand-in for androidx.databinding.adapters.Converters of the data-binding adapters library
 * (androidx.databinding:databinding-adapters, not served): turns a bound colour into the drawable
 * a background setter takes.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
