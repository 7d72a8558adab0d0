package com.ralvenor.ieltsfull.listening.model;

public class Choice {
    private final String expected;
    private String actual;
    private boolean enabled;
    public Choice(String expected, String actual) {
        this.expected = expected;
        this.actual = actual;
    }
    public String getExpected() {
        return this.expected;
    }
    public boolean isEnabled() {
        return this.enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean matches(boolean matchExpected) {
        // With matchExpected the stored values are compared; otherwise actual must be the string
        // "1". Throws if expected or actual is null on the branch used.
        return matchExpected ? this.expected.equals(this.actual) : this.actual.equals("1");
    }
}
