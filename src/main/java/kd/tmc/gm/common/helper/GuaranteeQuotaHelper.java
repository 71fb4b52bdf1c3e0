/*
 * Helpers of the guarantee quota (gm_guaranteequota): the bills that take quota, currency
 * conversion and the available amount of a quota entry.
 */
package kd.tmc.gm.common.helper;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.gm.common.enums.GmSourceBillTypeEnum;
import kd.tmc.gm.common.enums.GuaContractApplTypeEnum;

public class GuaranteeQuotaHelper {

    public static final String QUOTA_PROP_NAME = "id,enable,status,ctrllimit,org,begindate,enddate,currency,availablequota,"
            + "entry_guaranteedorg.q_reguaranteetype,entry_guaranteedorg.q_guaranteedorg,entry_guaranteedorg.q_quota,"
            + "entry_guaranteedorg.q_usedquota,entry_guaranteedorg.q_advancequota";

    /** The guarantee application the bill was made from (its sourcebillid), or null; sourceType is the bill's own type. */
    public static DynamicObject handleApplyBackQuota(DynamicObject bill, String sourceType) {
        long applyId = bill.getLong("sourcebillid");
        return applyId == 0 ? null : TmcDataServiceHelper.loadSingle(applyId, GmSourceBillTypeEnum.GUARANTEE_APPLY.getValue(), "id,guaranteeway");
    }

    /** The contract a change application changes (its guacontract), or null for other applications. */
    public static DynamicObject getChangeApplyQuota(DynamicObject apply) {
        DynamicObject contract = apply.getDynamicObject("guacontract");
        if (!GuaContractApplTypeEnum.isChangeApply(apply.getString("applytype")) || contract == null) {
            return null;
        }
        return TmcDataServiceHelper.loadSingle(contract.getPkValue(), GmSourceBillTypeEnum.GUARANTEE_CONTRACT.getValue(), "id,guaranteeway");
    }

    /** The amount in the quota's currency, through a stored exchange rate (bd_exrate); null when there is none. */
    public static BigDecimal getQuotaBigDecimal(DynamicObject quota, Long currencyId, BigDecimal amount) {
        long quotaCurrencyId = quota.getLong("currency.id");
        if (quotaCurrencyId == currencyId) {
            return amount;
        }
        QFilter filter = new QFilter("fromcurrency", "=", currencyId).and(new QFilter("tocurrency", "=", quotaCurrencyId));
        DynamicObject rate = QueryServiceHelper.queryOne("bd_exrate", "rate", filter.toArray());
        return rate == null ? null : amount.multiply(rate.getBigDecimal("rate"));
    }

    /** The entry's quota less what is used and what is taken in advance. */
    public static BigDecimal getAvailableQuota(DynamicObject entry) {
        return entry.getBigDecimal("q_quota").subtract(entry.getBigDecimal("q_usedquota")).subtract(entry.getBigDecimal("q_advancequota"));
    }
}
