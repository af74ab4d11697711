/*
 * Checks the suggestion word table against the database shipped in the assets and then against the
 * server word sync. Prefix lookups ignore case, come back in alphabetical order and take a row
 * limit. Type 1 words are then saved, read back and one is deleted, and a final lookup and row
 * count confirm the merged result.
 */
package com.ixtavan.gallery.bazarapp.database;

import com.ixtavan.gallery.bazarapp.data.SuggestionWordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Suggestions.sqlite as shipped in the assets, and the server word sync of CustomerHomeFragment. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionWordsTableTest {

    /**
     * Keeps only the word of each row, in the order returned, so lists can be compared with
     * asList.
     */
    private static List<String> words(List<SuggestionWordData.Data> rows) {
        List<String> out = new ArrayList<>();
        for (SuggestionWordData.Data d : rows) out.add(d.word);
        return out;
    }

    @Test
    public void shippedWordsArePrefixMatchedAndSurviveTheSync() {
        SuggestionWordsTable t = new SuggestionWordsTable(RuntimeEnvironment.getApplication());
        long shipped = t.TableSize();
        assertTrue(shipped > 20);
        // A limit of 0 returns every match, and "Ca" finds the lowercase words as "ca" would.
        assertEquals(asList("cake", "camera", "car", "carpet"), words(t.getSuggestionWord("Ca", 0)));
        // A limit of 2 cuts the same sorted list to its first two words.
        assertEquals(asList("cake", "camera"), words(t.getSuggestionWord("ca", 2)));

        // CustomerHomeFragment.AsyncTaskEx: server words go in as type 1, dropped ones are deleted.
        t.open();
        // The shipped rows hold no type 1 words, so the sync starts from empty.
        assertTrue(t.getAllSuggestionWord(1).isEmpty());
        t.SaveSuggestionWord("caravan", 1);
        t.SaveSuggestionWord("cardigan", 1);
        Collection<String> synced = t.getAllSuggestionWord(1);
        assertEquals(asList("caravan", "cardigan"), new ArrayList<>(synced));
        t.deleteSuggestionWord("caravan");
        t.close();

        // After the delete, cardigan sorts between car and carpet, and the count is shipped plus
        // two inserts minus one delete.
        assertEquals(asList("cake", "camera", "car", "cardigan", "carpet"), words(t.getSuggestionWord("ca", 0)));
        assertEquals(shipped + 1, t.TableSize());
    }
}
