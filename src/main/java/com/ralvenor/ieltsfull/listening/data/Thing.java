/*
 * Wraps one lesson item so it can be passed to fragments through a Bundle. writeToParcel and the
 * Parcel constructor must handle the seven fields in the same order: thing id, learnable id,
 * course id, level id, audio flag, image URL, then the Learnable. Only the Parcel constructor
 * assigns the Learnable. Both fragments read a Thing back with getParcelable and then read the
 * quiz and display text from its Learnable.
 */
package com.ralvenor.ieltsfull.listening.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A single item in a lesson, passed between screens as a Parcelable. The ids, the audio flag, the
 * image URL and the Learnable travel in the parcel.
 */
public class Thing implements Parcelable {

    /**
     * Bundle.getParcelable uses this to rebuild a Thing through the protected Parcel constructor.
     */
    public static final Creator<Thing> CREATOR = new Creator<Thing>() {
        @Override
        public Thing createFromParcel(Parcel in) {
            return new Thing(in);
        }

        @Override
        public Thing[] newArray(int size) {
            return new Thing[size];
        }
    };
    private String thing_id;
    private String learnable_id;
    private String course_id; // khoá học chứa bài học này
    private String level_id; // id bài học
    /**
     * Kept as an int flag, default 0, and written with writeInt so that it matches the readInt in
     * the Parcel constructor.
     */
    private int has_audio = 0;
    private String mMemImageUrl;

    /**
     * Written to the parcel as a Serializable, so a page rebuilt from its parcel keeps its word.
     */
    private Learnable mLearnable;

    public String getCourse_id() {
        return course_id;
    }

    public int getHas_audio() {
        return has_audio;
    }

    /**
     * Null for a Thing made by any constructor other than the Parcel one, because nothing else
     * assigns mLearnable.
     */
    public Learnable getLearnable() {
        return mLearnable;
    }

    public String getLearnable_id() {
        return learnable_id;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getMemImageUrl() {
        return mMemImageUrl;
    }

    public String getThing_id() {
        return thing_id;
    }

    public void setCourse_id(String mCourse_id) {
        this.course_id = mCourse_id;
    }

    public void setHas_audio(int has_audio) {
        this.has_audio = has_audio;
    }

    public void setLearnable_id(String learnable_id) {
        this.learnable_id = learnable_id;
    }

    public void setLevel_id(String mLevel_id) {
        this.level_id = mLevel_id;
    }


    public void setMemImageUrl(String memImageUrl) {
        this.mMemImageUrl = memImageUrl;
    }

    public void setThing_id(String thing_id) {
        this.thing_id = thing_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with Thing(Parcel). Reordering or adding a field here
        // without the same change there would shift every later field on read.
        dest.writeString(thing_id);
        dest.writeString(learnable_id);
        dest.writeString(course_id);
        dest.writeString(level_id);
        dest.writeInt(has_audio);
        dest.writeString(mMemImageUrl);
        dest.writeSerializable(mLearnable);
    }

    public Thing(){}

    /**
     * thing_id and the image URL stay null. value_option is not stored.
     */
    public Thing(String learning_id, String course_id, String mLevel_id,
                  int has_audio, String value_option) {
        this.learnable_id = learning_id;
        this.course_id = course_id;
        this.level_id = mLevel_id;
        this.has_audio = has_audio;
    }

    /**
     * thing_id, course_id and level_id stay null with this constructor.
     */
    public Thing(String learning_id, int has_audio, String value_option, String memory_img_url) {
        this.learnable_id = learning_id;
        this.has_audio = has_audio;
        this.mMemImageUrl = memory_img_url;

    }

    /**
     * Reads in exactly the order writeToParcel wrote. The Learnable comes back through Java
     * serialization, so its class must stay Serializable.
     */
    protected Thing(Parcel in) {
        thing_id = in.readString();
        learnable_id = in.readString();
        course_id = in.readString();
        level_id = in.readString();
        has_audio = in.readInt();
        mMemImageUrl = in.readString();
        mLearnable = (Learnable) in.readSerializable();
    }
}
