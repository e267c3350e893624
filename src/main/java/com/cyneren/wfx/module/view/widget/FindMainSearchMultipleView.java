/*
 * Lays out three stacked result sections for a global search inside one vertical scroll container
 * and routes their taps to one listener. The constructor builds each Section, and each Section
 * adds itself to the shared content layout, so the sections appear in construction order:
 * suppliers, teams, products. Each section's header "more" label and its list row taps forward to
 * the matching method of the listener set through setMultipleListener. update gives every section
 * a fresh adapter, shows only the sections with items, scrolls back to the top and reports to the
 * listener whether all three were empty.
 */
package com.cyneren.wfx.module.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyneren.wfx.bean.dynamic.GlobalSearch;
import com.cyneren.wfx.module.find.search.FindMainSearchMultipleListener;
import com.cyneren.wfx.module.find.search.SearchBaseAdapter;
import com.cyneren.wfx.module.find.search.SearchProductAdapter;
import com.cyneren.wfx.module.find.search.SearchSupplierAdapter;
import com.cyneren.wfx.module.find.search.SearchTeamAdapter;

import java.util.List;

/**
 * The overview of a global search: suppliers, teams and products, each in its own section with
 * a "more" entry that opens the single list of that kind. Sections without results are hidden.
 */
public class FindMainSearchMultipleView extends ScrollView {

    /**
     * Set after construction. The click handlers below call it directly, so it must be set before
     * the user can tap; update only skips the empty-view report while it is null.
     */
    private FindMainSearchMultipleListener multipleListener;
    private final Section supplierSection;
    private final Section teamSection;
    private final Section productSection;

    public FindMainSearchMultipleView(Context context) {
        this(context, null);
    }

    public FindMainSearchMultipleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ScrollView takes a single direct child, so all sections go into this vertical layout
        // rather than into the view itself.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Each Section constructor appends its own layout to content, so this order is the
        // on-screen order.
        supplierSection = new Section(content, "供应商");
        teamSection = new Section(content, "团队");
        productSection = new Section(content, "商品");
        // Each handler reads the field at tap time, so a listener set or replaced after
        // construction still receives the events.
        supplierSection.moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleListener.supplierMore();
            }
        });
        teamSection.moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleListener.teamMore();
            }
        });
        productSection.moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                multipleListener.productMore();
            }
        });
        // Row taps pass the adapter view, row, position and id through unchanged; the position
        // counts within that section's own list.
        supplierSection.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                multipleListener.supplierItemClick(parent, view, position, id);
            }
        });
        teamSection.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                multipleListener.teamItemClick(parent, view, position, id);
            }
        });
        productSection.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                multipleListener.productItemClick(parent, view, position, id);
            }
        });
    }

    public void setMultipleListener(FindMainSearchMultipleListener multipleListener) {
        this.multipleListener = multipleListener;
    }

    /** Shows one search's results, replacing the previous ones. */
    public void update(List<GlobalSearch.SupplierEntity.SuArrEntity> suppliers,
                       List<GlobalSearch.TeamEntity.TeamArrEntity> teams,
                       List<GlobalSearch.SupplierProductEntity.SpArrEntity> products) {
        // The adapters are built from the view's context cast to an Activity, so the view must be
        // created with an Activity context.
        Activity activity = (Activity) getContext();
        // A new adapter per call means no items carry over from the previous search. A section
        // given null or an empty list still gets its empty adapter and is hidden.
        boolean hasSuppliers = supplierSection.show(new SearchSupplierAdapter(activity), suppliers);
        boolean hasTeams = teamSection.show(new SearchTeamAdapter(activity), teams);
        boolean hasProducts = productSection.show(new SearchProductAdapter(activity), products);
        // Returns to the top so a new result set starts at its first section rather than at the
        // old scroll offset.
        scrollTo(0, 0);
        if (multipleListener != null) {
            // True only when all three lists were null or empty. For example, empty suppliers,
            // null teams and empty products give true, and a single product gives false.
            multipleListener.emptyViewDisplay(!hasSuppliers && !hasTeams && !hasProducts);
        }
    }

    /**
     * One titled block: a header row with the title and a "more" label, then a list that grows to
     * its full height inside the outer scroll.
     */
    private static class Section {
        final LinearLayout layout;
        final TextView moreTv;
        final NoScrollListView listView;

        Section(LinearLayout parent, String title) {
            Context context = parent.getContext();
            // The sizes below are dp converted with the screen density. At density 2.0 the 15dp
            // padding becomes 30px and the 44dp header becomes 88px.
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (15 * density);
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(0xFFFFFFFF);
            // Starts hidden, so an empty section takes no space until show finds items.
            layout.setVisibility(GONE);

            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setPadding(padding, 0, padding, 0);
            TextView titleTv = new TextView(context);
            titleTv.setText(title);
            titleTv.setTextColor(0xFF333333);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Zero width with weight 1 lets the title take the remaining header width, which
            // pushes the "more" label to the right end.
            header.addView(titleTv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            moreTv = new TextView(context);
            // The "more" label repeats the section title after a fixed prefix.
            moreTv.setText("查看更多" + title);
            moreTv.setTextColor(0xFF777777);
            moreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            header.addView(moreTv);
            layout.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));

            // NoScrollListView measures itself at the full height of all its rows, so each list
            // shows every row inside the outer ScrollView instead of scrolling on its own.
            listView = new NoScrollListView(context);
            layout.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The bottom margin separates this section from the next one.
            params.bottomMargin = (int) (10 * density);
            parent.addView(layout, params);
        }

        /** Returns whether there was anything to show. */
        <T> boolean show(SearchBaseAdapter<T> adapter, List<T> items) {
            // Null and empty lists are treated alike.
            boolean hasItems = items != null && !items.isEmpty();
            if (hasItems) {
                // Items are added before the adapter is attached. With no items the empty adapter
                // is still set, which replaces the previous search's adapter.
                adapter.addAll(items);
            }
            listView.setAdapter(adapter);
            layout.setVisibility(hasItems ? VISIBLE : GONE);
            return hasItems;
        }
    }
}
