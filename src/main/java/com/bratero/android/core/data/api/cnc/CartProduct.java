/*
 * A Gson-mapped catalog product, either a single item or a menu whose composition lists the
 * choices. Client-only flags turn an instance into a header or placeholder row built by the
 * factory methods. Equality uses the tag, then the row kind, then the id and menu choices.
 * equalsNoTag skips the tag and row-kind checks so cart lines can be matched. It also formats euro
 * prices and builds Firebase Analytics bundles.
 */
package com.bratero.android.core.data.api.cnc;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.annotations.SerializedName;
import com.bratero.android.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CartProduct {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("price")
    public double price;

    @SerializedName("additionalCost")
    public double extraCost;

    @SerializedName("allergens")
    public String allergens;

    @SerializedName("nutrition")
    public String nutrition;

    @SerializedName("tva")
    public double tva;

    @SerializedName("qty")
    public int count = -1;

    @SerializedName("menu")
    public boolean isMenu;

    @SerializedName("promo")
    public Double priceBeforePromo;

    @SerializedName("composition")
    public List<CartMenuItem> composition;

    @SerializedName("priceFrom")
    public boolean isMenuWithOptions;

    @SerializedName("alcool")
    public boolean hasAlcool;

    @SerializedName("banner")
    public Integer banner;

    /**
     * These fields have no SerializedName and mark client-side rows: tag groups rows, and equals
     * compares it first.
     */
    public String tag;
    public boolean isHeader = false;
    public boolean isEmpty = false;
    public boolean fromMenu = false;

    public boolean hasBannerOfType(int bannerTypeToCheck) {
        // The null check comes before the unboxing comparison, which would otherwise throw for a
        // product with no banner.
        return banner != null && banner == bannerTypeToCheck;
    }

    public double price() {
        return price + extraCost;
    }

    public double priceBeforePromo() {
        // Unboxes priceBeforePromo, so it throws NullPointerException when the product has no
        // promo value.
        return priceBeforePromo + extraCost;
    }

    public static String priceString(double priceValue, boolean isDir) {
        if (isDir) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
            // The decimal separator becomes the euro sign and two fraction digits are forced, so
            // 12.5 gives "12€50".
            symbols.setDecimalSeparator('€');
            DecimalFormat formatter = new DecimalFormat();
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
            formatter.setDecimalSeparatorAlwaysShown(true);
            formatter.setDecimalFormatSymbols(symbols);
            return formatter.format(priceValue);
        }
        else {
            // Uses the device's default locale for symbol placement and separators, with the
            // currency fixed to EUR.
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            formatter.setCurrency(Currency.getInstance("EUR"));
            return formatter.format(priceValue);
        }
    }

    public static CartProduct emptyProduct(String tag) {
        return emptyProduct(tag, false);
    }

    public static CartProduct emptyProduct(String tag, boolean fromMenu) {
        CartProduct product = new CartProduct();
        product.isEmpty = true;
        product.tag = tag;
        product.fromMenu = fromMenu;
        return product;
    }

    public static CartProduct headerProduct(String tag) {
        CartProduct product = new CartProduct();
        product.isHeader = true;
        product.tag = tag;
        product.title = tag;
        return product;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CartProduct product = (CartProduct) o;

        // Tags are checked first, so rows with different tags never match, even when they have the
        // same id.
        if (!StringUtils.areEqual(tag, product.tag)) return false;

        // A header matches only another header, and a placeholder matches only another
        // placeholder, with the same tag in both cases.
        if (isHeader) {
            return product.isHeader;
        }
        else if (isEmpty) {
            return product.isEmpty;
        }
        else if (isMenu && composition != null) {
            return StringUtils.areEqual(id, product.id) && equalsComposition(product.composition);
        }
        else {
            return StringUtils.areEqual(id, product.id);
        }
    }

    private boolean equalsComposition(List<CartMenuItem> composition) {
        // For each pair of entries with the same id, only the first chosen product of each is
        // compared, and any mismatch fails. Entries found on only one side are ignored. An empty
        // products list throws.
        for (CartMenuItem item : composition) {
            for (CartMenuItem product: this.composition) {
                boolean mainEquality = StringUtils.areEqual(item.id, product.id);
                boolean subEquality = item.products.get(0).equals(product.products.get(0));

                if (mainEquality && !subEquality) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same id and composition rule as equals, but it does not look at the tag, header or
     * placeholder flags.
     */
    public boolean equalsNoTag(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CartProduct product = (CartProduct) o;
        if (isMenu && composition != null) {
            return StringUtils.areEqual(id, product.id) && equalsComposition(product.composition);
        }
        else {
            return StringUtils.areEqual(id, product.id);
        }
    }

    public Bundle toFirebaseBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, isMenu ? "Formule" : "Produit");
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
        // Sends the raw price without extraCost and includes no quantity.
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        return bundle;
    }

}
