/*
 * Turns a Data object into an AChartEngine bar chart. getDataSet copies each DataContent's time
 * and value into one category series. getRenderer styles that single series and puts the same
 * times as text labels at x = 1, 2, 3 and so on. getView passes both to ChartFactory. YAxisMax
 * from the constructor fixes the top of the y scale, and setXtitle writes into the same renderer
 * field that getRenderer fills, so the two calls share state.
 */
package com.obbero.hanneng.view.myview.tubiao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.obbero.hanneng.R;
import com.obbero.hanneng.view.util.StringUtil;
import com.obbero.hanneng.view.util.Utils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 画柱状图
 */
public class BarChartBuilder {
	/**
	 * getDataSet and getRenderer each read this object's list at call time, so both must see the
	 * same list for every label to sit under its bar.
	 */
	private Data localData;
    private Context context;
    /**
     * Upper end of the fixed y range used by getRenderer.
     */
    private double YAxisMax;
	/**
	 * Kept as a field so setXtitle and getRenderer both configure the same renderer object.
	 */
	XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
	/**
	 * @param context : 画布上下文
	 * @param localData : 对应生成柱状图的数据
	 * @param YAxisMax : 柱状图最大高度
	 */
	public BarChartBuilder(Context context, Data localData, double YAxisMax) {
		this.localData = localData;
        this.context = context;
        this.YAxisMax = YAxisMax;
	}
	
	/** 
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     */
   public static int dip2px(Context context, float dpValue) {
       final float scale = context.getResources().getDisplayMetrics().density;
       // Adding 0.5 before the int cast rounds to nearest: 25dp at density 1.5 gives 37.5 + 0.5 =
       // 38px.
       return (int) (dpValue * scale + 0.5f);
   }
	
	
   /**
    * 获取数据集
    */
	public XYMultipleSeriesDataset getDataSet() {
        XYMultipleSeriesDataset multipleDataSet = new XYMultipleSeriesDataset();
        List<DataContent> dataList = localData.getDataList();
        
        CategorySeries series;//设置标题
        // An empty or null title falls back to "" so the series always has a title string.
        if (!StringUtil.isEmpty(localData.getTitle())) {
        	series = new CategorySeries(localData.getTitle());
		}else{
			series = new CategorySeries("");
		}
        
	       Iterator<DataContent> iterator = null;
	       //把数据的年月和相对应的值传入y轴
	        if (dataList != null && dataList.size() > 0) {
	        	iterator = dataList.iterator();
			}
	        // A null or empty list leaves the iterator null and still adds one empty series,
	        // keeping the single series renderer matched.
	        while (iterator != null && iterator.hasNext()) {
	        	// Entries are read in list order. getRenderer reads the same list in the same
	        	// order, which is what pairs each bar with its label.
	        	DataContent dataContent = iterator.next();
	        	// The time string becomes the category name and the value becomes the bar height.
	        	series.add(dataContent.getTime(), dataContent.getValue());
			}
	        // toXYSeries places the points at x = 1, 2, 3 and so on, the same positions as the
	        // text labels in getRenderer.
	        multipleDataSet.addSeries(series.toXYSeries());
        
        return multipleDataSet;
    }
	
