/*
 * Describes the Referral table for the Contract base class: a referralId with referredBy and an
 * update date, keyed by referralId alone.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ReferralContract extends Contract {
    public class Column {
        static public final String REFERRAL_ID = "referralId";
        static public final String REFERRED_BY =  "referredBy";
        static public final String UPDATED = "updated";
    }

    public class Type {
        static public final String REFERRAL_ID = "TEXT";
        static public final String REFERRED_BY =  "TEXT";
        static public final String UPDATED = "DATE";
    }

    /**
     * The table name is a static constant, unlike the literal names in the other contracts. Code
     * can therefore name the table without building a ReferralContract, whose constructor declares
     * throws Exception. getTableName returns this same value.
     */
    static public final String TABLE_NAME = "Referral";

    public ReferralContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.REFERRAL_ID,
                Column.REFERRED_BY,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.REFERRAL_ID,
                Type.REFERRED_BY,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{
                Column.REFERRAL_ID,
        };
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
