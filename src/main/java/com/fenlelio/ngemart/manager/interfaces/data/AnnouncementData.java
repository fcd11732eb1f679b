/*
 * An announcement record with ids, a message and an int duration, linked to AnnouncementContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.AnnouncementContract;

public class AnnouncementData extends Data {
    public String docId;
    public String employeeId;
    public String appId;
    public String workplaceId;
    /**
     * This is a plain int, so it defaults to 0 when never set, while the String fields default to
     * null.
     */
    public int duration;
    public String message;

    public Contract getContract() throws Exception {
        return new AnnouncementContract();
    }

    @Override
    public String toString() {
        // Besides its own fields, this prints updated, a field inherited from Data rather than
        // declared here.
        return "AnnouncementData{" +
                "docId='" + docId + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", appId='" + appId + '\'' +
                ", workplaceId='" + workplaceId + '\'' +
                ", duration=" + duration +
                ", message='" + message + '\'' +
                ", updated=" + updated +
                '}';
    }
}
