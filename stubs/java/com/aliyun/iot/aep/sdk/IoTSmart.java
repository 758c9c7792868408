// Stand-in for the Aliyun IoTSmart SDK entry (not served here): the chosen country (none until
// setCountry), the countries IoTCloud offers, and the language of the default locale.
package com.aliyun.iot.aep.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class IoTSmart {
    private IoTSmart() {
    }

    public static class Country {
        public String code;
        public String areaName;

        public Country(String code, String areaName) {
            this.code = code;
            this.areaName = areaName;
        }
    }

    public interface ICountryListGetCallBack {
        void onSucess(List<Country> list);

        void onFail(String api, int code, String message);
    }

    public interface ICountrySetCallBack {
        void onCountrySet(boolean needRestartApp);
    }

    private static volatile Country country;

    public static Country getCountry() {
        return country;
    }

    public static void setCountry(Country c, ICountrySetCallBack callback) {
        boolean changed = country == null || c == null || !Objects.equals(c.code, country.code);
        country = c;
        if (callback != null) callback.onCountrySet(changed);
    }

    public static void getCountryList(ICountryListGetCallBack callback) {
        IoTCloud.execute(() -> callback.onSucess(new ArrayList<>(IoTCloud.countries())));
    }

    /** The default locale as language-COUNTRY, e.g. zh-CN. */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
