/*
 * Hosts a single fragment chosen at run time, in a layout without the navigation bar. onCreate
 * sets the layout, then initContentViews reads a ViewControllerDescription from the intent extras
 * and titles the screen from it. It then builds the fragment by reflection from the description's
 * action class name through getFragment. The fragment receives the session index and the same
 * description as arguments, and it replaces the content of the animate layout. The design and
 * animation hooks are empty here, so a subclass supplies them.
 */
package fr.solrivo.smartguide.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.widgetcontroller.text.TitleView;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.utils.LanguageUtils;

/**
 * Classe qui initialise une Activity qui ne contient pas la Barre de Navigation
 */
public class NoNavBarActivity extends BaseActivity {

    //-----------------------------------------------------------------------------------
    // MEMBER
    //-----------------------------------------------------------------------------------
    private String TAG = "NoNavBarActivity";

    protected FrameLayout animateLayout;

    /**
     * Stays null when the intent carries no extras or no description; then the screen gets neither
     * a title nor a fragment.
     */
    protected ViewControllerDescription viewController;

    //-----------------------------------------------------------------------------------
    // LIFECYCLE
    //-----------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initContentViews, which looks up the title view and the
        // animate layout container in it.
        setContentView(R.layout.activity_no_nav_bar);
        initContentViews();
        initDesign(this.getClass().getName());
        startAnimation();
    }

    //-----------------------------------------------------------------------------------
    // ACTIONS
    //-----------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Back is routed to closeAnimation instead of the default handling, so the activity closes
        // only if an override of closeAnimation ends it.
        closeAnimation();
    }

    //-----------------------------------------------------------------------------------
    // INIT
    //-----------------------------------------------------------------------------------

    /**
     * Initialise les vues de l'activity :
     * Instanciation, création ou remplissage
     */
    @Override
    protected void initContentViews() {

        Bundle args = getIntent().getExtras();
        if(args != null){
            viewController = (ViewControllerDescription) args.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }

        if(viewController != null) {
            this.titleView = (TitleView) this.findViewById(R.id.title);
            if(this.titleView != null){
                this.titleView.initData(LanguageUtils.getResourceString(this, viewController.getTitle(this)), this.assetManager);
            }

            Fragment frag = this.getFragment(viewController.action);

            if(frag != null){

                Bundle bundle = new Bundle();
                // The fragment gets the session index and the whole description, so it can reach
                // the same session and action data as this activity.
                bundle.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
                bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, viewController);

                frag.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Replace rather than add, so the container ends up holding this one fragment even
                // if another was already attached to it.
                transaction.replace(R.id.animate_layout, frag);
                transaction.commit();
            }
        }
    }

    @Override
    protected void initDesign(String classPath) {

    }

    @Override
    protected void closeAnimation() {

    }

    @Override
    protected void startAnimation() {

    }

    /**
     * Retourne le fragment à charger d'après son action
     */
    protected Fragment getFragment(String actionClassName){
        try {
            // The action must be a fully qualified class name with an accessible no-argument
            // constructor; a class that is not a Fragment fails the cast with an exception that no
            // catch below handles.
            Class actionClass = Class.forName(actionClassName);
            return (Fragment) actionClass.newInstance();

        } catch (java.lang.InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        }
        // Null after any caught failure, which makes initContentViews skip the transaction and
        // leave the container empty.
        return null;
    }
}
