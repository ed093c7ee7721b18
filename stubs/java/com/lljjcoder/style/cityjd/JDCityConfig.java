// Small replacement for the lljjcoder city picker's JDCityConfig, written from the app's calls.
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    /** Levels the picker asks for; the app uses province + city + district. */
    public enum ShowType {
        PRO_CITY_DIS
    }

    ShowType showType = ShowType.PRO_CITY_DIS;

    private JDCityConfig() {
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
