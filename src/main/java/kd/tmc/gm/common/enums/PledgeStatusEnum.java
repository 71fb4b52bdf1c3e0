/*
 * Status of a pledge bill.
 */
package kd.tmc.gm.common.enums;

public enum PledgeStatusEnum {
    PLEDGING("pledging"),
    /**
     * The constant's name and its stored text "cancelpledge" differ, so look it up by getValue.
     */
    CACELPLEDGE("cancelpledge");

    private final String value;

    PledgeStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
