/*
 * Holds a birthday, type and content, plus a ForecastRetDTO with three StartDTO slots named start,
 * mid and end, each a record of eight String fields. Only getters exist and every field is
 * private, so nothing outside these classes can assign a value except through reflection. A fresh
 * instance returns null from every getter.
 */
package com.talvinex.model;

public class ForecastRet {

    private String birthday;
    private String type;
    private String content;
    private ForecastRet.ForecastRetDTO forecast_ret;

    public String getBirthday() {
        return birthday;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public ForecastRet.ForecastRetDTO getForecast_ret() {
        return forecast_ret;
    }

    /**
     * Static nested, unlike the inner classes of the other model types, so it can be created
     * without a ForecastRet instance.
     */
    public static class ForecastRetDTO {

        /**
         * All three slots share the StartDTO type; the name StartDTO is used for mid and end as
         * well.
         */
        private ForecastRet.ForecastRetDTO.StartDTO start;
        private ForecastRet.ForecastRetDTO.StartDTO mid;
        private ForecastRet.ForecastRetDTO.StartDTO end;

        public ForecastRet.ForecastRetDTO.StartDTO getStart() {
            return start;
        }

        public ForecastRet.ForecastRetDTO.StartDTO getMid() {
            return mid;
        }

        public ForecastRet.ForecastRetDTO.StartDTO getEnd() {
            return end;
        }

        public static class StartDTO {

            private String gua_index;
            private String gua;
            private String gua_name;
            private String gua_desc;
            private String gua_xiang;
            private String ret;
            private String describe;
            private String optimze;

            public String getGua_index() {
                return gua_index;
            }

            public String getGua() {
                return gua;
            }

            public String getGua_name() {
                return gua_name;
            }

            public String getGua_desc() {
                return gua_desc;
            }

            public String getGua_xiang() {
                return gua_xiang;
            }

            public String getRet() {
                return ret;
            }

            public String getDescribe() {
                return describe;
            }

            public String getOptimze() {
                return optimze;
            }
        }
    }
}
