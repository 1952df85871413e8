package callback;

/**
 * Told how a save (a draft) ended: written, or not written at all.
 */
public interface SaveCallback {
    void onSuccess();

    void onFailed();
}
