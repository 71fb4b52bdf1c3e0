/*
 * Stand-in for the host platform's database access: each route is an in-memory H2 database, and
 * the SQL is handed to it as written. While a transaction of TX is open, nothing is committed
 * until it closes.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.exception.KDException;

public class DB {
    private static final Map<String, Connection> CONNECTIONS = new HashMap<>();
    private static boolean inTransaction;

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        try (PreparedStatement statement = connection(route).prepareStatement(sql);
             ResultSet resultSet = statement.executeQuery()) {
            List<Row> rows = new ArrayList<>();
            while (resultSet.next()) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    values.put(resultSet.getMetaData().getColumnLabel(i), resultSet.getObject(i));
                }
                rows.add(new Row(values));
            }
            return new DataSet(rows);
        } catch (SQLException e) {
            throw new KDException(e.getMessage());
        }
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        try (PreparedStatement statement = connection(route).prepareStatement(sql)) {
            for (Object[] params : paramsList) {
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
                statement.addBatch();
            }
            return statement.executeBatch();
        } catch (SQLException e) {
            throw new KDException(e.getMessage());
        }
    }

    private static Connection connection(DBRoute route) throws SQLException {
        Connection connection = CONNECTIONS.get(route.getRouteKey());
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:h2:mem:" + route.getRouteKey());
            connection.setAutoCommit(!inTransaction);
            CONNECTIONS.put(route.getRouteKey(), connection);
        }
        return connection;
    }

    /** Starts or ends a transaction over every route; ending it commits. For TX. */
    public static void transaction(boolean begin) {
        inTransaction = begin;
        try {
            for (Connection connection : CONNECTIONS.values()) {
                connection.setAutoCommit(!begin);
            }
        } catch (SQLException e) {
            throw new KDException(e.getMessage());
        }
    }

    /** Drops every database; for the host, before a case. */
    public static void reset() throws SQLException {
        for (Connection connection : CONNECTIONS.values()) {
            connection.close();
        }
        CONNECTIONS.clear();
    }
}
