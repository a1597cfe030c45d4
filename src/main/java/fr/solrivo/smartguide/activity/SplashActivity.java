/*
 * Shows a launch image, then opens the app's first screen after five seconds or on the first tap
 * on the image, whichever comes first. onCreate logs an app-open event, builds the views and
 * schedules the timer. A shared flag lets only the first of the tap and the timer start the next
 * screen, and onDestroy removes the pending timer. The image name depends on the device form
 * factor and, for one package, on the app language.
 */
package fr.solrivo.smartguide.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.LanguageUtils;

/**
 * Classe qui initialise l'activity Splash
 */
public class SplashActivity extends BaseActivity {
	

    //-----------------------------------------------------------------------------------
    // MEMBER
    //-----------------------------------------------------------------------------------
    private String TAG = "SplashActivity";

    ImageContent splashImage;
    private Handler		mHandler;
    private Runnable mRunnable;
    /**
     * Delay in milliseconds before the timer opens the next screen.
     */
    private final int DURATION = 5000;
    /**
     * Set by whichever of the tap or the timer runs first; the other then sees true and does
     * nothing, so the next screen opens once.
     */
    private boolean cancelRunnable = false;

    //-----------------------------------------------------------------------------------
    // LIFECYCLE
    //-----------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.sendData(this, "app_open");
        
        setContentView(R.layout.activity_splash);
        initContentViews();
        initDesign(this.getClass().getName());
        startAnimation();

        MainApp.setRemoteRoomAvailability(this);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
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

        splashImage = (ImageContent) findViewById(R.id.splash_image);
        splashImage.enableGlideLoading = true;
        // For this one package the image name carries the supported app language, e.g. a language
        // of fr on a tablet gives launch_image_4_3_fr.png; other packages use one image per form
        // factor.
        if(getPackageName().equals("fr.solrivo.louvre.vermeer")){
            // The is_tablet resource picks the 4:3 image, otherwise the 3:2 one.
            if(getResources().getBoolean(R.bool.is_tablet)){
                splashImage.setImage("launch_image_4_3_" + LanguageUtils.getSupportedAppLanguage(this) + ".png", this.assetManager);
            }else{
                splashImage.setImage("launch_image_3_2_" + LanguageUtils.getSupportedAppLanguage(this) + ".png", this.assetManager);
            }
        }else{
            if(getResources().getBoolean(R.bool.is_tablet)){
                splashImage.setImage("launch_image_4_3.png", this.assetManager);
            }else{
                splashImage.setImage("launch_image_3_2.png", this.assetManager);
            }
        }
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap before the timer starts the next screen; later taps see the
                // flag set.
                if (!cancelRunnable)
                    startMainActivity();
                cancelRunnable = true;
            }
        });

        mHandler  = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (!cancelRunnable)
                    startMainActivity();
                cancelRunnable = true;
            }
        };
        // The handler is created in onCreate on the main thread, so the runnable and the click
        // listener run on the same thread and share the flag without locking.
        mHandler.postDelayed(mRunnable, DURATION);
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

    protected void startIntroductionActivity() {

        Class<IntroductionActivity> clazz = IntroductionActivity.class;
        Bundle bundle = new Bundle();
        startActivitySmartGuide(clazz, bundle);
        // The fade pair follows the start call so it applies to this transition, and finish drops
        // the splash from the back stack.
        overridePendingTransition(R.anim.enter_fade_in, R.anim.exit_fade_out);
        finish();

    }

    protected void startMainActivity() {
        boolean isFirstLaunch = TagManager.getSingleInstance(this).getFirstLaunch();

        switch (1) {
            case 0:
                // On first launch the introduction screen opens instead; the break inside the if
                // keeps the main action from also starting.
                if(isFirstLaunch){
                    startIntroductionActivity();
                    break;
                }
                startActivitySmartGuideFadeIn(this.appStructure.action, new Bundle());
                break;
            case 1:
                // Opens the screen named by the app structure's action, with an empty bundle and a
                // fade.
                startActivitySmartGuideFadeIn(this.appStructure.action, new Bundle());
                break;
            default :break;
        }

        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
