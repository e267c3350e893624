/*
 * Builds one name TextView and one LabelFlowLayout of label TextViews per CategoryBean into
 * flowView, and keeps two lists indexed by group: selected holds each group's pick or null, and
 * labelViews holds the label views in item order. Every change of pick runs updateLabels, which
 * restyles every label as picked, available or disabled. Availability asks
 * ProductInfoLogic.getSelectedCategoryItem whether the label plus the picks of the other groups
 * still match SKUs. flowView must be set, by a constructor or setFlowView, before setCategory, and
 * setCategory must run before any pick so the lists have one entry per group.
 */
package com.cyneren.wfx.module.view.widget.specification;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.order.CategoryBean;
import com.cyneren.wfx.bean.order.CategoryItem;
import com.cyneren.wfx.logic.ProductInfoLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a product's specification groups in a LinearLayout: each group's name above its labels.
 * One label per group can be picked; a label that no SKU has together with the labels picked in
 * the other groups is disabled. Each pick reports the picked labels, one entry per group (null
 * where none is picked yet); taking a pick back reports onCancelSelectedLabel.
 */
public class SpecificationsView {

    public interface ILabelSelectedListener {
        void onLabelSelected(List<CategoryItem> selectedItems);

        void onCancelSelectedLabel();
    }

    /** Resource ids of the label colours and backgrounds in each state. */
    public interface ICateGoryLabelConfig {
        int getNormalTextColor();

        int getNormalBackGround();

        int getPressedTextColor();

        int getPressedBackGround();

        int getDisableTextColor();

        int getDisableBackGround();
    }

    /** A picked label and the group it belongs to. */
    public static class DataHolder {
        private CategoryBean categoryGroup;
        private CategoryItem selectedCategoryItem;

        public void setCategoryGroup(CategoryBean categoryGroup) {
            this.categoryGroup = categoryGroup;
        }

        public void setSelectedCategoryItem(CategoryItem selectedCategoryItem) {
            this.selectedCategoryItem = selectedCategoryItem;
        }
    }

    /**
     * These are resource ids, not colour values; applyState resolves text colours through
     * getResources().getColor and backgrounds through setBackgroundResource.
     */
    private static final ICateGoryLabelConfig DEFAULT_CONFIG = new ICateGoryLabelConfig() {
        @Override
        public int getNormalTextColor() {
            return R.color.color_333;
        }

        @Override
        public int getNormalBackGround() {
            return R.drawable.rectangle_round_black_stroke_white_bg;
        }

        @Override
        public int getPressedTextColor() {
            return R.color.white;
        }

        @Override
        public int getPressedBackGround() {
            return R.drawable.rectangle_round_default_button;
        }

        @Override
        public int getDisableTextColor() {
            return R.color.color_ccc;
        }

        @Override
        public int getDisableBackGround() {
            return R.drawable.rectangle_round_black_stroke_gray_bg;
        }
    };

    private final Context context;
    private final ILabelSelectedListener listener;
    /**
     * Must be non-null before setCategory, which calls removeAllViews on it.
     */
    private LinearLayout flowView;
    private ICateGoryLabelConfig config = DEFAULT_CONFIG;
    /**
     * Never null after setCategory, because a null list is replaced there by an empty one.
     */
    private List<CategoryBean> categories = new ArrayList<>();
    /** Per group: the picked label, or null. */
    private final List<CategoryItem> selected = new ArrayList<>();
    /** Per group: its label views, in item order. */
    private final List<List<TextView>> labelViews = new ArrayList<>();

    public SpecificationsView(Context context, ILabelSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public SpecificationsView(LinearLayout flowView, Context context, ILabelSelectedListener listener) {
        this(context, listener);
        this.flowView = flowView;
    }

    public void setFlowView(LinearLayout flowView) {
        this.flowView = flowView;
    }

    public void setCategories(List<CategoryBean> categories) {
        setCategory(categories, DEFAULT_CONFIG);
    }

    /** Shows the groups with nothing picked. */
    public void setCategory(List<CategoryBean> categories, ICateGoryLabelConfig config) {
        this.categories = categories == null ? new ArrayList<CategoryBean>() : categories;
        this.config = config;
        // Both lists and the old views are cleared so a repeated call rebuilds everything and
        // keeps the indices of categories, selected and labelViews aligned.
        selected.clear();
        labelViews.clear();
        flowView.removeAllViews();
        // Example: at density 3.0, the group name gets 24 px above and below, and labels are 30 px
        // apart.
        float density = context.getResources().getDisplayMetrics().density;
        for (int g = 0; g < this.categories.size(); g++) {
            CategoryBean category = this.categories.get(g);
            // One null per group, so selected.size() always equals the number of groups after this
            // loop.
            selected.add(null);
            TextView nameTv = new TextView(context);
            nameTv.setText(category.name);
            nameTv.setTextColor(0xFF333333);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameTv.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
            flowView.addView(nameTv);

            LabelFlowLayout labelsLayout = new LabelFlowLayout(context, (int) (10 * density));
            List<TextView> views = new ArrayList<>();
            List<CategoryItem> items = category.getCagetoryItem();
            // A group whose item list is null still gets an empty views list, so group indices
            // stay aligned.
            for (int i = 0; items != null && i < items.size(); i++) {
                TextView label = newLabel(g, items.get(i), density);
                labelsLayout.addView(label);
                views.add(label);
            }
            labelViews.add(views);
            flowView.addView(labelsLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // First pass with nothing picked, so each label is checked only against itself.
        updateLabels();
    }

    /**
     * group and item are captured for the click handler, and picks are compared elsewhere with ==,
     * so the exact item object matters.
     */
    private TextView newLabel(final int group, final CategoryItem item, float density) {
        TextView label = new TextView(context);
        label.setText(item.getName());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int horizontal = (int) (12 * density);
        int vertical = (int) (6 * density);
        label.setPadding(horizontal, vertical, horizontal, vertical);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLabelClick(group, item);
            }
        });
        return label;
    }

