/*
 * Shows the coupons handed over in the host activity's intent as a single-choice list and keeps
 * the chosen coupon id in the activity's result intent. requestData reads the list, configList
 * expands each coupon into one row per remaining use and records any preselected id, and setResult
 * writes that id. Item clicks go through changeCheckState, which moves the one selected position,
 * rewrites the result id and posts ItemChangedState on the default EventBus. A NotUseChangedEvent
 * reuses the same method with position -1 to clear the selection.
 */
package com.cyneren.wfx.module.order.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.shopex.comm.MLog;
import com.cyneren.wfx.bean.mycoupon.MyCoupon;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.mine.mycoupon.BaseCouponAdapter;
import com.cyneren.wfx.module.mine.mycoupon.couponFragments.UsableCouponFragment;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectCouponFragment extends UsableCouponFragment {

    private ArrayList<MyCoupon.CouponList> mList;
    private String resultId=null;

    @NotNull
    @Override
    public BaseCouponAdapter initAdapter() {
        return new BaseCouponAdapter(getActivity())
                .withMode(BaseCouponAdapter.InnerConstant.getTYPE_SELECT());

    }

    @Override
    public void initView(@Nullable View view) {
        super.initView(view);

        // Pull-to-refresh is turned off because the rows come only from the intent, so there is
        // nothing to reload.
        getCouponPullToRefreshRCV().setMode(PullToRefreshBase.Mode.DISABLED);
        getMAdapter().setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MyCoupon.CouponList>() {
            @Override
            public void onItemClick(int position, MyCoupon.CouponList couponList) {
                changeCheckState(position,couponList);
            }
        });
    }

    @Override
    public void startRequest() {
        // The parent's request hook is routed to the local intent-based load.
        requestData();
    }

    @Override
    public void requestData(){
        Intent intent=getActivity().getIntent();
        mList =intent.getParcelableArrayListExtra(SelectCouponActivity.InnerConstant.getKEY_COUPON_LIST());

        mList=configList(mList);
        getMAdapter().addAll(mList);

        // resultId stays null unless configList met a coupon flagged selected, so a null id is the
        // first result written.
        setResult(resultId);

    }
    /**
     *配置列表
     */
    private ArrayList<MyCoupon.CouponList> configList(ArrayList<MyCoupon.CouponList> data){
        // When Utils.isListNotEmpty reports no items, the list is passed on to addAll unchanged,
        // with no copying or expansion.
        if(!Utils.isListNotEmpty(data)){
            return data;
        }
        ArrayList<MyCoupon.CouponList> datas=new ArrayList<>();
        int size=data.size(),i=0;
        long num;
        MyCoupon.CouponList selectCouponList=null;
        for(;i<size;i++){
            MyCoupon.CouponList couponList=data.get(i);

            // Remaining uses decide the row count: coupon_num 3 and usedNum 1 give 2 rows; if that
            // coupon is selected, one of the 2 becomes the selected clone and num drops to 1, so 2
            // rows still result.
            num=couponList.coupon_num-couponList.usedNum;

            MLog.e(TAG,"couponList.coupon_num==>"+couponList.coupon_num);
            MLog.e(TAG,"couponList.usedNum==>"+couponList.usedNum);

            if(couponList.selected){
                selectCouponList=couponList.cloneForSelectList(couponList);
                selectCouponList.selected=true;
                num--;
                resultId=couponList.id;
            }

            // A num of zero or below adds no rows for this coupon.
            for(long k=0;k<num;k++){
                datas.add(couponList.cloneForSelectList(couponList));
            }
        }

        if(selectCouponList!=null){
            // The selected clone goes to the top of the list, ahead of all plain rows.
            datas.add(0,selectCouponList);
        }

        return datas;
    }

    /**
     *点击的时候改变选中状态
     */
    private void changeCheckState( int position,MyCoupon.CouponList couponList){

        // The result is written before the same-position check, so clicking the current item again
        // still stores its id; position -1 stores "".
        setResult(getCouponIdByPosition(position));

        if(getMAdapter().getMSelectedPosition()==position){
            return;
        }
        int oldPosition=getMAdapter().getMSelectedPosition();


        // -1 means nothing was selected yet, so there is no old row to unmark.
        if(oldPosition!=-1){
            getMAdapter().getList().get(oldPosition).selected=false;
            getMAdapter().notifyItemChanged(oldPosition);
        }

        getMAdapter().setMSelectedPosition(position);

        // A clear request stops here, after the old row is unmarked, and posts no
        // ItemChangedState.
        if(position==-1 ){
            return;
        }
        couponList.selected=true;

        getMAdapter().notifyItemChanged(position);

        EventBus.getDefault().post(new ItemChangedState());
    }

    /**
     *设置返回值
     *@param couponId
     */
    private void setResult(String couponId){
       // The id is put on the activity's own intent, and that intent is then set as the result, so
       // the activity returns whatever id was written last.
       activity.getIntent().putExtra("key_coupon_id",couponId);
       activity.setResult(Activity.RESULT_OK,activity.getIntent());

    }

    private String getCouponIdByPosition(int position){
        if(position>-1){
            MyCoupon.CouponList couponList=getMAdapter().getList().get(position);
            return couponList.id;
        }

        return "";
    }
    /**
     * 接受改变的消息重置选中的优惠券
     * @param event
     */
    @Subscribe
    public void onChangeCheckState(SelectCouponActivity.NotUseChangedEvent event){
        MLog.e("SelectCouponFragment","onChangeState");
        changeCheckState(-1,null);
    }

    public class ItemChangedState{

    }
}
