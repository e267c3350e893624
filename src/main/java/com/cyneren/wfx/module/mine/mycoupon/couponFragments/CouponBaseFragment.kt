/*
 * Shows the user's coupons as a paged pull-to-refresh list, with subclasses choosing the request
 * type and, if they need to, the adapter. initView builds the adapter, wires the list and its
 * refresh listeners, starts a request and then attaches the item click handler. Pulling down
 * resets the adapter's page and pulling up advances it; requestData sends that page to the
 * repository. The inner callback then clears the list on page 1, appends the results and sets
 * which pull directions are allowed. The adapter's page counter is the shared state: it decides
 * both what is fetched and whether old items are dropped.
 */
package com.cyneren.wfx.module.mine.mycoupon.couponFragments

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.cyneren.wfx.R
import com.cyneren.wfx.bean.mycoupon.MyCoupon
import com.cyneren.wfx.comm.BaseHttpCallBack
import com.cyneren.wfx.comm.Converter
import com.cyneren.wfx.comm.DefaultEmptyViewHelper
import com.cyneren.wfx.comm.NetworkRepository
import com.cyneren.wfx.comm.Utils
import com.cyneren.wfx.logic.UiHelper
import com.cyneren.wfx.module.BaseFragment
import com.cyneren.wfx.module.mine.mycoupon.BaseCouponAdapter
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter
import com.cyneren.wfx.module.view.adapter.RecycleViewDivider
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper

import okhttp3.Call

abstract class CouponBaseFragment : BaseFragment() {

    var couponPullToRefreshRCV: PullToRefreshRecyclerView? = null
    var mAdapter: BaseCouponAdapter? = null
    override fun getChildFragmentLayout(): Int {
        return R.layout.fragment_coupon_fragment
    }

    override fun initView(view: View?) {
        super.initView(view)
        // The adapter is created first because setAdapter below and the click listener's !! both
        // read this field.
        this.mAdapter = initAdapter()
        couponPullToRefreshRCV = view?.findViewById(R.id.couponPullToRefreshRCV) as PullToRefreshRecyclerView?
        couponPullToRefreshRCV?.run {
            setLayoutManager(LinearLayoutManager(activity))
            // Ten dp in pixels, used as the spacing of the vertical divider.
            val ten = Utils.dp2px(activity, 10)
            refreshableView?.addItemDecoration(RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, ten, 0))
            setAdapter(this@CouponBaseFragment.mAdapter)
            emptyView = DefaultEmptyViewHelper.getEmptyView(activity, "暂无优惠券", 0)
            // Stays hidden until a response arrives, when showOrHideEmpty decides whether it is
            // shown.
            emptyView?.visibility = View.GONE
            setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    this@CouponBaseFragment.mAdapter?.setPageZero()
                    requestData()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    this@CouponBaseFragment.mAdapter?.pagePlusOne()
                    requestData()
                }

            })
        }
        // Overridable entry point; the default posts a refresh on the list once the listeners are
        // in place.
        startRequest()
        this.mAdapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Any> {
            override fun onItemClick(position: Int, data: Any?) {
                changeCheckState(position, data as MyCoupon.CouponList?)
            }
        })
    }


    /**
     * 点击可用优惠券：单个商品时打开商品详情，否则打开供应商全部商品
     */
    private fun changeCheckState(position: Int, data: MyCoupon.CouponList?) {
        // Only the "usable" list reacts to taps, so taps on expired coupons do nothing.
        if ("usable" == getRequestType()) {
            // For example, product_type 2 with ids [42] opens product 42, while two ids or another
            // type open the supplier's all-goods page.
            if (data != null && data.product_type == 2 && data.product_ids.size == 1) {
                UiHelper.startProductDetail(activity, data.product_ids[0])
            } else {
                WebViewProcessHelper.processInnerUrl(null, activity, "ylwfx:allgoods:supplier_id=" + data?.supplier_id, BaseWebViewProcess())
            }
        }
    }

    open fun startRequest() {
        couponPullToRefreshRCV?.postRefreshing()
    }

    open fun initAdapter(): BaseCouponAdapter {
        return BaseCouponAdapter(activity).withMode(BaseCouponAdapter.InnerConstant.TYPE_USABLE)
    }

    open fun requestData() {
        val requestType = getRequestType()
        // Falls back to page 1 when there is no adapter.
        NetworkRepository.requestMyCouponList(requestType, mAdapter?.getPage() ?: 1, getCallBack())
    }

    abstract fun getRequestType(): String
    open fun getCallBack(): BaseHttpCallBack<MyCoupon> {
        return BaseCouponCallBack()
    }

    /**
     * An inner class, so it can reach the fragment's list and adapter; subclasses may extend it
     * through getCallBack.
     */
    open inner class BaseCouponCallBack() : BaseHttpCallBack<MyCoupon>() {

        init {
            // Parses the raw body with fastjson; a null or empty body gives null, which onResponse
            // treats as zero items.
            setConverter(object : Converter<String, MyCoupon> {
                override fun Convert(result: String?): MyCoupon? {
                    return if (!TextUtils.isEmpty(result)) JSON.parseObject(result!!, MyCoupon::class.java) else null
                }
            })
        }

        override fun onResponse(response: MyCoupon?) {
            super.onResponse(response)
            couponPullToRefreshRCV?.onRefreshComplete()
            // Page 1 is a fresh load, so earlier items are dropped; later pages are appended.
            if (mAdapter != null && mAdapter?.page == 1) {
                mAdapter?.clear()
            }
            if (response != null && response.list != null) {
                mAdapter?.addAll(response.list)
            }
            val count = response?.list?.size ?: 0
            // Fewer than 10 items is taken as the last page, so only pull-down stays enabled; 7
            // items gives PULL_FROM_START, 10 gives BOTH.
            if (count < 10) {
                couponPullToRefreshRCV?.mode = PullToRefreshBase.Mode.PULL_FROM_START
            } else {
                couponPullToRefreshRCV?.mode = PullToRefreshBase.Mode.BOTH
            }
            showOrHideEmpty()
        }

        //没数据时展示view
        private fun showOrHideEmpty() {
            // Checks the adapter's total count rather than this response, so an empty later page
            // still leaves earlier items visible.
            if (mAdapter?.itemCount ?: 0 == 0) {
                couponPullToRefreshRCV?.emptyView?.visibility = View.VISIBLE
            } else {
                couponPullToRefreshRCV?.emptyView?.visibility = View.GONE
            }
        }

        /**
         * Also ends the refresh indicator here, as well as in onResponse.
         */
        override fun onAfter() {
            super.onAfter()
            couponPullToRefreshRCV?.onRefreshComplete()
        }

        override fun onError(call: Call?, e: Exception?) {
            super.onError(call, e)
        }
    }
}
