// Stand-in for the logging transport's Priority enum (com.google.android.datatransport.Priority, not served as a jar).
package com.google.android.datatransport;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
