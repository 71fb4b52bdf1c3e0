/*
 * Decides whether guarantee letters may be unaudited. Each letter must be in registered business
 * status and must have no change application, no receive letter beyond draft status, and no loan
 * contract or loan bill referencing it. Receive letters and loan references are fetched once for
 * the whole batch using the ids of all entities. The results become a set and a map keyed by
 * letter id, which the per-entity loop only looks up. The change-application check, by contrast,
 * queries once per entity.
 */
package kd.tmc.gm.business.validate.letterofguarantee;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.gm.common.enums.BizStatusEnum;

/**
 * @description 开函单 点击【反审核】按钮校验器
 */
public class LetterOfGuaranteeUnauditValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {

        List<String> sl = super.getSelector();
        sl.add("bizstatus");
        sl.add("creditlimit");//授信额度

        return sl;
    }

    @Override
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {

        // The ids of every entity in the batch drive the bulk queries below, so the loop does no
        // queries for those two checks.
        List<Object> idList = Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId).collect(Collectors.toList());

        QFilter rlQFilter = new QFilter("sourcebillid", "in", idList);
        rlQFilter.and(new QFilter("sourcebilltype", "=", "gm_letterofguarantee"));
        // Receive letters still in save status are excluded, so a draft receive letter does not
        // block unaudit.
        rlQFilter.and(new QFilter("billstatus", "!=", BillStatusEnum.SAVE.getValue()));
        DynamicObjectCollection rlDos = QueryServiceHelper.query("gm_receiveletter", "sourcebillid", rlQFilter.toArray());
        Set<Long> receiveLetterSourceIds = rlDos.stream().map(r -> r.getLong("sourcebillid")).collect(Collectors.toSet());

        // 校验是否关联下游借款合同/提款单
        QFilter useQFilter = new QFilter("entry_letterofgua.letterofguarantee", "in", idList);
        // The same filter on the entry_letterofgua entry is applied to both loan contracts and
        // loan bills, and their rows are merged into one collection.
        DynamicObjectCollection loanBillDos = QueryServiceHelper.query("cfm_loancontractbill", "billno,entry_letterofgua.letterofguarantee", new QFilter[]{useQFilter});
        // 借款合同/提款单 合并查询单据
        loanBillDos.addAll(QueryServiceHelper.query("cfm_loanbill", "billno,entry_letterofgua.letterofguarantee", new QFilter[]{useQFilter}));
        Map<Long, Set<String>> loanBillNoMap = new HashMap<>(loanBillDos.size());
        // Groups bill numbers by referenced letter. For example, contract C1 and loan bill L1 both
        // pointing at letter 100 give {100: {C1, L1}}, and the set drops a bill number repeated
        // across entry rows.
        for (DynamicObject loanBillDo : loanBillDos) {
            Set<String> billNos = loanBillNoMap.get(loanBillDo.getLong("entry_letterofgua.letterofguarantee"));
            if (billNos == null) {
                billNos = new HashSet<>(8);
            }
            billNos.add(loanBillDo.getString("billno"));
            loanBillNoMap.put(loanBillDo.getLong("entry_letterofgua.letterofguarantee"), billNos);
        }

        for (ExtendedDataEntity dataEntity : dataEntities) {

            DynamicObject letter = dataEntity.getDataEntity();
            //只有“业务状态为已登记”后才允许点【反审核】。
            if (!BizStatusEnum.REGISTERED.getValue().equals(letter.getString("bizstatus"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("业务状态为已登记的开函单才允许反审核。", "LetterOfGuaranteeUnauditValidator_0", "tmc-gm-business", new Object[0]));
            }

            //不允许存在改函申请
            Object pkValue = letter.getPkValue();
            QFilter qFilter = new QFilter("letterofguarantee.id", "=", pkValue);
            // Any change application linked to this letter blocks unaudit, whatever that
            // application's status.
            if (TmcDataServiceHelper.exists("gm_letterofguaapply", new QFilter[]{qFilter})) {
                addErrorMessage(dataEntity, ResManager.loadKDString("存在改函申请，不允许做反审核。", "LetterOfGuaranteeUnauditValidator_1", "tmc-gm-business", new Object[0]));
            }

            //保证下游没有生成非"暂存"状态的收函单
            if (receiveLetterSourceIds.contains(dataEntity.getBillPkId())) {
                addErrorMessage(dataEntity, ResManager.loadKDString("已生成非暂存状态的收函单，不能反审核。", "LetterOfGuaranteeUnauditValidator_2", "tmc-gm-business", new Object[0]));
            }

            // The stored bill numbers are comma-joined and passed as the argument for the
            // message's %s placeholder.
            if (loanBillNoMap.get(letter.getLong("id")) != null) {
                addErrorMessage(dataEntity, ResManager.loadKDString("开函登记已经被借款合同/提款单“%s”关联。", "LetterOfGuaranteeUnauditValidator_3", "tmc-gm-business", new Object[]{String.join(",", loanBillNoMap.get(letter.getLong("id")))}));
            }
        }
    }

}
