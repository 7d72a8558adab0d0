/*
 * Describes one lesson inside a course: its course id, its own id, its position, a kind code, a
 * title and the ids of its things. It can also hold a list of Thing objects. It is filled either
 * by the full constructor or by the no-argument constructor followed by the setters. setThing_ids
 * takes the ids as JSON array text and turns it into a String array through
 * ListeningConfig.jsonArrayToStrings.
 */
package com.ralvenor.ieltsfull.listening.data;

import android.util.Log;

import com.ralvenor.ieltsfull.listening.ListeningConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Level {
    private String course_id; // khoá học chứa bài học này
    private String id; // id bài học
    private int index; // thứ tự bài học
    private int kind;
    private String[] thing_ids;
    private String title;

    /**
     * Neither constructor sets this list, so it stays null until setThingArrayList is called.
     */
    ArrayList<Thing> mThingArrayList;

    public String getCourse_id() {
        return course_id;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getKind() {
        return kind;
    }

    public ArrayList<Thing> getThingArrayList() {
        return mThingArrayList;
    }

    public String[] getThing_ids() {
        return thing_ids;
    }

    public String getTitle() {
        return title;
    }

    public void setCourse_id(String mCourse_id) {
        this.course_id = mCourse_id;
    }

    public void setId(String mId) {
        this.id = mId;
    }

    public void setIndex(int mIndex) {
        this.index = mIndex;
    }

    public void setKind(int mKind) {
        this.kind = mKind;
    }

    public void setThingArrayList(ArrayList<Thing> thingArrayList) {
        this.mThingArrayList = thingArrayList;
    }

    /**
     * The ids arrive as JSON array text, for example ["a","b"], which becomes a two-element array.
     * If the JSON is malformed, the error is logged and thing_ids keeps its previous value, which
     * is null on a fresh Level.
     */
    public void setThing_ids(String thing_ids) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(thing_ids);
            Log.d("Level", "level things: " + thing_ids);
            this.thing_ids = ListeningConfig.jsonArrayToStrings(jsonArray);
        } catch (JSONException e) {
            Log.d("Level", "SetThingIDS: " + e.toString());
            e.printStackTrace();
        }
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    /**
     * Unlike setThing_ids, this constructor takes an already parsed array and stores it as given.
     */
    public Level(String course_id, String id, int index, int kind, String[] thing_ids, String title) {
        this.course_id = course_id;
        this.id = id;
        this.index = index;
        this.kind = kind;
        this.thing_ids = thing_ids;
        this.title = title;
    }

    /**
     * Leaves every field at null or 0 so the setters can fill the Level one field at a time.
     */
    public Level() {
    }
}
