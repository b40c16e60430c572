// Stand-in for the logging transport's Priority enum (com.google.android.datatransport.Priority, not served as a jar).
package s;

public enum d_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
