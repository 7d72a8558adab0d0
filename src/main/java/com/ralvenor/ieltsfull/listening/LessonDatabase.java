/*
 * Reads and updates the app's bundled SQLite database through one shared helper instance, and
 * loads level content from asset files. Each list getter runs one table query, walks the cursor
 * once from the first row, turns each row into a model object through a matching private read
 * method, and closes the cursor. Lesson, level and test rows carry favorite or download state that
 * the update methods write back; each update returns the changed row count, or -1 when an
 * exception is caught. loadLevel does not use the database: it reads an asset text file, decrypts
 * it and parses the result with Gson.
 */
package com.ralvenor.ieltsfull.listening;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvenor.ieltsfull.listening.data.Level;
import com.ralvenor.ieltsfull.listening.encrypt.JNIUtils;
import com.ralvenor.ieltsfull.listening.encrypt.StringDecryptor;
import com.ralvenor.ieltsfull.listening.model.EssayStoryItem;
import com.ralvenor.ieltsfull.listening.model.ItemDetails;
import com.ralvenor.ieltsfull.listening.model.KeyValue;
import com.ralvenor.ieltsfull.listening.model.LessonAll;
import com.ralvenor.ieltsfull.listening.model.LessonLevel;
import com.ralvenor.ieltsfull.listening.model.NameHolder;
import com.ralvenor.ieltsfull.listening.model.ReadTestQuizItem;
import com.ralvenor.ieltsfull.listening.model.SlangItem;
import com.ralvenor.ieltsfull.listening.model.SpeakingWritingItem;
import com.ralvenor.ieltsfull.listening.model.ValueLabel;
import com.ralvenor.ieltsfull.listening.model.PracticeTestSection;
import com.ralvenor.ieltsfull.listening.model.QuestionAnswer;
import com.ralvenor.ieltsfull.listening.model.TripleText;
import com.google.gson.Gson;
import com.ralvenor.ieltsfull.listening.reading.ReadingType;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
 * Extends SQLiteAssetHelper, which on first open copies the database named in the constructor from
 * the app's assets instead of creating tables in code, so every table queried here must already
 * exist in that bundled file.
 */
public class LessonDatabase extends SQLiteAssetHelper {

    /**
     * Shared instance created lazily by getInstance; it stays null until the first call.
     */
    private static LessonDatabase instance = null;

