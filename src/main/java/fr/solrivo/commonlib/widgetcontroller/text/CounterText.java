package fr.solrivo.commonlib.widgetcontroller.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.eventbus.PageSelectedEvent;
import fr.solrivo.commonlib.utils.Utils;

/**
 * Page counter that shows "current/total" for each PageSelectedEvent with a matching eventIdx.
 */
public class CounterText extends FontText {
    EventBus bus = EventBus.getDefault();

    /**
     * Idx de l'évènement
     */
    public int eventIdx = 0;

    /**
     * Rayon de l'arrondis du compteur
     */
    public int TEXT_COUNTER_CORNER_RADIUS = 5;

    /**
     * Couleur de fond
     */
    public String TEXT_COUNTER_BACKGROUND_COLOR = "#00000000";

    /**
     * Couleur des chiffres
     */
    public String TEXT_COUNTER_TEXT_COLOR = "#FFFFFF";

    /**
     * Marge horizontale
     */
    public int TEXT_COUNTER_HORIZONTAL_PADDING = 15;

    /**
     * Marge verticale
     */
    public int TEXT_COUNTER_VERTICAL_PADDING = 5;

    /**
     * Police du texte
     */
    public String TEXT_COUNTER_FONT_NAME = "NULL";

    /**
     * Constructeur par défaut
     *
     * @param context
     */
    public CounterText(Context context) {
        super(context);
    }

    /**
     * Constructeur par défaut
     *
     * @param context
     * @param attrs : attributs
     */
    public CounterText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructeur par défaut
     *
     * @param context
     * @param attrs : attributs
     * @param defStyleAttr : style
     */
    public CounterText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructeur par défaut
     *
     * @param context
     * @param attrs : attributs
     * @param defStyleAttr : style de base
     * @param defStyleRes : resources
     */
    @TargetApi(21)
    public CounterText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
     * Réalisation des actions : background, marge et couleurs
     */
    public void init() {
        // Runs on every attach. Sizes are multiplied by Utils.getDp and truncated to int, so a
        // factor of 2 turns a padding of 15 into 30.
        float dp = Utils.getDp(context);

        GradientDrawable d = new GradientDrawable();
        // The default background colour has alpha 00, so it is fully transparent.
        d.setColor(Color.parseColor(TEXT_COUNTER_BACKGROUND_COLOR));
        d.setCornerRadius((float) TEXT_COUNTER_CORNER_RADIUS * dp);

        this.setTextColor(Color.parseColor(TEXT_COUNTER_TEXT_COLOR));

        setPadding((int) (TEXT_COUNTER_HORIZONTAL_PADDING * dp), (int) (TEXT_COUNTER_VERTICAL_PADDING * dp), (int) (TEXT_COUNTER_HORIZONTAL_PADDING * dp), (int) (TEXT_COUNTER_VERTICAL_PADDING * dp));

        this.setBackground(d);
        this.setFontName(TEXT_COUNTER_FONT_NAME, assetManager);

        // Registers on each attach; onDetachedFromWindow unregisters, keeping the pair balanced.
        bus.register(this);
    }

    /**
     * Suppression de la vue
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bus.unregister(this);
    }

    /**
     * Réception des évènements de la barre de navigation
     *
     * @param event : évènement
     */
    public void onEvent(PageSelectedEvent event) {
        if (event.getIdx() == eventIdx) {
            // Pages arrive zero-based, so page 0 of 3 shows "1/3".
            int pageNumber = event.getCurrentPage() + 1;
            this.setText(pageNumber + "/" + event.getTotalPage());

            // With a single page or none, the counter is hidden entirely.
            if (event.getTotalPage() < 2) {
                this.setVisibility(GONE);
            } else {
                this.setVisibility(VISIBLE);
            }
        }
    }
}
