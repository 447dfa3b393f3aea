-- The tour database shipped with the app (assets/calvaza-ui/toursql.sqlite), built from this file by
-- tools/AndroidBuild.java. Tables hold the nodes (tours, points of interest, assets), their Dublin Core
-- texts, relations and aspects; the VIEW_* views are what the app's queries read.

CREATE TABLE NODE (pid TEXT PRIMARY KEY, dc_type TEXT, dc_format TEXT, dc_date TEXT,
    dc_title TEXT, rte_title TEXT, dc_subject TEXT, rte_subject TEXT, dc_description TEXT, rte_desc TEXT,
    aspects TEXT, tags TEXT);
-- language NULL: the node is shown in every language; spatial: a sub-POI's key number, a click & collect
-- restaurant's ordering page
CREATE TABLE DUBLIN_CORE (pid TEXT, language TEXT, type TEXT, title TEXT, subject TEXT, description TEXT,
    spatial TEXT, source TEXT);
-- isPartOf: point of interest (src) -> tour (dest), tour -> inventory; hasNode: parent -> child;
-- hasTranslation: a node (src) -> the node that stands for it in a locale, the dest's Dublin Core language;
-- relationForPlayVideo: inventory -> video asset
CREATE TABLE RELATION (relation_name TEXT, pid_src TEXT, pid_dest TEXT);
CREATE TABLE TAGS (pid TEXT, tags TEXT);
CREATE TABLE IDENTIFIER (pid TEXT, identifier TEXT);
CREATE TABLE IN_APP (pid TEXT, google TEXT);
CREATE TABLE BEACON (pid TEXT, identifier TEXT, distance REAL);
-- a place on the online map ("gmap") or on an MBTILES map asset; principal 1 is the node's main place
CREATE TABLE GEOPOSITION (pid TEXT, lat REAL, lng REAL, radius REAL, map TEXT, principal INTEGER);
-- places given in the coordinates of an MBTILES map
CREATE TABLE MAP_POSITION (pid TEXT, lat REAL, lng REAL, radius REAL, map TEXT);
CREATE TABLE PDFSPECIFICCONTENT (pid TEXT, duration INTEGER, fields_type TEXT, opening_time TEXT, access TEXT,
    access_disabled TEXT, csr TEXT, csr_type TEXT, restriction TEXT, thema_specialty TEXT, warning TEXT,
    tarif_adults TEXT, tarif_children TEXT);
-- show_id: the 3-letter show code of the control datagrams, sent to the multicast group control_address:port;
-- the patterns name the tracks on the FTP host, formatted with the language and the track index
CREATE TABLE LIVE_TRANSLATE (pid TEXT, show_id TEXT, control_address TEXT, control_port INTEGER,
    pattern_audiofile TEXT, pattern_srtfile TEXT, track_number INTEGER);
CREATE TABLE ASSET (pid TEXT PRIMARY KEY, usage TEXT, title TEXT, subject TEXT, description TEXT, language TEXT);
-- one row per file of an asset: its "original" and its transformations ("default"...); uri is a path
-- below the manifest's service.urlbase, or an absolute http(s) URL
CREATE TABLE ASSET_FILE (pid TEXT, transformation TEXT, md5 TEXT, format TEXT, size INTEGER, metadata TEXT, uri TEXT);
-- an asset related to a node, with the relation's usage (e.g. "gallery/1") and language
CREATE TABLE ASSET_RELATION (related_pid TEXT, pid TEXT, relation TEXT, usage TEXT, language TEXT);
CREATE TABLE ARTWORK (pid TEXT, title TEXT, type TEXT, creation_date TEXT, domain TEXT, sub_domain TEXT,
    dimension TEXT, inventory_reference TEXT, acquisition TEXT, bibliography TEXT, graphic_description TEXT,
    historic_description TEXT, society_description TEXT, usage_description TEXT);
CREATE TABLE PERSON (pid TEXT, last_name TEXT, given_name TEXT, nationality TEXT, gender TEXT, function TEXT,
    date_of_birth TEXT, place_of_birth TEXT, date_of_death TEXT, place_of_death TEXT, biography TEXT);
CREATE TABLE TIME_INFORMATIONS (pid TEXT, value TEXT, unit TEXT);
CREATE TABLE TEXT (pid TEXT, title TEXT, pitch TEXT, date TEXT, genre TEXT, collection TEXT, description TEXT,
    theme TEXT, isbn TEXT, website TEXT);
CREATE TABLE SOUNDLOCALISATION (pid TEXT, latitude TEXT, longitude TEXT, radius TEXT);

CREATE VIEW VIEW_TOUR AS
    SELECT n.pid AS pid, t.tags AS tags,
        (CASE WHEN n.rte_title IS NULL OR n.rte_title = '' THEN n.dc_title ELSE n.rte_title END) AS title,
        (CASE WHEN n.rte_subject IS NULL OR n.rte_subject = '' THEN n.dc_subject ELSE n.rte_subject END) AS subject,
        (CASE WHEN n.rte_desc IS NULL OR n.rte_desc = '' THEN n.dc_description ELSE n.rte_desc END) AS description
    FROM NODE n JOIN TAGS t ON t.pid = n.pid WHERE n.dc_type = 'WzTour';
