/*
 * Records recent search queries so the platform can offer them as suggestions.
 */
package com.valnolia;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {  
     public final static String AUTHORITY = "com.valnolia.MySuggestionProvider";  
     public final static int MODE = DATABASE_MODE_QUERIES;  
     public MySuggestionProvider() {  
         // AUTHORITY must match the authority this provider declares in the manifest.
         setupSuggestions(AUTHORITY, MODE);  
     }  
}
