/*
 * Describes one route area for an employee: zip code, area name, a centre point and a GeoJSON
 * string. getContract maps it to EmployeeRouteAreaContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.EmployeeRouteAreaContract;

public class EmployeeRouteAreaData extends Data {
    public String employeeId = "";
    public String zipcode = "";
    public String areaName = "";
    public double longitude = 0.0;
    public double latitude = 0.0;
    /**
     * Holds GeoJSON text as a plain string. Nothing here parses or checks it.
     */
    public String geojson = "";

    @Override
    public Contract getContract() throws Exception {
        return new EmployeeRouteAreaContract();
    }

    @Override
    public String toString() {
        // Wraps every field in single quotes, including the two double coordinates.
        return "EmployeeRouteAreaData{" +
                "employeeId='" + employeeId + '\'' +
                ", zipcode='" + zipcode + '\'' +
                ", areaName='" + areaName + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", geojson='" + geojson + '\'' +
                ", updated ='" + updated + '\'' +
                '}';
    }
}
