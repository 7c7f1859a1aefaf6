/*
 * Plain holder that pairs a chart title with its list of time/value points; the list reference is
 * stored as given, so later changes to it show through.
 */
package com.obbero.hanneng.view.myview.tubiao;

import java.util.List;

public class Data {
	 private String title;//标题
	 private List<DataContent> dataList;//年月值

	    public List<DataContent> getDataList() {
	        return dataList;
	    }

	    public String getTitle() {
	        return title;
	    }

	    public void setDataList(List<DataContent> dataList) {
	        this.dataList = dataList;
	    }

	    public void setTitle(String title) {
	        this.title = title;
	    }
}
