/*
 * A Serializable list of package descriptions with linear-search lookups. Each lookup returns the
 * first package that matches, or null if none does. getPackageWithIdx and getPackageWithId both
 * compare the argument with package_id. getPackageWithGuid compares against the lower-cased result
 * of getGuid.
 */
package fr.solrivo.commonlib.data.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageDescriptionList implements Serializable {
    public List<PackageDescription> packages = new ArrayList<>();

    public PackageDescription getPackageWithIdx (int idx) {
        for (PackageDescription packageDescription : packages) {
            if (packageDescription.package_id == idx)
                return packageDescription;
        }
        return null;
    }

    public PackageDescription getPackageWithGuid (String guid) {
        for (PackageDescription packageDescription : packages) {
            // getGuid lower-cases its result, so the guid passed in must also be lower case to
            // match.
            if (packageDescription.getGuid().equals(guid))
                return packageDescription;
        }
        return null;
    }

    public PackageDescription getPackageWithId (int id) {
        for (PackageDescription packageDescription : packages) {
            if (packageDescription.package_id == id)
                return packageDescription;
        }
        return null;
    }
    
}
