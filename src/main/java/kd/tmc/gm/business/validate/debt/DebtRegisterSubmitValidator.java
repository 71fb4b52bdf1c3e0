/*
 * Warns, on operations other than save, when a debt register that occupies guarantee amount under
 * a guarantee contract asks for more than that contract still has available for the guaranteed
 * party. getSelector adds the fields that validate reads. validate filters each register, looks up
 * the available amount once per contract and guaranteed-party pair, and compares the two.
 */
package kd.tmc.gm.business.validate.debt;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.GuaranteeUseHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.gm.common.enums.DebtChangeTypeEnum;
import kd.tmc.gm.common.enums.GuaranteeTypeEnum;

/**
 * 负债登记提交时校验
 */
public class DebtRegisterSubmitValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        List<String> sel = super.getSelector();
        sel.add("changetype");//变动类型
        sel.add("gmbillno");//担保合同
        sel.add("reguaranteetype");//登记担保类型
        sel.add("guaranteedorg");//被担保人
        sel.add("occupyamount");//占用担保金额
        return sel;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        // Save and operations carrying the isDynamicBillOp variable skip the whole check, so no
        // register is examined for them.
        if (getOption().getVariables().containsKey("isDynamicBillOp") || getOperateKey().equals("save")) return;
        // Caches available amounts per contract and guaranteed-party pair within one call. A
        // cached value is reused unchanged for every later register with the same pair.
        Map<String,BigDecimal> availAmtMap = new HashMap<>(dataEntity.length);
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject debtRegister = extendedDataEntity.getDataEntity();

            //变动类型为占用、担保合同不为空且登记担保类型不为其他时，校验占用担保金额是否超出可用担保金额
            if(!DebtChangeTypeEnum.isOccupy(debtRegister.getString("changetype")) || EmptyUtil.isEmpty(debtRegister.getDynamicObject("gmbillno"))
                || GuaranteeTypeEnum.isOther(debtRegister.getString("reguaranteetype")))
                continue;

            long contractId = debtRegister.getDynamicObject("gmbillno").getLong("id");
            long guaranteedOrgId = debtRegister.getLong("guaranteedorg");
            String key = contractId + "_" + guaranteedOrgId;

            BigDecimal availAmt = availAmtMap.get(key);
            if(availAmt == null){
                // Only the first register of each pair triggers the helper lookup; later ones read
                // the map.
                availAmt = GuaranteeUseHelper.getGContractAvailableDutyAmt(contractId, guaranteedOrgId);
                availAmtMap.put(key, availAmt);
            }

            BigDecimal amount = debtRegister.getBigDecimal("occupyamount");
           // Only a strictly larger amount warns: occupying 120 against 100 available adds a
           // warning, while 100 against 100 passes. Because this is a warning and not an error,
           // the user may still continue.
           if(amount.compareTo(availAmt) > 0){
               addWarningMessage(extendedDataEntity, ResManager.loadKDString("占用担保金额已经超出被担保金额，是否继续提交？", "DebtRegisterSubmitValidator_0", "tmc-gm-business", new Object[0]));
           }

        }
    }
}
