-- Source of the bundled database app.db (opened by LessonDatabase through SQLiteAssetHelper,
-- version 1). Build: sqlite3 app.db < app.sql
-- Numeric columns that the code reads as text and parses (favorite, type, Passed) are NOT NULL,
-- and downloadedUrl starts as "0" (not downloaded).

BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- Reading: most common words and phrases ---------------------------------------------------------

CREATE TABLE MostWords (id INTEGER PRIMARY KEY, word TEXT NOT NULL, audio TEXT);
INSERT INTO MostWords (id, word) VALUES
(1, 'environment'),
(2, 'significant'),
(3, 'approach'),
(4, 'benefit'),
(5, 'community');

CREATE TABLE MostPhrases (id INTEGER PRIMARY KEY, phrase TEXT NOT NULL, audio TEXT);
INSERT INTO MostPhrases (id, phrase) VALUES
(1, 'on the other hand'),
(2, 'as a result'),
(3, 'in my opinion'),
(4, 'to some extent');

-- Reading: proverbs (title is spoken; desc is the meaning) ---------------------------------------

CREATE TABLE Proverbs (id INTEGER PRIMARY KEY, title TEXT NOT NULL, "desc" TEXT);
INSERT INTO Proverbs (id, title, "desc") VALUES
(1, 'Practice makes perfect.', 'Doing something again and again is the surest way to become good at it.'),
(2, 'Slow and steady wins the race.', 'Careful, regular effort is worth more than a hurried start that cannot be kept up.'),
(3, 'Actions speak louder than words.', 'What people do shows their real intentions better than what they promise.'),
(4, 'Every cloud has a silver lining.', 'Even a bad situation usually brings some small advantage with it.');

-- Reading: test quizzes (CorrectAnswer is the full text of the right option) ---------------------

CREATE TABLE ReadTestQuiz (SubLevel INTEGER NOT NULL, QNumber INTEGER NOT NULL, QContent TEXT NOT NULL,
    AnswerA TEXT, AnswerB TEXT, AnswerC TEXT, AnswerD TEXT, CorrectAnswer TEXT NOT NULL,
    Passed TEXT NOT NULL DEFAULT '0');
INSERT INTO ReadTestQuiz (SubLevel, QNumber, QContent, AnswerA, AnswerB, AnswerC, AnswerD, CorrectAnswer, Passed) VALUES
(1, 1, 'The new library will open ___ Monday morning.', 'in', 'on', 'at', 'by', 'on', '0'),
(1, 2, 'Many students find it hard to ___ a balance between study and work.', 'make', 'do', 'strike', 'hit', 'strike', '0'),
(1, 3, 'The word "reluctant" is closest in meaning to:', 'eager', 'unwilling', 'tired', 'careful', 'unwilling', '0'),
(1, 4, 'Choose the correct sentence.', 'She have finished her essay.', 'She has finished her essay.', 'She finishing her essay.', 'She finish her essay.', 'She has finished her essay.', '0'),
(2, 1, 'Cities are growing fast; ___, traffic is getting worse.', 'however', 'as a result', 'although', 'despite', 'as a result', '0'),
(2, 2, 'The opposite of "scarce" is:', 'rare', 'plentiful', 'expensive', 'small', 'plentiful', '0'),
(2, 3, 'If I ___ more time, I would travel more.', 'have', 'had', 'will have', 'having', 'had', '0'),
(2, 4, 'A "renewable" source of energy is one that:', 'is very cheap', 'can be replaced naturally', 'is found underground', 'is used only at night', 'can be replaced naturally', '0'),
(3, 1, 'The survey ___ by over two thousand people last year.', 'completed', 'was completed', 'has complete', 'is completing', 'was completed', '0'),
(3, 2, 'Which word best completes: "The results were ___ with earlier studies."', 'consistent', 'constant', 'content', 'considerate', 'consistent', '0'),
(3, 3, 'The writer''s main purpose in a discursive essay is to:', 'tell a story', 'describe a place', 'present and weigh arguments', 'give instructions', 'present and weigh arguments', '0');

-- Reading: essays and stories (HTML bodies) ------------------------------------------------------

