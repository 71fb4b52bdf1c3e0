/*
 * Checks each pledge bill before the automatic cancel operation. getSelector adds the fields that
 * validate reads. validate then runs four independent checks on every entity. Each failed check
 * adds its own error, so one bill can collect several messages, and it passes only when none fire.
 */
package kd.tmc.gm.business.validate.pledgebill;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.gm.common.enums.PledgeStatusEnum;

/**
 * @description: 自动注销操作-操作校验
 **/
public class PledgeBillAutoCancelValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {

        List<String> selectProperties = super.getSelector();
        // Every field read in validate must be listed here, or it is not loaded on the entity.
        selectProperties.add("billno");
        selectProperties.add("billsource");
        selectProperties.add("pledgestatus");
        selectProperties.add("enddate");

        return selectProperties;
    }

    @Override
    public void validate(ExtendedDataEntity[] extendedDataEntities) throws KDBizException {

        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {

            DynamicObject info = extendedDataEntity.getDataEntity();

            //已审核
            if (!BillStatusEnum.AUDIT.getValue().equals(info.getString("billstatus"))) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("单据状态非已审核，不允许注销。", "PledgeBillAutoCancelValidator_3", "tmc-gm-business"));
            }

            //单据来源为手工
            if (!("gm_pledgebill").equals(info.get("billsource"))) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("单据来源为手工新增的抵质押物单才可以注销。", "PledgeTypeCancelAuditValidator_0", "tmc-gm-business"));
            }

            //业务状态=在抵 || 已注销
            if (PledgeStatusEnum.PLEDGING.getValue().equals(info.getString("pledgestatus")) || PledgeStatusEnum.CACELPLEDGE.getValue().equals(info.getString("pledgestatus"))) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("业务状态在抵或已注销，不允许注销。", "PledgeBillAutoCancelValidator_1", "tmc-gm-business"));
            }

            //结束日期 > 当前日期
            if (DateUtils.getCurrentDate().before(info.getDate("enddate"))) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("抵（质）押“%s”的“结束日期”应早于或等于今天。", "PledgeBillAutoCancelValidator_2", "tmc-gm-business", info.getString("billno")));
            }
        }


    }
}
