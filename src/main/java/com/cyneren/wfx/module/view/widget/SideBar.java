/*
 * Draws a column of strings in equal-height rows and maps touches to those rows. setLetters
 * replaces the list and clears the highlight. onDraw paints each entry centred in its row, the
 * highlighted one in another colour. onTouchEvent finds the row under the finger, highlights it
 * and tells the listener each time the row changes, then clears the highlight when the finger
 * lifts.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index of letters; touching or sliding over one reports it to the listener.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private String[] letters = new String[0];
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted row, or -1 for none.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF777777);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Null shows no letters. */
    public void setLetters(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) return;
        // Rows split the height evenly: 260px with 26 letters gives 10px each.
        float itemHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? 0xFFFF5236 : 0xFF777777);
            // Subtracting the average of ascent and descent moves the baseline so the text's
            // vertical middle sits at the row centre.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is not taken, so it goes to the views behind.
        if (letters.length == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // Example: y 55 on a 260px bar with 26 letters gives 55/260*26 = 5.5, truncated to row 5.
        // Casting truncates toward zero, so a finger just above the top still maps to row 0, while
        // positions far outside the bar give an index that is ignored.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // Reports only when the row changes, so sliding within one row sends a single callback.
        if (index >= 0 && index < letters.length && index != choose) {
            choose = index;
            invalidate();
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
        }
        // Claims the whole gesture, including ACTION_DOWN, so the moves keep coming here.
        return true;
    }
}
