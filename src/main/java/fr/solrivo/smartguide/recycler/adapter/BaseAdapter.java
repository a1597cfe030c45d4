/*
 * Turns a list of ListBaseData rows into RecyclerView rows for a staggered grid. getItemViewType
 * maps each row's runtime class to an int view type, plus one field where a class has variants,
 * and onCreateViewHolder maps that int to a layout and a holder class. No onBindViewHolder is
 * defined here, so a concrete subclass has to supply it; the protected set* helpers it can call
 * style each holder from the shared color and font fields, set the row's grid span, and route taps
 * to listListener. context, assetManager and dataViews are read on these paths and are never
 * assigned here, so a subclass must set them before the RecyclerView queries the adapter or binds
 * a row. reloadData swaps the row list and asks the RecyclerView to refresh everything.
 */
package fr.solrivo.smartguide.recycler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListDescriptionData;
import fr.solrivo.smartguide.recycler.data.ListDoubleButtonData;
import fr.solrivo.smartguide.recycler.data.ListHeaderWelcomeData;
import fr.solrivo.smartguide.recycler.data.ListImageData;
import fr.solrivo.smartguide.recycler.data.ListImageTextData;
import fr.solrivo.smartguide.recycler.data.ListIntroBuyTicketData;
import fr.solrivo.smartguide.recycler.data.ListIntroTopData;
import fr.solrivo.smartguide.recycler.data.ListLocationTextData;
import fr.solrivo.smartguide.recycler.data.ListPagerBoundariesData;
import fr.solrivo.smartguide.recycler.data.ListPagerData;
import fr.solrivo.smartguide.recycler.data.ListSettingsButtonMiniData;
import fr.solrivo.smartguide.recycler.data.ListSettingsButtonSquareData;
import fr.solrivo.smartguide.recycler.data.ListSettingsSwitchData;
import fr.solrivo.smartguide.recycler.data.ListStarQuestionData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardMainData;
import fr.solrivo.smartguide.recycler.data.ListSubtitleData;
import fr.solrivo.smartguide.recycler.data.ListTextButtonData;
import fr.solrivo.smartguide.recycler.data.ListTitleData;
import fr.solrivo.smartguide.recycler.holder.ButtonHolder;
import fr.solrivo.smartguide.recycler.holder.ButtonMiniHolder;
import fr.solrivo.smartguide.recycler.holder.DescriptionHolder;
import fr.solrivo.smartguide.recycler.holder.DoubleButtonHolder;
import fr.solrivo.smartguide.recycler.holder.HeaderWelcomeHolder;
import fr.solrivo.smartguide.recycler.holder.ImageHolder;
import fr.solrivo.smartguide.recycler.holder.IntroBuyTicketHolder;
import fr.solrivo.smartguide.recycler.holder.IntroTopHolder;
import fr.solrivo.smartguide.recycler.holder.LocationTextHolder;
import fr.solrivo.smartguide.recycler.holder.PagerBoundariesHolder;
import fr.solrivo.smartguide.recycler.holder.PagerHolder;
import fr.solrivo.smartguide.recycler.holder.SquareButtonHolder;
import fr.solrivo.smartguide.recycler.holder.StarQuestionHolder;
import fr.solrivo.smartguide.recycler.holder.StretchableCardHolder;
import fr.solrivo.smartguide.recycler.holder.StretchableCardMainHolder;
import fr.solrivo.smartguide.recycler.holder.SubtitleHolder;
import fr.solrivo.smartguide.recycler.holder.SwitchButtonHolder;
import fr.solrivo.smartguide.recycler.holder.TextButtonHolder;
import fr.solrivo.smartguide.recycler.holder.TextImageHolder;
import fr.solrivo.smartguide.recycler.holder.TitleHolder;
import fr.solrivo.smartguide.recycler.listener.ListListener;
import fr.solrivo.smartguide.utils.LanguageUtils;

import java.util.List;

