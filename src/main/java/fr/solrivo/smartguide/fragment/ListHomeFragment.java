/*
 * Builds the home screen as a two-column staggered list and routes taps on its rows. getDataViews
 * assembles a welcome header, a schedule row whose content depends on today's date, ticket and
 * audioguide buttons, a collections card and a "your selection" title. When getAdvisedCollections
 * succeeds, it also adds a pager of tours and POIs. onRowClick tells rows apart by data class and,
 * for buttons, by the ID_ fields, then either posts a TabClickEvent to switch the home tabs or
 * opens a view controller from appStructure in BackNavBarActivity. Language and tag events rebuild
 * the whole list through the adapter.
 */
package fr.solrivo.smartguide.fragment;

import android.os.Bundle;
import android.util.Log;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.structure.ViewControllerDescription;
import fr.solrivo.commonlib.eventbus.TabClickEvent;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.BackNavBarActivity;
import fr.solrivo.smartguide.activity.BurgerTabActivity;
import fr.solrivo.smartguide.application.TagManager;
import fr.solrivo.smartguide.data.content.POI;
import fr.solrivo.smartguide.data.content.Tour;
import fr.solrivo.smartguide.eventbus.LanguageEvent;
import fr.solrivo.smartguide.eventbus.SwitchTagEvent;
import fr.solrivo.smartguide.recycler.adapter.BaseAdapter;
import fr.solrivo.smartguide.recycler.adapter.HomeAdapter;
import fr.solrivo.smartguide.recycler.data.ListBaseData;
import fr.solrivo.smartguide.recycler.data.ListButtonData;
import fr.solrivo.smartguide.recycler.data.ListDoubleButtonData;
import fr.solrivo.smartguide.recycler.data.ListHeaderWelcomeData;
import fr.solrivo.smartguide.recycler.data.ListImageTextData;
import fr.solrivo.smartguide.recycler.data.ListPagerBoundariesChildData;
import fr.solrivo.smartguide.recycler.data.ListPagerBoundariesData;
import fr.solrivo.smartguide.recycler.data.ListStretchableCardMainData;
import fr.solrivo.smartguide.utils.AnalyticsUtils;
import fr.solrivo.smartguide.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

/**
 * Home Fragment composed by a list of card+button header
 */
public class ListHomeFragment extends StaggeredListFragment {
	private String TAG = "ListHomeFragment";

	protected ViewControllerDescription viewController;

	/**
	 * Row ids given to the data objects in getDataViews. onRowClick compares button rows against
	 * ID_SCHEDULE, ID_TICKET and ID_AUDIO_GUIDE only, while the header and card are recognised by
	 * class.
	 */
	protected int ID_HEADER_WELCOME = 1;
	protected int ID_SCHEDULE = 2;
	protected int ID_TICKET = 3;
	protected int ID_AUDIO_GUIDE = 4;
	protected int ID_COLLECTIONS = 5;

	public static ListHomeFragment newInstance() {
		ListHomeFragment fragment = new ListHomeFragment();
		return fragment;
	}

	@Override
	public BaseAdapter getBaseAdapter() {
		return new HomeAdapter(getActivity(), getDataViews(), assetManager);
	}

	@Override
	public int getSpanColumn() {
		return 2;
	}

