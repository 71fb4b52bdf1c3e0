/*
 * Reverses the audit of letter-of-guarantee applications, handling each application by its
 * biztype. For open-type applications, it first deletes, as one batch, every gm_letterofguarantee
 * that was generated from them. It then walks every application. Open-type applications that have
 * a credit limit get their credit occupation cancelled. Change-type applications have their
 * guarantee letter loaded and given values from the record returned by
 * BillChangeHistoryHelper.genDelChangeHistory, then set to CHANGING, and have credit limit and
 * surety bills reworked. The changed letters are collected and written in one final block, so the
 * guarantee-use steps and the update run once for the whole batch.
 */
package kd.tmc.gm.business.opservice.letterofguaapply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.BillChangeHistoryHelper;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.GuaranteeUseHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.gm.common.enums.BizStatusEnum;
import kd.tmc.gm.common.enums.LetterOfGuaApplyBizTypeEnum;
import kd.tmc.gm.common.helper.GuaranteeContractHelper;
import kd.tmc.gm.common.helper.GuaranteeHelper;
import kd.tmc.gm.common.helper.LetterOfGuaranteeHelper;

public class LetterOfGuaApplyUnauditService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        // Extends the base selector so every field read in process is loaded on the entities;
        // currency and amount are added twice, which only repeats an entry.
        List<String> sl = super.getSelector();
        sl.add("creditlimit");
        sl.add("currency");
        sl.add("amount");
        sl.add("biztype");
        sl.add("letterofguarantee");
        sl.add("applyorg");
        sl.add("finorginfo");
        sl.add("currency");
        sl.add("guaranteevariety");
        sl.add("startdate");
        sl.add("expiredate");
        sl.add("amount");
        sl.add("creditgratio");
        sl.add("bizstatus");
        return sl;
    }


    @Override
    public void process(DynamicObject[] dataEntities) throws KDException {
        // 1.开立类型，删除对应的保函
        List<Object> idList = Arrays.stream(dataEntities).filter(e -> LetterOfGuaApplyBizTypeEnum.isOpenLetter(e.getString("biztype"))).map(DataEntityBase::getPkValue).collect(Collectors.toList());
        // Matching on both the source bill id and the source bill type keeps letters that came
        // from other bill types with the same id out of the delete.
        QFilter glQFilter = new QFilter("sourcebillid", "in", idList);
        glQFilter.and(new QFilter("sourcebilltype", "=", "gm_letterofguaapply"));
        DynamicObjectCollection glDOs = QueryServiceHelper.query("gm_letterofguarantee", "id", glQFilter.toArray());
        if (EmptyUtil.isNoEmpty(glDOs)) {
            // Deletion goes through the delete operation of gm_letterofguarantee, with only the
            // ids queried above, rather than through a direct database write.
            TmcOperateServiceHelper.execOperate("delete", "gm_letterofguarantee", glDOs.stream().map(d -> d.get("id")).toArray(), OperateOption.create());
        }
        // Collects the letters changed in the loop so they can be persisted together after it.
        List<DynamicObject> letterOfGuaranteeList = new ArrayList<>();
        for (DynamicObject apply : dataEntities) {
                String bizType = apply.getString("biztype");
                // 1.变更类型
                if (LetterOfGuaApplyBizTypeEnum.isChangeLetter(bizType)) {
                    DynamicObject letterOfGuaranteeF7 = apply.getDynamicObject("letterofguarantee");
                    // A change-type application must have letterofguarantee set, because the
                    // reference and its Long primary key are used without a null check.
                    Long letterOfGuaranteeId = (Long) letterOfGuaranteeF7.getPkValue();
                    DynamicObject letterOfGuarantee = GuaranteeContractHelper.getLetterOfGua(letterOfGuaranteeId);
                    DynamicObject oldLetterOfGuarantee = BillChangeHistoryHelper.genDelChangeHistory(letterOfGuaranteeId, "gm_letterofguarantee");
                    List<String> extFields = new ArrayList<>(10);
                    extFields.addAll(LetterOfGuaranteeHelper.CHANGEFIELDS);
                    // GuaranteeHelper.copyValue gets the history record first and the loaded
                    // letter second, with the CHANGEFIELDS names and the names of the entries
                    // entry_gcontract and entryentity.
                    GuaranteeHelper.copyValue(oldLetterOfGuarantee, letterOfGuarantee, extFields, Arrays.asList("entry_gcontract", "entryentity"));
                    letterOfGuarantee.set("bizstatus", BizStatusEnum.CHANGING.getValue());
                    letterOfGuaranteeList.add(letterOfGuarantee);
                    //反写保函表&保函台账
                    LetterOfGuaranteeHelper.changeCreditLimit(letterOfGuarantee, apply, false);
                    LetterOfGuaranteeHelper.changeSuretyBill(letterOfGuarantee, oldLetterOfGuarantee);
                } else if (LetterOfGuaApplyBizTypeEnum.isOpenLetter(bizType)) {
                    // 2.开立类型
                    DynamicObject clDO = apply.getDynamicObject("creditlimit");
                    // Open-type applications without a credit limit skip the cancellation, so only
                    // those with credit occupation are touched.
                    if (clDO != null) {
                        // 回退信用占用
                        CreditLimitServiceHelper.cancelCreditLimit(apply, null, true);
                    }
                }
        }
        // Guarantee use is saved from the letters and confirmed by their ids before the letters
        // themselves are updated; when no application was of change type, the whole block is
        // skipped.
        if (letterOfGuaranteeList.size() > 0) {
            DynamicObject[] letterOfGuarantees = letterOfGuaranteeList.toArray(new DynamicObject[0]);
            LetterOfGuaranteeHelper.saveGuaranteeUse(letterOfGuarantees);
            List<Long> bizIdSet = letterOfGuaranteeList.stream().map(o -> o.getLong("id")).collect(Collectors.toList());
            GuaranteeUseHelper.confirmGuaranteeUse(bizIdSet);
            SaveServiceHelper.update(letterOfGuarantees);
        }
    }
}
