package fr.solrivo.commonlib.widgetcontroller.seekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;

import fr.solrivo.commonlib.utils.AssetManager;

public class SeekSoundBar extends AppCompatSeekBar {
    /**
     * Context de l'activité
     */
    protected Context context;

    /**
     * Couleur de la barre lu
     */
    public String COLOR_PROGRESS = "#FFFFFF";

    /**
     * Couleur de la barre estompée
     */
    public String COLOR_BACKGROUND_PROGRESS = "#000000";

    /**
     * Couleur pour le curseur
     */
    public String COLOR_FILTER_PROGRESS_THUMB = "#FFFFFF";

    /**
     * Image pour le curseur
     */
    public String FILE_PROGRESS_THUMB = "scrubber_control.png";

    /**
     * Classe de gestion d'images
     */
    public AssetManager assetManager;

    /**
     * Constructeur par défaut
     *
     * @param context
     */
    public SeekSoundBar(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructeur par défaut
     *
     * @param context
     * @param attrs   : Attributs
     */
    public SeekSoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Constructeur par défaut
     *
     * @param context
     * @param attrs   : Attributs
     * @param defStyleAttr : style
     */
    public SeekSoundBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Initialisation de la vue
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    /**
     * Initialisation du SeekBar
     */
    protected void init() {
        // Runs on every attach and rebuilds the progress drawable. It does nothing until initData
        // has set assetManager, so initData must come before attach.
        if (assetManager != null) {

            if (getThumb() != null) {
                // Tints the thumb set in initData. SRC_IN keeps the image's shape and paints its
                // pixels in the thumb colour.
                getThumb().setColorFilter(Color.parseColor(COLOR_FILTER_PROGRESS_THUMB), PorterDuff.Mode.SRC_IN);
            }

            // The clip shows its left part in proportion to its level, which the bar updates as
            // progress changes.
            ClipDrawable progress = new ClipDrawable(assetManager.getBackground(COLOR_PROGRESS), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            Drawable background = assetManager.getBackground(COLOR_BACKGROUND_PROGRESS);

            // Insets are in pixels. The negative left and right values widen the track by 50 px on
            // each side, while 23 top and 8 bottom narrow it vertically.
            InsetDrawable new_background = new InsetDrawable(background, -50, 23, -50, 8);

            // The background layer comes first so the played part is drawn over it.
            LayerDrawable layerDrawable =
                    new LayerDrawable(new Drawable[]{new_background, progress});

            setProgressDrawable(layerDrawable);
        }
    }

    /**
     * Initialisation des données
     *
     * @param assetManager
     */
    public void initData(AssetManager assetManager) {
        // The thumb is set at once, but its colour is only applied later by init on attach.
        this.assetManager = assetManager;
        Drawable drawable = assetManager.getDensityDrawable(FILE_PROGRESS_THUMB, DisplayMetrics.DENSITY_XHIGH);
        setThumb(drawable);
    }

}
