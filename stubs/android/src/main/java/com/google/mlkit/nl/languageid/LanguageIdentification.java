// Stand-in for ML Kit language identification (not served): hands out the identifier.
package com.google.mlkit.nl.languageid;

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;

public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifierImpl();
    }
}
