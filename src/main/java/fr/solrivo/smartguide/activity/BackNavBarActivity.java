package fr.solrivo.smartguide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.widgetcontroller.text.TitleView;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.eventbus.CenterOnPOIMapEvent;
import fr.solrivo.smartguide.utils.LanguageUtils;

/**
 * Classe qui initialise une Activity avec la Barre de Navigation et un bouton retour :
 * elle affiche le fragment du view controller reçu, comme NoNavBarActivity sans barre.
 */
public class BackNavBarActivity extends BaseActivity {

    //-----------------------------------------------------------------------------------
    // MEMBER
    //-----------------------------------------------------------------------------------
    private String TAG = "BackNavBarActivity";

    protected ViewControllerDescription viewController;

    //-----------------------------------------------------------------------------------
    // LIFECYCLE
    //-----------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_nav_bar);
        initContentViews();
        initDesign(this.getClass().getName());
        startAnimation();
        bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    /**
     * The store's purchase screen, started by the billing helper from a fragment of this screen,
     * answers here: the helper takes its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MainApp.mHelper == null || !MainApp.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The map is a tab of the main screen: this screen closes so that the tab shows.
     */
    public void onEvent(CenterOnPOIMapEvent event) {
        finish();
    }

    //-----------------------------------------------------------------------------------
    // INIT
    //-----------------------------------------------------------------------------------

    @Override
    protected void initContentViews() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            viewController = (ViewControllerDescription) args.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
        }

        if (viewController != null) {
            this.titleView = (TitleView) this.findViewById(R.id.title);
            this.titleView.initData(LanguageUtils.getResourceString(this, viewController.getTitle(this)), this.assetManager);

            Fragment frag = this.getFragment(viewController.action);
            if (frag != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(InitConfig.INTENT_EXTRA_APP_SESSION_IDX, appSessionIdx);
                bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, viewController);
                frag.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.animate_layout, frag);
                transaction.commit();
            }
        }
    }

    @Override
    protected void initDesign(String classPath) {
        initDesignNavBar();
        initBackNavBar();
    }

    @Override
    protected void closeAnimation() {

    }

    @Override
    protected void startAnimation() {

    }

    /**
     * Retourne le fragment à charger d'après son action, null si la classe n'est pas trouvée
     */
    protected Fragment getFragment(String actionClassName) {
        try {
            return (Fragment) Class.forName(actionClassName).newInstance();
        } catch (java.lang.InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        }
        return null;
    }
}
