/*
 * Shows a titled two-page pager of settings fragments and marks the first launch as done. onCreate
 * clears the first-launch flag in TagManager before building the views. initContentViews then
 * fills the title and the pager, and initDesign styles the navigation bar.
 */
package fr.solrivo.smartguide.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.widgetcontroller.text.TitleView;
import fr.solrivo.commonlib.widgetcontroller.viewpager.Pager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.fragment.ListSettingsChildFragment;
import fr.solrivo.smartguide.fragment.ListSettingsChildNextFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe qui initilasie la Tutorial Activity
 */
public class TutorialActivity extends BaseActivity {

    //-----------------------------------------------------------------------------------
    // MEMBER
    //-----------------------------------------------------------------------------------

    protected TitleView titleView;
    protected Pager pager;

    //-----------------------------------------------------------------------------------
    // LIFECYCLE
    //-----------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared as soon as the screen is created, so the first-launch check in SplashActivity's
        // startMainActivity reads false from then on, even if the user leaves the tutorial early.
        TagManager.getSingleInstance(this).saveFirstLaunch(false);
        setContentView(R.layout.activity_tutorial);
        initContentViews();
        initDesign(this.getClass().getName());
    }

    //-----------------------------------------------------------------------------------
    // ACTIONS
    //-----------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------
    // INIT
    //-----------------------------------------------------------------------------------

    /**
     * Initialise les vues de l'activity :
     * Instanciation, création ou remplissage
     */
    @Override
    protected void initContentViews() {

        this.titleView = (TitleView) this.findViewById(R.id.title);
        // The title is a fixed string literal, so it does not change with the app language.
        this.titleView.initData("Votre visite sur mesure", this.assetManager);

        pager = (Pager) findViewById(R.id.pager);
        List<Fragment> fragmentList = new ArrayList<>();
        // List order is page order: the first settings fragment is page one and its follow-up is
        // page two.
        fragmentList.add(new ListSettingsChildFragment());
        fragmentList.add(new ListSettingsChildNextFragment());
        pager.initData(fragmentList);
        // Ties the pager to the tutorial's event index from InitConfig.
        pager.eventIdx = InitConfig.TUTORIAL_BUS_IDX;
    }

    @Override
    protected void initDesign(String classPath) {
        // Unlike NoNavBarActivity, this screen keeps and styles the navigation bar.
        initDesignNavBar();
    }

    @Override
    protected void closeAnimation() {

    }

    @Override
    protected void startAnimation() {

    }
}
