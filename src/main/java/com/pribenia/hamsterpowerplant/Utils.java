/*
 * Returns the app's display label, read through the package manager, as text.
 */
package com.pribenia.hamsterpowerplant;

import android.content.Context;

public class Utils {

    public static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
