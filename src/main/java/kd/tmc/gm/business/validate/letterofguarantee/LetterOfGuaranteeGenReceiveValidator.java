/*
 * Allows the generate-receive-letter operation only for guarantee letters that are audited, have a
 * company beneficiary and have not yet produced a receive letter. The check runs only when the
 * operation passes a non-empty genreceiveletter variable; otherwise every entity passes without
 * checks.
 */
package kd.tmc.gm.business.validate.letterofguarantee;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.OppUnitTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description 开函单 点击【生成收函单】操作校验
 */
public class LetterOfGuaranteeGenReceiveValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {

        List<String> sl = super.getSelector();
        sl.add("billstatus");
        sl.add("beneficiarytype");
        sl.add("genreceiveletter");

        return sl;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {

        // getOrDefault with null makes a missing variable and an empty one behave the same in the
        // early return below.
        String operateParam = this.getOption().getVariables().getOrDefault("genreceiveletter", null);

        if (EmptyUtil.isEmpty(operateParam)) {
            return;
        }

        for (ExtendedDataEntity dataEntity : dataEntities) {

            DynamicObject letter = dataEntity.getDataEntity();
            String billStatus = letter.getString("billstatus");//单据状态
            String beneficiaryType = letter.getString("beneficiarytype");//受益人类型
            boolean genReceiveLetter = letter.getBoolean("genreceiveletter");//是否生成收函单

            //单据状态为已审核 且受益人类型为公司 且未生成收函单状态  才允许生成收函单
            if (!(BillStatusEnum.AUDIT.getValue().equals(billStatus)
                    && (OppUnitTypeEnum.BOSORG.getValue().equals(beneficiaryType))
                    && (!genReceiveLetter)
                )) {
                addErrorMessage(dataEntity, ResManager.loadKDString("单据状态为已审核，受益人类型为公司，未生成收函单的才允许生成收函单。", "LetterOfGuaranteeGenReceiveValidator_2", "tmc-gm-business", new Object[0]));
            }

        }


    }

}
