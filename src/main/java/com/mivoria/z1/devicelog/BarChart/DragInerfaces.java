/*
 * Callbacks a BarChart fires when a drag hits either end.
 */
package com.mivoria.z1.devicelog.BarChart;

public interface DragInerfaces {
    /**
     * 滑动到最后的位置时回调
     */
    public void onEnd();

    /**
     * 回调一个在开始的位置
     */
    public void onStart();


}
