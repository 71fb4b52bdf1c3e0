/*
 * Bill types that take guarantee quota.
 */
package kd.tmc.gm.common.enums;

public enum GmSourceBillTypeEnum {
    /**
     * The values are entity numbers that GuaranteeQuotaHelper loads contracts and applications by.
     */
    GUARANTEE_CONTRACT("gm_guaranteecontract"),
    GUARANTEE_APPLY("gm_guaranteeapply");

    private final String value;

    GmSourceBillTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
