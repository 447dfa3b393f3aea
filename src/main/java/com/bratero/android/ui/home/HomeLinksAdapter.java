/*
 * RecyclerView adapter for the home screen's shortcut links, built once from the text that
 * CalvazaUi returns for the key home.links and parsed into HomeLink constants. Each bound item
 * shows the link's icon and title and gets a click listener, which is removed again on recycle. A
 * click sends an analytics event and then, depending on the link, opens an activity or a dialog,
 * or selects a map filter and broadcasts a navigation reset carrying section and option ordinals.
 */
package com.bratero.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.data.home.HomeLink;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.livetranslate.LiveTranslateListActivity;
import com.bratero.android.ui.search.SearchActivity;
import com.bratero.android.ui.services.FAQActivity;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.List;

public class HomeLinksAdapter extends RecyclerView.Adapter<HomeLinksAdapter.ViewHolder> {

    private static final String TAG = "HomeLinksAdapter";

    /**
     * Filled only in the constructor; no method changes it afterwards, so the item count is fixed
     * for the adapter's lifetime.
     */
    private final List<HomeLink> links = new ArrayList<>();

    public HomeLinksAdapter() {
        Logger.log(Logger.Level.DEBUG, TAG, "HomeLinksAdapter");

        String data = CalvazaUi.calvazaUiRetriever().getText("home.links");
        // An empty or missing value leaves the list empty, so the adapter shows no items;
        // otherwise the parsed links keep the order homeLinksFrom returns them in.
        if (!TextUtils.isEmpty(data)) {
            links.clear();
            links.addAll(HomeLink.homeLinksFrom(data));
        }
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");

        holder.bind(links.get(pos));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");

        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(
                                R.layout.home_link_item,
                                parent,
                                false
                        )
        );
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");

        super.onViewRecycled(holder);

        // Dropping the click listener here pairs with bind, which sets a new one capturing the
        // next link.
        holder.recycle();
    }

    /**
     * Cached views for each item of the list
     * (links such as filters, Chat...).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /** The icon */
        private final AppCompatImageView picture;

        /** Title of the link */
        private final AppCompatTextView title;

        public ViewHolder(View view) {
            super(view);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");

            // Views are looked up once here so bind can reuse them for every link shown in this
            // item.
            picture = view.findViewById(R.id.home_link_item_picture);
            title = view.findViewById(R.id.home_link_item_title);
        }

        // --------------------------------------------------------------------
        // MANAGE CLICKS
        // --------------------------------------------------------------------

        /**
         * Handle a click on the view.
         *
         * @param holder The view holder
         * @param link the link in this view
         * @param view The view
         */
        public static void onLinkClick(ViewHolder holder, HomeLink link, View view) {
            // Static entry point used by the listener set in bind; it forwards to the holder's own
            // handler, which needs itemView for a Context.
            holder.handleLinkClick(link, view);
        }

        /**
         * Handle a click on the view.
         *
         * @param link the link in this view
         * @param view The view
         */
        private void handleLinkClick(HomeLink link, @SuppressWarnings("unused") View view) {
            // The analytics event is sent before the switch, so it fires for every link, including
            // any constant with no case below, which then does nothing else.
            ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_HOME_LINKS, link.tag());

            Context c = itemView.getContext();

            switch (link) {
                case NEXT_SHOWS:
                    // The section and program filter travel as enum ordinals, so the receiver must
                    // read them back using the same enum order.
                    BroadcastUtils.broadcast(
                            new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                                    .putExtra(BaseActivity.EXTRA_SECTION, AppSection.PROGRAM.ordinal())
                                    .putExtra(BaseActivity.EXTRA_PROGRAM_FILTER, ProgramFilter.NEXT.ordinal())
                    );
                    break;

                case FAQ:
                    FAQActivity.start(c, AppSection.HOME);
                    break;

                case SHOPS:
                    // The quick filter is selected in the repository before the broadcast, so it
                    // is already stored when navigation resets to the map.
                    if (BuildUtils.isEspana()) {
                        RepositoriesInjector.filterRepository().selectFilter(UserFilter.userFilterFrom(QuickFilter.SHOPS_ES));
                    } else {
                        RepositoriesInjector.filterRepository().selectFilter(UserFilter.userFilterFrom(QuickFilter.SHOPS));
                    }
                    BroadcastUtils.broadcast(
                            new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                                    .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal())
                    );
                    break;

                case CHAT:
                    SearchActivity.start(c, AppSection.HOME);
                    break;

                case RESTAURANTS:
                    RepositoriesInjector.filterRepository().selectFilter(UserFilter.userFilterFrom(QuickFilter.RESTAURANTS));
                    // Unlike the shops and toilets cases, this reset also asks the map section to
                    // show its list.
                    BroadcastUtils.broadcast(
                            new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                                    .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal())
                                    .putExtra(BaseActivity.EXTRA_MAP_SHOW_LIST, true)
                    );
                    break;

                case LIVE_TRANSLATE:
                    LiveTranslateListActivity.start(c, AppSection.HOME);
                    break;

                case TICKETS:
                    // No navigation happens here; the dialog is built from the external URL key of
                    // the tickets section and shown over the current screen.
                    TextDialog.Builder
                            .externalLinkKeyDialog(c, AppSection.TICKETS.externalUrlKey())
                            .create()
                            .show();
                    break;

                case TOILETS:
                    RepositoriesInjector.filterRepository().selectFilter(UserFilter.userFilterFrom(QuickFilter.TOILETS));
                    BroadcastUtils.broadcast(
                            new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                                    .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal())
                    );
                    break;
            }
        }

        /**
         * Binds the view with the given values.
         * @param link the link
         */
        public void bind(HomeLink link) {
            Logger.log(Logger.Level.DEBUG, TAG, "bind " + link.name());

            picture.setImageResource(link.icon());

            String text = link.title();
            // Titles containing a space get up to two lines, others one; for example, a two-word
            // title may wrap onto a second line while a single word stays on one.
            title.setMaxLines(text.contains(" ") ? 2 : 1);
            title.setText(text);

            // The lambda captures this holder's current link; recycle clears it so a recycled view
            // does not keep the old link's click handler.
            itemView.setOnClickListener(view -> onLinkClick(this, link, view));
        }

        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");

            itemView.setOnClickListener(null);
        }
    }
}
