/*
 * Stand-in for the platform's enum of the same name, with the values this project uses.
 */
package kd.tmc.fbp.common.enums;

public enum BaseEnableEnum {
    DISABLE("0");

    private final String value;

    BaseEnableEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
