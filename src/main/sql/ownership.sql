-- The app's read-only database. The build turns this file into assets/ownership.db with sqlite3;
-- DataBaseHelper copies that file to Constants.NOMAD_DB_PATH on first start.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Salutations for the contact block; a title keeps its id in every locale.
CREATE TABLE title (id TEXT, TITLE TEXT, locale TEXT);
INSERT INTO title VALUES ('1', 'Mr.', 'en_US');
INSERT INTO title VALUES ('2', 'Mrs.', 'en_US');
INSERT INTO title VALUES ('3', 'Ms.', 'en_US');
INSERT INTO title VALUES ('4', 'Dr.', 'en_US');
INSERT INTO title VALUES ('1', 'M.', 'fr_FR');
INSERT INTO title VALUES ('2', 'Mme', 'fr_FR');
INSERT INTO title VALUES ('3', 'Mlle', 'fr_FR');
INSERT INTO title VALUES ('4', 'Dr', 'fr_FR');

-- Search radius choices of the dealer locator, in km, in the order of WhereAmI's spinner
-- positions 0-3 (25, 50, 75, 100 km).
CREATE TABLE dealer_radius (_id INTEGER PRIMARY KEY, radius_in_kms TEXT, locale TEXT);
INSERT INTO dealer_radius VALUES (1, '25', 'en_US');
INSERT INTO dealer_radius VALUES (2, '50', 'en_US');
INSERT INTO dealer_radius VALUES (3, '75', 'en_US');
INSERT INTO dealer_radius VALUES (4, '100', 'en_US');

-- Yearly maintenance prices per dealer, car line, engine and year of ownership (1 to 3).
CREATE TABLE price_matrix (dealer_code TEXT, make TEXT, engine_type TEXT, maintenance_year TEXT, price TEXT);