CREATE VIEW VIEW_TOUR_ID AS
    SELECT n.pid AS node_pid, dc.language AS language FROM NODE n JOIN DUBLIN_CORE dc ON dc.pid = n.pid
    WHERE n.dc_type = 'WzTour';
CREATE VIEW VIEW_TOUR_POI AS
    SELECT r.pid_dest AS tour_pid, n.pid AS pid,
        EXISTS (SELECT 1 FROM RELATION h WHERE h.relation_name = 'hasNode' AND h.pid_dest = n.pid) AS hasParent,
        dc.language AS language,
        (CASE WHEN n.rte_title IS NULL OR n.rte_title = '' THEN n.dc_title ELSE n.rte_title END) AS title,
        (CASE WHEN n.rte_subject IS NULL OR n.rte_subject = '' THEN n.dc_subject ELSE n.rte_subject END) AS subject,
        (CASE WHEN n.rte_desc IS NULL OR n.rte_desc = '' THEN n.dc_description ELSE n.rte_desc END) AS description,
        n.tags AS tags, n.aspects AS aspects
    FROM RELATION r JOIN NODE n ON n.pid = r.pid_src JOIN DUBLIN_CORE dc ON dc.pid = n.pid
    WHERE r.relation_name = 'isPartOf' AND n.dc_type = 'WzNode';
CREATE VIEW VIEW_SUB_POI AS
    SELECT pid_src AS parent_pid, pid_dest AS pid FROM RELATION WHERE relation_name = 'hasNode';
CREATE VIEW VIEW_RELATIONS AS
    SELECT r.pid_dest AS node_pid, r.pid_src AS parent_pid, r.relation_name AS relation_name, dc.language AS language
    FROM RELATION r LEFT JOIN DUBLIN_CORE dc ON dc.pid = r.pid_dest WHERE r.relation_name != 'isPartOf';
CREATE VIEW VIEW_GEODATA AS
    SELECT pid, lat AS latitude, lng AS longitude, radius, map FROM GEOPOSITION;
CREATE VIEW VIEW_TRANSFORMED_GEODATA AS
    SELECT pid, lat AS latitude, lng AS longitude, radius, map FROM MAP_POSITION;
CREATE VIEW VIEW_ASSET AS
    SELECT a.pid AS pid, f.uri AS uri, a.title AS title FROM ASSET a JOIN ASSET_FILE f ON f.pid = a.pid
    WHERE f.transformation = 'original';
CREATE VIEW VIEW_RELATED_ASSET AS
    SELECT a.pid AS pid, r.related_pid AS related_pid, r.language AS language, r.relation AS relation,
        f.uri AS uri, a.title AS title
    FROM ASSET_RELATION r JOIN ASSET a ON a.pid = r.pid JOIN ASSET_FILE f ON f.pid = a.pid
    WHERE f.transformation = 'original';
CREATE VIEW VIEW_TRANSFORMED_ASSET AS
    SELECT a.pid AS pid, a.usage AS usage, a.title AS title, a.subject AS subject, a.description AS description,
        a.language AS language, f.transformation AS transformation, f.md5 AS md5, f.format AS format,
        f.size AS size, f.metadata AS metadata, f.uri AS uri
    FROM ASSET a JOIN ASSET_FILE f ON f.pid = a.pid;
CREATE VIEW VIEW_RELATED_TRANSFORMED_ASSET AS
    SELECT r.related_pid AS related_pid, r.relation AS relation, r.usage AS usage, r.language AS language,
        a.pid AS pid, a.title AS title, a.subject AS subject, a.description AS description,
        f.transformation AS transformation, f.md5 AS md5, f.format AS format, f.size AS size,
        f.metadata AS metadata, f.uri AS uri
    FROM ASSET_RELATION r JOIN ASSET a ON a.pid = r.pid JOIN ASSET_FILE f ON f.pid = a.pid;


