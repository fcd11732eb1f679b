/*
 * Stores Data objects in the app's SQLite file through reflection and serializes its use between
 * threads. GetInstance keeps one client per database name, and the constructor creates any missing
 * table. Callers take the connection, may nest BeginTransaction and CommitTransaction, and end
 * with ReleaseConnection, which rolls back whatever they left open; Manager's DbExecuteWrite and
 * DbExecuteRead follow that order. Reads go through rows and read, writes through values and
 * toColumn, and key matches through keyWhere, all matching columns to public fields with field.
 */
package com.fenlelio.ngemart.libgen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The local SQLite database. Opening it creates the table of every contract of the DbConfig.
 * Rows map to the public fields of Data classes by column name, converted by the field's type:
 * dates are stored as "yyyy-MM-dd HH:mm:ss.SSS" text (so ORDER BY a date tells apart saves within
 * one second), booleans as 1/0.
 * A connection is taken by one thread at a time (one process-wide re-entrant lock); transactions
 * nest, and ReleaseConnection rolls back those opened since the matching take.
 */
public class DbClient {
    /**
     * Fixed-width, zero-padded fields, so the text order of stored dates matches their time order.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Tried in order by parseDate. The first pattern is the written one; the others accept texts
     * with no milliseconds, with a 'T' separator, or with a date only.
     */
    private static final String[] READ_DATE_PATTERNS = {DATE_PATTERN, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
    /**
     * Static, so a single lock is shared by every client: one thread at a time across all
     * databases. Re-entrant, so a thread may take again while already holding it.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Keyed by database file name; read and written only inside the synchronized GetInstance.
     */
    private static final Map<String, DbClient> instances = new HashMap<>();

    private final Context appContext;
    private final DbConfig config;
    private final SQLiteDatabase db;
    /**
     * Per-thread count of transactions opened through BeginTransaction and not yet ended, held in
     * an array so it can be changed in place.
     */
    private final ThreadLocal<int[]> depth = ThreadLocal.withInitial(() -> new int[1]);
    /**
     * Per-thread stack holding the depth at each TakeConnection, so each release ends only the
     * transactions opened after its own take.
     */
    private final ThreadLocal<ArrayDeque<Integer>> marks = ThreadLocal.withInitial(ArrayDeque::new);

    private DbClient(Context appContext, DbConfig config) throws Exception {
        this.appContext = appContext;
        this.config = config;
        db = appContext.openOrCreateDatabase(config.GetDbName(), Context.MODE_PRIVATE, null);
        // The tables are created in one transaction, so if one CREATE fails, none is committed and
        // the exception leaves the constructor.
        db.beginTransaction();
        try {
            for (Contract c : config.GetListContract()) {
                db.execSQL(createTableSql(c));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** One client per database file and application. */
    static synchronized DbClient GetInstance(Context context, DbConfig config) throws Exception {
        // Holding the application context keeps an Activity from being retained by the cached
        // client; the given context is used when there is none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DbClient client = instances.get(config.GetDbName());
        // A new client replaces the cached one when the application context differs or the
        // database has been closed. Tables are re-created only if missing, so rows survive.
        if (client == null || client.appContext != app || !client.db.isOpen()) {
            client = new DbClient(app, config);
            instances.put(config.GetDbName(), client);
        }
        return client;
    }

    void TakeConnection() {
        // Blocks until no other thread holds the lock.
        lock.lock();
        // Example: at depth 1, a take pushes 1; two BeginTransaction calls raise the depth to 3;
        // the matching release pops 1 and ends two transactions.
        marks.get().push(depth.get()[0]);
    }

    /** Rolls back the transactions opened since the matching take, then frees the connection. */
    public void ReleaseConnection() {
        // A thread that has taken nothing returns without touching any state.
        if (!lock.isHeldByCurrentThread()) {
            return;
        }
        Integer mark = marks.get().poll();
        int[] d = depth.get();
        // With no mark the bound is 0, so every open transaction of this thread is ended.
        while (d[0] > (mark == null ? 0 : mark)) {
            // Ending without setTransactionSuccessful rolls the transaction back; in Android's
            // SQLiteDatabase this also makes any enclosing transaction fail.
            db.endTransaction();
            d[0]--;
        }
        // One unlock per take, matching the hold count of the re-entrant lock.
        lock.unlock();
    }

    public void BeginTransaction() throws Exception {
        db.beginTransaction();
        // Counted only after begin succeeds, so a failed begin leaves the depth unchanged.
        depth.get()[0]++;
    }

    /** Commits the innermost open transaction; does nothing when none is open. */
    public void CommitTransaction() throws Exception {
        int[] d = depth.get();
        if (d[0] == 0) {
            return;
        }
        // Marks the innermost transaction successful before ending it; the work is committed to
        // the file only when the outermost one ends.
        db.setTransactionSuccessful();
        db.endTransaction();
        d[0]--;
    }

    public Cursor Query(String sql) throws Exception {
        // The caller owns the returned cursor and must close it.
        return db.rawQuery(sql, null);
    }

    public <T extends Data> List<T> Query(Class<T> cls, String sql, String... args) throws Exception {
        return rows(cls, db.rawQuery(sql, args));
    }

    /** The row whose primary key columns, in getPrimaryKey order, equal keys; null when none. */
    public <T extends Data> T Find(Class<T> cls, String... keys) throws Exception {
        // A throwaway instance is built only to reach its contract, so cls needs a no-argument
        // constructor.
        Contract contract = newData(cls).getContract();
        String[] pk = contract.getPrimaryKey();
        // Keys beyond the key columns are ignored, and fewer keys match on the first columns only.
        // Example: key {a,b} with keys ("1") gives WHERE "a"=? LIMIT 1. With no keys, the first
        // row of the table is returned.
        int n = Math.min(keys.length, pk.length);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(contract.getTableName()));
        for (int i = 0; i < n; i++) {
            sql.append(i == 0 ? " WHERE " : " AND ").append(quote(pk[i])).append("=?");
        }
        List<T> found = rows(cls, db.rawQuery(sql.append(" LIMIT 1").toString(), Arrays.copyOf(keys, n)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Insert, or replace the row with the same primary key. */
    public <T extends Data> void Save(T data) throws Exception {
        Contract contract = data.getContract();
        // CONFLICT_REPLACE deletes the conflicting row before inserting, so columns with no
        // matching field do not keep their old values.
        db.insertWithOnConflict(quote(contract.getTableName()), null, values(data, contract), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T extends Data> void Insert(T data) throws Exception {
        Contract contract = data.getContract();
        // Throws an SQLException when the primary key already exists.
        db.insertOrThrow(quote(contract.getTableName()), null, values(data, contract));
    }

    public <T extends Data> void Update(T data) throws Exception {
        Contract contract = data.getContract();
        List<String> args = new ArrayList<>();
        String where = keyWhere(data, contract, args);
        // A null where means a key column has no field, and the update is skipped silently.
        if (where != null) {
            db.update(quote(contract.getTableName()), values(data, contract), where, args.toArray(new String[0]));
        }
    }

    /** Deletes the row with the object's primary key; nothing when a key column has no field. */
    public <T extends Data> void Delete(T data) throws Exception {
        Contract contract = data.getContract();
        List<String> args = new ArrayList<>();
        String where = keyWhere(data, contract, args);
        if (where != null) {
            db.delete(quote(contract.getTableName()), where, args.toArray(new String[0]));
        }
    }

    public void Delete(String tableName, String columnName, String value) throws Exception {
        // Table and column names are quoted; the value is bound as an argument.
        db.delete(quote(tableName), quote(columnName) + "=?", new String[]{value});
    }

    public <T extends Data> void DeleteAll(Class<T> cls) throws Exception {
        // A null where clause deletes every row of the table.
        db.delete(quote(newData(cls).getContract().getTableName()), null, null);
    }

    public <T extends Data> void InsertAll(List<T> list) throws Exception {
        if (list == null) {
            return;
        }
        for (T data : list) {
            // Each item goes through Save, so duplicates replace earlier rows. No transaction is
            // opened here, so the caller wraps the loop in one when needed.
            Save(data);
        }
    }

    public void Execute(String sql) throws Exception {
        db.execSQL(sql);
    }

    /** True when a table's columns, types or primary key differ from its contract. */
    public boolean isNeedUpgrade() {
        try {
            for (Contract c : config.GetListContract()) {
                Set<String> wanted = new TreeSet<>();
                List<String> pk = Arrays.asList(c.getPrimaryKey());
                for (int i = 0; i < c.getListColumn().length; i++) {
                    // Each column becomes "name type isKey", for example "id TEXT true". The sets
                    // ignore column order, and types are compared as written.
                    wanted.add(c.getListColumn()[i] + " " + c.getListType()[i] + " " + pk.contains(c.getListColumn()[i]));
                }
                Set<String> found = new TreeSet<>();
                try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(c.getTableName()) + ")", null)) {
                    while (cursor.moveToNext()) {
                        found.add(cursor.getString(cursor.getColumnIndex("name")) + " "
                                + cursor.getString(cursor.getColumnIndex("type")) + " "
                                + (cursor.getInt(cursor.getColumnIndex("pk")) > 0));
                    }
                }
                if (!wanted.equals(found)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** Drops and re-creates every table of the contracts: their rows are lost. */
    public void doUpgrade() throws Exception {
        // Takes the connection itself, so it works with or without an outer take. If a statement
        // throws, the release rolls the drops back.
        TakeConnection();
        try {
            BeginTransaction();
            for (Contract c : config.GetListContract()) {
                db.execSQL("DROP TABLE IF EXISTS " + quote(c.getTableName()));
                db.execSQL(createTableSql(c));
            }
            CommitTransaction();
        } finally {
            ReleaseConnection();
        }
    }

    private static String createTableSql(Contract c) {
        // Example: table item, columns {id,name}, types {TEXT,TEXT}, key {id} give CREATE TABLE IF
        // NOT EXISTS "item" ("id" TEXT, "name" TEXT, PRIMARY KEY ("id")).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(c.getTableName())).append(" (");
        String[] columns = c.getListColumn(), types = c.getListType();
        for (int i = 0; i < columns.length; i++) {
            sql.append(quote(columns[i])).append(' ').append(types[i]).append(", ");
        }
        sql.append("PRIMARY KEY (");
        String[] pk = c.getPrimaryKey();
        for (int i = 0; i < pk.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(pk[i]));
        }
        return sql.append("))").toString();
    }

    private static String quote(String name) {
        // Inner double quotes are doubled, so a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** One T per row, each field set from the same-named column of the cursor, which is closed. */
    private static <T extends Data> List<T> rows(Class<T> cls, Cursor cursor) throws Exception {
        List<T> result = new ArrayList<>();
        try {
            // Each column is resolved to a field once rather than for each row; a null entry means
            // the column has no field and is skipped.
            Field[] fields = new Field[cursor.getColumnCount()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = field(cls, cursor.getColumnName(i));
            }
            while (cursor.moveToNext()) {
                T row = newData(cls);
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] != null) {
                        read(cursor, i, fields[i], row);
                    }
                }
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static <T> T newData(Class<T> cls) throws Exception {
        java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
        // Allows private no-argument constructors; a class without one throws
        // NoSuchMethodException.
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    /** The public instance field of that name, also from superclasses; null when none. */
    private static Field field(Class<?> cls, String name) {
        try {
            // getField finds public fields only, inherited ones included. Static fields are
            // excluded, so a same-named constant is never read or written.
            Field f = cls.getField(name);
            return Modifier.isStatic(f.getModifiers()) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static String keyWhere(Data data, Contract contract, List<String> args) throws Exception {
        StringBuilder where = new StringBuilder();
        for (String column : contract.getPrimaryKey()) {
            Field f = field(data.getClass(), column);
            if (f == null) {
                return null;
            }
            Object value = toColumn(f.get(data));
            where.append(where.length() == 0 ? "" : " AND ").append(quote(column));
            // A null key is matched with IS NULL, because =? with a NULL argument matches no row.
            if (value == null) {
                where.append(" IS NULL");
            } else {
                where.append("=?");
                // Bound as text: a Boolean key becomes "1" or "0", and a Date key becomes its
                // stored text.
                args.add(String.valueOf(value));
            }
        }
        return where.toString();
    }

    private static ContentValues values(Data data, Contract contract) throws Exception {
        ContentValues values = new ContentValues();
        for (String column : contract.getListColumn()) {
            Field f = field(data.getClass(), column);
            // Columns with no field are left out of the insert or update.
            if (f == null) {
                continue;
            }
            Object value = f.get(data);
            Object stored = toColumn(value);
            // A value of a type toColumn does not handle is neither put nor nulled, so its column
            // is omitted.
            if (value == null) {
                values.putNull(column);
            } else if (stored instanceof String) {
                values.put(column, (String) stored);
            } else if (stored instanceof Long) {
                values.put(column, (Long) stored);
            } else if (stored instanceof Double) {
                values.put(column, (Double) stored);
            }
        }
        return values;
    }

    /** String, Long or Double as stored; null for null and for types kept out of the database. */
    private static Object toColumn(Object value) {
        // Float and Double are checked before Number, so Integer 5 becomes 5L while 1.5f becomes
        // 1.5.
        if (value instanceof String || value == null) {
            return value;
        } else if (value instanceof Date) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).format((Date) value);
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return null;
    }

    private static void read(Cursor cursor, int i, Field f, Object row) throws Exception {
        Class<?> t = f.getType();
        if (cursor.isNull(i)) {
            // NULL leaves a primitive field at the value its constructor gave it.
            if (!t.isPrimitive()) {
                f.set(row, null);
            }
            return;
        }
        Object value;
        if (t == String.class) {
            value = cursor.getString(i);
        } else if (t == int.class || t == Integer.class) {
            value = (int) cursor.getLong(i);
        } else if (t == long.class || t == Long.class) {
            value = cursor.getLong(i);
        } else if (t == short.class || t == Short.class) {
            value = (short) cursor.getLong(i);
        } else if (t == double.class || t == Double.class) {
            value = cursor.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            value = (float) cursor.getDouble(i);
        } else if (t == boolean.class || t == Boolean.class) {
            // Read as text so both 1/0 and true/false work: "TRUE" gives true, "0.0" gives false,
            // and "abc" gives false.
            String s = cursor.getString(i).trim();
            value = s.equalsIgnoreCase("true") || (!s.equalsIgnoreCase("false") && isNonZero(s));
        } else if (t == Date.class) {
            // An unparsable text sets the field to null.
            value = parseDate(cursor.getString(i));
        } else {
            // Fields of other types are left as the constructor set them.
            return;
        }
        f.set(row, value);
    }

    private static boolean isNonZero(String s) {
        try {
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Date parseDate(String text) {
        for (String pattern : READ_DATE_PATTERNS) {
            try {
                // parse accepts a matching prefix and ignores trailing text. A text with a 'T'
                // fails the first two patterns at the separator and matches the third; a date
                // alone matches only the last.
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
