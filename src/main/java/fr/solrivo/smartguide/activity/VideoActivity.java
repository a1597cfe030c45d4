/*
 * Plays full screen a video that the intent names, taken from whichever downloaded package holds
 * that file. onCreate reads the extras, finds the video view and sets its path, then
 * startAnimation starts playback, so the path has to be set before that call.
 */
package fr.solrivo.smartguide.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.application.AlternativePackage;

/**
 * Plays full screen the video named by INTENT_EXTRA_URL, found in a downloaded package.
 */
public class VideoActivity extends BaseActivity {

    private String TAG = "VideoActivity";

    protected VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initContentViews();
        initDesign(this.getClass().getName());
        startAnimation();
    }

    @Override
    protected void initContentViews() {
        Bundle args = getIntent().getExtras();
        // Without extras or without a URL extra, filename stays null, no package is looked up and
        // the view gets no path.
        String filename = args != null ? args.getString(InitConfig.INTENT_EXTRA_URL) : null;
        if (args != null) {
            setTitle(args.getString(InitConfig.INTENT_EXTRA_TITLE));
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        AssetManager packageAssetManager = filename != null
                ? AlternativePackage.getSingleInstance(this).getAssetManagerWithFile(filename) : null;
        // A null asset manager means no downloaded package holds the file; the view is then left
        // with no path and no controls, and start has nothing to play.
        if (packageAssetManager != null) {
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoPath(packageAssetManager.getBaseFileDirectory() + filename);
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
        videoView.start();
    }
}
