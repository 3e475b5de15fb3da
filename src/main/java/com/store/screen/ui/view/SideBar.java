/*
 * Draws the letters A to Z and # in equal slots down its height and turns a vertical touch into a
 * letter index. While a finger moves, each change of letter is reported once to the listener and
 * shown in the optional text view. Lifting or cancelling clears the highlight and hides that view.
 * choose holds the highlighted index, or -1 when there is none, and links the touch handling to
 * the drawing.
 */
package com.store.screen.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvitia.common.DisplayUtil;

/**
 * The letter column beside a contact list: touching a letter shows it in the given text view and
 * tells the listener, which scrolls the list to that section.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtil.dp2px(11));
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is integer division: a height of 545 px gives 27 slots of 20 px each, and each
        // letter's baseline sits at the bottom of its slot.
        int singleHeight = getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // Centres the letter: half the view's width minus half the letter's measured width.
            float xPos = getWidth() / 2 - paint.measureText(LETTERS[i]) / 2;
            canvas.drawText(LETTERS[i], xPos, singleHeight * i + singleHeight, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps y to a slot using the full height: with a height of 540, y = 95 gives 95 / 540 * 27
        // = 4.75, truncated to 4, which is "E". A y just above the top truncates toward zero and
        // also gives 0; indexes past either end fail the range check below.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < LETTERS.length) {
            // Only a change of slot notifies, so moving within one letter doesn't scroll the list
            // again.
            choose = c;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true claims the whole gesture, so the move and up events keep arriving here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
