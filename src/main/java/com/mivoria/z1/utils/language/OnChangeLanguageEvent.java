/*
 * Holds one LanguageType code describing a language change.
 */
package com.mivoria.z1.utils.language;

public class OnChangeLanguageEvent {
    public int languageType;

    public OnChangeLanguageEvent(int languageType) {
        this.languageType = languageType;
    }
}
