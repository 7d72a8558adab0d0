/*
 * Mutable holder for one practice-test section, keeping where its audio comes from and where a
 * saved copy is.
 */
package com.ralvenor.ieltsfull.listening.model;

/**
 * One section of a practice test: its row id, audio download URL, downloaded file and flag;
 * onPlay and onSeek do nothing.
 */
public class PracticeTestSection {
    /**
     * Remote address the audio is fetched from.
     */
    private String downloadUrl;
    /**
     * Location of the saved copy, kept apart from downloadUrl so that both stay available.
     */
    private String downloadedUrl;
    private int id;
    /**
     * Downloaded flag stored as an int, with its own setter, separate from downloadedUrl.
     */
    private int downloaded;
    public void onPlay(int start) {
    }
    public void onSeek(int index) {
    }
    public String getDownloadUrl() {
        return this.downloadUrl;
    }
    public String getDownloadedUrl() {
        return this.downloadedUrl;
    }
    public int getId() {
        return this.id;
    }
    public int getDownloaded() {
        return this.downloaded;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public void setDownloadedUrl(String downloadedUrl) {
        this.downloadedUrl = downloadedUrl;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }
}
