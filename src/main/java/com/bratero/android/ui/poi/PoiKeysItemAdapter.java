/*
 * Turns a list of SubPoi objects into a RecyclerView of cards, one per item, choosing among three
 * layouts from each item's type string. onCreateViewHolder inflates the layout for the view type
 * that getItemViewType gives, and onBindViewHolder passes the item, that same type, its position
 * and the parent title to ViewHolder.bind. Default cards show one image and a description that can
 * be expanded or collapsed, anecdote cards show only the description, and character and artist
 * cards share one layout that shows the item's assets in a ViewPager2 with arrows and a tab
 * indicator. The holder exposes package-level static methods that change the description length or
 * the pager page, and two of them also send a see-more analytics event built from the position and
 * the parent title.
 */
package com.bratero.android.ui.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.tourdata.SubPoi;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.ui.common.MoreButton;
import com.bratero.android.ui.common.listeners.NoOpTabConfigurationStrategy;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.utils.HtmlUtils;

import java.util.List;

/**
 * Affiche une carte par {@link SubPoi} à l'utilisateur ainsi que des images
 */
public class PoiKeysItemAdapter extends RecyclerView.Adapter<PoiKeysItemAdapter.ViewHolder> {

    private static final String TAG = PoiKeysItemAdapter.class.getSimpleName();

    /* Types de KEYS */
    public final static int TYPE_DEFAULT = 0;
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder and bind;
     * any type string not listed maps to TYPE_DEFAULT.
     */
    public final static int TYPE_PERSONNAGE = 1;
    public final static int TYPE_ANECDOTE = 2;
    public final static int TYPE_ARTISTES = 3;

    /* Cards */
    public static final int MAX_LINES = 3;
    /**
     * Kept as the list passed in, so changes made to it elsewhere show up on the next count, type
     * lookup or bind.
     */
    private final List<SubPoi> keys;
    /**
     * Passed to every bind and used as the second argument of the see-more analytics events.
     */
    private final String parentTitle;


    /**
     * Constructeur
     *
     * @param keys        liste d'objets {@link SubPoi}
     * @param parentTitle titre du parent pour les analytics
     */
    public PoiKeysItemAdapter(@NonNull final List<SubPoi> keys, @NonNull final String parentTitle) {
        super();

        Logger.log(Logger.Level.DEBUG, TAG, "AccountCardsAdapter");
        this.parentTitle = parentTitle;
        this.keys = keys;
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's type string to a view type, e.g. "anecdote" gives TYPE_ANECDOTE (2),
        // while an unlisted string such as "lieu" gives TYPE_DEFAULT (0).
        switch (keys.get(position).getType()) {
            case "personnages":
                return TYPE_PERSONNAGE;
            case "anecdote":
                return TYPE_ANECDOTE;
            case "artistes":
                return TYPE_ARTISTES;
            default:
                return TYPE_DEFAULT;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        // The view type is recomputed from the item, so bind follows the same branch that chose
        // the layout in onCreateViewHolder.
        holder.bind(keys.get(i), getItemViewType(i), i, parentTitle);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        // Starts from the default layout so any view type code not matched below still gets one.
        int layoutRes = R.layout.poi_detail_keys_defaut_item;

        if (i == TYPE_PERSONNAGE) {
            layoutRes = R.layout.poi_detail_keys_personnage_item;
        } else if (i == TYPE_ANECDOTE) {
            layoutRes = R.layout.poi_detail_keys_anecdote_item;
        }else if (i == TYPE_ARTISTES) {
            // Artist cards reuse the character layout, which holds the pager, arrows and indicator
            // that bind expects for this type.
            layoutRes = R.layout.poi_detail_keys_personnage_item;
        }

        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutRes, viewGroup, false));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {

        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        // The holder's recycle only logs, so views keep their listeners and pager adapter until
        // the next bind replaces them.
        holder.recycle();
    }

