/*
 * Validates guarantee contract applications on submit, both new applications and change
 * applications. Each bill must have guarantor and guaranteed-party rows. For each row that selects
 * a quota bill, the quota's status, control object, date range, currency conversion and available
 * amount are checked. For change applications the guarantee ways of the original contract must all
 * remain, and the amounts that contract already occupies are taken off the request first. A map
 * keyed by quota id is shared across every bill in the batch and both row types, so claims made
 * earlier in the same run reduce what later rows can use.
 */
package kd.tmc.gm.business.validate.guarnateeapply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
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
import kd.tmc.fbp.common.enums.BaseEnableEnum;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.gm.common.enums.CtrlLimitEnum;
import kd.tmc.gm.common.enums.GmSourceBillTypeEnum;
import kd.tmc.gm.common.enums.GuaContractApplTypeEnum;
import kd.tmc.gm.common.enums.GuaranteeTypeEnum;
import kd.tmc.gm.common.helper.GuaranteeContractHelper;
import kd.tmc.gm.common.helper.GuaranteeQuotaHelper;

/**
 * description: 担保合同申请提交校验（新增申请与变更申请）
 */
public class GuaranteeApplySubmitValidator extends AbstractTmcBizOppValidator {
    @Override
    public List<String> getSelector() {
        // Fields loaded for the bills under validation; the entry sub-fields here are what the
        // quota checks below read from each guarantor and guaranteed row.
        List<String> sl = new ArrayList<>(10);
        sl.add("amount");
        sl.add("billno");
        sl.add("guaranteeway");
        sl.add("currency");
        sl.add("ensureentity");
        sl.add("ensureamtentity");
        sl.add("morentity");
        sl.add("enddate");
        sl.add("begindate");
        sl.add("sourcebillid");
        sl.add("pletgageentity");
        sl.add("ensureentity.e_ensurerate");
        sl.add("ensureentity.e_amount");
        sl.add("ensureentity.e_ensurerate");
        sl.add("ensureentity.e_amount");
        sl.add("ensureamtentity.a_amount");
        sl.add("ensureamtentity.a_ensurerate");
        sl.add("morentity.m_amount");
        sl.add("morentity.m_pleg");
        sl.add("pletgageentity.p_amount");
        sl.add("pletgageentity.p_pleg");
        sl.add("entry_guaranteeorg");
        sl.add("entry_guaranteedorg");
        sl.add("entry_guaranteeorg.a_guaranteetype");
        sl.add("entry_guaranteedorg.b_reguaranteetype");
        sl.add("entry_guaranteeorg.a_guaranteeorg");
        sl.add("entry_guaranteedorg.b_guaranteedorg");
        sl.add("entry_guaranteeorg.a_gamount");
        sl.add("entry_guaranteedorg.b_gamount");
        sl.add("entry_guaranteeorg.a_guaranteequota");
        sl.add("entry_guaranteedorg.b_guaranteequota");
        return sl;
    }