CREATE TABLE ReadEssay (id INTEGER PRIMARY KEY, title TEXT NOT NULL, content TEXT NOT NULL);
INSERT INTO ReadEssay (id, title, content) VALUES
(1, 'Should university education be free?', 'Some people believe that university study should cost students nothing, while others think learners should pay for it themselves.<br><br>Free education opens the door to talented young people from poorer families, and a country gains when more of its citizens are highly skilled. On the other hand, universities are expensive to run, and if the state pays for everything, taxes must rise or the quality of teaching may fall.<br><br>In my view, a balanced system works best: tuition should be low, and grants should be given to those who need them most.'),
(2, 'Working from home', 'Since the spread of fast internet, more employees work from home for at least part of the week.<br><br>The main advantage is time: people no longer spend hours commuting, and they can organise their day more freely. However, some workers feel isolated and find it hard to separate their job from their private life.<br><br>Overall, I believe home working is a positive trend as long as companies keep regular contact with their staff.'),
(3, 'The role of museums today', 'Museums were once quiet places visited mainly by experts. Today they compete with cinemas, parks and the internet for people''s free time.<br><br>Many museums now offer interactive displays, evening events and online collections. These changes attract families and young visitors, although some critics say that entertainment is replacing learning.<br><br>I think modern museums can be both fun and educational, and that this mix keeps them alive.');

CREATE TABLE ReadStories (id INTEGER PRIMARY KEY, title TEXT NOT NULL, content TEXT NOT NULL);
INSERT INTO ReadStories (id, title, content) VALUES
(1, 'The lost umbrella', 'Maya left her red umbrella on the morning train. All day it rained, and she ran between buildings with a newspaper over her head.<br><br>In the evening, at the station, an old man waved at her. He was holding the red umbrella. "I saw you leave it," he said, "so I waited for the same train home." Maya thanked him and, from then on, always said hello to him on the platform.'),
(2, 'A garden on the roof', 'The flats on Hill Street had a flat, empty roof. One spring, a retired teacher carried up a few pots of tomatoes.<br><br>Soon her neighbours brought herbs, beans and a small bench. By summer the roof was green, and people who had never spoken before met there every evening to water the plants and share what they had grown.'),
(3, 'The last question', 'Tom had prepared for his speaking test for months, but the examiner''s last question surprised him: "Describe a time you changed your mind."<br><br>He paused, then told the story of how he had once hated studying English and now enjoyed it. The examiner smiled. Later Tom realised that the honest answer had been his best one.');

-- Reading: useful expressions by topic -----------------------------------------------------------
-- The topic list sends its 0-based row position as TopicId, so the topic ids start at 0.

CREATE TABLE Topics (id INTEGER PRIMARY KEY, title TEXT NOT NULL, "desc" TEXT);
INSERT INTO Topics (id, title, "desc") VALUES
(0, 'Environment', 'Phrases for talking about pollution, climate and nature'),
(1, 'Education', 'Phrases for schools, universities and learning'),
(2, 'Technology', 'Phrases for computers, the internet and new inventions'),
(3, 'Health', 'Phrases for lifestyle, illness and medical care');

CREATE TABLE TopicPhrases (id INTEGER PRIMARY KEY, TopicId INTEGER NOT NULL, sentence TEXT NOT NULL, explaination TEXT);
INSERT INTO TopicPhrases (id, TopicId, sentence, explaination) VALUES
(1, 0, 'reduce our carbon footprint', 'to lower the amount of greenhouse gas that our activities produce'),
(2, 0, 'renewable energy sources', 'kinds of power, such as wind or solar, that do not run out'),
(3, 0, 'endangered species', 'animals or plants that may soon disappear completely'),
(4, 1, 'lifelong learning', 'continuing to study and gain skills throughout adult life'),
(5, 1, 'a well-rounded education', 'schooling that develops many different abilities, not only exam skills'),
(6, 1, 'tuition fees', 'the money students pay for their courses'),
(7, 2, 'a double-edged sword', 'something that has both good and bad effects'),
(8, 2, 'keep up with the latest trends', 'stay informed about new products and ideas'),
(9, 2, 'screen time', 'the hours a person spends looking at phones, computers or televisions'),
(10, 3, 'a sedentary lifestyle', 'a way of living that involves a lot of sitting and little exercise'),
(11, 3, 'a balanced diet', 'eating the right amounts of different kinds of food'),
(12, 3, 'preventive medicine', 'health care that aims to stop illness before it starts');

-- Reading: vocabulary ----------------------------------------------------------------------------

