/*
 * Type of a guarantee application: a new contract or a change of one.
 */
package kd.tmc.gm.common.enums;

public enum GuaContractApplTypeEnum {
    ADD("add"),
    CHANGE("change");

    private final String value;

    GuaContractApplTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isAddApply(String value) {
        return ADD.value.equals(value);
    }

    public static boolean isChangeApply(String value) {
        return CHANGE.value.equals(value);
    }
}
