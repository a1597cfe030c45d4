/*
 * Shows a popup with a title, a subtitle, an optional image and a list of one or two action rows,
 * and forwards row taps to an OnDialogMapListener. The layout is built in init when the window
 * attaches. The rows come from getAdapter: the go-there row is always added, and the go-to-POI row
 * only when idx is above zero. onRowClick maps row id 1 or 2 to the matching listener method. Row
 * labels default to string resources, and the longer constructor can replace them.
 */
package fr.solrivo.smartguide.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.recycler.StaggeredList;
import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;
import fr.solrivo.smartguide.recycler.adapter.DialogAdapter;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.listener.ListListener;

import java.util.ArrayList;
import java.util.List;

public class DialogMap extends Dialog implements ListListener {

    protected StaggeredList  listView;
    protected Context        context;
    protected AssetManager assetManager;

    public String LIST_COLOR_TITLE     = "#555555";
    public String LIST_FONT_TITLE      = "font_bold.ttf";
    public String LIST_COLOR_SUBTITLE  = "#555555";
    public String LIST_FONT_SUBTITLE   = "font_regular.ttf";

    protected String title;
    protected String subtitle;
    protected String imageFilename;
    /**
     * Used only to decide whether the second row appears. It is never passed to the listener.
     */
    protected int idx;

    protected String STRING_GO_THERE = "";
    protected String STRING_GO_TO_POI = "";

    protected OnDialogMapListener onDialogMapListener;

    protected FontText     titleView;
    protected FontText     subtitleView;
    protected ImageContent imageContent;

    public DialogMap(Context context, AssetManager assetManager, String title, String subtitle, String imageFilename, int idx, OnDialogMapListener onDialogMapListener) {
        super(context);
        this.assetManager = assetManager;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title = title;
        this.subtitle = subtitle;
        this.imageFilename = imageFilename;
        this.idx = idx;
        this.onDialogMapListener = onDialogMapListener;

        // Resource defaults. The nine-argument constructor runs this first and then overwrites
        // both labels with its own values.
        STRING_GO_THERE = context.getResources().getString(R.string.button_go_there);
        STRING_GO_TO_POI = context.getResources().getString(R.string.button_go_to_poi);
    }

    public DialogMap(Context context, AssetManager assetManager, String title, String subtitle, String imageFilename, int idx, OnDialogMapListener onDialogMapListener, String STRING_GO_THERE, String STRING_GO_TO_POI) {
        this(context, assetManager, title, subtitle, imageFilename, idx, onDialogMapListener);
        this.STRING_GO_THERE = STRING_GO_THERE;
        this.STRING_GO_TO_POI = STRING_GO_TO_POI;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    protected void init() {
        setContentView(R.layout.dialog_map);
        // Unlike the download dialog, a tap outside closes this popup.
        setCanceledOnTouchOutside(true);
        titleView     = (FontText)findViewById(R.id.dialog_title);
        titleView.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
        titleView.setFontName(LIST_FONT_TITLE, assetManager);
        titleView.setText(title);
        subtitleView  = (FontText)findViewById(R.id.dialog_subtitle);
        subtitleView.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
        subtitleView.setFontName(LIST_FONT_SUBTITLE, assetManager);
        subtitleView.setText(subtitle);
        // A null or empty filename hides the image. Otherwise the image loads through Glide and
        // the title is centered horizontally above it.
        if ( imageFilename == null || imageFilename.equals("")) {
            imageContent = (ImageContent)findViewById(R.id.dialog_image);
            imageContent.setVisibility(View.GONE);
        }
        else {
            imageContent = (ImageContent)findViewById(R.id.dialog_image);
            imageContent.setVisibility(View.VISIBLE);
            imageContent.enableGlideLoading = true;
            imageContent.setImage(imageFilename, assetManager);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        listView = (StaggeredList)findViewById(R.id.dialog_list);
        listView.adapter = getAdapter();
        // The adapter is assigned before the listener is attached, so row taps come back to
        // onRowClick on this dialog.
        listView.adapter.setListListener(this);
    }

    protected BaseAdapter getAdapter() {
        List<ListBaseData> dataViews = new ArrayList<>();
        // onRowClick switches on the row's idx with cases 1 and 2, so the ids used here and there
        // must stay in step.
        dataViews.add(new ListButtonData(1, true, ListButtonData.TYPE_COLORATION_HIGHLIGHT, "icon_go.png", "", STRING_GO_THERE, null));
        // For example, idx 0 gives only the go-there row, while idx 3 adds the go-to-POI row.
        if (idx > 0) {
            dataViews.add(new ListButtonData(2, true, ListButtonData.TYPE_COLORATION_HIGHLIGHT, "icon_tab_collection.png", "", STRING_GO_TO_POI, null));
        }
        return new DialogAdapter(context, dataViews, assetManager);
    }

    @Override
    public void onRowClick(ListBaseData data) {
        // Taps are dropped when no listener was given, when the row is not a ListButtonData, or
        // when its idx is neither 1 nor 2.
        if (onDialogMapListener != null && data instanceof ListButtonData) {
            ListButtonData listButtonData = (ListButtonData) data;
            switch (listButtonData.idx) {
                case 1 :
                    // The listener receives the row id (1 here, 2 below), not the dialog's idx
                    // field.
                    onDialogMapListener.onNavigateToClick(listButtonData.idx);
                    break;
                case 2 :
                    onDialogMapListener.onPoiShowClick(listButtonData.idx);
                    break;
            }
        }
    }
}
