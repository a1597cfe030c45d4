/*
 * Finds asset managers for the downloaded packages listed by SMAPackageManager, so files can be
 * read from a package other than the app's own. A lazily created singleton keeps the application
 * context. getFirstAssetManager opens the first listed package, and getAssetManagerWithFile scans
 * the list in order and returns the first package folder that holds a given file. Both return null
 * when nothing is found.
 */
package fr.solrivo.smartguide.application;

import android.content.Context;
import android.util.Log;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageManager;

import java.util.List;

/**
 * Mécanisme des Alternative Package
 *
 * Permet de lire les fichiers contenus dans les autres packages téléchargés
 * (dossiers listés par SMAPackageManager).
 */
public class AlternativePackage {


    //-----------------------------------------------------------------------------------
    // MEMBER
    //-----------------------------------------------------------------------------------

    private String TAG = "AlternativePackage";

    //-----------------------------------------------------------------------------------
    // MEMBER
    //-----------------------------------------------------------------------------------
    protected static AlternativePackage singleInstance;


    //-----------------------------------------------------------------------------------
    // INITIALIZATION
    //-----------------------------------------------------------------------------------

    protected Context context;
    protected AlternativePackage(Context c) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = c.getApplicationContext();
    }

    public static AlternativePackage getSingleInstance(Context c) {
        // Created on the first call only; the context passed on later calls is ignored.
        if (singleInstance == null) singleInstance = new AlternativePackage(c);
        return singleInstance;
    }

    /**
     * Retourne l'asset manager du premier package de la liste,
     * ou null si aucun package n'est disponible
     */
    public AssetManager getFirstAssetManager(){
        AssetManager assetManager = null;
        SMAPackageManager mgr = SMAPackageManager.getInstance(context);
        List<String> packagesList = mgr.packageList();
        // With an empty list the method returns null, so callers must check.
        if(packagesList.size()>0){
            Log.e(TAG, mgr.getPackageFolder() + "/" + packagesList.get(0));
            // The path joins the package folder and the first package name with a slash.
            assetManager = new AssetManager(FilePath.EXTERNAL_PRIVATE, mgr.getPackageFolder() + "/" + packagesList.get(0), context);
        }
        return assetManager;
    }

    /**
     * Retourne l'asset manager où contient le fichier spécifié
     */
    public AssetManager getAssetManagerWithFile(String filename){
        SMAPackageManager mgr = SMAPackageManager.getInstance(context);
        List<String> packagesList = mgr.packageList();
        if(packagesList.size()>0){
            for(String package_name : packagesList){
                // Unlike getFirstAssetManager, this path starts from the folder's getName() value
                // rather than the whole folder string.
                AssetManager assetManager = new AssetManager(FilePath.EXTERNAL_PRIVATE,  mgr.getPackageFolder().getName() +"/"+package_name, context);
                // The first package in list order that holds the file wins, so a file present in
                // several packages is read from the earliest one.
                if(assetManager.doesFileExist(filename)){
                    Log.e(TAG,filename + " exist in " + mgr.getPackageFolder() + "/"+package_name);
                    return assetManager;
                }else{
                    Log.e(TAG,filename + " DOES NOT exist in " + mgr.getPackageFolder() + "/"+package_name);
                }
            }
        }
        // Null when no package is listed or none holds the file.
        return null;
    }
}
