/*
 * Lists downloadable packages as one-column cards and runs the download flow for a tapped card.
 * Each call to getStaggeredListData reloads the package list from a language-specific JSON asset.
 * It then drops packages gated by missing tags and, when the description carries a nonzero poiIdx,
 * keeps only packages whose tour contains that POI. A tap matches the card to a package by id,
 * checks connectivity and free storage in a confirmation dialog, then starts DialogDownload.
 * onDialogNoInternetValidate and onPackageFinishDownloaded are empty hooks run from those dialogs.
 */
package fr.solrivo.smartguide.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.config.PackageDescription;
import fr.solrivo.commonlib.data.config.PackageDescriptionList;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.dialog.DialogDownload;
import fr.solrivo.smartguide.dialog.DialogDownloadListener;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.newlist.manager.ListDataManager;
import fr.solrivo.smartguide.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageFragment extends NewStaggeredListFragment
{
  /**
   * Replaced on every setPackageDescriptionList run; onItemClick searches this list, so clicks
   * match the cards from the latest load.
   */
  protected PackageDescriptionList packageDescriptionList;
  protected ViewControllerDescription viewController;

  private String TAG = "PackageFragment";

  public PackageFragment() { super(); }

  /* NewStaggeredListFragment Implements */
  @Override
  public List<StaggeredListData> getStaggeredListData()
  {
    // The list is parsed and filtered again on each call, so tag or language changes show up the
    // next time the list is built.
    this.setPackageDescriptionList();
    List<StaggeredListData> result = new ArrayList<>();

    for (PackageDescription packageDescription : this.packageDescriptionList.packages)
    {
      // onItemClick finds the package for a card by comparing the card's POI_IDX description with
      // package_id, so the id passed here is what links a card back to its package.
      result.add(new StaggeredListData(R.layout.new_list_stretchable_card_rectangle,
                                       ListDataManager.getStretchableCardDescriptions(packageDescription.package_id,
                                                                                      packageDescription.package_title,
                                                                                      packageDescription.price,
                                                                                      packageDescription.summary_image_url)));
    }

    return result;
  }

  @Override
  public int getSpanColumn() { return 1; }

  @Override
  public void onItemClick(StaggeredListData dataView)
  {
    Log.e(TAG, "onItemClick packageDescription : " + dataView.getStringDescription(StaggeredListData.TITLE));

    if (this.packageDescriptionList != null)
    {
      for (PackageDescription packageDescription : this.packageDescriptionList.packages)
      {
        // Every package whose id matches and has a URL opens its own dialog, so two packages
        // sharing an id would open two dialogs.
        if (dataView.getIntegerDescription(StaggeredListData.POI_IDX) == packageDescription.package_id)
        {
          // Packages without a download URL ignore the tap.
          if (packageDescription.package_url != null)
          {
            this.startConfirmationDownloadDialog(packageDescription);
          }
        }
      }
    }
  }

  protected void setViewController()
  {
    // Without arguments or without the extra, viewController keeps its previous value.
    if (this.getArguments() != null && this.getArguments().getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER) != null)
    {
      Bundle bundle = this.getArguments();
      this.viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
    }
  }

  protected void setPackageDescriptionList()
  {
    if (this.getActivity() != null)
    {
      this.setViewController();

      // The file name follows the current language, e.g. "fr" reads
      // "package_list_android_fr.json".
      this.packageDescriptionList = (PackageDescriptionList) Utils.parseJson("package_list_android_" + LanguageUtils.currentLanguage + ".json", PackageDescriptionList.class, assetManager);

      /* Delete disabled package_description (depending tags) */
      for (int i = this.packageDescriptionList.packages.size() - 1; i >= 0; i--)
      {
        PackageDescription currentPackageDescription = this.packageDescriptionList.packages.get(i);

        if (!TagManager.getSingleInstance(this.getActivity()).containsTag("AD") && LanguageUtils.currentLanguage.equals("fr") && currentPackageDescription.getGuid().equals("fr.solrivo.louvre.ad"))            this.packageDescriptionList.packages.remove(i);
        if (!TagManager.getSingleInstance(this.getActivity()).containsTag("AD") && LanguageUtils.currentLanguage.equals("en") && currentPackageDescription.getGuid().equals("fr.solrivo.louvre.ad"))            this.packageDescriptionList.packages.remove(i);
        if (!TagManager.getSingleInstance(this.getActivity()).containsTag("LSF") && LanguageUtils.currentLanguage.equals("fr") && currentPackageDescription.getGuid().equals("fr.solrivo.louvre.lsf"))            this.packageDescriptionList.packages.remove(i);
      }

      /* Print full list of remaining packages */
      for (PackageDescription packageDescription : this.packageDescriptionList.packages)
        if (packageDescription != null)
          Log.e(TAG, "(full) guid : " + packageDescription.getGuid());

      /* Keep only packages whose tour contains the current poiIdx */
      if (this.viewController != null && this.viewController.getDescription("poiIdx") instanceof Integer && (Integer) this.viewController.getDescription("poiIdx") != 0)
      {
        int poiIdx = (Integer) this.viewController.getDescription("poiIdx");

        for (int i = this.packageDescriptionList.packages.size() - 1; i >= 0; i--)
        {
          PackageDescription packageDescription = this.packageDescriptionList.packages.get(i);

          if (packageDescription != null)
          {
            Tour tour = this.appContent.getTour(packageDescription.package_id);

            // Packages with no matching tour, and null entries, are kept; only a tour that lacks
            // the POI removes its package.
            if (tour != null && !tour.containsPOI(poiIdx))
              this.packageDescriptionList.packages.remove(i);
          }
        }

        /* Print filtered list of packages */
        for (PackageDescription packageDescription : this.packageDescriptionList.packages)
          if (packageDescription != null)
            Log.e(TAG, "(contains id "+poiIdx+") guid : " + packageDescription.getGuid());
      }
    }
  }

  protected void startDialogDownload(final PackageDescription packageDescription)
  {
    // The dialog downloads from package_url and receives package_unique_id along with the asset
    // manager.
    DialogDownload dialogDownload = new DialogDownload(this.getActivity(), packageDescription.package_url, this.assetManager, packageDescription.package_unique_id);

    dialogDownload.COLOR_TEXT = this.appSession.COLOR_DIALOG_TEXT;
    dialogDownload.FONT_TEXT = this.appSession.FONT_DIALOG_TEXT;
    dialogDownload.MAIN_COLOR = this.appSession.COLOR_DIALOG_BUTTON_TEXT;
    dialogDownload.MAIN_COLOR_SELECTED = this.appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED;
    dialogDownload.PROGRESS_COLOR_FINISHED = this.appSession.COLOR_DIALOG_FINISHED_PROGRESS;
    dialogDownload.PROGRESS_COLOR_UNFINISHED = this.appSession.COLOR_DIALOG_UNFINISHED_PROGRESS;

    // The listener is attached after show; its finish callback ignores the package path and only
    // runs the onPackageFinishDownloaded hook.
    dialogDownload.show();

    dialogDownload.setDialogDownloadListener(new DialogDownloadListener()
    {
      @Override
      public void onFinishTask(String packagePath)
      {
        PackageFragment.this.onPackageFinishDownloaded();
      }
    });
  }

  protected void startConfirmationDownloadDialog(final PackageDescription packageDescription)
  {
    if (packageDescription != null && this.getActivity() != null)
    {
      if (this.isOnline())
      {
        // package_filesize is a decimal string read as bytes and divided by 1,000,000, e.g.
        // "250000000" gives 250.0; a non-numeric string makes Float.parseFloat throw
        // NumberFormatException.
        final float packageFileSize = Float.parseFloat(packageDescription.package_filesize) / 1000000.0f;
        Log.e(TAG, "available megabytes : " + this.getAvailableMo() + " / packageFileSize : " + packageFileSize);

        // Free space must be strictly greater than twice the package size: a 250 package needs
        // more than 500 free, and exactly 500 is refused.
        final boolean enoughMemorySpaceAvailable = this.getAvailableMo() > packageFileSize * 2 ? true : false;

        final Dialog dialog = new Dialog(this.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_2_buttons);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout background = (LinearLayout) dialog.findViewById(R.id.dialog_background);
        background.setBackground(this.assetManager.getBackground(this.appSession.BACKGROUND_DIALOG_BACKGROUND));

        FontText messageView = (FontText) dialog.findViewById(R.id.dialog_message);
        Log.e(TAG, "packageDescription : " + packageDescription.package_filesize);

        // On success the message shows the package size; on refusal it shows the doubled size that
        // is needed, e.g. 500.0.
        if (enoughMemorySpaceAvailable)
          messageView.setText(this.getResources().getString(R.string.check_user_permission_download) + " :\n\n" + packageFileSize + "Mo\n");
        else
          messageView.setText(this.getResources().getString(R.string.not_enough_memory_space_available) + " :\n\n" + packageFileSize * 2 + "Mo\n");

        messageView.setFontName(this.appSession.FONT_DIALOG_TEXT, this.assetManager);
        messageView.setTextColor(Color.parseColor(this.appSession.COLOR_DIALOG_TEXT));

        int colorSelected = Color.parseColor(this.appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED);
        int colorDefault = Color.parseColor(this.appSession.COLOR_DIALOG_BUTTON_TEXT);

        Button buttonLeft = (Button) dialog.findViewById(R.id.dialog_button_left);
        buttonLeft.setText("CANCEL");
        // Both buttons use a color state list built from the selected and default dialog button
        // colors.
        buttonLeft.setTextColor(assetManager.getColorStateList(colorSelected, colorDefault));
        buttonLeft.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view) { dialog.cancel(); }
        });

        if (enoughMemorySpaceAvailable)
        {
          Button buttonRight = (Button) dialog.findViewById(R.id.dialog_button_right);
          buttonRight.setText("START");
          buttonRight.setTextColor(assetManager.getColorStateList(colorSelected, colorDefault));
          buttonRight.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              FilePath path = FilePath.EXTERNAL_PRIVATE;

              PackageFragment.this.startDialogDownload(packageDescription);
              // The confirmation dialog closes only after the download dialog has been started.
              dialog.cancel();
            }
          });
        }
        else
        {
          ((Button) dialog.findViewById(R.id.dialog_button_right)).setVisibility(View.GONE);
        }

        dialog.show();
      }
      else
        this.startDialogNoInternet();
    }
  }

  protected long getAvailableMo()
  {
    // Free space is measured on the primary external storage directory, not where the download
    // dialog writes.
    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    // The long casts keep block size times block count from overflowing int; e.g. 4096 × 768000
    // blocks = 3,145,728,000 bytes, divided by 1,048,576 gives 3000.
    long megAvailable = ((long)stat.getBlockSize() * (long)stat.getAvailableBlocks()) / (1024*1024);
    return megAvailable;
  }

  /* Classic start dialog without internet */
  protected void startDialogNoInternet()
  {
    if (this.getActivity() != null)
    {
      final Dialog dialog = new Dialog(this.getActivity());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_2_buttons);
      dialog.setCanceledOnTouchOutside(false);

      LinearLayout background = (LinearLayout)dialog.findViewById(R.id.dialog_background);
      background.setBackground(this.assetManager.getBackground(this.appSession.BACKGROUND_DIALOG_BACKGROUND));

      FontText messageView = (FontText)dialog.findViewById(R.id.dialog_message);
      messageView.setFontName(this.appSession.FONT_DIALOG_TEXT, this.assetManager);
      messageView.setTextColor(Color.parseColor(this.appSession.COLOR_DIALOG_TEXT));
      messageView.setText(this.getResources().getString(R.string.error_no_internet_connexion));

      int colorSelected = Color.parseColor(this.appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED);
      int colorDefault  = Color.parseColor(this.appSession.COLOR_DIALOG_BUTTON_TEXT);

      ((Button)dialog.findViewById(R.id.dialog_button_left)).setVisibility(View.GONE);

      Button buttonRight = (Button)dialog.findViewById(R.id.dialog_button_right);
      buttonRight.setText(this.getString(R.string.ok));
      buttonRight.setTextColor(this.assetManager.getColorStateList(colorSelected, colorDefault));

      buttonRight.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The hook runs before the dialog closes.
          PackageFragment.this.onDialogNoInternetValidate();
          dialog.cancel();
        }
      });

      dialog.show();
    }
  }

  /**
   * Empty by default; runs when OK is pressed in the no-internet dialog.
   */
  protected void onDialogNoInternetValidate() {}

  public boolean isOnline()
  {
    // Returns false when the fragment is detached or there is no active network; a network that is
    // still connecting counts as online.
    boolean online = false;

    if (this.getActivity() != null)
    {
      ConnectivityManager cm = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo netInfo = cm.getActiveNetworkInfo();

      if (netInfo != null && netInfo.isConnectedOrConnecting())
        online = true;
    }

    return online;

  }

  /**
   * Empty by default; runs when the download dialog reports that its task finished.
   */
  protected void onPackageFinishDownloaded() {}
}
