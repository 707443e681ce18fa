/*
 * Part of the backend stand-in (see StubServer): its data, in memory. Each table is a list of rows;
 * a row is a map from the JSON field names that the app reads to their values.
 */
package com.dradalia.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Db {
    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private static int lastId = 1000;
    /** SMS codes sent, by phone; a stand-in has no SMS gateway, so they are printed too. */
    static final Map<String, String> codes = new HashMap<>();

    static synchronized void clear() {
        tables.clear();
        codes.clear();
        lastId = 1000;
    }

    static synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static synchronized int nextId() {
        return ++lastId;
    }

    /** Adds a row built from key, value pairs, with a new id unless one is given. */
    static synchronized Map<String, Object> insert(String name, Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", nextId());
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        table(name).add(row);
        return row;
    }

    static synchronized Map<String, Object> find(String name, String key, Object value) {
        for (Map<String, Object> row : table(name)) {
            if (same(row.get(key), value)) {
                return row;
            }
        }
        return null;
    }

    static synchronized List<Map<String, Object>> where(String name, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(name)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The merchant's rows of a table. */
    static List<Map<String, Object>> ofMerchant(String name, int merchantId) {
        return where(name, row -> same(row.get("merchantId"), merchantId));
    }

    static synchronized boolean delete(String name, Object id) {
        return table(name).removeIf(row -> same(row.get("id"), id));
    }

    /** Equal values, numbers compared by value whatever their type. */
    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a instanceof Number || b instanceof Number) {
            return String.valueOf(a).replaceAll("\\.0$", "").equals(String.valueOf(b).replaceAll("\\.0$", ""));
        }
        return Objects.equals(a, b);
    }

    static double num(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
    }
}
