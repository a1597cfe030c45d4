package fr.solrivo.commonlib.widgetcontroller.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.R;
import fr.solrivo.commonlib.eventbus.FabItemSelectedEvent;
import fr.solrivo.commonlib.eventbus.PageSelectedEvent;
import fr.solrivo.commonlib.eventbus.SpinnerItemSelectedEvent;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataTitle;
import fr.solrivo.commonlib.widgetcontroller.text.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Title bar showing either a text or a spinner for the current page, driven by EventBus events
 * filtered by eventIdx.
 */
public class TitleView extends FrameLayout {
    private String TAG = "TitleView";

    /**
     * Context de l'activité
     */
    protected Context context;

    /**
     * Classe de gestion d'images
     */
    public AssetManager assetManager;

    /**
     * Index de réception des évènements
     */
    public int eventIdx = 0;

    /**
     * Bus de communication entre fragment
     */
    protected EventBus bus = EventBus.getDefault();

    /**
     * Liste de titre
     */
    protected List<DataTitle> titleList;

    /**
     * Indice de la position à sélectionner au démarrage
     */
    public int TITLE_SWITCH_FIRST_TITLE_SELECTED = 0;

    /**
     * Indice de la position sélectionnée
     */
    public int CURRENT_SELECTED_POSITION = 0;

    /**
     * Couleur du texte du titre
     */
    public String TITLE_SWITCH_TEXT_COLOR = "#ABCABC";

    /**
     * Couleur du texte dans le menu déroulant
     */
    public String DROP_DOWN_TITLE_COLOR = "#ABCABC";

    /**
     * Couleur du fond du menu déroulant
     */
    public String BACKGROUND_DROPDOWN_COLOR = "#FFFFFF";

    /**
     * Police du texte du titre
     */
    public String TITLE_SWITCH_TEXT_FONT = "";

    /**
     * Couleur du séparateur du menu déroulant
     */
    public String DROP_DOWN_COLOR_DIVIDER = "#555555";

    /**
     * Constructeur par défaut
     *
     * @param context
     */
    public TitleView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructeur par défaut
     *
     * @param context
     * @param attrs   : Attributs
     */
    public TitleView(Context context, AttributeSet attrs) {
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
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Constructeur par défaut
     *
     * @param context
     * @param attrs   : Attributs
     * @param defStyleAttr : style
     * @param defStyleRes : style
     */
    @TargetApi(21)
    public TitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Initialisation de la vue
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered before init and matched by the unregister on detach.
        bus.register(this);
        init();
    }

    /**
     * Désactivation de la vue
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bus.unregister(this);
    }

    /**
     * Lay out de la vue
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * Ecoute des évènements de changement de fragment
     *
     * @param event
     */
    public void onEvent(PageSelectedEvent event) {
        // Ignores pages beyond the title list. The stored position lets reloadData show the same
        // page again.
        if (titleList != null && event.getCurrentPage() < titleList.size() && eventIdx == event.getIdx()) {
            this.setTitle(titleList.get(event.getCurrentPage()));
            CURRENT_SELECTED_POSITION = event.getCurrentPage();
        }
    }

    /**
     * Actions à réaliser pour modifer la barre de titre à l'aide du FAB
     *
     * @param event : l'évènement du FAB
     */
    public void onEvent(FabItemSelectedEvent event) {
        if (eventIdx == event.getEventIdx()) {
            // titleList must have been set by initData first. replaceDataTitleAtPosition only
            // calls set, which keeps the list size, so replacing during this loop does not disturb
            // the iteration.
            for (DataTitle dataTitle : titleList) {
                if (event.getFragmentIdx() == dataTitle.idx) {
                    // The new title resets the spinner selection to the first entry.
                    DataTitle dataTitleAtPosition = new DataTitle(event.getTitle(), event.getFragmentIdx(), 0);

                    replaceDataTitleAtPosition(dataTitleAtPosition);
                    setTitle(dataTitleAtPosition);
                }
            }
        }
    }

    /**
     * Initialisation du controller
     */
    protected void init() {
        // Runs on every attach, so reattaching returns to TITLE_SWITCH_FIRST_TITLE_SELECTED; the
        // titles must be given before attach.
        if (titleList != null && titleList.size() > TITLE_SWITCH_FIRST_TITLE_SELECTED) {
            this.setTitle(titleList.get(TITLE_SWITCH_FIRST_TITLE_SELECTED));
            CURRENT_SELECTED_POSITION = TITLE_SWITCH_FIRST_TITLE_SELECTED;
        }
    }

    /**
     * Initialisation des données
     *
     * @param titlesList : liste des titres
     */
    public void initData(List<DataTitle> titlesList, AssetManager assetManager) {
        this.assetManager = assetManager;
        this.titleList = titlesList;
    }

    /**
     * Initialisation des données
     *
     * @param title : titre de la page
     */
    public void initData(String title, AssetManager assetManager) {
        this.assetManager = assetManager;
        this.titleList = new ArrayList<>();
        // A single text title with idx 0.
        titleList.add(new DataTitle(title, 0, 0));
    }

