/*
 * Describes one downloadable package as public fields, and is Serializable so it can be passed
 * between components. getGuid gives the identifier used for lookups. getPackageSizeMo turns the
 * byte-count string into whole millions of bytes.
 */
package fr.solrivo.commonlib.data.config;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PackageDescription implements Serializable {

    public String guid;
    public String in_app_id;
    public String package_unique_id;
    public String locale;
    public int packaging;
    public String price;
    public int package_id;
    public String package_title;
    public Date package_date;
    public String package_url;
    public String package_filesize;
    public String icon_url;
    public String framework;
    public String app_icon_name;
    public String summary;
    public String summary_image_url;
    public String content_language;
    public List<Integer> predefined_itineraries;
    public String extras;

    public String getGuid () {
        // Returns guid in lower case, or in_app_id in lower case when guid is null. In that
        // fallback case, in_app_id must not be null.
        return this.guid != null ? this.guid.toLowerCase() : this.in_app_id.toLowerCase();
    }

    public int getPackageSizeMo () {
        // Integer division truncates the result, so "2500000" gives 2 and "999999" gives 0. A
        // value that is not numeric throws NumberFormatException.
        return package_filesize != null ?Integer.parseInt(package_filesize)/1000000 : 0;
    }

}
