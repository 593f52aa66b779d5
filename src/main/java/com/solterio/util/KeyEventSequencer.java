/*
 * Tracks which keys are currently held, in the order they were pressed, by installing one shared
 * dispatcher on the current KeyboardFocusManager. start and stop are reference counted. The first
 * start installs the dispatcher and clears the list, and the matching last stop removes it and
 * clears the list again. All state is static and every access synchronizes on the keys list, so
 * queries from any thread see a consistent list. assertState and setKeyState let callers correct
 * the modifier entries from an input event.
 */
package com.solterio.util;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds keyboard states. Useful where listening on key state.<br>
 * The method {@link #start()} have to be called first, and {@link #stop()} when finished.
 */
public class KeyEventSequencer implements KeyEventDispatcher {

    private static KeyEventSequencer instance = null;
    /**
     * Holds boxed key codes in press order with no duplicates; it also serves as the lock for all
     * static state.
     */
    private final static LinkedList<Integer> keys = new LinkedList<Integer>();
    private static int startCount = 0;

    /**
     * Stored as Integer objects so that keys.remove(key) removes the matching element rather than
     * treating the code as an index.
     */
    private static final Integer altKey = 18; // KeyEvent.VK_ALT
    private static final Integer altGraphKey = 65406; // KeyEvent.VK_ALT_GRAPH;
    private static final Integer ctrlKey = 17; // KeyEvent.VK_CONTROL
    private static final Integer metaKey = 157; // KeyEvent.VK_META - command
    private static final Integer shiftKey = 16; // KeyEvent.VK_SHIFT

    private KeyEventSequencer() {}

    public static void start() {
        synchronized (keys) {
            startCount++;
            if (instance == null) {
                instance = new KeyEventSequencer();
                keys.clear();
                KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(instance);
            }
        }
    }

    public static void stop() {
        synchronized (keys) {
            // Each stop must match an earlier start; after two starts, the third stop throws here.
            if (startCount <= 0) {
                throw new IllegalStateException("Sequencer already stopped!");
            }

            startCount--;
            if (startCount == 0 && instance != null) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(instance);
                instance = null;
                keys.clear();
            }
        }
    }

    public static boolean isDown(int keyCode) {
        synchronized (keys) {
            return keys.contains(new Integer(keyCode));
        }
    }

    public static KeySequence getCurrentSequence() {
        synchronized (keys) {
            return new KeySequence(keys);
        }
    }

    /**
     * With sequence true, the held keys must match keyList exactly in count and order, so [17, 16]
     * matches Ctrl pressed before Shift but not the reverse. With sequence false, keyList only has
     * to be a subset, in any order.
     */
    public static boolean isDown(List keyList, boolean sequence) {
        synchronized (keys) {
            return sequence ? keys.equals(keyList) : keys.containsAll(keyList);
        }
    }

    public static void assertState(InputEvent e) {
        synchronized (keys) {
            // Does nothing when the event carries no modifiers and no key is tracked. Otherwise
            // each of the five modifier codes is added or removed to match the event's flags.
            if (e.getModifiersEx() != 0 || keys.size() != 0) {
                setKeyState(altKey, e.isAltDown());
                setKeyState(altGraphKey, e.isAltGraphDown());
                setKeyState(ctrlKey, e.isControlDown());
                setKeyState(metaKey, e.isMetaDown());
                setKeyState(shiftKey, e.isShiftDown());
            }
        }
    }

    public static void clearKeyStates() {
        synchronized (keys) {
            keys.clear();
        }
    }

    public static void setKeyState(Integer key, boolean state) {
        synchronized (keys) {
            if (state) {
                if (!keys.contains(key))
                    keys.add(key);
            } else {
                keys.remove(key);
            }
        }
    }

    /** Main key listener, listens to all key events */
    public boolean dispatchKeyEvent(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == 0) {
            // Undefined key code, nothing to track
            return false;
        }

        synchronized(keys) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                // Checking first keeps repeated KEY_PRESSED events for a held key from adding
                // duplicates.
                if (!keys.contains(keyCode))
                    keys.add(keyCode);

            } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                // Boxed explicitly so List.remove(Object) is chosen; passing the int would call
                // remove(int index) instead.
                keys.remove(new Integer(keyCode));

            }
        }
        // Returning false lets the event continue through normal dispatch, so tracking never
        // consumes input.
        return false;
    }
}