    /**
     * Initialisation des données
     *
     * @param assetManager : classe de gestion d'images
     * @param titles : titre du menu déroulant
     */
    public void initData(AssetManager assetManager, List<String> titles) {
        this.assetManager = assetManager;
        this.titleList = new ArrayList<>();
        // The whole list becomes one spinner title with idx 0, with its first entry selected.
        titleList.add(new DataTitle(titles, 0, 0));
    }

    /**
     * Insertion du tître dans la page
     *
     * @param dataTitle : titre à contrôler
     */
    protected void setTitle(DataTitle dataTitle) {
        // Any other title type leaves the current view unchanged.
        if (dataTitle.title instanceof String)  {
            String result = (String) dataTitle.title;
            setTextView(result);
        } else if (dataTitle.title instanceof List) {
            List<String> result = (List<String>) dataTitle.title;
            setSpinner(result, dataTitle.spinnerTitleIdx, dataTitle.idx);
        } else if (dataTitle.title instanceof String[]) {
            List<String> result = Arrays.asList((String[]) dataTitle.title);
            setSpinner(result, dataTitle.spinnerTitleIdx, dataTitle.idx);
        }
    }

    /**
     * Création d'une textview à insérer dans la titleView
     *
     * @param title : titre à insérer
     */
    protected void setTextView(String title) {
        FontText textView = new FontText(context);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setMaxLines(2);
        textView.setTextColor(Color.parseColor(TITLE_SWITCH_TEXT_COLOR));
        textView.setFontName(TITLE_SWITCH_TEXT_FONT, assetManager);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // Replaces whatever text or spinner was shown before.
        removeAllViewsInLayout();
        addView(textView);
    }

    /**
     * Création d'un menu déroulant à insérer dans titleView
     *
     * @param titles        : liste des éléments à insérer dans le menu déroulant
     * @param selectedTitle : indice de l'élement à sélectionner
     */
    protected void setSpinner(final List<String> titles, int selectedTitle, final int eventIdx) {
        // eventIdx here is the DataTitle idx passed by setTitle. It shadows the field and is what
        // the posted event carries.
        final AppCompatSpinner spinnerView = new AppCompatSpinner(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        spinnerView.setLayoutParams(layoutParams);
        spinnerView.setPopupBackgroundDrawable(assetManager.getBackground(BACKGROUND_DROPDOWN_COLOR));
        spinnerView.setDropDownWidth(Utils.getWindowsWidth(context));
        int height = getHeight();

        // Before the first layout getHeight is 0, so 48 scaled by Utils.getDp is used instead.
        if (height == 0)
            height = (int) (48 * Utils.getDp(context));

        // Places the drop-down just below this bar; with getY 10 and height 144 the offset is 154
        // px.
        spinnerView.setDropDownVerticalOffset((int) getY() + height);

        SpinnerAdapter dataAdapter = new SpinnerAdapter(context, R.layout.spinner_main, R.layout.spinner_row_default, titles, assetManager);
        dataAdapter.COLOR_DROP_DOWN_TITLE = DROP_DOWN_TITLE_COLOR;
        dataAdapter.COLOR_TITLE = TITLE_SWITCH_TEXT_COLOR;
        dataAdapter.TITLE_FONT = TITLE_SWITCH_TEXT_FONT;
        dataAdapter.COLOR_DIVIDER = DROP_DOWN_COLOR_DIVIDER;

        spinnerView.setAdapter(dataAdapter);
        spinnerView.setBackgroundDrawable(assetManager.getBackgroundSpinnerStateList("spinner_on.png", "spinner_off.png", "#FFFFFF"));

        spinnerView.setSelection(selectedTitle);
        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
                // Posts the position and count so page views with the same idx can follow the
                // spinner.
                SpinnerItemSelectedEvent event = new SpinnerItemSelectedEvent(eventIdx, position, titles.size());
                bus.post(event);

                // Stores the chosen position so a later setTitle for this idx reopens on it.
                DataTitle dataTitle = new DataTitle(titles, eventIdx, position);
                replaceDataTitleAtPosition(dataTitle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        removeAllViews();
        addView(spinnerView);
    }

    /**
     * Remplacer dataTitle à l'indice souhaité
     *
     * @param dataTitle : le dataTitle à remplacer
     */
    public void replaceDataTitleAtPosition(DataTitle dataTitle) {
        // Every entry sharing the idx is replaced, not only the first.
        for (int i = 0; i < titleList.size(); i++) {
            if (dataTitle.idx == titleList.get(i).idx) {
                titleList.set(i, dataTitle);
            }
        }
    }

    /**
     * Rafraichissement de la vue
     *
     * @param titleList : nouvelle liste de titres
     */
    public void reloadData(List<DataTitle> titleList) {
        // CURRENT_SELECTED_POSITION must be a valid index in the new list, otherwise get throws.
        this.titleList = titleList;
        this.setTitle(titleList.get(CURRENT_SELECTED_POSITION));
    }

}
