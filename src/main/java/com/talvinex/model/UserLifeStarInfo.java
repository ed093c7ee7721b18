/*
 * Maps the BaZi chart reply onto read-only objects. Gson fills the private fields by reflection,
 * and the nested classes expose them only through getters, with no setters or logic. The chart
 * sits in LifeStarInfo under data, while the Benyuan_desc texts and the baziGod list are read from
 * the same body. Any key missing from the reply leaves its field null, so callers must check
 * before indexing lists. The getters return the parsed lists themselves, so changes made through
 * one getter are seen by every other reader.
 */
package com.talvinex.model;

import java.util.List;

/**
 * Reply of getUserLifeStarinfo: a BaZi (four pillars) chart for the user or a friend. Gson parses the
 * whole body: data is the chart, benyuan_desc and bazi_god_desc are siblings of data.
 */
public class UserLifeStarInfo {

    /**
     * Null when the reply has no data key, so check getData() before reading any chart field.
     */
    private LifeStarInfo data;
    private Benyuan_desc benyuan_desc;
    /**
     * Gson keeps the order of the JSON array, so the elements come in the order the reply lists
     * them.
     */
    private List<baziGod> bazi_god_desc;

    public LifeStarInfo getData() {
        return data;
    }

    public Benyuan_desc getBenyuan_desc() {
        return benyuan_desc;
    }

    public List<baziGod> getBazi_god_desc() {
        return bazi_god_desc;
    }

    public static class LifeStarInfo {

        private String name;
        /**
         * "女" female, anything else male.
         */
        private String sex;
        /**
         * Five-element shares in percent: wood, fire, earth, metal, water.
         */
        private List<Float> wx_fen;
        private String ben_yuan;
        private String qiang_ruo;
        private String xi_ji;
        private String decode_xingge;
        private String decode_color;
        private String decode_position;
        private String decode_busy;
        private String decode_career;
        private String decode_couple;
        private String decode_father;
        private String decode_mother;
        private String decode_brother;
        private String decode_kids;
        private List<String> tg_cg_god_full;
        private List<String> tg_cg_god;
        /**
         * Four pillars (year, month, day, hour), each [stem, branch].
         */
        private List<List<String>> si_zhu;
        private List<List<String>> cang_gan;
        private List<List<String>> dz_cg_god;
        private List<List<String>> dz_cg_god_full;
        private List<List<String>> na_yin;
        private List<String> chang_sheng;
        private List<String> kong_wang;
        /**
         * [0][0] is the calendar year the first luck period starts.
         */
        private List<List<Integer>> big_start_time;
        /**
         * [years, months, days] after birth until the first luck period.
         */
        private List<String> start_desc;
        /**
         * The eight luck periods, each a two-character stem-branch.
         */
        private List<String> big;
        private List<String> big_god;
        /**
         * Stem index 0..9 of each luck period.
         */
        private List<Integer> big_tg;
        /**
         * Branch index 0..11 of each luck period.
         */
        private List<Integer> big_dz;
        private List<String> big_cg_god;
        /**
         * One row per year: [year, -, stem-branch, stem god, branch gods (comma-separated)].
         */
        private List<List<String>> years_info;
        /**
         * Epoch seconds.
         */
        private String birthday;

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        /**
         * Indexed in the order of the field comment: get(0) is wood, get(1) fire, get(2) earth,
         * get(3) metal and get(4) water. The entries are boxed Float, so unboxing a null entry
         * throws.
         */
        public List<Float> getWx_fen() {
            return wx_fen;
        }

        public String getBen_yuan() {
            return ben_yuan;
        }

        public String getQiang_ruo() {
            return qiang_ruo;
        }

        public String getXi_ji() {
            return xi_ji;
        }

        public String getDecode_xingge() {
            return decode_xingge;
        }

        public String getDecode_color() {
            return decode_color;
        }

        public String getDecode_position() {
            return decode_position;
        }

        public String getDecode_busy() {
            return decode_busy;
        }

        public String getDecode_career() {
            return decode_career;
        }

        public String getDecode_couple() {
            return decode_couple;
        }

        public String getDecode_father() {
            return decode_father;
        }

        public String getDecode_mother() {
            return decode_mother;
        }

        public String getDecode_brother() {
            return decode_brother;
        }

        public String getDecode_kids() {
            return decode_kids;
        }

        public List<String> getTg_cg_god_full() {
            return tg_cg_god_full;
        }

        public List<String> getTg_cg_god() {
            return tg_cg_god;
        }

        /**
         * Indexed first by pillar, then by stem or branch: getSi_zhu().get(2).get(0) is the day
         * stem and get(3).get(1) is the hour branch.
         */
        public List<List<String>> getSi_zhu() {
            return si_zhu;
        }

        public List<List<String>> getCang_gan() {
            return cang_gan;
        }

        public List<List<String>> getDz_cg_god() {
            return dz_cg_god;
        }

        public List<List<String>> getDz_cg_god_full() {
            return dz_cg_god_full;
        }

        public List<List<String>> getNa_yin() {
            return na_yin;
        }

        public List<String> getChang_sheng() {
            return chang_sheng;
        }

        public List<String> getKong_wang() {
            return kong_wang;
        }

        /**
         * The start year is getBig_start_time().get(0).get(0). Its Integer unboxes to int, which
         * throws if the entry is null.
         */
        public List<List<Integer>> getBig_start_time() {
            return big_start_time;
        }

        /**
         * These are three texts, so years, months and days each need parsing before any
         * arithmetic; get(0) is the years.
         */
        public List<String> getStart_desc() {
            return start_desc;
        }

        /**
         * Each entry has two characters, so charAt(0) is the stem and charAt(1) the branch of that
         * luck period.
         */
        public List<String> getBig() {
            return big;
        }

        public List<String> getBig_god() {
            return big_god;
        }

        public List<Integer> getBig_tg() {
            return big_tg;
        }

        /**
         * These are indices, not characters: branches use 0 to 11 in the same way that big_tg uses
         * 0 to 9 for stems.
         */
        public List<Integer> getBig_dz() {
            return big_dz;
        }

        public List<String> getBig_cg_god() {
            return big_cg_god;
        }

        /**
         * For a row r, r.get(0) is the year, r.get(2) the stem-branch, r.get(3) the stem god and
         * r.get(4) the branch gods, which split(",") turns into separate names.
         */
        public List<List<String>> getYears_info() {
            return years_info;
        }

        /**
         * Seconds as text: Long.parseLong(getBirthday()) * 1000L gives milliseconds, so "1000"
         * becomes 1000000. parseLong throws on null or non-digit input.
         */
        public String getBirthday() {
            return birthday;
        }
    }

    public static class Benyuan_desc {

        private String desc1;
        private String desc2;
        /**
         * Stem or branch giving the icon colour.
         */
        private String tg_c;

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }

        public String getTg_c() {
            return tg_c;
        }
    }

    public static class baziGod {

        /**
         * Pillar position, e.g. "年干", "月支".
         */
        private String loc;
        private String gz;
        private String name;
        private String title;
        private String desc;

        public String getLoc() {
            return loc;
        }

        public String getGz() {
            return gz;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
