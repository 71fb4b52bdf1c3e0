/*
 * Stand-in for the platform's bill change history, on the host's store. A history row
 * (tmc_changehistory) holds billid, entity and record, the bill's values before the change.
 */
package kd.tmc.fbp.common.helper;

import java.util.Collections;
import java.util.Comparator;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BillChangeHistoryHelper {

    /** The latest history record of the bill, taken out of the history; null when there is none. */
    public static DynamicObject genDelChangeHistory(Long billId, String entityName) {
        QFilter filter = new QFilter("billid", "=", billId).and(new QFilter("entity", "=", entityName));
        return Store.find("tmc_changehistory", filter.toArray()).stream()
                .max(Comparator.comparingLong(history -> history.getLong("id")))
                .map(history -> {
                    Store.delete("tmc_changehistory", Collections.singletonList(history.getPkValue()));
                    return Store.copy(history.getDynamicObject("record"), entityName);
                }).orElse(null);
    }
}
