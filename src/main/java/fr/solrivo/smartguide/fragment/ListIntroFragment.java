/*
 * Builds the intro screen's single-column list of five rows (header, description, profile button,
 * skip link, ticket purchase) and routes taps on them. getBaseAdapter assembles the row data in
 * display order and hands it to IntroAdapter together with the inherited asset manager. onRowClick
 * dispatches first on the row's data class and then on its idx. Each handled row logs an analytics
 * event before starting the next activity, and the skip path also finishes the hosting activity.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;
import fr.solrivo.smartguide.recycler.adapter.IntroAdapter;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListDescriptionData;
import fr.solrivo.smartguide.recycler.data.ListIntroBuyTicketData;
import fr.solrivo.smartguide.recycler.data.ListIntroTopData;
import fr.solrivo.smartguide.recycler.data.ListTextButtonData;
import fr.solrivo.smartguide.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class ListIntroFragment extends StaggeredListFragment
{
	/**
	 * Row ids stored in each data object's idx and matched in onRowClick; each must stay distinct
	 * and be given to the row type whose branch checks it.
	 */
	protected final int ID_CREATE_PROFILE = 1;
	protected final int ID_BUY_TICKET = 2;
	protected final int ID_SKIP = 3;

	public ListIntroFragment()
	{
		super();
	}

	public static ListIntroFragment newInstance()
	{
		ListIntroFragment fragment = new ListIntroFragment();
		return fragment;
	}

	@Override
	public BaseAdapter getBaseAdapter()
	{
		List<ListBaseData> dataViews = new ArrayList<ListBaseData>();

		dataViews.add(new ListIntroTopData("icon_tab_pyramide.png", "Louvre\nma visite", "Bienvenue", true));
		dataViews.add(new ListDescriptionData("\n" + "Pour nous aider à vous proposer les contenus les plus adaptés pour votre visite, compléte" +
				"z, maintenant ou plus tard, votre profil utilisateur\n", true));
		// This id is only read back through the ListButtonData branch of onRowClick, so it must
		// stay on a ListButtonData row.
		dataViews.add(new ListButtonData(ID_CREATE_PROFILE, true, ListButtonData.TYPE_COLORATION_HIGHLIGHT, "icon_profil.png", "", "REMPLIR MON PROFIL VISITEUR", null));
		dataViews.add(new ListTextButtonData(ID_SKIP, "Passer cette étape", true));
		dataViews.add(new ListIntroBuyTicketData(ID_BUY_TICKET, "icon_ticket.png", "J'ACHETE MON BILLET EN LIGNE", "Les bénéficiaires de la gratuité doivent se présenter directement à l'entrée des collections, sans passer par la caisse."));
        return new IntroAdapter(getActivity(), dataViews, assetManager);
	}

	@Override
	public int getSpanColumn()
	{
		// A single span, so every row takes the full width of the staggered list.
		return 1;
	}

	@Override
	public void onRowClick(ListBaseData data)
	{
		// The three checks are independent ifs rather than else-ifs; rows matching none of them,
		// such as the header and description, do nothing on tap.
		if(data instanceof ListButtonData)
		{
			switch(((ListButtonData) data).idx)
			{
                case ID_CREATE_PROFILE:
					AnalyticsUtils.sendData(getActivity(), "profile_fill");
                    startActivitySmartGuideFadeIn("fr.solrivo.smartguide.activity.TutorialActivity", new Bundle());
					break;
			}
		}

		if(data instanceof ListIntroBuyTicketData)
		{
			switch(((ListIntroBuyTicketData) data).idx)
			{
				case ID_BUY_TICKET:
					AnalyticsUtils.sendData(getActivity(), "profile_ticket");
					Bundle bundle = new Bundle();
					// The target screen's description is fetched from appStructure at index 9 and
					// passed serialized in the bundle under the view-controller extra.
					bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER, appStructure.getViewControllerDescription(9));
					startActivitySmartGuide(BackNavBarActivity.class, bundle);
					break;
			}
		}

		if(data instanceof ListTextButtonData)
		{
			if(((ListTextButtonData) data).idx == ID_SKIP)
			{
				AnalyticsUtils.sendData(getActivity(), "skip_intro_step0");
				// Opens the activity named by appStructure.action, then finishes the current
				// activity so it is removed rather than left behind the new one.
				startActivitySmartGuideFadeIn(appStructure.action, new Bundle());
				getActivity().finish();
			}
		}
	}

	@Override
	protected int getLayout()
	{
		return R.layout.fragment_intro;
	}
}
