/*
 * Runs the pledge real-right upgrade on SQL tables set up by the cases. It compares the reported
 * result and the rows read back from the tmc route.
 */
package kd.tmc.gm.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PledgeUpgradeTest {

    /** Names are matched with their quotes kept; a bill with no matching partner gets id 0, other types stay. */
    @Test
    public void customersAndSuppliersMoveToBusinessPartnersByName() throws Exception {
        // Even on success the level is warning and the log holds the end message; all four result
        // lines are compared exactly.
        assertEquals("success: true\n"
                + "level: warning\n"
                + "log: end upgrade pledgerealright type and value\n"
                + "error: null\n"
                + "tmc: {FID=1, FREALRIGHT=bd_bizpartner, FREALRIGHTPERSONID=100}\n"
                + "tmc: {FID=2, FREALRIGHT=bd_bizpartner, FREALRIGHTPERSONID=200}\n"
                + "tmc: {FID=3, FREALRIGHT=bd_bizpartner, FREALRIGHTPERSONID=0}\n"
                + "tmc: {FID=4, FREALRIGHT=bos_org, FREALRIGHTPERSONID=8}\n", Cases.run("pledge-upgrade"));
    }

    @Test
    public void missingTablesAreReportedInTheResult() throws Exception {
        String out = Cases.run("pledge-upgrade-notables");
        // Only the start is compared, because the error text goes on past the table name; the log
        // stops at the start message.
        assertTrue(out, out.startsWith("success: false\nlevel: warning\nlog: start upgrade pledgerealright type and value\n"
                + "error: Table \"T_GM_PLEDGEBILL\" not found"));
    }
}