    @Override
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        // Quota id to amount already claimed in this validate call, shared by all bills and by
        // both the guarantor and guaranteed checks. Example: a quota with 100 available is claimed
        // for 60 by one bill, the map holds 60, and a later bill asking 50 sees only 40 left and
        // fails.
        Map<Long, BigDecimal> tempAvaQuotaMap = new HashMap<>(dataEntity.length);
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            String applyType = info.getString("applytype");
            DynamicObjectCollection guaOrgCollection = info.getDynamicObjectCollection("entry_guaranteeorg");
            // An empty entry only adds an error and processing goes on; the quota methods below
            // return early on an empty collection, so no quota check runs for it.
            if (EmptyUtil.isEmpty(guaOrgCollection)) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保人信息不能为空。", "GuaranteeApplySubmitValidator_3", "tmc-gm-business"));
            }

            DynamicObjectCollection reGuaCollection = info.getDynamicObjectCollection("entry_guaranteedorg");
            if (EmptyUtil.isEmpty(reGuaCollection)) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("被担保人信息不能为空。", "GuaranteeApplySubmitValidator_4", "tmc-gm-business"));
            }

            // Loaded before the branch but only used for non-add apply types; if it is empty and
            // the type is not an add apply, no quota checks run for this bill.
            DynamicObject changeContractBill = GuaranteeQuotaHelper.getChangeApplyQuota(info);
            if (GuaContractApplTypeEnum.isAddApply(applyType)) {
                // 新增申请, 需要校验担保人额度和被担保人额度
                DynamicObject currency = info.getDynamicObject("currency");
                // Guarantor rows are checked before guaranteed rows, so their claims are already
                // in tempAvaQuotaMap when a guaranteed row uses the same quota.
                validateGuaOrgQuota(extendedDataEntity, guaOrgCollection, currency, null, tempAvaQuotaMap);
                validateReGuaQuota(extendedDataEntity, reGuaCollection, currency, null, tempAvaQuotaMap);
            } else if (EmptyUtil.isNoEmpty(changeContractBill)) {
                // 变更申请, 校验担保方式是否去掉原始的担保方式, 担保人额度, 被担保人额度
                DynamicObject currency = info.getDynamicObject("currency");
                // The error is recorded but the quota checks still run, so all problems are
                // reported in one pass.
                if (isNotContainsGuaWay(info.getString("guaranteeway"), changeContractBill.getString("guaranteeway")))
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("原始的担保方式不能去掉。", "GuaranteeApplySubmitValidator_11", "tmc-gm-business"));

                validateGuaOrgQuota(extendedDataEntity, guaOrgCollection, currency, changeContractBill, tempAvaQuotaMap);
                validateReGuaQuota(extendedDataEntity, reGuaCollection, currency, changeContractBill, tempAvaQuotaMap);
            }

            // Runs for every bill, whether or not errors were added above.
            GuaranteeContractHelper.handleEntryByWay(info);
        }
    }

    // 原合同的担保方式中是否有未包含在申请担保方式里的
    private boolean isNotContainsGuaWay(String applyGuaWay, String contractGuaWay) {
        // Each comma-separated way of the original contract must occur in the applied string,
        // tested with substring contains. Example: contract "1,3", apply "1,2": "3" is not found,
        // so true is returned and the change is rejected.
        String[] contractWaysArr = contractGuaWay.split(",");
        for (String contractWays : contractWaysArr) {
            if (!applyGuaWay.contains(contractWays))
                return true;
        }
        return false;
    }

    /**
     * 校验被担保人额度的范围
     */
    private void validateReGuaQuota(ExtendedDataEntity extendedDataEntity, DynamicObjectCollection reGuaCollection,
                                    DynamicObject currency, DynamicObject changeContractBill, Map<Long, BigDecimal> tempAvaQuotaMap) {
        // Nothing to check; the empty case was already reported by validate.
        if (EmptyUtil.isEmpty(reGuaCollection))
            return;
        DynamicObject info = extendedDataEntity.getDataEntity();
        Long currencyId = currency.getLong("id");
        // Per bill, per call: quota id to the amount approved so far by earlier guaranteed rows of
        // this bill, so several rows drawing on one quota are added together.
        Map<Long, BigDecimal> reGuaQuotaMap = new HashMap<>();
        for (int i = 0; i < reGuaCollection.size(); i++) {
            DynamicObject reGuaEntry = reGuaCollection.get(i);
            DynamicObject guaranteeQuota = reGuaEntry.getDynamicObject("b_guaranteequota");
            // 被担保人的额度不为空
            if (!EmptyUtil.isEmpty(guaranteeQuota)) {
                // Reloads the quota by primary key with the GuaranteeQuotaHelper.QUOTA_PROP_NAME
                // property set, so the status, dates, entries and available amount read below come
                // from the stored quota.
                guaranteeQuota = TmcDataServiceHelper.loadSingle(guaranteeQuota.getPkValue(), "gm_guaranteequota", GuaranteeQuotaHelper.QUOTA_PROP_NAME);
                String quotaEnable = guaranteeQuota.getString("enable");
                //已关闭状态校验
                if (BaseEnableEnum.DISABLE.getValue().equals(quotaEnable) || !BillStatusEnum.AUDIT.getValue().equals(guaranteeQuota.getString("status")))
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("被担保人分录第%1$d行的担保额度单为“已关闭”或非“已审核”状态，请重新选择。", "GuaranteeApplySubmitValidator_5", "tmc-gm-business"), i + 1));
                // 校验 控制对象 和 被担保人
                String ctrlLimit = guaranteeQuota.getString("ctrllimit");
                // Collects the guaranteed org ids listed on the quota; with no entries the set is
                // empty, so the check below always fails for this row.
                DynamicObjectCollection guaranteedOrgCollection = guaranteeQuota.getDynamicObjectCollection("entry_guaranteedorg");
                Set<Long> quotaReOrgIds = EmptyUtil.isEmpty(guaranteedOrgCollection) ? new HashSet<>(8) : guaranteedOrgCollection.stream().map(q -> q.getLong("q_guaranteedorg")).collect(Collectors.toSet());
                // The quota must be controlled by guaranteed org and must list this row's
                // guaranteed org; either failure adds an error.
                if (!CtrlLimitEnum.GUARANTEED_ORG.getValue().equals(ctrlLimit) || !quotaReOrgIds.contains(reGuaEntry.getLong("b_guaranteedorg")))
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("被担保人分录第%1$d行的担保额度单“控制对象”或“被担保人”不符合，请重新选择。", "GuaranteeApplySubmitValidator_10", "tmc-gm-business"), i + 1));

                // Begin date is dereferenced, so it must be present; a null end date means no
                // upper limit. The rule is quota begin <= contract begin <= quota end. Example:
                // quota from the 1st to the 30th, contract beginning on the 31st, gives an error.
                Date beginDate = guaranteeQuota.getDate("begindate");
                Date endDate = guaranteeQuota.getDate("enddate");
                //判断担保开始日期是否在额度单生效日期范围（日期空说明没有日期限制）
                if (beginDate.after(info.getDate("begindate"))
                        || (endDate != null && endDate.before(info.getDate("begindate"))))
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("“担保开始日期”不在被担保人分录第%1$d行担保额度单的日期范围内，请重新选择。", "GuaranteeApplySubmitValidator_8", "tmc-gm-business"), i + 1));
                // 获取申请的币种和 担保额度的币种转换
                BigDecimal quotaAmt = GuaranteeQuotaHelper.getQuotaBigDecimal(guaranteeQuota, currencyId, reGuaEntry.getBigDecimal("b_gamount"));
                // An empty converted amount means no exchange rate was found; continue skips all
                // amount checks for this row, so it claims nothing.
                if (EmptyUtil.isEmpty(quotaAmt)) {
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("没有找到%1$s币种和%2$s币种的转换汇率。", "GuaranteeApplySubmitValidator_0", "tmc-gm-business"),
                            currency.getString("name"), guaranteeQuota.getDynamicObject("currency").getString("name")));
                    continue;
                }
                // 如果为变更操作, 去掉本合同已占用的范围
                if (EmptyUtil.isNoEmpty(changeContractBill)) {
                    // For a change, sums advance plus actual usage records of this quota, org type
                    // and org that belong to the contract being changed, and subtracts them so
                    // that contract's existing occupation is not counted against itself. Example:
                    // request 80, existing usage 50, net claim 30.
                    BigDecimal changeContractQuotaAmt = BigDecimal.ZERO;
                    QFilter idFilter = new QFilter("gmguaranteequota", "=", guaranteeQuota.getPkValue());
                    idFilter.and(new QFilter("gmorgtype", "=", reGuaEntry.getString("b_reguaranteetype")));
                    idFilter.and(new QFilter("gmorgid", "=", reGuaEntry.getLong("b_guaranteedorg")));
                    idFilter.and(new QFilter("gmbilltype", "=", GmSourceBillTypeEnum.GUARANTEE_CONTRACT.getValue()));
                    idFilter.and(new QFilter("gmbillid", "=", changeContractBill.getPkValue()));
                    DynamicObjectCollection quotaUseList = QueryServiceHelper.query("gm_guaranteequotause", "gmactualquota,gmadvancequota", new QFilter[]{idFilter});
                    for (DynamicObject quotaUseDO : quotaUseList) {
                        changeContractQuotaAmt = changeContractQuotaAmt.add(quotaUseDO.getBigDecimal("gmadvancequota")).add(quotaUseDO.getBigDecimal("gmactualquota"));
                    }
                    quotaAmt = quotaAmt.subtract(changeContractQuotaAmt);
                }

                // 判断本合同的定义的担保额度金额是否不超过额度单被担保人的可用金额
                BigDecimal beforeQuotaAmt = reGuaQuotaMap.get(guaranteeQuota.getPkValue());
                if (EmptyUtil.isEmpty(beforeQuotaAmt))
                    beforeQuotaAmt = BigDecimal.ZERO;
                BigDecimal tempOcpQuota = tempAvaQuotaMap.get(guaranteeQuota.getPkValue());
                // The quota's stored available amount less what earlier rows in this batch, this
                // bill's among them, have claimed from it.
                BigDecimal availableQuota = guaranteeQuota.getBigDecimal("availablequota").subtract(tempOcpQuota == null ? BigDecimal.ZERO : tempOcpQuota);
                // First check at whole-quota level; if it passes, the matching quota entry for
                // this guaranteed org is also checked.
                if (quotaAmt.compareTo(availableQuota) <= 0) {
                    DynamicObjectCollection entryList = guaranteeQuota.getDynamicObjectCollection("entry_guaranteedorg");
                    Long reGuaOrgId = reGuaEntry.getLong("b_guaranteedorg");
                    // Only entries for this row's guaranteed org are checked; the loop stops at
                    // the first shortfall.
                    for (DynamicObject entry : entryList) {
                        if (!reGuaOrgId.equals(entry.getLong("q_guaranteedorg")))
                            continue;
                        QFilter qidFilter = new QFilter("gmguaranteequota", "=", guaranteeQuota.getPkValue());
                        List<String> guaranteedOrgTypeList = Collections.singletonList(entry.getString("q_reguaranteetype"));
                        // A TMCORG entry counts usage recorded under both ORG and TMCORG types, so
                        // usage under either type reduces its available amount.
                        if (GuaranteeTypeEnum.TMCORG.getValue().equals(entry.getString("q_reguaranteetype")))
                            guaranteedOrgTypeList = Arrays.asList(GuaranteeTypeEnum.ORG.getValue(), GuaranteeTypeEnum.TMCORG.getValue());
                        qidFilter.and(new QFilter("gmorgtype", "in", guaranteedOrgTypeList));
                        qidFilter.and(new QFilter("gmorgid", "=", entry.getLong("q_guaranteedorg")));
                        // Unlike the change query above, this takes all usage of the quota for the
                        // org, from any bill.
                        DynamicObjectCollection quotaUseList = QueryServiceHelper.query("gm_guaranteequotause", "gmactualquota,gmadvancequota", new QFilter[]{qidFilter});
                        BigDecimal usedQuotaSum = BigDecimal.ZERO;
                        BigDecimal advanceQuotaSum = BigDecimal.ZERO;
                        for (DynamicObject quotaUseDO : quotaUseList) {
                            usedQuotaSum = usedQuotaSum.add(quotaUseDO.getBigDecimal("gmactualquota"));
                            advanceQuotaSum = advanceQuotaSum.add(quotaUseDO.getBigDecimal("gmadvancequota"));
                        }
                        // The sums are set on the loaded entry before getAvailableQuota reads it,
                        // so the entry-level check uses current usage.
                        entry.set("q_usedquota", usedQuotaSum);
                        entry.set("q_advancequota", advanceQuotaSum);
                        // Compares this bill's cumulative claim on the quota with the entry-level
                        // available amount for the org.
                        if (quotaAmt.add(beforeQuotaAmt).compareTo(GuaranteeQuotaHelper.getAvailableQuota(entry)) > 0) {
                            this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("被担保人分录第%s行担保额度金额不足，请重新选择。", "GuaranteeApplySubmitValidator_2", "tmc-gm-business", i + 1));
                            break;
                        }
                    }
                    // 可用金额 - 申请金额 大于等于 0
                    reGuaQuotaMap.put((Long) guaranteeQuota.getPkValue(), beforeQuotaAmt.add(quotaAmt));
                    // Stores this row's amount plus the batch total read above, which already holds
                    // the bill's earlier claim; later rows and bills subtract it from availablequota.
                    tempAvaQuotaMap.put((Long) guaranteeQuota.getPkValue(), quotaAmt.add(tempOcpQuota == null ? BigDecimal.ZERO : tempOcpQuota));
                } else {
                    // Whole-quota shortfall: the error is added and nothing is recorded in either
                    // map.
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("被担保人分录第%s行担保额度金额不足，请重新选择。", "GuaranteeApplySubmitValidator_2", "tmc-gm-business", i + 1));
                }
            }
        }
    }

    /**
     * 校验担保人担保额度
     */
    private void validateGuaOrgQuota(ExtendedDataEntity extendedDataEntity, DynamicObjectCollection guaOrgCollection, DynamicObject currency, DynamicObject changeContractBill,
                                     Map<Long, BigDecimal> tempAvaQuotaMap) {
        // Nothing to check; the empty case was already reported by validate.
        if (EmptyUtil.isEmpty(guaOrgCollection))
            return;
        DynamicObject info = extendedDataEntity.getDataEntity();
        Long currencyId = currency.getLong("id");
        for (int i = 0; i < guaOrgCollection.size(); i++) {
            DynamicObject guaOrgEntry = guaOrgCollection.get(i);
            // 拿到每行担保人担保额度
            DynamicObject guaranteeQuota = guaOrgEntry.getDynamicObject("a_guaranteequota");
            // 额度单不为空
            if (!EmptyUtil.isEmpty(guaranteeQuota)) {
                // Reloads the quota by primary key with the GuaranteeQuotaHelper.QUOTA_PROP_NAME
                // property set, so the fields read below come from the stored quota.
                guaranteeQuota = TmcDataServiceHelper.loadSingle(guaranteeQuota.getPkValue(), "gm_guaranteequota", GuaranteeQuotaHelper.QUOTA_PROP_NAME);
                String quotaEnable = guaranteeQuota.getString("enable");
                //已关闭状态校验
                if (BaseEnableEnum.DISABLE.getValue().equals(quotaEnable) || !BillStatusEnum.AUDIT.getValue().equals(guaranteeQuota.getString("status")))
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("担保人分录第%1$d行担保额度单的状态为“已关闭”或非“已审核”，请重新选择。", "GuaranteeApplySubmitValidator_6", "tmc-gm-business"), i + 1));
                // 校验 控制对象 和 担保人
                String ctrlLimit = guaranteeQuota.getString("ctrllimit");
                Long quotaOrgId = guaranteeQuota.getLong("org.id");
                // The quota must be controlled by guarantor org, and its org must be this row's
                // guarantor.
                if (!CtrlLimitEnum.GUARANTEE_ORG.getValue().equals(ctrlLimit) || !quotaOrgId.equals(guaOrgEntry.getLong("a_guaranteeorg")))
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("担保人分录第%1$d行担保额度单的“控制对象”或“担保人”不符合，请重新选择。", "GuaranteeApplySubmitValidator_9", "tmc-gm-business"), i + 1));

                // As for guaranteed rows, a missing end date means no upper limit, while the begin
                // date must be present.
                Date beginDate = guaranteeQuota.getDate("begindate");
                Date endDate = guaranteeQuota.getDate("enddate");
                //判断担保开始日期是否在额度单生效日期范围（日期空说明没有日期限制）
                if (beginDate.after(info.getDate("begindate"))
                        || (endDate != null && endDate.before(info.getDate("begindate"))))
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("“担保开始日期”不在担保人分录第%1$d行担保额度单的日期范围内，请重新选择。", "GuaranteeApplySubmitValidator_7", "tmc-gm-business"), i + 1));
                // 获取申请的币种和 担保额度的币种转换
                BigDecimal quotaAmt = GuaranteeQuotaHelper.getQuotaBigDecimal(guaranteeQuota, currencyId, guaOrgEntry.getBigDecimal("a_gamount"));
                // No exchange rate: the error is added and the amount checks are skipped, so this
                // row claims nothing.
                if (EmptyUtil.isEmpty(quotaAmt)) {
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("没有找到%1$s币种和%2$s币种的转换汇率。", "GuaranteeApplySubmitValidator_0", "tmc-gm-business"), currency.getString("name"), guaranteeQuota.getDynamicObject("currency").getString("name")));
                } else {
                    // Stays zero for an add apply, so the full converted amount is claimed.
                    BigDecimal changeContractQuotaAmt = BigDecimal.ZERO;
                    if (EmptyUtil.isNoEmpty(changeContractBill)) {
                        // Usage of this quota by this guarantor that belongs to the contract being
                        // changed; it is summed and taken off the request so that usage is not
                        // counted twice.
                        QFilter idFilter = new QFilter("gmguaranteequota", "=", guaranteeQuota.getPkValue());
                        idFilter.and(new QFilter("gmorgtype", "=", guaOrgEntry.getString("a_guaranteetype")));
                        idFilter.and(new QFilter("gmorgid", "=", guaOrgEntry.getLong("a_guaranteeorg")));
                        idFilter.and(new QFilter("gmbilltype", "=", GmSourceBillTypeEnum.GUARANTEE_CONTRACT.getValue()));
                        idFilter.and(new QFilter("gmbillid", "=", changeContractBill.getPkValue()));
                        DynamicObjectCollection quotaUseList = QueryServiceHelper.query("gm_guaranteequotause", "gmactualquota,gmadvancequota", new QFilter[]{idFilter});
                        for (DynamicObject quotaUseDO : quotaUseList) {
                            changeContractQuotaAmt = changeContractQuotaAmt.add(quotaUseDO.getBigDecimal("gmadvancequota")).add(quotaUseDO.getBigDecimal("gmactualquota"));
                        }
                    }
                    BigDecimal tempOcpQuota = tempAvaQuotaMap.get(guaranteeQuota.getPkValue());
                    // Stored available amount less what earlier rows in this batch claimed from
                    // the same quota.
                    BigDecimal availableQuota = guaranteeQuota.getBigDecimal("availablequota").subtract(tempOcpQuota == null ? BigDecimal.ZERO : tempOcpQuota);
                    // Only a whole-quota check is done for guarantors; quota entries are not
                    // checked. Example: available 100, batch claims 30, request 80, existing usage
                    // 20: 60 against 70 passes.
                    if (quotaAmt.subtract(changeContractQuotaAmt).compareTo(availableQuota) > 0) {
                        this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保人分录第%s行担保额度金额不足，请重新选择。", "GuaranteeApplySubmitValidator_1", "tmc-gm-business", i + 1));
                    }
                    // Unlike guaranteed rows, the claim is recorded even when the check above
                    // failed, so later rows see the reduced amount either way.
                    tempAvaQuotaMap.put((Long) guaranteeQuota.getPkValue(),
                            quotaAmt.subtract(changeContractQuotaAmt).add(tempOcpQuota == null ? BigDecimal.ZERO : tempOcpQuota));
                }
            }
        }
    }

}
