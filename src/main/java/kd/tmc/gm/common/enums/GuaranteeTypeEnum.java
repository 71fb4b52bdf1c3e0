/*
 * Kind of a guarantor, guaranteed party or creditor; the value names the entity of its base data, except OTHER, which has none.
 */
package kd.tmc.gm.common.enums;

public enum GuaranteeTypeEnum {
    ORG("bos_org"),
    TMCORG("tmc_org"),
    OTHER("other");

    private final String value;

    GuaranteeTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isOther(String value) {
        return OTHER.value.equals(value);
    }
}
