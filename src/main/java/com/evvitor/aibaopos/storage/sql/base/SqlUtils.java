/*
 * Maps bean classes to SQLite tables by reflection and builds new keys and numbered codes from
 * stored data. columns picks and caches the mapped fields, and createTable, values and bean use
 * that list to write the schema and to turn a bean into a row and back. replace, update, one and
 * query run on PosHelper's database, and first reads the single value the numbering methods need.
 * Every table and column name is the simple class or field name.
 */
package com.evvitor.aibaopos.storage.sql.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvitor.aibaopos.storage.sql.bean.PosBean;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * New keys and document numbers, and the mapping between beans and their tables: a column for
 * each field of plain type (text, number, flag, enum by name), named like the field.
 */
public class SqlUtils {

    /**
     * Per-class cache of mapped fields, filled on first use so the reflection scan runs once per
     * class.
     */
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * The day's next document number of a type: type, terminal, yyyyMMdd, then a four-digit
     * sequence after the highest one saved (sales in POS_SalesH, stock in/out in POS_STKOutInH).
     */
    public static String salesNo(SalesType type, Date date) {
        // The prefix holds type name, C.POSId and the day, so sequences restart each day and each
        // terminal counts on its own.
        String prefix = type.name() + C.POSId + new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
        // IN and OUT are counted in the stock in/out header table; every other type in the sales
        // header table.
        String sql = type == SalesType.IN || type == SalesType.OUT
                ? "SELECT MAX(OutInCode) FROM POS_STKOutInH WHERE OutInCode GLOB ?"
                : "SELECT MAX(SalesNo) FROM POS_SalesH WHERE SalesNo GLOB ?";
        // GLOB matches exactly four digits after the prefix; all matches share prefix and length,
        // so MAX as text is the highest number.
        String max = first(sql, prefix + "[0-9][0-9][0-9][0-9]");
        // E.g. a stored max ending in 0007 gives 8; no match gives 1.
        int next = max == null ? 1 : Integer.parseInt(max.substring(prefix.length())) + 1;
        // Padded to four digits, so 8 becomes 0008.
        return prefix + String.format(Locale.US, "%04d", next);
    }

    /**
     * A new eight-digit in-store item code starting with 2, above every such code in POS_Item
     * (deleted items included).
     */
    public static String itemCode() {
        String max = first("SELECT MAX(ItemCode) FROM POS_Item WHERE ItemCode GLOB ?",
                "2[0-9][0-9][0-9][0-9][0-9][0-9][0-9]");
        // E.g. a stored max of 20000057 gives 20000058; no match starts at 20000001.
        return max == null ? "20000001" : String.valueOf(Long.parseLong(max) + 1);
    }

    /** Inserts the bean's row, or replaces the row with its id. */
    public static long replace(Object bean) {
        // SQLite replace deletes any row that conflicts on the Id primary key and inserts this
        // one, so the whole row is rewritten.
        return PosHelper.instance().getWritableDatabase()
                .replace(bean.getClass().getSimpleName(), null, values(bean));
    }

    /** Updates the bean's row by id: the rows changed, -1 on failure. */
    public static long update(PosBean bean) {
        try {
            // Matches on Id alone and writes every mapped column, nulls included.
            return PosHelper.instance().getWritableDatabase().update(bean.getClass().getSimpleName(),
                    values(bean), "Id = ?", new String[]{bean.getId()});
        } catch (RuntimeException e) {
            // Any runtime failure, such as a constraint error, returns -1 instead of throwing.
            return -1;
        }
    }

    /** The first row that matches, or null. */
    public static <T> T one(Class<T> type, String where, String... args) {
        // A null where becomes 1, which matches every row, so LIMIT 1 can always be appended.
        List<T> list = query(type, (where == null ? "1" : where) + " LIMIT 1", args);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The rows of a bean's table that match the where clause (null for all). */
    public static <T> List<T> query(Class<T> type, String where, String... args) {
        List<T> list = new ArrayList<>();
        // Args bind to the ? placeholders in where; the where text itself is pasted into the SQL
        // as given.
        Cursor c = PosHelper.instance().getReadableDatabase().rawQuery("SELECT * FROM "
                + type.getSimpleName() + (where == null ? "" : " WHERE " + where), args);
        try {
            while (c.moveToNext()) {
                list.add(bean(c, type));
            }
        } finally {
            // Closed in finally so a failing bean conversion does not leave the cursor open.
            c.close();
        }
        return list;
    }

    static String createTable(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
        for (Field f : columns(type)) {
            // Column names are quoted so a field name that is also an SQL keyword still works.
            sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()))
                    .append(f.getName().equals("Id") ? " PRIMARY KEY, " : ", ");
        }
        // Drops the comma and space after the last column.
        sql.setLength(sql.length() - 2);
        return sql.append(')').toString();
    }

    public static ContentValues values(Object bean) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : columns(bean.getClass())) {
                Object o = f.get(bean);
                String name = f.getName();
                // A null field stores NULL, so reading it back leaves the bean's default.
                if (o == null) {
                    v.putNull(name);
                } else if (o instanceof Enum) {
                    // Enums are stored by name and read back by bean through Enum.valueOf.
                    v.put(name, ((Enum<?>) o).name());
                } else if (o instanceof Boolean) {
                    v.put(name, (Boolean) o ? 1 : 0);
                } else if (o instanceof Double) {
                    v.put(name, (Double) o);
                } else if (o instanceof Number) {
                    v.put(name, ((Number) o).longValue());
                } else {
                    // Only String can remain here, since columns keeps fields of the mapped types
                    // alone.
                    v.put(name, (String) o);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    /** The bean of the cursor's current row; null columns keep the bean's defaults. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T bean(Cursor c, Class<T> type) {
        try {
            // Each bean class needs a no-argument constructor; a reflective failure is rethrown as
            // IllegalStateException.
            T bean = type.getDeclaredConstructor().newInstance();
            for (Field f : columns(type)) {
                int i = c.getColumnIndex(f.getName());
                // Columns absent from the cursor or NULL are skipped, keeping the field's
                // initializer value.
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(bean, c.getString(i));
                } else if (t.isEnum()) {
                    f.set(bean, Enum.valueOf((Class) t, c.getString(i)));
                } else if (t == double.class || t == Double.class) {
                    f.set(bean, c.getDouble(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(bean, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(bean, c.getLong(i));
                } else {
                    // Only boolean fields remain here; any nonzero stored value reads as true.
                    f.set(bean, c.getInt(i) != 0);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first column of the first row, or null. */
    public static String first(String sql, String... args) {
        Cursor c = PosHelper.instance().getReadableDatabase().rawQuery(sql, args);
        try {
            // An empty result gives null, and so does a NULL value, e.g. MAX over no matching
            // rows.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Fields with a column: the bean's own and inherited ones of plain type, base class first. */
    private static List<Field> columns(Class<?> type) {
        List<Field> cols = COLUMNS.get(type);
        if (cols == null) {
            cols = new ArrayList<>();
            // Walks from the class up to Object and puts each class's fields in front, so base
            // class columns come first.
            for (Class<?> k = type; k != Object.class; k = k.getSuperclass()) {
                List<Field> own = new ArrayList<>();
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Static, transient and unmapped-type fields get no column.
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
                        // Made accessible so private fields can be read and set.
                        f.setAccessible(true);
                        own.add(f);
                    }
                }
                cols.addAll(0, own);
            }
            COLUMNS.put(type, cols);
        }
        return cols;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        // null marks a type with no column; columns uses it to leave such fields out.
        return null;
    }
}