CREATE TABLE Voca5000Words (id INTEGER PRIMARY KEY, keyword TEXT NOT NULL, type TEXT, definition TEXT, example TEXT);
INSERT INTO Voca5000Words (id, keyword, type, definition, example) VALUES
(1, 'abundant', 'adj', 'existing in large quantities; more than enough', 'Fresh water is abundant in the northern region.'),
(2, 'decline', 'v', 'to become smaller, weaker or fewer', 'The number of visitors declined after the bridge closed.'),
(3, 'infrastructure', 'n', 'the basic systems a country needs, such as roads, power and water', 'Good infrastructure attracts new businesses to a city.'),
(4, 'vital', 'adj', 'extremely important or necessary', 'Sleep is vital for memory and concentration.'),
(5, 'urbanisation', 'n', 'the growth of towns and the movement of people into them', 'Rapid urbanisation has put pressure on housing.');

CREATE TABLE IVerbsFull (baseform TEXT NOT NULL, pastsimple TEXT, pastpart TEXT, person3rd TEXT, gerund TEXT, definition TEXT);
INSERT INTO IVerbsFull (baseform, pastsimple, pastpart, person3rd, gerund, definition) VALUES
('begin', 'began', 'begun', 'begins', 'beginning', 'to start doing something'),
('choose', 'chose', 'chosen', 'chooses', 'choosing', 'to pick one thing from several'),
('forget', 'forgot', 'forgotten', 'forgets', 'forgetting', 'to be unable to remember something'),
('write', 'wrote', 'written', 'writes', 'writing', 'to put words on paper or a screen'),
('understand', 'understood', 'understood', 'understands', 'understanding', 'to know the meaning of something');

-- Speaking (type 1) and writing (type 0) tasks ---------------------------------------------------
-- desc is the task prompt and content the model answer; both mark line breaks with a literal \n.

CREATE TABLE speaking_writing (id INTEGER PRIMARY KEY, title TEXT NOT NULL, "desc" TEXT NOT NULL, content TEXT NOT NULL,
    favorite INTEGER NOT NULL DEFAULT 0, type INTEGER NOT NULL);
INSERT INTO speaking_writing (id, title, "desc", content, favorite, type) VALUES
(1, 'Describe a place you like to relax', 'Describe a place where you like to relax.\nYou should say:\n- where it is\n- how often you go there\n- what you do there\nand explain why it helps you relax.', 'The place I find most relaxing is a small park near my home.\nI go there two or three times a week, usually in the evening after work.\nI walk around the lake, listen to music and sometimes read on a bench under the trees.\nIt helps me relax because it is quiet and green, and for half an hour I forget about my phone and my problems.', 0, 1),
(2, 'Describe a skill you learned as a child', 'Describe a useful skill you learned when you were a child.\nYou should say:\n- what the skill was\n- who taught you\n- how you learned it\nand explain why it is useful.', 'When I was about eight, my grandfather taught me how to swim.\nWe went to the river near his village every summer morning, and he held me until I could float by myself.\nIt took a few weeks, but in the end I could swim across the river.\nIt is useful because I can keep fit, and I feel safe near water.', 0, 1),
(3, 'Talk about your hometown', 'Part 1 questions:\n- Where is your hometown?\n- What do you like most about it?\n- Has it changed much in recent years?', 'My hometown is a medium-sized city on the coast.\nWhat I like most is the seafront, where people walk and cycle in the evenings.\nIt has changed a lot recently: there are new shopping centres and a tram line, although the old market is still there.', 0, 1),
(4, 'Task 2: Public transport', 'Some people think governments should spend money on public transport rather than on new roads.\nTo what extent do you agree or disagree?', 'I largely agree that public transport deserves more investment than road building.\nFirst, buses and trains move many people using little space, which reduces traffic and pollution.\nSecond, new roads often fill up with cars within a few years, so the problem returns.\nHowever, some roads are still needed in rural areas where trains do not run.\nIn conclusion, most money should go to public transport, with road spending kept for places that truly need it.', 0, 0),
(5, 'Task 2: Children and screens', 'Children today spend many hours in front of screens.\nWhat problems does this cause, and what can be done about it?', 'Long screen time can harm children''s sleep, eyesight and physical fitness, and may reduce time spent with family and friends.\nParents can set clear daily limits and keep devices out of bedrooms at night.\nSchools can also encourage outdoor activities and teach pupils to use technology wisely.\nWith these steps, children can enjoy the benefits of screens without the main drawbacks.', 0, 0),
(6, 'Task 1: Describing a line graph', 'The graph shows the number of visitors to a national museum from 2010 to 2020.\nSummarise the information by selecting and reporting the main features.', 'The line graph illustrates how many people visited a national museum between 2010 and 2020.\nOverall, visitor numbers rose steadily until 2019 and then fell sharply in the final year.\nIn 2010 about 200,000 people visited, and this figure climbed to roughly 450,000 by 2019.\nIn 2020, however, attendance dropped to under 150,000, the lowest point in the period.', 0, 0);