-- The park: tours, their points of interest, aspects and assets (files on the content server)
INSERT INTO NODE VALUES ('bratero:inventory', 'WzInventory', NULL, NULL, 'Le parc', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:inventory', NULL, 'WzInventory', 'Le parc', NULL, NULL, NULL, NULL);
INSERT INTO NODE VALUES ('bratero:scenario:shows', 'WzTour', NULL, NULL, 'Les spectacles', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:shows', NULL, 'WzTour', 'Les spectacles', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:shows', 'spectacles');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:shows', 'bratero:inventory');
INSERT INTO NODE VALUES ('bratero:scenario:restaurants', 'WzTour', NULL, NULL, 'Se restaurer', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:restaurants', NULL, 'WzTour', 'Se restaurer', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:restaurants', 'restaurants');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:restaurants', 'bratero:inventory');
INSERT INTO NODE VALUES ('bratero:scenario:services', 'WzTour', NULL, NULL, 'Services', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:services', NULL, 'WzTour', 'Services', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:services', 'services');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:services', 'bratero:inventory');
INSERT INTO NODE VALUES ('bratero:scenario:shops', 'WzTour', NULL, NULL, 'Boutiques', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:shops', NULL, 'WzTour', 'Boutiques', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:shops', 'shops');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:shops', 'bratero:inventory');
INSERT INTO NODE VALUES ('bratero:scenario:villages', 'WzTour', NULL, NULL, 'Villages', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:villages', NULL, 'WzTour', 'Villages', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:villages', 'villages');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:villages', 'bratero:inventory');
INSERT INTO NODE VALUES ('bratero:scenario:hotels', 'WzTour', NULL, NULL, 'Hôtels', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:hotels', NULL, 'WzTour', 'Hôtels', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:hotels', 'hotels');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:hotels', 'bratero:inventory');
INSERT INTO NODE VALUES ('bratero:scenario:faq', 'WzTour', NULL, NULL, 'Questions fréquentes', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:faq', NULL, 'WzTour', 'Questions fréquentes', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:faq', 'faq');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:faq', 'bratero:inventory');
INSERT INTO NODE VALUES ('bratero:scenario:news', 'WzTour', NULL, NULL, 'Actualités', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:news', NULL, 'WzTour', 'Actualités', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:news', 'news');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:news', 'bratero:inventory');
INSERT INTO NODE VALUES ('bratero:scenario:advertisement', 'WzTour', NULL, NULL, 'Nocturnes de l''été', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:advertisement', NULL, 'WzTour', 'Nocturnes de l''été', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:advertisement', 'advertisement');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:advertisement', 'bratero:inventory');
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:advertisement', 'fr_FR', 'WzTour', 'Nocturnes de l''été', 'Tous les samedis', NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:advertisement', 'en_EN', 'WzTour', 'Nocturnes de l''été', 'Tous les samedis', NULL, NULL, NULL);
INSERT INTO NODE VALUES ('bratero:poi:show_knights', 'WzNode', 'text/html', '2026-04-01', 'Le Tournoi des Chevaliers', NULL, 'Joutes et cavalerie', NULL, 'Des chevaliers s''affrontent en armure dans l''arène du château.', NULL, 'ARTWORK', 'shows,star,family');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:show_knights', 'fr_FR', 'WzNode', 'Le Tournoi des Chevaliers', 'Joutes et cavalerie', 'Des chevaliers s''affrontent en armure dans l''arène du château.', 'show', 'marker-shows');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:show_knights', 'bratero:scenario:shows');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:show_knights', 'SHOW_KNIGHTS');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:show_knights', 46.5012, 1.5021, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:show_falcons', 'WzNode', 'text/html', '2026-04-01', 'Le Ballet des Faucons', NULL, 'Rapaces en vol libre', NULL, 'Faucons, aigles et vautours survolent les gradins au son de l''orchestre.', NULL, 'LIVE_TRANSLATE', 'shows,family,children');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:show_falcons', 'fr_FR', 'WzNode', 'Le Ballet des Faucons', 'Rapaces en vol libre', 'Faucons, aigles et vautours survolent les gradins au son de l''orchestre.', 'show', 'marker-shows');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:show_falcons', 'bratero:scenario:shows');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:show_falcons', 'SHOW_FALCONS');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:show_falcons', 46.5031, 1.5042, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:show_night', 'WzNode', 'text/html', '2026-04-01', 'La Nuit aux Flambeaux', NULL, 'Grand spectacle nocturne', NULL, 'Mille figurants et un lac de lumière pour le grand spectacle du soir.', NULL, '', 'shows,cinescenie,nightshows');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:show_night', 'fr_FR', 'WzNode', 'La Nuit aux Flambeaux', 'Grand spectacle nocturne', 'Mille figurants et un lac de lumière pour le grand spectacle du soir.', 'show', 'marker-shows');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:show_night', 'bratero:scenario:shows');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:show_night', 'SHOW_NIGHT');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:show_night', 46.4995, 1.506, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:restaurant_inn', 'WzNode', 'text/html', '2026-04-01', 'L''Auberge du Moulin', NULL, 'Cuisine de terroir', NULL, 'Service à table dans une auberge au bord de la rivière.', NULL, '', 'restaurants,tableservice,recommendedreservation,clickandcollect');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:restaurant_inn', NULL, 'WzNode', 'L''Auberge du Moulin', 'Cuisine de terroir', 'Service à table dans une auberge au bord de la rivière.', 'https://ordering.park.example/', 'marker-restaurants');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:restaurant_inn', 'bratero:scenario:restaurants');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:restaurant_inn', 'RESTAURANT_INN');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:restaurant_inn', 46.502, 1.5005, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:restaurant_grill', 'WzNode', 'text/html', '2026-04-01', 'La Rôtisserie', NULL, 'Restauration rapide', NULL, 'Broches, frites et boissons fraîches à emporter.', NULL, '', 'restaurants,fastfood,clickandcollect');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:restaurant_grill', NULL, 'WzNode', 'La Rôtisserie', 'Restauration rapide', 'Broches, frites et boissons fraîches à emporter.', 'https://ordering.park.example/', 'marker-restaurants');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:restaurant_grill', 'bratero:scenario:restaurants');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:restaurant_grill', 'RESTAURANT_GRILL');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:restaurant_grill', 46.504, 1.5011, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:service_info', 'WzNode', 'text/html', '2026-04-01', 'Point information', NULL, 'À l''entrée du parc', NULL, 'Plans, horaires et objets trouvés.', NULL, '', 'services,info,findobjects');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:service_info', NULL, 'WzNode', 'Point information', 'À l''entrée du parc', 'Plans, horaires et objets trouvés.', 'service', 'marker-services');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:service_info', 'bratero:scenario:services');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:service_info', 'SERVICE_INFO');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:service_info', 46.5001, 1.499, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:service_toilets', 'WzNode', 'text/html', '2026-04-01', 'Toilettes du Moulin', NULL, 'Près de l''auberge', NULL, 'Toilettes avec table à langer.', NULL, '', 'services,toilets,baby');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:service_toilets', NULL, 'WzNode', 'Toilettes du Moulin', 'Près de l''auberge', 'Toilettes avec table à langer.', 'service', 'marker-services');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:service_toilets', 'bratero:scenario:services');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:service_toilets', 'SERVICE_TOILETS');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:service_toilets', 46.5022, 1.5009, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:shop_market', 'WzNode', 'text/html', '2026-04-01', 'Le Marché des Artisans', NULL, 'Souvenirs et artisanat', NULL, 'Potiers, forgerons et tisserands vendent leurs créations.', NULL, '', 'shops');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:shop_market', NULL, 'WzNode', 'Le Marché des Artisans', 'Souvenirs et artisanat', 'Potiers, forgerons et tisserands vendent leurs créations.', 'shop', 'marker-shops');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:shop_market', 'bratero:scenario:shops');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:shop_market', 'SHOP_MARKET');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:shop_market', 46.5015, 1.5033, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:village_medieval', 'WzNode', 'text/html', '2026-04-01', 'Le Village Médiéval', NULL, 'Ruelles et échoppes', NULL, 'Un village reconstitué avec ses métiers d''autrefois.', NULL, '', 'villages');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:village_medieval', NULL, 'WzNode', 'Le Village Médiéval', 'Ruelles et échoppes', 'Un village reconstitué avec ses métiers d''autrefois.', 'village', 'marker-villages');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:village_medieval', 'bratero:scenario:villages');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:village_medieval', 'VILLAGE_MEDIEVAL');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:village_medieval', 46.5008, 1.5038, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:hotel_keep', 'WzNode', 'text/html', '2026-04-01', 'L''Hôtel du Donjon', NULL, 'Dormir au cœur du parc', NULL, 'Chambres dans une tour fortifiée, petit-déjeuner compris.', NULL, '', 'hotels,freewifi,hotelbar');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:hotel_keep', NULL, 'WzNode', 'L''Hôtel du Donjon', 'Dormir au cœur du parc', 'Chambres dans une tour fortifiée, petit-déjeuner compris.', 'hotel', 'marker-hotels');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:hotel_keep', 'bratero:scenario:hotels');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:hotel_keep', 'HOTEL_KEEP');
INSERT INTO GEOPOSITION VALUES ('bratero:poi:hotel_keep', 46.498, 1.5, 25.0, 'gmap', 1);
INSERT INTO NODE VALUES ('bratero:poi:news_season', 'WzNode', 'text/html', '2026-04-01', 'Ouverture de la saison', NULL, 'Le parc rouvre ses portes', NULL, 'Nouveau spectacle et horaires élargis cet été.', NULL, '', 'news');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:news_season', NULL, 'WzNode', 'Ouverture de la saison', 'Le parc rouvre ses portes', 'Nouveau spectacle et horaires élargis cet été.', 'news', 'marker-news');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:news_season', 'bratero:scenario:news');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:news_season', 'NEWS_SEASON');
INSERT INTO NODE VALUES ('bratero:poi:advert_night', 'WzNode', 'text/html', '2026-04-01', 'Nocturnes de l''été', NULL, 'Tous les samedis', NULL, 'Le parc reste ouvert jusqu''à minuit.', NULL, '', 'advertisement');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:advert_night', NULL, 'WzNode', 'Nocturnes de l''été', 'Tous les samedis', 'Le parc reste ouvert jusqu''à minuit.', 'advert', 'marker-advertisement');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:advert_night', 'bratero:scenario:advertisement');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:advert_night', 'ADVERT_NIGHT');
INSERT INTO NODE VALUES ('bratero:poi:faq_tickets', 'WzNode', 'text/html', '2026-04-01', 'Billets', NULL, 'Vos questions sur les billets', NULL, NULL, NULL, '', 'faq');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:faq_tickets', NULL, 'WzNode', 'Billets', 'Vos questions sur les billets', NULL, 'faq', 'marker-faq');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:faq_tickets', 'bratero:scenario:faq');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:faq_tickets', 'FAQ_TICKETS');
INSERT INTO NODE VALUES ('bratero:poi:faq_tickets_refund', 'WzNode', 'text/html', '2026-04-01', 'Puis-je me faire rembourser ?', NULL, NULL, NULL, 'Les billets sont remboursables jusqu''à la veille de la visite.', NULL, '', 'faq');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:faq_tickets_refund', NULL, 'WzNode', 'Puis-je me faire rembourser ?', NULL, 'Les billets sont remboursables jusqu''à la veille de la visite.', 'faq', 'marker-faq');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:faq_tickets_refund', 'bratero:scenario:faq');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:faq_tickets_refund', 'FAQ_TICKETS_REFUND');
INSERT INTO NODE VALUES ('bratero:poi:faq_tickets_change', 'WzNode', 'text/html', '2026-04-01', 'Puis-je changer de date ?', NULL, NULL, NULL, 'Oui, depuis votre compte, sans frais.', NULL, '', 'faq');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:faq_tickets_change', NULL, 'WzNode', 'Puis-je changer de date ?', NULL, 'Oui, depuis votre compte, sans frais.', 'faq', 'marker-faq');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:faq_tickets_change', 'bratero:scenario:faq');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:faq_tickets_change', 'FAQ_TICKETS_CHANGE');
INSERT INTO NODE VALUES ('bratero:poi:faq_access', 'WzNode', 'text/html', '2026-04-01', 'Accès', NULL, 'Venir au parc', NULL, 'Parking gratuit et navettes depuis la gare.', NULL, '', 'faq');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:faq_access', NULL, 'WzNode', 'Accès', 'Venir au parc', 'Parking gratuit et navettes depuis la gare.', 'faq', 'marker-faq');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:faq_access', 'bratero:scenario:faq');
INSERT INTO NODE VALUES ('bratero:poi:faq_rain', 'WzNode', 'text/html', '2026-04-01', 'Que faire en cas de pluie ?', NULL, NULL, NULL, 'Les spectacles couverts continuent ; les autres reprennent dès l''éclaircie.', NULL, '', 'faq,suggestionrain');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:faq_rain', NULL, 'WzNode', 'Que faire en cas de pluie ?', NULL, 'Les spectacles couverts continuent ; les autres reprennent dès l''éclaircie.', 'faq', 'marker-faq');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:faq_rain', 'bratero:scenario:faq');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:faq_access', 'FAQ_ACCESS');
INSERT INTO NODE VALUES ('bratero:poi:restaurant_inn_menu', 'WzNode', 'text/html', '2026-04-01', 'La carte', NULL, NULL, NULL, NULL, NULL, '', 'menu');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:restaurant_inn_menu', NULL, 'WzNode', 'La carte', NULL, NULL, 'restaurant', 'marker-restaurants');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:restaurant_inn_menu', 'bratero:scenario:restaurants');
INSERT INTO IDENTIFIER VALUES ('bratero:poi:restaurant_inn_menu', 'RESTAURANT_INN_MENU');
INSERT INTO RELATION VALUES ('hasNode', 'bratero:poi:faq_tickets', 'bratero:poi:faq_tickets_refund');
INSERT INTO RELATION VALUES ('hasNode', 'bratero:poi:faq_tickets', 'bratero:poi:faq_tickets_change');
INSERT INTO RELATION VALUES ('hasNode', 'bratero:poi:faq_access', 'bratero:poi:faq_rain');
INSERT INTO RELATION VALUES ('hasNode', 'bratero:poi:restaurant_inn', 'bratero:poi:restaurant_inn_menu');
-- a key card of the tournament's detail screen (a sub-POI, on no tour)
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:show_knights_armour', NULL, 'armure', 'L''armure de joute', NULL, 'Forgée pour le tournoi, elle pèse près de trente kilos et protège le cavalier de la lance adverse.', '1', NULL);
INSERT INTO RELATION VALUES ('hasNode', 'bratero:poi:show_knights', 'bratero:poi:show_knights_armour');
-- The shows in each of the app's locales (LocaleData): a Dublin Core row per locale, and each show is its own node
-- in every locale (a relation to itself), which in-app links (calvaza://local/node/<id>, map/node/<id>) look up
-- outside French (PoiDataRepository.getLocalizedPoiId)
INSERT INTO DUBLIN_CORE SELECT dc.pid, l.language, dc.type, dc.title, dc.subject, dc.description, dc.spatial, dc.source
    FROM DUBLIN_CORE dc JOIN RELATION r ON r.pid_src = dc.pid AND r.relation_name = 'isPartOf' AND r.pid_dest = 'bratero:scenario:shows',
    (SELECT 'en_EN' AS language UNION SELECT 'de' UNION SELECT 'es' UNION SELECT 'nl') l WHERE dc.language = 'fr_FR';
INSERT INTO RELATION SELECT 'hasTranslation', pid_src, pid_src FROM RELATION
    WHERE relation_name = 'isPartOf' AND pid_dest = 'bratero:scenario:shows';
INSERT INTO MAP_POSITION VALUES ('bratero:poi:show_knights', 120.0, 80.0, 10.0, 'bratero:asset:park-map');
INSERT INTO MAP_POSITION VALUES ('bratero:poi:village_medieval', 140.0, 60.0, 10.0, 'bratero:asset:park-map');
INSERT INTO BEACON VALUES ('bratero:poi:show_knights', 'f7826da6-4fa2-4e98-8024-bc5b71e0893e:100:1', 3.5);
INSERT INTO BEACON VALUES ('bratero:poi:service_info', 'f7826da6-4fa2-4e98-8024-bc5b71e0893e:100:2', 2.0);
INSERT INTO IN_APP VALUES ('bratero:poi:show_night', 'bratero.show.night.premium');
INSERT INTO PDFSPECIFICCONTENT VALUES ('bratero:poi:show_knights', 35, 'main', '11:00,14:30,17:00', 'Arène du château', 'Accès fauteuil par la porte nord', 'Accessible', 'accessibility', NULL, 'Spectacle équestre', 'Premiers rangs éclaboussés', NULL, NULL);
INSERT INTO PDFSPECIFICCONTENT VALUES ('bratero:poi:show_falcons', 30, 'main', '12:00,16:00', 'Théâtre des oiseaux', 'Accès fauteuil en haut des gradins', NULL, NULL, NULL, 'Rapaces', NULL, NULL, NULL);
INSERT INTO PDFSPECIFICCONTENT VALUES ('bratero:poi:show_night', 90, 'night', '22:30', 'Tribunes du lac', 'Places réservées', NULL, NULL, 'Billet séparé', 'Grand spectacle', NULL, '39,00', '25,00');
INSERT INTO PDFSPECIFICCONTENT VALUES ('bratero:poi:restaurant_inn', NULL, NULL, '11:30-15:00,18:30-22:00', NULL, NULL, NULL, NULL, NULL, 'Terroir', NULL, '24,50', '12,00');
INSERT INTO LIVE_TRANSLATE VALUES ('bratero:poi:show_falcons', 'FAL', '239.255.0.1', 9000, '%s/falcons-%d.mp3', '%s/falcons-%d.srt', 2);
INSERT INTO ARTWORK VALUES ('bratero:poi:show_knights', 'Armure de tournoi', 'Armure', 'XVe siècle', 'Armement', 'Armure de joute', '180 x 60 cm', 'INV-042', 'Don', NULL, 'Acier poli', 'Portée lors des joutes', 'Signe de rang', 'Tournois');
INSERT INTO PERSON VALUES ('bratero:poi:show_falcons', 'Martel', 'Jeanne', 'française', 'F', 'Fauconnière', '1975-03-02', 'Tours', NULL, NULL, 'Dresse les rapaces du parc depuis vingt ans.');
INSERT INTO TIME_INFORMATIONS VALUES ('bratero:poi:show_knights', '35', 'min');
INSERT INTO TEXT VALUES ('bratero:poi:village_medieval', 'Les métiers d''autrefois', 'Forgerons et potiers', '2026', 'Documentaire', 'Patrimoine', 'Un village où chaque échoppe montre un métier.', 'Artisanat', NULL, NULL);
INSERT INTO SOUNDLOCALISATION VALUES ('bratero:poi:show_falcons', '46.5031', '1.5042', '30');
INSERT INTO ASSET VALUES ('bratero:asset:show-knights', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:show-knights', 'original', 'b5ca3e961fdea842a5e032045f10cfe5', 'image/png', 161, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/show-knights.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:show-knights', 'default', '6b544a4ab8c227b24c114defa385e81f', 'image/png', 105, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/show-knights-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:show_knights', 'bratero:asset:show-knights', 'relationForShowPicture', 'gallery/0', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:show-knights-2', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:show-knights-2', 'original', '4d5865a67fcc6d39c5d96a225b3e96f8', 'image/png', 162, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/show-knights-2.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:show_knights', 'bratero:asset:show-knights-2', 'relationForShowPicture', 'gallery/1', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:show-falcons', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:show-falcons', 'original', '742c4a7b8ae503b05d16ccad3aa46dd1', 'image/png', 162, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/show-falcons.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:show-falcons', 'default', '2888466320f0725090ace0b58acb5a6b', 'image/png', 106, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/show-falcons-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:show_falcons', 'bratero:asset:show-falcons', 'relationForShowPicture', 'gallery/0', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:show-night', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:show-night', 'original', 'bac4f807e0bb1eb065a655fa3f9b8397', 'image/png', 161, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/show-night.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:show-night', 'default', '2fcd62d528a9ae251db7d40f14eea846', 'image/png', 105, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/show-night-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:show_night', 'bratero:asset:show-night', 'relationForShowPicture', 'gallery/0', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:restaurant-inn', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:restaurant-inn', 'original', 'd3a3271751ef2e2976d519328beaf811', 'image/png', 162, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/restaurant-inn.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:restaurant-inn', 'default', 'f8a1a5bb27c855f579157fd5e4cc2bbb', 'image/png', 106, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/restaurant-inn-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:restaurant_inn', 'bratero:asset:restaurant-inn', 'relationForShowPicture', 'gallery/0', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:restaurant-grill', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:restaurant-grill', 'original', '4ed529dcdb131da2454e043032a525ce', 'image/png', 162, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/restaurant-grill.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:restaurant-grill', 'default', '9bcfe8be4b5585fd5f19e3b5f92cfda5', 'image/png', 106, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/restaurant-grill-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:restaurant_grill', 'bratero:asset:restaurant-grill', 'relationForShowPicture', 'gallery/0', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:shop-market', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:shop-market', 'original', '18e03b0dc14570624c0115dfda0b609a', 'image/png', 162, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/shop-market.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:shop-market', 'default', '2c5d3774cdd707401ba8c4c76922b2a9', 'image/png', 106, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/shop-market-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:shop_market', 'bratero:asset:shop-market', 'relationForShowPicture', 'gallery/0', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:village-medieval', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:village-medieval', 'original', '2feebb0fd4c2186441623d80c0f36516', 'image/png', 163, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/village-medieval.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:village-medieval', 'default', '73a34fc3a1bbb414c258ab0fd44bad9b', 'image/png', 107, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/village-medieval-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:village_medieval', 'bratero:asset:village-medieval', 'relationForShowPicture', 'gallery/0', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:service-info', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:service-info', 'original', 'cf85f84ac3bfcfb1b1fd165a5d55d4c1', 'image/png', 162, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/service-info.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:service-info', 'default', 'a160d48bf9c17688b889c2ba9136c99d', 'image/png', 106, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/service-info-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:service_info', 'bratero:asset:service-info', 'relationForShowPicture', 'gallery/0', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:news-season', 'image', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:news-season', 'original', '23c3432644c67a275c3a086618da87f4', 'image/png', 162, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/news-season.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:news-season', 'default', 'b75e6acf7b7b40b8f08902f2ef64ae74', 'image/png', 106, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/news-season-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:news_season', 'bratero:asset:news-season', 'relationForShowPicture', 'gallery/0', NULL);
-- the news item's links: one into the app (calvaza://local/...), one to a web page
INSERT INTO ASSET VALUES ('bratero:asset:news-season-shops', 'link', 'Voir les boutiques sur le plan', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:news-season-shops', 'original', NULL, 'text/uri-list', 0, NULL, 'calvaza://local/map/shops');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:news_season', 'bratero:asset:news-season-shops', 'relationForShowInternalLink', 'link/1', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:news-season-web', 'link', 'La saison sur le site', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:news-season-web', 'original', NULL, 'text/uri-list', 0, NULL, 'https://www.bratero.example/saison');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:news_season', 'bratero:asset:news-season-web', 'relationForShowExternalLink', 'link/2', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:advertisement', 'banner', 'Nocturnes', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:advertisement', 'original', 'b72265d6f4d67e41d43999e9dbe92df4', 'image/png', 162, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/advertisement.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:scenario:advertisement', 'bratero:asset:advertisement', 'relationForGallery', 'banner/1', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:park-map', 'map', 'Plan du parc', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:park-map', 'original', 'ae12b2da47987e21048c6659b5b8ed11', 'image/png', 161, '{"ImageWidth": 96, "ImageHeight": 64}', 'files/park-map.png');
INSERT INTO ASSET_FILE VALUES ('bratero:asset:park-map', 'default', 'd4d265f7cc0e6d484eba96d7b36de288', 'image/png', 105, '{"ImageWidth": 48, "ImageHeight": 32}', 'files/park-map-default.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:inventory', 'bratero:asset:park-map', 'relationForMap', 'map/1', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:guide-fr', 'document', 'Guide de visite', NULL, NULL, 'fr_FR');
INSERT INTO DUBLIN_CORE VALUES ('bratero:asset:guide-fr', 'fr_FR', 'WzAsset', 'Guide de visite', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:guide-fr', 'original', 'a25c2add2e572a540f2d27664b90a503', 'application/pdf', 444, NULL, 'files/guide-fr.pdf');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:show_knights', 'bratero:asset:guide-fr', 'relationForSetDocumentPDF', 'document/1', 'fr_FR');
INSERT INTO ASSET VALUES ('bratero:asset:guide-en', 'document', 'Visitor guide', NULL, NULL, 'en_EN');
INSERT INTO DUBLIN_CORE VALUES ('bratero:asset:guide-en', 'en_EN', 'WzAsset', 'Visitor guide', NULL, NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:guide-en', 'original', 'a25c2add2e572a540f2d27664b90a503', 'application/pdf', 444, NULL, 'files/guide-en.pdf');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:show_knights', 'bratero:asset:guide-en', 'relationForSetDocumentPDF', 'document/1', 'en_EN');
INSERT INTO ASSET VALUES ('bratero:asset:menu-inn-1', 'image', 'La carte de l''auberge', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:menu-inn-1', 'original', 'd07751daa30f856c9ac171cc2fab4ce1', 'image/png', 160, '{"ImageWidth": 64, "ImageHeight": 96}', 'files/menu-inn-1.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:restaurant_inn_menu', 'bratero:asset:menu-inn-1', 'relationForMenu', 'menu/1', NULL);
INSERT INTO ASSET VALUES ('bratero:asset:menu-inn-2', 'image', 'La carte de l''auberge', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:menu-inn-2', 'original', 'ec83c6453877bdd901909604ee5536c5', 'image/png', 161, '{"ImageWidth": 64, "ImageHeight": 96}', 'files/menu-inn-2.png');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:restaurant_inn_menu', 'bratero:asset:menu-inn-2', 'relationForMenu', 'menu/2', NULL);
-- the park's rules and the credits, web pages in a zip (shipped in inventory-assets/ under the id with ':' as '-')
INSERT INTO ASSET VALUES ('wzobj:zip_nqE1WB0B0', 'zip', 'Règlement du parc', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('wzobj:zip_nqE1WB0B0', 'original', '1a9e6892d1a6892431d0d090f9940b55', 'application/zip', 317, NULL, 'inventory-assets/wzobj-zip_nqE1WB0B0');
INSERT INTO ASSET VALUES ('wzobj:zip_zMeVMZGqw', 'zip', 'Crédits', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('wzobj:zip_zMeVMZGqw', 'original', 'f9a7a33d39d41283f8b27e0c7fad0166', 'application/zip', 271, NULL, 'inventory-assets/wzobj-zip_zMeVMZGqw');
-- the pages that click & collect's contact screen opens (its settings name their ids)
INSERT INTO ASSET VALUES ('bratero:asset:cnc-gcu', 'zip', 'Conditions générales de vente', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:cnc-gcu', 'original', 'aea24223f7ba85bcd2871706100a02ff', 'application/zip', 329, NULL, 'inventory-assets/bratero-asset-cnc-gcu');
INSERT INTO ASSET VALUES ('bratero:asset:cnc-newsletter', 'zip', 'Lettre d''information', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:cnc-newsletter', 'original', 'bd76470490c2669b1887bb3240d84167', 'application/zip', 315, NULL, 'inventory-assets/bratero-asset-cnc-newsletter');
-- the home tab's promotion, whose link (to the online shop) its button opens, and a news item that is only a link
-- (to click & collect), which its button opens in place of a detail screen
INSERT INTO NODE VALUES ('bratero:scenario:promotions', 'WzTour', NULL, NULL, 'Promotions', NULL, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO DUBLIN_CORE VALUES ('bratero:scenario:promotions', NULL, 'WzTour', 'Promotions', NULL, NULL, NULL, NULL);
INSERT INTO TAGS VALUES ('bratero:scenario:promotions', 'promotions');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:scenario:promotions', 'bratero:inventory');
INSERT INTO NODE VALUES ('bratero:poi:promopass', 'WzNode', 'text/html', '2026-04-01', 'Le pass annuel à -20 % sur la boutique en ligne', NULL, NULL, NULL, NULL, NULL, '', 'promotions');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:promopass', NULL, 'WzNode', 'Le pass annuel à -20 % sur la boutique en ligne', NULL, NULL, 'promotion', NULL);
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:promopass', 'bratero:scenario:promotions');
INSERT INTO ASSET VALUES ('bratero:asset:promopass', 'link', 'La boutique en ligne', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:promopass', 'original', NULL, 'text/uri-list', 0, NULL, 'https://boutique.bratero.example/pass');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:promopass', 'bratero:asset:promopass', 'relationForShowExternalLink', 'link/1', NULL);
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:promopass', 'bratero:asset:shop-market', 'relationForShowPicture', 'gallery/0', NULL);
INSERT INTO NODE VALUES ('bratero:poi:newsorder', 'WzNode', 'text/html', '2026-04-01', 'Commandez votre repas', NULL, 'Retrait sans attente', NULL, NULL, NULL, '', 'news');
INSERT INTO DUBLIN_CORE VALUES ('bratero:poi:newsorder', NULL, 'WzNode', 'Commandez votre repas', 'Retrait sans attente', NULL, 'news', 'marker-news');
INSERT INTO RELATION VALUES ('isPartOf', 'bratero:poi:newsorder', 'bratero:scenario:news');
INSERT INTO ASSET VALUES ('bratero:asset:newsorder', 'link', 'Commander', NULL, NULL, NULL);
INSERT INTO ASSET_FILE VALUES ('bratero:asset:newsorder', 'original', NULL, 'text/uri-list', 0, NULL, 'calvaza://local/clickandcollect/home');
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:newsorder', 'bratero:asset:newsorder', 'relationForShowInternalLink', 'link/1', NULL);
INSERT INTO ASSET_RELATION VALUES ('bratero:poi:newsorder', 'bratero:asset:restaurant-grill', 'relationForShowPicture', 'gallery/0', NULL);
