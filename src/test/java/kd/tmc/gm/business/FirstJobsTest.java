/*
 * Checks contract closing, receive-letter generation, letter submit and pledge cancelling through
 * JSON cases. Each expected string is the whole report, and a bill that fails several checks
 * prints one line per message, in order.
 */
package kd.tmc.gm.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FirstJobsTest {

    @Test
    public void autoCloseNeedsAnAuditedOpenContractThatHasEnded() throws Exception {
        // GC-2 fails three checks, so any added or reordered check changes this expected text.
        assertEquals("GC-1: passed\n"
                + "GC-2: error: 单据状态非已审核，不允许关闭。\n"
                + "GC-2: error: 担保合同已关闭，不允许关闭。\n"
                + "GC-2: error: 担保合同“GC-2”的“结束日期”应早于或等于今天。\n", Cases.run("contract-autoclose"));
    }

    @Test
    public void genReceiveNeedsACompanyBeneficiaryAndNoReceiveLetterYet() throws Exception {
        // LG-2 and LG-3 share one message because the rule names all of its conditions in one
        // text.
        String message = "error: 单据状态为已审核，受益人类型为公司，未生成收函单的才允许生成收函单。\n";
        assertEquals("LG-1: passed\nLG-2: " + message + "LG-3: " + message, Cases.run("letter-genreceive"));
    }

    @Test
    public void genReceiveChecksNothingWithoutItsVariable() throws Exception {
        // LG-2, refused above, passes here, so these checks run only when the operate variable is
        // set.
        assertEquals("LG-2: passed\n", Cases.run("letter-genreceive-novariable"));
    }

    @Test
    public void letterSubmitChecksBeneficiariesBankAndDates() throws Exception {
        // A name ending in .json is used as a path as it stands, not looked up in the cases
        // folder.
        assertEquals("LG-001: passed\n"
                + "LG-002: error: 请按要求填写“保函受益人”。\n"
                + "LG-002: error: 有解活资金为是时,解活资金对应银行字段不能为空。\n"
                + "LG-002: error: 开函到期日应晚于等于开函开始日。\n", Cases.run("example/letterofguarantee-submit.json"));
    }

    @Test
    public void autoCancelNeedsAnAuditedManualPledgeThatHasEnded() throws Exception {
        assertEquals("PB-1: passed\n"
                + "PB-2: error: 单据状态非已审核，不允许注销。\n"
                + "PB-2: error: 单据来源为手工新增的抵质押物单才可以注销。\n"
                + "PB-2: error: 业务状态在抵或已注销，不允许注销。\n"
                + "PB-2: error: 抵（质）押“PB-2”的“结束日期”应早于或等于今天。\n", Cases.run("pledge-autocancel"));
    }
}
