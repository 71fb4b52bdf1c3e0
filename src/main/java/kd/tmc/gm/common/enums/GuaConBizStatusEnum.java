/*
 * Business status of a guarantee contract.
 */
package kd.tmc.gm.common.enums;

public enum GuaConBizStatusEnum {
    CLOSED("closed");

    private final String value;

    GuaConBizStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
