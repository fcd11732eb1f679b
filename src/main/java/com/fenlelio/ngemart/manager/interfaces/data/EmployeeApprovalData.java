/*
 * Holds one employee row for approval: id, name, workplace, sub-account number, a set of Integer
 * status values and a checked flag. The status fields are boxed Integers left null until set.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class EmployeeApprovalData extends Data {
    public String employeeId;
    public String employeeName;
    public String workplaceId;
    public String workplaceName;
    public String subAccountNo;
    public Integer delmanStatus;
    public Integer pointStatus;
    public Integer ngemartAdminStatus;
    public Integer purchasingStatus;
    public Integer csStatus;
    public Integer ciaStatus;
    public Integer managementStatus;
    public Boolean isChecked;

    public EmployeeApprovalData() {
        // Only isChecked gets a default, so it can be unboxed to boolean without a
        // NullPointerException, unlike the status fields.
        this.isChecked = false;
    }

    @Override
    public String toString() {
        // Prints every field, so unset statuses appear as null.
        return "EmployeeApprovalData{" +
                "employeeId='" + employeeId + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", workplaceId='" + workplaceId + '\'' +
                ", workplaceName='" + workplaceName + '\'' +
                ", subAccountNo='" + subAccountNo + '\'' +
                ", delmanStatus=" + delmanStatus +
                ", pointStatus=" + pointStatus +
                ", ngemartAdminStatus=" + ngemartAdminStatus +
                ", purchasingStatus=" + purchasingStatus +
                ", csStatus=" + csStatus +
                ", ciaStatus=" + ciaStatus +
                ", managementStatus=" + managementStatus +
                ", isChecked=" + isChecked +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
