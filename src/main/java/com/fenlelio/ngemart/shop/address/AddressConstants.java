/*
 * Names shared by the address screens: the preference file and key for the saved maps selection,
 * the intent extras carrying area and maps results, and the edited customer address.
 */
package com.fenlelio.ngemart.shop.address;

public class AddressConstants {

    public static final String PREFS_NAME = "Maps_address_Settings";
    public static final String USER_HAS_SELECTED_ADDRESS = "user_has_selected_address";
    public static final String MAPS_ADDRESS_INFO_EXTRA = "maps_address_info_extra";
    public static final String AREA_DATA_EXTRA = "area_data_extra";
    public static final String AREA_SEARCH = "areaSearch";
    public static final String CUST_ADDRESS = "CustomerAddress";

    public static final int AREA_REQ_CODE = 7;
}
