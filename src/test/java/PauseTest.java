/*
 * pauseApp ends the frame loop's thread within five seconds. startApp then keeps the same canvas
 * and runs the loop again, which frameIndex moving past its paused value shows.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PauseTest {
    @Test
    public void pauseStopsTheLoopAndStartAppRunsItAgain() throws Exception {
        final DS_Effects canvas = Phone.start("memory");
        VirtualCat cat = DS_Effects.cat;
        Thread loop = canvas.thread;

        cat.pauseApp();
        loop.join(5000);
        assertFalse(loop.isAlive());

        final int frame = canvas.frameIndex;
        cat.startApp();
        assertSame(canvas, cat.canvas);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return canvas.frameIndex != frame;
            }
        });
    }
}
