/*
 * Stand-in for the platform's operation service, on the host's store: only the delete operation,
 * which removes the rows.
 */
package kd.tmc.fbp.common.helper;

import java.util.Arrays;

import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.exception.KDBizException;

public class TmcOperateServiceHelper {

    public static void execOperate(String operationKey, String entityName, Object[] ids, OperateOption option) {
        if (!"delete".equals(operationKey)) {
            throw new KDBizException("This stand-in runs only the delete operation, not " + operationKey);
        }
        Store.delete(entityName, Arrays.asList(ids));
    }
}
