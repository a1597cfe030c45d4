/*
 * Binds a settings screen of titles, buttons, square and mini selectable buttons, switches and
 * text buttons, and keeps their selected, enabled and checked flags in the shared dataViews list.
 * Clicks and switch changes change the row objects in place and then ask the RecyclerView to
 * rebind, so each row's look is redrawn from its flags. Square buttons that share a nonzero major
 * act as a radio group, while mini buttons toggle on their own. A switch enables or disables all
 * square and mini buttons at once. selectView lets outside code set the selection by idx.
 */
package fr.solrivo.smartguide.recycler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListSettingsButtonMiniData;
import fr.solrivo.smartguide.recycler.data.ListSettingsButtonSquareData;
import fr.solrivo.smartguide.recycler.data.ListSettingsSwitchData;
import fr.solrivo.smartguide.recycler.data.ListTextButtonData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.recycler.holder.ButtonHolder;
import fr.solrivo.smartguide.recycler.holder.ButtonMiniHolder;
import fr.solrivo.smartguide.recycler.holder.SquareButtonHolder;
import fr.solrivo.smartguide.recycler.holder.SwitchButtonHolder;
import fr.solrivo.smartguide.recycler.holder.TextButtonHolder;
import fr.solrivo.smartguide.recycler.holder.TitleHolder;

import java.util.List;

public class SettingsAdapter extends BaseAdapter {

    private String TAG = "SettingsAdapter";


    /**
     * Keeps the caller's list itself, so flag changes made here are visible to the caller.
     * initColor runs once the three inherited fields are set.
     */
    public SettingsAdapter(Context context, List<ListBaseData> dataViews, AssetManager assetManager){
        this.dataViews = dataViews;
        this.context = context;
        this.assetManager = assetManager;
        this.initColor();
    }




    /**
     * Dispatches on the holder's view type and casts both the holder and the row to the pair that
     * type implies, so a row of the wrong class throws ClassCastException. Title, highlight-button
     * and text-button rows use inherited binders, and other view types are left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch(holder.getItemViewType()){
            case TITLE:
                this.setTitleView((TitleHolder)holder, (ListTitleData)this.dataViews.get(position), position);
                break;
            case BUTTON_HIGHLIGHT:
                this.setButtonView((ButtonHolder)holder, (ListButtonData)this.dataViews.get(position), position);
                break;
            case BUTTON_SETTINGS_SQUARE:
                this.setSquareButton((SquareButtonHolder)holder,
                        (ListSettingsButtonSquareData)this.dataViews.get(position), position);
                break;
            case BUTTON_SETTINGS_SWITCH:
                this.setSettingsSwitch((SwitchButtonHolder)holder,
                        (ListSettingsSwitchData)this.dataViews.get(position), position);
                break;
            case BUTTON_SETTINGS_MINI:
                this.setSelectableButtonMini((ButtonMiniHolder)holder,
                        (ListSettingsButtonMiniData)this.dataViews.get(position), position);
                break;
            case TEXT_BUTTON:
                this.setTextButton((TextButtonHolder)holder,
                        (ListTextButtonData)this.dataViews.get(position), position);
                break;

            default:
                break;
        }

    }


    /**
     * Chooses the background and icon tint from two flags. Selected and enabled gives the flashy
     * state list with a light icon, and selected but disabled gives a flat dark background with a
     * light icon. Neither flag gives a flat light background with a black icon, and enabled but
     * unselected gives the light state list with a black icon. Only the enabled states use
     * getBackgroundButtonStateList; the disabled ones get a single flat background.
     */
    protected void setSquareButton(SquareButtonHolder holder, final ListSettingsButtonSquareData data,
                                   final int position){
        if(data == null || holder == null)
            return;

        holder.vContainer.setClickable(true);
        holder.vContainer.setBackground(this.assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));

        if(data.selected && data.enabled){

            holder.vImage.setBackground(this.assetManager.getBackgroundButtonStateList(
                    LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY
            ));

            holder.vImage.setImageDrawable(this.assetManager.getDrawable(
                    data.filenameImage, LIST_THEME_COLOR_LIGHT));

        }else if(data.selected && !data.enabled){

            holder.vImage.setBackground(this.assetManager.getBackground(LIST_THEME_COLOR_DARK));

            holder.vImage.setImageDrawable(this.assetManager.getDrawable(
                    data.filenameImage, LIST_THEME_COLOR_LIGHT));
        }else if(!data.selected && !data.enabled){

            holder.vImage.setBackground(this.assetManager.getBackground(LIST_THEME_COLOR_LIGHT));

            holder.vImage.setImageDrawable(this.assetManager.getDrawable(
                    data.filenameImage, LIST_THEME_COLOR_BLACK));
        }else{

            holder.vImage.setBackground(this.assetManager.getBackgroundButtonStateList(
                        LIST_THEME_COLOR_LIGHT_SELECTED, LIST_THEME_COLOR_LIGHT
            ));

            holder.vImage.setImageDrawable(this.assetManager.getDrawable(
                    data.filenameImage, LIST_THEME_COLOR_BLACK));
        }

