/*
 * Serializable record of one search keyword with its id and creation date; getContract returns
 * SearchHistoryContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.SearchHistoryContract;

import java.io.Serializable;
import java.util.Date;

public class SearchHistoryData extends Data implements Serializable {
    public String id;
    public String searchKeyWord;
    /**
     * created is a mutable java.util.Date that is null until set; toString prints it in Date's own
     * format.
     */
    public Date created;

    @Override
    public Contract getContract() throws Exception {
        return new SearchHistoryContract();
    }

    @Override
    public String toString() {
        return "SearchHistoryData{" +
                "id='" + id + '\'' +
                ", searchKeyWord='" + searchKeyWord + '\'' +
                ", created=" + created +
                '}';
    }
}
