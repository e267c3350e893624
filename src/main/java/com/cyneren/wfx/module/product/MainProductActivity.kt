package com.cyneren.wfx.module.product

import com.cyneren.wfx.R
import com.cyneren.wfx.module.BaseActivity

class MainProductActivity : BaseActivity() {

    /**
     * The products to add to my shop: all suppliers' products, or those of the push's "supplier_id".
     */
    override fun initView() {
        super.initView()
        supportFragmentManager.beginTransaction().replace(R.id.productAllLayout,
                ProductAllFragment.newInstance(false, false, "", intent.getStringExtra("supplier_id"))).commit()
    }

    override fun getContentViewRes() = R.layout.activity_main_product




}
