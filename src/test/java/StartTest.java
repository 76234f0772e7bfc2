/*
 * The first start with an empty memory store bears a cat with each level from 30 to 37. Its
 * birthTime is at or after the start, deathCount is 1, and the frames are /s15 to /s17. The last
 * frame drawn shows entry 0 in the middle, entries 5 and 1 beside it, both arrows, and the entry
 * name in red.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstStartBearsACatAndShowsTheMenu() throws Exception {
        long before = System.currentTimeMillis();
        DS_Effects canvas = Phone.start("memory");
        Phone.stop(canvas);

        int[] levels = {VirtualCat.foodLevel, VirtualCat.studyLevel, VirtualCat.playLevel,
                VirtualCat.cleanLevel, VirtualCat.trainLevel};
        for (int i = 0; i < 5; i++) {
            assertTrue("level " + levels[i], levels[i] >= 30 && levels[i] <= 37);
        }
        assertTrue(VirtualCat.birthTime >= before);
        assertEquals(1, VirtualCat.deathCount);
        for (int i = 0; i < 3; i++) {
            assertTrue(Phone.shows(canvas.animFrames[i], "/s" + (15 + i)));
        }

        // The last frame drawn shows entry 0, its neighbours 5 and 1, and both arrows.
        assertEquals(0, canvas.menuIndex);
        // One pixel inside each drawn spot, offset by one, is compared with the first pixel of its
        // image.
        assertEquals(Phone.pixel(Image.createImage("/i0"), 0, 0), Phone.pixel(canvas.buffer, canvas.menuX + 1, canvas.menuY + 1));
        assertEquals(Phone.pixel(Image.createImage("/i5"), 0, 0), Phone.pixel(canvas.buffer, canvas.iconLeftX + 1, canvas.menuY + 1));
        assertEquals(Phone.pixel(Image.createImage("/i1"), 0, 0), Phone.pixel(canvas.buffer, canvas.iconRightX + 1, canvas.menuY + 1));
        assertEquals(Phone.pixel(Image.createImage("/ar1"), 0, 0), Phone.pixel(canvas.buffer, canvas.arrowLeftX + 1, canvas.arrowY + 1));
        assertEquals(Phone.pixel(Image.createImage("/ar2"), 0, 0), Phone.pixel(canvas.buffer, canvas.arrowRightX + 1, canvas.arrowY + 1));
        assertTrue("entry name", Phone.hasColour(canvas.buffer, 0xff0000));
    }
}
