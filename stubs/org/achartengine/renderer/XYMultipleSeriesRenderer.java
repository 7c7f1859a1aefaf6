// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (not on Maven Central): how an
// XY chart is drawn (axis ranges, labels, colours, margins, panning) and one SimpleSeriesRenderer per series.
// Settings the stand-in's GraphicalView has no use for (chart title, legend, zoom) are only held.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

	private float axisTitleTextSize = 12, labelsTextSize = 10, chartTitleTextSize = 15, legendTextSize = 12;
	private String xTitle = "", yTitle = "";
	private boolean fitLegend, showLegend = true, zoomButtonsVisible, zoomXEnabled = true, zoomYEnabled = true;
	private boolean antialiasing = true, applyBackgroundColor, showGrid, panXEnabled = true, panYEnabled = true;
	private int axesColor = Color.LTGRAY, backgroundColor = Color.BLACK, marginsColor = Color.BLACK;
	private int xLabelsColor = Color.LTGRAY, labelsColor = Color.LTGRAY, xLabels = 5, yLabels = 5;
	private final Map<Integer, Integer> yLabelsColors = new HashMap<Integer, Integer>();
	/**
	 * The axis ranges start at 0 and are drawn as set; AChartEngine starts them unset and fits
	 * each unset one to the data.
	 */
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax, barSpacing;
	private float barWidth = -1;
	private double[] panLimits;
	private int[] margins = { 20, 30, 10, 20 };
	private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
	private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();

	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public void setXTitle(String title) { xTitle = title; }
	public String getXTitle() { return xTitle; }
	public void setYTitle(String title) { yTitle = title; }
	public String getYTitle() { return yTitle; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public void setFitLegend(boolean fit) { fitLegend = fit; }
	public void setShowLegend(boolean show) { showLegend = show; }
	public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
	public void setZoomEnabled(boolean x, boolean y) { zoomXEnabled = x; zoomYEnabled = y; }

	public void setAxesColor(int color) { axesColor = color; }
	public int getAxesColor() { return axesColor; }
	public void setXAxisMin(double min) { xAxisMin = min; }
	public double getXAxisMin() { return xAxisMin; }
	public void setXAxisMax(double max) { xAxisMax = max; }
	public double getXAxisMax() { return xAxisMax; }
	public void setYAxisMin(double min) { yAxisMin = min; }
	public double getYAxisMin() { return yAxisMin; }
	public void setYAxisMax(double max) { yAxisMax = max; }
	public double getYAxisMax() { return yAxisMax; }

	public void setAntialiasing(boolean on) { antialiasing = on; }
	public boolean isAntialiasing() { return antialiasing; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public int getMarginsColor() { return marginsColor; }
	public void setMargins(int[] margins) { this.margins = margins; }
	/** top, left, bottom, right */
	public int[] getMargins() { return margins; }

	/**
	 * The Y flag is only held here; AChartEngine also pans the Y axis when it is on.
	 */
	public void setPanEnabled(boolean x, boolean y) { panXEnabled = x; panYEnabled = y; }
	public boolean isPanXEnabled() { return panXEnabled; }
	/** xMin, xMax, yMin, yMax the chart may be panned within */
	public void setPanLimits(double[] limits) { panLimits = limits; }
	public double[] getPanLimits() { return panLimits; }

	public void setXLabelsColor(int color) { xLabelsColor = color; }
	public int getXLabelsColor() { return xLabelsColor; }
	public void setYLabelsColor(int scale, int color) { yLabelsColors.put(scale, color); }
	public int getYLabelsColor(int scale) {
		Integer c = yLabelsColors.get(scale);
		return c != null ? c : Color.LTGRAY;
	}
	public void setLabelsColor(int color) { labelsColor = color; }
	public int getLabelsColor() { return labelsColor; }
	public void setXLabels(int count) { xLabels = count; }
	public int getXLabels() { return xLabels; }
	public void setYLabels(int count) { yLabels = count; }
	public int getYLabels() { return yLabels; }
	public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
	public Paint.Align getXLabelsAlign() { return xLabelsAlign; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) { seriesRenderers.add(renderer); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return seriesRenderers.get(index); }
	public int getSeriesRendererCount() { return seriesRenderers.size(); }
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public double getBarSpacing() { return barSpacing; }
	public void setBarWidth(float width) { barWidth = width; }
	public float getBarWidth() { return barWidth; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public boolean isShowGrid() { return showGrid; }
}
