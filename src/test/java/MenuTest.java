/*
 * Six menu entries wrap at both ends, whether moved by LEFT and RIGHT or by '4' and '6'. A held
 * key moves once: keyPressed moves the entry, and the keyRepeated calls before keyReleased do not,
 * so entry 5 becomes 0 and stays there.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {
    @Test
    public void sixEntriesWrapAndAHeldKeyMovesOnce() throws Exception {
        DS_Effects canvas = Phone.start("memory");
        Phone.stop(canvas);
        int left = canvas.getKeyCode(Canvas.LEFT), right = canvas.getKeyCode(Canvas.RIGHT);

        Phone.press(canvas, left);
        assertEquals(5, canvas.menuIndex);
        Phone.press(canvas, right);
        assertEquals(0, canvas.menuIndex);
        for (int i = 0; i < 6; i++) {
            Phone.press(canvas, '6');
        }
        assertEquals(0, canvas.menuIndex);
        Phone.press(canvas, '4');
        assertEquals(5, canvas.menuIndex);

        // Held: one press, then repeats, all before the release.
        canvas.keyPressed(right);
        canvas.updateMenu();
        canvas.keyRepeated(right);
        canvas.updateMenu();
        canvas.keyRepeated(right);
        canvas.updateMenu();
        canvas.keyReleased(right);
        assertEquals(0, canvas.menuIndex);
    }
}
