/*
 * Reports soft-keyboard changes by comparing each height offered in onMeasure with the previous
 * one: a smaller height calls onShown and a larger one calls onHidden.
 */
package br.com.tellerel.jogajunto.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A root layout that tells when the soft keyboard shows or hides, from the change of its own
 * height when the window resizes.
 */
public class AdjustedLinearLayout extends LinearLayout {

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }

    private OnSoftKeyboardListener mListener;
    private int mLastHeight;

    public AdjustedLinearLayout(Context context) {
        super(context);
    }

    public AdjustedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The first pass only records the height, because mLastHeight is still 0, so no event
        // fires at first layout. For example, 1800 then 1000 calls onShown, and going back to 1800
        // calls onHidden.
        if (mListener != null && mLastHeight > 0 && height != mLastHeight) {
            if (height < mLastHeight) {
                mListener.onShown();
            } else {
                mListener.onHidden();
            }
        }
        // Updated even with no listener, so a listener set later compares against the latest
        // height.
        mLastHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
