-- The content server's newer tour database: what changed since the one shipped in the app.
UPDATE NODE SET rte_title = 'Le Grand Tournoi des Chevaliers' WHERE pid = 'bratero:poi:show_knights';
UPDATE PDFSPECIFICCONTENT SET opening_time = '11:00,14:30,17:00,19:00' WHERE pid = 'bratero:poi:show_knights';
