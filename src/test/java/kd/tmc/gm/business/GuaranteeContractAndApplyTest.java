package kd.tmc.gm.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GuaranteeContractAndApplyTest {

    @Test
    public void contractSaveChecksEntriesAndBaseDataByName() throws Exception {
        assertEquals("GC-1: passed\n"
                + "GC-2: error: 请填写“担保人分录”信息。\n"
                + "GC-2: error: 被担保人分录第2行对应的基础资料不存在，请检查。\n"
                + "GC-2: error: 债权人对应的基础资料不存在，请检查。\n", Cases.run("contract-save"));
    }

    /**
     * GC-1's source application holds the quota it asks, and its pledge entry is dropped by its ways.
     * GC-4's three rows on one quota take exactly what it has.
     */
    @Test
    public void contractSubmitChecksQuotaRatesWaysAndPledges() throws Exception {
        assertEquals("GC-1: passed\n"
                + "GC-2: error: 担保人信息不能为空。\n"
                + "GC-2: error: 被担保人分录第1行的“担保额度”不足，请重新选择。\n"
                + "GC-2: warning: 担保信息中的金额之和不等于担保合约金额。\n"
                + "GC-2: error: 被担保人分录第1行中被担保人和债权人不能相同。\n"
                + "GC-2: error: 担保结束日期必须大于担保开始日期。\n"
                + "GC-3: error: 没有找到EUR币种和USD币种的转换汇率。\n"
                + "GC-3: error: 担保信息中的抵质押物为空，不允许提交。\n"
                + "GC-4: passed\n", Cases.run("contract-submit"));
    }

    /** GA-5 passes only when unconfirmed use and use from a credit limit stay out of the duty amount. */
    @Test
    public void applySaveChecksCreditorDatesChangesUnderWayAndDutyAmount() throws Exception {
        assertEquals("GA-1: passed\n"
                + "GA-2: error: 被担保人分录第2行中被担保人和债权人不能相同。\n"
                + "GA-2: error: 预计担保结束日期必须大于预计担保开始日期。\n"
                + "GA-3: error: 变更中，请不要重复操作。\n"
                + "GA-3: error: 担保合约金额不能小于责任金额。\n"
                + "GA-5: passed\n", Cases.run("apply-save"));
    }

    /**
     * GA-2 fails on what GA-1 took from the same quota; GA-4 is not charged its contract's own use.
     * GA-5's three rows on one quota take exactly what it has.
     */
    @Test
    public void applySubmitChecksQuotaAcrossTheBatchAndKeptWays() throws Exception {
        assertEquals("GA-1: passed\n"
                + "GA-2: error: 担保人信息不能为空。\n"
                + "GA-2: error: 被担保人分录第1行担保额度金额不足，请重新选择。\n"
                + "GA-3: error: 没有找到EUR币种和CNY币种的转换汇率。\n"
                + "GA-4: error: 原始的担保方式不能去掉。\n"
                + "GA-5: passed\n", Cases.run("apply-submit"));
    }
}
