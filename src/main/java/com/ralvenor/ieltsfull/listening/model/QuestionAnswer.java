/*
 * Mutable question and answer text pair tied to an id and a topicId; the two strings have getters
 * and setters, while both ids are only written. Setters do no validation, so null strings are
 * stored and returned as is.
 */
package com.ralvenor.ieltsfull.listening.model;

public class QuestionAnswer {
    private String question;
    private String answer;
    private int id;
    private int topicId;
    public void setId(int id) {
        this.id = id;
    }
    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
    public void onEnd(int id) {
    }
    public void onTick(int millisUntilFinished) {
    }
    public String getQuestion() {
        return this.question;
    }
    public String getAnswer() {
        return this.answer;
    }
    public void setAnswer(String answer) {
        this.answer = answer;
    }
    public void setQuestion(String question) {
        this.question = question;
    }
}
