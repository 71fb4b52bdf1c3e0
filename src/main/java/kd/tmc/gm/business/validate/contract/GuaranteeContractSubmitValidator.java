/*
 * Runs the submit-time checks on guarantee contracts. Each contract's guarantor and
 * guaranteed-party rows are checked against their guarantee quota bills first; then come the
 * guarantee detail amounts, pledge items, creditor, date range and pledge states. Problems are
 * recorded as errors or warnings on the entity rather than thrown. validate drives the flow and
 * passes two batch-wide maps into the two quota helpers, so quota taken by earlier contracts and
 * rows in the same batch reduces what later rows may use. Guarantor rows go first, and their
 * occupation is counted against the guaranteed rows on the same quota bill. getSelector lists the
 * fields these checks read.
 */
package kd.tmc.gm.business.validate.contract;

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
import kd.tmc.gm.common.enums.GuaranteeTypeEnum;
import kd.tmc.gm.common.enums.PledgeStatusEnum;
import kd.tmc.gm.common.helper.GuaranteeContractHelper;
import kd.tmc.gm.common.helper.GuaranteeQuotaHelper;

/**
 * @Description: 担保合同提交校验器
 */
public class GuaranteeContractSubmitValidator extends AbstractTmcBizOppValidator {

    /**
     * Lists the contract fields and sub-entry fields the checks below read, so they are loaded on
     * the submitted entities; dotted names such as ensureentity.e_amount address a field inside an
     * entry collection.
     */
    @Override
    public List<String> getSelector() {

        List<String> sl = new ArrayList<>(10);
        sl.add("amount");
        sl.add("billno");
        sl.add("currency");
        sl.add("guaranteeway");
        sl.add("ensureentity");
        sl.add("ensureamtentity");
        sl.add("morentity");
        sl.add("enddate");
        sl.add("begindate");
        sl.add("sourcebillid");
        sl.add("applybill");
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
        sl.add("isneedreg");
        sl.add("creditor");
        sl.add("entry_guaranteeorg");
        sl.add("entry_guaranteedorg");
        sl.add("entry_guaranteeorg.a_guaranteetype");
        sl.add("entry_guaranteedorg.b_reguaranteetype");
        sl.add("creditortype");

        sl.add("entry_guaranteeorg.a_guaranteeorgtext");
        sl.add("entry_guaranteedorg.b_guaranteedorgtext");
        sl.add("creditortext");

        sl.add("entry_guaranteeorg.a_guaranteeorg");
        sl.add("entry_guaranteedorg.b_guaranteedorg");
        sl.add("entry_guaranteeorg.a_gamount");
        sl.add("entry_guaranteedorg.b_gamount");
        sl.add("entry_guaranteeorg.a_guaranteequota");
        sl.add("entry_guaranteedorg.b_guaranteequota");

        sl.add("creditor");
        return sl;
    }

