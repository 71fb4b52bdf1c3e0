/*
 * Guards the cancel-claim operation on guarantee letters. The letter must be audited and in
 * claimed business status, and no linked downstream cas_paybill may have a billstatus other than
 * G. Payment bill ids are traced from the gm_letterofguarantee entity through TmcBotpHelper, then
 * loaded to read their numbers for the message. Both checks run for every entity, so one letter
 * can receive two messages.
 */
package kd.tmc.gm.business.validate.letterofguarantee;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.gm.common.enums.BizStatusEnum;

/**
 * @description 点击【取消索赔】按钮校验器
 */
public class LetterOfGuaranteeUnClaimOpValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {

        List<String> selector = super.getSelector();
        selector.add("billstatus");
        selector.add("bizstatus");
        selector.add("payeebillno");

        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {

        for (ExtendedDataEntity exEntity : dataEntity) {
            DynamicObject data = exEntity.getDataEntity();

            String billStatus = data.getString("billstatus");//单据状态
            String bizStatus = data.getString("bizstatus");//业务状态

            //只有已审核状态 且 业务状态为 已索赔时 才能执行操作
            boolean successFlag = BillStatusEnum.AUDIT.getValue().equals(billStatus)
                    && BizStatusEnum.CLAIMED.getValue().equals(bizStatus);
            if (!successFlag) {
                addMessage(exEntity, ResManager.loadKDString("业务状态不为已索赔，不允许操作取消索赔。", "LetterOfGuaranteeUnClaimOpValidator_0", "tmc-gm-business", new Object[0]));
            }

            // Finds ids of cas_paybill bills generated from this letter; an empty result skips the
            // load query below.
            Long[] payBillIds = TmcBotpHelper.getTargetBillIds("gm_letterofguarantee", data.getPkValue(), "cas_paybill");
            if (EmptyUtil.isNoEmpty(payBillIds)) {
                //校验关联付款处理单据
                DynamicObject[] payBills = TmcDataServiceHelper.load("cas_paybill", "id,billno", new QFilter[]{new QFilter("id", "in", payBillIds), new QFilter("billstatus", "!=", "G")});
                if (EmptyUtil.isNoEmpty(payBills)) {
                    // Bill numbers are comma-joined into the message; for example, two bills P1
                    // and P2 give "P1,P2".
                    String payBillNos = Arrays.stream(payBills).map(v -> v.getString("billno")).collect(Collectors.joining(","));

                    addMessage(exEntity, String.format(ResManager.loadKDString("操作失败，已有下游付款处理单据“%s”。", "LetterOfGuaranteeClaimPayOpValidator_1", "tmc-gm-business", new Object[0]), payBillNos));
                }
            }
        }
    }

}
