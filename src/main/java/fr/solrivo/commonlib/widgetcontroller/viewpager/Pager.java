/*
 * A ViewPager of fragments that talks to the rest of the app through the default EventBus. It
 * registers on attach and unregisters on detach. On attach, init also adds a listener that posts a
 * PageSelectedEvent for each selected page and applies the transformer chosen by
 * PAGER_SLIDE_ANIMATION, so that field must be set before the view is attached. initData builds
 * the adapter from the host activity's support FragmentManager. Incoming tab and swipe events are
 * acted on only when their index equals eventIdx.
 */
package fr.solrivo.commonlib.widgetcontroller.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import de.greenrobot.event.EventBus;

import fr.solrivo.commonlib.eventbus.PageSelectedEvent;
import fr.solrivo.commonlib.eventbus.SwipePriorityEvent;
import fr.solrivo.commonlib.eventbus.TabClickEvent;
import fr.solrivo.commonlib.widgetcontroller.viewpager.adapter.PagerAdapter;
import fr.solrivo.commonlib.widgetcontroller.viewpager.transformer.DepthPageTransformer;
import fr.solrivo.commonlib.widgetcontroller.viewpager.transformer.ZoomOutPageTransformer;

import java.util.List;

public class Pager extends ViewPager {

    /**
     * Tags this pager on the shared bus: posted PageSelectedEvents carry it, and incoming events
     * with another index are ignored.
     */
    public int eventIdx = 0;

    private String TAG = "Pager";
    private EventBus bus = EventBus.getDefault();
    /**
     * When false, touch interception is refused and tab clicks jump without animation;
     * SwipePriorityEvent can change it at run time.
     */
    public boolean PAGER_SWIPEABLE = true;
    public int PAGER_FIRST_PAGE_SELECTED = 0;
    public int PAGER_SLIDE_ANIMATION = 0;
    PagerAdapter adapter;
    private Context context;

    public Pager(Context context) {
        super(context);
        this.context = context;
    }

    public Pager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
        bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bus.unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off this returns false, so the pager never takes touches away from its
        // children.
        return PAGER_SWIPEABLE ? super.onInterceptTouchEvent(event) : PAGER_SWIPEABLE;
    }


    protected void init() {
        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                PageSelectedEvent ev = new PageSelectedEvent(eventIdx, position, getAdapter().getCount());
                bus.post(ev);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Values 1 and 2 match the ordinals of ZOOM_OUT and DEPTH_PAGE in PagerTransformer; any
        // other value leaves pages without a transformer.
        switch (PAGER_SLIDE_ANIMATION) {
            case 1:
                this.setPageTransformer(true, new ZoomOutPageTransformer());
                break;
            case 2:
                this.setPageTransformer(true, new DepthPageTransformer());
                break;
        }
    }

    public void initData(List<Fragment> fragList) {
        adapter = new PagerAdapter(getSuppFragmentManager(context));
        adapter.initData(fragList);
        setAdapter(adapter);
        // The start page is applied only if it exists: with 3 fragments and a value of 5, the
        // pager stays on page 0.
        if (adapter.getCount() > PAGER_FIRST_PAGE_SELECTED)
            setCurrentItem(PAGER_FIRST_PAGE_SELECTED);
        // Keeps every fragment alive off screen, so none is destroyed and recreated while swiping.
        setOffscreenPageLimit(fragList.size());
    }

    /**
     * Returns null, after logging, when the context is not an AppCompatActivity.
     */
    public FragmentManager getSuppFragmentManager(Context context) {
        FragmentManager fm = null;
        try {
            final AppCompatActivity activity = (AppCompatActivity) context;
            fm = activity.getSupportFragmentManager();
        } catch (ClassCastException e) {
            Log.i("PAGER", "ERROR : " + e.getMessage());
        }
        return fm;
    }

    public void onEvent(TabClickEvent event) {
        if (event.getIdx() == eventIdx) {
            // initData must have run, since adapter is read here; a tab index at or past the page
            // count is ignored.
            if (adapter.getCount() > event.getCurrentTab())
                if (PAGER_SWIPEABLE)
                    setCurrentItem(event.getCurrentTab());
                else
                    setCurrentItem(event.getCurrentTab(), false);
        }
    }

    public void onEvent(SwipePriorityEvent event) {
        if (event.idx == eventIdx)
            PAGER_SWIPEABLE = event.priorityPager;
    }
}
