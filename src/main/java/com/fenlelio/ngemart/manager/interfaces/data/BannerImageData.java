/*
 * Describes a banner: platform, display index, image, an active date window, type, text and colour
 * fields, plus an id and a link. It has no table contract, since getContract returns null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.Date;

public class BannerImageData extends Data {
    public String platform;
    /**
     * This is a boxed Integer, so an absent index stays null instead of defaulting to 0.
     */
    public Integer index;
    public String image;
    /**
     * The Date fields print through Date.toString in toString, without quotes.
     */
    public Date startDate;
    public Date endDate;
    public String bannerType;
    public String bannerText;
    public String backgroundColor;
    public String textColor;
    public String bannerId;
    public String descriptionLink;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }

    @Override
    public String toString() {
        return "BannerImageData{" +
                "platform='" + platform + '\'' +
                ", index=" + index +
                ", image='" + image + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", bannerType='" + bannerType + '\'' +
                ", bannerText='" + bannerText + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", textColor='" + textColor + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", descriptionLink='" + descriptionLink + '\'' +
                '}';
    }
}