    /**
     * Checks every contract in the submitted batch. tempAvaQuotaMap is keyed by quota bill id and
     * holds the amount already occupied in this batch. tempAvaQuotaOrgMap is keyed by quota id
     * plus "_" plus guaranteed org id and holds the amount per quota and guaranteed org. Both maps
     * live across the whole loop, so the order of entities matters: an earlier contract can
     * exhaust a quota and make a later one fail.
     */
    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        //用于存放调整金额在提交中累计后，占用额度的可用额度
        Map<Long, BigDecimal> tempAvaQuotaMap = new HashMap<>(dataEntity.length);
        //用于存放按额度单和被担保人累计的占用金额
        Map<String, BigDecimal> tempAvaQuotaOrgMap = new HashMap<>(dataEntity.length);
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            DynamicObject currency = info.getDynamicObject("currency");
            //提交操作 需要重新分录进行提交校验
            DynamicObjectCollection guaOrgCollection = info.getDynamicObjectCollection("entry_guaranteeorg");
            // An empty guarantor collection adds an error but does not stop processing;
            // validateGuaOrgQuota then returns at once for it.
            if (EmptyUtil.isEmpty(guaOrgCollection)) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保人信息不能为空。", "GuaranteeContractSubmitValidator_7", "tmc-gm-business", new Object[0]));
            }
            //源单申请单关联上时，释放申请单占用的额度
            DynamicObject applyBill = GuaranteeQuotaHelper.handleApplyBackQuota(info, GmSourceBillTypeEnum.GUARANTEE_CONTRACT.getValue());
            //校验担保人分录额度
            validateGuaOrgQuota(extendedDataEntity, guaOrgCollection, currency,applyBill, tempAvaQuotaMap);
            //被担保人信息
            DynamicObjectCollection reGuaCollection = info.getDynamicObjectCollection("entry_guaranteedorg");
            // As with guarantors, an empty guaranteed-party collection only adds an error, and the
            // quota check that follows returns early for it.
            if (EmptyUtil.isEmpty(reGuaCollection)) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("被担保人信息不能为空。", "GuaranteeContractSubmitValidator_8", "tmc-gm-business", new Object[0]));
            }
            // Must run after the guarantor check, because it reads the per-quota occupation the
            // guarantor rows just wrote into tempAvaQuotaMap. It also receives the source
            // application bill, so usage already held by that bill can be discounted.
            validateReGuaQuota(extendedDataEntity, reGuaCollection, currency,applyBill, tempAvaQuotaMap,tempAvaQuotaOrgMap);

            // 根据担保方式动态处理分录数据
            GuaranteeContractHelper.handleEntryByWay(info);

            // These collections are read after the entries were adjusted to the guarantee way, so
            // the sums below reflect the adjusted rows.
            DynamicObjectCollection ensuEntitys = info.getDynamicObjectCollection("ensureentity");
            DynamicObjectCollection ensuAmtEntitys = info.getDynamicObjectCollection("ensureamtentity");
            DynamicObjectCollection morEntitys = info.getDynamicObjectCollection("morentity");
            DynamicObjectCollection pleEntitys = info.getDynamicObjectCollection("pletgageentity");

            // Each sum folds its amount field with BigDecimal add, and an empty collection yields
            // ZERO.
            BigDecimal eAmt = ensuEntitys.stream().map(o -> o.getBigDecimal("e_amount")).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
            BigDecimal aAmt = ensuAmtEntitys.stream().map(o -> o.getBigDecimal("a_amount")).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
            BigDecimal morAmt = morEntitys.stream().map(o -> o.getBigDecimal("m_amount")).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
            BigDecimal pleAmt = pleEntitys.stream().map(o -> o.getBigDecimal("p_amount")).reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
            // Example: guarantee rows 100, guarantee-amount rows 0, mortgage rows 50, pledge rows
            // 0 give 150; against a contract amount of 200 this raises the warning below.
            BigDecimal totalAmt = eAmt.add(aAmt).add(morAmt).add(pleAmt);
            // The mismatch warning is only raised when at least one of the four collections has
            // rows. With all of them empty, no warning appears whatever the contract amount is.
            if ((EmptyUtil.isNoEmpty(ensuEntitys) || EmptyUtil.isNoEmpty(ensuAmtEntitys) || EmptyUtil.isNoEmpty(morEntitys) || EmptyUtil.isNoEmpty(pleEntitys))
                    && totalAmt.compareTo(info.getBigDecimal("amount")) != 0) {
                addWarningMessage(extendedDataEntity, ResManager.loadKDString("担保信息中的金额之和不等于担保合约金额。", "GuaranteeContractSubmitValidator_2", "tmc-gm-business", new Object[0]));
            }


            if (morEntitys.size() > 0) {
                // If any mortgage row has no pledge item, an error is added and continue skips
                // every remaining check for this contract. That also keeps the pledge-status check
                // further down from reading an empty m_pleg.
                long mCount = morEntitys.stream().filter(o -> (EmptyUtil.isEmpty(o.getDynamicObject("m_pleg")))).count();
                if (mCount > 0) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保信息中的抵质押物为空，不允许提交。", "GuaranteeContractSubmitValidator_4", "tmc-gm-business", new Object[0]));
                    continue;
                }
                morEntitys.forEach(m -> {
                    // One query per row loads pledgevalue and billno of the referenced pledge
                    // bill. If the bill is not found, the row is skipped. Example: m_amount 120
                    // against pledgevalue 100 gives a warning naming that bill's number.
                    DynamicObject pledgeBill = QueryServiceHelper.queryOne("gm_pledgebill",
                            String.join(",", "pledgevalue", "billno"),
                            new QFilter[]{new QFilter("id", "=", m.getDynamicObject("m_pleg").getLong("id"))});
                    if (EmptyUtil.isNoEmpty(pledgeBill) && m.getBigDecimal("m_amount").compareTo(pledgeBill.getBigDecimal("pledgevalue")) > 0) {
                        addWarningMessage(extendedDataEntity, ResManager.loadKDString("抵质押物“%s”的可抵押价值小于当前抵押价值。", "GuaranteeContractSubmitValidator_15", "tmc-gm-business", pledgeBill.getString("billno")));
                    }
                });
            }
            if (pleEntitys.size() > 0) {
                // Same rule as for mortgage rows. A pledge row without a pledge item ends the
                // checks for this contract, which protects the later status check on p_pleg.
                long pCount = pleEntitys.stream().filter(o -> EmptyUtil.isEmpty(o.getDynamicObject("p_pleg"))).count();
                if (pCount > 0) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保信息中的抵质押物为空，不允许提交。", "GuaranteeContractSubmitValidator_4", "tmc-gm-business", new Object[0]));
                    continue;
                }
                pleEntitys.forEach(m -> {
                    // Warns when a pledge row's amount exceeds the pledge bill's pledgevalue; the
                    // check is per row, so two rows on the same bill are not summed.
                    DynamicObject pledgeBill = QueryServiceHelper.queryOne("gm_pledgebill",
                            String.join(",", "pledgevalue", "billno"),
                            new QFilter[]{new QFilter("id", "=", m.getDynamicObject("p_pleg").getLong("id"))});

                    if (EmptyUtil.isNoEmpty(pledgeBill) && m.getBigDecimal("p_amount").compareTo(pledgeBill.getBigDecimal("pledgevalue")) > 0) {
                        addWarningMessage(extendedDataEntity, ResManager.loadKDString("抵质押物“%s”的可抵押价值小于当前抵押价值。", "GuaranteeContractSubmitValidator_15", "tmc-gm-business", pledgeBill.getString("billno")));
                    }
                });
            }

            // When the creditor type is OTHER, or no creditor is set, the guaranteed-party versus
            // creditor comparison below is skipped.
            String creditType = info.getString("creditortype");
            boolean isOther = GuaranteeTypeEnum.OTHER.getValue().equals(creditType);
            Long creditorId = info.getLong("creditor");
            //被担保人不能与债权人相同
            for (int i = 0; i < reGuaCollection.size(); i++) {
                // Row numbers in the message are i + 1, so the first row is reported as row 1.
                if (!isOther && EmptyUtil.isNoEmpty(creditorId) && reGuaCollection.get(i).getLong("b_guaranteedorg") == creditorId) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("被担保人分录第%s行中被担保人和债权人不能相同。", "GuaranteeContractSubmitValidator_6", "tmc-gm-business", i + 1));
                }
            }
            Date beginDate = info.getDate("begindate");
            Date endDate = info.getDate("enddate");
            // The end date must be strictly later than the begin date, so equal dates fail. A
            // missing end date skips the check.
            if (endDate != null && !endDate.after(beginDate)) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保结束日期必须大于担保开始日期。", "GuaranteeApplySaveValidator_5", "tmc-gm-business", new Object[0]));
            }
            //校验分录抵质押物状态
            long morCount = morEntitys.stream().filter(o -> !BillStatusEnum.AUDIT.getValue().equals(o.getDynamicObject("m_pleg").getString("billstatus"))
                    || PledgeStatusEnum.CACELPLEDGE.getValue().equals(o.getDynamicObject("m_pleg").getString("pledgestatus"))).count();
            // A mortgage or pledge row is counted when its pledge bill is not in audited status or
            // its pledge status is cancelled.
            long pleCount = pleEntitys.stream().filter(o -> !BillStatusEnum.AUDIT.getValue().equals(o.getDynamicObject("p_pleg").getString("billstatus"))
                    || PledgeStatusEnum.CACELPLEDGE.getValue().equals(o.getDynamicObject("p_pleg").getString("pledgestatus"))).count();
            // At most one error is added per contract here, however many rows fail the status
            // test.
            if (EmptyUtil.isNoEmpty(morCount) || EmptyUtil.isNoEmpty(pleCount)) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保信息中所选的抵质押物非已审核状态或已被注销，请修改后再提交。", "GuaranteeContractSubmitValidator_3", "tmc-gm-business", new Object[0]));
            }
        }
    }



    /**
     * 校验被担保人分录对应的可用担保额度，如果余额不足，则进行提醒
     *
     * @param extendedDataEntity 合同
     */
    private void validateReGuaQuota(ExtendedDataEntity extendedDataEntity, DynamicObjectCollection reGuaCollection,
                                    DynamicObject currency, DynamicObject changeApplyBill, Map<Long, BigDecimal> tempAvaQuotaMap,
                                    Map<String, BigDecimal> tempAvaQuotaOrgMap) {
        // Checks each guaranteed-party row against its quota bill: status, control object, date
        // range, currency conversion and available amount. Passing rows are recorded in the
        // caller's maps.
        if (EmptyUtil.isEmpty(reGuaCollection)) {
            return;
        }
        DynamicObject info = extendedDataEntity.getDataEntity();
        Long currencyId = currency.getLong("id");
        //用于存放分录中的担保额度累计
        Map<Long, BigDecimal> reGuaQuotaMap = new HashMap<>();
        for (int i = 0; i < reGuaCollection.size(); i++) {
            DynamicObject reGuaEntry = reGuaCollection.get(i);
            DynamicObject guaranteeQuota = reGuaEntry.getDynamicObject("b_guaranteequota");
            // Rows without a quota bill are not checked and do not occupy anything.
            if (EmptyUtil.isEmpty(guaranteeQuota)) {
                continue;
            }
            // The quota bill is reloaded with QUOTA_PROP_NAME, so status, dates and availablequota
            // come from the stored bill and not from the reference held on the row.
            guaranteeQuota = TmcDataServiceHelper.loadSingle(guaranteeQuota.getPkValue(), "gm_guaranteequota", GuaranteeQuotaHelper.QUOTA_PROP_NAME);
            String quotaEnable = guaranteeQuota.getString("enable");
            // 停用或未审核状态后不允许提交
            if (BaseEnableEnum.DISABLE.getValue().equals(quotaEnable)
                    || !BillStatusEnum.AUDIT.getValue().equals(guaranteeQuota.getString("status"))) {
                // The error is added but the row's remaining checks still run.
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("被担保人分录第%s行担保额度单已关闭或被反审核，请重新选择。", "GuaranteeContractSubmitValidator_10", "tmc-gm-business", i + 1));
            }
            String ctrlLimit = guaranteeQuota.getString("ctrllimit");
            //校验额度单的控制对象和被担保人
            DynamicObjectCollection guaranteedOrgCollection = guaranteeQuota.getDynamicObjectCollection("entry_guaranteedorg");
            // A quota bill with no guaranteed-org entries yields an empty set, so the contains
            // test below fails and the row gets the control-object error.
            Set<Long> quotaReOrgIds = EmptyUtil.isEmpty(guaranteedOrgCollection) ? new HashSet<>(8) :
                    guaranteedOrgCollection.stream().map(q->q.getLong("q_guaranteedorg")).collect(Collectors.toSet());
            // The quota bill must be controlled by guaranteed org and must list this row's
            // guaranteed org.
            if (!CtrlLimitEnum.GUARANTEED_ORG.getValue().equals(ctrlLimit)
                    || !quotaReOrgIds.contains(reGuaEntry.getLong("b_guaranteedorg"))) {
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("被担保人分录第%1$d行的担保额度单“控制对象”或“被担保人”不符合，请重新选择。", "GuaranteeContractSubmitValidator_14", "tmc-gm-business", new Object[0]), i + 1));
            }
            Date beginDate = guaranteeQuota.getDate("begindate");
            Date endDate = guaranteeQuota.getDate("enddate");
            //校验日期范围是否在额度日期范围内
            if (beginDate.after(info.getDate("begindate")) || (endDate != null && endDate.before(info.getDate("begindate")))) {
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("“担保开始日期”不在被担保人分录第%1$d行担保额度单的日期范围内，请重新选择。", "GuaranteeContractSubmitValidator_11", "tmc-gm-business", new Object[0]), i + 1));
            }
            //可用额度校验
            BigDecimal quotaAmt = GuaranteeQuotaHelper.getQuotaBigDecimal(guaranteeQuota, currencyId, reGuaEntry.getBigDecimal("b_gamount"));
            if (EmptyUtil.isEmpty(quotaAmt)) {
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("没有找到%1$s币种和%2$s币种的转换汇率。", "GuaranteeApplySubmitValidator_0", "tmc-gm-business", new Object[0]),
                        currency.getString("name"), guaranteeQuota.getDynamicObject("currency").getString("name")));
            } else {
                //校验发生金额是否小于等于可用额度，如果可用额度为负进行累加，如果源单为变更时，判断当前需要补充的额度
                BigDecimal changeApplyQuotaAmt = BigDecimal.ZERO;
                // When the contract comes from an application bill, the advance and actual usage
                // that bill holds on this quota is summed. The filter matches the same org type
                // and org, with the application bill type and its id. Example: row needs 500, the
                // application holds 300 advance and 0 actual, so only 200 is checked.
                if (EmptyUtil.isNoEmpty(changeApplyBill)) {
                    QFilter idFilter = new QFilter("gmguaranteequota", "=", guaranteeQuota.getPkValue());
                    idFilter.and(new QFilter("gmorgtype", "=", reGuaEntry.getString("b_reguaranteetype")));
                    idFilter.and(new QFilter("gmorgid", "=", reGuaEntry.getLong("b_guaranteedorg")));
                    idFilter.and(new QFilter("gmbilltype", "=", GmSourceBillTypeEnum.GUARANTEE_APPLY.getValue()));
                    idFilter.and(new QFilter("gmbillid", "=", changeApplyBill.getPkValue()));
                    DynamicObjectCollection quotaUseList = QueryServiceHelper.query("gm_guaranteequotause", "gmactualquota,gmadvancequota", new QFilter[]{idFilter});
                    for (DynamicObject quotaUseDO : quotaUseList) {
                        changeApplyQuotaAmt = changeApplyQuotaAmt.add(quotaUseDO.getBigDecimal("gmadvancequota")).add(quotaUseDO.getBigDecimal("gmactualquota"));
                    }
                    quotaAmt = quotaAmt.subtract(changeApplyQuotaAmt);
                }
                //分录中同一额度单已累计的金额
                BigDecimal beforeQuotaAmt = reGuaQuotaMap.get(guaranteeQuota.getPkValue());
                if (EmptyUtil.isEmpty(beforeQuotaAmt)) {
                    beforeQuotaAmt = BigDecimal.ZERO;
                }
                //调整后的可用额度
                BigDecimal tempOcpQuota = tempAvaQuotaMap.get(guaranteeQuota.getPkValue());
                // The stored available quota minus what this batch has already occupied on the
                // same bill.
                BigDecimal availableQuota = guaranteeQuota.getBigDecimal("availablequota").subtract(tempOcpQuota == null ? BigDecimal.ZERO : tempOcpQuota);
                // Two limits apply. First, this row plus earlier rows of this contract may not
                // exceed the stored availablequota: with 1000 available, 600 earlier and 500 now,
                // 1100 fails. Second, this row alone may not exceed the batch-adjusted figure:
                // with 700 already in the map, 400 fails against 300. On failure nothing is
                // recorded in the maps.
                if (quotaAmt.add(beforeQuotaAmt).compareTo(guaranteeQuota.getBigDecimal("availablequota")) > 0 || quotaAmt.compareTo(availableQuota) > 0) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("被担保人分录第%s行担保额度金额不足，请重新选择。", "GuaranteeContractSubmitValidator_1", "tmc-gm-business", i + 1));
                } else {
                    //额度分录中被担保人校验
                    DynamicObjectCollection entryList = guaranteeQuota.getDynamicObjectCollection("entry_guaranteedorg");
                    Long reGuaOrgId = reGuaEntry.getLong("b_guaranteedorg");
                    // The key ties this quota bill to this guaranteed org for the per-org running
                    // total across the batch.
                    String orgKey = guaranteeQuota.getPkValue() + "_" + reGuaOrgId;
                    BigDecimal preOrgAmt = tempAvaQuotaOrgMap.getOrDefault(orgKey, BigDecimal.ZERO);
                    for (DynamicObject entry : entryList) {
                        // Only the quota entry for this row's guaranteed org is checked.
                        if (reGuaOrgId.equals(entry.getLong("q_guaranteedorg"))) {
                            // Used and advance amounts are summed over every usage record of this
                            // quota and org, regardless of the bill that created them.
                            QFilter qidFilter = new QFilter("gmguaranteequota", "=", guaranteeQuota.getPkValue());
                            // 被担保人类型为TMCORG时，ORG类型占用的额度一起作比较
                            List<String> guaranteedOrgTypeList = Collections.singletonList(entry.getString("q_reguaranteetype"));
                            // For TMCORG entries, usage recorded under the ORG type is added to
                            // the same total.
                            if (GuaranteeTypeEnum.TMCORG.getValue().equals(entry.getString("q_reguaranteetype"))) {
                                guaranteedOrgTypeList = Arrays.asList(GuaranteeTypeEnum.ORG.getValue(), GuaranteeTypeEnum.TMCORG.getValue());
                            }
                            qidFilter.and(new QFilter("gmorgtype", "in", guaranteedOrgTypeList));
                            qidFilter.and(new QFilter("gmorgid", "=", entry.getLong("q_guaranteedorg")));
                            DynamicObjectCollection quotaUseList = QueryServiceHelper.query("gm_guaranteequotause", "gmactualquota,gmadvancequota", new QFilter[]{qidFilter});
                            BigDecimal usedQuotaSum = BigDecimal.ZERO;
                            BigDecimal advanceQuotaSum = BigDecimal.ZERO;
                            for (DynamicObject quotaUseDO : quotaUseList) {
                                usedQuotaSum = usedQuotaSum.add(quotaUseDO.getBigDecimal("gmactualquota"));
                                advanceQuotaSum = advanceQuotaSum.add(quotaUseDO.getBigDecimal("gmadvancequota"));
                            }
                            // The fresh sums are written into the loaded quota entry so
                            // getAvailableQuota works from current usage. Only the in-memory copy
                            // loaded above is changed.
                            entry.set("q_usedquota", usedQuotaSum);
                            entry.set("q_advancequota", advanceQuotaSum);
                            // This row plus earlier batch amounts for the same quota and org must
                            // fit the org entry's available quota. After an error, break stops the
                            // loop over the quota entries.
                            if (quotaAmt.add(preOrgAmt).compareTo(GuaranteeQuotaHelper.getAvailableQuota(entry)) > 0) {
                                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("被担保人分录第%1$d行的“担保额度”不足，请重新选择。", "GuaranteeContractSubmitValidator_13", "tmc-gm-business", new Object[0]), i + 1));
                                break;
                            }

                        }
                    }
                    //累计被担保人分录的额度
                    reGuaQuotaMap.put((Long) guaranteeQuota.getPkValue(), beforeQuotaAmt.add(quotaAmt));
                    tempAvaQuotaOrgMap.put(orgKey,preOrgAmt.add(quotaAmt));
                    // The stored value is this row's amount plus the batch amount the map already
                    // held, which includes the earlier rows of this contract.
                    tempAvaQuotaMap.put((Long) guaranteeQuota.getPkValue(), quotaAmt.add(tempOcpQuota == null ? BigDecimal.ZERO : tempOcpQuota));
                }
            }
        }
    }

    /**
     * 校验担保人分录的额度不能大于当前担保额度的可用额度，否则进行提醒
     *
     * @param extendedDataEntity 合同
     */
    private void validateGuaOrgQuota(ExtendedDataEntity extendedDataEntity, DynamicObjectCollection guaOrgCollection,
                                     DynamicObject currency,DynamicObject changeApplyBill,Map<Long, BigDecimal> tempAvaQuotaMap) {
        // Checks each guarantor row against its quota bill for status, control object, date range,
        // currency conversion and available amount. Every converted amount is added to the batch
        // map shared with validateReGuaQuota.
        if (EmptyUtil.isEmpty(guaOrgCollection)) {
            return;
        }
        DynamicObject info = extendedDataEntity.getDataEntity();
        Long currencyId = currency.getLong("id");
        for (int i = 0; i < guaOrgCollection.size(); i++) {
            DynamicObject guaOrgEntry = guaOrgCollection.get(i);
            DynamicObject guaranteeQuota = guaOrgEntry.getDynamicObject("a_guaranteequota");
            // Rows without a quota bill are skipped and occupy nothing.
            if (EmptyUtil.isEmpty(guaranteeQuota)) {
                continue;
            }

            // Reloaded so status, org, dates and availablequota reflect the stored quota bill.
            guaranteeQuota = TmcDataServiceHelper.loadSingle(guaranteeQuota.getPkValue(), "gm_guaranteequota", GuaranteeQuotaHelper.QUOTA_PROP_NAME);
            String quotaEnable = guaranteeQuota.getString("enable");
            // 停用或未审核状态后不允许提交
            if (BaseEnableEnum.DISABLE.getValue().equals(quotaEnable)
                    || !BillStatusEnum.AUDIT.getValue().equals(guaranteeQuota.getString("status"))) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保人分录第%s行担保额度单已关闭或被反审核，请重新选择。", "GuaranteeContractSubmitValidator_9", "tmc-gm-business", i + 1));
            }
            String ctrlLimit = guaranteeQuota.getString("ctrllimit");
            //组织
            Long quotaOrgId = guaranteeQuota.getLong("org.id");
            // The quota must be controlled by guarantor org, and the quota bill's own org must be
            // this row's guarantor.
            if (!CtrlLimitEnum.GUARANTEE_ORG.getValue().equals(ctrlLimit) || !quotaOrgId.equals(guaOrgEntry.getLong("a_guaranteeorg"))) {
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("担保人分录第%1$d行担保额度单的“控制对象”或“担保人”不符合，请重新选择。", "GuaranteeContractSubmitValidator_12", "tmc-gm-business", new Object[0]), i + 1));
            }

            Date beginDate = guaranteeQuota.getDate("begindate");
            Date endDate = guaranteeQuota.getDate("enddate");
            // Same rule as for guaranteed rows: the contract begin date must fall within the
            // quota's range, with a missing end date left open.
            if (beginDate.after(info.getDate("begindate")) || (endDate != null && endDate.before(info.getDate("begindate")))) {
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("“担保开始日期”不在担保人分录第%1$d行担保额度单的日期范围内，请重新选择。", "GuaranteeContractSubmitValidator_16", "tmc-gm-business", new Object[0]), i + 1));
            }
            //可用额度校验
            BigDecimal quotaAmt = GuaranteeQuotaHelper.getQuotaBigDecimal(guaranteeQuota, currencyId, guaOrgEntry.getBigDecimal("a_gamount"));
            if (EmptyUtil.isEmpty(quotaAmt)) {
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("没有找到%1$s币种和%2$s币种的转换汇率。", "GuaranteeApplySubmitValidator_0", "tmc-gm-business", new Object[0]),
                        currency.getString("name"), guaranteeQuota.getDynamicObject("currency").getString("name")));
            } else {
                //校验发生金额是否小于等于可用额度，如果可用额度为负进行累加,变更申请单时需要考虑之前已使用的额度
                BigDecimal changeApplyQuotaAmt = BigDecimal.ZERO;
                // Usage that the source application bill holds on this quota for the same
                // guarantor type and org reduces the amount to check, as in the guaranteed-party
                // check.
                if(EmptyUtil.isNoEmpty(changeApplyBill)){
                    QFilter idFilter = new QFilter("gmguaranteequota", "=", guaranteeQuota.getPkValue());
                    idFilter.and(new QFilter("gmorgtype", "=", guaOrgEntry.getString("a_guaranteetype")));
                    idFilter.and(new QFilter("gmorgid", "=", guaOrgEntry.getLong("a_guaranteeorg")));
                    idFilter.and(new QFilter("gmbilltype", "=", GmSourceBillTypeEnum.GUARANTEE_APPLY.getValue()));
                    idFilter.and(new QFilter("gmbillid", "=", changeApplyBill.getPkValue()));
                    DynamicObjectCollection quotaUseList = QueryServiceHelper.query("gm_guaranteequotause", "gmactualquota,gmadvancequota", new QFilter[]{idFilter});
                    for (DynamicObject quotaUseDO : quotaUseList) {
                        changeApplyQuotaAmt = changeApplyQuotaAmt.add(quotaUseDO.getBigDecimal("gmadvancequota")).add(quotaUseDO.getBigDecimal("gmactualquota"));
                    }
                    quotaAmt = quotaAmt.subtract(changeApplyQuotaAmt);
                }
                //调整后的可用额度
                BigDecimal tempOcpQuota = tempAvaQuotaMap.get(guaranteeQuota.getPkValue());
                // Unlike the guaranteed-party check, there is no per-contract sum here; earlier
                // guarantor rows on the same quota only show up through the batch map.
                BigDecimal availableQuota = guaranteeQuota.getBigDecimal("availablequota").subtract(tempOcpQuota==null?BigDecimal.ZERO:tempOcpQuota);
                // Example: available 1000 with 400 already in the batch map leaves 600, so a row
                // needing 700 gets the shortfall error.
                if (quotaAmt.compareTo(availableQuota) > 0) {
                    addErrorMessage(extendedDataEntity, ResManager.loadKDString("担保人分录第%s行担保额度金额不足，请重新选择。", "GuaranteeContractSubmitValidator_5", "tmc-gm-business", i + 1));
                }
                // The map is updated whether or not the shortfall error was added, so later
                // guarantor rows and the guaranteed-party check see this row's amount.
                tempAvaQuotaMap.put((Long) guaranteeQuota.getPkValue(),quotaAmt.add(tempOcpQuota==null?BigDecimal.ZERO:tempOcpQuota));
            }
        }
    }

}
