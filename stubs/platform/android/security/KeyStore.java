// Stand-in, not part of the library: the platform's legacy keystore (see README).
package android.security;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the platform's legacy keystore, which android-all 15 no longer has: an in-memory
 * store of named blobs for this process, which can be locked. Entries are named by a type prefix
 * and an alias, such as "USRCERT_mycert".
 */
public class KeyStore {
    private static final KeyStore sInstance = new KeyStore();

    private final Map<String, byte[]> mEntries = new TreeMap<String, byte[]>();
    private boolean mUnlocked = true;

    public static KeyStore getInstance() {
        return sInstance;
    }

    public synchronized boolean isUnlocked() {
        return mUnlocked;
    }

    public synchronized void lock() {
        mUnlocked = false;
    }

    public synchronized void unlock() {
        mUnlocked = true;
    }

    /**
     * @return the aliases that follow prefix in the names stored, in name order
     */
    public synchronized String[] list(String prefix, int uid) {
        // The uid is ignored and every stored name is matched, unlike the platform's legacy
        // keystore, which lists only the entries owned by that uid.
        ArrayList<String> aliases = new ArrayList<String>();
        for (String name : mEntries.keySet()) {
            if (name.startsWith(prefix)) {
                aliases.add(name.substring(prefix.length()));
            }
        }
        return aliases.toArray(new String[0]);
    }

    public synchronized byte[] get(String key) {
        return mEntries.get(key);
    }

    public synchronized void put(String key, byte[] value) {
        mEntries.put(key, value);
    }

    public synchronized boolean delete(String key) {
        return mEntries.remove(key) != null;
    }
}
