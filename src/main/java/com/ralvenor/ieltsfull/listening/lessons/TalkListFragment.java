/*
 * Shows a paged, scrollable list of talks fetched from a JSON search endpoint, filtered by
 * subtitle language, duration and topic chosen from a floating action menu. initViews looks up the
 * views, loadData restores the saved language index and starts a TalkLoadTask, and setupViews
 * wires the buttons and builds the list adapter. Each TalkLoadTask posts a query built from the
 * current filters and page in the background, then on the main thread merges its page into
 * pendingTalks, copies that into talks and refreshes the adapter. The fields page, loading and
 * endReached are shared by the scroll listener, the filter dialogs and the tasks, and decide when
 * a page is requested and whether it replaces or extends the list.
 */
package com.ralvenor.ieltsfull.listening.lessons;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.activity.listen.TedMainActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.helper.DialogUtils;
import com.ralvenor.ieltsfull.listening.helper.NetworkUtils;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.model.TalkThumb;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import mimosa.ieltsfull.ieltscomplete.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkListFragment extends BaseFragment {

    /**
     * Built in setupList over the talks list and refreshed through updateData after each page; it
     * stays null until setupList runs while the fragment is added, so onPostExecute checks it.
     */
    public BaseListAdapter<TalkThumb> adapter;
    private ListView listView;

    public ProgressBar progressBar;

    RelativeLayout noInternetLayout;
    TextView noInternetButton;
    RelativeLayout noContentLayout;

    private FloatingActionMenu menu;
    private FloatingActionButton languageFab;
    private FloatingActionButton durationFab;
    private FloatingActionButton topicFab;

    /**
     * Holds every page fetched since the last reset; talks is rebuilt from it after each result so
     * the adapter sees the whole list.
     */
    public ArrayList<TalkThumb> pendingTalks = new ArrayList<>();
    public ArrayList<TalkThumb> talks = new ArrayList<>();

    /**
     * Boxed flag, compared with equals in the scroll listener; set true by the listener and by
     * onPreExecute, and false only at the end of onPostExecute.
     */
    Boolean loading = false;

    /**
     * Page number kept as a string: empty means no page requested yet, and both the scroll
     * listener and fetchTalks turn it into "0"; filter changes set "0", which onPreExecute treats
     * as a reset.
     */
    String page = "";
    /**
     * Indexes ListeningConfig.languageNames and languageCodes; loadData overwrites it with the
     * saved preference.
     */
    int languageIndex = 27;
    /**
     * Indexes durationLabels, durationKeys and durationNumericFilters together, so those arrays
     * must line up.
     */
    int durationIndex = 0;
    /**
     * Topic index 0 adds no tag filter to the request.
     */
    int topicIndex = 0;
    /**
     * Spaces are turned into "+" when this goes into the cache file name.
     */
    String query = "";

    /**
     * Set by fetchTalks when a page is short or the request fails; only the scroll listener checks
     * it, so a filter change or retry still fetches.
     */
    boolean endReached;

    /**
     * Shared by the three filter buttons and the retry button and dispatched on the view id. Each
     * filter choice stores the index, sets page to "0" so the new task replaces the list, updates
     * that button's label and starts a task.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.language_fab:
                    DialogUtils.showChoiceDialog(getContext(), getResources().getString(R.string.select_language), ListeningConfig.languageNames, new DialogUtils.OnSelectListener() {
                        @Override
                        public void onSelect(int which) {
                            // Only the language choice is persisted, so loadData can restore it;
                            // duration and topic go back to their field defaults with a new
                            // fragment.
                            languageIndex = which;
                            page = "0";
                            PrefUtils.saveLanguage(getContext(), languageIndex);

                            languageFab.setLabelText(getResources().getString(R.string.language) + ": " + ListeningConfig.languageNames[languageIndex]);

                            PrefUtils.saveLanguage(getContext(), languageIndex);
                            new TalkLoadTask(getContext()).execute();
                        }
                    });

                    // Toggled right after the dialog is requested, so the menu closes behind the
                    // dialog.
                    menu.toggle(true);
                    break;

                case R.id.duration_fab:
                    DialogUtils.showChoiceDialog(getContext(), getResources().getString(R.string.choose_duration_time), ListeningConfig.durationLabels, new DialogUtils.OnSelectListener() {
                        @Override
                        public void onSelect(int which) {
                            durationIndex = which;
                            page = "0";

                            durationFab.setLabelText(getResources().getString(R.string.duration) + ": " + ListeningConfig.durationLabels[durationIndex]);

                            new TalkLoadTask(getContext()).execute();
                        }
                    });

                    menu.toggle(true);
                    break;

                case R.id.topic_fab:
                    DialogUtils.showChoiceDialog(getContext(), getResources().getString(R.string.choose_topic), ListeningConfig.topicNames, new DialogUtils.OnSelectListener() {
                        @Override
                        public void onSelect(int which) {
                            topicIndex = which;
                            page = "0";

                            topicFab.setLabelText(getResources().getString(R.string.topic) + ": " + ListeningConfig.topicNames[topicIndex]);

                            new TalkLoadTask(getContext()).execute();
                        }
                    });

                    menu.toggle(true);
                    break;

                case R.id.noInternetFoundButton:
                    // Retrying refetches with the saved language. It also re-runs setupViews,
                    // which rebuilds the adapter and hides both the empty-state and offline
                    // layouts.
                    loadData();
                    setupViews();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ted_listening;
    }

    @Override
    public void initViews() {
        listView = findView(R.id.listview);
        menu = findView(R.id.menu_red);
        languageFab = findView(R.id.language_fab);
        durationFab = findView(R.id.duration_fab);
        topicFab = findView(R.id.topic_fab);
        noInternetLayout = findView(R.id.noInternetFound);
        noInternetButton = findView(R.id.noInternetFoundButton);
        noContentLayout = findView(R.id.noContentAvailable);
        progressBar = findView(R.id.progress_bar);
    }

    @Override
    public void loadData() {
        languageIndex = PrefUtils.getLanguage(getContext());
        new TalkLoadTask(context).execute();
    }

    @Override
    public void setupViews() {
        menu.setClosedOnTouchOutside(true);
        menu.showMenuButton(true);

        menu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.toggle(true);
            }
        });

        languageFab.setOnClickListener(fabClickListener);
        durationFab.setOnClickListener(fabClickListener);
        topicFab.setOnClickListener(fabClickListener);
        noInternetButton.setOnClickListener(fabClickListener);

        durationFab.setLabelText(getResources().getString(R.string.duration) + ": " + ListeningConfig.durationLabels[durationIndex]);
        languageFab.setLabelText(getResources().getString(R.string.language) + ": " + ListeningConfig.languageNames[languageIndex]);

        setupList();

        noInternetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
    }

    /**
     * Runs only while the fragment is added, because the adapter and listeners need a context; the
     * adapter is given the talks list object itself.
     */
    private void setupList() {
        if (isAdded()) {
            adapter = new BaseListAdapter<TalkThumb>(getContext(), talks, R.layout.item_category_list) {
                @Override
                public void convert(ViewHolder holder, TalkThumb thumb, int position) {
                    // Skips binding once the fragment is detached, since getContext and resources
                    // are then unavailable to the row.
                    if (!isAdded()) {
                        return;
                    }

                    CardView cardView = holder.getView(R.id.cardview_normal);
                    cardView.setVisibility(View.VISIBLE);

                    ImageView imageView = holder.getView(R.id.iv_icon);
                    TextView title = holder.getView(R.id.tv_title);
                    TextView presenter = holder.getView(R.id.tv_presenter);
                    TextView durationText = holder.getView(R.id.tv_duration);
                    TextView date = holder.getView(R.id.tv_post_date);

                    title.setText(thumb.getTitle());
                    presenter.setText(thumb.getSpeaker());
                    durationText.setText(thumb.getDuration());
                    date.setText(thumb.getDate());

                    // A null or empty thumbnail URL clears the image to transparent so a recycled
                    // row does not keep another talk's picture.
                    if (thumb.getThumbnailUrl() != null && thumb.getThumbnailUrl().length() > 0) {
                        Picasso.get().load(thumb.getThumbnailUrl()).into(imageView);
                    } else {
                        imageView.setImageResource(android.R.color.transparent);
                    }
                }
            };

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getActivity(), TedMainActivity.class);

                    // The talk is attached only when the position is inside talks; otherwise the
                    // activity starts without the extra.
                    if (i < talks.size()) {
                        intent.putExtra("extra_talk_thumb", talks.get(i));
                    }

                    startActivity(intent);
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Load the next page once the last visible row is ten rows before the end
                    int threshold = 10;

                    // Fires once the last visible row reaches ten rows before the end, also when a
                    // fling passes that row. For example, first visible 10 plus 4 visible is 24
                    // total minus 10. The loading flag blocks a second request while one is
                    // running, and nothing is requested after the last page.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - threshold && totalItemCount != 0 && loading.equals(false) && !endReached) {
                        loading = true;

                        // From "" the page becomes "0", which onPreExecute treats as a reset; from
                        // "3" it becomes "4", and because loading is already true the task
                        // appends.
                        if (page.equals("")) {
                            page = "0";
                        } else {
                            int intPage = Integer.valueOf(page);
                            intPage++;

                            page = String.valueOf(intPage);
                        }

                        new TalkLoadTask(context).execute();
                    }
                }
            });
        }
    }

    /**
     * Fetches one page; a new instance is created and executed once per request.
     */
    private class TalkLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * This task's page, added to pendingTalks on the main thread.
         */
        private final ArrayList<TalkThumb> found = new ArrayList<>();
        /**
         * Decided on the main thread in onPreExecute and read back in onPostExecute to choose
         * between replacing and appending.
         */
        private boolean reset;

        private TalkLoadTask(Context context) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A filter change (which starts again at page "0", even while a scroll-triggered page
            // is loading) or a reload with loading false replaces the accumulated list and shows
            // the spinner. A scroll-triggered page arrives with loading true, so the list grows
            // instead. Either way no scroll starts another page until this one is applied.
            reset = !loading || page.equals("0");
            loading = true;
            if (reset) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Runs on the background thread. Each call collects up to one page of results in found.
         */
        private void fetchTalks() {
            try {
                String fileName;
                String meta;
                String extra = "";
                // Page and filters go in the POST body, not the URL.
                String urlString = ListeningConfig.tedSearchUrl + "/api/search";

                if (page.equals(""))
                    page = "0";

                String tags = "";
                // Worked example: a topic tag "Science" becomes ["tags:science"], with the
                // trailing comma ready for the subtitle filter; a tag already starting with "[" is
                // used as is plus a comma.
                if (topicIndex != 0) {
                    tags = ListeningConfig.topicTags[topicIndex];
                    tags = tags.startsWith("[") ? tags + "," : "[\"tags:" + tags.toLowerCase() + "\"],";
                }

                String subtitle = ListeningConfig.languageNames[languageIndex];

                // The body is one query on the "newest" index asking for 24 hits. Each
                // durationNumericFilters entry is pasted directly before "page", so a non-empty
                // entry must end with a comma. With topic 0 and page "2" the facetFilters hold
                // only the lower-cased subtitle_languages entry and the body ends in "page":2}}].
                extra = "[{\"indexName\":\"newest\",\"params\":{\"facetFilters\":[" + tags + "[\"subtitle_languages:" + subtitle.toLowerCase() + "\"]],\"hitsPerPage\":24,\"maxValuesPerFacet\":500," + ListeningConfig.durationNumericFilters[durationIndex] + "\"page\":" + page + "}}]";
                // Name is language code, page, duration key, query and ".html", so each filter and
                // page combination maps to its own cache file.
                fileName = ListeningConfig.languageCodes[languageIndex] + page + ListeningConfig.durationKeys[durationIndex] + query.replace(" ", "+") + ".html";

                Log.d("asdf", urlString);
                Log.d("asdf", extra);

                // A null result means the request failed with an IOException. Paging then stops
                // until a filter change or reload fetches a page again.
                meta = postJson(urlString, extra);

                // If server has failure then terminate
                if (meta == null) {
                    endReached = true;
                    return;
                }

                Log.d("asdf", meta);

                // Only the first result set is read; a missing key throws JSONException, caught
                // below.
                JSONObject jo = new JSONObject(meta);
                JSONArray results = jo.getJSONArray("results");
                JSONArray hits = results.getJSONObject(0).getJSONArray("hits");
                int count = 0;

                for (int i = 0; i < hits.length(); i++) {
                    JSONObject hit = hits.getJSONObject(i);

                    // Takes the first size of the last photo entry. A hit with no photos asks for
                    // index -1, throws JSONException and ends the loop, so found keeps the earlier
                    // hits and endReached is left unchanged.
                    int photoCount = hit.getJSONArray("photos").length();
                    String url = hit.getJSONArray("photos").getJSONObject(photoCount - 1).getJSONArray("photo_sizes").getJSONObject(0).getString("url");
                    String duration = hit.getString("duration");
                    String speakers = hit.getString("speakers");
                    String pageUrl = ListeningConfig.tedBaseUrl + "/talks/" + hit.getString("slug") + "?language=" + ListeningConfig.languageCodes[languageIndex];
                    String title = hit.getString("title");

                    duration = TimeFormatter.formatSeconds(Float.parseFloat(duration));
                    // The date is passed as empty, so the date field of each row shows nothing.
                    TalkThumb thumb = new TalkThumb(pageUrl, title, url, "", duration, speakers);

                    found.add(thumb);
                    count++;
                }

                // A page with no hits removes any cache file stored under this filter's name in
                // the app cache directory.
                if (hits.length() <= 0) {
                    File file = new File(getContext().getCacheDir(), fileName);

                    if (file.exists()) {
                        file.delete();
                    }
                }

                // Fewer hits than a full page means there is nothing more to load
                endReached = count < 24;
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        /**
         * Returns the response body with each line trimmed and joined without line breaks, or null
         * on IOException, which also covers connection failures and error statuses that make
         * getInputStream throw.
         */
        private String postJson(String urlString, String json) {
            try {
                URL url = new URL(urlString);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Host", "zenith-prod-alt.ted.com");
                con.setDoOutput(true);

                try (OutputStream os = con.getOutputStream()) {
                    // The JSON is sent as UTF-8 bytes to match the Content-Type header.
                    byte[] input = json.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine.trim());
                    }
                    return response.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchTalks();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (reset) {
                pendingTalks.clear();
            }
            pendingTalks.addAll(found);
            // talks is refilled in place so it stays the same list object that setupList gave the
            // adapter and that the item click listener reads.
            talks.clear();
            talks.addAll(pendingTalks);

            if (adapter != null) {
                adapter.updateData(talks);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // An empty result is reported as "no content" when the network is up and as "no
            // internet" otherwise; a result with talks hides the "no content" view again.
            if (pendingTalks.size() == 0) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    noContentLayout.setVisibility(View.VISIBLE);
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            } else {
                noContentLayout.setVisibility(View.GONE);
            }

            // Cleared last, so scroll paging resumes only after this page is in the list.
            loading = false;
        }
    }
}