        holder.vText.setText(data.text);
        holder.vText.setTextColor(Color.parseColor(LIST_COLOR_TEXT));
        holder.vText.setFontName(LIST_FONT_TEXT, this.assetManager);

        // Any earlier click listener is cleared, and only an enabled button gets a new one.
        holder.vContainer.setOnClickListener(null);
        // The handler captures the position and data from bind time. It first updates the
        // selection across the group and then reports the row to listListener if one is set, so
        // the listener sees the selected flag already updated.
        if(data.enabled){
            holder.vContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayOneSelected(position, data);

                    if(listListener != null){
                        listListener.onRowClick(data);
                    }
                }
            });
        }

    }


    /**
     * Styles the switch row, stretches it across all grid columns, sets the switch from
     * data.checked, tints its thumb by checked state and wires changes to displayEnabled. The
     * listener does not capture data, so a toggle on any switch row changes the same list-wide
     * enabled state.
     */
    protected void setSettingsSwitch(final SwitchButtonHolder holder, final ListSettingsSwitchData data,
                                     final int position){

        if(data == null || holder == null)
            return;


        holder.vContainer.setBackground(this.assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
        holder.vButton.setBackground(this.assetManager.getBackground(LIST_THEME_COLOR_LIGHT));
        holder.vBackgroundLeftImage.setBackground(this.assetManager.getBackground(LIST_THEME_COLOR_FLASHY));
        holder.vLeftImage.setImageDrawable(this.assetManager.getDrawable(data.filenameImage, LIST_THEME_COLOR_LIGHT));

        holder.vTitle.setFontName(LIST_FONT_TITLE, this.assetManager);
        holder.vTitle.setText(data.title);
        holder.vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));

        StaggeredGridLayoutManager.LayoutParams layoutParams =
                new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);


        // setChecked runs before the listener below is replaced, so on a recycled holder the
        // listener from an earlier bind can fire here. Each listener this adapter installs calls
        // displayEnabled, which posts its refresh instead of notifying during the bind.
        if(data.checked){
            holder.vSwitcher.setChecked(true);
        }else{
            holder.vSwitcher.setChecked(false);
        }

        DrawableCompat.setTintList(
                DrawableCompat.wrap(holder.vSwitcher.getThumbDrawable()),
                this.assetManager.getColorCheckedStateList(
                        LIST_THEME_COLOR_FLASHY, LIST_THEME_COLOR_LIGHT_SELECTED));

        holder.vSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                displayEnabled(isChecked);
            }
        });

    }

    /**
     * Uses the same four flag states as the square button but colours the title text. Selected
     * rows get light text on a flashy background when enabled or a dark one when disabled.
     * Unselected enabled rows use the title colour on the light state list, and unselected
     * disabled rows get black text on flat light. The theme colour constants go straight to
     * Color.parseColor, so they must be colour strings it accepts.
     */
    protected void setSelectableButtonMini(ButtonMiniHolder holder, final ListSettingsButtonMiniData data,
                                           final int position){
        if(data == null || holder == null)
            return;

        holder.vContainer.setBackground(this.assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
        holder.vContainer.setClickable(true);

        holder.vTitle.setText(data.title);
        holder.vTitle.setFontName(LIST_FONT_TITLE, this.assetManager);

        if(data.selected && data.enabled ){

            holder.vButton.setBackground(this.assetManager.getBackgroundButtonStateList(
                    LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY)
            );

            holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
        }else if(data.selected && !data.enabled){
            holder.vButton.setBackground(this.assetManager.getBackground(LIST_THEME_COLOR_DARK));

            holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
        }else if(!data.selected && data.enabled){
            holder.vButton.setBackground(this.assetManager.getBackgroundButtonStateList(
                    LIST_THEME_COLOR_LIGHT_SELECTED, LIST_THEME_COLOR_LIGHT
            ));

            holder.vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
        }else{
            holder.vButton.setBackground(this.assetManager.getBackground(LIST_THEME_COLOR_LIGHT));

            holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_BLACK));
        }


        // Holders are recycled, so without this clear a disabled row bound into a holder that once
        // showed an enabled row would keep that row's click handler.
        holder.vContainer.setOnClickListener(null);
        if(data.enabled){
            holder.vContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displaySelected(position, data);

                    if(listListener != null){
                        listListener.onRowClick(data);
                    }
                }
            });
        }

    }

    /**
     * Flips the selected flag of this one mini button without touching the others, so several mini
     * buttons can be selected together. The set call writes the same object back at the bind-time
     * position, and notifyDataSetChanged rebinds every row.
     */
    protected void displaySelected(int position, ListSettingsButtonMiniData data){

        if(data.selected)
            data.selected = false;
        else
            data.selected = true;

        this.dataViews.set(position, data);

        this.notifyDataSetChanged();
    }


    /**
     * Makes square buttons that share a nonzero major behave as a radio group: each such button in
     * the list is selected only if it sits at the clicked position. For example, with major 5 at
     * positions 2, 3 and 4, a click at 3 selects 3 and clears 2 and 4, and a second click at 3
     * leaves it selected. A button with major 0 belongs to no group and simply toggles.
     */
    protected void displayOneSelected(int position, ListSettingsButtonSquareData data){

        int pos = 0;

        while(pos < this.dataViews.size()){
            ListBaseData currentData = this.dataViews.get(pos);

            // Rows that are not square buttons, or whose major is 0 or differs from the clicked
            // one, skip this branch.
            if(currentData instanceof ListSettingsButtonSquareData &&
                    ((ListSettingsButtonSquareData) currentData).major != 0
                    && ((ListSettingsButtonSquareData) currentData).major == data.major){

                if(position == pos){
                    ((ListSettingsButtonSquareData) currentData).selected = true;
                    this.dataViews.set(pos, currentData);
                }else{
                    ((ListSettingsButtonSquareData) currentData).selected = false;

                    this.dataViews.set(pos, currentData);
                }
            }else if(data.major == 0 && pos == position){
                if(data.selected)
                    data.selected = false;
                else
                    data.selected = true;

                this.dataViews.set(position, data);
            }


            pos++;
        }


        this.notifyDataSetChanged();

    }


    /**
     * Applies a switch change to the whole list. Every square and mini button gets enabled set to
     * the new value, and every switch row gets checked set to it, so several switches stay in
     * step. Selection flags are untouched, so re-enabling brings back the earlier selection's
     * flashy look.
     */
    protected void displayEnabled(boolean enabled){

        int pos = 0;
        while(pos < this.dataViews.size()){
            ListBaseData listData = this.dataViews.get(pos);

            if(listData instanceof ListSettingsButtonSquareData){
                ((ListSettingsButtonSquareData)listData).enabled = enabled;
            }

            if(listData instanceof ListSettingsButtonMiniData){
                ((ListSettingsButtonMiniData)listData).enabled = enabled;
            }

            if(listData instanceof ListSettingsSwitchData){
                ((ListSettingsSwitchData)listData).checked = enabled;
            }

            pos++;
        }

        this.notifyDataSetChangedSafe();
    }


    /**
     * Posts the refresh to the calling thread's Looper instead of running it now, because
     * RecyclerView throws IllegalStateException when it is notified while computing a layout. That
     * can happen when setChecked fires a listener during a bind. new Handler() needs a Looper on
     * the calling thread.
     */
    protected void notifyDataSetChangedSafe() {
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };
        handler.post(runnable);
    }


    /**
     * Sets the selected flag on every square or mini button whose idx equals idx. Several rows may
     * match, and the radio-group rule by major is not applied. The refresh here is immediate,
     * unlike the posted one in displayEnabled.
     */
    public void selectView(int idx, boolean selected){

        for(int position = 0;  position < this.dataViews.size(); position++){
            ListBaseData data = this.dataViews.get(position);

            if(data instanceof ListSettingsButtonSquareData){

                ListSettingsButtonSquareData currentData = (ListSettingsButtonSquareData)data;

                if(currentData.idx == idx){

                    currentData.selected = selected;
                    this.dataViews.set(position, currentData);
                }
            }

            if(data instanceof ListSettingsButtonMiniData){

                ListSettingsButtonMiniData currentData = (ListSettingsButtonMiniData)data;
                if(currentData.idx == idx){

                    currentData.selected = selected;
                    this.dataViews.set(position, currentData);
                }
            }

        }

        this.notifyDataSetChanged();
    }
}
