/*
 * Holds two float radius settings, both zero by default, and returns null from getContract instead
 * of a contract object.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class AgentCustomConfigData extends Data {
    public float mapViewRadius = 0f;
    public float visitRadius = 0f;
    @Override
    public Contract getContract() throws Exception {
        return null;
    }

}