	/**
	 * 绘图渲染
	 */
	public XYMultipleSeriesRenderer getRenderer() {
	
		// 设置轴标题字体大小
		multipleSeriesRenderer.setAxisTitleTextSize(27);
		// 设置 刻度 数字大小
		multipleSeriesRenderer.setLabelsTextSize(20f);
		// 设置 图表的标题字体大小
		multipleSeriesRenderer.setChartTitleTextSize(30);
		
		// 设置 y轴标题
		multipleSeriesRenderer.setYTitle("度");
		//设置图例文本字体大小
		multipleSeriesRenderer.setLegendTextSize(30);
		
		multipleSeriesRenderer.setFitLegend(true);
		// 设置坐标轴 颜色
		multipleSeriesRenderer.setAxesColor(Color.RED);
		//设置x轴最小值与x轴最大值，确定x轴坐标范围
		multipleSeriesRenderer.setXAxisMin(0.5);
		// Range 0.5 to 11.5 shows eleven bars centred on x = 1 to 11 with half-slot margins; any
		// further bars need panning.
		multipleSeriesRenderer.setXAxisMax(11.5);
        // The y range is fixed to 0..YAxisMax, for example 0 to 500. Because y panning is off and
        // zoom is disabled on both axes, values above the maximum stay outside the visible range.
        multipleSeriesRenderer.setYAxisMin(0);//y轴最小值
        multipleSeriesRenderer.setYAxisMax(YAxisMax);//y轴最大值
        multipleSeriesRenderer.setZoomButtonsVisible(false);// 设置是否缩放按钮可见
		multipleSeriesRenderer.setAntialiasing(true);// 设置抗锯齿
        multipleSeriesRenderer.setApplyBackgroundColor(true);//设置是否显示背景
        // 设置背景颜色
        multipleSeriesRenderer.setBackgroundColor(context.getResources().getColor(R.color.white));
        // 设置边距颜色
        multipleSeriesRenderer.setMarginsColor(context.getResources().getColor(R.color.white));
        // 设置是否可放大缩小
        multipleSeriesRenderer.setZoomEnabled(false, false);
        // 设置X轴和Y轴坐标的标签颜色
        multipleSeriesRenderer.setXLabelsColor(context.getResources().getColor(R.color.gray_black));
        // Index 0 is the only y scale the chart has.
        multipleSeriesRenderer.setYLabelsColor(0,context.getResources().getColor(R.color.gray_black));
        // 设置标签颜色
        multipleSeriesRenderer.setLabelsColor(Color.RED);
        
        // One series renderer for the one series that getDataSet builds. AChartEngine pairs series
        // renderers with series by index.
        SimpleSeriesRenderer xyRenderer = new SimpleSeriesRenderer();
        xyRenderer.setChartValuesTextSize(20);//设置值字体大小
        xyRenderer.setColor(context.getResources().getColor(R.color.red));//设置值颜色
        multipleSeriesRenderer.addSeriesRenderer(xyRenderer);
        
        // 设置不显示图表上的数值
        multipleSeriesRenderer.getSeriesRendererAt(0).setDisplayChartValues(false);
        
        // Zero hides the numeric x labels, so only the time text labels added below are shown.
        multipleSeriesRenderer.setXLabels(0);//设置X轴刻度个数  
        multipleSeriesRenderer.setYLabels(5);//设置Y轴刻度个数 
        //设置X轴刻度的对齐方式
        multipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
		// 设置y轴坐标图标标签对其方式，设置X值和Y值的对齐方式
		multipleSeriesRenderer.setYLabelsAlign(Paint.Align.LEFT);
        // Panning is horizontal only; the y range stays fixed.
        multipleSeriesRenderer.setPanEnabled(true, false);//设置是否可以移动滑动
		multipleSeriesRenderer.setBarSpacing(0.2);//柱状图之间距离
        // 是否显示图表网格
        multipleSeriesRenderer.setShowGrid(true);
        // 设置是否显示图例
        multipleSeriesRenderer.setShowLegend(false);
        // 设置条形的宽度
        multipleSeriesRenderer.setBarWidth(Utils.dip2px(context, 25));
        
        // Starts at 1 to line up with the x positions from toXYSeries.
        int i = 1;//X轴标签位置
        // The list drives both the text labels and the pan limits that follow. With 20 entries,
        // labels go at x = 1 to 20, and x panning runs from -5 to 16 + 20 = 36.
        List<DataContent> dataList = localData.getDataList();//获取数据集
    	// As in getDataSet, a null list draws no bars.
    	if (dataList == null)
    		dataList = Collections.emptyList();
    	Iterator<DataContent> iterator = dataList.iterator();
    	//每次循环添加一个标签
    	while (iterator.hasNext()) {
    		DataContent dataContent = iterator.next();
    		multipleSeriesRenderer.addXTextLabel(i, dataContent.getTime());
			i++;
		}
        // 设置图表平移范围
        multipleSeriesRenderer.setPanLimits(new double[] { -5, 16 + dataList.size(), 0, 0 });
        // Returns the shared field, which is also the object setXtitle writes to.
        return multipleSeriesRenderer;
    }

	/**
	 * 获取柱状图视图
	 */
	public GraphicalView getView(Context context) {
		// The dataset is rebuilt on every call, but the renderer field is reused and grows again
		// each time.
		return ChartFactory.getBarChartView(context, getDataSet(), getRenderer(), BarChart.Type.DEFAULT);
	}
	
	/**
	 * 设置X轴标题
	 */
	public void setXtitle(String title){
		// Writes to the shared renderer, so call it before getView for the title to appear.
		multipleSeriesRenderer.setXTitle(title);
	}
}
