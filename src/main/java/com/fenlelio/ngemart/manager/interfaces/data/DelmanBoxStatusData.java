/*
 * Extends BoxSOStatusData with a doId and uses DelmanBoxStatusContract as its contract. The other
 * fields it prints come from that parent class.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.manager.constants.DelmanBoxStatusContract;

public class DelmanBoxStatusData extends BoxSOStatusData {
    public String doId;

    @Override
    public Contract getContract() throws Exception {
        return new DelmanBoxStatusContract();
    }

    @Override
    public String toString() {
        // Prints the inherited fields plus doId. The id and status fields and sealImage are
        // quoted, while the dtm fields and specialNoteDelivery are printed bare.
        return "DelmanBoxStatusData {" +
                "soId='" + soId + '\'' +
                ", doId='" + doId + '\'' +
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
                ", specialNoteDelivery=" + specialNoteDelivery  +
                '}';
    }
}
