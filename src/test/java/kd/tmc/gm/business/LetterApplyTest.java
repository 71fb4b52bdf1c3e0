package kd.tmc.gm.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LetterApplyTest {

    /** What the bill itself and its source letter occupy does not count against it. */
    @Test
    public void submitWarnsOverTheCreditLimitAndFailsWithoutBeneficiaries() throws Exception {
        assertEquals("LA-1: passed\n"
                + "LA-2: warning: The credit limit has 500 left, less than 600.\n"
                + "LA-3: error: 请按要求填写“保函受益人”。\n", Cases.run("letter-apply-submit"));
    }

    /** Only letters made from the open applications go; the change takes back the latest history record. */
    @Test
    public void unauditDeletesOpenedLettersAndRestoresChangedOnes() throws Exception {
        assertEquals("gm_letterofguarantee: billno=LG-13, bizstatus=null, amount=null, startdate=null, expiredate=null\n"
                + "gm_letterofguarantee: billno=LG-7, bizstatus=changing, amount=500, startdate=2026-01-01, expiredate=2026-12-31\n"
                + "cfc_creditlimituse: sourcetype=gm_letterofguarantee, pkid=7, amount=500\n"
                + "gm_guaranteeuse: gcontract=900, guaranteedorg=10, bizid=7, dutyamt=500, confirmed=true\n"
                + "gm_suretybill: billno=SB-1, amount=500, expiredate=2026-12-31\n"
                + "tmc_changehistory: id=1\n", Cases.run("letter-apply-unaudit"));
    }
}
