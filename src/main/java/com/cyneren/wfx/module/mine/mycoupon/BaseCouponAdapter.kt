/*
 * Binds MyCoupon.CouponList items into CouponItem rows for a RecyclerView. A mode chosen through
 * withMode replaces the base adapter's item view type 1. onCreate uses that type to decide which
 * of the days-left text, expired image and select radio each new row shows. onBind then fills the
 * row's text fields and records which position holds the selected coupon. The adapter position is
 * set through the base class's page field, which setPageZero resets to 1.
 */
package com.cyneren.wfx.module.mine.mycoupon

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.shopex.comm.MLog
import com.cyneren.wfx.R
import com.cyneren.wfx.bean.mycoupon.MyCoupon
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter
import com.cyneren.wfx.module.view.adapter.dynamic.DateUtil
import com.cyneren.wfx.module.view.widget.CouponItem

open class BaseCouponAdapter(mContext: Context?): BaseRecyclerAdapter<MyCoupon.CouponList>(mContext) {

    //未使用或者选中
    var mSelectedPosition = -1

    /**
     * Only the three InnerConstant types change visibility; any other view type keeps the
     * CouponItem defaults. parent!! throws if parent is null.
     */
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val contentView = CouponItem(parent!!.context)
        if (viewType == InnerConstant.TYPE_USABLE) {
            contentView.findViewById<ImageView>(R.id.expiredImage).visibility = View.GONE
            contentView.findViewById<RadioButton>(R.id.couponSelectRadio).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.dateLeftTv).visibility = View.VISIBLE
        } else if(viewType == InnerConstant.TYPE_EXPIRED){
            contentView.findViewById<TextView>(R.id.dateLeftTv).visibility = View.GONE
            contentView.findViewById<RadioButton>(R.id.couponSelectRadio).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.expiredImage).visibility = View.VISIBLE
        }else if(viewType == InnerConstant.TYPE_SELECT){
            contentView.findViewById<TextView>(R.id.dateLeftTv).visibility = View.GONE
            contentView.findViewById<ImageView>(R.id.expiredImage).visibility = View.GONE
            contentView.findViewById<RadioButton>(R.id.couponSelectRadio).visibility = View.VISIBLE
        }
        return TheViewHolder(contentView)
    }

    override fun getItemViewType(position: Int): Int {
        // Only base type 1 is swapped for the mode. For example, after withMode(TYPE_EXPIRED) a
        // type-1 row reports 101, so onCreate shows expiredImage; other base types pass through
        // unchanged.
        var viewType = super.getItemViewType(position)
        if (viewType == 1) {
            viewType = getRealType()
        }
        return viewType
    }


    private var mode = InnerConstant.TYPE_USABLE

    /**
     * Returns this so the call can be chained onto the constructor; the new mode only affects view
     * types reported after the call.
     */
    fun withMode(mode: Int): BaseCouponAdapter {
        this.mode = mode
        return this
    }

    private fun getRealType() = mode

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, position: Int, data: MyCoupon.CouponList?) {
        val item = (viewHolder as TheViewHolder).itemView as CouponItem

        //面值价格
        item.setCouponValue(data?.value!!)

        //描述，如：满200可用
        item.findViewById<TextView>(R.id.couponDescTv).text = "满${data?.full}可用"
        //优惠券名
        item.findViewById<TextView>(R.id.couponNameTv).text = data.title
        //有效时间
        item.findViewById<TextView>(R.id.expiredTv).text = "${DateUtil.year_month_day(data.start_time)} -- ${DateUtil.year_month_day(data.end_time)}"
        //限品类
        item.findViewById<TextView>(R.id.usageModeTv).text = "限品类: 供应商指定商品"
        // This runs on every bind, so it hides dateLeftTv even in rows where onCreate made it
        // visible for TYPE_USABLE.
        item.findViewById<TextView>(R.id.dateLeftTv).visibility = View.GONE

        //可用场景
        if (data.usage_mode == 1) {
            MLog.e("BaseCouponAdapter", "usage 111111")
            item.findViewById<TextView>(R.id.couponTypeTv).visibility = View.VISIBLE
        } else {
            item.findViewById<TextView>(R.id.couponTypeTv).visibility = View.GONE
        }

        //选中状态
        item.findViewById<RadioButton>(R.id.couponSelectRadio).isChecked = data.selected

        //选中标记
        if (data.selected) {
            mSelectedPosition = position
        }
    }


    /**
     * Resets paging to 1, so the first request made by this adapter asks for page 1.
     */
    override fun setPageZero() {
        page = 1
    }

    /**
     * Each value is used both as a mode for withMode and as a view type returned by
     * getItemViewType.
     */
    companion object InnerConstant {
        /**
         * 可用
         */
        val TYPE_USABLE = 100

        /**
         * 失效，已经过期
         */
        val TYPE_EXPIRED = 101

        /**
         * 选择
         */
        val TYPE_SELECT = 102
    }

    /**
     * The !! throws if itemView is null; the holder adds no fields, so onBind reaches the views
     * through itemView.
     */
    class TheViewHolder(itemView: CouponItem?) : RecyclerView.ViewHolder(itemView!!) {
    }

}
