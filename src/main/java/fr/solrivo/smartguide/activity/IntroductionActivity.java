/*
 * Shows the introduction screen with three ways out: skip, which records that the first launch is
 * over and opens the structure's start activity; the profile block, which opens the tutorial; and
 * the ticket button or text, which both open view controller 21 in BackNavBarActivity.
 * initContentViews finds the views and sets the click handlers, then initDesign applies fonts and
 * images through assetManager.
 */
package fr.solrivo.smartguide.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.LanguageUtils;

public class IntroductionActivity extends BaseActivity {

    /**
     * Gives the anonymous click listeners a typed reference to this activity, where this would
     * mean the listener.
     */
    protected IntroductionActivity getActivity() {
        return this;
    }

    protected FontText textBienvenue;
    protected FontText textTitle;
    protected FontText textDescription;
    protected FontText textButton;
    protected FontText textTicket;
    protected FontText textSkipButton;
    protected Button buttonTicket;
    protected ImageView imageProfile;
    protected ImageView imagePyramide;

    protected LinearLayout layoutProfileButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        initContentViews();
        initDesign(this.getClass().getName());
    }

    @Override
    protected void initContentViews() {
        textBienvenue = (FontText) findViewById(R.id.intro_text_bienvenue);
        textTitle = (FontText) findViewById(R.id.intro_text_title);
        textDescription = (FontText) findViewById(R.id.intro_text_description);
        textButton = (FontText) findViewById(R.id.intro_button_title);
        textTicket = (FontText) findViewById(R.id.intro_text_ticket);
        textSkipButton = (FontText) findViewById(R.id.intro_text_skip);

        buttonTicket = (Button) findViewById(R.id.intro_button_ticket);

        imageProfile = (ImageView) findViewById(R.id.intro_image_profile);
        imagePyramide = (ImageView) findViewById(R.id.intro_image_pyramide);

        layoutProfileButton = (LinearLayout) findViewById(R.id.intro_layout_profile);

        textSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-launch flag is saved before leaving; finish() then removes this screen
                // so back does not return to it.
                TagManager.getSingleInstance(IntroductionActivity.this).saveFirstLaunch(false);
                startActivitySmartGuideFadeIn(appStructure.action, new Bundle());
                finish();
            }
        });

        layoutProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial is opened by class name and this screen stays in the back stack, so
                // back returns here.
                startActivitySmartGuideFadeIn("fr.solrivo.smartguide.activity.TutorialActivity", new Bundle());
            }
        });

        buttonTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.sendData(getActivity(), "intro_ticket");

                Bundle bundleTicket = new Bundle();
                // Same target as the ticket text below; only the button sends the "intro_ticket"
                // analytics call.
                bundleTicket.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, appStructure.getViewControllerDescription(21));
                startActivitySmartGuide(BackNavBarActivity.class, bundleTicket);
            }
        });

        textTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundleTicket = new Bundle();
                bundleTicket.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, appStructure.getViewControllerDescription(21));
                startActivitySmartGuide(BackNavBarActivity.class, bundleTicket);
            }
        });
    }

    @Override
    protected void initDesign(String className) {
        // Font names come from the inherited LIST_FONT_* values, resolved through LanguageUtils:
        // titles and description share the title font, buttons the button font.
        textBienvenue.setFontName(LanguageUtils.getResourceString(this, LIST_FONT_TITLE), assetManager);
        textTitle.setFontName(LanguageUtils.getResourceString(this, LIST_FONT_TITLE), assetManager);
        textDescription.setFontName(LanguageUtils.getResourceString(this, LIST_FONT_TITLE), assetManager);
        textButton.setFontName(LanguageUtils.getResourceString(this, LIST_FONT_BUTTON), assetManager);
        textTicket.setFontName(LanguageUtils.getResourceString(this, LIST_FONT_BUTTON), assetManager);

        textSkipButton.setFontName(LanguageUtils.getResourceString(this, LIST_FONT_BUTTON), assetManager);
        // The skip label is wrapped in an HTML underline tag so it reads as a link.
        textSkipButton.setText(Html.fromHtml("<u>"+getString(R.string.profile_skip_stage)+"</u>"));
        textSkipButton.setTextColor(assetManager.getColorStateList(Color.parseColor("#777777"), Color.parseColor("#333333")));

        // Images are loaded by file name through assetManager rather than from Android resources.
        imageProfile.setBackground(assetManager.getDrawable("icon_profil.png"));
        imagePyramide.setBackground(assetManager.getDrawable("intro_pyramide.png"));
        buttonTicket.setBackground(assetManager.getBackgroundButtonStateList("intro_ticket.png", "intro_ticket.png"));
    }

    @Override
    protected void startAnimation() {
    }

    @Override
    protected void closeAnimation() {
    }

}
