/*
 * Names seven listening categories, with no fields or behaviour attached.
 */
package com.ralvenor.ieltsfull.listening.lessons;

public enum ListeningCategory {
    BEGINNER,
    INTERMEDIATE,
    ADVANCE,
    TED_TALKS,
    RADIO,
    CONVERSATION,
    PRACTICE_TEST
}
