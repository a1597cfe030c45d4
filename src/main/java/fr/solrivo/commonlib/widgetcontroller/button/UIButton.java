/*
 * Text button whose background is built from either a colour string or an image asset and changes
 * when pressed, focused or selected. setImageName builds the default and highlighted drawables and
 * installs them at once, so unlike the navigation bar buttons nothing waits for attachment; init
 * is an empty hook run on attachment.
 */
package fr.solrivo.commonlib.widgetcontroller.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import fr.solrivo.commonlib.utils.AssetManager;

public class UIButton extends Button
{
    Context context;
    private String TAG = "UIButton";
    public AssetManager assetManager;

    public UIButton( Context context )
    {
        super(context);
        this.context = context;
    }

    public UIButton( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        this.context = context;
    }

    public UIButton( Context context, AttributeSet attrs, int defStyleAttr )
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

    protected void init()
    {
    }

    public void setImageName( String imageName, AssetManager assetManager )
    {
        Drawable backgroundDefault;
        Drawable backgroundSelected;

        this.assetManager = assetManager;

        // Any name containing '#' is treated as a colour, and Color.parseColor throws on a
        // malformed colour string.
        if (imageName.contains("#"))
        {
            int defaultColor = Color.parseColor(imageName);
            backgroundDefault = new ColorDrawable(defaultColor);

            // For example, #FF336699 gives a highlighted colour of #FF5588BB, and #FFF0F0F0 gives
            // #FFFFFFFF because each channel is capped.
            int filterColor = Color.parseColor("#222222");
            // Each RGB channel is raised by the filter and capped at 0xFF. The alpha of the
            // default colour is kept.
            backgroundSelected = new ColorDrawable(Color.argb(
                    Color.alpha(defaultColor),
                    Math.min(255, Color.red(defaultColor) + Color.red(filterColor)),
                    Math.min(255, Color.green(defaultColor) + Color.green(filterColor)),
                    Math.min(255, Color.blue(defaultColor) + Color.blue(filterColor))));
        } else
        {
            backgroundDefault = assetManager.getDrawable(imageName);

            // For a name ending in .png or .jpg, "_selected" goes before the four-character
            // extension: "play.png" becomes "play_selected.png". Any other name is looked up
            // unchanged, so the check below finds the default image itself if that exists.
            String imageNameSelected = imageName;
            if (
                    imageNameSelected.endsWith(".png") ||
                    imageNameSelected.endsWith(".jpg")
            )
            {
                imageNameSelected = imageNameSelected.substring(0, imageNameSelected.length() - 4) + "_selected" + imageNameSelected.substring(imageNameSelected.length() - 4);
            }

            // The selected image is loaded once to test it and again to keep it; when it is
            // missing, getAlphaDrawable is used with 200 on the default image.
            if (
                    assetManager.getDrawable(imageNameSelected) != null
            )
            {
                backgroundSelected = assetManager.getDrawable(imageNameSelected);
            } else
            {
                backgroundSelected = assetManager.getAlphaDrawable(imageName, 200);
            }
        }

        // The empty state set is added last so it acts only as the fallback once no pressed,
        // focused or selected state matches.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{ android.R.attr.state_pressed }, backgroundSelected);
        states.addState(new int[]{ android.R.attr.state_focused }, backgroundSelected);
        states.addState(new int[]{ android.R.attr.state_selected }, backgroundSelected);
        states.addState(new int[]{ }, backgroundDefault);
        setBackground(states);
    }
}
