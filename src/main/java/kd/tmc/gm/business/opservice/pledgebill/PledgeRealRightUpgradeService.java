/*
 * Upgrade hook that moves pledge bills whose real-right type is bd_customer or bd_supplier over to
 * bd_bizpartner. It finds the partner id by matching the stored person text to a business partner
 * name. The work runs inside a new transaction, and the upgrade result carries the outcome. Any
 * exception is written to the result and the log rather than rethrown, and the result level is
 * warning.
 */
package kd.tmc.gm.business.opservice.pledgebill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.tmc.fbp.common.constant.DBRouteConst;

/**
 * upgrade pledgebill realright type and value
 *
 */
public class PledgeRealRightUpgradeService implements IUpgradeService {
    private static final Log logger = LogFactory.getLog(PledgeRealRightUpgradeService.class);
    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning");
        // TX.requiresNew opens a transaction of its own, apart from any transaction the caller
        // holds.
        try (TXHandle handle = TX.requiresNew()) {

            try {
                result.setLog("start upgrade pledgerealright type and value");
                dataUpgrade();
                result.setLog("end upgrade pledgerealright type and value");
            } catch (Exception e) {
                result.setErrorInfo(e.getMessage());
                result.setSuccess(false);
                logger.error(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Returns the number of pledge bills put into the batch update; beforeExecuteSqlWithResult
     * does not read this count.
     */
    private int dataUpgrade() {
        String querySql = "select fid,frealright,frealrightpersonid,frealrightpersontext from t_gm_pledgebill " +
                "where frealright in ('bd_customer','bd_supplier')";
        DataSet pledgeRealRightData = DB.queryDataSet("PledgeRealRightUpgradeService", DBRouteConst.TMC, querySql);
        // Returning here when there are no rows also avoids building an empty IN list for the
        // partner query.
        if (pledgeRealRightData.isEmpty()) {
            return 0;
        }
        // Builds a quoted, comma-separated name list; the names A and O'B become 'A','O''B',
        // before the trailing comma is removed.
        StringBuilder realRightPersonTextSb = new StringBuilder();
        // Iterates a copy because the same DataSet is walked again in the second loop.
        for (Row pledgeRealRightDatum : pledgeRealRightData.copy()) {
            String personText = pledgeRealRightDatum
                    .getString("frealrightpersontext");
            realRightPersonTextSb.append("'");
            // 转义单引号，避免名称中的引号破坏SQL
            realRightPersonTextSb.append(personText == null ? null : personText.replace("'", "''"));
            realRightPersonTextSb.append("',");
        }
        String realRightPersonText = realRightPersonTextSb.toString();
        // Drops the final comma, so 'A','B', becomes 'A','B'.
        if (realRightPersonText.length() > 0) {
            realRightPersonText = realRightPersonText.substring(0, realRightPersonText.length() - 1);
        }
        String bizPartnerSql = "select tbb.fid,tbbl.fname from t_bd_bizpartner tbb, t_bd_bizpartner_l tbbl " +
                "where tbb.fid=tbbl.fid and tbbl.fname in (" + realRightPersonText + ")";
        // Partner names are read from the SYS route, while pledge bills are read from and updated
        // in the TMC route.
        DataSet realRightTextData = DB.queryDataSet("PledgeRealRightUpgradeService", DBRouteConst.SYS, bizPartnerSql);
        // Maps partner name to id; when two partners share a name, the row read last wins.
        Map<String, Long> realRightMap = new HashMap<>(100);
        for (Row realRightTextDatum : realRightTextData.copy()) {
            realRightMap.put(realRightTextDatum.getString("fname"),realRightTextDatum.getLong("fid"));
        }
        int i=0;
        List<Object[]> paramsList = new ArrayList<>();
        for (Row pledgeRealRightDatum : pledgeRealRightData.copy()) {
            // A name with no matching partner gives 0L, so that bill is still switched to
            // bd_bizpartner but with person id 0.
            Long realRightPersonId = realRightMap.get(pledgeRealRightDatum
                    .getString("frealrightpersontext")) != null ?
                    realRightMap.get(pledgeRealRightDatum
                            .getString("frealrightpersontext")) : 0L;
            Object[] params = {realRightPersonId, pledgeRealRightDatum.getLong("fid")};
            paramsList.add(params);
            i++;
        }
        if (!paramsList.isEmpty()) {
            DB.executeBatch(DBRouteConst.TMC,
                    "update t_gm_pledgebill set frealright='bd_bizpartner',frealrightpersonid=? where fid=?", paramsList);
        }
        logger.info("upgrade paramsList:{}", paramsList.toString());
        return i;
    }
}
