// Stand-in for the andbase framework (com.ab): work of an AbTaskItem and its result handler.
package com.ab.task;

public interface AbTaskObjectListener {

    /** Runs on the background thread. */
    Object getObject();

    /** Runs on the main thread with what getObject returned. */
    <T> void update(T result);
}
