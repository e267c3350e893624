/*
 * Shows the user's growth level on one screen. initView reads a MyLevelInfo from the launching
 * intent, builds a colored summary line from it, then requests the level list to fill a LevelView.
 * The request callback reads myLevelInfo to mark the current level, so the intent extra must be
 * parsed before requestLevel runs. A loading dialog covers the request from onBefore until
 * onAfter.
 */
package com.cyneren.wfx.module.mine

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest
import com.cyneren.wfx.R
import com.cyneren.wfx.bean.Level
import com.cyneren.wfx.bean.MyLevelInfo
import com.cyneren.wfx.comm.BaseHttpCallBack
import com.cyneren.wfx.comm.NetworkRepository
import com.cyneren.wfx.module.BaseActivity
import com.cyneren.wfx.module.view.widget.levelview.LevelView

import okhttp3.Call

class GrowUpActivity : BaseActivity() {

    /**
     * Null when the intent carries no KEY_MY_LEVEL extra; the rest of the screen copes with that
     * through safe calls.
     */
    private var myLevelInfo: MyLevelInfo? = null

    companion object InnerConstant {
        val KEY_MY_LEVEL = "key_my_level"
    }

    override fun getContentViewRes(): Int {
        return R.layout.activity_grow_up
    }

    override fun initView() {
        super.initView()

        // A missing extra yields null rather than a cast failure, and the string templates below
        // then print the text "null", e.g. "LVnull".
        myLevelInfo = intent.getSerializableExtra(KEY_MY_LEVEL) as MyLevelInfo?
        val builder = SpannableStringBuilder()
        builder.append("当前等级: ")
        // Only the level number and the amount get the highlight color; the surrounding label text
        // keeps the TextView's default color.
        builder.append(getColorSpannableStr("LV${myLevelInfo?.level}   "))
        builder.append("距离LV${myLevelInfo?.next_level}, 还差")
        builder.append(getColorSpannableStr("\u00a5${myLevelInfo?.add_exp}"))
        builder.append("销售额")
        findViewById<TextView>(R.id.myLevelInfoTv).text = builder
        requestLevel()
        setTitleRes("我的成长")
    }

    private fun getColorSpannableStr(text: String): SpannableString {
        val spanableString = SpannableString(text)
        // The span covers the whole string, from 0 to its length. Because it is EXCLUSIVE at the
        // end, text appended to the builder afterwards does not inherit the color.
        spanableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_button)), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spanableString
    }

    private fun requestLevel() {
        NetworkRepository.requestAllLevel(object : BaseHttpCallBack<ArrayList<Level>>() {
            override fun onResponse(response: ArrayList<Level>) {
                super.onResponse(response)
                // setData must come before setup so the view has its levels when the current one
                // is marked.
                findViewById<LevelView>(R.id.levelView).setData(response)
                // Falls back to level 0 when no MyLevelInfo was passed.
                findViewById<LevelView>(R.id.levelView).setup(myLevelInfo?.level ?: 0)
            }

            override fun onBefore(request: OkHttpRequest?) {
                super.onBefore(request)
                showLoadingDialog("")
            }

            override fun onAfter() {
                super.onAfter()
                dismissLoadingDialog()
            }

            override fun onError(call: Call?, e: Exception?) {
                super.onError(call, e)
            }

        })
    }

}
