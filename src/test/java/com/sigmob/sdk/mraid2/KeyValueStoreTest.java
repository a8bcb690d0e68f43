/*
 * Exercises KeyValueStore for types 1 and 2 with one listener-driven event log. Each test
 * registers a listener on a single key that records key, old value and new value. It then puts,
 * removes and clears values and compares the log and the counts. After every test, type 2 is
 * cleared.
 */
package com.sigmob.sdk.mraid2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    private final KeyValueStore store = new KeyValueStore(RuntimeEnvironment.getApplication());
    private final List<String> events = new ArrayList<>();

    /**
     * Clears type 2 after every test, so a later test does not start with entries an earlier one
     * left there.
     */
    @After
    public void clearMemoryStore() {
        store.clearAll(2);
    }

    private void listen(int type, String key) {
        // optString yields "" for a missing field, so an added key logs as "a:->1" and a removed
        // one as "a:2->".
        store.addListener(type, key, (JSONObject data) -> events.add(
                data.optString("key") + ":" + data.optString("oldValue") + "->" + data.optString("newValue")));
    }

    @Test
    public void bothStoresPutGetCountRemoveAndClearWithTheListenerSeeingEachChange() {
        for (int type : new int[] {1, 2}) {
            events.clear();
            listen(type, "a");
            store.putValue(type, "a", "1");
            store.putValue(type, "a", "2");
            store.putValue(type, "b", "x");
            assertEquals("2", store.getValue(type, "a"));
            assertEquals(2, store.count(type));
            store.removeValue(type, "a");
            // A removed key reads back as "", not null.
            assertEquals("", store.getValue(type, "a"));
            assertEquals(1, store.count(type));
            store.putValue(type, "a", "3");
            store.clearAll(type);
            assertEquals(0, store.count(type));
            // Trace for this loop: put 1 gives "a:->1", put 2 gives "a:1->2", and key b goes
            // unlogged because it has no listener. Remove gives "a:2->", put 3 gives "a:->3", and
            // clearAll gives "a:3->". So clearing notifies each listened key that had a value.
            assertEquals("type " + type, List.of("a:->1", "a:1->2", "a:2->", "a:->3", "a:3->"), events);
        }
    }

    @Test
    public void noEventForAnUnchangedValueAnEmptyValueOnANewKeyOrRemovingAnEmptyValue() {
        for (int type : new int[] {1, 2}) {
            events.clear();
            listen(type, "k");
            store.putValue(type, "k", "");
            store.removeValue(type, "k");
            store.putValue(type, "k", "v");
            store.putValue(type, "k", "v");
            // Putting "" on a new key, removing that empty value and re-putting the same "v" add
            // nothing, so only the first real change is logged.
            assertEquals(List.of("k:->v"), events);
            assertEquals("", store.getValue(type, "missing"));
            store.clearAll(type);
        }
        // The clearAll at the end of each round leaves both stores empty.
        assertTrue(store.count(1) == 0 && store.count(2) == 0);
    }
}
