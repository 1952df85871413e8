package com.welmerix.common.view.title;

/**
 * Listener that a TitleLayout accepts for its buttons.
 */
public interface TitleClickListener {
}
