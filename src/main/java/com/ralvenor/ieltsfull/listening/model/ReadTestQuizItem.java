/*
 * Mutable holder for one multiple-choice reading question, filled through setters. Because answer
 * stores option text rather than a letter, a choice is right when its text equals answer. Two
 * options with identical text could not be told apart.
 */
package com.ralvenor.ieltsfull.listening.model;

/**
 * One reading quiz question with four options; answer holds the text of the correct option.
 */
public class ReadTestQuizItem {
    private int subLevel;
    private int questionNumber;
    private String question;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    /**
     * Holds the correct option's words; for example it is the same string as optionC when C is
     * correct.
     */
    private String answer;
    /**
     * Stored as an int flag, set through setPassed.
     */
    private int passed;
    public void setSubLevel(int subLevel) {
        this.subLevel = subLevel;
    }
    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }
    public String getQuestion() {
        return this.question;
    }
    public void setQuestion(String question) {
        this.question = question;
    }
    public String getOptionA() {
        return this.optionA;
    }
    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }
    public String getOptionB() {
        return this.optionB;
    }
    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }
    public String getOptionC() {
        return this.optionC;
    }
    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }
    public String getOptionD() {
        return this.optionD;
    }
    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }
    public String getAnswer() {
        return this.answer;
    }
    public void setAnswer(String answer) {
        this.answer = answer;
    }
    public void setPassed(int passed) {
        this.passed = passed;
    }
}
