/*
 * Describes the Balance table for the Contract base class as column names and matching type
 * strings in parallel arrays, keyed by userId alone. customerId is an ordinary column, so the key
 * allows only one row per userId, whatever customerId holds.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class BalanceContract extends Contract {
    public BalanceContract() throws Exception {
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is userId, not customerId; two balances with the same userId collide even if
        // their customerId values differ.
        return new String[]{Column.USER_ID};
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
            Column.USER_ID,
            Column.CUSTOMER_ID,
            Column.DEFAULT_CURRENCY,
            Column.CURRENCY_SYMBOL,
            Column.BALANCE_AMOUNT,
            Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.USER_ID,
                Type.CUSTOMER_ID,
                Type.DEFAULT_CURRENCY,
                Type.CURRENCY_SYMBOL,
                Type.BALANCE_AMOUNT,
                Type.UPDATED
        };
    }

    @Override
    public String getTableName() {
        return "Balance";
    }

    public class Column{
        public static final String USER_ID = "userId";
        public static final String CUSTOMER_ID = "customerId";
        public static final String DEFAULT_CURRENCY = "defaultCurrency";
        public static final String CURRENCY_SYMBOL = "currencySymbol";
        public static final String BALANCE_AMOUNT = "balanceAmount";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String USER_ID = "TEXT";
        public static final String CUSTOMER_ID = "TEXT";
        public static final String DEFAULT_CURRENCY = "TEXT";
        public static final String CURRENCY_SYMBOL = "TEXT";
        /**
         * balanceAmount is the only numeric column, declared DOUBLE; the currency code and symbol
         * beside it are TEXT.
         */
        public static final String BALANCE_AMOUNT = "DOUBLE";
        public static final String UPDATED = "DATE";
    }
}
