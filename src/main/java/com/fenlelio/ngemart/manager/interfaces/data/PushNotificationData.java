/*
 * Serializable record of one push notification with its ids, message, status and server date;
 * getContract returns PushNotificationContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PushNotificationContract;

import java.io.Serializable;
import java.util.Date;

public class PushNotificationData extends Data implements Serializable {

    public String id;
    public String optData;
    public String referenceId;
    /**
     * java.util.Date is mutable, so records that share one Date instance also share any change
     * made to it.
     */
    public Date serverDate;
    public String message;
    public String meId;
    public String status;

    @Override
    public Contract getContract() throws Exception {
        return new PushNotificationContract();
    }

    @Override
    public String toString() {
        // Every field but status is wrapped in quotes, so a null field prints as 'null'.
        return "PushNotificationData{" +
                "id='" + id + '\'' +
                ", optData='" + optData + '\'' +
                ", referenceId='" + referenceId + '\'' +
                ", serverDate='" + serverDate + '\'' +
                ", message='" + message + '\'' +
                ", meId='" + meId + '\'' +
                ", status=" + status +
                '}';
    }
}
