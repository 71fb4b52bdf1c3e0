/*
 * Stand-in for the platform's guarantee-use service, on the host's store. Guarantee-use rows
 * (gm_guaranteeuse) hold gcontract, guaranteedorg, bizentity, bizid, dutyamt and confirmed.
 */
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class GuaranteeUseHelper {

    /** The guaranteed party's amount on the contract less the confirmed use of that contract and party. */
    public static BigDecimal getGContractAvailableDutyAmt(Long contractId, Long guaranteedOrgId) {
        BigDecimal amount = BigDecimal.ZERO;
        QFilter contractFilter = new QFilter("id", "=", contractId).and(new QFilter("entry_guaranteedorg.b_guaranteedorg", "=", guaranteedOrgId));
        for (DynamicObject row : QueryServiceHelper.query("gm_guaranteecontract", "entry_guaranteedorg.b_gamount", contractFilter.toArray())) {
            amount = amount.add(row.getBigDecimal("entry_guaranteedorg.b_gamount"));
        }
        QFilter useFilter = new QFilter("gcontract", "=", contractId).and(new QFilter("guaranteedorg", "=", guaranteedOrgId))
                .and(new QFilter("confirmed", "=", true));
        for (DynamicObject use : QueryServiceHelper.query("gm_guaranteeuse", "dutyamt", useFilter.toArray())) {
            amount = amount.subtract(use.getBigDecimal("dutyamt"));
        }
        return amount;
    }

    public static void confirmGuaranteeUse(List<Long> bizIds) {
        Store.find("gm_guaranteeuse", new QFilter("bizid", "in", bizIds).toArray()).forEach(use -> use.set("confirmed", true));
    }
}
