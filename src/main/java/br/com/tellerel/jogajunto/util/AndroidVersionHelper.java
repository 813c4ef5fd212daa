/*
 * Compares the device's SDK_INT with the Lollipop, Marshmallow and Nougat version codes; each
 * check is true on that level or any later one.
 */
package br.com.tellerel.jogajunto.util;

import android.os.Build;

public class AndroidVersionHelper {

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
