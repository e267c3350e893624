/*
 * Base fragment that lists account fund records in a pull-to-refresh RecyclerView, paged by the
 * adapter's page counter. Pull-down resets the page to zero and pull-up advances it by one; both
 * then call requestData, which subclasses may override along with getAdapter. BaseCallBack passes
 * each page's lists to the adapter and switches pull-up off when the page comes back short. The
 * first load is not requested directly: RefreshHandler calls setRefreshing on the list 500 ms
 * after initView. Each row shows a signed, colored amount, and a month header appears only where
 * the month changes from the previous row.
 */
package com.cyneren.wfx.module.mine.funddetail

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.cyneren.wfx.bean.my.AccountList
import com.cyneren.wfx.comm.BaseHttpCallBack
import com.cyneren.wfx.comm.NetworkRepository
import com.cyneren.wfx.comm.Utils
import com.cyneren.wfx.module.BaseFragment
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter
import com.cyneren.wfx.module.view.adapter.dynamic.DateUtil
import com.cyneren.wfx.R

import java.lang.ref.WeakReference

import okhttp3.Call

open class BaseFundDetailFragment : BaseFragment() {

    /**
     * A page with fewer rows than this is taken as the last one; the value is not sent with the
     * request.
     */
    val LIMIT = 10
    protected lateinit var mAdapter: Adapter//资金记录adapter
    private var ptrRecyclerView: PullToRefreshRecyclerView? = null
    private lateinit var refreshHandler: RefreshHandler

