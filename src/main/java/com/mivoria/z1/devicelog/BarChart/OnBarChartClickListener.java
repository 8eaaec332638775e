/*
 * Callback interface whose single method receives a time string on a bar chart click.
 */
package com.mivoria.z1.devicelog.BarChart;

public interface OnBarChartClickListener {
    void onBarChartClick(String time);
}
