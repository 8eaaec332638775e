// Stand-in for Baidu's speech-recognition demo module, which no registry serves: file helpers.
package com.baidu.android.voicedemo.util;

import java.io.File;

public class FileUtil {

    /** True when the folder exists afterwards. */
    public static boolean makeDir(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }
}
