/*
 * Wraps the system vibrator. Both Vibrate methods store the service in a shared static field, so
 * cancle stops the most recent vibration and needs one of them to have run first.
 */
package com.mivoria.z1.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorUtil {  
    private static Vibrator vib;  
    /** 
     * @param activity       
     * @param milliseconds 
     *            振动的时间，单位是毫秒
     */  
    public static void Vibrate(final Activity activity, long milliseconds) {  
        vib  = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);  
        vib.vibrate(milliseconds);  
    }  
     /** 
     * @param activity 
     * @param pattern 
     *            震动的模式，第一个值为开始前的等待时间，之后依次为震动、停止的时间
     *             例如：new long[]{0,3,3,2} 
     *             表示立刻开始震动3ms—>暂停3ms—>再次震动2ms
     * @param isRepeat 
     *            是否重复
     *            isRepeat为false，代表不重复，为true，代表从第1个元素开始循环震动。
     */  
    public static void Vibrate(Activity activity, long[] pattern, boolean isRepeat) {  
        vib  = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);  
        // Repeat index 1 loops from the pattern's second element, the first vibration, so the
        // initial delay is skipped; -1 plays the pattern once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);  
    }  

    public static void cancle(){
    	vib.cancel();
    }
}