    public LessonDatabase(Context context) {
        // "app.db" and version 1 identify the bundled asset database; the null argument selects
        // the default cursor factory.
        super(context, "app.db", null, 1);
        // Forced upgrade makes the helper overwrite the device copy with the bundled asset when
        // the stored version is lower than the one given above, so raising the version discards
        // rows written by the update methods, such as favorites and downloaded paths.
        setForcedUpgrade();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * context passed on later calls is not used.
     */
    public static LessonDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LessonDatabase(context);
        }
        return instance;
    }

    /**
     * isWord selects the text column, "word" for MostWords rows and "phrase" for MostPhrases rows,
     * and both land in name. The cursor must already sit on a row; this method does not move it.
     */
    private NameHolder readWord(Cursor cursor, boolean isWord) {
        NameHolder nameHolder = new NameHolder();
        nameHolder.setId(cursor.getInt(cursor.getColumnIndex("id")));
        if (isWord) {
            nameHolder.setName(cursor.getString(cursor.getColumnIndex("word")));
        } else {
            nameHolder.setName(cursor.getString(cursor.getColumnIndex("phrase")));
        }
        nameHolder.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
        return nameHolder;
    }

    /**
     * Reads every row of MostWords when isWord is true, otherwise of MostPhrases, in whatever
     * order SQLite returns them, since no ordering is given.
     */
    public ArrayList<NameHolder> getMostWords(boolean isWord) {
        ArrayList<NameHolder> items = new ArrayList<>();

        // A writable handle is requested here and in every other getter, even though they only
        // read.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        if (isWord) {
            cursor = db.query("MostWords", null, null, null, null, null, null);
        } else {
            cursor = db.query("MostPhrases", null, null, null, null, null, null);
        }

        if (cursor != null) {
            // moveToFirst reads row 0, then moveToNext reads each later row once. With three rows
            // the loop adds rows 1 and 2 and then stops, giving three items; on an empty table
            // both calls return false and the list stays empty.
            if (cursor.moveToFirst()) {
                items.add(readWord(cursor, isWord));
            }
            while (cursor.moveToNext()) {
                items.add(readWord(cursor, isWord));
            }
            // Closed only after every row has been copied into a model object.
            cursor.close();
        }

        return items;
    }

    /**
     * Maps a Proverbs row: title becomes the label and desc the value.
     */
    private ValueLabel readProverb(Cursor cursor) {
        ValueLabel item = new ValueLabel();
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setLabel(cursor.getString(cursor.getColumnIndex("title")));
        item.setValue(cursor.getString(cursor.getColumnIndex("desc")));
        return item;
    }

    public ArrayList<ValueLabel> getProverbs() {
        ArrayList<ValueLabel> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Proverbs", null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readProverb(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readProverb(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Column names here use mixed case (SubLevel, QNumber, CorrectAnswer) and must match the
     * bundled table. Passed is read as text and parsed, so a null or non-numeric value throws
     * NumberFormatException out of getReadTestQuizzes.
     */
    private ReadTestQuizItem readReadTestQuiz(Cursor cursor) {
        ReadTestQuizItem item = new ReadTestQuizItem();
        item.setSubLevel(cursor.getInt(cursor.getColumnIndex("SubLevel")));
        item.setQuestionNumber(cursor.getInt(cursor.getColumnIndex("QNumber")));
        item.setQuestion(cursor.getString(cursor.getColumnIndex("QContent")));
        item.setOptionA(cursor.getString(cursor.getColumnIndex("AnswerA")));
        item.setOptionB(cursor.getString(cursor.getColumnIndex("AnswerB")));
        item.setOptionC(cursor.getString(cursor.getColumnIndex("AnswerC")));
        item.setOptionD(cursor.getString(cursor.getColumnIndex("AnswerD")));
        item.setAnswer(cursor.getString(cursor.getColumnIndex("CorrectAnswer")));
        item.setPassed(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Passed"))));
        return item;
    }

    /**
     * Keeps only rows whose SubLevel equals the argument. The int is joined into the selection, so
     * sublevel 3 gives "SubLevel = 3". A sublevel with no rows yields an empty list.
     */
    public ArrayList<ReadTestQuizItem> getReadTestQuizzes(int sublevel) {
        ArrayList<ReadTestQuizItem> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("ReadTestQuiz", null, "SubLevel = " + sublevel, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readReadTestQuiz(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readReadTestQuiz(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Shared by both story tables, so ReadEssay and ReadStories must each have id, title and
     * content columns. The id goes into index.
     */
    private EssayStoryItem readEssayStory(Cursor cursor) {
        EssayStoryItem item = new EssayStoryItem();
        item.setIndex(cursor.getInt(cursor.getColumnIndex("id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setBody(cursor.getString(cursor.getColumnIndex("content")));
        return item;
    }

    /**
     * ESSAYS reads ReadEssay; any other value, null included, reads ReadStories.
     */
    public ArrayList<EssayStoryItem> getReadStories(ReadingType type) {
        ArrayList<EssayStoryItem> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        if (type == ReadingType.ESSAYS) {
            cursor = db.query("ReadEssay", null, null, null, null, null, null);
        } else {
            cursor = db.query("ReadStories", null, null, null, null, null, null);
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readEssayStory(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readEssayStory(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * The field names do not follow the columns: answer holds the sentence column and question
     * holds explaination.
     */
    private QuestionAnswer readTopicPhrase(Cursor cursor) {
        QuestionAnswer item = new QuestionAnswer();
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setTopicId(cursor.getInt(cursor.getColumnIndex("TopicId")));
        item.setAnswer(cursor.getString(cursor.getColumnIndex("sentence")));
        item.setQuestion(cursor.getString(cursor.getColumnIndex("explaination")));
        return item;
    }

    /**
     * Returns the phrases for one topic, matched on TopicId; topicId 7 builds the selection
     * "TopicId = 7".
     */
    public ArrayList<QuestionAnswer> getTopicPhrases(int topicId) {
        ArrayList<QuestionAnswer> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("TopicPhrases", null, "TopicId = " + topicId, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readTopicPhrase(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readTopicPhrase(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Maps a Topics row: title goes to key and desc to value.
     */
    private KeyValue readTopic(Cursor cursor) {
        KeyValue item = new KeyValue();
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setKey(cursor.getString(cursor.getColumnIndex("title")));
        item.setValue(cursor.getString(cursor.getColumnIndex("desc")));
        return item;
    }

    public ArrayList<KeyValue> getTopics() {
        ArrayList<KeyValue> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Topics", null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readTopic(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readTopic(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * The three numbered slots hold keyword, type and definition in that order; example has its
     * own setter.
     */
    private TripleText readVocabulary(Cursor cursor) {
        TripleText item = new TripleText();
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setFirst(cursor.getString(cursor.getColumnIndex("keyword")));
        item.setSecond(cursor.getString(cursor.getColumnIndex("type")));
        item.setThird(cursor.getString(cursor.getColumnIndex("definition")));
        item.setExample(cursor.getString(cursor.getColumnIndex("example")));
        return item;
    }

    public ArrayList<TripleText> getVocabulary() {
        ArrayList<TripleText> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Voca5000Words", null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readVocabulary(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readVocabulary(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Reuses ItemDetails with unrelated field names: title holds the base form, url the past
     * simple, author the past participle, date the third-person form, summary the gerund and note
     * the definition. No id is read.
     */
    private ItemDetails readIrregularVerb(Cursor cursor) {
        ItemDetails item = new ItemDetails();
        item.setTitle(cursor.getString(cursor.getColumnIndex("baseform")));
        item.setUrl(cursor.getString(cursor.getColumnIndex("pastsimple")));
        item.setAuthor(cursor.getString(cursor.getColumnIndex("pastpart")));
        item.setDate(cursor.getString(cursor.getColumnIndex("person3rd")));
        item.setSummary(cursor.getString(cursor.getColumnIndex("gerund")));
        item.setNote(cursor.getString(cursor.getColumnIndex("definition")));
        return item;
    }

    public ArrayList<ItemDetails> getIrregularVerbs() {
        ArrayList<ItemDetails> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("IVerbsFull", null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readIrregularVerb(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readIrregularVerb(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * desc goes to body and content to content. favorite and type are read as text and parsed, so
     * a null or non-numeric value in either throws.
     */
    private SpeakingWritingItem readSpeakingWriting(Cursor cursor) {
        SpeakingWritingItem item = new SpeakingWritingItem();
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setBody(cursor.getString(cursor.getColumnIndex("desc")));
        item.setContent(cursor.getString(cursor.getColumnIndex("content")));
        item.setFavorite(Integer.parseInt(cursor.getString(cursor.getColumnIndex("favorite"))));
        item.setType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("type"))));
        return item;
    }

    /**
     * type filters the rows, and readSpeakingWriting parses the same column back, so every
     * returned item carries the requested type.
     */
    public ArrayList<SpeakingWritingItem> getSpeakingWritings(int type) {
        ArrayList<SpeakingWritingItem> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("speaking_writing", null, "type = " + type, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readSpeakingWriting(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readSpeakingWriting(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * The word comes from title. Unlike the other favorite columns, this one is read directly with
     * getInt rather than parsed from text.
     */
    private SlangItem readSlang(Cursor cursor) {
        SlangItem item = new SlangItem();
        item.setId(cursor.getInt(cursor.getColumnIndex("id")));
        item.setWord(cursor.getString(cursor.getColumnIndex("title")));
        item.setDefinition(cursor.getString(cursor.getColumnIndex("definition")));
        item.setExample(cursor.getString(cursor.getColumnIndex("example")));
        item.setEtymology(cursor.getString(cursor.getColumnIndex("etymology")));
        item.setSynonyms(cursor.getString(cursor.getColumnIndex("synonyms")));
        item.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
        return item;
    }

    public ArrayList<SlangItem> getSlangs() {
        ArrayList<SlangItem> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("Slangs", null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readSlang(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readSlang(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Returns the lesson whose _id matches, or null when no row matches. If several rows matched,
     * only the first would be used.
     */
    public LessonAll getLesson(int lessonId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("dev_all", null, "_id = " + lessonId, null, null, null, null);
        LessonAll item = null;
        // The short-circuit keeps moveToFirst off a null cursor. The cursor is closed below
        // whether or not a row was found.
        if (cursor != null && cursor.moveToFirst()) {
            item = readLessonAll(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return item;
    }

    /**
     * The model fields do not share names with the columns. audioUrl holds "audio", subtitle
     * holds "content", favorite holds the parsed "favorite" value and status holds
     * "downloadedUrl". A null or non-numeric favorite throws while parsing.
     */
    private LessonAll readLessonAll(Cursor cursor) {
        LessonAll item = new LessonAll();
        item.setLessonId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio")));
        item.setSubtitle(cursor.getString(cursor.getColumnIndex("content")));
        item.setFavorite(Integer.parseInt(cursor.getString(cursor.getColumnIndex("favorite"))));
        item.setStatus(cursor.getString(cursor.getColumnIndex("downloadedUrl")));
        return item;
    }

    /**
     * Loads every lesson row with the same mapping that getLesson uses.
     */
    public ArrayList<LessonAll> getAllLessons() {
        ArrayList<LessonAll> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("dev_all", null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readLessonAll(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readLessonAll(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Writes favorite for one lesson and returns how many rows changed: 1 for an existing _id, 0
     * when none matches, and -1 if opening or updating the database throws.
     */
    public int updateLessonFavorite(int lessonId, int favorite) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("favorite", favorite);

            return db.update("dev_all", cv, "_id = " + lessonId, null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Stores a lesson's local path in downloadedUrl, which readLessonAll exposes as status.
     * Returns the same values as updateLessonFavorite.
     */
    public int updateLessonDownloadUrl(int lessonId, String downloadUrl) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("downloadedUrl", downloadUrl);

            return db.update("dev_all", cv, "_id = " + lessonId, null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the dev_level row with this _id, or null when none exists.
     */
    public LessonLevel getLevel(int levelId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("dev_level", null, "_id = " + levelId, null, null, null, null);
        LessonLevel item = null;
        if (cursor != null && cursor.moveToFirst()) {
            item = readLessonLevel(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return item;
    }

    /**
     * Order holds the "type" column, description holds "question", and favorite holds the parsed
     * "favorite" value. A null or non-numeric favorite throws.
     */
    private LessonLevel readLessonLevel(Cursor cursor) {
        LessonLevel item = new LessonLevel();
        item.setLessonId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.setOrder(cursor.getInt(cursor.getColumnIndex("type")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setSubtitle(cursor.getString(cursor.getColumnIndex("content")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("question")));
        item.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio")));
        item.setFavorite(Integer.parseInt(cursor.getString(cursor.getColumnIndex("favorite"))));
        item.setStatus(cursor.getString(cursor.getColumnIndex("downloadedUrl")));
        return item;
    }

    /**
     * Loads every level row through readLessonLevel.
     */
    public ArrayList<LessonLevel> getAllLevels() {
        ArrayList<LessonLevel> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("dev_level", null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readLessonLevel(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readLessonLevel(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Writes downloadedUrl for one level row and returns the changed row count, or -1 after
     * printing the exception.
     */
    public int updateLevelDownloadUrl(int levelId, String downloadUrl) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("downloadedUrl", downloadUrl);

            return db.update("dev_level", cv, "_id = " + levelId, null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * These values are passed through onSeek and onPlay rather than plain setters. test goes to
     * onSeek and section to onPlay.
     */
    private PracticeTestSection readTest(Cursor cursor) {
        PracticeTestSection item = new PracticeTestSection();
        item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        item.onSeek(cursor.getInt(cursor.getColumnIndex("test")));
        item.onPlay(cursor.getInt(cursor.getColumnIndex("section")));
        item.setDownloaded(cursor.getInt(cursor.getColumnIndex("downloaded")));
        item.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
        item.setDownloadedUrl(cursor.getString(cursor.getColumnIndex("downloadedUrl")));
        return item;
    }

    /**
     * Returns all sections of one practice test by matching the test column; testNumber 2 builds
     * "test = 2".
     */
    public ArrayList<PracticeTestSection> getTests(int testNumber) {
        ArrayList<PracticeTestSection> items = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("dev_ielts", null, "test = " + testNumber, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items.add(readTest(cursor));
            }
            while (cursor.moveToNext()) {
                items.add(readTest(cursor));
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Writes both download columns of one dev_ielts row and returns the changed row count, or -1
     * on an exception.
     */
    public int updateTestDownload(int testId, int downloaded, String downloadedUrl) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("downloaded", downloaded);
            cv.put("downloadedUrl", downloadedUrl);

            // A second put on the same key replaces the first, so downloaded 0 stores "0" as
            // downloadedUrl whatever path was passed. For example, updateTestDownload(5, 0, "/x")
            // writes downloaded 0 and downloadedUrl "0", while downloaded 1 keeps the given path.
            if (downloaded == 0) {
                cv.put("downloadedUrl", "0");
            }

            return db.update("dev_ielts", cv, "_id = " + testId, null);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Static and does not use the database. levelId picks the asset file, so 4 reads
     * "level/level_4.txt". Any failure while reading, decrypting or parsing is printed and null is
     * returned, so callers must handle null.
     */
    public static Level loadLevel(int levelId, Context context) {
        try {
            Gson gson = new Gson();
            String json = TextEncoder.readAssetText("level/level_" + levelId + ".txt", context);

            // the level file is stored encrypted and is decrypted before parsing
            String key = JNIUtils.getSecurityKey(context);
            json = StringDecryptor.decrypt(key, json);

            // Gson fills a new Level from the decrypted JSON, matching JSON keys to field names.
            return gson.fromJson(json, Level.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
