package br.com.tellerel.jogajunto.util.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.AppCompatTextView;

/**
 * Takes its font from the fontCode attribute, a JogaJuntoFont code.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontView.apply(this, attrs);
    }
}
