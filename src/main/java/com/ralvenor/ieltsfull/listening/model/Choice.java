package com.ralvenor.ieltsfull.listening.model;

public class Choice {
    private final String text;
    private String answer;
    private boolean checked;
    public Choice(String text, String answer) {
        this.text = text;
        this.answer = answer;
    }
    public String getText() {
        return this.text;
    }
    public boolean isChecked() {
        return this.checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public boolean checkAnswer(boolean matchText) {
        // With matchText the text is compared with the answer; otherwise answer must be the string
        // "1". Throws if text or answer is null on the branch used.
        return matchText ? this.text.equals(this.answer) : this.answer.equals("1");
    }
}
