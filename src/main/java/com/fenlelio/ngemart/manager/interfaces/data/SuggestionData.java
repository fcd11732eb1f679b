package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.Date;

/**
 * One line of the search suggestions: a product name (type "S") or a past search (type "H").
 * Not stored.
 */
public class SuggestionData extends Data {
    public String id;
    public String name;
    public String type;
    public Date created;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
