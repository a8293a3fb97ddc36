/*
 * The code of a suspending function, entered again with its frame each time the frame is resumed.
 */
package unnamed;

public interface SuspendBody {
    Object invoke(SuspendFrame frame);
}
