/*
 * Stand-in for the platform's treasury data service, on the host's in-memory store. Loaded rows
 * are copies: changing them changes nothing stored.
 */
package kd.tmc.fbp.common.helper;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class TmcDataServiceHelper {

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        DynamicObject[] rows = load(entityName, selectProperties, new QFilter[]{new QFilter("id", "=", pk)});
        return rows.length == 0 ? null : rows[0];
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return Store.find(entityName, filters).stream().map(r -> Store.copy(r, entityName)).toArray(DynamicObject[]::new);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !Store.find(entityName, filters).isEmpty();
    }
}
