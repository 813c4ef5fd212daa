package br.com.tellerel.jogajunto.util.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.AppCompatButton;

/**
 * Takes its font from the fontCode attribute, a JogaJuntoFont code.
 */
public class FontButton extends AppCompatButton {

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontView.apply(this, attrs);
    }
}
