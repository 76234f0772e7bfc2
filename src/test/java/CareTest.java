/*
 * Drives the care actions by key presses on a canvas whose loop is stopped. In the first test,
 * feeding after five hours away adds 5, stamps foodTime, and shows the bowl and frames /s0 to /s2.
 * Feeding again within the hour adds nothing, and the action frames last 108 frames before /s15
 * returns. In the second test, the gain stops at eight hours and the level stops at 100.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CareTest {
    @Test
    public void feedingGainsTheHoursAwayAndPlaysItsFrames() throws Exception {
        DS_Effects canvas = Phone.start("memory");
        // With the loop stopped, the test calls the frame methods itself in the loop's order,
        // status first and then menu, with no race.
        Phone.stop(canvas);
        int fire = canvas.getKeyCode(Canvas.FIRE);
        VirtualCat.foodLevel = 37;
        VirtualCat.foodTime = System.currentTimeMillis() - 5 * DS_Effects.hourMillis;

        long before = System.currentTimeMillis();
        canvas.updateCatStatus();
        Phone.press(canvas, fire);
        // 37 plus the 5 hours since foodTime gives 42.
        assertEquals(42, VirtualCat.foodLevel);
        assertEquals(5, canvas.statDelta[0]);
        assertTrue(VirtualCat.foodTime >= before);
        assertEquals(1, canvas.showBowl);
        for (int i = 0; i < 3; i++) {
            assertTrue(Phone.shows(canvas.animFrames[i], "/s" + i));
        }
        // The first pixel of /c is found somewhere in the buffer, which shows the bowl is drawn.
        assertTrue("bowl /c", Phone.hasColour(canvas.buffer, Phone.pixel(Image.createImage("/c"), 0, 0)));

        // Again within the hour: no gain; the frames then run for 108 frames.
        canvas.updateCatStatus();
        Phone.press(canvas, fire);
        assertEquals(42, VirtualCat.foodLevel);
        assertEquals(0, canvas.statDelta[0]);
        // The loop counts every frame while animState stays 1.
        int frames = 1; // the press frame counts
        while (canvas.animState == 1) {
            canvas.updateCatStatus();
            canvas.updateMenu();
            frames++;
        }
        assertEquals(108, frames);
        assertEquals(0, canvas.showBowl);
        assertTrue(Phone.shows(canvas.animFrames[0], "/s15"));
    }

    @Test
    public void theGainStopsAtEightAndTheLevelAtHundred() throws Exception {
        DS_Effects canvas = Phone.start("memory");
        Phone.stop(canvas);
        VirtualCat.studyLevel = 50;
        VirtualCat.studyTime = System.currentTimeMillis() - 12 * DS_Effects.hourMillis;
        VirtualCat.trainLevel = 97;
        VirtualCat.trainTime = System.currentTimeMillis() - 5 * DS_Effects.hourMillis;
        canvas.updateCatStatus();

        // '6' moves to entry 1 and '5' acts on it: 50 plus min(12, 8) gives 58.
        Phone.press(canvas, '6');
        Phone.press(canvas, '5');
        assertEquals(58, VirtualCat.studyLevel);
        // Three more moves reach entry 4: 97 plus 5 would be 102, and the level is held at 100.
        for (int i = 0; i < 3; i++) {
            Phone.press(canvas, '6');
        }
        Phone.press(canvas, '5');
        assertEquals(100, VirtualCat.trainLevel);
        assertTrue(Phone.shows(canvas.animFrames[0], "/s12"));
    }
}
