/*
 * Shows one point of interest's detail screen: a photo, a title and subtitle lines, optional HTML
 * short text, a button that asks the map to center on the point, an optional video button, a
 * credits dialog and a segmented audio player. onCreateView inflates the layout into the view
 * field, and initContentViews then fills it in a fixed order, because later steps read state that
 * earlier ones set: the POI, the audio media list, one AudioPlayerManager per existing audio file,
 * a seek bar whose maximum is the sum of those players' durations, and separators placed from that
 * maximum. The seek bar treats all segments as one timeline. getCurrentAudioPosition and
 * getCurrentAudioTimeRemaining map a global millisecond value to a player index and an offset
 * within that player, and displayProgress maps back the other way. The fragment stays registered
 * on the default EventBus from onCreate to onDestroy and rebuilds its content when a purchase
 * finishes.
 */
package fr.solrivo.smartguide.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.AudioPlayerManager;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.commonlib.utils.listener.AudioPlayerInterface;
import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.seekbar.SeekSoundBar;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.lib_smadialog.SMADialog;
import fr.solrivo.lib_smadialog.SMADialogListener;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.activity.VideoActivity;
import fr.solrivo.smartguide.application.AlternativePackage;
import fr.solrivo.smartguide.data.content.Media;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.Segment;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.eventbus.CenterOnPOIMapEvent;
import fr.solrivo.smartguide.eventbus.PurchaseFinishEvent;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.StructureManager;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;
import hotchemi.android.rate.StoreType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class POIFragment extends BaseFragment {

    private String TAG = "POIFragment";

    /**
     * Default EventBus, registered in onCreate and unregistered in onDestroy, so onEvent receives
     * purchase events only while the fragment exists; it also carries the map-centering events
     * posted by the go button.
     */
    protected EventBus bus = EventBus.getDefault();

    /**
     * Static, so the countdown is shared by every POIFragment instance rather than reset for each
     * screen; startDialogRatingApp decrements it on each onResume.
     */
    static int counter = 15;
    /**
     * Value counter is reset to once it drops below zero.
     */
    final int COUNTER_MAX = 15;

    /**
     * Views
     */
    protected POI currentPOI;
    protected ImageContent iconLocation;
    protected FontText cartelView;
    protected FontText titleView;
    protected FontText subtitleView;
    protected FontText textView;
    protected FontText shortTextView;
    protected ToggleButton btnAudio;
    protected SeekSoundBar seekSoundBar;

    // Medias
    protected List<Media> audioList;

    protected ImageContent floatingButtonImageView;
    protected FontText floatingButtonTextView;
    protected LinearLayout floatingButtonBackground;
    protected LinearLayout separator1;
    protected LinearLayout separator2;


    protected CardView buyButtonCardView;
    protected ImageContent buyButtonImageView;
    protected FontText buyButtonTextView;
    protected FontText buyButtonSubtitleView;
    protected FrameLayout buyButtonBackgroundLeft;
    protected LinearLayout buyButtonBackground;

    // Views
    protected ImageContent imageContentView;

    // Audio players
    protected int currentProgressAudio = 0;
    /**
     * One player per audio segment whose file was found, in audioList order; their durations laid
     * end to end form the seek bar's timeline.
     */
    protected List<AudioPlayerManager> audioPlayerManagerList = new ArrayList<>();
    /**
     * Parallel to audioPlayerManagerList: entry i is the asset manager that player i loads its
     * file from.
     */
    protected List<AssetManager> alternativeAssetManagerList = new ArrayList<>();
    /**
     * Index into audioPlayerManagerList of the segment currently playing or selected; playAudio,
     * playNextAudio and the seek bar listener update it.
     */
    protected int currentAudioPosition = 0;
    /**
     * Drives toggleSoundButton: true after playAudio or playNextAudio, false after pauseAudio.
     */
    protected boolean isPlaying = false;
    /**
     * Holds the most recently created player after setMediaPlayers; the list above is the one used
     * for playback.
     */
    protected AudioPlayerManager audioPlayerManager;
    protected FrameLayout floatingButtonBackgroundLeft;

    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is stored before initContentViews runs, because every setup method
        // looks its widgets up through this field.
        view = inflater.inflate(getLayout(), container, false);
        initContentViews();
        initDesign(getClass().getName());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts this resume toward the shared rating-dialog countdown.
        startDialogRatingApp();
    }

    @Override
    public void onStop() {
        // Analytics are sent only if playback ever reported progress; currentProgressAudio is the
        // position on the whole multi-segment timeline, so stop_time and total_time share the same
        // scale.
        if (currentProgressAudio > 0) {
            HashMap<String, String> datas = new HashMap<>();
            datas.put("poi_idx", currentPOI.idx + "");
            datas.put("stop_time", currentProgressAudio + "");
            datas.put("total_time", getMaxTimeMilli() + "");
            AnalyticsUtils.sendData(getActivity(), "poi_audio_time", datas);
        }
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
        // Each player is stopped before it is released, so no segment keeps playing once the
        // fragment is gone.
        for (AudioPlayerManager audioPlayerManager : audioPlayerManagerList) {
            audioPlayerManager.stop();
            audioPlayerManager.release();
        }
    }

    @Override
    protected void initContentViews() {
        // Must run first, since every later step dereferences currentPOI.
        setCurrentPOI();
        setImage();
        setDescription();
        setFloatingButtonGo();


        // Order matters here: the button, players and seek bar all read audioList, the seek bar
        // maximum is the sum of the players' durations, and setSeparators divides by that maximum.
        setAudioList();
        setAudioButton();
        setMediaPlayers();
        setSeekSoundBar();
        setSeparators();
        setBuyButton();
        setCreditsButton();


        setVideo();

        Log.e(TAG, "poi : " + currentPOI.idx);
    }

    @Override
    protected void initDesign(String classPath) {
    }

    protected int getLayout() {
        return R.layout.fragment_poi;
    }

    /**
     * Reads the serialized ViewControllerDescription from the fragment arguments and resolves its
     * POI_IDX entry, cast to Integer, through appContent; if the bundle or the description is
     * missing, currentPOI is left unchanged.
     */
    protected void setCurrentPOI(){
        Bundle bundle = getArguments();
        if(bundle != null) {
            ViewControllerDescription viewController = (ViewControllerDescription) bundle.getSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER);
            if (viewController != null) {
                currentPOI = appContent.getPOI((Integer) viewController.getDescription(StaggeredListData.POI_IDX));
            }
        }
    }

    /**
     * Sets up the row that sends the user to the map, plus its click handling. The row's widgets
     * are stored in the buyButtonTextView and buyButtonBackground fields, and setBuyButton later
     * uses the floatingButton fields for the purchase row.
     */
    protected void setFloatingButtonGo() {
        floatingButtonImageView = (ImageContent) view.findViewById(R.id.row_image_left);
        floatingButtonImageView.setImage("icon_go.png", assetManager);

        buyButtonTextView = (FontText) view.findViewById(R.id.row_title);
        buyButtonTextView.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
        buyButtonTextView.setText(RString(R.string.button_go_there));

        floatingButtonBackgroundLeft = (FrameLayout) view.findViewById(R.id.row_bkg_image_left);
        floatingButtonBackgroundLeft.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_BLACK, LIST_THEME_COLOR_BLACK));
        buyButtonBackground = (LinearLayout) view.findViewById(R.id.row_button);
        buyButtonBackground.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY));

        // The click handler is attached to the same row_button view whose background was just set.
        buyButtonBackground = (LinearLayout) view.findViewById(R.id.row_button);
        buyButtonBackground.setClickable(true);
        buyButtonBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the map is drawing a path through several POIs (a static flag on
                // MapUIFragment), the user must confirm first; OK clears the flag and then posts
                // the same CenterOnPOIMapEvent as the direct path, while Cancel only closes the
                // dialog.
                if (MapUIFragment.drawPathToMultiplePOIs) {
                    new SMADialog(getActivity())
                            .setCustomlayout(R.layout.dialog_cancel_itinerary, new SMADialogListener() {
                                @Override
                                public void onCreate(final Dialog dialog) {
                                    FontText textView = (FontText) dialog.findViewById(R.id.dialog_message);
                                    textView.setText(getString(R.string.cancel_itinerary_message));

                                    Button buttonLeft = (Button) dialog.findViewById(R.id.dialog_button_left);
                                    buttonLeft.setText(R.string.cancel);
                                    buttonLeft.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });

                                    Button buttonRight = (Button) dialog.findViewById(R.id.dialog_button_right);
                                    buttonRight.setText(getString(R.string.ok));
                                    buttonRight.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MapUIFragment.drawPathToMultiplePOIs = false;
                                            dialog.cancel();
                                            bus.post(new CenterOnPOIMapEvent(currentPOI.idx, false));
                                        }
                                    });
                                }
                            }).show();
                } else {
                    bus.post(new CenterOnPOIMapEvent(currentPOI.idx, false));
                }
            }
        });
        // For one specific app structure title, the row is shown only when the POI has a map point
        // for 5 and hidden otherwise; for any other title, the layout's own visibility is kept.
        if (appStructure.title != null){
            if (appStructure.title.equals("Musée Eugène-Delacroix")){
                if (currentPOI.getMapPoint(5) != null){
                    buyButtonBackground.setVisibility(View.VISIBLE);
                }else{
                    buyButtonBackground.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The main photo loads with the "_M.jpg" suffix; setImageAndTitleSegment later swaps in
     * segment images with the "_L.jpg" suffix. With no main photo, the layout's default image
     * stays.
     */
    protected void setImage() {
        imageContentView = (ImageContent) view.findViewById(R.id.poi_image);
        if (currentPOI.mainPhoto() != null){
            imageContentView.setImageDrawable(assetManager.getDrawable(currentPOI.mainPhoto().filename + "_M.jpg"));

        }
    }

    /**
     * Places up to two vertical markers on the seek bar where the second and third segments begin,
     * scaled from milliseconds to pixels. This needs setSeekSoundBar to have run first, since it
     * divides by the bar's maximum.
     */
    protected void setSeparators(){
        if(audioList.size() != 0) {
            separator1 = (LinearLayout) view.findViewById(R.id.separator_1);
            separator2 = (LinearLayout) view.findViewById(R.id.separator_2);

            int maxProgress = seekSoundBar.getMax();
            // Usable track width: window width minus 50dp. For example, a 1080 px window at
            // density 3 gives 1080 - 150 = 930 px.
            int maxWidth = Utils.getWindowsWidth(getActivity()) - Math.round(50f * Utils.getDp(getActivity()));
            if (audioPlayerManagerList.size() > 1) {
                int audioProgress = audioPlayerManagerList.get(0).getMaxTimeMilli();
                // Boundary in pixels is start time times width divided by total time; the product
                // is computed in int before dividing. With segments of 60000, 90000 and 30000 ms
                // (max 180000) and 930 px, separator1 sits at 60000*930/180000 = 310 px.
                int audioWidth = (audioProgress * maxWidth) / maxProgress;
                separator1.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) separator1.getLayoutParams();
                params.setMarginStart(audioWidth);
                separator1.setLayoutParams(params);
            }
            if (audioPlayerManagerList.size() > 2) {
                // The second boundary is the end of the first two segments: 150000*930/180000 =
                // 775 px in the same example.
                int audioProgress = audioPlayerManagerList.get(0).getMaxTimeMilli() + audioPlayerManagerList.get(1).getMaxTimeMilli();
                int audioWidth = (audioProgress * maxWidth) / maxProgress;
                separator2.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) separator2.getLayoutParams();
                params.setMarginStart(audioWidth);
                separator2.setLayoutParams(params);
            }
        }
    }

    /**
     * The btn_video view may be absent from the layout, so everything here is skipped when lookup
     * returns null.
     */
    protected void setVideo() {
        ImageView buttonVideo = (ImageView) view.findViewById(R.id.btn_video);
        if (buttonVideo != null) {
            final Media mediaVideo = currentPOI.mainVideo(appContent);
            if (currentPOI != null && mediaVideo != null) {
                buttonVideo.setVisibility(View.VISIBLE);
                buttonVideo.setImageDrawable(assetManager.getDrawable("play_video.png"));
                Log.e(TAG, "Media video : " + mediaVideo.filename);
                // The video is playable only if an alternative package holds its file. Otherwise
                // the button is hidden, even though the POI declares a video.
                AssetManager alternativeAssetManager = AlternativePackage.getSingleInstance(getActivity()).getAssetManagerWithFile(mediaVideo.filename);
                if (alternativeAssetManager != null) {
                    Log.e(TAG, "Media video found in packages : " + alternativeAssetManager.getPackageExtension());
                    buttonVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // VideoActivity receives the media filename as its URL extra and the
                            // POI title as its title.
                            bundle.putString(InitConfig.INTENT_EXTRA_URL, mediaVideo.filename);
                            bundle.putString(InitConfig.INTENT_EXTRA_TITLE, currentPOI.title);
                            startActivitySmartGuide(VideoActivity.class, bundle);
                        }
                    });
                } else {
                    Log.e(TAG, "Media video " + mediaVideo.filename + " not found in packages");
                    buttonVideo.setVisibility(View.GONE);
                }
            } else {
                Log.e(TAG, "No media video in app_content_en.json");
                buttonVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null result is replaced with an empty list, so later steps can rely on size() without null
     * checks.
     */
    protected void setAudioList() {
        audioList = currentPOI.getMediasAudioSegments(appContent);
        if (audioList == null) audioList = new ArrayList<>();
    }

    /**
     * The play/pause toggle is shown only when the first audio segment's file can be found;
     * otherwise it is made INVISIBLE, which keeps its layout space.
     */
    protected void setAudioButton() {
        // Build variant: 0 reads medias from alternative packages, 1 from the bundled assets
        switch (1) {
            case 0:
                if (audioList.size() > 0 && AlternativePackage.getSingleInstance(getActivity()).getAssetManagerWithFile(audioList.get(0).filename) != null) {
                    btnAudio = (ToggleButton) view.findViewById(R.id.btn_audio);
                    btnAudio.setVisibility(View.VISIBLE);
                    // Checked is the idle state: playAudio and playNextAudio uncheck it and
                    // pauseAudio checks it. Because a ToggleButton flips its own state on click,
                    // toggleSoundButton's calls set the final value.
                    btnAudio.setChecked(true);

                    btnAudio.setBackground(assetManager.getBackgroundToggleButtonStateList("button_play.png", "button_pause.png"));
                    // Text is blanked for both states, so only the play/pause background drawable
                    // is visible.
                    btnAudio.setTextOn("");
                    btnAudio.setTextOff("");
                    btnAudio.setText("");
                    btnAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSoundButton();
                        }
                    });
                } else {
                    btnAudio = (ToggleButton) view.findViewById(R.id.btn_audio);
                    btnAudio.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                if (audioList.size() > 0 && assetManager.doesFileExist(audioList.get(0).filename)) {
                    btnAudio = (ToggleButton) view.findViewById(R.id.btn_audio);
                    btnAudio.setVisibility(View.VISIBLE);
                    btnAudio.setChecked(true);
                    FrameLayout backgroundAudio = (FrameLayout) view.findViewById(R.id.background_audio);
                    backgroundAudio.setBackground(assetManager.getDrawable("background_audio.png"));
                    btnAudio.setBackground(assetManager.getBackgroundToggleButtonStateList(
                            assetManager.getDrawable("button_play.png", LIST_THEME_COLOR_FLASHY),
                            assetManager.getDrawable("button_pause.png", LIST_THEME_COLOR_FLASHY)));
                    btnAudio.setTextOn("");
                    btnAudio.setTextOff("");
                    btnAudio.setText("");
                    btnAudio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSoundButton();
                        }
                    });
                } else {
                    btnAudio = (ToggleButton) view.findViewById(R.id.btn_audio);
                    btnAudio.setVisibility(View.INVISIBLE);
                }

                break;
        }
    }

    /**
     * Builds one player per audio segment whose file exists and skips missing ones, so player
     * indices can fall behind audioList indices when a file is missing. The constant selector
     * takes case 1, which loads from the bundled assetManager.
     */
    protected void setMediaPlayers() {
        if(audioList.size() != 0) {
            switch (1) {
                case 0:
                    for (Media audio : audioList) {
                        AssetManager alternativeAssetManager = AlternativePackage.getSingleInstance(getActivity()).getAssetManagerWithFile(audio.filename);
                        if (alternativeAssetManager != null) {
                            audioPlayerManager = AudioPlayerManager.newInstance(getActivity());
                            audioPlayerManager.setAudio(audio.filename, alternativeAssetManager);
                            audioPlayerManager.setAudioPlayerListener(new AudioPlayerInterface() {
                                @Override
                                public void onSongProgress(int progress, int totalProgress) {
                                    if (seekSoundBar != null) {
                                        displayProgress(progress);
                                    }
                                }

                                @Override
                                public void onSongFinish(int progress) {
                                    // Playback chains automatically into the next segment until
                                    // the last entry of audioList has finished.
                                    if (currentAudioPosition < audioList.size() - 1) {
                                        playNextAudio();
                                    }
                                }
                            });
                            alternativeAssetManagerList.add(alternativeAssetManager);
                            audioPlayerManagerList.add(audioPlayerManager);
                        }
                    }
                    break;
                case 1:
                    for (Media audio : audioList) {
                        if (assetManager.doesFileExist(audio.filename)) {
                            audioPlayerManager = AudioPlayerManager.newInstance(getActivity());
                            audioPlayerManager.setAudio(audio.filename, assetManager);
                            audioPlayerManager.setAudioPlayerListener(new AudioPlayerInterface() {
                                @Override
                                public void onSongProgress(int progress, int totalProgress) {
                                    if (seekSoundBar != null) {
                                        displayProgress(progress);
                                    }
                                }

                                @Override
                                public void onSongFinish(int progress) {
                                    if (currentAudioPosition < audioList.size() - 1) {
                                        playNextAudio();
                                    }
                                }
                            });
                            alternativeAssetManagerList.add(assetManager);
                            audioPlayerManagerList.add(audioPlayerManager);
                        } else {
                            Log.e(TAG, "File " + audio.filename + " does not exist in assets");
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Walks the running sum of segment durations and returns the index of the first segment whose
     * end is past the given time. With durations 60000, 90000 and 30000 ms, time 70000 returns 1.
     * A time at or beyond the total (180000) falls through and returns 0.
     */
    protected int getCurrentAudioPosition(int currentTimeMilli) {
        int count = 0;
        int maxTime = 0;
        for (AudioPlayerManager audioPlayerManager : audioPlayerManagerList) {
            maxTime += audioPlayerManager.getMaxTimeMilli();
            if (currentTimeMilli < maxTime) {
                return count;
            }
            count++;
        }
        return 0;
    }

    /**
     * Returns the offset of the given time inside the segment that contains it, by subtracting the
     * start of that segment. With the same durations, 70000 gives 70000 - 60000 = 10000. A time at
     * or beyond the total returns 0, which matches getCurrentAudioPosition's fallback to segment
     * 0.
     */
    protected int getCurrentAudioTimeRemaining(int currentTimeMilli) {
        int maxTime = 0;
        int minTime = 0;
        for (AudioPlayerManager audioPlayerManager : audioPlayerManagerList) {
            maxTime += audioPlayerManager.getMaxTimeMilli();
            if (currentTimeMilli < maxTime) {
                return currentTimeMilli - minTime;
            }
            minTime += audioPlayerManager.getMaxTimeMilli();
        }
        return 0;
    }

    /**
     * Converts a per-segment position to a global one: the durations of all segments before
     * currentAudioPosition plus the given time. With position 2 and 5000 ms, that is 60000 + 90000
     * + 5000 = 155000. The result is stored for onStop's analytics and shown on the seek bar.
     */
    protected void displayProgress(int currentTimeMilli) {
        currentProgressAudio = 0;
        for (int position = 0; position < audioPlayerManagerList.size(); position++) {
            if (position < currentAudioPosition) {
                currentProgressAudio += audioPlayerManagerList.get(position).getMaxTimeMilli();
            }
        }

        currentProgressAudio += currentTimeMilli;
        seekSoundBar.setProgress(currentProgressAudio);
    }

    /**
     * Total length of all loaded segments in milliseconds, or 0 when no player exists.
     */
    protected int getMaxTimeMilli() {
        int result = 0;
        for (int position = 0; position < audioPlayerManagerList.size(); position++) {
            result += audioPlayerManagerList.get(position).getMaxTimeMilli();
        }
        return result;
    }

    /**
     * Configures the seek bar as one timeline over all segments. It must run after
     * setMediaPlayers, because its maximum is the sum of those players' durations.
     */
    protected void setSeekSoundBar() {
        if (audioList.size() == 0) {
            seekSoundBar = (SeekSoundBar) view.findViewById(R.id.seek_bar_sound);
            seekSoundBar.setVisibility(View.INVISIBLE);
        } else {
            switch (1) {
                case 0:
                    if (audioList.size() > 0 && AlternativePackage.getSingleInstance(getActivity()).getAssetManagerWithFile(audioList.get(0).filename) != null) {
                        seekSoundBar = (SeekSoundBar) view.findViewById(R.id.seek_bar_sound);
                        seekSoundBar.setVisibility(View.VISIBLE);
                        seekSoundBar.COLOR_FILTER_PROGRESS_THUMB = LIST_THEME_COLOR_FLASHY;
                        seekSoundBar.COLOR_PROGRESS = LIST_THEME_COLOR_FLASHY;
                        seekSoundBar.COLOR_BACKGROUND_PROGRESS = "#CCCCCC";
                        if (seekSoundBar != null) {
                            seekSoundBar.initData(assetManager);
                            seekSoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    currentAudioPosition = getCurrentAudioPosition(seekBar.getProgress());
                                    playAudio(seekBar.getProgress());
                                    Log.e(TAG, "set progress : " + seekBar.getProgress());
                                }
                            });
                        }
                        int maxTimeMilli = 0;
                        for (AudioPlayerManager audioPlayerManager : audioPlayerManagerList) {
                            maxTimeMilli += audioPlayerManager.getMaxTimeMilli();
                        }
                        Log.e(TAG, "MAX : " + maxTimeMilli);
                        seekSoundBar.setMax(maxTimeMilli);
                    } else {
                        seekSoundBar = (SeekSoundBar) view.findViewById(R.id.seek_bar_sound);
                        seekSoundBar.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    if (audioList.size() > 0 && assetManager.doesFileExist(audioList.get(0).filename)) {
                        seekSoundBar = (SeekSoundBar) view.findViewById(R.id.seek_bar_sound);
                        seekSoundBar.setVisibility(View.VISIBLE);
                        // The color fields are assigned before initData, so that call can apply
                        // them.
                        seekSoundBar.COLOR_FILTER_PROGRESS_THUMB = LIST_THEME_COLOR_FLASHY;
                        seekSoundBar.COLOR_PROGRESS = LIST_THEME_COLOR_FLASHY;
                        seekSoundBar.COLOR_BACKGROUND_PROGRESS = "#CCCCCC";
                        if (seekSoundBar != null) {
                            seekSoundBar.initData(assetManager);
                            seekSoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // When the user releases the thumb, playback restarts at the
                                    // chosen global time: the segment containing it is selected
                                    // and the others are paused.
                                    currentAudioPosition = getCurrentAudioPosition(seekBar.getProgress());
                                    playAudio(seekBar.getProgress());
                                    Log.e(TAG, "set progress : " + seekBar.getProgress());
                                }
                            });
                        }
                        // Same sum as getMaxTimeMilli; this becomes the bar's maximum and the
                        // divisor for setSeparators.
                        int maxTimeMilli = 0;
                        for (AudioPlayerManager audioPlayerManager : audioPlayerManagerList) {
                            maxTimeMilli += audioPlayerManager.getMaxTimeMilli();
                        }
                        Log.e(TAG, "MAX : " + maxTimeMilli);
                        seekSoundBar.setMax(maxTimeMilli);
                    } else {
                        seekSoundBar = (SeekSoundBar) view.findViewById(R.id.seek_bar_sound);
                        seekSoundBar.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Reloads audioList from the POI before deciding. With no audio, the purchase card is hidden;
     * with the constant selector on case 1, it is also hidden when audio exists, so the card is
     * not shown on either path.
     */
    protected void setBuyButton() {
        audioList = currentPOI.getMediasAudioSegments(appContent);
        if (audioList == null) audioList = new ArrayList<>();
        if(audioList.size() == 0) {
            buyButtonCardView = (CardView) view.findViewById(R.id.card);
            buyButtonCardView.setVisibility(View.GONE);
        } else {
            switch (1) {
                case 0:
                    // Case 0 shows the purchase row only when neither the first audio file nor the
                    // main video is found in an alternative package; tapping it opens the payment
                    // view controller for this POI.
                    if ((audioList.size() > 0 && AlternativePackage.getSingleInstance(getActivity()).getAssetManagerWithFile(audioList.get(0).filename) != null) || (currentPOI.mainVideo(appContent) != null && AlternativePackage.getSingleInstance(getActivity()).getAssetManagerWithFile(currentPOI.mainVideo(appContent).filename) != null)) {
                        Log.e(TAG, "Audio or Video does exists => BUY button invisible");
                        buyButtonCardView = (CardView) view.findViewById(R.id.card);
                        buyButtonCardView.setVisibility(View.GONE);
                    } else {
                        Log.e(TAG, "Audio or Video does not exists => BUY button visible");
                        buyButtonImageView = (ImageContent) view.findViewById(R.id.row_image_left_buy);
                        buyButtonImageView.setBackground(assetManager.getDrawable("icon_audioguide.png", "#ffffff"));
                        floatingButtonTextView = (FontText) view.findViewById(R.id.row_title_buy);
                        floatingButtonTextView.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
                        floatingButtonTextView.setFontName(LanguageUtils.getResourceString(getActivity(), LIST_FONT_TITLE),assetManager);
                        floatingButtonTextView.setText(RString(R.string.buy_button_poi));
                        buyButtonBackgroundLeft = (FrameLayout) view.findViewById(R.id.row_bkg_image_left_buy);
                        buyButtonBackgroundLeft.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY));

                        floatingButtonBackground = (LinearLayout) view.findViewById(R.id.row_button_buy);
                        floatingButtonBackground.setVisibility(View.VISIBLE);
                        floatingButtonBackground.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_LIGHT_SELECTED, LIST_THEME_COLOR_LIGHT));

                        floatingButtonBackground = (LinearLayout) view.findViewById(R.id.row_button_buy);
                        floatingButtonBackground.setClickable(true);
                        floatingButtonBackground.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getPaymentViewController(RString(R.string.title_buy_audioguide), currentPOI.idx));
                                startActivitySmartGuide(BackNavBarActivity.class, bundle);
                            }
                        });
                    }
                    break;
                case 1:
                    Log.e(TAG, "Bouchardon => BUY button invisible");
                    buyButtonCardView = (CardView) view.findViewById(R.id.card);
                    buyButtonCardView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Ignored when no audio button was set up. Otherwise it plays from the seek bar's current
     * position, so resuming after a pause, or after the user dragged the bar, continues from where
     * the bar stands.
     */
    protected void toggleSoundButton() {
        if (btnAudio != null) {
            if (isPlaying) {
                pauseAudio();
            } else {
                playAudio(seekSoundBar.getProgress());
            }
        }
    }

    /**
     * Requires at least one player, since it indexes audioPlayerManagerList directly. The target
     * segment is seeked to its local offset and started; every other player is paused, so only one
     * segment sounds at a time. The title and image then follow the segment.
     */
    protected void playAudio(int currentTimeMilli) {
        isPlaying = true;
        btnAudio.setChecked(false);
        currentAudioPosition = getCurrentAudioPosition(currentTimeMilli);
        Log.e(TAG, "play audio " + audioPlayerManagerList.get(currentAudioPosition).audioFileName + " at time " + getCurrentAudioTimeRemaining(currentTimeMilli));
        for (int position = 0; position < audioPlayerManagerList.size(); position++) {
            if (position == currentAudioPosition) {
                audioPlayerManagerList.get(position).seekTo(getCurrentAudioTimeRemaining(currentTimeMilli));
                audioPlayerManagerList.get(position).start();
                setImageAndTitleSegment(currentAudioPosition);
            } else {
                audioPlayerManagerList.get(position).pause();
            }
        }
    }

    /**
     * Called when a segment finishes. It starts the next player without seeking, so that player
     * resumes from its current position. setImageAndTitleSegment is called even when the index has
     * passed the end, and that method checks the index against audioList's size.
     */
    protected void playNextAudio() {
        isPlaying = true;
        btnAudio.setChecked(false);
        currentAudioPosition++;
        if (currentAudioPosition < audioPlayerManagerList.size()) {
            audioPlayerManagerList.get(currentAudioPosition).start();
        }
        setImageAndTitleSegment(currentAudioPosition);
    }

    /**
     * Every player is paused, not only the current one, and the toggle returns to its idle checked
     * state.
     */
    protected void pauseAudio() {
        isPlaying = false;
        btnAudio.setChecked(true);
        for (AudioPlayerManager audioPlayerManager : audioPlayerManagerList) {
            audioPlayerManager.pause();
        }
    }

    protected void setDescription() {
        cartelView = (FontText) view.findViewById(R.id.poi_cartel);
        cartelView.setFontName(LanguageUtils.getResourceString(getActivity(), LIST_FONT_TITLE), assetManager);
        cartelView.setTextColor(Color.parseColor(LIST_THEME_COLOR_DARK));
        // A cartel number such as 12 is shown as "12."; when it is null, the view keeps the
        // layout's text.
        if (currentPOI.cartel_number != null){
            cartelView.setText(currentPOI.cartel_number + ".");
        }

        titleView = (FontText) view.findViewById(R.id.poi_title);
        titleView.setFontName(LanguageUtils.getResourceString(getActivity(), LIST_FONT_TITLE), assetManager);
        titleView.setTextColor(Color.parseColor(LIST_COLOR_TITLE_CATEGORY));
        if (currentPOI.cartel_number != null && !currentPOI.cartel_number.equals("")) {
            titleView.setText(currentPOI.getNiceTitle());
        } else {
            titleView.setText(currentPOI.getNiceTitle());
        }

        // Artist, origin and period are joined with newlines, skipping null or empty values. For
        // example, artist "A", empty origin and period "P" give "A\nP".
        String subtitle = "";
        if (currentPOI.artist != null && !currentPOI.artist.equals("")) {
            if (!subtitle.equals("")) {
                subtitle += "\n";
            }
            subtitle += currentPOI.artist;
        }
        if (currentPOI.origin != null && !currentPOI.origin.equals("")) {
            if (!subtitle.equals("")) {
                subtitle += "\n";
            }
            subtitle += currentPOI.origin;
        }
        if (currentPOI.period != null && !currentPOI.period.equals("")) {
            if (!subtitle.equals("")) {
                subtitle += "\n";
            }
            subtitle += currentPOI.period;
        }

        subtitleView  = (FontText) view.findViewById(R.id.poi_subtitle);
        subtitleView.setFontName(LanguageUtils.getResourceString(getActivity(), LIST_FONT_SUBTITLE), assetManager);
        subtitleView.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
        subtitleView.setText(subtitle);

        // Wing, level and room are joined with " / ". A null wing with level "2" gives " / 2",
        // since only the wing is added without a separator.
        String location = "";
        if (currentPOI.wing != null) {
            location += currentPOI.wing;
        }

        if (currentPOI.level != null) {
            location += " / " + currentPOI.level;
        }

        if (currentPOI.room != null) {
            location += " / " + currentPOI.room;
        }

        textView = (FontText) view.findViewById(R.id.poi_text);
        textView.setFontName(LanguageUtils.getResourceString(getActivity(), LIST_FONT_TEXT), assetManager);
        textView.setTextColor(Color.parseColor(LIST_COLOR_TEXT));
        textView.setText(location);

        shortTextView = (FontText) view.findViewById(R.id.poi_short_text);
        if (currentPOI.short_text != null) {
            shortTextView.setFontName(LanguageUtils.getResourceString(getActivity(), LIST_FONT_TEXT), assetManager);
            shortTextView.setTextColor(Color.parseColor(LIST_COLOR_TEXT));
            // The short text is parsed as HTML, so tags in the content are rendered instead of
            // shown literally.
            shortTextView.setText(Html.fromHtml(currentPOI.short_text));

        } else {
            shortTextView.setVisibility(View.GONE);
        }

        iconLocation = (ImageContent) view.findViewById(R.id.icon_location);
        iconLocation.setBackground(assetManager.getDrawable("icon_info_map.png"));
        // With the constant selector, the location text and its icon are always hidden after being
        // filled in.
        switch (1) {
            case 1:
                textView.setVisibility(View.GONE);
                iconLocation.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * True when the tour with index 55 in appContent contains this POI's idx.
     */
    protected boolean isMasterPiece(){
        Tour masterPieceTour = appContent.getTour(55);
        return masterPieceTour.hasPOI(currentPOI.idx);
    }

    /**
     * Finds the segment whose audio media is the very same object (reference equality) as
     * audioList's entry at the given position, then replaces the title with that segment's title
     * and the image with its "_L.jpg" picture when the drawable exists. The position is an index
     * into the player list, which matches audioList only when no audio file was skipped.
     */
    protected void setImageAndTitleSegment(int currentAudioPosition) {
        if(audioList.size() != 0) {
            for (Segment segment : currentPOI.getSegments(appContent)) {
                if (audioList.size() > currentAudioPosition && segment.getMediaAudio(appContent) == audioList.get(currentAudioPosition)) {
                    titleView.setText(segment.title);
                    if (segment.getMediaImage(appContent) != null && segment.getMediaImage(appContent).filename != null) {
                        switch (1) {
                            case 0:
                                AssetManager alternativeAssetManager = AlternativePackage.getSingleInstance(getActivity()).getAssetManagerWithFile(segment.getMediaImage(appContent).filename + "_L.jpg");
                                if (alternativeAssetManager != null && alternativeAssetManager.getDrawable(segment.getMediaImage(appContent).filename + "_L.jpg") != null) {
                                    imageContentView.setImageDrawable(alternativeAssetManager.getDrawable(segment.getMediaImage(appContent).filename + "_L.jpg"));
                                }
                                break;
                            case 1:
                                if (assetManager.getDrawable(segment.getMediaImage(appContent).filename + "_L.jpg") != null) {
                                    imageContentView.setImageDrawable(assetManager.getDrawable(segment.getMediaImage(appContent).filename + "_L.jpg"));
                                }

                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a dialog that can be dismissed by touching outside it, showing the POI title and the
     * text built by getTextCredits.
     */
    protected void setCreditsButton() {
        Button buttonCredits = (Button) view.findViewById(R.id.button_credits);
        buttonCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SMADialog(getActivity())
                        .cancelableOnTouchOutside(true)
                        .setCustomlayout(R.layout.dialog_credits, new SMADialogListener() {
                            @Override
                            public void onCreate(Dialog dialog) {
                                FontText titleView = (FontText) dialog.findViewById(R.id.dialog_title);
                                titleView.setFontName(LIST_FONT_TEXT, assetManager);
                                titleView.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
                                titleView.setText(currentPOI.getNiceTitle());

                                FontText textView = (FontText) dialog.findViewById(R.id.dialog_text);
                                textView.setFontName(LIST_FONT_TEXT, assetManager);
                                textView.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
                                textView.setText(getTextCredits());
                            }
                        }).show();
            }
        });
    }

    protected String getTextCredits(){
        String result = "";
        if (currentPOI.getAuthor() != null){
            result += currentPOI.getAuthor().name    +  "\n";
            result += currentPOI.getAuthor().title + "\n";
            result += "\n";
        }
        if (currentPOI.copyright != null) {
            result += getString(R.string.credit_picture)+": \n" ;
            result += currentPOI.copyright + "\n";
            result += "\n";
        }
        if (currentPOI.segments_idx != null && currentPOI.getSegments(appContent).size() > 0 && currentPOI.getSegments(appContent).get(0).copyright != null) {
            result += getString(R.string.credit_audio) + ": \n" ;
            for (Segment segment : currentPOI.getSegments(appContent)) {
                if (segment != null && segment.copyright != null) {
                    result += segment.copyright + "\n";
                }
            }
        }

        return result;
    }

    /**
     * Decrements the shared counter on each resume and hands control to AppRate when it reaches 0,
     * with zero install days, zero launches and zero remind interval. Starting from 15, resume 15
     * reaches 0; resume 16 gives -1, which resets to 15 without showing; resume 31 reaches 0
     * again.
     */
    protected void startDialogRatingApp() {

        counter--;
        if (counter == 0) {
            AppRate.with(getActivity())
                    .setStoreType(StoreType.GOOGLEPLAY)
                    .setInstallDays(0)
                    .setLaunchTimes(0)
                    .setRemindInterval(0)
                    .setShowLaterButton(true)
                    .setDebug(false)
                    .setOnClickButtonListener(new OnClickButtonListener() {
                        @Override
                        public void onClickButton(int which) {
                            Log.e(TAG, Integer.toString(which));
                        }
                    })
                    .monitor();
            // Show a dialog if meets conditions
            AppRate.showRateDialogIfMeetsConditions(getActivity());
        } else if (counter < 0) {
            counter = COUNTER_MAX;
        }

    }

    /**
     * Called by EventBus for each PurchaseFinishEvent while the fragment is registered; it re-runs
     * initContentViews so buttons and players reflect what is now available.
     */
    public void onEvent(PurchaseFinishEvent event) {
        Log.e(TAG, "Purchase event call : " + event.in_app_id);
        initContentViews();
    }

}