    /**
     * Contient la logique d'affichage d'une sous-carte
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // vues standards
        private final AppCompatImageView picture;
        private final AppCompatTextView number;
        private final AppCompatTextView title;
        private final AppCompatTextView description;
        private final MoreButton moreButton;
        private final MoreButton lessButton;
        // vues personnages
        private final ViewPager2 keysPager;
        private final TabLayout keysPagerPagerIndicator;
        // commun
        private final AppCompatImageView previous;
        private final AppCompatImageView next;


        public ViewHolder(@NonNull View view) {
            super(view);

            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
            // Lookups for ids the inflated layout lacks give null, and bind only touches the
            // fields that belong to the card's view type.
            picture = view.findViewById(R.id.key_picture);
            number = view.findViewById(R.id.key_title_number);
            title = view.findViewById(R.id.key_title);
            description = view.findViewById(R.id.key_description);

            moreButton = view.findViewById(R.id.key_description_more);
            lessButton = view.findViewById(R.id.key_description_less);

            keysPager = view.findViewById(R.id.keys_personnage_vp);
            keysPagerPagerIndicator = view.findViewById(R.id.keys_personnage_pager_indicator);

            previous = view.findViewById(R.id.poi_detail_sessions_previous);
            next = view.findViewById(R.id.poi_detail_sessions_next);
        }

        /**
         * Remplit la sous-carte avec les données du {@link SubPoi} selon le type de vue
         *
         * @param s sous-POI à afficher dans la carte
         */
        public void bind(@NonNull final SubPoi s, final int viewtype, final int position, final String parentTitle) {

            Logger.log(Logger.Level.DEBUG, TAG, "bind " + s.getTitle());
            // Anecdote and default cards both show the HTML description, but only default cards
            // get the more and less buttons wired.
            if (viewtype == TYPE_ANECDOTE || viewtype == TYPE_DEFAULT) {

                if (viewtype == TYPE_DEFAULT) {
                    // The same button widget is turned to opposite quarter-turn angles so it can
                    // act as both the expand and the collapse arrow.
                    moreButton.setRotation(270f);
                    lessButton.setRotation(-270f);
                    // The listeners get this holder, the position, the item and the parent title,
                    // with 0 as their last argument; the pager arrows further down pass 1.
                    moreButton.setOnClickListener(new PoiKeysItemClickListener(this, position, s, parentTitle, 0));
                    lessButton.setOnClickListener(new PoiKeysHolderClickListener(this, 0));
                }
                description.setText(HtmlUtils.htmlToSpanned(s.getDescription()));
            }

            if (viewtype == TYPE_DEFAULT) {
                // The first asset's URI is loaded, fitted and center-cropped into the image; with
                // no assets the image is hidden instead.
                if (s.getAssets().size() > 0) {
                    picture.setVisibility(View.VISIBLE);
                    PicassoInjector.picassoSafeLoad(s.getAssets().get(0).getUri()).fit().centerCrop().into(picture);
                } else {
                    // Guarded because the picture field is null when the inflated layout has no
                    // key_picture view.
                    if (picture != null) {
                        picture.setVisibility(View.GONE);
                    }
                }
            }

            if (viewtype == TYPE_ARTISTES || viewtype == TYPE_PERSONNAGE) {

                if (s.getAssets().size() > 0) {
                    // Keeps every asset page attached, e.g. 4 assets give a limit of 4, so swiping
                    // between them does not rebuild pages.
                    keysPager.setOffscreenPageLimit(s.getAssets().size());
                    keysPager.setPageTransformer(new PoiPageTransformer());
                    keysPager.setAdapter(new PoiKeyCarouselAdapter(s.getAssets(), viewtype));
                    keysPager.setVisibility(View.VISIBLE);
                    // Arrow state at bind time comes from the current page: with 3 assets on page
                    // 0, previous is invisible and next is visible, and on page 2 next turns
                    // invisible.
                    previous.setVisibility(keysPager.getCurrentItem() > 0 ? View.VISIBLE : View.INVISIBLE);
                    next.setVisibility(keysPager.getCurrentItem() < (s.getAssets().size() - 1) ? View.VISIBLE : View.INVISIBLE);

                    // Updates the arrows each time a page is selected, using the same bounds as
                    // the check above.
                    keysPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);

                            previous.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                            next.setVisibility(position < (s.getAssets().size() - 1) ? View.VISIBLE : View.INVISIBLE);
                        }
                    });

                    previous.setOnClickListener(new PoiKeysHolderClickListener(this, 1));
                    next.setOnClickListener(new PoiKeysItemClickListener(this, position, s, parentTitle, 1));
                    // Links the tab indicator to the pager with a strategy that leaves each tab
                    // unconfigured, so the indicator holds one tab per asset page.
                    new TabLayoutMediator(keysPagerPagerIndicator, keysPager,
                            NoOpTabConfigurationStrategy.noOpTabConfigurationStrategy()).attach();

                    // A single asset shows no indicator, and INVISIBLE rather than GONE keeps its
                    // space in the card.
                    if (s.getAssets().size() <= 1) {
                        keysPagerPagerIndicator.setVisibility(View.INVISIBLE);
                    } else {
                        keysPagerPagerIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no assets, the pager and both arrows are removed from the layout.
                    keysPager.setVisibility(View.GONE);
                    previous.setVisibility(View.GONE);
                    next.setVisibility(View.GONE);
                }
            }

            // Number and title are set for every view type.
            number.setText(s.getSpatial());
            title.setText(HtmlUtils.htmlToSpanned(s.getTitle()));
        }

        public void recycle() {

            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
        }

        private void showFullDescription(final int position, final SubPoi poi, final String parentTitle, final View view) {

            ManagerInjector.analyticsManager().send(
                    AnalyticsClickName.ANALYTICS_CLICK_SEE_MORE.label() + " " + (position + 1) + " - " + poi.getTitle(),
                    parentTitle
            );

            // A large line cap lets the whole description show; showShortDescription puts it back
            // to MAX_LINES.
            description.setMaxLines(999);
            moreButton.setVisibility(View.GONE);
            lessButton.setVisibility(view.VISIBLE);
        }

        private void showShortDescription(final View view) {

            // Back to MAX_LINES lines, with the less button made INVISIBLE so it keeps its place.
            description.setMaxLines(MAX_LINES);
            moreButton.setVisibility(view.VISIBLE);
            lessButton.setVisibility(view.INVISIBLE);
        }

        /**
         * Package-level static entry points that forward to the holder's private show methods,
         * taking the holder as their first argument.
         */
        static void expandDescription(ViewHolder holder, int position, SubPoi poi, String parentTitle, View view) {
            holder.showFullDescription(position, poi, parentTitle, view);
        }

        static void collapseDescription(ViewHolder holder, View view) {
            holder.showShortDescription(view);
        }

        static void nextPersonnagePage(ViewHolder holder, int position, SubPoi poi, String parentTitle, View view) {
            holder.showNextPersonnagePage(position, poi, parentTitle, view);
        }

        static void previousPersonnagePage(ViewHolder holder, View view) {
            holder.showPreviousPersonnagePage(view);
        }

        static void setTranslationX(View view, float distance) {

            view.setTranslationX(distance);
        }

        private void showPreviousPersonnagePage(final View view) {

            // No bound check here, because ViewPager2 clamps the index into the adapter's range,
            // so a tap on the first page stays on page 0.
            keysPager.setCurrentItem(keysPager.getCurrentItem() - 1);
        }

        private void showNextPersonnagePage(final int position, final SubPoi poi, final String parentTitle, final View view) {

            keysPager.setCurrentItem(keysPager.getCurrentItem() + 1);

            // The event is sent only when the index read after the move is 1, that is on reaching
            // the second asset page from page 0; later moves send nothing.
            if (keysPager.getCurrentItem() + 1 == 2) {

                ManagerInjector.analyticsManager().send(
                        AnalyticsClickName.ANALYTICS_CLICK_SEE_MORE.label() + " " + (position + 1) + " - " + poi.getTitle(),
                        parentTitle
                );
            }
        }
    }
}
