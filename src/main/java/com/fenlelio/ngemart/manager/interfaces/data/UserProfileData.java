/*
 * Holds a name and a defaultCustomerId and supplies UserProfileContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.UserProfileContract;

public class UserProfileData extends Data {
    public String name, defaultCustomerId;

    @Override
    public Contract getContract() throws Exception {
        return new UserProfileContract();
    }

    /**
     * Both fields are printed quoted; neither has an initial value, so an unset one shows as null.
     */
    @Override
    public String toString() {
        return "UserProfileData{" +
                "name='" + name + '\'' +
                ", defaultCustomerId='" + defaultCustomerId + '\'' +
                '}';
    }
}
