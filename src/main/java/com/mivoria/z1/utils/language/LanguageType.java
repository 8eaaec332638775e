/*
 * Integer codes for the app language choice, where 0 means follow the system setting.
 */
package com.mivoria.z1.utils.language;

public class LanguageType {
    public final static int LANGUAGE_FOLLOW_SYSTEM = 0;
    public final static int LANGUAGE_EN = 1;
    public final static int LANGUAGE_CHINESE_SIMPLIFIED = 2;
    public final static int LANGUAGE_CHINESE_TRADITIONAL = 3;
}
