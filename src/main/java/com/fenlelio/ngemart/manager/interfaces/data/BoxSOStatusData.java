/*
 * A status record for an order in a box. It holds the order id and status, the employee and box, a
 * seal image, and a timestamp for each handling step from order through packing, picking, delivery
 * attempts and close, plus courier fields. It is linked to BoxSOStatusContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.BoxSOStatusContract;

import java.util.Date;

public class BoxSOStatusData extends Data {
    public String soId;
    public String soStatus;
    public String employeeId;
    public String boxId;
    public String sealImage;
    /**
     * Each dtm field is a nullable java.util.Date. A step not yet reached can stay null, and
     * toString then prints it as the word null.
     */
    public Date dtmOrder;
    public Date dtmPacking;
    public Date dtmPacked;
    public Date dtmPicking;
    public Date dtmUndeliver;
    public Date dtmRedeliver;
    public Date dtmClose;
    public Date dtmUnbag;
    public Date dtmToDelivery;
    /**
     * specialNoteDelivery and the two courier ids are plain strings that default to null.
     */
    public String specialNoteDelivery;
    public String courierId;
    public String courierServiceTypeId;

    @Override
    public Contract getContract() throws Exception {
        return new BoxSOStatusContract();
    }

    @Override
    public String toString() {
        return "BoxSOStatusData{" +
                "soId='" + soId + '\'' +
                ", soStatus='" + soStatus + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", boxId='" + boxId + '\'' +
                ", sealImage='" + sealImage + '\'' +
                ", dtmOrder=" + dtmOrder +
                ", dtmPacking=" + dtmPacking +
                ", dtmPacked=" + dtmPacked +
                ", dtmPicking=" + dtmPicking +
                ", dtmUndeliver=" + dtmUndeliver +
                ", dtmRedeliver=" + dtmRedeliver +
                ", dtmClose=" + dtmClose +
                ", dtmUnbag=" + dtmUnbag +
                ", dtmToDelivery=" + dtmToDelivery +
                ", specialNoteDelivery=" + specialNoteDelivery +
                ", courierServiceTypeId=" + courierServiceTypeId +
                '}';
    }
}
