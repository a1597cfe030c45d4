package fr.solrivo.lib_sma_packagemanager.package_manager;

import java.io.File;

/**
 * Progress (0-100) of a package install, on the main thread
 */
public interface SMAPackageListener {
    void onProgress(int progress, File fileTmp, PackageStatus status);
}
