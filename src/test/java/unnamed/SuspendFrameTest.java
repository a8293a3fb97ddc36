/*
 * Checks that SuspendFrame.invokeSuspend stores the resume value in result and marks state before
 * calling its body with the frame, and returns what the body returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SuspendFrameTest {
    @Test
    public void invokeSuspendStoresValueAndMarksResumeBeforeEnteringBody() {
        List<Object> seen = new ArrayList<>();
        SuspendFrame frame = new SuspendFrame(f -> {
            seen.add(f);
            seen.add(f.result);
            seen.add(f.state);
            return "body's answer";
        }, null);
        frame.state = 5;

        assertEquals("body's answer", frame.invokeSuspend("value"));
        assertSame(frame, seen.get(0));
        assertEquals("value", seen.get(1));
        // State 5 with bit 31 set gives 0x80000005.
        assertEquals(0x80000005, seen.get(2));
    }
}
