package fr.solrivo.commonlib.widgetcontroller.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.R;
import fr.solrivo.commonlib.eventbus.PageSelectedEvent;
import fr.solrivo.commonlib.eventbus.TabClickEvent;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.widgetcontroller.dataview.DataTab;
import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;

import java.util.List;

/**
 * Tab bar that recolours tabs on selection and exchanges page events with other views over the
 * EventBus, filtered by eventIdx.
 */
public class Tab extends TabLayout implements TabLayout.OnTabSelectedListener {
    /**
     * Logs
     */
    private String TAG = "Tab";

    /**
     * Context de l'activité
     */
    protected Context context;

    /**
     * Bus de communication entre fragment
     */
    protected EventBus bus = EventBus.getDefault();

    /**
     * Index de réception des évènements
     */
    public int eventIdx = 0;

    /**
     * Liste des éléments de menu
     */
    protected List<DataTab> dataTabList;

    /**
     * Couleur de non sélection pour : icone + text
     */
    public String TAB_COLOR_FILTER = "#999999";

    /**
     * Couleur de l'objet sélectioné
     */
    public String TAB_COLOR_FILTER_SELECTED = "#000000";

    /**
     * Taille du curseur sous l'objet sélectioné
     * <p>
     * Définir à 0 le rendra invisible
     */
    public int TAB_SELECTOR_HEIGHT = 5;

    /**
     * Couleur du curseur sous l'objet sélectioné
     */
    public String TAB_SELECTOR_COLOR = "#000000";

    /**
     * Police
     */
    public String TAB_FONT_TEXT = "regular.ttf";

    /**
     * Couleur du background
     */
    public String TAB_BACKGROUND = "#88FFFFFF";

    /**
     * Tab à sélectioner
     */
    public int TAB_FIRST_TAB_SELECTED = 0;

    /**
     * Classe de gestion d'images
     */
    public AssetManager assetManager;

    /**
     * Constructeur par défaut
     *
     * @param context
     */
    public Tab(Context context) {
        super(context);
        this.context = context;
        // Listening to itself lets every selection change recolour the tabs and post a
        // TabClickEvent.
        this.setOnTabSelectedListener(this);
    }

