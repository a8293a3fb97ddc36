/*
 * Stores the resume value and sets the state's high bit before passing this frame to the body.
 */
package unnamed;

/**
 * Continuation frame that re-enters {@link SuspendBody#invoke} when resumed.
 */
public final class SuspendFrame extends ContinuationBase {
    public SuspendBody handler;
    public ExecutionContext context;
    public Object result;
    public int state;
    public final SuspendBody body;
    
    public SuspendFrame(SuspendBody body, ContinuationBase completion){
        super(completion);
        this.body = body;
    }
    
    @Override
    public final Object invokeSuspend(Object value){
        result = value;
        // high bit marks that this frame is being resumed
        state |= Integer.MIN_VALUE;
        // The body receives this frame, so it can read the updated result and state.
        return body.invoke(this);
    }
}
