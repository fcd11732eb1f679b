/*
 * Bundles a point, zip code, radius and status list as query parameters. getContract returns null.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.ArrayList;
import java.util.List;

public class LongLatParam extends Data {
    public double latitude  = 0.0;
    public double longitude  = 0.0;
    public String zipcode = "";
    public double radius = 0.0;
    /**
     * Starts as an empty ArrayList rather than null, so callers can add statuses directly.
     */
    public List<String> statusRequest  = new ArrayList<>();
    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