-- Reading: slang (each text starts with its own label) ------------------------------------------

CREATE TABLE Slangs (id INTEGER PRIMARY KEY, title TEXT NOT NULL, definition TEXT NOT NULL, example TEXT NOT NULL,
    etymology TEXT, synonyms TEXT, favorite INTEGER NOT NULL DEFAULT 0);
INSERT INTO Slangs (id, title, definition, example, etymology, synonyms, favorite) VALUES
(1, 'hit the books', 'Definition:   to start studying hard', 'Example: 1) The exam is next week, so I really need to hit the books. 2) She hit the books every evening in May.', 'Etymology: from the picture of putting your hands on your books to begin work.', 'Synonyms: study, revise, cram', 0),
(2, 'a piece of cake', 'Definition:   something very easy to do', 'Example: 1) The listening section was a piece of cake. 2) Don''t worry, the form is a piece of cake.', 'Etymology: cakes were once given as prizes in simple contests.', 'Synonyms: easy, a breeze, child''s play', 0),
(3, 'under the weather', 'Definition:   feeling slightly ill', 'Example: 1) I''m a bit under the weather today. 2) He missed class because he was under the weather.', NULL, 'Synonyms: unwell, off colour', 0),
(4, 'cost an arm and a leg', 'Definition:   to be very expensive', 'Example: 1) Renting a flat in the centre costs an arm and a leg. 2) The concert tickets cost an arm and a leg.', 'Etymology: a strong image of paying with parts of your own body.', NULL, 0);

-- Listening: all conversations (audio is a full URL; content starts with the speaker div) -------

CREATE TABLE dev_all (_id INTEGER PRIMARY KEY, title TEXT NOT NULL, audio TEXT NOT NULL, content TEXT,
    favorite INTEGER NOT NULL DEFAULT 0, downloadedUrl TEXT NOT NULL DEFAULT '0');
INSERT INTO dev_all (_id, title, audio, content, favorite, downloadedUrl) VALUES
(1, 'Joining the sports centre', 'http://127.0.0.1:8765/audio/conv1.mp3', '<div style="line-height:28px;"> Anna: Good morning, I''d like to join the sports centre, please.<br>Clerk: Of course. Would you like a full membership or just the swimming pool?<br>Anna: Full membership, I think. How much is it each month?<br>Clerk: It''s thirty-two pounds, or twenty-five if you are a student.<br>Anna: I''m a student at the college, so that''s great.<br>Clerk: Then I just need your name, address and a photo for your card.</div>', 0, '0'),
(2, 'Choosing a course', 'http://127.0.0.1:8765/audio/conv2.mp3', '<div style="line-height:28px;"> Tutor: So, Ben, have you decided which option to take next term?<br>Ben: Not yet. I''m choosing between marine biology and environmental policy.<br>Tutor: Marine biology has a field trip to the coast in April.<br>Ben: That sounds good, but policy fits my career plans better.<br>Tutor: Then you could take policy now and do the field trip as a summer course.<br>Ben: That''s a good idea. I''ll sign up for policy today.</div>', 0, '0'),
(3, 'Planning a weekend trip', 'http://127.0.0.1:8765/audio/conv3.mp3', '<div style="line-height:28px;"> Lucy: Shall we go to the mountains this weekend?<br>Mark: Good idea, but the weather forecast says rain on Saturday.<br>Lucy: Then let''s leave on Sunday morning and take the early train.<br>Mark: The first train is at seven fifteen. Is that too early?<br>Lucy: No, it''s fine. We can have breakfast on the train.<br>Mark: Great. I''ll book two return tickets tonight.</div>', 0, '0');

-- Listening: lessons by level (type 1 beginner, 2 intermediate, 3 advanced) ----------------------
-- audio is a file name appended to LessonDetailActivity.baseUrl; question holds the quiz (HTML).