    /**
     * Constructeur par défaut
     *
     * @param context
     * @param attrs   : Attibuts
     */
    public Tab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOnTabSelectedListener(this);
    }

    /**
     * Constructeur par défaut
     *
     * @param context
     * @param attrs   : Attributs
     * @param defStyle : style
     */
    public Tab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.setOnTabSelectedListener(this);
    }


    /**
     * Initialisation de la vue
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init(context);
    }

    /**
     * Action à réaliser lors du clic
     *
     * @param tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs without a custom view skip the recolour but still post the event.
        if (tab.getCustomView() != null) {
            ImageContent ic = (ImageContent) tab.getCustomView().findViewById(R.id.tab_icon);
            ic.setColorFilter(Color.parseColor(TAB_COLOR_FILTER_SELECTED));

            FontText ft = (FontText) tab.getCustomView().findViewById(R.id.tab_text);
            ft.setTextColor(Color.parseColor(TAB_COLOR_FILTER_SELECTED));
        }

        // Carries eventIdx so only listeners with the same index react; the position is
        // zero-based.
        TabClickEvent event = new TabClickEvent(eventIdx, tab.getPosition(), getTabCount());
        bus.post(event);
    }

    /**
     * Action à réaliser lors de la déséléction d'un objet
     *
     * @param tab
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ImageContent ic = (ImageContent) tab.getCustomView().findViewById(R.id.tab_icon);
        ic.setColorFilter(Color.parseColor(TAB_COLOR_FILTER));

        FontText ft = (FontText) tab.getCustomView().findViewById(R.id.tab_text);
        ft.setTextColor(Color.parseColor(TAB_COLOR_FILTER));
    }

    /**
     * Action à réaliser lors d'une nouvelle sélection de l'objet déjà sélectionné
     *
     * @param tab
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Suppréssion de la vue
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with bus.register in init, so each attach registers exactly once.
        bus.unregister(this);
    }

    /**
     * Initialisation de la vue
     */
    protected void init(Context context) {
        // Needs assetManager, so initData must run before the view is attached. This runs again on
        // each attach.
        this.context = context;
        bus.register(this);

        setSelectedTabIndicatorColor(Color.parseColor(TAB_SELECTOR_COLOR));
        setSelectedTabIndicatorHeight(TAB_SELECTOR_HEIGHT);
        setBackground(assetManager.getBackground(TAB_BACKGROUND));

        //positionner le curseur sur l'item TAB_FIRST_TAB_SELECTED
        if (TAB_FIRST_TAB_SELECTED < this.getTabCount()) {
            // Selecting here also posts a TabClickEvent through onTabSelected.
            getTabAt(TAB_FIRST_TAB_SELECTED).select();
        }

        // Fonts are set only here, not in getTabView, so they take effect at attach.
        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tab = getTabAt(i);

            if (i == TAB_FIRST_TAB_SELECTED) {
                if (tab.getCustomView() != null) {
                    ImageContent ic = (ImageContent) tab.getCustomView().findViewById(R.id.tab_icon);
                    ic.setColorFilter(Color.parseColor(TAB_COLOR_FILTER_SELECTED));

                    FontText ft = (FontText) tab.getCustomView().findViewById(R.id.tab_text);
                    ft.setTextColor(Color.parseColor(TAB_COLOR_FILTER_SELECTED));
                    ft.setFontName(TAB_FONT_TEXT, assetManager);
                }
            } else {
                if (tab.getCustomView() != null) {
                    ImageContent ic = (ImageContent) tab.getCustomView().findViewById(R.id.tab_icon);
                    ic.setColorFilter(Color.parseColor(TAB_COLOR_FILTER));

                    FontText ft = (FontText) tab.getCustomView().findViewById(R.id.tab_text);
                    ft.setTextColor(Color.parseColor(TAB_COLOR_FILTER));
                    ft.setFontName(TAB_FONT_TEXT, assetManager);
                }
            }
        }
    }

    /**
     * Initialistion des données
     *
     * @param dataTabList                : liste des items du menu
     * @param assetManager               : la classe de gestion des images
     */
    public void initData(List<DataTab> dataTabList, AssetManager assetManager) {
        // assetManager must be set before getTabView, which loads the icons through it.
        this.assetManager = assetManager;
        this.dataTabList = dataTabList;
        for (DataTab dataTab : dataTabList) {
            addTab(newTab().setCustomView(getTabView(dataTab.tabTitle, dataTab.iconFile)));
        }

        if (TAB_FIRST_TAB_SELECTED < this.getTabCount()) {
            // Selecting here posts a TabClickEvent through onTabSelected.
            getTabAt(TAB_FIRST_TAB_SELECTED).select();
        }
    }

    /**
     * Construction de la vue de TAB
     *
     * @param text      : Titre de l'objet
     * @param imageName : Image de l'objet
     * @return : la vue créée
     */
    public View getTabView(String text, String imageName) {
        // Inflated without a parent, so layout attributes on the root of tab_view are ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.tab_view, null);

        ImageContent icon = (ImageContent) v.findViewById(R.id.tab_icon);
        icon.setImage(imageName, assetManager);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        FontText ft = (FontText) v.findViewById(R.id.tab_text);
        ft.setText(text);

        return v;
    }

    /**
     * Réception des évènements de changement de page
     *
     * @param event : évènement
     */
    public void onEvent(PageSelectedEvent event) {
        // Selecting a tab here triggers onTabSelected and posts a TabClickEvent. A page that is
        // already selected goes to onTabReselected instead, which posts nothing.
        if (event.getIdx() == eventIdx) {
            if (event.getCurrentPage() < getTabCount()) {
                getTabAt(event.getCurrentPage()).select();
            }
        }
    }

    /**
     * Rafraichissement des données
     *
     * @param dataTabList : liste des données
     */
    public void reloadData(List<DataTab> dataTabList) {
        // Updates the existing tabs in place. dataTabList must hold at least getTabCount()
        // entries, and any extra entries add no tabs.
        this.dataTabList = dataTabList;

        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tab = getTabAt(i);
            DataTab dataView = dataTabList.get(i);

            if (tab.getCustomView() != null) {
                ImageContent ic = (ImageContent) tab.getCustomView().findViewById(R.id.tab_icon);
                ic.setImage(dataView.iconFile, assetManager);

                FontText ft = (FontText) tab.getCustomView().findViewById(R.id.tab_text);
                ft.setText(dataView.tabTitle);
            }
        }
    }

}
