/*
 * Image button that shows the tab icon of one entry in a list of view-controller descriptions, and
 * switches entry when a PageSelectedEvent with a matching index arrives on the default EventBus.
 * initData or setImageName supply the list and the AssetManager before attachment. On attachment
 * the button registers on the bus and, if an AssetManager is set, applies the icon colour filter
 * and the state background and shows the entry at NAV_BAR_FIRST_SELECTED_BUTTON. It stays
 * registered until it is detached. Clicks pass the entry shown to the OnSwitchButtonClickListener,
 * if one is set.
 */
package fr.solrivo.commonlib.widgetcontroller.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.R;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.eventbus.PageSelectedEvent;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.widgetcontroller.button.listener.OnSwitchButtonClickListener;

import java.util.ArrayList;
import java.util.List;

public class NavbarSwitchButton extends ImageButton
{
    protected Context context;

    protected EventBus bus = EventBus.getDefault();
    /**
     * Only PageSelectedEvents whose idx equals this value move the button, so several switch
     * buttons on the same bus can follow different page sources.
     */
    public int eventIdx = 0;

    protected List<ViewControllerDescription> viewControllerDescriptionList;

    protected AssetManager assetManager;

    public String NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR = "#00000000";
    public String NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR_SELECTED = "#55FFFFFF";

    public String NAV_BAR_BUTTON_ICON_COLOR = "#FFFFFF";

    /**
     * Index of the entry shown on attachment; it must be below the list size, or the list lookup
     * in setButtonPosition throws.
     */
    public int NAV_BAR_FIRST_SELECTED_BUTTON = 0;

    protected OnSwitchButtonClickListener onSwitchButtonClickListener;

    public NavbarSwitchButton( Context context )
    {
        super(context);
        this.context = context;
    }

    public NavbarSwitchButton( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        this.context = context;
    }

    public NavbarSwitchButton( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The matching unregister in onDetachedFromWindow stops events from reaching a view that
        // is no longer on screen.
        bus.register(this);

        init();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        bus.unregister(this);
    }

    protected void init()
    {
        // Without an AssetManager the whole styling step is skipped, including the initial
        // setButtonPosition, so the button shows no icon until an event arrives.
        if (assetManager != null)
        {
            if (NAV_BAR_BUTTON_ICON_COLOR != null)
            {
                // SRC_IN paints every visible pixel of the icon in the icon colour while keeping
                // the icon's own alpha.
                setColorFilter(Color.parseColor(NAV_BAR_BUTTON_ICON_COLOR), PorterDuff.Mode.SRC_IN);
            }

            this.setBackground(assetManager.getBackgroundButtonStateList(NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR_SELECTED, NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR));

            this.setScaleType(ImageView.ScaleType.FIT_CENTER);

            setButtonPosition(NAV_BAR_FIRST_SELECTED_BUTTON);
        }
    }

    public void initData( List<ViewControllerDescription> viewControllerDescriptionList, AssetManager assetManager )
    {

        this.assetManager = assetManager;

        this.viewControllerDescriptionList = viewControllerDescriptionList;
    }

    /**
     * The position must be a valid index of the list, or get throws; a null entry hides the button
     * but keeps its space, since INVISIBLE is used rather than GONE.
     */
    protected void setButtonPosition( int position )
    {
        final ViewControllerDescription viewController = viewControllerDescriptionList.get(position);

        if (viewController == null)
        {
            this.setVisibility(View.INVISIBLE);
        } else
        {
            // The icon name is stored in the entry's descriptions under the key held by the
            // default_tab_icon string resource, and the cast assumes it is a String.
            String iconName = (String) viewController.getDescription(context.getString(R.string.default_tab_icon));

            // For a null or empty icon name nothing changes: the previous icon, visibility and
            // click listener all stay as they were.
            if (
                    iconName == null ||
                    iconName.equals("")
            )
            {

            } else
            {
                this.setImageDrawable(assetManager.getDrawable(iconName, NAV_BAR_BUTTON_ICON_COLOR));

                this.setVisibility(View.VISIBLE);

                // The entry is captured when the listener is set, while the click callback is read
                // at click time, so setOnSwitchButtonClickListener may be called before or after
                // this.
                this.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        if (onSwitchButtonClickListener != null)
                        {
                            onSwitchButtonClickListener.onSwitchButtonClick(viewController);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces any list with a one-entry list built from iconName, so only position 0 is valid
     * afterwards and NAV_BAR_FIRST_SELECTED_BUTTON must stay 0.
     */
    public void setImageName( String iconName, AssetManager assetManager )
    {
        this.assetManager = assetManager;

        viewControllerDescriptionList = new ArrayList<>();

        viewControllerDescriptionList.add( new ViewControllerDescription("", iconName, "", "", this.context) );
    }

    public void setOnSwitchButtonClickListener( OnSwitchButtonClickListener onSwitchButtonClickListener )
    {
        this.onSwitchButtonClickListener = onSwitchButtonClickListener;
    }

    /**
     * Invoked by EventBus for each posted PageSelectedEvent; a page past the end of the list is
     * ignored, e.g. page 3 with a three-entry list leaves the button unchanged.
     */
    public void onEvent( final PageSelectedEvent event )
    {
        if (viewControllerDescriptionList != null)
        {
            if (event.getCurrentPage() < viewControllerDescriptionList.size())
            {
                if (eventIdx == event.getIdx())
                {
                    setButtonPosition(event.getCurrentPage());
                }
            }
        }
    }
}
