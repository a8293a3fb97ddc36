/*
 * The context a suspended frame runs in.
 */
package unnamed;

public interface ExecutionContext {
}
