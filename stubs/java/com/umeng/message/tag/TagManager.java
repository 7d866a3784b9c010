// Stand-in for the Umeng push SDK 2.x tag manager: the device's push tags, in memory.
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
    private final Set<String> tags = new LinkedHashSet<String>();

    public synchronized void add(String... newTags) {
        tags.addAll(Arrays.asList(newTags));
    }

    public synchronized void reset() {
        tags.clear();
    }

    public synchronized List<String> list() {
        return new ArrayList<String>(tags);
    }
}
