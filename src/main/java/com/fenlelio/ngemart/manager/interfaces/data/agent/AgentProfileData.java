/*
 * Carries an agent's profile as public mutable fields, with strings defaulting to empty and
 * coordinates to 0.0. getContract maps it to a fresh AgentProfileContract on each call.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.AgentProfileContract;

import org.joda.time.DateTime;

public class AgentProfileData extends Data {
    public String appId = "";
    public String name = "";
    public String meId = "";
    public String zipcode = "";
    public double longitude = 0.0;
    public double latitude = 0.0;
    public String personImage = "";
    public String identityImage = "";
    public String address_1 = "";
    public String address_2 = "";
    public String district = "";
    public String city = "";
    public String state = "";
    public String country = "";
    public String phone = "";
    public String email = "";

    public AgentProfileData() {
        // Uses Joda-Time's current instant, converted with toDate, to stamp the inherited updated
        // field when the object is built.
        updated = DateTime.now().toDate();
    }

    @Override
    public Contract getContract() throws Exception {
        return new AgentProfileContract();
    }
}
