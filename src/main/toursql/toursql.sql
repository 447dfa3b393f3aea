-- The tour database shipped with the app (assets/calvaza-ui/toursql.sqlite), built from this file by
-- tools/AndroidBuild.java. Tables hold the nodes (tours, points of interest, assets), their Dublin Core
-- texts, relations and aspects; the VIEW_* views are what the app's queries read.

CREATE TABLE NODE (pid TEXT PRIMARY KEY, dc_type TEXT, dc_format TEXT, dc_date TEXT,
    dc_title TEXT, rte_title TEXT, dc_subject TEXT, rte_subject TEXT, dc_description TEXT, rte_desc TEXT,
    aspects TEXT, tags TEXT);
-- language NULL: the node is shown in every language
CREATE TABLE DUBLIN_CORE (pid TEXT, language TEXT, type TEXT, title TEXT, subject TEXT, description TEXT,
    spatial TEXT, source TEXT);
-- isPartOf: point of interest (src) -> tour (dest), tour -> inventory; hasNode: parent -> child;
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
