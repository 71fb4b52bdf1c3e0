/*
 * Stand-in for the platform's credit-limit service, on the host's store. A credit limit
 * (cfc_creditlimit) has an amount; its occupations (cfc_creditlimituse) hold creditlimit,
 * sourcetype, pkid and amount.
 */
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.model.CreditLimitF7ResBean;
import kd.tmc.fbp.common.model.CreditLimitUseBean;

public class CreditLimitServiceHelper {
    private static final String USE = "cfc_creditlimituse";

    /** Fails when the amount is above what the limit has left besides the bill's and its source bill's occupation. */
    public static CreditLimitF7ResBean validataCreditLimitAmt(CreditLimitUseBean bean) {
        DynamicObject limit = TmcDataServiceHelper.loadSingle(bean.getCreditLimitId(), "cfc_creditlimit", "amount");
        BigDecimal left = limit == null ? BigDecimal.ZERO : limit.getBigDecimal("amount");
        for (DynamicObject use : Store.find(USE, new QFilter("creditlimit", "=", bean.getCreditLimitId()).toArray())) {
            long pkId = use.getLong("pkid");
            if (pkId != bean.getPkId() && pkId != bean.getSourceBillId()) {
                left = left.subtract(use.getBigDecimal("amount"));
            }
        }
        if (bean.getBizAmt().compareTo(left) > 0) {
            return new CreditLimitF7ResBean(false, "The credit limit has " + left.toPlainString() + " left, less than "
                    + bean.getBizAmt().toPlainString() + ".");
        }
        return new CreditLimitF7ResBean(true, null);
    }

    /** Removes the bill's occupation; the other two arguments are not used by this stand-in. */
    public static void cancelCreditLimit(DynamicObject bill, Object entryIds, boolean whole) {
        Store.table(USE).removeIf(use -> bill.getDynamicObjectType().getName().equals(use.getString("sourcetype"))
                && Store.same(use.get("pkid"), bill.getPkValue()));
    }

    public static void occupyCreditLimit(CreditLimitUseBean bean) {
        DynamicObject use = new DynamicObject(new DynamicObjectType(USE));
        use.set("creditlimit", bean.getCreditLimitId());
        use.set("sourcetype", bean.getSourceType());
        use.set("pkid", bean.getPkId());
        use.set("amount", bean.getBizAmt());
        Store.put(use);
    }
}
