/*
 * Shows one FAQ entry: the category badge and category title come from the parent POI, and the
 * picture, title, description and first internal link come from the entry's full POI. The entry id
 * is required and the parent id is optional; without a parent id the repository is asked for it
 * first. Both POIs are loaded as one chain and delivered together as a Pair. Any failure, or a
 * missing entry id, shows an error toast and closes the screen.
 */
package com.bratero.android.ui.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.faq.FaqCategory;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.CalvazaLink;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.common.poi.PoiIcon;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.util.List;

import rx.Observable;

public class FAQDetailActivity extends SecondLevelNavigationAppBarActivity {

  private static final String TAG = FAQDetailActivity.class.getSimpleName();
  /**
   * Prefixed with the class's simple name, giving keys such as
   * FAQDetailActivity.EXTRA_PARENT_POI_ID.
   */
  private static final String EXTRA_PARENT_POI_ID = TAG + ".EXTRA_PARENT_POI_ID";
  private static final String EXTRA_CHILD_POI_ID = TAG + ".EXTRA_CHILD_POI_ID";

  public static void start(Context context, String parentPoiId, String poiId, AppSection section) {
    Logger.log(Logger.Level.DEBUG, TAG, "start");
    Intent intent = new Intent(context, FAQDetailActivity.class);
    intent.putExtra(EXTRA_PARENT_POI_ID, parentPoiId);
    intent.putExtra(EXTRA_CHILD_POI_ID, poiId);
    if (section != null) {
      // Stored as the enum ordinal and left out when the section is null.
      intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
    }
    intent.setPackage(context.getPackageName());
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

    setContentView(R.layout.faq_detail);

    // The back button gets the top system inset as margin so it clears the status bar.
    Insetter.builder().applySystemWindowInsetsToMargin(Side.TOP).applyToView(findViewById(R.id.faq_detail_back));
    findViewById(R.id.faq_detail_back).setOnClickListener(this::onBackClicked);

    String parentPoiId = getIntent().getStringExtra(EXTRA_PARENT_POI_ID);
    String poiId = getIntent().getStringExtra(EXTRA_CHILD_POI_ID);

    Logger.log(Logger.Level.DEBUG, TAG, "parent: " + parentPoiId + " child: " + poiId);

    // TextUtils.isEmpty treats both null and an empty string as missing.
    if (TextUtils.isEmpty(poiId)) {
      Logger.logError(TAG, "onCreate", new RuntimeException("No child poi id"));
      Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("route.error"), Toast.LENGTH_SHORT).show();
      finish();
    } else {
      // Sent once per creation, with the entry id as detail.
      ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_FAQ_DETAIL, poiId);

      // Either looks up the parent id and then its light POI, or loads the light POI for the given
      // parent id directly; both paths yield the category POI.
      Observable<PoiData> tagSource =
          TextUtils.isEmpty(parentPoiId)
              ? RepositoriesInjector.poiDataRepository().getParentPoiId(poiId)
                  .flatMapObservable(id -> RepositoriesInjector.poiDataRepository().getLightPoi(id))
              : RepositoriesInjector.poiDataRepository().getLightPoi(parentPoiId);

      // flatMap waits for the category POI before fetching the full entry, so each emitted pair
      // carries both.
      tagSource.flatMap(tag -> loadFullPoiMapped(poiId, tag))
          .compose(RxInjector.observableSchedulers())
          .subscribe(this::onPoiPairLoaded, this::onPoiPairFailed);
    }
  }

  /** Loads the full poi and pairs it with its parent category poi. */
  private static Observable<Pair<PoiData, PoiData>> loadFullPoiMapped(String poiId, PoiData tag) {
    // The pair holds the category first and the full entry second, the order onPoiPairLoaded
    // reads.
    return RepositoriesInjector.poiDataRepository().getFullPoi(poiId).map(poi -> Pair.create(tag, poi));
  }

  private void onPoiPairLoaded(Pair<PoiData, PoiData> tagPoiPair) {
    PoiData tag = tagPoiPair.first;
    PoiData poi = tagPoiPair.second;

    // With no category for the parent's tags, the badge view is left unset.
    FaqCategory category = FaqCategory.faqCategoryFrom(tag.getTags());
    if (category != null) {
      ((ImageView) findViewById(R.id.faq_detail_badge))
          .setImageDrawable(
              PoiIcon.poiIcon(
                      category.icon(),
                      PoiIcon.Shape.BADGE,
                      PoiIcon.State.DEFAULT)
                  .create());
    }

    ((TextView) findViewById(R.id.faq_detail_category)).setText(HtmlUtils.htmlToSpanned(tag.getTitle()));
    // fit and centerCrop scale the picture to the view's measured size and crop what overflows.
    PicassoInjector.picassoSafeLoad(poi.getPicture())
        .fit()
        .centerCrop()
        .into((ImageView) findViewById(R.id.faq_detail_picture));

    ((TextView) findViewById(R.id.faq_detail_title)).setText(HtmlUtils.htmlToSpanned(poi.getTitle()));

    ((TextView) findViewById(R.id.faq_detail_description)).setText(HtmlUtils.htmlToSpanned(poi.getDescription()));

    TextView link = findViewById(R.id.faq_detail_internal_link);
    // Only the first internal link is shown and opened; with none the link view is hidden.
    List<CalvazaLink> links = poi.getLinks(CalvazaLink.Type.INTERNAL);

    link.setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);
    if (!links.isEmpty()) {
      link.setText(links.get(0).getTitle());
      link.setOnClickListener(
          view -> openInternalLink(links, view));
    }
  }

  private void onPoiPairFailed(Throwable error) {
    // The error is wrapped so it is logged as a RuntimeException that keeps the original as its
    // cause.
    Logger.logError(TAG, "onPoiPairFailed", new RuntimeException(error));
    Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("route.error"), Toast.LENGTH_SHORT).show();
    finish();
  }

  /**
   * Opens the link with the clicked view's context.
   */
  private static void openInternalLink(List<CalvazaLink> links, View view) {
    links.get(0).open(view.getContext());
  }

  /**
   * Records a back click tagged with the detail screen's label before closing.
   */
  private void onBackClicked(View back) {
    // Analytics
    ManagerInjector.analyticsManager()
        .send(
            AnalyticsClickName.ANALYTICS_CLICK_BACK,
            AnalyticsScreenName.ANALYTICS_SCREEN_FAQ_DETAIL.label());

    finish();
  }
}
