/*
 * Helpers of the guarantee contract: the entries its guarantee ways keep, the duty amount it
 * carries and the letters of guarantee it backs.
 */
package kd.tmc.gm.common.helper;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class GuaranteeContractHelper {

    /** The guarantee-info entry of each guarantee way code. */
    private static final Map<String, String> WAY_ENTRIES = new LinkedHashMap<>();

    static {
        WAY_ENTRIES.put("1", "ensureentity");
        WAY_ENTRIES.put("2", "morentity");
        WAY_ENTRIES.put("3", "pletgageentity");
        WAY_ENTRIES.put("4", "ensureamtentity");
    }

    /** Clears the guarantee-info entries of the ways that "guaranteeway" does not choose. */
    public static void handleEntryByWay(DynamicObject bill) {
        String wayText = bill.getString("guaranteeway");
        List<String> ways = Arrays.asList(wayText == null ? new String[0] : wayText.split(","));
        WAY_ENTRIES.forEach((way, entry) -> {
            if (!ways.contains(way)) {
                bill.getDynamicObjectCollection(entry).clear();
            }
        });
    }

    /** The confirmed guarantee use of the contract, less the use that comes from a credit limit. */
    public static BigDecimal getContractDutyAmtExcludeCreditLimit(Long contractId) {
        QFilter filter = new QFilter("gcontract", "=", contractId).and(new QFilter("confirmed", "=", true))
                .and(new QFilter("bizentity", "!=", "cfc_creditlimit"));
        BigDecimal dutyAmt = BigDecimal.ZERO;
        for (DynamicObject use : QueryServiceHelper.query("gm_guaranteeuse", "dutyamt", filter.toArray())) {
            dutyAmt = dutyAmt.add(use.getBigDecimal("dutyamt"));
        }
        return dutyAmt;
    }

    public static DynamicObject getLetterOfGua(Long letterOfGuaranteeId) {
        return TmcDataServiceHelper.loadSingle(letterOfGuaranteeId, "gm_letterofguarantee", String.join(",", LetterOfGuaranteeHelper.CHANGEFIELDS));
    }
}
