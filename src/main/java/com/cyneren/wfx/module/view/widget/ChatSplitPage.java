/*
 * Lays out chat action buttons, by default picture and camera, as pages of grids inside a
 * ViewPager, with a CirclePageIndicator shown only when there is more than one page. The
 * constructor styles the indicator, computes how many columns fit across the screen, the per-page
 * capacity and the page count. initChatActionModels then builds one NoScrollGridView per page and
 * installs them through ChatActionVpAdapter. updateDataSource replaces the actions, but pages are
 * rebuilt only by the next initChatActionModels call.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.shopex.comm.GetResourceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.adapter.chat.ChatActionGridAdapter;
import com.cyneren.wfx.module.view.adapter.chat.ChatActionModel;
import com.cyneren.wfx.module.view.adapter.chat.ChatActionVpAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatSplitPage {
    private static final String  TAG = "ChatSplitPage";

    private int grid_width;
    private int grid_view_padding;
    private int gridview_padding_top;
    private int hor_spacing;
    private int ver_spacing;

    private ViewPager grid_actions;
    /**
     * The constructor calls methods on it right away, so it must not be null.
     */
    private CirclePageIndicator chat_action_indicator;
    private String ver_code;

    private List<ChatActionModel> actionModels = new ArrayList<>();
    private List<View> viewList = new ArrayList<>() ;

    private static final int ROW_COUNT = 2;
    /**
     * Items per page, columns times ROW_COUNT; recomputed in initConfig from the screen width.
     */
    private int PAGE_LIMIT = 2* ROW_COUNT;//每页显示的最大的数量

    /**
     * 页数
     */
    private int page_size= 1;

    /**
     * The initial 4 is replaced by the value computed in initConfig.
     */
    private int LINE_COUNT = 4;//每页可显示的列数量

    private ChatActionVpAdapter chatActionVpAdapter;

    /**
     * Starts at 0, so a first initChatActionModels call with role 0 keeps the page count computed
     * in the constructor.
     */
    private int current_role;


    public ChatSplitPage(Context context ,ViewPager grid_actions, CirclePageIndicator chat_action_indicator,
                                  String ver_code) {
        this.grid_actions = grid_actions;
        this.chat_action_indicator = chat_action_indicator;
        this.ver_code = ver_code;

        chat_action_indicator.setRadius(Utils.dp2pxFloat(ShopexApplication.getInstance(), 3f));
        Resources resources = context.getResources();
        chat_action_indicator.setPageColor(resources.getColor(R.color.color_afafb2));
        chat_action_indicator.setFillColor(resources.getColor(R.color.color_7a7a7c));
        chat_action_indicator.setStrokeWidth(0);
        chat_action_indicator.setCentered(true);
        chat_action_indicator.setSnap(true);
        chat_action_indicator.setVisibility(View.VISIBLE);

        initConfig(context);
    }

    private void initConfig(Context context){
        this.actionModels.clear();
        this.viewList.clear();
        int screen_width = ShopexApplication.mWidth;
        Resources resources = context.getResources();
        grid_width = (int)resources.getDimension(R.dimen.chat_action_item_width);
        grid_view_padding = (int)resources.getDimension(R.dimen.chat_action_padding);
        hor_spacing = (int)resources.getDimension(R.dimen.chat_action_hor_spacing);
        gridview_padding_top = Utils.dp2px(context, 10);
        ver_spacing = Utils.dp2px(context, 4);

        // n columns need n widths plus n−1 gaps inside the padded width; adding one gap to both
        // sides gives n. Example: screen 1080, padding 20, spacing 10, width 200 → (1080 − 40 +
        // 10) / 210 = 5 columns, PAGE_LIMIT 10.
        this.LINE_COUNT = (screen_width - 2 * grid_view_padding + hor_spacing) / (grid_width + hor_spacing);
        PAGE_LIMIT = LINE_COUNT * ROW_COUNT;
        addDefaultActionModels();
        initGridViewParmeter();
    }

    private void initGridViewParmeter(){
        // An empty list returns early and leaves page_size at its previous value.
        if(!Utils.isListNotEmpty(actionModels)){
            return ;
        }
        // Ceiling division. Example: 2 items with PAGE_LIMIT 10 → 0 plus 1 = 1 page; 21 items → 2
        // plus 1 = 3 pages.
        int page_size = actionModels.size()/PAGE_LIMIT;
        if(actionModels.size()%PAGE_LIMIT!=0){
            page_size += 1;
        }
        this.page_size = page_size==0?1:page_size;
    }

    private void addActionResource(int titleRes, int iconRes){
        ChatActionModel model = new ChatActionModel(titleRes,iconRes);
        actionModels.add(model);
    }

    private void addDefaultActionModels(){
        addActionResource(R.string.chataction_picture, R.drawable.message_photo);
        addActionResource(R.string.chataction_camera, R.drawable.message_takecamera);
    }

    /**
     * This replaces the list and recomputes page_size. initChatActionModels also recomputes it
     * when it sees a different role.
     */
    public void updateDataSource(List<ChatActionModel> data){
        // Entries are copied into the owned list, the caller's list is not kept, and a null
        // argument throws from addAll.
        actionModels.clear();
        actionModels.addAll(data);
        initGridViewParmeter();
    }

    public void initChatActionModels(Context context, int role){
        // page_size is recomputed only when the role changes; the role is not otherwise used here.
        if(this.current_role != role){
            initGridViewParmeter();
            this.current_role = role;
        }

        // This one LayoutParams object is shared by every grid page.
        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Each grid gets its page index so its adapter can pick that page's share of actionModels.
        // Grids are appended to a fresh viewList.
        viewList = new ArrayList<>();
        for(int i=0; i<page_size ;i++){
            NoScrollGridView chatActionViewGrid = new NoScrollGridView(context);
            // Every page adapter gets the full list, this object, its page index and ver_code.
            ChatActionGridAdapter adapter = new ChatActionGridAdapter(actionModels, this, i, ver_code);
            chatActionViewGrid.setAdapter(adapter);
            chatActionViewGrid.setGravity(Gravity.CENTER);
            chatActionViewGrid.setClickable(true);
            chatActionViewGrid.setPadding(grid_view_padding, gridview_padding_top, grid_view_padding, grid_view_padding);
            chatActionViewGrid.setFocusable(true);
            chatActionViewGrid.setHorizontalSpacing(hor_spacing);
            chatActionViewGrid.setVerticalSpacing(ver_spacing);
            ColorDrawable color = new ColorDrawable();
            int transparent = GetResourceUtil.getColor(context, R.color.transparent);
            color.setColor(transparent);
            // A transparent selector, so pressed items show no highlight.
            chatActionViewGrid.setSelector(color);
            chatActionViewGrid.setColumnWidth(grid_width);
            chatActionViewGrid.setNumColumns(GridView.AUTO_FIT);
            chatActionViewGrid.setBackgroundResource(R.color.transparent);
            // The listener is read here at build time, so setOnItemClickListener must run before
            // initChatActionModels to reach these grids.
            chatActionViewGrid.setOnItemClickListener(onItemClickListener);
            chatActionViewGrid.setLayoutParams(layoutParams);
            viewList.add(chatActionViewGrid);
        }

        chatActionVpAdapter = new ChatActionVpAdapter(viewList);

        // Replaces any earlier adapter, so repeated calls rebuild every page from the current
        // actionModels.
        grid_actions.setAdapter(chatActionVpAdapter);
        if (null == chat_action_indicator) {
            return;
        }
        // The constructor made the indicator visible; a single page hides it here.
        if (page_size > 1) {
            chat_action_indicator.setViewPager(grid_actions);
            chat_action_indicator.setVisibility(View.VISIBLE);
        } else {
            chat_action_indicator.setVisibility(View.GONE);
        }
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private AdapterView.OnItemClickListener onItemClickListener;

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        // Overwritten by the next recomputation from actionModels.
        this.page_size = page_size;
    }

    public int getLINE_COUNT() {
        return LINE_COUNT;
    }

    public void setLINE_COUNT(int LINE_COUNT) {
        this.LINE_COUNT = LINE_COUNT;
    }

    public int getPAGE_LIMIT() {
        return PAGE_LIMIT;
    }

    public void setPAGE_LIMIT(int PAGE_LIMIT) {
        // Changing this does not recompute page_size; that waits for the next updateDataSource or
        // role change.
        this.PAGE_LIMIT = PAGE_LIMIT;
    }

    public int getCurrent_role() {
        return current_role;
    }

    public void setCurrent_role(int current_role) {
        this.current_role = current_role;
    }
}
