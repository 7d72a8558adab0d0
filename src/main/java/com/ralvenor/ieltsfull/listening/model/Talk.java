/*
 * Parcelable record of one talk: text, media and image URLs, timing values and speaker details,
 * all set through setters after the empty constructor. writeToParcel and the Parcel constructor
 * move a subset of fields in one fixed order, so a Talk rebuilt from a Parcel keeps its id, names,
 * paths, summary, script and answer key but has default values for the intro duration, video and
 * quality URLs, stream and default URLs, YouTube id and speaker fields. getPresenterName builds a
 * display name from the two speaker name parts.
 */
package com.ralvenor.ieltsfull.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Talk implements Parcelable {
    /**
     * Starts at -1 until setId is called, and keeps whatever value it has through a Parcel round
     * trip.
     */
    private long id = -1;
    /**
     * title has no setter or getter here; it only gets a value from the Parcel constructor, while
     * setName writes name.
     */
    private String title;
    private String name;
    private String path;
    private String group;
    private String header;
    private String imageUrl;
    private String thumbnailUrl;
    private String coverUrl;
    private String pageUrl;
    private String summary;
    private int position;
    private long duration;
    private String note;
    private String subtitle;
    private String link;
    private String extra;
    private int type = 0;
    private String tag;
    private int level = 0;
    private String code;
    private String script;
    private String transcript;
    /**
     * flagged has no getter or setter in this class, so it only gets a value from the Parcel
     * constructor.
     */
    private boolean flagged = false;
    private String audio;
    private String answerKey;
    private long introDuration;
    /**
     * getMediaUrl returns this field, not any of the quality-specific URLs below, so setting only
     * a quality URL leaves getMediaUrl null.
     */
    private String videoUrl;
    private String lowQualityUrl;
    private String mediumQualityUrl;
    private String highQualityUrl;
    private String hdQualityUrl;
    /**
     * streamUrl and defaultQualityUrl can be set but have no getter in this class.
     */
    private String streamUrl;
    private String defaultQualityUrl;
    private String youtubeId;
    /**
     * The four speaker fields are only written by setters; they are read back through
     * getPresenterName, getPresenterTitle and getPresenterBio.
     */
    private String speakerFirstName;
    private String speakerLastName;
    private String speakerDescription;
    private String speakerOccupation;
    /**
     * Leaves every object field null, id at -1 and the numeric and boolean fields at their zero
     * values.
     */
    public Talk() {
    }
    public long getId() {
        return this.id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    /**
     * Stores into name, not title, despite the parameter name; getName reads the same field.
     */
    public void setName(String title) {
        this.name = title;
    }
    public String getSummary() {
        return this.summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setDuration(long duration) {
        this.duration = duration;
    }
    public long getDuration() {
        return this.duration;
    }
    public String getNote() {
        return this.note;
    }
    public String getSubtitle() {
        return this.subtitle;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public String getLink() {
        return this.link;
    }
    public String getAudio() {
        return this.audio;
    }
    public String getScript() {
        return this.script;
    }
    public String getTranscript() {
        return this.transcript;
    }
    public void setLink(String url) {
        this.link = url;
    }
    public String getPath() {
        return this.path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public String getCoverUrl() {
        return this.coverUrl;
    }
    /**
     * Writes coverUrl, a field separate from thumbnailUrl and imageUrl.
     */
    public void setCoverUrl(String thumbUrl) {
        this.coverUrl = thumbUrl;
    }
    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
    public String getImageUrl() {
        return this.imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getHeader() {
        return this.header;
    }
    public void setHeader(String header) {
        this.header = header;
    }
    public String getPageUrl() {
        return this.pageUrl;
    }
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
    public String getGroup() {
        return this.group;
    }
    public void setGroup(String group) {
        this.group = group;
    }
    public void setAudio(String audio) {
        this.audio = audio;
    }
    public void setScript(String script) {
        this.script = script;
    }
    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }
    public void setAnswerKey(String answerKey) {
        this.answerKey = answerKey;
    }
    /**
     * Length in ms of the intro before the talk, by which caption times lag the video.
     */
    public long getIntroDuration() {
        return this.introDuration;
    }
    public void setIntroDuration(long introDuration) {
        this.introDuration = introDuration;
    }
    /**
     * The video URL the talk plays from.
     */
    public String getMediaUrl() {
        return this.videoUrl;
    }
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    public String getLowQualityUrl() {
        return this.lowQualityUrl;
    }
    public void setLowQualityUrl(String lowQualityUrl) {
        this.lowQualityUrl = lowQualityUrl;
    }
    public String getMediumQualityUrl() {
        return this.mediumQualityUrl;
    }
    public void setMediumQualityUrl(String mediumQualityUrl) {
        this.mediumQualityUrl = mediumQualityUrl;
    }
    public String getHighQualityUrl() {
        return this.highQualityUrl;
    }
    public void setHighQualityUrl(String highQualityUrl) {
        this.highQualityUrl = highQualityUrl;
    }
    public String getHdQualityUrl() {
        return this.hdQualityUrl;
    }
    public void setHdQualityUrl(String hdQualityUrl) {
        this.hdQualityUrl = hdQualityUrl;
    }
    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
    public void setDefaultQualityUrl(String defaultQualityUrl) {
        this.defaultQualityUrl = defaultQualityUrl;
    }
    /**
     * Null unless the talk is only on the video service.
     */
    public String getYoutubeId() {
        return this.youtubeId;
    }
    public void setSpeakerFirstName(String speakerFirstName) {
        this.speakerFirstName = speakerFirstName;
    }
    public void setSpeakerLastName(String speakerLastName) {
        this.speakerLastName = speakerLastName;
    }
    public void setSpeakerDescription(String speakerDescription) {
        this.speakerDescription = speakerDescription;
    }
    public void setSpeakerOccupation(String speakerOccupation) {
        this.speakerOccupation = speakerOccupation;
    }
    /**
     * The speaker's first and last name, separated by one space.
     */
    public String getPresenterName() {
        // Plain concatenation, so a missing part appears as the text "null": with first name "Sam"
        // and no last name the result is "Sam null".
        return this.speakerFirstName + " " + this.speakerLastName;
    }
    /**
     * Returns the speaker occupation; getPresenterBio below returns the description.
     */
    public String getPresenterTitle() {
        return this.speakerOccupation;
    }
    public String getPresenterBio() {
        return this.speakerDescription;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: each value must be read back by the Parcel constructor
        // at the same position and with the same type, or every later field is misread.
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeString(this.group);
        dest.writeString(this.header);
        dest.writeString(this.imageUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.pageUrl);
        dest.writeString(this.summary);
        // id is written between summary and subtitle, not first; the reader mirrors this position.
        dest.writeLong(this.id);
        dest.writeString(this.subtitle);
        dest.writeString(this.note);
        dest.writeString(this.link);
        dest.writeString(this.extra);
        dest.writeString(this.name);
        dest.writeInt(this.position);
        dest.writeLong(this.duration);
        dest.writeInt(this.type);
        dest.writeString(this.tag);
        dest.writeInt(this.level);
        dest.writeString(this.code);
        // Stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.flagged ? (byte) 1 : 0);
        dest.writeString(this.audio);
        dest.writeString(this.script);
        dest.writeString(this.transcript);
        dest.writeString(this.answerKey);
    }
    /**
     * Reads fields in exactly the order writeToParcel wrote them; fields outside that list keep
     * their declared defaults, so id is overwritten but introDuration stays 0.
     */
    protected Talk(Parcel in) {
        this.title = in.readString();
        this.path = in.readString();
        this.group = in.readString();
        this.header = in.readString();
        this.imageUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.coverUrl = in.readString();
        this.pageUrl = in.readString();
        this.summary = in.readString();
        this.id = in.readLong();
        this.subtitle = in.readString();
        this.note = in.readString();
        this.link = in.readString();
        this.extra = in.readString();
        this.name = in.readString();
        this.position = in.readInt();
        this.duration = in.readLong();
        this.type = in.readInt();
        this.tag = in.readString();
        this.level = in.readInt();
        this.code = in.readString();
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.flagged = in.readByte() != 0;
        this.audio = in.readString();
        this.script = in.readString();
        this.transcript = in.readString();
        this.answerKey = in.readString();
    }
    /**
     * The static field the Parcelable framework looks up to rebuild a Talk; newArray gives an
     * array of nulls of the requested size.
     */
    public static final Creator<Talk> CREATOR = new Creator<Talk>() {
        @Override
        public Talk createFromParcel(Parcel source) {
            return new Talk(source);
        }
        @Override
        public Talk[] newArray(int size) {
            return new Talk[size];
        }
    };
}
