/*
 * Checks receive letters before a claim is cancelled. The letter must be audited and in claimed
 * status. No downstream cas_recbill may have been created from it through a BOTP link. Each
 * failure adds a message to that entity, so one letter can show both messages.
 */
package kd.tmc.gm.business.validate.receiveletter;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.gm.common.enums.BizStatusEnum;

/**
 * @description: 接函-取消索赔
 **/
public class ReceiveLetterUnClaimOpValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {

        List<String> selector = super.getSelector();
        selector.add("billstatus");
        selector.add("bizstatus");
        selector.add("recbillno");
        return selector;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {

        for (ExtendedDataEntity exEntity : dataEntity) {
            DynamicObject data = exEntity.getDataEntity();

            String billStatus = data.getString("billstatus");/*单据状态*/
            String bizStatus = data.getString("bizstatus");/*业务状态*/
            // Looks up the receipt bill generated from this letter. The lookup runs once for each
            // selected letter, inside the loop.
            DynamicObject recbill = TmcBotpHelper.getTargetBill("gm_receiveletter", data.getPkValue(), "cas_recbill");/*是否有下游单据处理*/
            String recbillno = data.getString("recbillno");/*收款处理单编号*/

            // An unaudited letter and a letter that is not claimed both get the same status
            // message.
            if (!BillStatusEnum.AUDIT.getValue().equals(billStatus) || (!BizStatusEnum.CLAIMED.getValue().equals(bizStatus))) {
                addMessage(exEntity, ResManager.loadResFormat("业务状态不为已索赔，不允许操作取消索赔。", "LetterOfGuaranteeUnClaimOpValidator_0", "tmc-gm-business"));
            }

            // The number shown in the message comes from the letter's own recbillno field, not
            // from the bill found by the lookup.
            if (EmptyUtil.isNoEmpty(recbill)) {
                addMessage(exEntity, ResManager.loadResFormat("操作失败，已有下游收款处理单据“%s”。", "LetterOfGuaranteeUnClaimOpValidator_1", "tmc-gm-business", recbillno));
            }
        }

    }
}
