/*
 * A level of 0 kills the cat, and the wait before a new cat is deathCount times eight hours.
 * Moving waitStartTime back 3 hours leaves 5 hours, shown with /s20 and red lines. After 8 hours a
 * new cat is born with levels 30 to 37. A level of -1 then kills again with a 16 hour wait.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeathTest {
    @Test
    public void aLevelAtZeroKillsAndTheWaitGrowsByEightHours() throws Exception {
        DS_Effects canvas = Phone.start("memory");
        Phone.stop(canvas);

        VirtualCat.trainLevel = 0;
        canvas.updateCatStatus();
        assertEquals(1, VirtualCat.catState);
        // The wait start is moved back instead of waiting: 8 − 3 = 5 hours left.
        VirtualCat.waitStartTime -= 3 * DS_Effects.hourMillis;
        canvas.updateCatStatus();
        canvas.drawDeathScreen();
        assertEquals(5, DS_Effects.hoursLeft);
        assertTrue(Phone.shows(canvas.animFrames[0], "/s20"));
        assertTrue("death lines", Phone.hasColour(canvas.buffer, 0xff0000));

        VirtualCat.waitStartTime -= 5 * DS_Effects.hourMillis;
        canvas.updateCatStatus();
        assertEquals(0, VirtualCat.catState);
        assertTrue(VirtualCat.trainLevel >= 30 && VirtualCat.trainLevel <= 37);
        assertTrue(Phone.shows(canvas.animFrames[0], "/s15"));

        // Below zero also kills. deathCount is now 2, so the wait is 2 × 8 = 16 hours.
        VirtualCat.foodLevel = -1;
        canvas.updateCatStatus();
        canvas.updateCatStatus();
        assertEquals(16, DS_Effects.hoursLeft);
    }
}
