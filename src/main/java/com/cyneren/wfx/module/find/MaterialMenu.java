/*
 * Builds a paged horizontal menu of material categories inside a ViewPager. MaterialMenuConfig
 * splits the category list into pages of LINE_COUNT (5) items, creates one MaterialMenu
 * RecyclerView per page, and gives them to the pager through ChatActionVpAdapter. Each
 * MaterialMenu shares the config and the full list; its adapter turns a row position into a list
 * index using the page index, and asks the config how many items its page holds. Tapping an item
 * hands its action type and parameter to WebViewProcessHelper.
 */
package com.cyneren.wfx.module.find;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.material.HttpMaterialProduct;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.adapter.chat.ChatActionVpAdapter;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import java.util.ArrayList;
import java.util.List;

public class MaterialMenu extends RecyclerView {

    private Context context;

    private MaterialHorizontalAdapter materialHorizontalAdapter = null;

    private int pageIndex;
    private MaterialMenuConfig materialMenuConfig;
    private List<HttpMaterialProduct.GoodscatListBean> materialMenuBeen;

    /**
     * The config must already hold page_num and resource_size, because initView asks it for this
     * page's item count.
     */
    public MaterialMenu(Context context, int pageIndex, MaterialMenuConfig materialMenuConfig ,List<HttpMaterialProduct.GoodscatListBean> materialMenuBeen) {
        super(context);
        this.pageIndex = pageIndex;
        this.materialMenuConfig = materialMenuConfig;
        this.materialMenuBeen = materialMenuBeen;
        initView(context);
    }

