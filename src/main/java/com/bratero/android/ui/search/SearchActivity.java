/*
 * Provides a search screen where text typed into the entry becomes a debounced point-of-interest
 * text search whose results fill a stateful list. When the text is shorter than three characters,
 * a row of fixed suggestion chips is shown instead. onCreate wires the views, builds one chip per
 * SearchSuggestion value and subscribes the search pipeline to the subject once; onDestroy
 * completes the subject and unsubscribes. The SearchState values decide which panel is visible and
 * whether the list shows its loading view. Chip clicks bypass the text pipeline: they select a map
 * filter, open a web page, or look up a tagged entry and open its detail.
 */
package com.bratero.android.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.navigation.ServiceSection;
import com.bratero.android.core.data.search.SearchSuggestion;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.StatefulRecyclerView;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.common.webview.UrlWebViewActivity;
import com.bratero.android.ui.home.NewsDetailActivity;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.ui.services.FAQActivity;
import com.bratero.android.ui.services.FAQDetailActivity;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

/**
 * Search management
 */
public class SearchActivity extends SecondLevelNavigationAppBarActivity {
    /**
     * EMPTY shows the suggestion panel and hides the results panel; PROGRESS and RESULTS both show
     * the results panel, and only PROGRESS turns on the list's loading view.
     */
    public enum SearchState {
        EMPTY,
        PROGRESS,
        RESULTS
    }

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * The text watcher and handleSearchResults both check this length, so results that arrive
     * after the text has been shortened below it are dropped.
     */
    private static final int SEARCH_MIN_LENGTH = 3;

