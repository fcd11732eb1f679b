/*
 * Holds a user's id, full name, email, phone number, profile image and public key; it is
 * Serializable and supplies UserContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.UserContract;

import java.io.Serializable;

public class UserData extends Data implements Serializable {
    public String id, fullName, email, phoneNumber, profileImage, publicKey;

    /**
     * Every field, publicKey included, goes into the printed form, so logging this object also
     * writes out the user's email and phone number.
     */
    @Override
    public String toString() {
        return "UserData{" +
                "id='" + id + '\'' +
                ", fullName='" + fullName + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", publicKey='" + publicKey + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return new UserContract();
    }
}
