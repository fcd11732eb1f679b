/*
 * Carries a product's catalog fields: two category ids, principal id, name, size and pack figures,
 * unit, tag, volume, description, barcode id, video link and discount flag, plus lastCall and
 * created dates. It is Serializable and tied to ProductContract through getContract, and toString
 * prints every field.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductContract;

import java.io.Serializable;
import java.util.Date;

public class ProductData extends Data implements Serializable {
    public String id;
    public String categoryId1;
    public String categoryId2;
    public String idPrincipal;
    public String name;
    /**
     * size, pack, volume and sellingUnit are primitive doubles, so an unloaded product shows 0.0
     * for each rather than null.
     */
    public double size;
    public String sizeInfo;
    public String content;
    public double pack;
    public String unit;
    public String tag;
    public double volume;
    public String uomVolume;
    public String description;
    public String barcodeId;
    public Date lastCall;
    public Date created;
    public double sellingUnit;
    public String urlVideo;
    /**
     * Primitive boolean, so discounts are off (false) unless set.
     */
    public boolean enableDiscount;

    /**
     * Sets nothing; every reference field starts null.
     */
    public ProductData() {

    }

    @Override
    public Contract getContract() throws Exception {
        return new ProductContract();
    }

    @Override
    public String toString() {
        // urlVideo is printed without quotes, unlike the other strings.
        return "ProductData{" +
                "id='" + id + '\'' +
                ", categoryId1='" + categoryId1 + '\'' +
                ", categoryId2='" + categoryId2 + '\'' +
                ", idPrincipal='" + idPrincipal + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", sizeInfo='" + sizeInfo + '\'' +
                ", content='" + content + '\'' +
                ", pack=" + pack +
                ", unit='" + unit + '\'' +
                ", tag='" + tag + '\'' +
                ", volume=" + volume +
                ", uomVolume='" + uomVolume + '\'' +
                ", description='" + description + '\'' +
                ", barcodeId='" + barcodeId + '\'' +
                ", lastCall=" + lastCall +
                ", created=" + created +
                ", sellingUnit=" + sellingUnit +
                ", urlVideo=" + urlVideo +
                ", enableDiscount=" + enableDiscount +
                '}';
    }
}
