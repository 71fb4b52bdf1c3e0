/*
 * Stand-in for the platform's enum of the same name, with the values this project uses.
 */
package kd.tmc.fbp.common.enums;

public enum OppUnitTypeEnum {
    BOSORG("bos_org");

    private final String value;

    OppUnitTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
