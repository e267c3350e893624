/*
 * Shows one product fragment chosen by the launching intent: either a plain product listing or a
 * supplier product selection, placed in productAllLayout.
 */
package com.cyneren.wfx.module.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.team.SupplierSelectProductFragment;

public class ProductAllActivity extends BaseActivity {

	/**
	 * Values for the mode extra; any other value leaves no fragment chosen.
	 */
	public static final int MODE_PRODUCTS = 0x01;
	public static final int MODE_SELECT_PRODUCTS = 0x02;
	public static final String SELL_COUNT = "sell_count";
	public static final String CREATED_AT = "created_at";
	public static final String PRICE = "price";
	public static final String MODE = "mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();

		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction transaction = fm.beginTransaction();
		Fragment fragment = null;
		// Reads supplier_id, key_team_id and mode from the intent, with mode defaulting to
		// MODE_PRODUCTS when the extra is absent.
		String supplierId = getIntent().getStringExtra("supplier_id");
		String teamId = getIntent().getStringExtra("key_team_id");
		int mode = getIntent().getIntExtra(MODE,MODE_PRODUCTS);
		switch (mode) {
			case MODE_PRODUCTS:
				// The listing gets an empty team id; only selection mode passes teamId on.
				fragment = ProductAllFragment.newInstance(true,false,"",supplierId);
				break;
			case MODE_SELECT_PRODUCTS:
				fragment = SupplierSelectProductFragment.newInstance(true,false,teamId,supplierId);
				break;

		}

		// replace leaves a single fragment in productAllLayout.
		transaction.replace(R.id.productAllLayout,fragment);
		transaction.commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected int getContentViewRes() {
		return R.layout.activity_productall_withfragment;
	}
}
