// Stand-in for ML Kit language identification (not served): names the language of a text from the script its letters are written in.
package com.google.mlkit.nl.languageid.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.nl.languageid.LanguageIdentifier;

/**
 * No language model is available here, so the language is told from the Unicode script of the letters: the
 * script most letters belong to gives the language most often written in it ("und" when there are no letters).
 */
public class LanguageIdentifierImpl implements LanguageIdentifier {
    @Override
    public Task<String> identifyLanguage(String text) {
        return Tasks.forResult(languageOf(text));
    }

    @Override
    public void close() {
    }

    static String languageOf(String text) {
        java.util.Map<String, Integer> counts = new java.util.HashMap<>();
        String best = UNDETERMINED_LANGUAGE_TAG;
        int bestCount = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            if (!Character.isLetter(c)) {
                continue;
            }
            String language = languageOfScript(Character.UnicodeScript.of(c));
            int n = counts.merge(language, 1, Integer::sum);
            if (n > bestCount) {
                bestCount = n;
                best = language;
            }
        }
        return best;
    }

    private static String languageOfScript(Character.UnicodeScript script) {
        switch (script) {
            case DEVANAGARI: return "hi";
            case GUJARATI: return "gu";
            case BENGALI: return "bn";
            case GURMUKHI: return "pa";
            case TAMIL: return "ta";
            case TELUGU: return "te";
            case KANNADA: return "kn";
            case MALAYALAM: return "ml";
            case ORIYA: return "or";
            case ARABIC: return "ar";
            case CYRILLIC: return "ru";
            case GREEK: return "el";
            case HEBREW: return "he";
            case THAI: return "th";
            case HANGUL: return "ko";
            case HIRAGANA:
            case KATAKANA: return "ja";
            case HAN: return "zh";
            // Every Latin-script letter counts as en, so French or Spanish text comes back as
            // English, whereas ML Kit's model tells those languages apart.
            case LATIN: return "en";
            default: return UNDETERMINED_LANGUAGE_TAG;
        }
    }
}
