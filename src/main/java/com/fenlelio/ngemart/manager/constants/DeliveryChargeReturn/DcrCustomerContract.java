/*
 * Describes the DCR_Customer table to Contract: three columns (email, name, updated), their type
 * names in the same order, and email alone as the key.
 */
package com.fenlelio.ngemart.manager.constants.DeliveryChargeReturn;

import com.fenlelio.ngemart.libgen.Contract;

public class DcrCustomerContract extends Contract{

	public DcrCustomerContract() throws Exception {
	}
	
	@Override
	public String getTableName() {
		return "DCR_Customer";
	}
	
	@Override
	public String[] getListColumn() {
		return new String[] {
				Column.EMAIL, 
				Column.NAME,
				Column.UPDATED,
		};
	}

	@Override
	public String[] getListType() {
		return new String[] {
				Type.EMAIL,
				Type.NAME,
				Type.UPDATED,
		};
	}
	
	@Override
	public String[] getPrimaryKey() {
		return new String[] {
				Column.EMAIL,
		};
	}
	
	public class Type {
		/**
		 * Every column except updated uses the TEXT type name; updated uses DATE.
		 */
		public static final String EMAIL = "TEXT";
		public static final String NAME = "TEXT";
		public static final String UPDATED = "DATE";
	}
	
	public class Column {
		public static final String EMAIL = "email";
		public static final String NAME = "name";
		public static final String UPDATED = "updated";
	}

}
