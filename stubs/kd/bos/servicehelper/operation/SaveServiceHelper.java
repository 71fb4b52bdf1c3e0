/*
 * Stand-in for the host platform's save service: writes the rows into the host's in-memory store.
 */
package kd.bos.servicehelper.operation;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    public static void update(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            Store.put(dataEntity);
        }
    }
}
