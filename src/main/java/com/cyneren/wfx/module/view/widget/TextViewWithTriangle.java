/*
 * A checkable label that shows a right-hand arrow for a direction. Clicking an unchecked label
 * checks it and passes its id to a SingleCheck parent; clicking a checked one flips isUp and swaps
 * the arrow. setChecked sets the colour and icon from isChecked and isUp, so the click handler and
 * setChecked must agree on which icon means up. InnerClickListener callbacks wrap every click, one
 * before the state change and one after it.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.view.widget.searchgoodsresultcate.SingleCheck;

public class TextViewWithTriangle extends AppCompatTextView implements Checkable {
    private boolean isChecked;
    /**
     * The direction shown by the arrow. setChecked(false) leaves it alone, so checking the label
     * again restores the last direction.
     */
    private boolean isUp;

    public void setInnerClickListener(InnerClickListener innerClickListener) {
        this.innerClickListener = innerClickListener;
    }

    private boolean isWithRightArrows;

    /**
     * Only affects later icon updates; the current icon is not redrawn.
     */
    public void setWithRightArrows(boolean withRightArrows) {
        isWithRightArrows = withRightArrows;
    }

    private InnerClickListener innerClickListener;

    public boolean isUp() {
        return isUp;
    }

    public TextViewWithTriangle(Context context) {
        this(context, null, 0);
    }

    public TextViewWithTriangle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithTriangle(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable
                .TextViewWithTriangle);
        // Arrows are read first so that the setChecked call just below already knows whether to
        // draw one. Indices 1 and 0 are positions in the TextViewWithTriangle styleable array,
        // defaulting to arrows on and unchecked.
        isWithRightArrows = typedArray.getBoolean(1, true);
        setChecked(typedArray.getBoolean(0, false));
        typedArray.recycle();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (innerClickListener != null) innerClickListener.onClickBeforeCheck
                        (TextViewWithTriangle.this);
                if (isChecked) {
                    if (isWithRightArrows) {
                        // The icon for the new direction is chosen before isUp is flipped.
                        // Starting from down (isUp false), a click shows the up icon and sets isUp
                        // true, which matches what setChecked draws for isUp true.
                        if (isUp) {
                            setDrawableRight(R.drawable.icon_search_result_down);
                        } else {
                            setDrawableRight(R.drawable.icon_search_result_up);
                        }
                    }
                    isUp = !isUp;
                } else {
                    TextViewWithTriangle.this.setTextColor(TextViewWithTriangle.this
                            .getResources().getColor(R.color.color_button));
                    TextViewWithTriangle.this.setChecked(true);

                    ViewParent parent = TextViewWithTriangle.this.getParent();
                    // A parent implementing SingleCheck is told this view's id through check.
                    if (parent != null && parent instanceof SingleCheck) {
                        ((SingleCheck) parent).check(TextViewWithTriangle.this.getId());
                    }
                }
                if (innerClickListener != null) innerClickListener.onClickAfterCheck
                        (TextViewWithTriangle.this);
            }
        });
    }

    private void setDrawableRight(int drawableResId) {
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
    }


    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        if (checked) {
            TextViewWithTriangle.this.setTextColor(TextViewWithTriangle.this.getResources()
                    .getColor(R.color.color_button));
            if (isWithRightArrows) {
                if (isUp) {
                    setDrawableRight(R.drawable.icon_search_result_up);
                } else {
                    setDrawableRight(R.drawable.icon_search_result_down);
                }
            }
        } else {
            TextViewWithTriangle.this.setTextColor(getResources()
                    .getColor(R.color.color_333));
            // Without arrows, the unchecked state changes only the text colour.
            if (isWithRightArrows) {
                TextViewWithTriangle.this.setDrawableRight(R.drawable.icon_search_default);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }


    public interface InnerClickListener {
        void onClickBeforeCheck(TextViewWithTriangle v);
        void onClickAfterCheck(TextViewWithTriangle v);
    }

}
