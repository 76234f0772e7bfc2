/*
 * A level below 20 shows the sulking frames /s18 to /s20 and keeps screenState 0. At exactly 20
 * the cat no longer sulks. With playLevel at 81, above 80, screenState becomes 2 and the /h1 paws
 * are drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MoodTest {
    @Test
    public void lowLevelSulksAndHighLevelRainsPaws() throws Exception {
        DS_Effects canvas = Phone.start("memory");
        Phone.stop(canvas);

        VirtualCat.cleanLevel = 19;
        canvas.updateCatStatus();
        canvas.updateMenu();
        for (int i = 0; i < 3; i++) {
            assertTrue(Phone.shows(canvas.animFrames[i], "/s" + (18 + i)));
        }
        assertEquals(0, canvas.screenState);

        VirtualCat.cleanLevel = 20;
        VirtualCat.playLevel = 81;
        canvas.updateCatStatus();
        canvas.updateMenu();
        assertEquals(2, canvas.screenState);
        assertTrue("paws", Phone.hasColour(canvas.buffer, Phone.pixel(Image.createImage("/h1"), 0, 0)));
    }
}
