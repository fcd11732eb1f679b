/*
 * Holds a boolean status, false by default, and two message strings. getContract returns null, so
 * no contract is attached to this type.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class AgentRegisterStatus extends Data {
    public boolean status = false;
    public String infoMessage = "";
    public String adminInfo = "";
    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
