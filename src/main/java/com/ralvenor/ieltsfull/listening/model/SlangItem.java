/*
 * Mutable holder for one slang dictionary entry, filled field by field through setters. Each text
 * field already carries its own label, so it can be shown as it is without adding one.
 */
package com.ralvenor.ieltsfull.listening.model;

/**
 * One slang entry: the word and its definition, example, etymology and synonyms texts, each
 * starting with its own label (e.g. "Definition:"); etymology and synonyms may be null.
 */
public class SlangItem {
    private int id;
    private String word;
    private String definition;
    private String example;
    private String etymology;
    private String synonyms;
    private int favorite;
    public void setId(int id) {
        this.id = id;
    }
    public String getWord() {
        return this.word;
    }
    public void setWord(String word) {
        this.word = word;
    }
    public String getDefinition() {
        return this.definition;
    }
    public void setDefinition(String definition) {
        this.definition = definition;
    }
    public String getExample() {
        return this.example;
    }
    public void setExample(String example) {
        this.example = example;
    }
    /**
     * Null when the entry has no etymology, so callers check before showing or joining the text.
     */
    public String getEtymology() {
        return this.etymology;
    }
    public void setEtymology(String etymology) {
        this.etymology = etymology;
    }
    /**
     * Null when the entry lists no synonyms, as with getEtymology.
     */
    public String getSynonyms() {
        return this.synonyms;
    }
    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
