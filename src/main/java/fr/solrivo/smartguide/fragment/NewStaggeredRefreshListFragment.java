/*
 * Fills the list from a remote JSON file fetched with OkHttp and supports pull-to-refresh.
 * initContentViews builds an empty list, picks the URL, hooks up the swipe layout and starts the
 * first request. Each refresh posts a runnable that shows the spinner and enqueues a GET with this
 * fragment as the callback. The callbacks turn the body into rows through the subclass's
 * getDataViews. They then switch to the UI thread to reload the list and stop the spinner, or on
 * failure show a retry snackbar and an error text.
 */
package fr.solrivo.smartguide.fragment;

import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.newlist.data.StaggeredListData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NewStaggeredRefreshListFragment extends NewStaggeredListFragment implements Callback, SwipeRefreshLayout.OnRefreshListener {
    private String TAG = NewStaggeredRefreshListFragment.class.getSimpleName();

    /**
     * Default address, used unless getUrl returns a non-empty value.
     */
    protected String url = "https://cdn.publisher.example/v4/PUBLISHER_ID/packages_list_android.json";

    /**
     * Passed to enqueue, so this fragment's onResponse and onFailure receive the results.
     */
    protected Callback context = this;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected CoordinatorLayout coordinatorLayout;
    protected Snackbar snackbar;
    protected TextView noConnectionTextView = null;

    /**
     * Both colors are parsed with Color.parseColor each time a snackbar is shown, so they must
     * stay valid color strings.
     */
    protected String SNACK_BAR_TEXT_COLOR = "#FFFFFF";
    protected String SNACK_BAR_ACTION_TEXT_COLOR = "#ABCABC";

    @Override
    protected void initContentViews() {
        // The parent fills the list with the empty rows from getStaggeredListData; the remote rows
        // replace them later.
        super.initContentViews();

        // A null or empty value from getUrl keeps the default address.
        if (getUrl() != null && !getUrl().isEmpty()) {
            url = getUrl();
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // A first request is started as soon as the view is built, without waiting for a swipe.
        doRefresh();
    }

    @Override
    protected int getLayout() {
        return R.layout.new_fragment_list_refresh;
    }

    @Override
    public List<StaggeredListData> getStaggeredListData() {
        return new ArrayList<>();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // When the fragment is detached there is no activity to post to, so the failure is dropped
        // silently.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "FAIL - swipeRefreshLayout.setRefreshing(false);");
                    swipeRefreshLayout.setRefreshing(false);
                    showSnackBarErrorMessage(RString(R.string.no_internet_connexion));
                    showErrorConnexionMessage();
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final List<StaggeredListData> dataViews;
        try {
            // A response that is not successful goes through onFailure with text such as
            // "Unexpected code 404". The finally block still closes it.
            if (!response.isSuccessful()) {
                onFailure(call, new IOException("Unexpected code " + response.code()));
                return;
            }
            InputStream is = response.body().byteStream();
            String remoteJsonString = assetManager.getStringFromInputStream(is);
            // The JSON is parsed on the HTTP callback thread before switching to the UI thread. An
            // exception from getDataViews leaves this method after the response is closed.
            dataViews = getDataViews(remoteJsonString);
        } finally {
            // Closes the response on every path, including the early return for an unsuccessful
            // code.
            response.close();
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "OK - swipeRefreshLayout.setRefreshing(false);");
                    hideErrorConnexionMessage();
                    // The error text is hidden before the new rows are shown, and the spinner
                    // stops only after the reload.
                    listView.reloadData(dataViews);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "onRefresh()");
        doRefresh();
    }

    protected void doRefresh() {
        // Posting runs the spinner change and the request on the UI thread. A new OkHttpClient is
        // created for every refresh.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "swipeRefreshLayout.setRefreshing(true) : " + url);
                swipeRefreshLayout.setRefreshing(true);
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                client.newCall(request).enqueue(context);
            }
        });
    }

    protected void showSnackBarErrorMessage(String message) {
        // The coordinator is looked up once, then reused by later snackbars.
        if (coordinatorLayout == null) {
            coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
        }

        // The retry action starts a new request through the same path as a swipe.
        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction(RString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRefresh();
            }
        });
        snackbar.setActionTextColor(Color.parseColor(SNACK_BAR_ACTION_TEXT_COLOR));

        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor(SNACK_BAR_TEXT_COLOR));

        snackbar.show();
    }

    protected void showErrorConnexionMessage() {
        noConnectionTextView = (TextView) view.findViewById(R.id.error_connexion_textview);

        // A subclass message takes precedence; null falls back to the default text.
        if (getErrorMessage() == null) {
            noConnectionTextView.setText(RString(R.string.error_no_internet_message));
        } else {
            noConnectionTextView.setText(getErrorMessage());
        }
        noConnectionTextView.setVisibility(View.VISIBLE);
    }

    protected void hideErrorConnexionMessage() {
        // Looked up again on each call, because show and hide can run in either order.
        noConnectionTextView = (TextView) view.findViewById(R.id.error_connexion_textview);

        noConnectionTextView.setText("");
        noConnectionTextView.setVisibility(View.GONE);
    }

    /**
     * Subclasses supply the address, the error text and the conversion from the downloaded JSON to
     * rows.
     */
    protected abstract String getUrl();
    protected abstract String getErrorMessage();
    protected abstract List<StaggeredListData> getDataViews(String jsonString);
}
