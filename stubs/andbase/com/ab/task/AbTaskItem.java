// Stand-in for the andbase framework (com.ab): one unit of work for AbTask.
package com.ab.task;

public class AbTaskItem {

    AbTaskObjectListener listener;

    public void setListener(AbTaskObjectListener listener) {
        this.listener = listener;
    }
}
