// Stand-in for AChartEngine's org.achartengine.tools.PanListener (not on Maven Central): told when a drag has
// moved the chart's X range.
package org.achartengine.tools;

public interface PanListener {
	void panApplied();
}
