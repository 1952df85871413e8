package com.prisario.photoeditor.manager;

/**
 * The app's hook that FilterManager runs once the editor module is set up.
 */
public interface PhotoEditorCallback {
    void execute();
}
