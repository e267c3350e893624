/*
 * A labelled SeekBar that maps its 0 to 100 progress linearly onto a price range set by initConfig
 * and reports user drags as prices through IChangeMoney. setCurrentNum moves the bar from code,
 * and value keeps the last price so the two directions agree.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Utils;

public class PriceRegulator extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
	private TextView tv_min_price;
	private TextView tv_max_price;
	private SeekBar m_price_bar;
	private IChangeMoney iChangeMoney;
	private double value;
	private double m_min_price;
	private double m_max_price;
	private double max_gap;

	public PriceRegulator(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_price_controller, this);

		tv_min_price = (TextView) view.findViewById(R.id.tv_min_price);
		tv_max_price = (TextView) view.findViewById(R.id.tv_max_price);
		m_price_bar = (SeekBar) view.findViewById(R.id.sb_price_bar);
		m_price_bar.setMax(100);
		m_price_bar.setOnSeekBarChangeListener(this);
	}

	/**
	 * arr[0] and arr[1] are the minimum and maximum; the labels show them before a negative
	 * maximum is replaced by four times price. Example: arr {10, -1} with price 25 gives max 100,
	 * max_gap 90 and progress (25 - 10) / 90 * 100 = 16.
	 */
	public void initConfig(double[] arr, double price) {
		m_min_price = arr[0];
		m_max_price = arr[1];// 设置SeekBar的最小值与最大值
		tv_min_price.setText(Utils.getPriceValue(String.valueOf(m_min_price)));
		tv_max_price.setText(Utils.getPriceValue(String.valueOf(m_max_price)));
		if (m_max_price < 0) {
			m_max_price = price * 4;
		}
		int progress = 0;
		max_gap = m_max_price - m_min_price;
		this.value = price;
		progress = (int) ((price - m_min_price) / max_gap * 1.0 * 100);
		if (progress < 0)
			progress = 0;
		m_price_bar.setProgress(progress);
	}

	public void setCurrentNum(double value) {
		int progress = 0;
		// this.value tracks the last value shown by the bar, so echoing that value back leaves
		// the bar in place.
		if (this.value == value) {
			return;
		}
		this.value = value;
		progress = (int) ((value - m_min_price) / max_gap * 1.0 * 100);
		if (progress < 0)
			progress = 0;
		m_price_bar.setProgress(progress);// 这句既有设置SeekBar控件位置的作用，也能实时同步SeekBar的值

	}

	public void setiChangeMoney(IChangeMoney iChangeMoney) {
		this.iChangeMoney = iChangeMoney;
	}

	public interface IChangeMoney {
		void onChangeMoney(double money);
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Programmatic setProgress calls are ignored, so initConfig and setCurrentNum do not echo
		// back to the listener. Example: progress 50 with min 10 and gap 90 gives 0.5 * 90 + 10 =
		// 55, then clamped to the range.
		if (!fromUser) {
			return;
		}
		double value = progress * 1.0 / seekBar.getMax();
		this.value = value * max_gap + m_min_price;
		if (this.value <= m_min_price)
			this.value = m_min_price;
		else if (this.value >= m_max_price) {
			this.value = m_max_price;
		}
		if (iChangeMoney != null) {
			iChangeMoney.onChangeMoney(this.value);
		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

}
