// Stand-in for the app's obfuscated ad switch, whose source the project lacks: it holds switch data
// only when a caller set some. c(): is there data; a(key): its value, which becomes the current one; b(): the current value.
package com.njtd.tkcjdz.nearme.gamecenter;

import java.util.HashMap;
import java.util.Map;

public class a {

    private static final Map<String, Integer> VALUES = new HashMap<>();
    private static int current;

    public static void set(String key, int value) {
        VALUES.put(key, value);
    }

    public static boolean c() {
        return !VALUES.isEmpty();
    }

    public static int a(String key) {
        current = VALUES.getOrDefault(key, 0);
        return current;
    }

    public static int b() {
        return current;
    }
}
