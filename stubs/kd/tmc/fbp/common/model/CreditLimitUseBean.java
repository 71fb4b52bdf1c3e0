/*
 * Stand-in for the platform's credit-limit occupation request.
 */
package kd.tmc.fbp.common.model;

/**
 * Holds the fields of a credit-limit occupation request; credit type, org and currency have
 * setters but no getters here, so they are write-only.
 */
public class CreditLimitUseBean {
    private String sourceType;
    private Long pkId;
    private Long sourceBillId;
    private Long creditTypeId;
    private Long orgId;
    private Long currencyId;
    private Long creditLimitId;
    private java.math.BigDecimal bizAmt;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Long getPkId() {
        return pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
    }

    public Long getSourceBillId() {
        return sourceBillId;
    }

    public void setSourceBillId(Long sourceBillId) {
        this.sourceBillId = sourceBillId;
    }

    public void setCreditTypeId(Long creditTypeId) {
        this.creditTypeId = creditTypeId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public Long getCreditLimitId() {
        return creditLimitId;
    }

    public void setCreditLimitId(Long creditLimitId) {
        this.creditLimitId = creditLimitId;
    }

    public java.math.BigDecimal getBizAmt() {
        return bizAmt;
    }

    public void setBizAmt(java.math.BigDecimal bizAmt) {
        this.bizAmt = bizAmt;
    }
}