    private void onLabelClick(int group, CategoryItem item) {
        // Identity check: tapping the label that is already picked clears the group's pick, and
        // the listener gets no list.
        if (selected.get(group) == item) {
            selected.set(group, null);
            updateLabels();
            listener.onCancelSelectedLabel();
            return;
        }
        selected.set(group, item);
        updateLabels();
        // The listener gets a copy, so later taps do not change the list it holds. It has one
        // entry per group, null where nothing is picked. For example, with groups colour and size
        // and only red picked, it gets [red, null].
        listener.onLabelSelected(new ArrayList<>(selected));
    }

    /** Records the holder's label as the pick of its group, without reporting it. */
    public void markSelected(DataHolder dataHolder) {
        // indexOf matches with CategoryBean.equals, and a group not found is ignored. Nothing is
        // redrawn here; call onCategoryItemProcess afterwards so the change shows.
        int group = categories.indexOf(dataHolder.categoryGroup);
        if (group >= 0) {
            selected.set(group, dataHolder.selectedCategoryItem);
        }
    }

    /** Re-evaluates which labels can still be picked after the holder's pick. */
    public void onCategoryItemProcess(DataHolder dataHolder) {
        // Recomputes every label from the current selected list.
        updateLabels();
    }

    /** Shows the given labels as picked. */
    public void setLabelsPressed(List<CategoryItem> items) {
        // If several of the given items belong to one group, the last one in items wins. Groups
        // with no given item keep their current pick, and the listener is not called.
        for (int g = 0; g < categories.size(); g++) {
            List<CategoryItem> groupItems = categories.get(g).getCagetoryItem();
            for (CategoryItem item : items) {
                if (groupItems != null && groupItems.contains(item)) {
                    selected.set(g, item);
                }
            }
        }
        updateLabels();
    }

    public boolean isSelectedAll() {
        // Also returns true when there are no groups, since then there is no null to find.
        for (CategoryItem item : selected) {
            if (item == null) {
                return false;
            }
        }
        return true;
    }

    private void updateLabels() {
        for (int g = 0; g < labelViews.size(); g++) {
            // items is indexed in step with views, because setCategory built the views in item
            // order.
            List<CategoryItem> items = categories.get(g).getCagetoryItem();
            List<TextView> views = labelViews.get(g);
            for (int i = 0; i < views.size(); i++) {
                CategoryItem item = items.get(i);
                TextView label = views.get(i);
                // A picked label is always shown pressed and enabled, before any availability
                // check.
                if (selected.get(g) == item) {
                    applyState(label, config.getPressedTextColor(), config.getPressedBackGround(), true);
                } else if (isAvailable(g, item)) {
                    applyState(label, config.getNormalTextColor(), config.getNormalBackGround(), true);
                } else {
                    applyState(label, config.getDisableTextColor(), config.getDisableBackGround(), false);
                }
            }
        }
    }

    /** Whether some SKU has this label together with the labels picked in the other groups. */
    private boolean isAvailable(int group, CategoryItem item) {
        // Skips the label's own group so that a label can replace that group's pick. Example: with
        // size M picked, checking colour red asks about [M, red]. A null reply counts as
        // available; only an empty list disables the label.
        List<CategoryItem> combination = new ArrayList<>();
        for (int g = 0; g < selected.size(); g++) {
            if (g != group && selected.get(g) != null) {
                combination.add(selected.get(g));
            }
        }
        combination.add(item);
        List<?> skus = ProductInfoLogic.getSelectedCategoryItem(combination);
        return skus == null || !skus.isEmpty();
    }

    private void applyState(TextView label, int textColorRes, int backgroundRes, boolean enabled) {
        label.setTextColor(context.getResources().getColor(textColorRes));
        label.setBackgroundResource(backgroundRes);
        // A disabled label does not deliver taps to its click listener, so unavailable labels
        // cannot be picked.
        label.setEnabled(enabled);
    }

    /** Lays its children out left to right, wrapping to a new row when one is full. */
    private static class LabelFlowLayout extends ViewGroup {
        private final int spacing;

        LabelFlowLayout(Context context, int spacing) {
            super(context);
            this.spacing = spacing;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A row wraps when the next child would pass the inner width, with spacing between
            // both columns and rows. Example: inner width 300, spacing 30 and children 120 wide
            // give x 0, then 150 (150 + 120 = 270 fits), then 300 + 120 passes 300, so the third
            // child starts a new row. The x > 0 check gives a child wider than the row a row of
            // its own.
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                x += child.getMeasuredWidth() + spacing;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // Width is always the spec size. Height is the rows plus padding; the spacing after
            // the last row is not counted.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    y + rowHeight + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Repeats onMeasure's wrap rule on the same measured widths, so rows break at the same
            // children, but takes the width from the laid-out bounds.
            int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + spacing;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
        }
    }
}
