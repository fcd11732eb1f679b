/*
 * Holds a tracking record for a box: id, start and end dates, status and a list of doIds, with
 * DeliveryTrackingContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.DeliveryTrackingContract;

import java.util.Date;
import java.util.List;

public class DeliveryTrackingData extends Data {

    public String id;
    public String boxId;
    public Date startDate;
    public Date endDate;
    public String status;
    public List<String> doIds;

    @Override
    public Contract getContract() throws Exception {
        return new DeliveryTrackingContract();
    }

    @Override
    public String toString() {
        // The text leaves out id and prints the doIds list through the list's own toString,
        // wrapped in quotes.
        return "DeliveryTrackingData{" +
                "boxId='" + boxId + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", status='" + status + '\'' +
                ", doIds='" + doIds + '\'' +
                '}';
    }
}
