/*
 * Business type of a letter-of-guarantee application: opening a letter or changing one.
 */
package kd.tmc.gm.common.enums;

public enum LetterOfGuaApplyBizTypeEnum {
    OPEN("open"),
    CHANGE("change");

    private final String value;

    LetterOfGuaApplyBizTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isOpenLetter(String value) {
        return OPEN.value.equals(value);
    }

    public static boolean isChangeLetter(String value) {
        return CHANGE.value.equals(value);
    }
}