CREATE TABLE dev_level (_id INTEGER PRIMARY KEY, type INTEGER NOT NULL, title TEXT NOT NULL, content TEXT NOT NULL,
    question TEXT, audio TEXT NOT NULL, favorite INTEGER NOT NULL DEFAULT 0, downloadedUrl TEXT NOT NULL DEFAULT '0');
INSERT INTO dev_level (_id, type, title, content, question, audio, favorite, downloadedUrl) VALUES
(1, 1, 'At the library', 'A: Hello, can I borrow this book, please? B: Yes, of course. Do you have your library card? A: Here it is. How long can I keep it? B: Two weeks. You can renew it online if you need more time.', '1. What does A want to borrow?<br>2. How long can A keep it?<br>3. How can A get more time?', 'beginner1.mp3', 0, '0'),
(2, 1, 'Ordering lunch', 'A: What would you like today? B: A vegetable soup and a cheese sandwich, please. A: Anything to drink? B: Just water, thanks. How much is that? A: Six pounds fifty.', '1. What soup does B order?<br>2. What does B drink?<br>3. How much does lunch cost?', 'beginner2.mp3', 0, '0'),
(3, 1, 'Asking the way', 'A: Excuse me, where is the train station? B: Go straight on and turn left at the bank. A: Is it far? B: No, it is about five minutes on foot.', '1. Where does A want to go?<br>2. Where should A turn left?<br>3. How long is the walk?', 'beginner3.mp3', 0, '0'),
(4, 2, 'Booking a hotel room', 'A: I''d like to book a double room for three nights from the tenth of June. B: Certainly. Would you like breakfast included? A: Yes, please. Is there parking? B: There is free parking behind the hotel, and the total is three hundred and sixty pounds.', '1. How many nights is the booking?<br>2. When does the stay start?<br>3. Where is the parking?', 'intermediate1.mp3', 0, '0'),
(5, 2, 'A job interview', 'A: Why are you interested in this position? B: I enjoy working with customers, and I have two years of experience in a busy shop. A: How do you deal with a difficult customer? B: I listen carefully, stay calm and try to find a solution quickly.', '1. Why is B interested in the job?<br>2. How much experience does B have?<br>3. What does B do with difficult customers?', 'intermediate2.mp3', 0, '0'),
(6, 3, 'A lecture on city planning', 'A: Today we will look at how green spaces affect city life. B: Does research show a link with health? A: Yes, several studies found that people living near parks report lower stress and exercise more often. B: And is there an economic effect? A: Homes close to parks tend to keep their value better, which benefits the whole area.', '1. What is the topic of the lecture?<br>2. Name two health effects of living near parks.<br>3. What is the economic effect mentioned?', 'advanced1.mp3', 0, '0'),
(7, 3, 'Discussing a research project', 'A: How is your survey on student sleep going? B: We have two hundred responses, but the sample is mostly first-year students. A: Then your results may not apply to everyone. B: True, so we will send the survey to final-year students next week. A: Good, and remember to compare the groups in your report.', '1. What is the survey about?<br>2. What is the problem with the sample?<br>3. What will they do next week?', 'advanced2.mp3', 0, '0');

-- Listening: practice tests, four sections each (download_url is a full URL) ---------------------

CREATE TABLE dev_ielts (_id INTEGER PRIMARY KEY, test INTEGER NOT NULL, section INTEGER NOT NULL,
    downloaded INTEGER NOT NULL DEFAULT 0, download_url TEXT NOT NULL, downloadedUrl TEXT NOT NULL DEFAULT '0');
INSERT INTO dev_ielts (_id, test, section, downloaded, download_url, downloadedUrl) VALUES
(1, 1, 1, 0, 'http://127.0.0.1:8765/audio/test1_1.mp3', '0'),
(2, 1, 2, 0, 'http://127.0.0.1:8765/audio/test1_2.mp3', '0'),
(3, 1, 3, 0, 'http://127.0.0.1:8765/audio/test1_3.mp3', '0'),
(4, 1, 4, 0, 'http://127.0.0.1:8765/audio/test1_4.mp3', '0'),
(5, 2, 1, 0, 'http://127.0.0.1:8765/audio/test2_1.mp3', '0'),
(6, 2, 2, 0, 'http://127.0.0.1:8765/audio/test2_2.mp3', '0'),
(7, 2, 3, 0, 'http://127.0.0.1:8765/audio/test2_3.mp3', '0'),
(8, 2, 4, 0, 'http://127.0.0.1:8765/audio/test2_4.mp3', '0');

COMMIT;
