/*
 * Draws a monthly bar chart of kilometres per day on a view whose width is fixed at construction
 * and whose height is half of it. All margins derive from the text size, a thirtieth of the width;
 * the plot holds 31 equal day slots and four gridline steps of unit kilometres each.
 */
package com.welrozo.run.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 月统计柱状图：横轴为日期（1-31 日），纵轴分四格、每格 unit 公里，柱高为当天公里数。
 */
public class ChartView extends View {

	private LinkedHashMap<Integer, Double> mData;
	private int mWidth, mUnit;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** type 为图表样式，目前只有柱状图 */
	public ChartView(Context context, int type, LinkedHashMap<Integer, Double> dayToKm, int width, int unit) {
		super(context);
		mData = dayToKm;
		mWidth = width;
		// A unit below 1 becomes 1, so axis labels start from real steps and the bar scale never
		// divides by zero.
		mUnit = Math.max(unit, 1);
		mPaint.setTextSize(width / 30f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mWidth / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float t = mPaint.getTextSize(), left = t * 2.5f, top = t * 2, bottom = getHeight() - t * 1.8f;
		float slot = (getWidth() - left - t / 2) / 31, step = (bottom - top) / 4;
		// 纵轴刻度和横线
		mPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= 4; i++) {
			float y = bottom - i * step;
			mPaint.setColor(0x66FFFFFF);
			canvas.drawLine(left, y, getWidth() - t / 2, y, mPaint);
			mPaint.setColor(0xFFFFFFFF);
			canvas.drawText(i * mUnit + "", left - t / 3, y + t / 3, mPaint);
		}
		// 横轴日期
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Labels days 1, 5, 10, 15, 20, 25 and 30, each centred in its slot.
		for (int d = 1; d <= 31; d += d == 1 ? 4 : 5)
			canvas.drawText(d + "", left + (d - 0.5f) * slot, bottom + t * 1.3f, mPaint);
		canvas.drawText("km", left / 2, t, mPaint);
		// 每天的柱子
		mPaint.setColor(0xFFFF8A00);
		if (mData != null)
			for (Map.Entry<Integer, Double> e : mData.entrySet()) {
				float x = left + (e.getKey() - 1) * slot;
				// Bar height is the value over the full axis of 4 * unit km: with unit 5, 10 km
				// reaches half the plot, and values above 20 km draw past the top gridline.
				canvas.drawRect(x + slot * 0.2f, bottom - (float) (e.getValue() / (4 * mUnit)) * (bottom - top),
						x + slot * 0.8f, bottom, mPaint);
			}
	}
}
