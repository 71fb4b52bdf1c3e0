/*
 * Stand-in for the platform's bill-link service, on the host's store: a target bill is made from
 * a source bill when its sourcebilltype and sourcebillid name that bill.
 */
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class TmcBotpHelper {

    public static Long[] getTargetBillIds(String sourceEntity, Object sourceId, String targetEntity) {
        DynamicObject[] targets = getTargetBills(sourceEntity, sourceId, targetEntity);
        Long[] ids = new Long[targets.length];
        for (int i = 0; i < targets.length; i++) {
            ids[i] = targets[i].getLong("id");
        }
        return ids;
    }

    public static DynamicObject getTargetBill(String sourceEntity, Object sourceId, String targetEntity) {
        DynamicObject[] targets = getTargetBills(sourceEntity, sourceId, targetEntity);
        return targets.length == 0 ? null : targets[0];
    }

    private static DynamicObject[] getTargetBills(String sourceEntity, Object sourceId, String targetEntity) {
        QFilter filter = new QFilter("sourcebilltype", "=", sourceEntity).and(new QFilter("sourcebillid", "=", sourceId));
        return TmcDataServiceHelper.load(targetEntity, "id", filter.toArray());
    }
}