/**
 * The generic parameter is the base ViewHolder, so onCreateViewHolder can return any of the holder
 * classes listed below. Binding code therefore has to cast a holder back to the class that matches
 * its view type before handing it to the matching set* helper.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = "BaseAdapter";

    /**
     * Used to read color resources in initColor and passed to LanguageUtils.getResourceString in
     * every helper that sets a font. Nothing in this class assigns it, so it must be set before
     * initColor runs or any row is bound; otherwise those calls throw NullPointerException.
     */
    protected Context context;
    /**
     * Each click handler reads this field when the tap happens, not when the row is bound.
     * Replacing it through setListListener therefore also redirects rows already on screen, and
     * while it is null every tap is dropped without effect.
     */
    protected ListListener listListener;
    /**
     * One entry per list position. getItemCount and getItemViewType index straight into it, so it
     * must be non-null whenever the RecyclerView asks the adapter for its size or for a row's
     * type.
     */
    protected List<ListBaseData> dataViews;


    /**
     * Library helper that every set* helper calls to build backgrounds, pressed-state drawables,
     * tinted drawables and color state lists. It is also passed into setImage and setFontName, so
     * it must be assigned before the first row is bound.
     */
    protected AssetManager assetManager;

    /**
     * Replaces three of the hard-coded color defaults with colors from the app's resources. Each
     * resource int is turned into a "#RRGGBB" string, which is the form Color.parseColor accepts
     * at bind time. The category-title color and the highlight color read the same resource, so
     * after this call the two fields hold equal values. It needs context to be set. Helpers read
     * the fields when they bind, so only rows bound after this call show the new colors.
     */
    protected void initColor()
    {
        // The 0xFFFFFF mask drops the alpha byte, and %06X pads the result to six uppercase hex
        // digits. Example: 0xFF0A0B0C masked gives 0x0A0B0C, which is written as "#0A0B0C". A
        // resource color with partial transparency loses that transparency in the string.
        LIST_THEME_COLOR_FLASHY=String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.color_highlight)));
        LIST_THEME_COLOR_FLASHY_SELECTED=String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.color_highlight_selected)));
        LIST_COLOR_TITLE_CATEGORY=String.format("#%06X", (0xFFFFFF & context.getResources().getColor(R.color.color_highlight)));
    }

    /**
     * Style defaults are kept as public mutable strings that the helpers read on every bind.
     * Colors are parsed with Color.parseColor each time, so an assigned value that is not a valid
     * color string throws IllegalArgumentException when the first row using it is bound. The font
     * entries are names that are resolved through LanguageUtils.getResourceString with the
     * context, and the result goes to setFontName.
     */
    public String LIST_COLOR_TITLE_CATEGORY ="#00A9A0";
    public String LIST_COLOR_TITLE="#555555";
    /**
     * Besides the resource lookup used for titles, setStarQuestion passes this value unchanged to
     * Typeface.createFromAsset as an asset path.
     */
    public String LIST_FONT_TITLE= "font_title";
    public String LIST_FONT_TITLE_CATEGORY= "font_category";
    public String LIST_COLOR_SUBTITLE="#999999";
    public String LIST_FONT_SUBTITLE= "font_subtitle";
    public String LIST_COLOR_TEXT="#555555";
    public String LIST_FONT_TEXT= "font_text";
    public String LIST_FONT_BUTTON= "font_button";

    /**
     * Theme colors for buttons, icons and containers. In every getBackgroundButtonStateList and
     * getColorStateList call in this class, a _SELECTED color is passed first, ahead of the normal
     * color.
     */
    public String LIST_THEME_COLOR_LIGHT="#ffffff";
    public String LIST_THEME_COLOR_LIGHT_SELECTED="#cccccc";
    public String LIST_THEME_COLOR_DARK="#777777";
    public String LIST_THEME_COLOR_DARK_SELECTED="#999999";
    public String LIST_THEME_COLOR_BLACK="#555555";
    public String LIST_THEME_COLOR_FLASHY="#00A9A0";
    public String LIST_THEME_COLOR_FLASHY_SELECTED="#008780";
    /**
     * Container background for most rows. setIntroBuyTicket uses LIST_THEME_COLOR_BLACK instead,
     * setIntroTop uses LIST_THEME_COLOR_FLASHY, and setStarQuestion sets no container background.
     */
    public String LIST_THEME_COLOR_BACKGROUND="#ffffff";

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder, so the two
     * methods must agree on them. RecyclerView keeps a separate recycle pool for each id. Ids that
     * inflate the same layout, such as the three button ids or the three question ids, therefore
     * never exchange holders. The QUESTION_* values also serve as the expected values of
     * ListStarQuestionData.mode, which getItemViewType compares against them directly. Zero is not
     * an id here; it is what getItemViewType returns when no branch matches.
     */
    public static final int STRETCHABLE_CARD_RECTANGLE=1;
    public static final int STRETCHABLE_CARD_SQUARE=2;
    public static final int TITLE=3;
    public static final int BUTTON_HIGHLIGHT_LIGHT=4;
    public static final int HEADER_WELCOME=5;
    public static final int BUTTON_STANDARD=6;
    public static final int BUTTON_HIGHLIGHT=7;
    public static final int BUTTON_SETTINGS_SQUARE=8;
    public static final int BUTTON_SETTINGS_SWITCH=9;
    public static final int BUTTON_SETTINGS_MINI=10;
    public static final int PAGER=11;
    public static final int DESCRIPTION=12;
    public static final int SUBTITLE=13;
    public static final int LOCATION_TEXT=14;
    public static final int IMAGE_SQUARE=15;
    public static final int IMAGE_16_9=16;
    public static final int TEXT_BUTTON=17;
    public static final int DOUBLE_BUTTON=18;
    public static final int STRETCHABLE_CARD_RECTANGLE_MAIN=19;
    public static final int PAGER_BOUNDARIES=20;
    public static final int INTRO_BUY_TICKET=21;
    public static final int INTRO_TOP=22;
    public static final int QUESTION_GO_TO_PLAYSTORE=23;
    public static final int QUESTION_GO_TO_FEEDBACK=24;
    public static final int QUESTION_NICE_VISIT=25;
    public static final int IMAGE_TITLE=30;


    /**
     * Creates an empty holder for a view type by inflating that type's layout; content is filled
     * in later by the binding code. Layouts are inflated against parent with attachToRoot false,
     * so the parent produces suitable layout params but attaching the view is left to
     * RecyclerView. Any type without a case, including the 0 that getItemViewType returns for
     * unmatched rows, goes to default and the method returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // Using the parent's context means the inflated views pick up the parent's theme.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case STRETCHABLE_CARD_RECTANGLE:
                viewHolder = new StretchableCardHolder(inflater.inflate(R.layout.list_stretchable_card_rectangle, parent, false)); break;
            // BUTTON_STANDARD, BUTTON_HIGHLIGHT and BUTTON_HIGHLIGHT_LIGHT build identical holders
            // from the same layout. setButtonView applies the coloration later from the data, so
            // the separate ids only keep the three looks in separate recycle pools.
            case BUTTON_STANDARD:
                viewHolder = new ButtonHolder(inflater.inflate(R.layout.list_button_default, parent, false)); break;
            case BUTTON_HIGHLIGHT:
                viewHolder = new ButtonHolder(inflater.inflate(R.layout.list_button_default, parent, false)); break;
            case BUTTON_HIGHLIGHT_LIGHT:
                viewHolder = new ButtonHolder(inflater.inflate(R.layout.list_button_default, parent, false)); break;
            // Same holder class as the rectangle card but with a different layout; getItemViewType
            // chooses between the two from the data's fullSpan flag.
            case STRETCHABLE_CARD_SQUARE:
                viewHolder = new StretchableCardHolder(inflater.inflate(R.layout.list_stretchable_card_square, parent, false)); break;
            case TITLE:
                viewHolder = new TitleHolder(inflater.inflate(R.layout.list_title, parent, false)); break;
            // No set* helper in this class takes a HeaderWelcomeHolder, SquareButtonHolder,
            // SwitchButtonHolder, ButtonMiniHolder, PagerHolder or PagerBoundariesHolder, so
            // nothing here fills those rows after they are created.
            case HEADER_WELCOME:
                viewHolder = new HeaderWelcomeHolder(inflater.inflate(R.layout.list_header_welcome, parent, false)); break;
            case BUTTON_SETTINGS_SQUARE:
                viewHolder = new SquareButtonHolder(inflater.inflate(R.layout.list_square_button, parent, false)); break;
            case BUTTON_SETTINGS_SWITCH:
                viewHolder = new SwitchButtonHolder(inflater.inflate(R.layout.list_settings_switcher, parent, false)); break;
            case BUTTON_SETTINGS_MINI:
                viewHolder = new ButtonMiniHolder(inflater.inflate(R.layout.list_button_mini, parent, false)); break;
            case PAGER:
                viewHolder = new PagerHolder(inflater.inflate(R.layout.list_pager, parent, false)); break;
            case DESCRIPTION:

                // the big description layout is always used
                switch (1)
                {
                    case  0: viewHolder = new DescriptionHolder(inflater.inflate(R.layout.list_description, parent, false)); break;
                    case  1: viewHolder = new DescriptionHolder(inflater.inflate(R.layout.list_big_description, parent, false)); break;
                }

                break;
            case SUBTITLE:
                viewHolder = new SubtitleHolder(inflater.inflate(R.layout.list_subtitle, parent, false)); break;
            case LOCATION_TEXT:
                viewHolder = new LocationTextHolder(inflater.inflate(R.layout.list_location_text, parent, false)); break;
            case IMAGE_SQUARE:
                viewHolder = new ImageHolder(inflater.inflate(R.layout.list_image_square, parent, false)); break;
            case IMAGE_16_9:
                viewHolder= new ImageHolder(inflater.inflate(R.layout.list_image_16_9, parent, false)); break;
            case TEXT_BUTTON:
                viewHolder= new TextButtonHolder(inflater.inflate(R.layout.list_text_button, parent, false)); break;
            case DOUBLE_BUTTON:
                viewHolder= new DoubleButtonHolder(inflater.inflate(R.layout.list_double_button_default, parent, false)); break;
            case STRETCHABLE_CARD_RECTANGLE_MAIN:
                viewHolder = new StretchableCardMainHolder(inflater.inflate(R.layout.list_stretchable_card_rectangle_main, parent, false)); break;
            case PAGER_BOUNDARIES:
                viewHolder = new PagerBoundariesHolder(inflater.inflate(R.layout.list_pager_boundaries, parent, false)); break;
            case INTRO_BUY_TICKET:
                viewHolder= new IntroBuyTicketHolder(inflater.inflate(R.layout.list_intro_buy_ticket, parent, false)); break;
            case INTRO_TOP:
                viewHolder= new IntroTopHolder(inflater.inflate(R.layout.list_intro_top, parent, false)); break;
            // All three question modes share one layout and one holder class. setStarQuestion does
            // not branch on mode, so the only difference between these rows is the text carried by
            // the data.
            case QUESTION_GO_TO_PLAYSTORE:
                viewHolder= new StarQuestionHolder(inflater.inflate(R.layout.list_stars_question, parent, false)); break;
            case QUESTION_GO_TO_FEEDBACK:
                viewHolder= new StarQuestionHolder(inflater.inflate(R.layout.list_stars_question, parent, false)); break;
            case QUESTION_NICE_VISIT:
                viewHolder= new StarQuestionHolder(inflater.inflate(R.layout.list_stars_question, parent, false)); break;
            // IMAGE_TITLE is 30, outside the 1–25 run of the other ids; view type ids only need to
            // be distinct, not contiguous.
            case IMAGE_TITLE:
                viewHolder = new TextImageHolder(inflater.inflate(R.layout.list_image_title, parent, false)); break;
            default: break;
        }

        return viewHolder;
    }


    /**
     * Derives a row's view type from its runtime class, testing the classes in a fixed order and
     * returning on the first match. An object that passes several instanceof tests therefore gets
     * the earliest one. Where a class has variants, a field also decides: stretchable cards by
     * fullSpan, ListButtonData by buttonTypeColoration, ListImageData by imageFormat, and
     * ListStarQuestionData by mode. A button with any other coloration, an image with any other
     * format, a question with any other mode, or a class that is not listed all yield 0.
     */
    @Override
    public int getItemViewType(int position) {

        // Example: a ListStretchableCardData with fullSpan false fails the first test and returns
        // STRETCHABLE_CARD_SQUARE, which is 2. A ListStarQuestionData whose mode is 24 passes the
        // instanceof in the 23 branch but fails its mode test, so evaluation moves on and returns
        // QUESTION_GO_TO_FEEDBACK, which is 24.
        return (dataViews.get(position) instanceof ListStretchableCardData && ((ListStretchableCardData)dataViews.get(position)).fullSpan==true) ? STRETCHABLE_CARD_RECTANGLE
                : (dataViews.get(position) instanceof ListStretchableCardData && ((ListStretchableCardData)dataViews.get(position)).fullSpan==false) ? STRETCHABLE_CARD_SQUARE
                : (dataViews.get(position) instanceof ListStretchableCardMainData ) ? STRETCHABLE_CARD_RECTANGLE_MAIN
                : (dataViews.get(position) instanceof ListTitleData ) ? TITLE
                : (dataViews.get(position) instanceof ListImageTextData) ? IMAGE_TITLE
                : (dataViews.get(position) instanceof ListButtonData && ((ListButtonData)dataViews.get(position)).buttonTypeColoration==ListButtonData.TYPE_COLORATION_STANDARD) ? BUTTON_STANDARD
                : (dataViews.get(position) instanceof ListButtonData && ((ListButtonData)dataViews.get(position)).buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) ? BUTTON_HIGHLIGHT
                : (dataViews.get(position) instanceof ListButtonData && ((ListButtonData)dataViews.get(position)).buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT) ? BUTTON_HIGHLIGHT_LIGHT
                : (dataViews.get(position) instanceof ListHeaderWelcomeData ) ? HEADER_WELCOME
                : (dataViews.get(position) instanceof ListSettingsButtonSquareData ) ? BUTTON_SETTINGS_SQUARE
                : (dataViews.get(position) instanceof ListSettingsSwitchData ) ? BUTTON_SETTINGS_SWITCH
                : (dataViews.get(position) instanceof ListSettingsButtonMiniData ) ? BUTTON_SETTINGS_MINI
                : (dataViews.get(position) instanceof ListPagerData ) ? PAGER
                : (dataViews.get(position) instanceof ListPagerBoundariesData ) ? PAGER_BOUNDARIES
                : (dataViews.get(position) instanceof ListDescriptionData ) ? DESCRIPTION
                : (dataViews.get(position) instanceof ListSubtitleData ) ? SUBTITLE
                : (dataViews.get(position) instanceof ListLocationTextData ) ? LOCATION_TEXT
                : (dataViews.get(position) instanceof ListTextButtonData ) ? TEXT_BUTTON
                : (dataViews.get(position) instanceof ListImageData && ((ListImageData)dataViews.get(position)).imageFormat== ListImageData.FORMAT_SQUARE ) ? IMAGE_SQUARE
                : (dataViews.get(position) instanceof ListImageData && ((ListImageData)dataViews.get(position)).imageFormat== ListImageData.FORMAT_16_9 ) ? IMAGE_16_9
                : (dataViews.get(position) instanceof ListDoubleButtonData ) ? DOUBLE_BUTTON
                : (dataViews.get(position) instanceof ListIntroTopData ) ? INTRO_TOP
                : (dataViews.get(position) instanceof ListIntroBuyTicketData ) ? INTRO_BUY_TICKET
                : (dataViews.get(position) instanceof ListStarQuestionData && ((ListStarQuestionData)dataViews.get(position)).mode==QUESTION_GO_TO_PLAYSTORE) ? QUESTION_GO_TO_PLAYSTORE
                : (dataViews.get(position) instanceof ListStarQuestionData && ((ListStarQuestionData)dataViews.get(position)).mode==QUESTION_GO_TO_FEEDBACK) ? QUESTION_GO_TO_FEEDBACK
                : (dataViews.get(position) instanceof ListStarQuestionData && ((ListStarQuestionData)dataViews.get(position)).mode==QUESTION_NICE_VISIT) ? QUESTION_NICE_VISIT
                : 0;
    }

    /**
     * Returns the current size of dataViews, read on every call; the list must be non-null at this
     * point.
     */
    @Override
    public int getItemCount() {
        return dataViews.size();
    }

    /**
     * Sets the receiver of row taps. Every click handler created by the set* helpers reaches the
     * receiver through this field, so it can be set or replaced at any time, and passing null
     * turns all taps into no-ops.
     */
    public void setListListener(ListListener listListener)
    {
        this.listListener=listListener;
    }

    /**
     * Binds an image-with-title row. The image card is tinted with the highlight color, the image
     * is loaded by file name through assetManager, and the title is parsed as HTML and drawn in
     * the category color and font. When holder or data is null nothing is set, and the holder
     * keeps whatever it showed before. No click listener is attached, so this row reports no taps.
     */
    protected void setImageTitleView(TextImageHolder holder, final ListImageTextData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vImageContainer.setCardBackgroundColor(Color.parseColor(LIST_THEME_COLOR_FLASHY));
            holder.vImage.setImage(data.filenameImage, assetManager);
            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
            // Html.fromHtml turns inline markup in the title into styled spans, so the markup is
            // rendered as styling rather than shown as literal tags.
            holder.vTitle.setText(Html.fromHtml(data.title));
            holder.vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE_CATEGORY));
            holder.vTitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_TITLE_CATEGORY), assetManager);

            // Fresh StaggeredGridLayoutManager params are built on every bind, full width with
            // wrapped height, and fullSpan is copied from the data. A full-span row stretches
            // across every column of the staggered grid; otherwise it takes a single column.
            // Because the params are replaced each time, a recycled holder never keeps the
            // previous row's span. The same block appears in each helper below.
            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Binds a section title the same way as the title part of setImageTitleView. The text is
     * parsed as HTML and drawn in the category color and font over the background color, the span
     * comes from the data, and no click listener is attached.
     */
    protected void setTitleView(TitleHolder holder, final ListTitleData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
            holder.vTitle.setText(Html.fromHtml(data.title));
            holder.vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE_CATEGORY));
            holder.vTitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_TITLE_CATEGORY), assetManager);

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Binds an image card with an optional title and subtitle. The tap target is vButton, which
     * gets the light pressed/normal background and a listener that reports the data. The card's
     * alpha also acts as its enabled flag: the container is drawn at exactly data.alpha, and the
     * button accepts taps only at full opacity.
     */
    protected void setStretchableCardView(StretchableCardHolder holder, final ListStretchableCardData data, final int position) {
        if (data != null && holder != null) {

            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
            holder.vButton.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_LIGHT_SELECTED, LIST_THEME_COLOR_LIGHT));
            holder.vButton.setClickable(true);

            // Only full-span cards switch the image to scale type 1 on a black backing.
            // getItemViewType gives full-span and non-full-span cards different view types, so
            // their holders come from separate pools. As long as fullSpan does not change after
            // the type is read, a holder set up here only ever meets full-span data, which is why
            // there is no branch that undoes these settings.
            if(data.fullSpan==true)
            {
                holder.vImage.IMAGE_CONTENT_SCALE_TYPE = 1;
                holder.vImage.setBackground(assetManager.getBackground("#000000"));
            }

            holder.vImage.enableGlideLoading=true;
            holder.vImage.setImage(data.imageName, assetManager);

            // Title and subtitle are shown only when they are non-null and non-empty. The explicit
            // VISIBLE in the shown branch matters because a recycled holder may still be GONE from
            // an earlier row that had no such text. GONE also removes the view's space from the
            // layout.
            if (data.title != null && !data.title.equals("")) {
                holder.vTitle.setVisibility(View.VISIBLE);
                holder.vTitle.setText(data.title);
                holder.vTitle.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
                holder.vTitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_TITLE), assetManager);
            } else {
                holder.vTitle.setVisibility(View.GONE);
            }

            if(data.subtitle!=null && !data.subtitle.equals(""))
            {
                holder.vSubtitle.setVisibility(View.VISIBLE);
                holder.vSubtitle.setText(data.subtitle);
                holder.vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
                holder.vSubtitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_SUBTITLE), assetManager);
            }
            else {
                holder.vSubtitle.setVisibility(View.GONE);
            }

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }

            // A new listener replaces the previous one on every bind and captures this row's data,
            // so a recycled view always reports the row it is currently showing.
            holder.vButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listListener!=null){
                        listListener.onRowClick(data);
                    }
                }
            });

            // Example: alpha 0.4f draws the card at 40% opacity and disables vButton, so a tap
            // never reaches onRowClick; any alpha of 1.0f or more enables it. The enabled state is
            // set in both branches, so a recycled holder does not keep the previous row's state.
            holder.vContainer.setAlpha(data.alpha);
            if(data.alpha>=1.0f) {
                holder.vButton.setEnabled(true);
            }
            else {
                holder.vButton.setEnabled(false);
            }

        }
    }


    /**
     * Binds the main rectangular card with the same coloration scheme as setButtonView. HIGHLIGHT
     * gives a flashy button background, a dark backing behind the left icon, and light icon and
     * text. HIGHLIGHT_LIGHT gives a light button, a flashy left backing and a light icon. Any
     * other value gives a light button, a transparent left backing and a black icon. The data's
     * coloration is compared against the ListButtonData constants, so this data class must use
     * those same values. Taps are taken on vContainer, not on vButton.
     */
    protected void setStretchableCardMainView(StretchableCardMainHolder holder, final ListStretchableCardMainData data, final int position)
    {
        if(data != null && holder != null)
        {
            if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                holder.vButton.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY));
            }
            else {
                holder.vButton.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_LIGHT_SELECTED, LIST_THEME_COLOR_LIGHT));
            }

            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
            holder.vContainer.setClickable(true);

            holder.vImage.enableGlideLoading=true;
            holder.vImage.setImage(data.filenameMainImage, assetManager);

            if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT){
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground(LIST_THEME_COLOR_DARK));
            }
            else if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT){
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground(LIST_THEME_COLOR_FLASHY));
            }
            else {
                // "#00000000" is in Android's AARRGGBB form with zero alpha, so under the standard
                // coloration the left-icon backing is fully transparent.
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground("#00000000"));
            }

            if (data.filenameLeftImage != null && !data.filenameLeftImage.equals("")) {
                holder.vLeftImage.setVisibility(View.VISIBLE);

                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_LIGHT));
                }
                else if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT){
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_BLACK));
                }
            } else {
                holder.vLeftImage.setVisibility(View.GONE);
            }

            // The right icon ignores coloration and is always requested with the dark theme color;
            // it is hidden when no file name is given.
            if (data.filenameRightImage != null && !data.filenameRightImage.equals("")) {
                holder.vRightImage.setVisibility(View.VISIBLE);
                holder.vRightImage.setImageDrawable(assetManager.getDrawable(data.filenameRightImage, LIST_THEME_COLOR_DARK));
            } else {
                holder.vRightImage.setVisibility(View.GONE);
            }

            // The title is light only for HIGHLIGHT. HIGHLIGHT_LIGHT keeps black title text even
            // though its left icon is drawn light.
            if (data.title != null && !data.title.equals("")) {
                holder.vTitle.setVisibility(View.VISIBLE);
                holder.vTitle.setText(data.title);

                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_BLACK));
                }
                holder.vTitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_BUTTON), assetManager);
            } else {
                holder.vTitle.setVisibility(View.GONE);
            }

            if (data.subtitle != null && !data.subtitle.equals("")) {
                holder.vSubtitle.setVisibility(View.VISIBLE);
                holder.vSubtitle.setText(data.subtitle);
                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vSubtitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
                }

                holder.vSubtitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_SUBTITLE), assetManager);
            } else {
                holder.vSubtitle.setVisibility(View.GONE);
            }

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }

            holder.vContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listListener!=null){
                        listListener.onRowClick(data);
                    }
                }
            });
        }
    }

    /**
     * Same coloration scheme as setButtonView, but with two title/subtitle pairs instead of one
     * and no right icon. Each of the four texts is hidden on its own when it is null or empty, so
     * a row can show any mix of them. A tap anywhere on the container calls onRowClick with the
     * data alone, with nothing to show which pair of texts was tapped.
     */
    protected void setDoubleButtonView(DoubleButtonHolder holder, final ListDoubleButtonData data, final int position)
    {
        if(data != null && holder != null)
        {
            if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                holder.vButton.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY));
            }
            else {
                holder.vButton.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_LIGHT_SELECTED, LIST_THEME_COLOR_LIGHT));
            }

            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
            holder.vContainer.setClickable(true);

            if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT){
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground(LIST_THEME_COLOR_DARK));
            }
            else if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT){
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground(LIST_THEME_COLOR_FLASHY));
            }
            else {
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground("#00000000"));
            }

            if (data.filenameLeftImage != null && !data.filenameLeftImage.equals("")) {
                holder.vLeftImage.setVisibility(View.VISIBLE);

                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_LIGHT));
                }
                else if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT){
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_BLACK));
                }
            } else {
                holder.vLeftImage.setVisibility(View.GONE);
            }

            if (data.title1 != null && !data.title1.equals("")) {
                holder.vTitle1.setVisibility(View.VISIBLE);
                holder.vTitle1.setText(data.title1);

                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vTitle1.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vTitle1.setTextColor(Color.parseColor(LIST_THEME_COLOR_BLACK));
                }
                holder.vTitle1.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_BUTTON), assetManager);
            } else {
                holder.vTitle1.setVisibility(View.GONE);
            }

            if (data.title2 != null && !data.title2.equals("")) {
                holder.vTitle2.setVisibility(View.VISIBLE);
                holder.vTitle2.setText(data.title2);

                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vTitle2.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vTitle2.setTextColor(Color.parseColor(LIST_THEME_COLOR_BLACK));
                }
                holder.vTitle2.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_BUTTON), assetManager);
            } else {
                holder.vTitle2.setVisibility(View.GONE);
            }

            if (data.subtitle1 != null && !data.subtitle1.equals("")) {
                holder.vSubtitle1.setVisibility(View.VISIBLE);
                holder.vSubtitle1.setText(data.subtitle1);
                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vSubtitle1.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vSubtitle1.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
                }

                holder.vSubtitle1.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_SUBTITLE), assetManager);
            } else {
                holder.vSubtitle1.setVisibility(View.GONE);
            }

            if (data.subtitle2 != null && !data.subtitle2.equals("")) {
                holder.vSubtitle2.setVisibility(View.VISIBLE);
                holder.vSubtitle2.setText(data.subtitle2);
                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vSubtitle2.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vSubtitle2.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
                }

                holder.vSubtitle2.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_SUBTITLE), assetManager);
            } else {
                holder.vSubtitle2.setVisibility(View.GONE);
            }

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }

            holder.vContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listListener!=null){
                        listListener.onRowClick(data);
                    }
                }
            });
        }
    }

    /**
     * Binds a list button. The three button view types share ButtonHolder, and within this method
     * only data.buttonTypeColoration decides the look. HIGHLIGHT uses the flashy pressed/normal
     * background with light icon, title and subtitle over a dark left backing. HIGHLIGHT_LIGHT
     * uses a light background with a light icon over a flashy backing and a black title. Any other
     * value uses a light background, a transparent backing, and a black icon and title. Subtitles
     * use the subtitle color in every case except HIGHLIGHT.
     */
    protected void setButtonView(ButtonHolder holder, final ListButtonData data, final int position) {
        if (data != null && holder != null) {

            if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                holder.vButton.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_FLASHY_SELECTED, LIST_THEME_COLOR_FLASHY));
            }
            else {
                holder.vButton.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_LIGHT_SELECTED, LIST_THEME_COLOR_LIGHT));
            }

            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
            holder.vContainer.setClickable(true);

            if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT){
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground(LIST_THEME_COLOR_DARK));
            }
            else if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT){
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground(LIST_THEME_COLOR_FLASHY));
            }
            else {
                holder.vBackgroundLeftImage.setBackground(assetManager.getBackground("#00000000"));
            }

            // The left icon is requested in the light color for both highlight styles and in black
            // otherwise; it is hidden when no file name is given.
            if (data.filenameLeftImage != null && !data.filenameLeftImage.equals("")) {
                holder.vLeftImage.setVisibility(View.VISIBLE);

                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_LIGHT));
                }
                else if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT){
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vLeftImage.setImageDrawable(assetManager.getDrawable(data.filenameLeftImage, LIST_THEME_COLOR_BLACK));
                }
            } else {
                holder.vLeftImage.setVisibility(View.GONE);
            }

            if (data.filenameRightImage != null && !data.filenameRightImage.equals("")) {
                holder.vRightImage.setVisibility(View.VISIBLE);
                holder.vRightImage.setImageDrawable(assetManager.getDrawable(data.filenameRightImage, LIST_THEME_COLOR_DARK));
            } else {
                holder.vRightImage.setVisibility(View.GONE);
            }

            if (data.title != null && !data.title.equals("")) {
                holder.vTitle.setVisibility(View.VISIBLE);
                holder.vTitle.setText(data.title);

                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_BLACK));
                }
                holder.vTitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_BUTTON), assetManager);
            } else {
                holder.vTitle.setVisibility(View.GONE);
            }

            if (data.subtitle != null && !data.subtitle.equals("")) {
                holder.vSubtitle.setVisibility(View.VISIBLE);
                holder.vSubtitle.setText(data.subtitle);
                if(data.buttonTypeColoration==ListButtonData.TYPE_COLORATION_HIGHLIGHT) {
                    holder.vSubtitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
                }
                else {
                    holder.vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
                }

                holder.vSubtitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_SUBTITLE), assetManager);
            } else {
                holder.vSubtitle.setVisibility(View.GONE);
            }

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }

            holder.vContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listListener!=null){
                        listListener.onRowClick(data);
                    }
                }
            });

            // Unlike the stretchable card, alpha works here as a threshold. Any value below 1
            // gives a fixed 0.5 and a disabled container, so 0.8f and 0.1f look the same and
            // neither reports taps. A value of 1.0f or more restores full opacity and clicks.
            if(data.alpha<1.f)
            {
                holder.vContainer.setAlpha(0.5f);
                holder.vContainer.setEnabled(false);
            }
            else
            {
                holder.vContainer.setAlpha(1.f);
                holder.vContainer.setEnabled(true);
            }
        }
    }

    /**
     * Binds an underlined text link. The title color is a state list built from the light-selected
     * and black colors, the font comes from LIST_FONT_TEXT, and a tap anywhere on the container
     * reports the row. OR-ing the underline flag again on a recycled view leaves the flags
     * unchanged, so repeated binds are harmless.
     */
    protected void setTextButton(TextButtonHolder holder, final ListTextButtonData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
            holder.vTitle.setText(data.title);
            // Unlike the background helpers, getColorStateList receives color ints, so both
            // strings are parsed here first.
            holder.vTitle.setTextColor(assetManager.getColorStateList(Color.parseColor(LIST_THEME_COLOR_LIGHT_SELECTED), Color.parseColor(LIST_THEME_COLOR_BLACK)));
            holder.vTitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_TEXT), assetManager);
            // The underline bit is added to the existing paint flags, which are kept.
            holder.vTitle.setPaintFlags(holder.vTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }

            holder.vContainer.setClickable(true);
            holder.vContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listListener!=null){
                        listListener.onRowClick(data);
                    }
                }
            });
        }
    }

    /**
     * Binds the ticket row on a black container. The image is requested through the two-argument
     * getDrawable with the light color and set as the view's background, not through setImage. The
     * title uses a light state list and the category font, and the subtitle uses the regular
     * subtitle style. Both texts are set directly, without the null-or-empty hiding used by the
     * button helpers.
     */
    protected void setIntroBuyTicket(IntroBuyTicketHolder holder, final ListIntroBuyTicketData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vImage.setBackground(assetManager.getDrawable(data.filenameImage, LIST_THEME_COLOR_LIGHT));

            holder.vTitle.setText(data.title);
            holder.vTitle.setTextColor(assetManager.getColorStateList(Color.parseColor(LIST_THEME_COLOR_LIGHT_SELECTED), Color.parseColor(LIST_THEME_COLOR_LIGHT)));
            holder.vTitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_TITLE_CATEGORY), assetManager);

            holder.vSubtitle.setText(data.subtitle);
            holder.vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
            holder.vSubtitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_SUBTITLE), assetManager);

            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BLACK));

            holder.vContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listListener!=null){
                        listListener.onRowClick(data);
                    }
                }
            });

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Binds the intro header on a flashy container, with a light title in the category font and a
     * subtitle in the standard subtitle style. It attaches no click listener, so taps on this row
     * do not reach listListener through this method.
     */
    protected void setIntroTop(IntroTopHolder holder, final ListIntroTopData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vTitle.setText(data.title);
            holder.vTitle.setTextColor(Color.parseColor(LIST_THEME_COLOR_LIGHT));
            holder.vTitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_TITLE_CATEGORY), assetManager);

            holder.vSubtitle.setText(data.subtitle);
            holder.vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
            holder.vSubtitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_SUBTITLE), assetManager);


            holder.vImage.setImage(data.filenameImage, assetManager);

            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_FLASHY));

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Binds a block of body text. data.description is parsed as HTML, so it can carry inline
     * formatting, and is drawn in the text color and font. The holder uses whichever description
     * layout onCreateViewHolder inflated, and this method treats every holder the same.
     */
    protected void setDescriptionView(DescriptionHolder holder, final ListDescriptionData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vText.setTextColor(Color.parseColor(LIST_COLOR_TEXT));
            holder.vText.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_TEXT), assetManager);

            // The color and font were set on the view beforehand; they apply to the parts of the
            // text where the markup sets no style of its own.
            holder.vText.setText(Html.fromHtml(data.description));

            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    protected void setSubtitleView(SubtitleHolder holder, final ListSubtitleData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));
            holder.vSubtitle.setText(data.subtitle);
            holder.vSubtitle.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
            holder.vSubtitle.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_SUBTITLE), assetManager);

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Binds a line of subtitle-styled text with a leading icon. Unlike the button helpers, the
     * icon is requested through the one-argument getDrawable, so no theme color is passed for it.
     * No click listener is attached.
     */
    protected void setLocationTextView( LocationTextHolder holder, final ListLocationTextData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vImageLeft.setImageDrawable(assetManager.getDrawable(data.filenameImageLeft));
            holder.vText.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
            holder.vText.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_SUBTITLE), assetManager);

            holder.vText.setText(data.text);

            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Takes the ImageHolder used by both IMAGE_SQUARE and IMAGE_16_9. The aspect comes from the
     * layout inflated in onCreateViewHolder, not from anything set here; this method only loads
     * the image by name and sets the background and span.
     */
    protected void setImage(ImageHolder holder, final ListImageData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vImage.setImage(data.filenameImage, assetManager);
            holder.vContainer.setBackground(assetManager.getBackground(LIST_THEME_COLOR_BACKGROUND));

            if(data.fullSpan==true)
            {
               StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
               holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Binds a two-button question row: the prompt in the title style, plus a like button and an
     * unlike button. Each button, when tapped, writes its choice into data.value and then calls
     * onRowClick with that same object, so the receiver reads the answer from the data. The value
     * is written only when a listener is set, and it stays on the data object held in dataViews,
     * so later readers of that entry see the last choice.
     */
    protected void setStarQuestion(final StarQuestionHolder holder, final ListStarQuestionData data, final int position)
    {
        if(data!=null && holder!=null)
        {
            holder.vText.setTextColor(Color.parseColor(LIST_COLOR_TITLE));
            holder.vText.setFontName(LanguageUtils.getResourceString(context, LIST_FONT_TITLE), assetManager);

            holder.vText.setText(data.title);

            if(data.fullSpan==true)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
            else {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(false);
                holder.itemView.setLayoutParams(layoutParams);
            }

            // Typeface.createFromAsset throws a RuntimeException when the asset cannot be loaded.
            // That exception is caught here, tf stays null, and both buttons then receive a null
            // typeface. The path given is LIST_FONT_TITLE itself, not the resource-resolved name
            // used for vText above.
            Typeface tf=null;
            try{
               tf = Typeface.createFromAsset(context.getAssets(), LIST_FONT_TITLE);
            }
            catch(RuntimeException e) {}

            holder.vButtonLike.setTypeface(tf);
            holder.vButtonLike.setText(data.like);
            holder.vButtonLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listListener!=null) {
                        // The choice has to be on the data before onRowClick runs, because the
                        // listener receives only the data object.
                        data.value = data.VALUE_LIKE;
                        listListener.onRowClick(data);
                    }
                }
            });

            holder.vButtonUnlike.setTypeface(tf);
            holder.vButtonUnlike.setText(data.unlike);
            holder.vButtonUnlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the like handler with VALUE_UNLIKE. A later tap on either button
                    // overwrites whatever value the earlier tap stored.
                    if(listListener!=null) {
                        data.value = data.VALUE_UNLIKE;
                        listListener.onRowClick(data);
                    }
                }
            });
        }
    }
    /**
     * Swaps in a new row list and calls notifyDataSetChanged, which makes the RecyclerView treat
     * every row and view type as changed and rebind the rows it shows. The caller's list is stored
     * as the same object, so later changes to it are seen on the next query. Passing null makes
     * the next getItemCount throw.
     */
    public void reloadData(List<ListBaseData> dataViews){
        this.dataViews=dataViews;
        notifyDataSetChanged();
    }
}
