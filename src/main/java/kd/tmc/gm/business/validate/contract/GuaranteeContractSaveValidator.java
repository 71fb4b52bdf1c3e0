/*
 * Validates guarantee contracts on temporary save. The guarantor entry and the guaranteed entry
 * must each have rows. Every row's type, text and id must point to existing basic data, as must
 * the header creditor. Each failing row adds its own message, so several can pile up for one
 * contract.
 */
package kd.tmc.gm.business.validate.contract;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.gm.common.helper.GuaranteeHelper;

/**
 * 担保合同暂存校验器
 */
public class GuaranteeContractSaveValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Covers both entries, with their type, text and id fields, and the header creditor fields
        // used by checkBaseIdFromName.
        List<String> sl = new ArrayList<>(16);
        // 担保合同的担保人分录
        sl.add("entry_guaranteeorg");
        sl.add("entry_guaranteedorg");
        sl.add("a_guaranteetype");
        sl.add("b_reguaranteetype");
        sl.add("creditortype");
        sl.add("a_guaranteeorgtext");
        sl.add("b_guaranteedorgtext");
        sl.add("creditortext");
        sl.add("a_guaranteeorg");
        sl.add("b_guaranteedorg");
        sl.add("creditor");

        return sl;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntitys) throws KDBizException {

        for (ExtendedDataEntity dataEntity : dataEntitys) {
            DynamicObject data = dataEntity.getDataEntity();

            DynamicObjectCollection guaranteeOrgCollection = data.getDynamicObjectCollection("entry_guaranteeorg");
            // An empty entry adds a message, and the loop below then checks no rows.
            if (EmptyUtil.isEmpty(guaranteeOrgCollection))
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写“担保人分录”信息。","GuaranteeContractSaveValidator_3", "tmc-gm-business", new Object[0]));
            // Messages number rows from 1, so a failure at index 0 reports row 1.
            for (int i = 0; i < guaranteeOrgCollection.size(); i++) {
                // checkBaseIdFromName is given one row with the names of its type, text and id
                // fields.
                if (!GuaranteeHelper.checkBaseIdFromName(guaranteeOrgCollection.get(i), "a_guaranteetype", "a_guaranteeorgtext", "a_guaranteeorg"))
                    addErrorMessage(dataEntity, ResManager.loadKDString("担保人分录第%s行对应的基础资料不存在，请检查。","GuaranteeContractSaveValidator_0", "tmc-gm-business", new Object[]{i + 1}));
            }

            DynamicObjectCollection guaranteedOrgCollection = data.getDynamicObjectCollection("entry_guaranteedorg");
            if (EmptyUtil.isEmpty(guaranteedOrgCollection))
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写“被担保人分录”信息。","GuaranteeContractSaveValidator_4", "tmc-gm-business", new Object[0]));
            for (int i = 0; i < guaranteedOrgCollection.size(); i++) {
                // The guaranteed entry's type field is b_reguaranteetype, not a name ending in
                // guaranteedtype.
                if (!GuaranteeHelper.checkBaseIdFromName(guaranteedOrgCollection.get(i), "b_reguaranteetype", "b_guaranteedorgtext", "b_guaranteedorg"))
                    addErrorMessage(dataEntity, ResManager.loadKDString("被担保人分录第%s行对应的基础资料不存在，请检查。","GuaranteeContractSaveValidator_1", "tmc-gm-business", new Object[]{i + 1}));
            }

            // The creditor lives on the header, so the whole contract is passed instead of an
            // entry row.
            if (!GuaranteeHelper.checkBaseIdFromName(data, "creditortype", "creditortext", "creditor"))
                addErrorMessage(dataEntity, ResManager.loadKDString("债权人对应的基础资料不存在，请检查。","GuaranteeContractSaveValidator_2", "tmc-gm-business", new Object[0]));
        }
    }
}
