/*
 * Helpers of the letter of guarantee: the fields a change application changes, and the credit
 * occupation, surety bills and guarantee use that follow the letter.
 */
package kd.tmc.gm.common.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.model.CreditLimitUseBean;

public class LetterOfGuaranteeHelper {
    private static final String LETTER = "gm_letterofguarantee";
    private static final String GUARANTEE_USE = "gm_guaranteeuse";

    public static final List<String> CHANGEFIELDS = Collections.unmodifiableList(Arrays.asList(
            "finorginfo", "guaranteevariety", "currency", "amount", "startdate", "expiredate", "creditlimit", "creditgratio"));

    /** Sets the letter's credit occupation to the credit limit and amount of the application, or of the letter itself. */
    public static void changeCreditLimit(DynamicObject letter, DynamicObject apply, boolean byApply) {
        CreditLimitServiceHelper.cancelCreditLimit(letter, null, true);
        DynamicObject bill = byApply ? apply : letter;
        DynamicObject creditLimit = bill.getDynamicObject("creditlimit");
        if (creditLimit == null) {
            return;
        }
        CreditLimitUseBean bean = new CreditLimitUseBean();
        bean.setSourceType(LETTER);
        bean.setPkId(letter.getLong("id"));
        bean.setCreditLimitId(creditLimit.getLong("id"));
        bean.setBizAmt(bill.getBigDecimal("amount"));
        CreditLimitServiceHelper.occupyCreditLimit(bean);
    }

    /** The surety bills made from the letter get the amount and expire date of the given record of it. */
    public static void changeSuretyBill(DynamicObject letter, DynamicObject record) {
        QFilter filter = new QFilter("sourcebilltype", "=", LETTER).and(new QFilter("sourcebillid", "=", letter.getPkValue()));
        DynamicObject[] suretyBills = TmcDataServiceHelper.load("gm_suretybill", "id,amount,expiredate", filter.toArray());
        for (DynamicObject suretyBill : suretyBills) {
            suretyBill.set("amount", record.getBigDecimal("amount"));
            suretyBill.set("expiredate", record.getDate("expiredate"));
        }
        SaveServiceHelper.update(suretyBills);
    }

    /** Writes the letters' guarantee use anew from their contract entries (entry_gcontract), unconfirmed. */
    public static void saveGuaranteeUse(DynamicObject[] letters) {
        List<DynamicObject> uses = new ArrayList<>();
        for (DynamicObject letter : letters) {
            QFilter filter = new QFilter("bizentity", "=", LETTER).and(new QFilter("bizid", "=", letter.getPkValue()));
            Object[] oldIds = QueryServiceHelper.query(GUARANTEE_USE, "id", filter.toArray()).stream().map(u -> u.get("id")).toArray();
            TmcOperateServiceHelper.execOperate("delete", GUARANTEE_USE, oldIds, OperateOption.create());
            for (DynamicObject row : letter.getDynamicObjectCollection("entry_gcontract")) {
                DynamicObject use = new DynamicObject(new DynamicObjectType(GUARANTEE_USE));
                use.set("gcontract", row.getLong("gcontract.id"));
                use.set("guaranteedorg", letter.getLong("applyorg.id"));
                use.set("bizentity", LETTER);
                use.set("bizid", letter.getPkValue());
                use.set("dutyamt", row.getBigDecimal("gamount"));
                use.set("confirmed", false);
                uses.add(use);
            }
        }
        SaveServiceHelper.update(uses.toArray(new DynamicObject[0]));
    }
}