    override fun initView(rootView: View?) {
        super.initView(rootView)
        // Must be assigned before the refresh listener or the callback can touch the lateinit
        // field; getAdapter is open so subclasses can supply their own row binding.
        mAdapter = getAdapter()
        refreshHandler = RefreshHandler(this)

        ptrRecyclerView = rootView?.findViewById(com.cyneren.wfxjt.R.id.ptrRecycleView)
        ptrRecyclerView?.setLayoutManager(LinearLayoutManager(activity))
        ptrRecyclerView?.setAdapter(mAdapter)

        // Runs after ptrRecyclerView is assigned; otherwise the safe call inside setEmptyView
        // would silently do nothing.
        setEmptyView()

        ptrRecyclerView?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mAdapter.setPageZero()
                requestData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mAdapter.pagePlusOne()
                requestData()
            }
        })
        // Delayed by 500 ms and routed through the handler, so the fragment's view exists by the
        // time the refresh is started.
        refreshHandler.sendEmptyMessageDelayed(0, 500)
    }

    /**
     * Holds the fragment only weakly, so a pending message does not keep a destroyed fragment in
     * memory.
     */
    private class RefreshHandler(fragment: BaseFundDetailFragment) : Handler() {
        private val reference: WeakReference<Fragment>

        init {
            reference = WeakReference<Fragment>(fragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The fragment may have been collected while the message waited in the queue.
            if (reference.get() != null) {
                val fragment = reference.get()
                // the fragment's view may already be gone when the delayed message arrives
                val ptrRecyclerView = fragment?.view?.findViewById<PullToRefreshRecyclerView>(R.id.ptrRecycleView)
                ptrRecyclerView?.setRefreshing()
            }
        }
    }

    private fun setEmptyView() {
        // Inflated with a null parent, so layout params from the layout's root are not applied.
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.activity_empty_with_text, null)
        val notice = emptyView.findViewById<TextView>(R.id.tv_empty_notice)
        val action = emptyView.findViewById<TextView>(R.id.tv_action_item)
        val imgEmpty = emptyView.findViewById<ImageView>(R.id.img_empty)
        imgEmpty.setBackgroundResource(R.drawable.empty_finance)
        notice.text = "暂无资金记录"
        action.text = "去转发赚钱"
        // INVISIBLE rather than GONE, so the hidden action still takes up its space in the empty
        // page.
        action.visibility = View.INVISIBLE

        ptrRecyclerView?.setEmptyView(emptyView)//设置空白页
    }

    open fun requestData() {
        // Sends the adapter's current page; the result is handled by BaseCallBack.
        NetworkRepository.requestAccountList(mAdapter.page, BaseCallBack())
    }

    open fun getAdapter(): Adapter {
        return Adapter(activity)
    }


    /**
     * An inner class so that onBind can use the fragment's resources.
     */
    open inner class Adapter(mContext: Context?) : BaseRecyclerAdapter<AccountList.ListsEntity>(mContext) {

        override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_found_detail, parent, false)
            return ViewHolder(inflate)
        }

        @SuppressLint("SetTextI18n")
        override fun onBind(viewHolder: RecyclerView.ViewHolder?, i: Int, data: AccountList.ListsEntity?) {
            viewHolder as ViewHolder
            viewHolder.time_detail!!.text = DateUtil.timeMillis2TimeStr(data?.created_at ?: 0)
            // Only type "out" is shown as a grey negative amount; any other type, null included,
            // is shown as a green positive amount.
            if ("out" == data?.type) {
                viewHolder.money!!.setTextColor(resources.getColor(R.color.color_777))
                viewHolder.money.text = "-" + Utils.formatPrice(data.amount)
            } else {
                viewHolder.money!!.setTextColor(resources.getColor(R.color.color_2db707))
                viewHolder.money.text = "+" + Utils.formatPrice(data?.amount)
            }
            val thisYearMonth = DateUtil.year_month(data?.created_at ?: 0)
            viewHolder.remark!!.text = "${data?.related_no}${data?.remark}"

            // created_at is compared in seconds, hence currentTimeMillis()/1000.
            val lastTime = if (i == 0) System.currentTimeMillis() / 1000 else mList[i - 1].created_at
            // Example: if rows 2 and 3 fall in the same year_month, row 3's header is GONE; if row
            // 4 falls in an earlier month, its header is shown with that month's text.
            if (i != 0 && thisYearMonth == DateUtil.year_month(lastTime)) {
                viewHolder.time_month!!.visibility = View.GONE
            } else {
                viewHolder.time_month!!.visibility = View.VISIBLE
                // The first row always shows a header labelled "this month", whatever its own
                // date.
                viewHolder.time_month.text = if (i == 0) "本月" else thisYearMonth
            }
        }

        inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

            val time_month: TextView?
            val time_detail: TextView?
            val remark: TextView?
            val money: TextView?

            init {
                // The views are looked up once per holder, not on every bind.
                time_month = this.itemView.findViewById(R.id.time_month)
                time_detail = this.itemView.findViewById(R.id.time_detail)
                remark = this.itemView.findViewById(R.id.remark)
                money = this.itemView.findViewById(R.id.money)
            }
        }
    }

    inner class BaseCallBack : BaseHttpCallBack<AccountList>() {

        override fun onResponse(response: AccountList?) {
            super.onResponse(response)
            mAdapter.addAll(response?.lists)
            ptrRecyclerView?.onRefreshComplete()
            // Example: 7 rows is fewer than 10, so the mode becomes PULL_FROM_START and pull-up is
            // disabled; 10 rows give BOTH. A null response counts as 0 rows.
            if ((response?.lists?.size ?: 0) < LIMIT) {
                ptrRecyclerView?.mode = PullToRefreshBase.Mode.PULL_FROM_START
            } else {
                ptrRecyclerView?.mode = PullToRefreshBase.Mode.BOTH
            }
            showOrHideEmptyView()
        }

        override fun onAfter() {
            super.onAfter()
            // Also runs after failures, so the refresh indicator stops even when onResponse is
            // never called.
            ptrRecyclerView?.onRefreshComplete()
        }

        override fun onError(call: Call?, e: Exception?) {
            super.onError(call, e)
        }
    }

    private fun showOrHideEmptyView() {
        if (null == ptrRecyclerView?.emptyView) return

        // Decided by the adapter's full list, not by the size of the last page.
        if (mAdapter.list.size == 0) ptrRecyclerView?.emptyView?.visibility = View.VISIBLE
        else ptrRecyclerView?.emptyView?.visibility = View.GONE
    }

    override fun getChildFragmentLayout(): Int {
        return R.layout.layout_base_recyclerviewfragment
    }
}
