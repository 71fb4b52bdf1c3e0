/*
 * Stand-in for the platform's enum of the same name, with the values this project uses.
 */
package kd.tmc.fbp.common.enums;

public enum BillStatusEnum {
    SAVE("A"),
    AUDIT("C");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
