package com.netease.mpay.ps.codescanner.util;

import java.util.Locale;

public class LocaleUtil {
    /**
     * The default locale as a language tag, e.g. en-US.
     */
    public static String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
