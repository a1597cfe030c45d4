/*
 * Shows one pager card, with an image, a title and a subtitle taken from a
 * ListPagerBoundariesChildData passed in the arguments. The whole card is a tappable row that
 * opens BackNavBarActivity on the tour or point-of-interest view controller for that entry.
 * onCreateView inflates the layout and then fills it in initContentViews, which relies on the
 * assetManager and colours that BaseFragment.onCreate set up; initDesign is left empty.
 */
package fr.solrivo.smartguide.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.widgetcontroller.image.ImageContent;
import fr.solrivo.commonlib.widgetcontroller.text.FontText;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.recycler.data.ListPagerBoundariesChildData;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.StructureManager;

public class CardFragment extends BaseFragment {

    private String TAG = CardFragment.class.getSimpleName();

    protected View view;
    protected ListPagerBoundariesChildData pagerBoundariesChildData;
    protected ImageContent imageContent;
    protected FontText titleView;
    protected FontText subtitleView;
    protected LinearLayout backgroundButton;

    public CardFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment without arguments; the card data must be set through setArguments
     * before the view is created, otherwise the layout is left unfilled.
     */
    public static CardFragment newInstance() {
        CardFragment fragment = new CardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_card, container, false);

        // Must run after inflation because every view is looked up on the inflated layout.
        initContentViews();
        initDesign(getClass().getName());

        return view;
    }

    @Override
    protected void initContentViews() {

        if(getArguments() != null)
            pagerBoundariesChildData = (ListPagerBoundariesChildData) getArguments().getSerializable(InitConfig.INTENT_EXTRA_PAGER_BOUNDARIES_DATA);

        // Without card data, no view is bound and the row gets no click listener.
        if(pagerBoundariesChildData != null){

            backgroundButton = (LinearLayout) view.findViewById(R.id.row_button);
            // The row background switches between the selected and normal light colours according
            // to its pressed state.
            backgroundButton.setBackground(assetManager.getBackgroundButtonStateList(LIST_THEME_COLOR_LIGHT_SELECTED,LIST_THEME_COLOR_LIGHT));
            backgroundButton.setClickable(true);
            backgroundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();

                    // type 0: tour, type 1: point of interest
                    if (pagerBoundariesChildData.type == 0) {
                        // The title and idx of the entry select which tour view controller is
                        // built.
                        bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getTourViewController(pagerBoundariesChildData.title, pagerBoundariesChildData.idx));
                    } else if(pagerBoundariesChildData.type == 1) {
                        // Points of interest are opened with an extra argument of 0.
                        bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, StructureManager.getPOIViewController(pagerBoundariesChildData.title, pagerBoundariesChildData.idx, 0));
                    }

                    // An entry whose type is neither 0 nor 1 still launches, with a bundle that
                    // carries no view controller.
                    startActivitySmartGuide(BackNavBarActivity.class, bundle);
                }
            });

            imageContent = (ImageContent) view.findViewById(R.id.row_image);
            imageContent.enableGlideLoading = true;
            imageContent.IMAGE_CONTENT_SCALE_TYPE = 1;
            // A black background sits behind the image.
            imageContent.setBackground(assetManager.getBackground("#000000"));
            imageContent.setImage(pagerBoundariesChildData.image, assetManager);

            titleView = (FontText) view.findViewById(R.id.row_title);
            titleView.setText(pagerBoundariesChildData.title);
            titleView.setFontName(LanguageUtils.getResourceString(getActivity(),LIST_FONT_TITLE),assetManager);
            // The title and subtitle colours come from the shared list defaults in BaseFragment.
            titleView.setTextColor(Color.parseColor(LIST_COLOR_TITLE));

            subtitleView = (FontText) view.findViewById(R.id.row_subtitle);
            subtitleView.setText(pagerBoundariesChildData.subtitle);
            subtitleView.setFontName(LanguageUtils.getResourceString(getActivity(),LIST_FONT_TITLE),assetManager);
            subtitleView.setTextColor(Color.parseColor(LIST_COLOR_SUBTITLE));
        }
    }

    @Override
    protected void initDesign(String storageType) {

    }
}
