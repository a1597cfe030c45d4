/*
 * Holds a parsed app description as public fields. It also offers a few checks computed from those
 * fields. isValid accepts only the schema version this class expects. isTwoSteps reports whether a
 * twoStepsUrl is set. directoryName and packageUid both return the last segment of directory_path.
 * toString lists every field on its own line.
 */
package fr.solrivo.commonlib.data.config;

import java.util.Date;

public class AppDescription {

    /**
     * Expected schema version. It is an instance field set to 2, and isValid compares
     * schema_version against it.
     */
    public int SCHEMA_VERSION_APP_DESCRIPTION = 2;

    public int schema_version;
    public String title;
    public String directory_path;
    public boolean hd_mode;
    public String guid;
    public Integer image_hd_tile_size;
    public String app_icon_name;
    public Date package_date;
    public String locale;
    public String push_id;
    public String store_app_id;
    public String framework;
    public boolean disable_ken_burns;
    public String content_language;
    public String cms_version;
    public String extras;
    public String twoStepsUrl;

    @Override
    public String toString() {
        return "schema_version: "+schema_version+"\ntitle: "+title+"\ndirectoryPath: "+directory_path+
                "\nhdMode: "+hd_mode+"\nguid: "+guid+"\nimageHdTileSize: "+image_hd_tile_size+
                "\nappIconName: "+app_icon_name+"\npackageDate: "+package_date+"\nlocale: "+locale+
                "\npushId: "+push_id+"\nstoreAppId: "+store_app_id+"\nframework: "+framework+
                "\ndisableKenBurns: "+disable_ken_burns+"\ncontentLanguage: "+content_language+
                "\ncmsVersion: "+cms_version+"\nextras: "+extras+"\ntwoStepsUrl: "+twoStepsUrl+"\n";
    }

    public boolean isValid () {
        // An exact match is required, so a description with schema_version 1 or 3 is rejected.
        return this.schema_version == SCHEMA_VERSION_APP_DESCRIPTION;
    }

    public boolean isTwoSteps () {
        // An empty string counts as absent, the same as null.
        return this.twoStepsUrl != null && this.twoStepsUrl.length() > 0;
    }

    public String directoryName () {
        // Split drops trailing empty strings, so "packs/abc" and "packs/abc/" both give "abc". A
        // null directory_path throws.
        String[] splitString = directory_path.split("/");
        return splitString[splitString.length-1];
    }

    public String packageUid () {
        // Works the same way as directoryName, so both methods always return the same segment.
        String[] splitString = directory_path.split("/");
        return splitString[splitString.length-1];
    }

}
