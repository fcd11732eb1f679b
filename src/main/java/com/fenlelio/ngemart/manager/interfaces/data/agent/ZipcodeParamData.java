/*
 * Plain holder, outside the Data hierarchy, for an area name and zip code, both empty by default.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

public class ZipcodeParamData {
    public String txAreaName = "";
    public String txAreaZipcode = "";
}
