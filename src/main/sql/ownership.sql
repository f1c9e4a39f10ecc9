-- The app's read-only database. The build turns this file into assets/ownership.db with sqlite3;
-- DataBaseHelper copies that file to Constants.NOMAD_DB_PATH on first start.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Salutations for the contact block; a title keeps its id in every locale. Id 0 is the
-- string not_set, which the title spinner offers to clear the title.
CREATE TABLE title (id TEXT, TITLE TEXT, locale TEXT);
INSERT INTO title VALUES ('0', 'Not Set', 'en_US');
INSERT INTO title VALUES ('1', 'Mr.', 'en_US');
INSERT INTO title VALUES ('2', 'Mrs.', 'en_US');
INSERT INTO title VALUES ('3', 'Ms.', 'en_US');
INSERT INTO title VALUES ('4', 'Dr.', 'en_US');
INSERT INTO title VALUES ('0', 'Not Set', 'fr_FR');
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

-- Prices for three dealers of the dealer locator (dealer_code is the dealer id stored from its cadc),
-- for the car lines and engines that PriceInformation offers and a vehicle profile can also hold.
INSERT INTO price_matrix VALUES
  ('IN00123', 'Spark', 'Essence', '1', '3200'),
  ('IN00123', 'Spark', 'Essence', '2', '3700'),
  ('IN00123', 'Spark', 'Essence', '3', '4200'),
  ('IN00123', 'Spark', 'Diesel', '1', '3900'),
  ('IN00123', 'Spark', 'Diesel', '2', '4400'),
  ('IN00123', 'Spark', 'Diesel', '3', '4900'),
  ('IN00123', 'Aveo', 'Essence', '1', '4100'),
  ('IN00123', 'Aveo', 'Essence', '2', '4600'),
  ('IN00123', 'Aveo', 'Essence', '3', '5100'),
  ('IN00123', 'Aveo', 'Diesel', '1', '4800'),
  ('IN00123', 'Aveo', 'Diesel', '2', '5300'),
  ('IN00123', 'Aveo', 'Diesel', '3', '5800'),
  ('IN00123', 'Cruze', 'Essence', '1', '5600'),
  ('IN00123', 'Cruze', 'Essence', '2', '6100'),
  ('IN00123', 'Cruze', 'Essence', '3', '6600'),
  ('IN00123', 'Cruze', 'Diesel', '1', '6300'),
  ('IN00123', 'Cruze', 'Diesel', '2', '6800'),
  ('IN00123', 'Cruze', 'Diesel', '3', '7300');
INSERT INTO price_matrix VALUES
  ('IN00212', 'Spark', 'Essence', '1', '3500'),
  ('IN00212', 'Spark', 'Essence', '2', '4000'),
  ('IN00212', 'Spark', 'Essence', '3', '4500'),
  ('IN00212', 'Spark', 'Diesel', '1', '4200'),
  ('IN00212', 'Spark', 'Diesel', '2', '4700'),
  ('IN00212', 'Spark', 'Diesel', '3', '5200'),
  ('IN00212', 'Aveo', 'Essence', '1', '4400'),
  ('IN00212', 'Aveo', 'Essence', '2', '4900'),
  ('IN00212', 'Aveo', 'Essence', '3', '5400'),
  ('IN00212', 'Aveo', 'Diesel', '1', '5100'),
  ('IN00212', 'Aveo', 'Diesel', '2', '5600'),
  ('IN00212', 'Aveo', 'Diesel', '3', '6100'),
  ('IN00212', 'Cruze', 'Essence', '1', '5900'),
  ('IN00212', 'Cruze', 'Essence', '2', '6400'),
  ('IN00212', 'Cruze', 'Essence', '3', '6900'),
  ('IN00212', 'Cruze', 'Diesel', '1', '6600'),
  ('IN00212', 'Cruze', 'Diesel', '2', '7100'),
  ('IN00212', 'Cruze', 'Diesel', '3', '7600');
INSERT INTO price_matrix VALUES
  ('IN00318', 'Spark', 'Essence', '1', '3800'),
  ('IN00318', 'Spark', 'Essence', '2', '4300'),
  ('IN00318', 'Spark', 'Essence', '3', '4800'),
  ('IN00318', 'Spark', 'Diesel', '1', '4500'),
  ('IN00318', 'Spark', 'Diesel', '2', '5000'),
  ('IN00318', 'Spark', 'Diesel', '3', '5500'),
  ('IN00318', 'Aveo', 'Essence', '1', '4700'),
  ('IN00318', 'Aveo', 'Essence', '2', '5200'),
  ('IN00318', 'Aveo', 'Essence', '3', '5700'),
  ('IN00318', 'Aveo', 'Diesel', '1', '5400'),
  ('IN00318', 'Aveo', 'Diesel', '2', '5900'),
  ('IN00318', 'Aveo', 'Diesel', '3', '6400'),
  ('IN00318', 'Cruze', 'Essence', '1', '6200'),
  ('IN00318', 'Cruze', 'Essence', '2', '6700'),
  ('IN00318', 'Cruze', 'Essence', '3', '7200'),
  ('IN00318', 'Cruze', 'Diesel', '1', '6900'),
  ('IN00318', 'Cruze', 'Diesel', '2', '7400'),
  ('IN00318', 'Cruze', 'Diesel', '3', '7900');
