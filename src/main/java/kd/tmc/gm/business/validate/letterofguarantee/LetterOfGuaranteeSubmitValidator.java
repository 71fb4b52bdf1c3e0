/*
 * Validates guarantee letters on submit with three independent checks per entity. Beneficiary
 * entries must exist, a bank must be chosen when unfrozen funds are flagged, and the start date
 * must not fall after the expiry date. Each failed check adds its own error, so one entity can
 * collect several messages in a single pass.
 */
package kd.tmc.gm.business.validate.letterofguarantee;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

public class LetterOfGuaranteeSubmitValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Extends the parent's selector so that the fields read in validate are loaded on each
        // entity beforehand.
        List<String> sl = super.getSelector();

        sl.add("isreissue");//是否补办
        sl.add("applybillno");//源单单号
        sl.add("applyorg");
        sl.add("applyreissueorg");
        sl.add("localreissuebank");//本地转开保函
        sl.add("reissuebankfeerate");//转开分行手续费率/年
        sl.add("issuebankfeerate");//开证行手续费/年
        sl.add("hasunfrozenfund");//有解活资金
        sl.add("unfrozenfundbank");//解活资金对应银行
        sl.add("startdate");
        sl.add("creditlimit");
        sl.add("expiredate");
        sl.add("entryentity");//保函受益人

        return sl;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject letter = dataEntity.getDataEntity();
            //受益人明细
            DynamicObjectCollection beneficiaryCollection = letter.getDynamicObjectCollection("entryentity");
            //判断明细内容非空
            if (EmptyUtil.isEmpty(beneficiaryCollection)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("请按要求填写“保函受益人”。", "LetterOfGuaranteeSubmitValidator_5", "tmc-gm-business", new Object[0]));
            }


            Boolean hasUnFrozenFund = letter.getBoolean("hasunfrozenfund");
            DynamicObject unfrozenFundBank = letter.getDynamicObject("unfrozenfundbank");
            // The bank is required only when the flag is true; a bank filled in while the flag is
            // false is not rejected.
            if (hasUnFrozenFund && EmptyUtil.isEmpty(unfrozenFundBank)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("有解活资金为是时,解活资金对应银行字段不能为空。", "LetterOfGuaranteeSubmitValidator_3", "tmc-gm-business", new Object[0]));
            }

            Date startDate = letter.getDate("startdate");
            Date expireDate = letter.getDate("expiredate");
            // Date.after is strict, so equal start and expiry dates pass, while a start on the
            // 10th with expiry on the 9th fails. If either date is empty, the order check is
            // skipped.
            if (startDate != null && expireDate != null && startDate.after(expireDate)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("开函到期日应晚于等于开函开始日。", "LetterOfGuaranteeSubmitValidator_4", "tmc-gm-business", new Object[0]));
            }


        }


    }

}
