// Stand-in for AChartEngine's org.achartengine.GraphicalView (not on Maven Central): draws the dataset's series as
// bars within the renderer's X/Y ranges, with its axes, grid, labels and titles. A horizontal drag (when X panning
// is on) shifts the renderer's X range within its pan limits and tells the PanListeners when the drag ends.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final List<PanListener> panListeners = new ArrayList<PanListener>();
	private final Paint paint = new Paint();
	private float lastX;
	private boolean panned;

	/**
	 * Package-private and built from dataset and renderer; AChartEngine's public constructor takes
	 * a chart object instead.
	 */
	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public void addPanListener(PanListener listener) {
		panListeners.add(listener);
	}

	public void removePanListener(PanListener listener) {
		panListeners.remove(listener);
	}

	/** The area inside the margins, less room for the labels and axis titles. */
	private RectF plotArea() {
		XYMultipleSeriesRenderer r = renderer;
		int[] m = r.getMargins();
		float label = r.getLabelsTextSize(), title = r.getAxisTitleTextSize();
		return new RectF(m[1] + label * 2.5f + (r.getYTitle().length() > 0 ? title * 1.2f : 0), m[0] + label / 2,
				getWidth() - m[3], getHeight() - m[2] - label * 1.5f - (r.getXTitle().length() > 0 ? title * 1.2f : 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		RectF plot = plotArea();
		double xMin = r.getXAxisMin(), xMax = r.getXAxisMax(), yMin = r.getYAxisMin(), yMax = r.getYAxisMax();
		paint.reset();
		paint.setAntiAlias(r.isAntialiasing());
		if (r.isApplyBackgroundColor()) {
			paint.setColor(r.getMarginsColor());
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}
		// A range left unset stays 0 to 0 here, so nothing past the background is drawn;
		// AChartEngine fits an unset range to the data.
		if (plot.width() <= 0 || plot.height() <= 0 || xMax <= xMin || yMax <= yMin)
			return;
		float sx = (float) (plot.width() / (xMax - xMin)), sy = (float) (plot.height() / (yMax - yMin));
		float label = r.getLabelsTextSize();
		paint.setTextSize(label);

		// Y labels and horizontal grid lines.
		paint.setTextAlign(r.getYLabelsAlign());
		float yLabelX = r.getYLabelsAlign() == Paint.Align.LEFT ? plot.left - label * 2.5f
				: r.getYLabelsAlign() == Paint.Align.RIGHT ? plot.left - 4 : plot.left - label * 1.25f;
		for (int i = 0; i <= r.getYLabels() && r.getYLabels() > 0; i++) {
			double v = yMin + i * (yMax - yMin) / r.getYLabels();
			float y = plot.bottom - (float) (v - yMin) * sy;
			if (r.isShowGrid()) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(plot.left, y, plot.right, y, paint);
			}
			paint.setColor(r.getYLabelsColor(0));
			canvas.drawText(number(v), yLabelX, y + label / 3, paint);
		}

		// X labels: evenly spaced numbers, and the text labels that fall in the range.
		paint.setTextAlign(r.getXLabelsAlign());
		paint.setColor(r.getXLabelsColor());
		float xLabelY = plot.bottom + label * 1.2f;
		for (int i = 0; i <= r.getXLabels() && r.getXLabels() > 0; i++) {
			double v = xMin + i * (xMax - xMin) / r.getXLabels();
			canvas.drawText(number(v), plot.left + (float) (v - xMin) * sx, xLabelY, paint);
		}
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			if (e.getKey() < xMin || e.getKey() > xMax)
				continue;
			float x = plot.left + (float) (e.getKey() - xMin) * sx;
			if (r.isShowGrid()) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(x, plot.top, x, plot.bottom, paint);
			}
			paint.setColor(r.getXLabelsColor());
			canvas.drawText(e.getValue(), x, xLabelY, paint);
		}

		// Bars, side by side when there are several series.
		canvas.save();
		canvas.clipRect(plot);
		int count = dataset.getSeriesCount();
		float slot = r.getBarWidth() > 0 ? r.getBarWidth() : (float) (sx * (1 - r.getBarSpacing()));
		float barWidth = slot / Math.max(count, 1);
		float base = plot.bottom - (float) (Math.max(yMin, 0) - yMin) * sy;
		for (int s = 0; s < count && s < r.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float left = plot.left + (float) (series.getX(i) - xMin) * sx - slot / 2 + s * barWidth;
				float top = plot.bottom - (float) (series.getY(i) - yMin) * sy;
				paint.setColor(sr.getColor());
				canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), paint);
				if (sr.isDisplayChartValues()) {
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setTextSize(sr.getChartValuesTextSize());
					canvas.drawText(number(series.getY(i)), left + barWidth / 2, top - 4, paint);
					paint.setTextSize(label);
				}
			}
		}
		canvas.restore();

		// Axes and titles.
		paint.setColor(r.getAxesColor());
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		paint.setColor(r.getLabelsColor());
		paint.setTextSize(r.getAxisTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.getXTitle(), plot.centerX(), getHeight() - r.getMargins()[2], paint);
		float yTitleX = r.getMargins()[1] + r.getAxisTitleTextSize();
		canvas.save();
		canvas.rotate(-90, yTitleX, plot.centerY());
		canvas.drawText(r.getYTitle(), yTitleX, plot.centerY(), paint);
		canvas.restore();
	}

	private static String number(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only X is panned: the renderer's Y pan flag is never read, while AChartEngine pans Y as
		// well when that flag is on.
		if (!renderer.isPanXEnabled())
			return super.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			panned = false;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			double min = renderer.getXAxisMin(), max = renderer.getXAxisMax();
			float width = plotArea().width();
			if (width <= 0)
				return true;
			double shift = (lastX - event.getX()) * (max - min) / width;
			lastX = event.getX();
			double[] limits = renderer.getPanLimits();
			if (limits != null && min + shift < limits[0])
				shift = limits[0] - min;
			if (limits != null && max + shift > limits[1])
				shift = limits[1] - max;
			if (shift != 0) {
				renderer.setXAxisMin(min + shift);
				renderer.setXAxisMax(max + shift);
				panned = true;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Listeners hear once per drag, at its end; AChartEngine's pan tool tells them each
			// time it applies a move.
			if (panned)
				for (PanListener l : new ArrayList<PanListener>(panListeners))
					l.panApplied();
			panned = false;
			return true;
		}
		return true;
	}
}
