/*
 * Holds the text for one word card and its two quizzes: the shown item, definition, pronunciation,
 * explanation and audio URL, plus two question sets, "mt" and "rmt". Each set has a question, an
 * answer, choices and a correct list. It exposes only getters. It is Serializable so that Thing
 * can write it into a Parcel whole and read it back.
 */
package com.ralvenor.ieltsfull.listening.data;

import java.io.Serializable;

public class Learnable implements Serializable {
    private String mPronunciation;
    private String mExplanation;
    private String presentItemValue;
    private String presentDefinitionValue;
    /**
     * Starts as the empty string rather than null, so callers get "" when no audio URL is set.
     */
    private String presentNormalAudioUrl = "";
    private String mtQuestion;
    private String mtAnswer;
    /**
     * ReviewFragment picks 5 of these at random as distractors, so it needs at least 5 entries and
     * must not be null.
     */
    private String[] mtChoices;
    private String[] mtCorrect;
    private String rmtQuestion;
    private String rmtAnswer;
    /**
     * Used by the definition-type questions in ReviewFragment, which have the same need: at least
     * 5 entries.
     */
    private String[] rmtChoices;
    private String[] rmtCorrect;
    private String decoded_id;
    private String mMemUrl;

    public Learnable(String value_learn) {

    }

    public String getDecoded_id() {
        return decoded_id;
    }

    public String getExplanation() {
        return mExplanation;
    }

    public String getMtAnswer() {
        return mtAnswer;
    }

    public String[] getMtChoices() {
        return mtChoices;
    }

    public String[] getMtCorrect() {
        return mtCorrect;
    }

    public String getMtQuestion() {
        return mtQuestion;
    }

    public String getPresentDefinitionValue() {
        return presentDefinitionValue;
    }

    public String getPresentItemValue() {
        return presentItemValue;
    }

    public String getPresentNormalAudioUrl() {
        return presentNormalAudioUrl;
    }

    public String getPronunciation() {
        return mPronunciation;
    }

    public String getRmtAnswer() {
        return rmtAnswer;
    }

    public String[] getRmtChoices() {
        return rmtChoices;
    }

    public String[] getRmtCorrect() {
        return rmtCorrect;
    }

    public String getRmtQuestion() {
        return rmtQuestion;
    }
}
