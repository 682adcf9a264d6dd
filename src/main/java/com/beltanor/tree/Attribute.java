package com.beltanor.tree;

import java.util.Arrays;
import java.util.List;

class Attribute implements Comparable<Attribute> {
    static final int NOMINAL = 1;
    static final int NUMERIC = 2;

    private final String name;
    private final int type;

    private String[] slist;
    private List svec = null;

    // Constructor
    Attribute(String in, int t) {
        name = in;
        type = t;
    }

    void setList(String[] in) {
        slist = in;
    }

    // Basic Utility Functions
    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int size() {
        if (slist == null) {
            return 0;
        } else {
            return slist.length;
        }
    }

    // Comparator Functions
    @Override
    public int compareTo(Attribute other) {
        return name.compareTo(other.name);
    }

    String print() {
        return name;
    }

    String itemOf(int i) {
        if (i < 0 || i >= size()) {
            return "?";
        } else {
            return slist[i];
        }
    }

    int elementOf(String key) {
        // A null key or the literal text "null" is treated as missing and always maps to -1.
        if (key == null || key.equals("null")) {
            return -1;
        }
        if (type == NOMINAL) {
            // Needs slist sorted in natural order, a missing value first, which the search
            // skips; an absent key returns a negative insertion point rather than exactly -1.
            return Arrays.binarySearch(slist, slist.length > 0 && slist[0] == null ? 1 : 0, slist.length, key);
        } else {
            if (svec == null) {
                svec = Arrays.asList(slist);
            }

            return svec.indexOf(key);
        }
    }
}
