/*
 * Wraps a PreferenceStore with typed get and put methods for string, boolean and int values. Each
 * call fetches the lazily opened SharedPreferences from the store.
 */
package preference;

/**
 * Typed reads and writes over a PreferenceStore; subclasses name the keys.
 */
public class BaseSettings {

    /**
     * The store opens the file on first use, so constructing settings does no disk work.
     */
    private final PreferenceStore store;

    public BaseSettings(PreferenceStore store) {
        this.store = store;
    }

    public String getString(String key, String defValue) {
        // The default is returned when the key is absent. SharedPreferences throws
        // ClassCastException if the key holds another type.
        return store.getPreferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        store.getPreferences().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store.getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        store.getPreferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return store.getPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        store.getPreferences().edit().putInt(key, value).apply();
    }
}
