/*
 * Stand-in for the host platform: loads one JSON case, runs one plug-in on it and prints the
 * result. Usage: Host CASE.json. The case holds the plug-in's class name, the store's rows by
 * entity, the bills (ids of rows of "entity"), the operate key and variables, and "show" items
 * printed after an operation service or an upgrade service has run.
 */
package host;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.algo.Row;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public final class Host {
    private static final String DATE = "yyyy-MM-dd";

    private Host() {
    }

    public static void main(String[] args) throws Exception {
        System.out.print(run(new File(args[0])));
    }

    public static String run(File caseFile) throws Exception {
        JsonNode testCase = new ObjectMapper().readTree(caseFile);
        Store.clear();
        DB.reset();
        testCase.path("store").fields().forEachRemaining(table -> table.getValue()
                .forEach(row -> Store.table(table.getKey()).add((DynamicObject) toValue(table.getKey(), row))));
        Object plugin = Class.forName(testCase.get("plugin").asText()).getDeclaredConstructor().newInstance();
        StringBuilder out = new StringBuilder();
        if (plugin instanceof IUpgradeService) {
            upgrade((IUpgradeService) plugin, testCase, out);
            return out.toString();
        }
        String entity = testCase.path("entity").asText();
        List<DynamicObject> bills = new ArrayList<>();
        testCase.path("bills").forEach(id -> bills.add(TmcDataServiceHelper.loadSingle(id.asLong(), entity, "")));
        if (plugin instanceof AbstractTmcBizOppValidator) {
            AbstractTmcBizOppValidator validator = (AbstractTmcBizOppValidator) plugin;
            OperateOption option = OperateOption.create();
            testCase.path("variables").fields().forEachRemaining(v -> option.getVariables().put(v.getKey(), v.getValue().asText()));
            validator.setOption(option);
            validator.setOperateKey(testCase.path("operation").asText());
            validator.getSelector();
            ExtendedDataEntity[] dataEntities = bills.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
            validator.validate(dataEntities);
            for (ExtendedDataEntity dataEntity : dataEntities) {
                List<String> messages = validator.getMessages(dataEntity);
                for (String message : messages.isEmpty() ? Collections.singletonList("passed") : messages) {
                    out.append(dataEntity.getDataEntity().getString("billno")).append(": ").append(message).append('\n');
                }
            }
        } else {
            AbstractTmcBizOppService service = (AbstractTmcBizOppService) plugin;
            service.getSelector();
            service.process(bills.toArray(new DynamicObject[0]));
            for (JsonNode show : testCase.path("show")) {
                String showEntity = show.get("entity").asText();
                for (DynamicObject row : Store.query(showEntity, show.get("fields").asText(), new QFilter[0])) {
                    out.append(showEntity).append(": ").append(text(row.getValues())).append('\n');
                }
            }
        }
        return out.toString();
    }

    private static void upgrade(IUpgradeService service, JsonNode testCase, StringBuilder out) {
        testCase.path("sql").fields().forEachRemaining(route -> route.getValue().forEach(sql -> DB.executeBatch(
                new DBRoute(route.getKey()), sql.asText(), Collections.singletonList(new Object[0]))));
        UpgradeResult result = service.beforeExecuteSqlWithResult(null, null, null, null);
        out.append("success: ").append(result.isSuccess()).append('\n')
                .append("level: ").append(result.getEl()).append('\n')
                .append("log: ").append(result.getLog()).append('\n')
                .append("error: ").append(result.getErrorInfo()).append('\n');
        for (JsonNode show : testCase.path("show")) {
            for (Row row : DB.queryDataSet("host", new DBRoute(show.get("route").asText()), show.get("sql").asText())) {
                out.append(show.get("route").asText()).append(": ").append(row).append('\n');
            }
        }
    }

    private static String text(Map<String, Object> values) {
        StringJoiner joiner = new StringJoiner(", ");
        values.forEach((name, value) -> joiner.add(name + "=" + (value instanceof Date ? new SimpleDateFormat(DATE).format(value)
                : value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value)));
        return joiner.toString();
    }

    /** Objects become rows typed by the given name, arrays of objects entries, "yyyy-MM-dd" texts dates. */
    private static Object toValue(String name, JsonNode node) {
        if (node.isObject()) {
            DynamicObject row = new DynamicObject(new DynamicObjectType(name));
            node.fields().forEachRemaining(f -> row.set(f.getKey(), toValue(f.getKey(), f.getValue())));
            return row;
        }
        if (node.isArray()) {
            List<Object> values = new ArrayList<>();
            node.forEach(element -> values.add(toValue(name, element)));
            if (!values.isEmpty() && !(values.get(0) instanceof DynamicObject)) {
                return values;
            }
            DynamicObjectCollection rows = new DynamicObjectCollection();
            values.forEach(row -> rows.add((DynamicObject) row));
            return rows;
        }
        if (node.isIntegralNumber()) {
            return node.asLong();
        }
        if (node.isNumber()) {
            return node.decimalValue();
        }
        if (node.isTextual() && node.asText().matches("\\d{4}-\\d{2}-\\d{2}")) {
            try {
                return new SimpleDateFormat(DATE).parse(node.asText());
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return node.isNull() ? null : node.isBoolean() ? (Object) node.asBoolean() : node.asText();
    }
}
