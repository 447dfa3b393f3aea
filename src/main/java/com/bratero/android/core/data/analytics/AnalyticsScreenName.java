/*
 * Screen names for AnalyticsScreenEvent, whose constructor sends label() as the screen_name
 * parameter. The enum holds no other state, and nothing here depends on constant order.
 */
package com.bratero.android.core.data.analytics;

import androidx.annotation.NonNull;

public enum AnalyticsScreenName {
    /**
     * Labels are reported verbatim, so renaming a label changes the screen name seen in analytics,
     * while renaming a constant does not.
     */
    ANALYTICS_SCREEN_SPLASH("Splash"),
    ANALYTICS_SCREEN_ADVERTISEMENT("Promo"),
    /**
     * Same text as AnalyticsClickName.ANALYTICS_CLICK_LOCALE; the event name keeps the screen view
     * and the click apart.
     */
    ANALYTICS_SCREEN_LOCALE("Choix de langue"),
    ANALYTICS_SCREEN_PROFILE("Choix de profil"),
    ANALYTICS_SCREEN_DISABLED_INFO("Informations handicap"),
    ANALYTICS_SCREEN_HOME("Home"),
    ANALYTICS_SCREEN_MAP("Carte"),
    ANALYTICS_SCREEN_FILTERS("Explorer"),
    ANALYTICS_SCREEN_COURSE("Parcours personnalisé"),
    /**
     * Nested screens use " > " to join a parent label to a sub-screen, e.g. "Créez votre visite"
     * and "Créez votre visite > Scanner".
     */
    ANALYTICS_SCREEN_COURSE_CREATION("Créez votre visite"),
    ANALYTICS_SCREEN_COURSE_CREATION_QRCODE("Créez votre visite > Scanner"),
    ANALYTICS_SCREEN_PROGRAM("Programme"),
    ANALYTICS_SCREEN_SERVICES("Services"),
    ANALYTICS_SCREEN_SEARCH("Recherche"),
    ANALYTICS_SCREEN_CHATBOT("Chatbot"),
    ANALYTICS_SCREEN_ACCOUNT("Mon compte"),
    ANALYTICS_SCREEN_SETTINGS("Mes réglages"),
    ANALYTICS_SCREEN_BOOKMARKS("Mes favoris"),
    ANALYTICS_SCREEN_VISITED("Je l'ai fait"),
    ANALYTICS_SCREEN_BOOKINGS("Mes Réservations"),
    ANALYTICS_SCREEN_BOOKING_ADD("Mes Réservations > Ajouter manuellement"),
    ANALYTICS_SCREEN_BOOKING_ADD_QRCODE("Mes Réservations > Scanner"),
    ANALYTICS_SCREEN_BOOKING_DETAIL("Mes Réservations > Détail"),
    ANALYTICS_SCREEN_BOOKING_CONDITIONS("Mes Réservations > Conditions"),
    ANALYTICS_SCREEN_FAQ("FAQ"),
    ANALYTICS_SCREEN_LIVE_TRANSLATE_LIST("Live Translate > Liste"),
    ANALYTICS_SCREEN_RULES("Règlement"),
    ANALYTICS_SCREEN_CREDITS("Crédits"),
    ANALYTICS_SCREEN_CALENDAR("Calendrier"),
    ANALYTICS_SCREEN_ACCESS("Accès"),
    ANALYTICS_SCREEN_PRICES("Tarifs"),
    ANALYTICS_SCREEN_CNC("C&C - Digifood"),
    ANALYTICS_SCREEN_STOCK("Stocks"),
    ANALYTICS_SCREEN_GUIDE("Guide visiteur"),
    ANALYTICS_SCREEN_EMERGENCY("Numéro d'urgence"),
    ANALYTICS_SCREEN_FAQ_DETAIL("FAQ > Détail"),
    ANALYTICS_SCREEN_LIVE_TRANSLATE_TUTO("Live Translate > Didacticiel"),
    ANALYTICS_SCREEN_LIVE_TRANSLATE_SUBTITLE_TUTO("Sous-titres > Didacticiel"),
    ANALYTICS_SCREEN_LIVE_TRANSLATE_PLAYER("Live Translate > Lecteur"),
    ANALYTICS_SCREEN_NEWS_DETAIL("News > Detail"),
    ANALYTICS_SCREEN_SHOP_DETAIL("Boutique > Detail"),
    ANALYTICS_SCREEN_POI_DETAIL("Détail POI"),
    ANALYTICS_SCREEN_RESTAURANT_MENU("Menu restaurant");


    private final String label;

    AnalyticsScreenName(@NonNull String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
