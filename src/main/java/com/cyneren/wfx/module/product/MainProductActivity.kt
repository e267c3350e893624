package com.cyneren.wfx.module.product

import com.cyneren.wfx.R
import com.cyneren.wfx.module.BaseActivity

class MainProductActivity : BaseActivity() {

    override fun initView() {
        super.initView()

    }

    /**
     * initView adds nothing beyond the base setup; the screen comes from this layout.
     */
    override fun getContentViewRes() = R.layout.activity_main_product




}
