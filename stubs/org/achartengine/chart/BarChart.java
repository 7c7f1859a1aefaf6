// Stand-in for AChartEngine's org.achartengine.chart.BarChart (not on Maven Central): only its bar type is
// used; GraphicalView draws the bars.
package org.achartengine.chart;

public class BarChart {

	/**
	 * Only DEFAULT; AChartEngine also has STACKED.
	 */
	public enum Type {
		DEFAULT
	}
}
