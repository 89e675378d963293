/*
 * Groups two gender strings, "male" and "female", as constants inside the nested Value class.
 */
package cn.com.broadlink.account;

/**
 * 性别
 *
 * @ClassName Gender
 */
public final class Gender {
    public static final class Value {
        /**
         * 男
         */
        public static final String MALE = "male";
        /**
         * 女
         */
        public static final String FEMALE = "female";

    }

}
