/*
 * Blocks submission of a guarantee change application when its beneficiary entries are empty. For
 * change-letter applications that carry both a credit limit and an applicant, it also asks the
 * credit-limit service whether the applied amount fits that limit. getSelector adds the fields
 * that validate reads, so they are loaded on each entity before validate runs. validate checks
 * every entity on its own and records errors or warnings against it rather than throwing.
 */
package kd.tmc.gm.business.validate.letterofguaapply;

import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.model.CreditLimitF7ResBean;
import kd.tmc.fbp.common.model.CreditLimitUseBean;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.gm.common.enums.LetterOfGuaApplyBizTypeEnum;

/**
 * @description  保函改函申请 提交校验器
 */
public class LetterOfGuaApplySubmitValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {

        // The parent's selector list is extended, so these fields are loaded in addition to the
        // ones the base validator already needs.
        List<String> sl = super.getSelector();

        sl.add("creditlimit");// 授信额度
        sl.add("amount");// 申请金额
        sl.add("letterofguarantee");// 源单
        sl.add("guaranteevariety");// 保函种类
        sl.add("isreissue");// 是否补办
        sl.add("applyorg");// 申请人
        sl.add("applyreissueorg");// 补办申请人
        sl.add("currency");// 币种
        sl.add("entryentity");//保函受益人

        return sl;
    }

    @Override
    public void validate(ExtendedDataEntity[] extendedDataEntities) throws KDBizException {

        for (ExtendedDataEntity dataEntity : extendedDataEntities) {

            DynamicObject data = dataEntity.getDataEntity();

            //受益人明细
            DynamicObjectCollection beneficiaryCollection = data.getDynamicObjectCollection("entryentity");
            //判断明细内容非空
            if (EmptyUtil.isEmpty(beneficiaryCollection)) {
                // A missing beneficiary is only recorded, so the loop still goes on to the credit
                // check for the same entity.
                addErrorMessage(dataEntity, ResManager.loadKDString("请按要求填写“保函受益人”。", "LetterOfGuaApplySubmitValidator_0", "tmc-gm-business", new Object[0]));
            }

            DynamicObject creditLimit = data.getDynamicObject("creditlimit");

            //判断单据类型是否为改函申请单且授信额度非空才校验授信额度
            if (LetterOfGuaApplyBizTypeEnum.isChangeLetter(data.getString("biztype")) && creditLimit != null) {

                CreditLimitUseBean bean = new CreditLimitUseBean();
                bean.setSourceType(data.getDynamicObjectType().getName());//业务单据实体编码
                bean.setPkId(data.getLong("id"));//业务单据ID

                DynamicObject applyOrg = data.getDynamicObject("applyorg");//申请人 承担对象
                // Without an applicant no bean is sent, so the credit check is skipped even for a
                // change letter that has a credit limit.
                if (applyOrg != null) {
                    // A missing source letter, or a missing guarantee variety or credit type,
                    // falls back to id 0 instead of failing; for example, an empty
                    // guaranteevariety gives creditTypeId 0.
                    Long sourceBillId = Optional.ofNullable(data.getDynamicObject("letterofguarantee")).map(r -> r.getLong("id")).orElse(0L);
                    bean.setSourceBillId(sourceBillId);

                    Long creditTypeId = Optional.ofNullable(data.getDynamicObject("guaranteevariety")).map(r -> r.getDynamicObject("credittype")).map(c -> c.getLong("id")).orElse(0L);
                    bean.setCreditTypeId(creditTypeId);

                    bean.setOrgId(applyOrg.getLong("id"));// 承担对象
                    bean.setCurrencyId(data.getDynamicObject("currency").getLong("id"));//币种
                    bean.setCreditLimitId(creditLimit.getLong("id"));//授信额度
                    bean.setBizAmt(data.getBigDecimal("amount"));//占用金额

                    CreditLimitF7ResBean result = CreditLimitServiceHelper.validataCreditLimitAmt(bean);

                    // A failed limit check is recorded as a warning carrying the service's own
                    // message, not as an error like the beneficiary check.
                    if (!result.getSuccess()) {
                        addWarningMessage(dataEntity, result.getMsg());
                    }
                }
            }
        }
    }
}
