/*
 * Holds a suggested delivery date with opening and closing hours and a warning message.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.util.Date;

import org.joda.time.DateTime;

public class DeliveryDateResult {

    public Date suggestedDate;
    public String openingHour;
    public String closingHour;
    public String warningMessage;

    /**
     * Wraps the date in a new Joda DateTime in the default time zone. A null date gives the
     * current time.
     */
    public DateTime getSuggestedDateJoda() { return new DateTime(suggestedDate); }
}
