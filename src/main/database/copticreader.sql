-- The Bible database that SqlDatabase copies and reads.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Bible (_id INTEGER PRIMARY KEY, Book TEXT, Chapter INTEGER, Verse INTEGER, Coptic TEXT, English TEXT, Arabic TEXT);
CREATE TABLE Psalms (_id INTEGER PRIMARY KEY, Reference TEXT, Coptic TEXT, English TEXT, Arabic TEXT);
-- Sample verses (our own words): a book's rows in reading order with consecutive _id.
INSERT INTO Bible VALUES (1, '1 Corinthians', 13, 1, 'Ⲡⲓⲥⲁϫⲓ ⲛ̀ϩⲟⲩⲓⲧ ⲉⲑⲃⲉ ⲡⲓⲏⲓ.', 'The letter begins with a word about patience at home.', 'تبدأ الرسالة بكلمة عن الصبر في البيت.');
INSERT INTO Bible VALUES (2, '1 Corinthians', 13, 2, 'Ⲛⲓⲥ̀ⲛⲏⲟⲩ ⲛⲉⲙ ⲡⲓⲱⲓⲕ.', 'It asks the brothers to share their bread.', 'تطلب من الإخوة أن يتقاسموا خبزهم.');
INSERT INTO Bible VALUES (3, '1 Corinthians', 13, 3, 'Ⲣⲁϣⲓ ⲛⲉⲙ ⲡⲓⲁ̀ⲥⲡⲁⲥⲙⲟⲥ.', 'It tells them to greet each other gladly.', 'وتوصيهم أن يسلموا بعضهم على بعض بفرح.');
INSERT INTO Bible VALUES (4, '1 Corinthians', 13, 4, 'Ⲡⲓϫⲟⲩϣⲧ ⲛ̀ϩ̀ⲣⲏⲓ ⲁϭⲛⲉ ϣⲗⲏⲗ.', 'It speaks of waiting without complaint.', 'وتتكلم عن الانتظار بلا تذمر.');
INSERT INTO Bible VALUES (5, '1 Corinthians', 13, 5, 'Ⲡⲓⲣⲱⲙⲓ ⲉⲑⲁⲣⲉϩ ⲉ̀ⲡⲉϥⲥⲁϫⲓ.', 'It praises the one who keeps his word.', 'وتمدح من يحفظ كلمته.');
INSERT INTO Bible VALUES (6, '1 Corinthians', 13, 6, 'Ϩⲏⲧ ⲉϥϩⲉⲣⲁⲓ ϧⲉⲛ ⲡⲓⲣⲟⲩϩⲓ.', 'It asks for quiet hearts in the evening.', 'وتطلب قلوبا هادئة في المساء.');
INSERT INTO Bible VALUES (7, '1 Corinthians', 13, 7, 'Ⲡⲓⲥ̀ⲙⲟⲩ ⲉ̀ϫⲉⲛ ⲡⲓⲏⲓ.', 'It ends with a blessing for the house.', 'وتختم ببركة للبيت.');
INSERT INTO Bible VALUES (8, 'Luke', 2, 1, 'Ⲛⲓⲣⲉⲙⲛ̀ⲙⲱⲓⲧ ϩⲓ ⲡⲓⲙⲱⲓⲧ ϧⲉⲛ ⲡⲓⲧⲟⲟⲩⲓ.', 'The travellers set out on the road at dawn.', 'خرج المسافرون على الطريق عند الفجر.');
INSERT INTO Bible VALUES (9, 'Luke', 2, 2, 'Ⲟⲩⲙⲱⲟⲩ ⲛⲉⲙ ⲟⲩⲱⲓⲕ.', 'They carried water and a little bread.', 'حملوا ماء وقليلا من الخبز.');
INSERT INTO Bible VALUES (10, 'Luke', 2, 3, 'Ϧⲉⲛ ⲫ̀ⲙⲉⲣⲓ ⲁⲩⲉⲙⲧⲟⲛ ϧⲁ ⲟⲩϣⲏⲛ.', 'At noon they rested under a tree.', 'عند الظهر استراحوا تحت شجرة.');
INSERT INTO Bible VALUES (11, 'Luke', 2, 4, 'Ⲛⲓϩⲏⲃⲥ ⲛ̀ⲧⲉ ϯⲃⲁⲕⲓ ϧⲉⲛ ⲡⲓⲣⲟⲩϩⲓ.', 'In the evening they saw the lamps of the town.', 'في المساء رأوا مصابيح المدينة.');
INSERT INTO Bible VALUES (12, 'Luke', 2, 5, 'Ⲡⲓⲗⲁⲟⲥ ⲛ̀ⲧⲉ ϯⲃⲁⲕⲓ.', 'The people of the town came out to meet them.', 'خرج أهل المدينة للقائهم.');
INSERT INTO Bible VALUES (13, 'Luke', 2, 6, 'Ⲁⲩϩⲉⲙⲥⲓ ⲧⲏⲣⲟⲩ ⲟⲩⲟϩ ⲁⲩϣⲉⲡϩ̀ⲙⲟⲧ.', 'All sat together and gave thanks.', 'جلس الجميع معا وشكروا.');
INSERT INTO Bible VALUES (14, 'John', 1, 1, 'Ⲡⲓⲣⲉϥϯⲥ̀ⲃⲱ ϩⲓϫⲉⲛ ⲫ̀ⲓⲟⲙ ϧⲉⲛ ⲡⲓⲧⲟⲟⲩⲓ.', 'The teacher walked by the lake in the morning.', 'سار المعلم عند البحيرة في الصباح.');
INSERT INTO Bible VALUES (15, 'John', 1, 2, 'Ⲛⲓⲟⲩⲱϩⲓ ⲛⲉⲙ ⲛⲟⲩϣⲛⲉ.', 'Fishermen were mending their nets.', 'كان الصيادون يصلحون شباكهم.');
INSERT INTO Bible VALUES (16, 'John', 1, 3, 'Ⲁϥⲥⲁϫⲓ ⲛⲉⲙⲱⲟⲩ ⲉⲑⲃⲉ ⲡⲓⲉ̀ϩⲟⲟⲩ.', 'He spoke with them about the coming day.', 'كلمهم عن اليوم الآتي.');
INSERT INTO Bible VALUES (17, 'John', 1, 4, 'Ⲁⲩⲥⲱⲧⲉⲙ ⲟⲩⲟϩ ⲁⲩⲣⲁϣⲓ.', 'They listened and were glad.', 'فسمعوا وفرحوا.');
INSERT INTO Bible VALUES (18, 'John', 1, 5, 'Ⲟⲩⲁⲓ ⲁϥϣⲉⲛϥ.', 'One of them asked where he lived.', 'سأله واحد منهم أين يقيم.');
INSERT INTO Bible VALUES (19, 'John', 1, 6, 'Ⲁⲙⲱⲓⲛⲓ ⲟⲩⲟϩ ⲁⲛⲁⲩ.', 'He said: come and see.', 'قال: تعالوا وانظروا.');
INSERT INTO Bible VALUES (20, 'John', 2, 1, 'Ⲙ̀ⲡⲉϥⲣⲁⲥϯ ⲁⲩϣⲉ ⲉ̀ϯϯⲙⲓ.', 'The next day they went together to the village.', 'في اليوم التالي ذهبوا معا إلى القرية.');
INSERT INTO Bible VALUES (21, 'John', 2, 2, 'Ⲟⲩⲡⲁⲧⲣⲓⲁ ⲁⲩϣⲟⲡⲟⲩ ⲉ̀ⲣⲱⲟⲩ.', 'A family there welcomed them to the table.', 'استقبلتهم عائلة هناك إلى المائدة.');
-- Single psalms, looked up by their whole reference.
INSERT INTO Psalms VALUES (1, 'Psalms 50:1', 'Ⲡⲉⲛϩⲱⲥ ⲛ̀ⲧⲟⲟⲩⲓ ϣⲁ Ⲡ̀ϭⲟⲓⲥ. Ⲁⲗⲗⲏⲗⲟⲩⲓⲁ.', 'Our morning song rises to the Lord. Alleluia.', 'ترتفع تسبحتنا في الصباح إلى الرب. هلليلويا.');
INSERT INTO Psalms VALUES (2, 'Psalms 92:1', 'Ⲡⲓⲟⲩⲱⲓⲛⲓ ⲛ̀ⲧⲉ ⲡⲓⲉ̀ϩⲟⲟⲩ. Ⲁⲗⲗⲏⲗⲟⲩⲓⲁ.', 'The light of the day is a gift to all. Alleluia.', 'نور النهار عطية للجميع. هلليلويا.');
INSERT INTO Psalms VALUES (3, 'Psalms 150:1', 'Ⲙⲁⲣⲉⲛϩⲱⲥ ⲧⲏⲣⲉⲛ. Ⲁⲗⲗⲏⲗⲟⲩⲓⲁ.', 'Let every voice join the song. Alleluia.', 'لينضم كل صوت إلى التسبحة. هلليلويا.');
