// Stand-in for the logging transport's LogRequest value class; the bundled code only holds lists of them.
package logging.transport;

public abstract class LogRequest {
}
