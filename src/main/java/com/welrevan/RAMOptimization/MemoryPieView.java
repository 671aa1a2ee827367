package com.welrevan.RAMOptimization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * Pie chart that is never attached or laid out: it draws into whatever canvas it is given, from
 * the geometry set here, the background, one slice per item sized count / max, then the overlay.
 */
public class MemoryPieView extends View {
	private int overlayId, bgColor, max;
	private RectF oval;
	private List<PieChartItem> data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MemoryPieView(Context context) {
		super(context);
	}

	/** The pie fills width x height less the four margins; the overlay is drawn over it. */
	public void setGeometry(int width, int height, int marginLeft,
			int marginTop, int marginRight, int marginBottom, int overlayId) {
		this.overlayId = overlayId;
		oval = new RectF(marginLeft, marginTop, width - marginRight, height
				- marginBottom);
	}

	public void setSkinParams(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setData(List<PieChartItem> data, int max) {
		this.data = data;
		this.max = max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		// With no maximum known yet there are no slices to size.
		if (max > 0) {
			float start = -90;
			for (PieChartItem item : data) {
				float sweep = 360f * item.count / max;
				paint.setColor(item.color);
				canvas.drawArc(oval, start, sweep, true, paint);
				start += sweep;
			}
		}
		Drawable overlay = getResources().getDrawable(overlayId);
		overlay.setBounds((int) oval.left, (int) oval.top, (int) oval.right,
				(int) oval.bottom);
		overlay.draw(canvas);
	}
}
