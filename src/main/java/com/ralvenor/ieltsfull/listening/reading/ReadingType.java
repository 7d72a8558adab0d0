/*
 * Kinds of reading content that the fragments receive as a serialized argument.
 */
package com.ralvenor.ieltsfull.listening.reading;

public enum ReadingType {
    ESSAYS, STORIES, QUIZ, IELTS_VOCABULARY_5000, MOST_COMMON_PHRASES, MOST_COMMON_WORDS, SPEAKING_VOCABULARIES
    , USEFUL_EXPRESSION, ENGLISH_PROVEBS, AMERICAN_SLAG, IRREGULAR_VERBS
}
