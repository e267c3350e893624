// Stand-in for AndroidTagView's TagView: one rounded tag with its text and, when enabled, a cross to remove it.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagView extends LinearLayout {
    private final TextView mTextView;
    private final TextView mCrossView;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF5F5F5);
        background.setStroke((int) density, 0xFFDDDDDD);
        background.setCornerRadius(14 * density);
        setBackground(background);
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFF555555);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setSingleLine();
        addView(mTextView);
        mCrossView = new TextView(context);
        mCrossView.setText("×");
        mCrossView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCrossView.setPadding((int) (8 * density), 0, 0, 0);
        mCrossView.setVisibility(GONE);
        addView(mCrossView);
    }

    String getText() {
        return mTextView.getText().toString();
    }

    void setText(String text) {
        mTextView.setText(text);
    }

    void setCross(boolean enabled, int color) {
        mCrossView.setVisibility(enabled ? VISIBLE : GONE);
        mCrossView.setTextColor(color);
    }

    void setOnCrossClickListener(View.OnClickListener listener) {
        mCrossView.setOnClickListener(listener);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
