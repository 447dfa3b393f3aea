/*
 * Click names for AnalyticsClickEvent, whose enum factory sends label() as the click_name
 * parameter.
 */
package com.bratero.android.core.data.analytics;

public enum AnalyticsClickName {
    /**
     * Shares its label with AnalyticsScreenName.ANALYTICS_SCREEN_LOCALE; only the event name,
     * click_event versus the screen view event, tells the two apart.
     */
    ANALYTICS_CLICK_LOCALE("Choix de langue"),
    ANALYTICS_CLICK_PROFILE("Choix de profil"),
    ANALYTICS_CLICK_HOME_LINKS("Clic sur lien home"),
    ANALYTICS_CLICK_HOME_NEXT_SHOW("clic_spectacle_autres_spectacles"),
    ANALYTICS_CLICK_HOME_NEXT_SHOW_TIME("clic_horaire_autres_spectacles"),
    ANALYTICS_CLICK_HOME_SOCIAL("Clic sur réseau social"),
    ANALYTICS_CLICK_MAP_MARKER("Sélection du POI (carte)"),
    ANALYTICS_CLICK_FILTERS("Choix du filtre"),
    ANALYTICS_CLICK_SUBFILTERS("Choix du sous-filtre"),
    ANALYTICS_CLICK_POI_BOOKMARKED("Mise en favoris du POI"),
    ANALYTICS_CLICK_POI_CHECKED("Validation du POI"),
    ANALYTICS_CLICK_POI_GOTO("Affichage route vers POI"),
    ANALYTICS_CLICK_SCAN_QRCODE("Scanner un QRCode"),
    ANALYTICS_CLICK_BACK("Retour à la page précédente"),
    ANALYTICS_CLICK_SEE_MORE("Voir plus"),
    ANALYTICS_CLICK_APP_BAR("Clic sur lien bar de menu"),
    /**
     * Despite the SCREEN prefix, this and the next constant are click names, reported as
     * click_event with this label.
     */
    ANALYTICS_SCREEN_PDF_OPEN("Ouverture fiche PDF spectacle"),
    ANALYTICS_SCREEN_PDF_DOWNLOAD("Téléchargement fiche PDF spectacle");

    private final String label;
    AnalyticsClickName(String label) { this.label = label; }
    public String label() { return label; }
}
