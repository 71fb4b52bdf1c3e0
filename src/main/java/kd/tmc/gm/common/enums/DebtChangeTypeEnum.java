/*
 * Change type of a debt register.
 */
package kd.tmc.gm.common.enums;

public enum DebtChangeTypeEnum {
    OCCUPY("occupy"),
    DEBT_RELEASE("release");

    private final String value;

    DebtChangeTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares with the text "occupy", so "release", null or any other text gives false.
     */
    public static boolean isOccupy(String value) {
        return OCCUPY.value.equals(value);
    }
}
