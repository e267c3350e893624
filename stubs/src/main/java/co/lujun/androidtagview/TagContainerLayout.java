// Stand-in for AndroidTagView's TagContainerLayout: tags laid out in wrapping rows, reporting clicks by position.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagContainerLayout extends ViewGroup {
    private final int mSpacing;
    private boolean mEnableCross;
    private int mCrossColor = 0xFF999999;
    private TagView.OnTagClickListener mOnTagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setTags(String[] tags) {
        removeAllViews();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    public void addTag(String text) {
        final TagView tagView = new TagView(getContext());
        tagView.setText(text);
        tagView.setCross(mEnableCross, mCrossColor);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(indexOfChild(tagView), tagView.getText());
                }
            }
        });
        tagView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagLongClick(indexOfChild(tagView), tagView.getText());
                }
                return true;
            }
        });
        tagView.setOnCrossClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagCrossClick(indexOfChild(tagView));
                }
            }
        });
        addView(tagView);
    }

    /**
     * An out-of-range position is silently ignored here, while AndroidTagView throws a
     * RuntimeException for an illegal position.
     */
    public void removeTag(int position) {
        if (position >= 0 && position < getChildCount()) {
            removeViewAt(position);
        }
    }

    public void setEnableCross(boolean enableCross) {
        mEnableCross = enableCross;
        updateCrosses();
    }

    public void setCrossColor(int crossColor) {
        mCrossColor = crossColor;
        updateCrosses();
    }

    private void updateCrosses() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setCross(mEnableCross, mCrossColor);
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(maxRight - getPaddingLeft(), 0),
                    widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpacing;
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = widest + getPaddingRight();
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
