/*
 * Scales dp by the display density and rounds: 10 dp at density 2.75 gives 28 px.
 */
package br.com.tellerel.jogajunto.util;

import android.content.Context;

public class UnitConverter {

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
