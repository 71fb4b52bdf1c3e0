/*
 * What a guarantee quota controls: the guarantor or the guaranteed party.
 */
package kd.tmc.gm.common.enums;

public enum CtrlLimitEnum {
    GUARANTEE_ORG("guaranteeorg"),
    GUARANTEED_ORG("guaranteedorg");

    private final String value;

    CtrlLimitEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
