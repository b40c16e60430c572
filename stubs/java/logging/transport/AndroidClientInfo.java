// Stand-in for the logging transport's AndroidClientInfo value class; the bundled code only holds it.
package logging.transport;

public abstract class AndroidClientInfo {
}
