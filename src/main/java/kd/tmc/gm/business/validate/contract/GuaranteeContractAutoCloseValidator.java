/*
 * Checks guarantee contracts before an automatic close. Each contract must be audited, must not
 * already be closed, and its end date must not be after the current date. The checks are
 * independent, so one contract can collect up to three messages.
 */
package kd.tmc.gm.business.validate.contract;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.gm.common.enums.GuaConBizStatusEnum;

/**
 * 担保合同自动关闭校验器
 *
 */
public class GuaranteeContractAutoCloseValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Loads entry amounts and close fields as well as the four fields that validate reads.
        List<String> sl = new ArrayList<>(10);
        sl.add("billno");
        sl.add("billstatus");
        sl.add("bizstatus");
        sl.add("oldbizstatus");
        sl.add("closeuser");
        sl.add("closetime");
        sl.add("begindate");
        sl.add("enddate");
        sl.add("ensureentity.e_amount");
        sl.add("ensureamtentity.a_amount");
        sl.add("morentity.m_amount");
        sl.add("morentity.m_pleg");
        sl.add("pletgageentity.p_pleg");
        sl.add("pletgageentity.p_amount");
        return sl;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();

            // Status is compared against the audit value; any other status, including an empty
            // one, fails.
            if(!BillStatusEnum.AUDIT.getValue().equals(info.getString("billstatus")))
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("单据状态非已审核，不允许关闭。","GuaranteeContractCloseValidator_0", "tmc-gm-business", new Object[0]));
            if(GuaConBizStatusEnum.CLOSED.getValue().equals(info.getString("bizstatus")))
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保合同已关闭，不允许关闭。","GuaranteeContractCloseValidator_1", "tmc-gm-business", new Object[0]));
            // A contract is rejected only when the current date is before its end date; the
            // message is filled in with the bill number.
            if(DateUtils.getCurrentDate().before(info.getDate("enddate")))
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保合同“%s”的“结束日期”应早于或等于今天。","GuaranteeContractAutoCloseValidator_2", "tmc-gm-business", new Object[]{info.getString("billno")}));

        }
    }
}
