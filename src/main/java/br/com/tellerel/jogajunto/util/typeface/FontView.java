/*
 * Sets a view's typeface from its fontCode XML attribute, falling back to NOVA_REGULAR when the
 * attribute is absent.
 */
package br.com.tellerel.jogajunto.util.typeface;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;

/**
 * Reads the fontCode attribute shared by FontTextView, FontButton and FontEditText.
 */
final class FontView {

    private FontView() {}

    static void apply(TextView view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.FontView);
        Typefaces.Font font = JogaJuntoFont.fontByCode(a.getInt(R.styleable.FontView_fontCode, JogaJuntoFont.NOVA_REGULAR.getCode()));
        // Recycled right after the single read, before any font loading.
        a.recycle();
        // A null font leaves the view's typeface as it is. Edit mode skips asset loading in the
        // layout preview.
        if (font != null && !view.isInEditMode()) {
            view.setTypeface(Typefaces.get(view.getContext().getAssets(), font));
        }
    }
}
