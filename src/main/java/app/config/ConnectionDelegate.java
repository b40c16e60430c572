package app.config;

/**
 * The listener of a RequestHelper; it gets the helper's comTag as the int.
 */
public interface ConnectionDelegate extends ConnectionListener {
}
