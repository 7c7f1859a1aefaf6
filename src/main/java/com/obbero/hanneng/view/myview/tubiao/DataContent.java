/*
 * Mutable chart point that holds a time label as text and a double value, with no checks on
 * either.
 */
package com.obbero.hanneng.view.myview.tubiao;

public class DataContent {
	 //柱状 曲线内容
    private String time;
    private double value;

    public String getTime() {
        return time;
    }

    public double getValue() {
        return value;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
