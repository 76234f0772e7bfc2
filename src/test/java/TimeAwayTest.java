/*
 * Sets all five levels to 50 and every action and decay time 7 hours back, then exits to save. The
 * first restart takes one off for each full three hours, so 7 / 3 = 2 and each level becomes 48,
 * and its exit saves again. A second restart in the same hours still finds 48.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeAwayTest {
    @Test
    public void eachFullThreeHoursAwayTakesOneOff() throws Exception {
        Phone.forgetSavedCat();
        DS_Effects canvas = Phone.start("file");
        Phone.stop(canvas);
        long away = System.currentTimeMillis() - 7 * DS_Effects.hourMillis;
        VirtualCat.foodTime = VirtualCat.studyTime = VirtualCat.playTime = away;
        VirtualCat.cleanTime = VirtualCat.trainTime = VirtualCat.decayTime = away;
        VirtualCat.foodLevel = VirtualCat.studyLevel = VirtualCat.playLevel = 50;
        VirtualCat.cleanLevel = VirtualCat.trainLevel = 50;
        VirtualCat.initialized = 1;
        Phone.exit(canvas);
        // The levels are zeroed so the values seen after the restart can only come from the
        // record.
        VirtualCat.foodLevel = VirtualCat.studyLevel = VirtualCat.playLevel = 0;
        VirtualCat.cleanLevel = VirtualCat.trainLevel = 0;

        Phone.exit(Phone.start("file"));
        // A second start in the same hours must not take the same hours off again.
        Phone.start("file");
        int[] levels = {VirtualCat.foodLevel, VirtualCat.studyLevel, VirtualCat.playLevel,
                VirtualCat.cleanLevel, VirtualCat.trainLevel};
        for (int i = 0; i < 5; i++) {
            assertEquals(48, levels[i]);
        }
    }
}
