import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

// Starts the game in MicroEmulator in this JVM and drives it as the phone does.
class Phone {
    interface Condition {
        boolean holds();
    }

    // Starts the MIDlet and waits until its first frame has borne or shown the cat.
    static DS_Effects start(String rms) throws Exception {
        DS_Effects.cat = null;
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "VirtualCat"});
        waitFor(new Condition() {
            public boolean holds() {
                return DS_Effects.cat != null && DS_Effects.cat.canvas != null && VirtualCat.catState == 0;
            }
        });
        return DS_Effects.cat.canvas;
    }

    // The saved cat of the file store lies under user.home, which surefire points into target/.
    static void forgetSavedCat() {
        new File(System.getProperty("user.home"), ".microemulator/suite-null/cat.rs").delete();
    }

    static void waitFor(Condition condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    // Stops the frame loop and waits for its thread, so the test can call the frame methods itself.
    static void stop(DS_Effects canvas) throws InterruptedException {
        Thread loop = canvas.thread;
        canvas.stopAnimation();
        loop.join(5000);
    }

    static void press(DS_Effects canvas, int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.updateMenu();
        canvas.keyReleased(keyCode);
    }

    // Chooses the canvas' EXIT command the way the phone does: through the canvas' listener.
    static void exit(DS_Effects canvas) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(canvas);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getCommandType() == Command.EXIT) {
                ((CommandListener) listener.invoke(canvas)).commandAction(command, canvas);
                return;
            }
        }
        throw new AssertionError("no Exit command");
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    // Each placeholder has its own colour, so one pixel tells which picture is shown.
    static boolean shows(Image image, String name) throws Exception {
        return pixel(image, 0, 0) == pixel(Image.createImage(name), 0, 0);
    }

    static boolean hasColour(Image image, int colour) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xffffff) == colour) return true;
        }
        return false;
    }
}
