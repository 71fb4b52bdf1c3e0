/*
 * Business status of a letter of guarantee and of a receive letter.
 */
package kd.tmc.gm.common.enums;

public enum BizStatusEnum {
    REGISTERED("registered"),
    CLAIMED("claimed"),
    CHANGING("changing");

    private final String value;

    BizStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
