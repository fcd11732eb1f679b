/*
 * Describes the DCR_Checkout table to the Contract base class: its name, nine column names, a
 * matching list of column type names, and a primary key of orderId alone. getListColumn and
 * getListType are parallel arrays, so entry i of one gives the type of entry i of the other.
 * Adding a column means adding it at the same position in both arrays and in the nested Column and
 * Type classes.
 */
package com.fenlelio.ngemart.manager.constants.DeliveryChargeReturn;

import com.fenlelio.ngemart.libgen.Contract;

public class DcrCheckoutContract extends Contract{

	public DcrCheckoutContract() throws Exception {
	}
	
	@Override
	public String getTableName() {
		return "DCR_Checkout";
	}
	
	@Override
	public String[] getListColumn() {
		// A new array is built on each call, so a caller that changes the returned array does not
		// affect later calls.
		return new String[] {
				Column.CHOOSED,
				Column.ORDER_ID,
				Column.CUST_ID,
				Column.EMAIL,
				Column.WORKPLACE_ID,
				Column.WORKPLACE_NAME,
				Column.CHECKOUT_DATE,
				Column.TOTAL_AMOUNT,
				Column.UPDATED,
		};
	}

	@Override
	public String[] getListType() {
		return new String[] {
				Type.CHOOSED,
				Type.ORDER_ID,
				Type.CUST_ID,
				Type.EMAIL,
				Type.WORKPLACE_ID,
				Type.WORKPLACE_NAME,
				Type.CHECKOUT_DATE,
				Type.TOTAL_AMOUNT,
				Type.UPDATED,
		};
	}
	
	@Override
	public String[] getPrimaryKey() {
		// orderId is the whole key, so two checkouts with the same order id cannot exist as
		// separate rows.
		return new String[] {
				Column.ORDER_ID,
		};
	}
	
	public class Type {
		public static final String CHOOSED = "INTEGER";
		public static final String ORDER_ID = "TEXT";
		public static final String CUST_ID = "TEXT";
		public static final String EMAIL = "TEXT";
		public static final String WORKPLACE_ID = "TEXT";
		public static final String WORKPLACE_NAME = "TEXT";
		public static final String CHECKOUT_DATE = "DATE";
		public static final String TOTAL_AMOUNT = "DOUBLE";
		public static final String UPDATED = "DATE";
	}
	
	public class Column {
		public static final String CHOOSED = "choosed";
		public static final String ORDER_ID = "orderId";
		public static final String CUST_ID = "custId";
		public static final String EMAIL = "email";
		public static final String WORKPLACE_ID = "workplaceId";
		public static final String WORKPLACE_NAME = "workplaceName";
		public static final String CHECKOUT_DATE = "checkoutDate";
		public static final String TOTAL_AMOUNT = "totalAmount";
		public static final String UPDATED = "updated";
	}

}
