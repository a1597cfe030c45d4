package fr.solrivo.lib_sma_packagemanager.package_manager;

/**
 * Steps of a package install, as reported to SMAPackageListener
 */
public enum PackageStatus {
    DOWNLOAD_PENDING,
    DOWNLOAD_RUNNING,
    DOWNLOAD_PAUSED,
    DOWNLOAD_FAILED,
    UNZIP_RUNNING,
    UNZIP_SUCCESSFUL,
    UNZIP_FAILED
}
