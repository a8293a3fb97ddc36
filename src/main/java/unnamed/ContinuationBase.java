/*
 * A suspended computation that is resumed with a value and then completes the one that waits on it.
 */
package unnamed;

public abstract class ContinuationBase {
    public final ContinuationBase completion;

    public ContinuationBase(ContinuationBase completion){
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object value);
}
