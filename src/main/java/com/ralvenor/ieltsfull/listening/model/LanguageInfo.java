/*
 * Holds a language code and name; toString prints both, showing "null" for a field whose setter
 * was never called.
 */
package com.ralvenor.ieltsfull.listening.model;

public class LanguageInfo {
    String code;

    String language;

    public void setCode(String code){
        this.code = code;
    }
    public void setLanguage(String language){
        this.language = language;
    }

    @Override
    public String toString() {
        return "code = "+code+"=== language = "+language;
    }
}