    /**
     * The item decoration gets a 68dp item width, the page size and this page's item count, so
     * spacing depends on how many items the page holds.
     */
    private void initView(Context context) {
        this.context = context;

        // 为每一个RecyclerView设置宽高固定
        setHasFixedSize(true);

        // 设置分割线， 实际上是一种偏移量：偏移出item的宽度。
        addItemDecoration(new SpaceItemDecoration(Utils.dp2px(context, 68), materialMenuConfig.LINE_COUNT , materialMenuConfig.getCountByPageIndex(pageIndex)));

        // 设置 LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        if (materialHorizontalAdapter == null) {
            materialHorizontalAdapter = new MaterialHorizontalAdapter(this.context, pageIndex, materialMenuConfig, materialMenuBeen);
            this.setAdapter(materialHorizontalAdapter);
        }
    }



    /**
     * Binds one page's slice of the shared category list to horizontal rows.
     */
    static class MaterialHorizontalAdapter extends RecyclerView.Adapter<MaterialHorizontalAdapter.MaterialHorizontalHolder> {
        private LayoutInflater inflater;
        private Context context;

        // RecyclerView 是横向滑动的，计算所有数据所要展示的位置.(主要是计算出PageIndex). 对于指定的pageIndex可以计算出本页需要展示的数据
        private int pageIndex;
        private MaterialMenuConfig materialMenuConfig;

        /**
         * Width of 41dp in pixels, passed with each picture URL to Utils.qiniuUrlProcess.
         */
        private int pic_width;


        private List<HttpMaterialProduct.GoodscatListBean> materialMenuBeanList;

        public MaterialHorizontalAdapter(Context context, int pageIndex, MaterialMenuConfig materialMenuConfig, List<HttpMaterialProduct.GoodscatListBean> materialMenuBeanList) {
            super();
            this.materialMenuBeanList = materialMenuBeanList;
            this.context = context;
            this.materialMenuConfig = materialMenuConfig;
            this.pageIndex = pageIndex;
            pic_width = Utils.dp2px(context, 41);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public MaterialHorizontalAdapter.MaterialHorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_material_menu, parent, false);
            MaterialHorizontalHolder holder = new MaterialHorizontalHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MaterialHorizontalAdapter.MaterialHorizontalHolder holder, int position) {
            // 该位置加上previousPagesCount : 前几页的产品个数
            final int r = materialMenuConfig.LINE_COUNT * pageIndex + position;
            // Page 2, position 3 gives 5 * 2 + 3 = 13; getItemCount caps the positions so the
            // index stays inside the list.
            final HttpMaterialProduct.GoodscatListBean materialMenuBean = materialMenuBeanList.get(r);

            holder.tv_material_title.setText(materialMenuBean.getTitle());
            holder.iv_material_icon.setImageURI(Utils.qiniuUrlProcess(materialMenuBean.getPic(), pic_width));

            // 设置 点击行为
            holder.item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HttpMaterialProduct.GoodscatListBean.ActionBean action = materialMenuBean.getAction();
                    // An item without an action ignores taps.
                    if (action == null) return;
                    WebViewProcessHelper.processUrl(context, action.getAction_type(), action.getAction_param());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Full pages report 5 rows; the last page reports only what remains, so no row indexes
            // past the list.
            return materialMenuConfig.getCountByPageIndex(pageIndex);
        }



        public class MaterialHorizontalHolder extends ViewHolder {

            private SimpleDraweeView iv_material_icon;
            private TextView tv_material_title;
            private View item_view;

            public MaterialHorizontalHolder(View itemView) {
                super(itemView);
                iv_material_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_material_icon);
                tv_material_title = (TextView) itemView.findViewById(R.id.tv_material_title);
                item_view = itemView.findViewById(R.id.item_view);
            }
        }
    }


    /**
     * Menu 的配置类.
     */
    static class MaterialMenuConfig{
        /**
         * page_num and resource_size are set before any page is built, because each page's
         * constructor reads them through getCountByPageIndex.
         */
        public MaterialMenuConfig(Context context, ViewPager viewPager, List<HttpMaterialProduct.GoodscatListBean> materialMenuBeans) {
            initPageSize(materialMenuBeans);
            resource_size = materialMenuBeans.size();

            if (Utils.isListNotEmpty(materialMenuBeans)) {
                viewList = new ArrayList<View>();
                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                params.height = ViewPager.LayoutParams.WRAP_CONTENT;
                params.width = ViewPager.LayoutParams.MATCH_PARENT;
                // One RecyclerView per page, all sharing the same layout params: full width,
                // height wrapping the content.
                for (int i = 0; i < page_num; i++) {
                    MaterialMenu menu = new MaterialMenu(context, i, this, materialMenuBeans);
                    menu.setLayoutParams(params);
                    viewList.add(menu);
                }
                ChatActionVpAdapter vpAdapter = new ChatActionVpAdapter(viewList);
                viewPager.setAdapter(vpAdapter);
            }
        }

        /**
         * 页面的个数
         */
        private int page_num;

        /**
         * 显示在每一页的个数
         */
        private int LINE_COUNT = 5;

        private int resource_size  = 0;

        private List<View> viewList;

        /**
         * 获取当前页 的 产品 个数;
         */
        private int getCountByPageIndex(int pageIndex) {
            // With no items, every page reports 0 rows.
            if (resource_size == 0) {
                return 0;
            }
            // With 12 items and 3 pages, pages 0 and 1 get 5 each and the last page gets 12 - 5 *
            // 2 = 2.
            if (pageIndex + 1 < page_num) {
                return LINE_COUNT;
            } else {
                return resource_size - LINE_COUNT * (page_num -1);
            }
        }


        /**
         * 通过 materialMenuBeans 初始化 页面的个数: page_num
         */
        private void initPageSize(List<HttpMaterialProduct.GoodscatListBean> materialMenuBeans) {
            if (!Utils.isListNotEmpty(materialMenuBeans)) {
                this.page_num = 0;
                return;
            }
            // This is ceiling division: 12 items give 12 / 5 = 2 plus 1 for the remainder, so 3
            // pages; 3 items give 0 plus 1, so 1 page.
            int tmp = materialMenuBeans.size() / LINE_COUNT;
            if (materialMenuBeans.size() % LINE_COUNT != 0) {
                tmp ++;
            }
            if (tmp == 0) {
                this.page_num = 1;
            } else {
                this.page_num = tmp;
            }
        }
    }
}
