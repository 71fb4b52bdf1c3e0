/*
 * Runs the debt-register cases through Cases.run and compares each report whole. A bill prints
 * "passed" or one line per message with its level, so submit warns for DR-1 only, save passes it,
 * and unaudit refuses DR-1 alone.
 */
package kd.tmc.gm.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DebtRegisterTest {

    /** Contract 1 with party 23 and contract 12 with party 3 are different pairs, each with its own amount. */
    @Test
    public void submitWarnsOnlyAboveWhatThePairStillHas() throws Exception {
        assertEquals("DR-1: warning: 占用担保金额已经超出被担保金额，是否继续提交？\n"
                + "DR-2: passed\n"
                + "DR-3: passed\n"
                + "DR-4: passed\n", Cases.run("debt-submit"));
    }

    @Test
    public void saveSkipsTheAmountCheck() throws Exception {
        assertEquals("DR-1: passed\n", Cases.run("debt-save"));
    }

    @Test
    public void unauditIsRefusedWhenReleaseRecordsPointBack() throws Exception {
        assertEquals("DR-1: error: 债务占用存在释放的记录，不允许反审核。\n"
                + "DR-2: passed\n", Cases.run("debt-unaudit"));
    }
}
