package com.fenlelio.ngemart.libgen;

/**
 * Schema of one local table: getListColumn and getListType are parallel arrays, getPrimaryKey
 * names columns of getListColumn. DbClient creates the table from these.
 */
public abstract class Contract {
    public static final String TEXT = "TEXT";
    public static final String DATE = "DATE";
    public static final String DOUBLE = "DOUBLE";
    public static final String INTEGER = "INTEGER";
    public static final String FLOAT = "FLOAT";

    public Contract() {
    }

    public abstract String getTableName();

    public abstract String[] getListColumn();

    public abstract String[] getListType();

    public abstract String[] getPrimaryKey();
}
