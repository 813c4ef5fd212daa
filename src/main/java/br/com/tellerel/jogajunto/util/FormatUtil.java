package br.com.tellerel.jogajunto.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatUtil {

    /**
     * A DecimalFormat with the pattern held by the string resource and Brazilian separators.
     */
    public static DecimalFormat getDecimalFormat(Context context, int patternResId) {
        return new DecimalFormat(context.getString(patternResId), new DecimalFormatSymbols(new Locale("pt", "BR")));
    }
}
