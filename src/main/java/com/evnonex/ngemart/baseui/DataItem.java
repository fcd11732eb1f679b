/*
 * Groups a header title, a field title and subtitle, and a list of Data for one display item.
 */
package com.evnonex.ngemart.baseui;

import com.fenlelio.ngemart.libgen.Data;

import java.util.ArrayList;
import java.util.List;

public class DataItem {
    public String HeaderTitle;
    public List<Data> listData;
    public String fieldTitle;
    public String fieldSubTitle;

    /**
     * Every string starts empty and the list starts as a new empty ArrayList, so no field is null
     * after construction.
     */
    public DataItem()
    {
        HeaderTitle = "";
        listData = new ArrayList<Data>();
        fieldTitle = "";
        fieldSubTitle = "";
    }
}