	@Override
	public void onRowClick(ListBaseData data) {
		if (data instanceof ListHeaderWelcomeData) {
			TabClickEvent event = new TabClickEvent(InitConfig.HOME_BUS_IDX,
					BurgerTabActivity.MAP_PAGER_POSITION, 4);
			bus.post(event);
		}

		if (data instanceof ListStretchableCardMainData) {
			TabClickEvent event = new TabClickEvent(InitConfig.HOME_BUS_IDX,
					BurgerTabActivity.VISIT_PAGER_POSITION, 4);
			bus.post(event);
		}
		// Ticket and audioguide both send an analytics hit and then open BackNavBarActivity with
		// view controller descriptions 21 and 11 from appStructure. A button row with any other
		// idx does nothing.
		if (data instanceof ListButtonData) {
			if (((ListButtonData) data).idx == ID_TICKET) {
				// send GA data
				AnalyticsUtils.sendData(getActivity(), "home_ticket");

				Bundle bundle = new Bundle();
				bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER,
						appStructure.getViewControllerDescription(21));
				startActivitySmartGuide(BackNavBarActivity.class, bundle);
			} else if (((ListButtonData) data).idx == ID_AUDIO_GUIDE) {
				// send GA data
				AnalyticsUtils.sendData(getActivity(), "home_audioguide");

				Bundle bundle = new Bundle();
				bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER,
						appStructure.getViewControllerDescription(11));
				startActivitySmartGuide(BackNavBarActivity.class, bundle);
			}
		}
		if (data instanceof ListDoubleButtonData) {
			// Tapping the schedule row opens description 20, without an analytics hit.
			if (((ListDoubleButtonData) data).idx == ID_SCHEDULE) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(InitConfig.INTENT_EXTRA_VIEW_CONTROLLER,
						appStructure.getViewControllerDescription(20));
				startActivitySmartGuide(BackNavBarActivity.class, bundle);
			}
		}

	}

	protected List<ListBaseData> getDataViews() {
		List<ListBaseData> dataViews = new ArrayList<ListBaseData>();

		dataViews
				.add(new ListHeaderWelcomeData(
						ID_HEADER_WELCOME,
						"media_plan.png",
						true,
						ListHeaderWelcomeData.TYPE_COLORATION_HIGHLIGHT_LIGHT,
						"icon_tab_map.png", "", RString(R.string.visit_the_museum)));

		// The "closed today" row is used only when both getClosedHour and getOpenHour return the
		// closed text, so the two methods must report the same closed days for it to appear.
		// Otherwise the row shows opening and closing hours; on a Friday, for example, these are
		// the open_hour and close_night_hour texts.
		if (getClosedHour().equals(getString(R.string.home_closed)) && getOpenHour().equals(getString(R.string.home_closed))) {
			dataViews
					.add(new ListDoubleButtonData(
							ID_SCHEDULE,
							false,
							ListDoubleButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT,
							"icon_clock.png", RString(R.string.close_today), " ", "", " "));
		} else {
			dataViews
					.add(new ListDoubleButtonData(
							ID_SCHEDULE,
							false,
							ListDoubleButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT,
							"icon_clock.png", RString(R.string.open_from), RString(R.string.close_at), getOpenHour(), getClosedHour()));
		}
		dataViews
				.add(new ListButtonData(
						ID_TICKET,
						false,
						ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT,
						"icon_ticket.png",
						"", getResources().getString(R.string.buy_ticket),
						getString(R.string.ticket_price)));
		dataViews
				.add(new ListButtonData(
						ID_AUDIO_GUIDE,
						false,
						ListButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT,
						"icon_audioguide.png",
						"", getResources().getString(R.string.buy_audioguide),
						getString(R.string.from_this_price)));
		dataViews
				.add(new ListStretchableCardMainData(
						ID_COLLECTIONS,
						true,
						ListDoubleButtonData.TYPE_COLORATION_HIGHLIGHT_LIGHT,
						"icon_tab_collection.png",
						"", "joconde.jpg",
						RString(R.string.discover_the_collections), ""));
		
		// The selection title is always added, even when the pager below is left out because
		// getAdvisedCollections returned null.
		dataViews.add(new ListImageTextData(getResources().getString(
				R.string.your_selection), "icon_profil.png", true));

		ListBaseData advisedCollections = getAdvisedCollections();
		if (advisedCollections != null) {
			dataViews.add(advisedCollections);
		}

		return dataViews;
	}


	/**
	 * Fixed dates are checked before the weekday, so a 1 May that falls on a Friday returns the
	 * closed text rather than the late closing hour. Tuesday is closed, Wednesday and Friday close
	 * at the night hour, and other days close at the regular hour.
	 */
	protected String getClosedHour() {
		if(TimeUtils.getMonth() == GregorianCalendar.NOVEMBER && TimeUtils.getDayOfMonth() == 1){
			return RString(R.string.home_closed);
		} else if(TimeUtils.getMonth() == GregorianCalendar.DECEMBER
				&& TimeUtils.getDayOfMonth() == 24){
			return RString(R.string.home_closed);
		} else if(TimeUtils.getMonth() == GregorianCalendar.JANUARY
				&& TimeUtils.getDayOfMonth() == 1){
			return RString(R.string.home_closed);
		} else if(TimeUtils.getMonth() == GregorianCalendar.MAY
				&& TimeUtils.getDayOfMonth() == 1){
			return RString(R.string.home_closed);
		} else{
			switch(TimeUtils.getDayOfWeek()){
			case GregorianCalendar.TUESDAY:
				return RString(R.string.home_closed);
			case GregorianCalendar.WEDNESDAY:
				return getString(R.string.close_night_hour);
			case GregorianCalendar.FRIDAY:
				return getString(R.string.close_night_hour);
			default :
				return RString(R.string.close_hour);
				
			}
		}
	}
	
	/**
	 * Uses the same fixed dates and the same Tuesday closure as getClosedHour; any day that is not
	 * closed opens at the single open_hour text.
	 */
	protected String getOpenHour() {
		if(TimeUtils.getMonth() == GregorianCalendar.NOVEMBER && TimeUtils.getDayOfMonth() == 1){
			return RString(R.string.home_closed);
		} else if(TimeUtils.getMonth() == GregorianCalendar.DECEMBER
				&& TimeUtils.getDayOfMonth() == 24){
			return RString(R.string.home_closed);
		} else if(TimeUtils.getMonth() == GregorianCalendar.JANUARY
				&& TimeUtils.getDayOfMonth() == 1){
			return RString(R.string.home_closed);
		} else if(TimeUtils.getMonth() == GregorianCalendar.MAY
				&& TimeUtils.getDayOfMonth() == 1){
			return RString(R.string.home_closed);
		} else{
			switch(TimeUtils.getDayOfWeek()){
			case GregorianCalendar.TUESDAY:
				return RString(R.string.home_closed);
			default :
				return RString(R.string.open_hour);
			}
		}
	}

	/**
	 * Builds the "your selection" pager. Tours use child type 0 and POIs use type 1. It returns
	 * null when there is no view controller argument or when an index or null-pointer exception is
	 * thrown (the exception is logged); getDataViews skips a null result.
	 */
	protected ListBaseData getAdvisedCollections() {
		try {
			Bundle bundle = getArguments();
			// Without arguments, the field keeps whatever description it already held, so a later
			// rebuild can still produce the pager. With no description at all, the method returns
			// null.
			if (bundle != null) {
				viewController = (ViewControllerDescription) bundle
						.getSerializable((InitConfig.INTENT_EXTRA_VIEW_CONTROLLER));
			}
			if (viewController != null) {
				// With tags chosen in TagManager, the pager shows tours found by getToursWithTags,
				// plus tour 90 when it exists, each followed by its POIs tagged "Accueil". With no
				// tags, it falls back to a fixed list of tours and shows no POIs.
				List<ListPagerBoundariesChildData> dataViewsChild = new ArrayList<ListPagerBoundariesChildData>();
				// get Filters
				if (TagManager.getSingleInstance(getActivity()).getTags()
						.size() != 0) {

					// Get filters
					List<String> tagListOR = TagManager.getSingleInstance(
							getActivity()).getTags();
					// Get tags
					List<String> tagListAND = new ArrayList<String>();
					// The user's tags go in as getToursWithTags' first list, and "Accueil" as the
					// only entry of the second.
					tagListAND.add("Accueil");
					Log.e(TAG, "real tags : " + tagListOR.toString());
					Log.e(TAG, "real tags : " + tagListAND.toString());
					// Get tours tagged
					List<Tour> tourTaggedList = appContent
							.getToursWithTags(tagListOR, tagListAND);
					Tour addedTour = appContent.getTour(90);
					if(addedTour != null){
						tourTaggedList.add(addedTour);
					}
						
					
					// Shuffling with a nanoTime seed gives a different tour order on each rebuild,
					// so every language or tag event reorders the pager.
					long seed = System.nanoTime(); 
					Collections.shuffle(tourTaggedList, new Random(seed));
					
					for(final Tour currentTour : tourTaggedList){
						if(currentTour != null){
							// A missing photo, title or date becomes an empty string, and a photo
							// filename such as "abc" becomes "abc_M.jpg".
							dataViewsChild
							.add(new ListPagerBoundariesChildData(
									currentTour.idx,
									(currentTour.getMainPhoto(appContent) != null) ? currentTour.getMainPhoto(appContent).filename
											+ "_M.jpg"
											: "",
									(currentTour.getTitleWithoutDate() != null) ? currentTour
											.getTitleWithoutDate()
											: "",
									(currentTour.getDateFromTitle() != null) ? currentTour
											.getDateFromTitle()
											: "", 0));
					Log.e(TAG, "collection added tags : " + currentTour.getTagList());
					
						// The tour's POIs are added right after it, so the pager lists each tour
						// followed by its "Accueil" POIs; a null or empty list adds nothing.
						List<POI> poiList = currentTour.getPOIsWithTag(appContent, "Accueil");
						
						if(poiList != null && poiList.size() > 0){
					for(final POI currentPOI : poiList){
						if(currentPOI != null){
				
							dataViewsChild.add(new ListPagerBoundariesChildData(currentPOI.idx, 
									(currentPOI.mainPhoto() != null) ? currentPOI.mainPhoto().filename+"_M.jpg" : "", 
									(currentPOI.getNiceTitle() != null) ? currentPOI.getNiceTitle() : "",
									(currentPOI.period != null) ? currentPOI.period : "", 
									1));
							
							Log.e(TAG, "POI added tags : " + currentPOI.getTagList());
							}
						}
					}
						}
					}
				} else {
					// add default
					List<Tour> tourTaggedList = new ArrayList<Tour>();
					// Tours 16, 15, 24 and 90 keep this fixed order because this branch does not
					// shuffle. Any that getTour cannot find are null and skipped by the loop.
					tourTaggedList.add(appContent.getTour(16));
					tourTaggedList.add(appContent.getTour(15));
					tourTaggedList.add(appContent.getTour(24));
					tourTaggedList.add(appContent.getTour(90));
					for(final Tour currentTour : tourTaggedList){
						if(currentTour != null){
							dataViewsChild
							.add(new ListPagerBoundariesChildData(
									currentTour.idx,
									(currentTour.getMainPhoto(appContent) != null) ? currentTour.getMainPhoto(appContent).filename
											+ "_M.jpg"
											: "",
									(currentTour.getTitleWithoutDate() != null) ? currentTour
											.getTitleWithoutDate()
											: "",
									(currentTour.getDateFromTitle() != null) ? currentTour
											.getDateFromTitle()
											: "", 0));
														Log.e(TAG, "collection added tags : " + currentTour.getTagList());
						}
					}

				}

				// The pager is returned even when no child was added, for example when none of the
				// default tours exist.
				return new ListPagerBoundariesData(dataViewsChild);
			}

		} catch (ArrayIndexOutOfBoundsException ex) {
			Log.e(TAG, "Unable to build the selection pager", ex);
		} catch (NullPointerException ex) {
			Log.e(TAG, "Unable to build the selection pager", ex);
		}

		return null;

	}

	/* EVENTBUS */
	@Override
	public void onResume() {
		super.onResume();
		// Registration is checked so repeated resumes do not register twice; the fragment stays
		// subscribed until onDestroy.
		if (!bus.isRegistered(this)) {
			bus.register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bus.unregister(this);
	}

	/**
	 * Reinitializes card
	 * @param event
	 */
	public void onEvent(LanguageEvent event) {
		// initSession runs before the rebuild, so the list is built from the session as it stands
		// after the language change.
		initSession();
		Log.e(TAG, "language event : " + appContent.name);
		listView.adapter.reloadData(getDataViews());
	}

	/**
	 * Reinitializes card
	 * @param event
	 */
	public void onEvent(SwitchTagEvent event) {
		// Tags are read from TagManager while the pager is built, so a rebuild is enough to apply
		// the new selection.
		listView.adapter.reloadData(getDataViews());
	}

}
