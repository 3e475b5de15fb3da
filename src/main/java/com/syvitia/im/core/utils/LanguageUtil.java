/*
 * Maps the device's system language to a translator Language value, splitting Chinese into
 * simplified or traditional by country.
 */
package com.syvitia.im.core.utils;

import com.syvitia.common.DeviceUtil;
import com.memetix.mst.language.Language;

public class LanguageUtil {

    /**
     * 获取翻译语言
     */
    public static Language getCurrLanguage(){
        String propTemp = DeviceUtil.getSystemLanguage();
        Language language = Language.fromString(propTemp);
        // The code zh alone cannot tell the scripts apart, so the country decides: CN gives
        // simplified, and any other or missing country gives traditional.
        if ("zh".equals(propTemp)){
            String country = DeviceUtil.getSystemCountry();
            if ("CN".equals(country)){
                language = Language.CHINESE_SIMPLIFIED;
            }else {
                language = Language.CHINESE_TRADITIONAL;
            }
        }
        return language;
    }

    public static String getCurrLanguageString(){
        return getCurrLanguageString(getCurrLanguage());
    }

    /**
     * 获取翻译语言
     */
    public static String getCurrLanguageString(Language language){
        // A null language gives an empty string rather than null; so does a language whose
        // toString is null.
        if (language != null){
            String propTemp = language.toString();
            if (propTemp != null)
                return propTemp;
        }
        return "";
    }
}
