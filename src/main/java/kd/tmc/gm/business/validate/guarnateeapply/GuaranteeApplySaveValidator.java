/*
 * Checks guarantee applications on save. For every application, the guaranteed-party rows must not
 * name the creditor, and the application type decides which further date, duplicate and amount
 * rules apply. New applications only need a later end date. Change applications tied to a contract
 * are also checked against other open applications on that contract and against its duty amount.
 * Every failing rule adds its own error, so one bill can collect several messages.
 */
package kd.tmc.gm.business.validate.guarnateeapply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.gm.common.enums.GuaContractApplTypeEnum;
import kd.tmc.gm.common.helper.GuaranteeContractHelper;

/**
 * 担保申请单保存校验器
 *
 */
public class GuaranteeApplySaveValidator extends AbstractTmcBizOppValidator {
    /**
     * Builds a fresh list instead of extending the parent's selector, so it names only the fields
     * listed here.
     */
    @Override
    public List<String> getSelector() {
        List<String> sl = new ArrayList<>(10);
        sl.add("begindate");
        sl.add("enddate");
        sl.add("entry_guaranteedorg");
        sl.add("b_guaranteedorg");
        sl.add("creditor");
        sl.add("applytype");
        sl.add("amount");
        return sl;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {

                DynamicObject applyBill = extendedDataEntity.getDataEntity();
                Date beginDate = applyBill.getDate("begindate");
                Date endDate = applyBill.getDate("enddate");
                String applyType = applyBill.getString("applytype");
                BigDecimal amount = applyBill.getBigDecimal("amount");
                DynamicObjectCollection guaranteedOrgCollection = applyBill.getDynamicObjectCollection("entry_guaranteedorg");
                Long creditorId = applyBill.getLong("creditor");

                //校验被担保人所在的行中，不能存在被担保人和债权人相同的情况
                for(int i =0; i < guaranteedOrgCollection.size(); i++){

                    // Compares each row's guaranteed party with the creditor id only when a
                    // creditor is set. Row numbers in the message are one-based, so the first row
                    // reports as 1, and every matching row gets its own error.
                    if(EmptyUtil.isNoEmpty(creditorId) && guaranteedOrgCollection.get(i).getLong("b_guaranteedorg") == creditorId.longValue()){
                        addErrorMessage(extendedDataEntity,
                                ResManager.loadKDString("被担保人分录第%s行中被担保人和债权人不能相同。",
                                    "GuaranteeApplySaveValidator_2", "tmc-gm-business", new Object[]{i + 1}));
                    }
                }

                // Application types other than add and change get only the creditor check above.
                if (GuaContractApplTypeEnum.isAddApply(applyType)) {//新增担保

                    // The end date must be strictly after the start, so equal dates fail. If
                    // either date is missing, the rule is skipped.
                    if (beginDate != null && endDate != null && !endDate.after(beginDate))
                        addErrorMessage(extendedDataEntity,
                                ResManager.loadKDString("预计担保结束日期必须大于预计担保开始日期。",
                                        "GuaranteeApplySaveValidator_1", "tmc-gm-business", new Object[0]));

                } else if (GuaContractApplTypeEnum.isChangeApply(applyType)) {//变更担保

                    DynamicObject guaContract = applyBill.getDynamicObject("guacontract");
                    // Without a linked contract, none of the change rules run.
                    if (!EmptyUtil.isEmpty(guaContract)) {

                        //校验同一担保合同下是否存在状态为A、B的其他申请单
                        QFilter filter1 = new QFilter("guacontract.id", "=", guaContract.getPkValue());
                        // Any other application on the same contract in status A or B, excluding
                        // this bill matched by bill number, means a change is already in progress.
                        QFilter filter2 = new QFilter("billstatus", "in", new String[]{"A", "B"});
                        QFilter filter3 = new QFilter("billno", "!=", applyBill.getString("billno"));
                        boolean flag = TmcDataServiceHelper.exists("gm_guaranteeapply", new QFilter[]{filter1, filter2, filter3});
                        if (flag) {
                            addErrorMessage(extendedDataEntity,
                                    ResManager.loadKDString("变更中，请不要重复操作。",
                                            "GuaranteeApplySaveValidator_6", "tmc-gm-business", new Object[0]));
                        }

                        // Duty amount of the contract, excluding credit limit, which the
                        // application amount may not fall below. For example, an amount of 80
                        // against a duty amount of 100 fails, while 100 passes.
                        BigDecimal dutyAmt = GuaranteeContractHelper.getContractDutyAmtExcludeCreditLimit((Long) guaContract.getPkValue());
                        //担保结束日期需大于担保开始日期
                        if (beginDate != null && endDate != null && !endDate.after(beginDate))
                            addErrorMessage(extendedDataEntity,
                                    ResManager.loadKDString("担保结束日期必须大于担保开始日期。",
                                            "GuaranteeApplySaveValidator_5", "tmc-gm-business", new Object[0]));

                        //担保合约金额不能小于责任金额
                        if (amount.compareTo(dutyAmt) < 0)
                            addErrorMessage(extendedDataEntity,
                                    ResManager.loadKDString("担保合约金额不能小于责任金额。",
                                            "GuaranteeApplySaveValidator_3", "tmc-gm-business", new Object[0]));
                    }
                }

        }
    }
}
