/*
 * Screen labels for the C&C flow, sent as screen_name by AnalyticsCnCEvent.
 */
package com.bratero.android.core.data.analytics;

import androidx.annotation.NonNull;

public enum AnalyticsCnCScreenName {
    /**
     * The first two labels use a plain hyphen and the rest an en dash; labels are sent verbatim,
     * so each exact character is part of the reported name.
     */
    ANALYTICS_CNC_SHOW_BUTTON("C&C - Restaurant détail"),
    ANALYTICS_CNC_LIST("C&C - Choix du restaurant"),
    ANALYTICS_CNC_HOME("C&C – Commander en ligne"),
    ANALYTICS_CNC_MENU("C&C – Composition d'une offre"),
    ANALYTICS_CNC_MENU_RECAP("C&C – Composition d'une offre – Validation"),
    ANALYTICS_CNC_PRODUCT("C&C – Information produit"),
    ANALYTICS_CNC_SLOTS("C&C – Heure de retrait"),
    ANALYTICS_CNC_CART("C&C – Panier"),
    ANALYTICS_CNC_CONTACT("C&C – Informations personnelles"),
    ANALYTICS_CNC_PAYMENT("C&C – Paiement"),
    ANALYTICS_CNC_ORDER_RECAP("C&C – Confirmation de commande"),
    ANALYTICS_CNC_ORDERS("C&C – Mes commandes");

    private final String label;
    AnalyticsCnCScreenName(@NonNull String label) { this.label = label; }
    public String label() { return label; }
}
