/*
 * Links a user id to an area id and area name, supplies UserAreaContract, and also implements
 * Serializable.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.UserAreaContract;

import java.io.Serializable;

public class UserAreaData extends Data implements Serializable {
    public String userId, areaId, areaName;

    @Override
    public Contract getContract() throws Exception {
        return new UserAreaContract();
    }

    /**
     * All three fields are printed quoted, and any field left unset prints as null.
     */
    @Override
    public String toString() {
        return "UserAreaData{" +
                "userId='" + userId + '\'' +
                ", areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                '}';
    }
}
