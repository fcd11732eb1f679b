/*
 * Holds one DelmanUser row: the four public fields carry the values, and getContract gives the
 * DelmanUserContract that describes the table they are stored in.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.DelmanUserContract;

public class DelmanUserData extends Data {
    public String id;
    public String fullName;
    public String email;
    public String phoneNumber;

    @Override
    public Contract getContract() throws Exception {
        return new DelmanUserContract();
    }
}
