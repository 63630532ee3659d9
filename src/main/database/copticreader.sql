-- The Bible database that SqlDatabase copies and reads.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Bible (_id INTEGER PRIMARY KEY, Book TEXT, Chapter INTEGER, Verse INTEGER, Coptic TEXT, English TEXT, Arabic TEXT);
CREATE TABLE Psalms (_id INTEGER PRIMARY KEY, Reference TEXT, Coptic TEXT, English TEXT, Arabic TEXT);