    /**
     * Only afterTextChanged feeds this subject, and onCreate subscribes the debounced pipeline to
     * it; onDestroy completes it, so it takes no further queries after that.
     */
    private final PublishSubject<String> searchFilter = PublishSubject.create();
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // Do nothing
        }

        // Short text such as "mu" switches to EMPTY at once, without waiting on the debounce;
        // "mus" is emitted, and it reaches the repository only after 500 ms pass with no newer
        // emission.
        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if (!TextUtils.isEmpty(content) && content.length() >= SEARCH_MIN_LENGTH) {
                searchFilter.onNext(content);
            } else {
                setState(SearchState.EMPTY);
            }
        }
    };

    private EditText entry;
    private View suggestionView;
    private StatefulRecyclerView resultList;
    private SearchResultAdapter resultAdapter;
    private AppCompatTextView resultCount;
    private View resultsView;
    /**
     * Holds the subscription to the whole pipeline so that onDestroy can unsubscribe it.
     */
    private Subscription searchTask;

    /**
     * Uses the entry's window token, so entry must already have been assigned in onCreate.
     */
    private void hideKeyboard() {
        Logger.log(Logger.Level.DEBUG, TAG, "hideKeyboard");
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(entry.getWindowToken(), 0);
    }

    private static void logSuggestionError(Throwable cause) {
        Logger.logError(TAG, "suggestionSearch", cause);
    }

    /**
     * Sends the back-click analytics event, tagged with the search screen label, before closing
     * the screen.
     */
    private void handleBackClick(View view) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_SEARCH.label());
        finish();
    }

    private void handleChatbotClick(View view) {
        UrlWebViewActivity.start(this, "https://chat.service.example/fr/chat?id=CHATBOT_APP_ID&fullscreen=1&header=0", CalvazaUi.calvazaUiRetriever().getText("chatbot.title"), activeAppSection);
    }

    private void handleFaqClick(View view) {
        FAQActivity.start(this, activeAppSection);
    }

    private void handleSuggestionClick(SearchSuggestion suggestion, View view) {
        suggestionSearch(suggestion);
    }

    /**
     * Setting empty text fires the text watcher, which sets the EMPTY state, so the suggestions
     * come back.
     */
    private void handleClearClick(View view) {
        entry.setText("");
        hideKeyboard();
    }

    /**
     * Runs after the debounce and before the repository query, so the list shows its loading view
     * while the search runs.
     */
    private void handleSearchStarted(String content) {
        setState(SearchState.PROGRESS);
    }

    /**
     * Static so it can serve as the switchMap function; switchMap drops the results of an older
     * query once a newer query is emitted.
     */
    private static Observable<List<PoiData>> loadPoisForQuery(String content) {
        return RepositoriesInjector.poiDataRepository().textSearch(content);
    }

    /**
     * A result can arrive after the user has shortened the text. For example, results for "museum"
     * landing after the text was cut to "mu" must not replace the suggestions.
     */
    private void handleSearchResults(List<PoiData> results) {
        // Check the entry length is still enough
        String content = entry.getText().toString();
        if (!TextUtils.isEmpty(content) && content.length() >= SEARCH_MIN_LENGTH) {
            resultAdapter.update(results);
            setState(SearchState.RESULTS);
            setResultsTitle(results.size());
        } else {
            setState(SearchState.EMPTY);
        }
    }

    /**
     * Both doOnError and the subscriber use this method. It empties the adapter and shows the
     * RESULTS state, so the list's empty view appears instead of stale rows. Because retry follows
     * doOnError, the pipeline then resubscribes to the subject and keeps handling later queries.
     */
    private void handleSearchError(Throwable cause) {
        Logger.logError(TAG, "Search", cause);
        resultAdapter.clear();
        setState(SearchState.RESULTS);
    }

    /**
     * A null entry from the tag search is only logged. Otherwise the entry's id opens the FAQ
     * detail screen, with null as the second argument.
     */
    private void handleSuggestionPoi(SearchSuggestion suggestion, PoiData suggestedPoi) {
        if (null == suggestedPoi) {
            logSuggestionError(new RuntimeException("No poi result for suggestion " + suggestion.name()));
        } else {
            FAQDetailActivity.start(this, null, suggestedPoi.getPoiId(), activeAppSection);
        }
    }

    /**
     * Picks a text key from the count: 0 gives filter.empty, 1 gives filter.results.single, and
     * anything else gives filter.results. Each "%s" in the text is replaced by the count, so 12
     * with "%s results" shows "- 12 results -". Empty text leaves the label unchanged.
     */
    private void setResultsTitle(int count) {
        Logger.log(Logger.Level.DEBUG, TAG, "setResultsTitle " + count);

        // Update result count title
        String pattern;
        if (0 == count) {
            pattern = "filter.empty";
        } else if (1 == count) {
            pattern = "filter.results.single";
        } else {
            pattern = "filter.results";
        }

        String text = CalvazaUi.calvazaUiRetriever().getText(pattern);
        if (!TextUtils.isEmpty(text)) {
            String result = text.replace("%s", Integer.toString(count));
            resultCount.setText("- " + result + " -");
        }
    }

    /**
     * Posted with runOnUiThread because callers include Rx callbacks. handleSearchStarted in
     * particular runs before the injected schedulers are applied, on the thread the debounce emits
     * on.
     */
    private void setState(SearchState state) {
        Logger.log(Logger.Level.DEBUG, TAG, "setState " + state.name());
        runOnUiThread(() -> {
            resultList.setLoading(SearchState.PROGRESS == state);
            suggestionView.setVisibility(SearchState.EMPTY == state ? View.VISIBLE : View.GONE);
            resultsView.setVisibility(SearchState.EMPTY == state ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * The source section is passed as its ordinal under EXTRA_SECTION only when it is non-null;
     * setPackage limits the intent to this app's own package.
     */
    public static void start(Context context, AppSection source) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        Intent startIntent = new Intent(context, SearchActivity.class);

        if (null != source) {
            startIntent.putExtra(BaseActivity.EXTRA_SECTION, source.ordinal());
        }

        startIntent.setPackage(context.getPackageName());
        context.startActivity(startIntent);
    }

    /**
     * TOILETS selects the toilets quick filter and broadcasts a navigation reset to the MAP
     * section. HOURS opens a calendar page with {lang} replaced by the current language. Every
     * other suggestion runs a tag search, and handleSuggestionPoi opens its result.
     */
    private void suggestionSearch(SearchSuggestion suggestion) {
        Logger.log(Logger.Level.DEBUG, TAG, "suggestionSearch " + suggestion.name());
        if (SearchSuggestion.TOILETS == suggestion) {
            RepositoriesInjector.filterRepository().selectFilter(UserFilter.userFilterFrom(QuickFilter.TOILETS));
            BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION).putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal()));
        } else if (SearchSuggestion.HOURS == suggestion) {
            String url = "https://www.themepark.example/france/{lang}/iframe/calendar".replace("{lang}", RepositoriesInjector.localeRepository().getLang());
            UrlWebViewActivity.start(this, url, ServiceSection.CALENDAR.title(), activeAppSection);
        } else {
            RepositoriesInjector.poiDataRepository().tagSearch(suggestion.searchTag()).compose(RxInjector.singleSchedulers()).subscribe(suggestedPoi -> handleSuggestionPoi(suggestion, suggestedPoi), SearchActivity::logSuggestionError);
        }
    }

    /**
     * All views are looked up before the search pipeline is subscribed at the end, because its
     * callbacks use entry, resultAdapter and resultList. The pipeline waits for 500 ms without a
     * new emission, marks progress, switches to the latest query and applies the injected
     * schedulers. On an error it clears the results and then retries.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.search);

        // Apply insets
        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.search_root));

        // Initialization
        findViewById(R.id.search_back).setOnClickListener(this::handleBackClick);

        findViewById(R.id.search_chatbot_action).setOnClickListener(this::handleChatbotClick);
        // The chatbot container is hidden whenever BuildUtils.isEspana() returns true.
        findViewById(R.id.search_chatbot_container).setVisibility(BuildUtils.isEspana() ? View.GONE : View.VISIBLE);

        findViewById(R.id.search_suggestions_footer).setOnClickListener(this::handleFaqClick);

        resultsView = findViewById(R.id.search_results);
        // Initialize result list
        resultAdapter = new SearchResultAdapter(new SearchResultAdapter.Listener() {
            @Override
            public void onFaqItemClicked(PoiData result) {
                FAQDetailActivity.start(SearchActivity.this, null, result.getPoiId(), activeAppSection);
            }

            @Override
            public void onNewsItemClicked(PoiData result) {
                NewsDetailActivity.start(SearchActivity.this, result, activeAppSection);
            }

            @Override
            public void onPoiItemClicked(PoiData result) {
                PoiDetailActivity.start(SearchActivity.this, result.getPoiId(), activeAppSection);
            }
        });
        resultList = findViewById(R.id.search_results_list);
        // The stateful list switches between these empty and loading views and its rows, driven by
        // setState and the adapter contents.
        resultList.setEmptyView(findViewById(R.id.search_results_empty));
        resultList.setLoadingView(findViewById(R.id.search_results_loading));
        resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        resultList.setHasFixedSize(true);
        resultList.setAdapter(resultAdapter);
        resultCount = findViewById(R.id.search_result_count);

        suggestionView = findViewById(R.id.search_suggestions);
        ChipGroup suggestionGroup = suggestionView.findViewById(R.id.search_suggestions_group);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Adds one chip per SearchSuggestion value, in enum order; each click listener captures
        // its own suggestion.
        for (SearchSuggestion suggestion : SearchSuggestion.values()) {
            String text = suggestion.label();
            final Chip chip = (Chip) inflater.inflate(R.layout.search_suggestion_chip, suggestionGroup, false);
            chip.setText(text);
            chip.setOnClickListener(view -> handleSuggestionClick(suggestion, view));
            suggestionGroup.addView(chip);
        }

        entry = findViewById(R.id.search_entry);
        entry.setHint(CalvazaUi.calvazaUiRetriever().getText("search.placeholder"));
        // onDestroy removes this listener again.
        entry.addTextChangedListener(textWatcher);

        findViewById(R.id.search_clear).setOnClickListener(this::handleClearClick);

        // Register the search task
        searchTask = searchFilter.debounce(500, TimeUnit.MILLISECONDS).doOnNext(this::handleSearchStarted).switchMap(SearchActivity::loadPoisForQuery).compose(RxInjector.observableSchedulers()).doOnError(this::handleSearchError).retry().subscribe(this::handleSearchResults, this::handleSearchError);
    }

    /**
     * Keyboard hiding and listener removal sit in a try block, so a failure there still lets the
     * subject complete and the subscription end.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");

        try {
            hideKeyboard();
            entry.removeTextChangedListener(textWatcher);
        } catch (Exception e) {
            Logger.logError(TAG, "Search destroy", e);
        }

        if (null != searchFilter) {
            searchFilter.onCompleted();
        }
        if (null != searchTask) {
            searchTask.unsubscribe();
        }
    }

    /**
     * Sends the screen analytics event on every resume, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_SEARCH);
    }
}
