/*
 * From entry 0, '4' wraps to entry 5, where fire opens the info panel. It shows the age in whole
 * hours and each level drawn in the colour of its band. A second fire closes the panel. After it
 * is opened again, UP closes it and leaves the menu on entry 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InfoTest {
    @Test
    public void fireOnEntryFiveShowsTheLevelsAndAge() throws Exception {
        DS_Effects canvas = Phone.start("memory");
        Phone.stop(canvas);
        int fire = canvas.getKeyCode(Canvas.FIRE);
        VirtualCat.birthTime = System.currentTimeMillis() - 3 * DS_Effects.hourMillis;
        VirtualCat.foodLevel = 10;
        VirtualCat.studyLevel = 50;
        VirtualCat.playLevel = 90;

        Phone.press(canvas, '4');
        Phone.press(canvas, fire);
        assertEquals(1, canvas.showInfoPanel);
        assertEquals(3, DS_Effects.ageHours);
        assertEquals(10, DS_Effects.statPercents[0]);
        // The levels are 10, 50 and 90, one in each colour band: below 20, 20 to 80, and over 80.
        assertTrue("under 20", Phone.hasColour(canvas.buffer, 0x00ffff));
        assertTrue("20 to 80", Phone.hasColour(canvas.buffer, 0xffff00));
        assertTrue("over 80", Phone.hasColour(canvas.buffer, 0xff8000));

        Phone.press(canvas, fire);
        assertEquals(0, canvas.showInfoPanel);
        Phone.press(canvas, fire);
        Phone.press(canvas, canvas.getKeyCode(Canvas.UP));
        assertEquals(0, canvas.showInfoPanel);
        assertEquals(5, canvas.menuIndex);
    }
}
