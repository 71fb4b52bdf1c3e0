/*
 * Blocks unaudit of debt registers that already have release records pointing back to them. One
 * query fetches the rootid of every release-type register whose rootid matches a register in the
 * batch. Each register whose id appears among those rootids gets an error.
 */
package kd.tmc.gm.business.validate.debt;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.gm.common.enums.DebtChangeTypeEnum;

public class DebtRegisterUnAuditValidator extends AbstractTmcBizOppValidator {

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        // Primary keys become strings for the in-filter, while the final match compares longs, so
        // rootid is parsed back to long before the lookup.
        Set<String> debtRegisterIdSet = Arrays.stream(dataEntity).map(r -> r.getDataEntity().getPkValue().toString()).collect(Collectors.toSet());
        QFilter debtFilter = new QFilter("changetype", "=", DebtChangeTypeEnum.DEBT_RELEASE.getValue()).and(new QFilter("rootid", "in", debtRegisterIdSet));
        DynamicObjectCollection releaseDebtCol = QueryServiceHelper.query("gm_debt_register", "rootid", new QFilter[]{debtFilter});
        Set<Long> releaseDebtIdSet = releaseDebtCol.stream().map(r -> Long.parseLong(r.getString("rootid"))).collect(Collectors.toSet());
        for(ExtendedDataEntity extendedDataEntity : dataEntity){
            DynamicObject debtRegister = extendedDataEntity.getDataEntity();
            // A register with no release record referring to it passes without any message.
            if(releaseDebtIdSet.contains(debtRegister.getLong("id"))){
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("债务占用存在释放的记录，不允许反审核。", "DebtRegisterUnAuditValidator_0", "tmc-gm-business", new Object[0]));
            }
        }
    }
}
