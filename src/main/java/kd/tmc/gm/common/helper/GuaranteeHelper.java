/*
 * Helpers shared by the guarantee bills: base-data checks of guarantor, guaranteed-party and
 * creditor rows, and copying of values between bills.
 */
package kd.tmc.gm.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.gm.common.enums.GuaranteeTypeEnum;

public class GuaranteeHelper {

    /**
     * Whether the row's id names a stored row of the base-data kind its type names, with the name
     * its text holds. The "other" type has no base data and passes.
     */
    public static boolean checkBaseIdFromName(DynamicObject row, String typeField, String textField, String idField) {
        String type = row.getString(typeField);
        if (GuaranteeTypeEnum.isOther(type)) {
            return true;
        }
        DynamicObject base = QueryServiceHelper.queryOne(type, "id,name", new QFilter[]{new QFilter("id", "=", row.getLong(idField))});
        return base != null && base.getString("name") != null && base.getString("name").equals(row.getString(textField));
    }

    /** Copies the fields, and the rows of the entries, from source to target. */
    public static void copyValue(DynamicObject source, DynamicObject target, List<String> fields, List<String> entryNames) {
        for (String field : fields) {
            target.set(field, source.get(field));
        }
        for (String entryName : entryNames) {
            DynamicObjectCollection rows = target.getDynamicObjectCollection(entryName);
            rows.clear();
            rows.addAll(source.getDynamicObjectCollection(entryName));
        }
    }
}
