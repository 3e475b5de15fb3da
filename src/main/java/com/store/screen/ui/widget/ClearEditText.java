/*
 * An EditText that shows a clear drawable at its end while it holds text, and empties itself when
 * that drawable is tapped. Every text change, including the one caused by clearing, updates the
 * icon and is then passed to the optional OnEditTextListener.
 */
package com.store.screen.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.store.screen.R;

/**
 * A search field with a clear button at its end, shown while it holds text. Text changes go to
 * the {@link OnEditTextListener}.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;
    private OnEditTextListener mOnEditTextListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(R.drawable.ic_search_clear);
        // Bounds must be set here, because setCompoundDrawables draws a drawable at the bounds it
        // already has, unlike the intrinsic-bounds variant.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The icon starts hidden; the watcher added next keeps it in step with the text from then
        // on.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(s.length() > 0);
                if (mOnEditTextListener != null) {
                    mOnEditTextListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
        mOnEditTextListener = onEditTextListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a tap on the clear button empties the field
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // The tap zone runs from width - totalPaddingRight to width - paddingRight, which
            // covers the drawable and its drawable padding. A width of 600, padding of 10, icon of
            // 40 and drawable padding of 8 give x between 542 and 590. Clearing fires
            // onTextChanged, which hides the icon and informs the listener.
            setText("");
        }
        // The event still goes to EditText, so focus and cursor handling carry on as usual.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the start, top and bottom drawables and swaps only the one at the end.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    public interface OnEditTextListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
