/*
 * Holds a fortune reading as a status string, a message string and a nested FortuneInfo payload.
 * Each getter and setter stores or returns its value unchanged, with no checks or conversion.
 * FortuneInfo carries a birthday as a long, per-area scores, descriptions and contents as strings,
 * two string lists and an optional upgrade object. Both nested classes are inner (non-static)
 * classes, so every instance is bound to an enclosing instance of its outer class. Whatever code
 * fills these objects decides every value, including nulls.
 */
package com.talvinex.model;

import java.util.List;

/**
 * status and msg are free text, and no method compares status to any value, so callers decide for
 * themselves whether data can be used.
 */
public class UserFortuneInfo {
    private String status;
    private String msg;
    /**
     * data stays null until setData is called; getData hands back the same object, so changes made
     * through it are seen by every holder of this UserFortuneInfo.
     */
    private FortuneInfo data;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(FortuneInfo data) {
        this.data = data;
    }

    public FortuneInfo getData() {
        return data;
    }

    /**
     * Declared without static, so outside code can only create one through an outer instance, as
     * in outer.new FortuneInfo(); it cannot be built on its own.
     */
    public class FortuneInfo {

        /**
         * birthday is the only numeric field here; its unit is not fixed by this class, and an
         * unset value reads as 0 rather than null.
         */
        private long birthday;
        /**
         * The five *_index values are strings, not numbers, so any comparison or arithmetic needs
         * parsing by the caller, which must also handle null or non-numeric text.
         */
        private String fortune_index;
        private String emotion_index;
        private String career_index;
        private String health_index;
        private String money_index;
        /**
         * fortune_item, fortune_direction and fortune_number are single strings, while
         * fortune_list is a list; none of them is derived from another.
         */
        private String fortune_item;
        private String fortune_direction;
        private String fortune_number;
        /**
         * fortune_list and test are stored and returned by reference with no copy, so editing a
         * list obtained from a getter changes this object too.
         */
        private List<String> fortune_list;
        /**
         * The *_desc and *_content fields come in matching sets per area, but each has its own
         * setter, so an object can be left with only some of them filled.
         */
        private String fortune_desc;
        private String emotion_desc;
        private String career_desc;
        private String money_desc;
        private String health_desc;
        private String emotion_content;
        private String money_content;
        private String career_content;
        private String health_content;
        private List<String> test;
        /**
         * The field shares its name with its type and with the accessor upgrade(); Java keeps
         * fields, types and methods in separate namespaces, so all three can coexist.
         */
        private upgrade upgrade;

        /**
         * Only getters exist, so none of these fields can be assigned through this API; they stay
         * null unless written by reflection or by the enclosing classes, which can reach private
         * members of nested classes.
         */
        public class upgrade{
            /**
             * Every field here, including enable and price, is a String, so any flag or amount
             * must be parsed and null-checked by the caller.
             */
            private String enable;
            private String id;
            private String title;
            private String subtitle;
            private String name;
            private String desc;
            private String price;
            private String img_url;

            public String getEnable() {
                return enable;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getPrice() {
                return price;
            }

            public String getImg_url() {
                return img_url;
            }
        }

        /**
         * Named upgrade() rather than getUpgrade(), so tools that find bean properties by the get
         * prefix will not see it; there is also no matching setter.
         */
        public upgrade upgrade(){
            return upgrade;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public long getBirthday() {
            return birthday;
        }

        /**
         * test has the same type as fortune_list but is a separate field; setting one never
         * affects the other.
         */
        public void setTest(List<String> test) {
            this.test = test;
        }

        public List<String> getTest() {
            return test;
        }

        public void setFortune_index(String fortune_index) {
            this.fortune_index = fortune_index;
        }

        public String getFortune_index() {
            return fortune_index;
        }

        public void setFortune_desc(String fortune_desc) {
            this.fortune_desc = fortune_desc;
        }

        public String getFortune_desc() {
            return fortune_desc;
        }

        public void setEmotion_index(String emotion_index) {
            this.emotion_index = emotion_index;
        }

        public String getEmotion_index() {
            return emotion_index;
        }

        public void setCareer_index(String career_index) {
            this.career_index = career_index;
        }

        public String getCareer_index() {
            return career_index;
        }

        public void setHealth_index(String health_index) {
            this.health_index = health_index;
        }

        public String getHealth_index() {
            return health_index;
        }

        public String getMoney_index() {
            return money_index;
        }

        public void setMoney_index(String money_index) {
            this.money_index = money_index;
        }

        public void setFortune_item(String fortune_item) {
            this.fortune_item = fortune_item;
        }

        public String getFortune_item() {
            return fortune_item;
        }

        public void setFortune_direction(String fortune_direction) {
            this.fortune_direction = fortune_direction;
        }

        public String getFortune_direction() {
            return fortune_direction;
        }

        public void setFortune_number(String fortune_number) {
            this.fortune_number = fortune_number;
        }

        public String getFortune_number() {
            return fortune_number;
        }

        public void setFortune_list(List<String> fortune_list) {
            this.fortune_list = fortune_list;
        }

        public List<String> getFortune_list() {
            return fortune_list;
        }

        public void setEmotion_desc(String emotion_desc) {
            this.emotion_desc = emotion_desc;
        }

        public String getEmotion_desc() {
            return emotion_desc;
        }

        public void setCareer_desc(String career_desc) {
            this.career_desc = career_desc;
        }

        public String getCareer_desc() {
            return career_desc;
        }

        public void setMoney_desc(String money_desc) {
            this.money_desc = money_desc;
        }

        public String getMoney_desc() {
            return money_desc;
        }

        public void setHealth_desc(String health_desc) {
            this.health_desc = health_desc;
        }

        public String getHealth_desc() {
            return health_desc;
        }

        public void setEmotion_content(String emotion_content) {
            this.emotion_content = emotion_content;
        }

        public String getEmotion_content() {
            return emotion_content;
        }

        public void setMoney_content(String money_content) {
            this.money_content = money_content;
        }

        public String getMoney_content() {
            return money_content;
        }

        public void setCareer_content(String career_content) {
            this.career_content = career_content;
        }

        public String getCareer_content() {
            return career_content;
        }

        public void setHealth_content(String health_content) {
            this.health_content = health_content;
        }

        public String getHealth_content() {
            return health_content;
        }
    }

}
