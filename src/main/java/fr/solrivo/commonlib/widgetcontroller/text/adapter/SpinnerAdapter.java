/*
 * Builds spinner rows from a list of title strings, applying colors from the public hex-string
 * fields and a font through FontText with the shared assetManager. Each call inflates a new row:
 * the closed view uses resourceMain and COLOR_TITLE, while each dropdown row uses resourceDropdown
 * and COLOR_DROP_DOWN_TITLE and also colors a divider. Both layouts must contain a FontText with
 * id row_title.
 */
package fr.solrivo.commonlib.widgetcontroller.text.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import fr.solrivo.commonlib.R;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Color.parseColor reads these strings on every bind, so they must parse as color strings such
     * as "#FFFFFF". Changing them affects only rows drawn afterward.
     */
    public String COLOR_TITLE = "#FFFFFF";
    public String COLOR_DROP_DOWN_TITLE = "#ABCDEF";
    public String TITLE_FONT = "";
    public String COLOR_DIVIDER = "#555555";
    public AssetManager assetManager;

    Context context;

    List<String> titles;
    int resourceMain;
    int resourceDropdown;

    public SpinnerAdapter(Context context,int resourceMain,int resourceDropdown, List<String> titles,AssetManager assetManager) {
        super(context, resourceMain, titles);
        this.context = context;
        this.titles = titles;
        this.resourceMain = resourceMain;
        this.resourceDropdown = resourceDropdown;
        this.assetManager = assetManager;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // The cast requires the context to be an AppCompatActivity; any other Context throws
        // ClassCastException here.
        LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
        View title_view =inflater.inflate(resourceMain, parent, false);
        FontText title = (FontText) title_view.findViewById(R.id.row_title);
        title.setText(titles.get(position));
        title.setTextColor(Color.parseColor(COLOR_TITLE));
        title.setFontName(TITLE_FONT,assetManager);
        return title_view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
        View title_view =inflater.inflate(resourceDropdown, parent, false);
        FontText title = (FontText) title_view.findViewById(R.id.row_title);
        title.setText(titles.get(position));
        title.setTextColor(Color.parseColor(COLOR_DROP_DOWN_TITLE));
        title.setFontName(TITLE_FONT,assetManager);
        // The dropdown layout must also hold a FrameLayout with id row_divider.
        FrameLayout divider = (FrameLayout)title_view.findViewById(R.id.row_divider);
        divider.setBackgroundColor(Color.parseColor(COLOR_DIVIDER));
        return title_view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner view is built by getCustomView.
        return getCustomView(position, convertView, parent);
    }
}
