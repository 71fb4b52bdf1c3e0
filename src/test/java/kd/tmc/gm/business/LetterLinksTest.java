/*
 * Checks that unclaiming letters and receive letters, and unauditing letters, are refused by
 * business status or by linked bills. Each case is compared as the whole printed report.
 */
package kd.tmc.gm.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LetterLinksTest {

    @Test
    public void letterUnclaimIsRefusedByStatusAndByAnUnpaidPaymentBill() throws Exception {
        // LG-1 is refused for its downstream payment bill, and LG-3 for its status.
        assertEquals("LG-1: error: 操作失败，已有下游付款处理单据“P-1”。\n"
                + "LG-2: passed\n"
                + "LG-3: error: 业务状态不为已索赔，不允许操作取消索赔。\n", Cases.run("letter-unclaim"));
    }

    @Test
    public void receiveLetterUnclaimIsRefusedByStatusAndByAReceiptBill() throws Exception {
        // The status error comes before the receipt-bill error, so the validator's check order is
        // part of the expected text.
        assertEquals("RL-1: passed\n"
                + "RL-2: error: 业务状态不为已索赔，不允许操作取消索赔。\n"
                + "RL-2: error: 操作失败，已有下游收款处理单据“R-9”。\n", Cases.run("receive-unclaim"));
    }

    /** A draft receive letter of LG-1 does not block it; C-1 names LG-4 in two entry rows. */
    @Test
    public void letterUnauditIsRefusedByChangesReceiveLettersAndLoans() throws Exception {
        // The linked bills are joined by a comma with no space, and each bill appears once.
        assertEquals("LG-1: passed\n"
                + "LG-2: error: 存在改函申请，不允许做反审核。\n"
                + "LG-3: error: 已生成非暂存状态的收函单，不能反审核。\n"
                + "LG-4: error: 业务状态为已登记的开函单才允许反审核。\n"
                + "LG-4: error: 开函登记已经被借款合同/提款单“L-1,C-1”关联。\n", Cases.run("letter-unaudit"));
    }
}
