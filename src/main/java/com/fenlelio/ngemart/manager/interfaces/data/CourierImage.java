/*
 * Pairs a courier id with an image string. It is a plain holder that does not extend Data, so it
 * has no contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class CourierImage {
    public String courierId;
    public String image;

    @Override
    public String toString() {
        return "CourierImage{" +
                "courierId='" + courierId + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}
