/*
 * Image button for a navigation bar whose icon and state-dependent background are built only once
 * it is attached to a window. setImageName must be called before attachment to store the icon name
 * and the AssetManager. On attachment, init loads the icon tinted with the icon colour and
 * installs a background that shows the selected tint when pressed, focused or selected and the
 * plain tint otherwise. The public colour strings are read in init, so changes to them take effect
 * only if made before attachment.
 */
package fr.solrivo.commonlib.widgetcontroller.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

import fr.solrivo.commonlib.utils.AssetManager;

public class NavbarButton extends ImageButton
{
    Context context;

    public String imageName;

    public AssetManager assetManager;

    public String NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR = "#00000000";
    public String NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR_SELECTED = "#55FFFFFF";

    public String NAV_BAR_BUTTON_ICON_COLOR = "#FFFFFF";

    public NavbarButton( Context context )
    {
        super(context);
        this.context = context;
    }

    public NavbarButton( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        this.context = context;
    }

    public NavbarButton( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        init();
    }

    /**
     * Does nothing while imageName is null, so a button attached before setImageName stays
     * unstyled and is not styled later; when imageName is set, assetManager must be non-null too.
     */
    protected void init()
    {
        if (imageName != null)
        {
            Drawable backgroundSelected = new ColorDrawable(Color.parseColor(NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR_SELECTED));
            Drawable backgroundDefault = new ColorDrawable(Color.parseColor(NAV_BAR_BUTTON_BACKGROUND_TINT_COLOR));

            this.setImageDrawable(assetManager.getDrawable(imageName, NAV_BAR_BUTTON_ICON_COLOR));

            // A StateListDrawable picks the first added state set that matches, so the empty set
            // must come last as the fallback; added first, it would match every state and hide the
            // selected tint.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{ android.R.attr.state_pressed }, backgroundSelected);
            states.addState(new int[]{ android.R.attr.state_focused }, backgroundSelected);
            states.addState(new int[]{ android.R.attr.state_selected }, backgroundSelected);
            states.addState(new int[]{ }, backgroundDefault);

            this.setBackground( states );
            this.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void setImageName( String imageName, AssetManager assetManager )
    {
        this.assetManager = assetManager;
        this.imageName = imageName;
    }
}
