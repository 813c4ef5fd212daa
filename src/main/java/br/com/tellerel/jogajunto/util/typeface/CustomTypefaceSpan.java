/*
 * Span that sets a given Typeface on the text paint; the family name only goes to the TypefaceSpan
 * parent.
 */
package br.com.tellerel.jogajunto.util.typeface;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Sets a loaded Typeface on a span of text.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The typeface is set for both drawing and measuring, so text is measured in the same font
        // it is drawn in. Any typeface already on the paint, bold or italic included, is replaced.
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(mTypeface);
    }
}
