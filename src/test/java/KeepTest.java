/*
 * Exit through the canvas's command listener saves the cat in the file store, and the next start
 * reads it back. The food level, deathCount, initialized and all six times come back unchanged.
 * The test overwrites the statics in between, so a pass shows the values came from the record and
 * not from memory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeepTest {
    @Test
    public void exitKeepsTheCatForTheNextStart() throws Exception {
        // With the file gone, this start bears a new cat instead of loading an old one.
        Phone.forgetSavedCat();
        DS_Effects canvas = Phone.start("file");
        Phone.stop(canvas);
        VirtualCat.foodTime = System.currentTimeMillis() - 4 * DS_Effects.hourMillis;
        canvas.updateCatStatus();
        // On entry 0, '5' feeds, so the saved food level differs from the level at birth.
        Phone.press(canvas, '5');
        int food = VirtualCat.foodLevel;
        long before = System.currentTimeMillis();

        Phone.exit(canvas);
        assertNull(canvas.icons);
        assertEquals(1, VirtualCat.initialized);
        long[] times = {VirtualCat.foodTime, VirtualCat.studyTime, VirtualCat.playTime,
                VirtualCat.cleanTime, VirtualCat.trainTime, VirtualCat.birthTime};
        assertTrue("stamped on the first leave", times[4] >= before);

        // The statics live on in this JVM, so they are cleared before the restart.
        VirtualCat.foodLevel = 0;
        VirtualCat.foodTime = VirtualCat.studyTime = VirtualCat.playTime = 0;
        VirtualCat.cleanTime = VirtualCat.trainTime = VirtualCat.birthTime = 0;
        VirtualCat.deathCount = VirtualCat.initialized = 0;
        DS_Effects again = Phone.start("file");
        assertTrue(again != canvas);
        assertEquals(food, VirtualCat.foodLevel);
        // deathCount of 1 shows the cat was loaded and no second cat was born.
        assertEquals(1, VirtualCat.deathCount);
        assertEquals(1, VirtualCat.initialized);
        long[] loaded = {VirtualCat.foodTime, VirtualCat.studyTime, VirtualCat.playTime,
                VirtualCat.cleanTime, VirtualCat.trainTime, VirtualCat.birthTime};
        for (int i = 0; i < 6; i++) {
            assertEquals(times[i], loaded[i]);
        }
    }
}
