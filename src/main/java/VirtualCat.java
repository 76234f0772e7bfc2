/*
 * Keeps the cat in static fields that DS_Effects reads and changes on each frame, and moves that
 * state between runs as one record in the "cat" RecordStore. startApp loads the record once,
 * builds the canvas with an Exit command handled here, and starts its animation. pauseApp stops
 * the animation, and destroyApp stops it and saves. saveCat and loadCat must write and read the
 * fields in the same fixed order: the state and five level ints, seven longs (five action times,
 * birth time and wait start), deathCount, initialized, and then decayTime.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class VirtualCat extends MIDlet implements CommandListener {
    // 猫的状态 0:活着 1:死亡. With no saved cat the state is dead with a wait of deathCount * 8 = 0
    // hours, so the first frame bears the first cat through DS_Effects.updateCatStatus.
    static int catState = 1, deathCount = 0, initialized = 0;
    // 五个属性
    static int foodLevel, studyLevel, playLevel, cleanLevel, trainLevel;
    // 各动作上次的时间, 出生时间, 死亡等待的起点, 上次衰减的时间
    static long foodTime, studyTime, playTime, cleanTime, trainTime, birthTime, waitStartTime, deadSince, decayTime;

    /**
     * Built on the first startApp and kept across pauses; the tests reach it as cat.canvas.
     */
    DS_Effects canvas;

    protected void startApp() {
        // After a pause the canvas is kept: a second constructor would decay the levels again.
        if (canvas == null) {
            // The record is loaded before the canvas is built, so the constructor works on the
            // saved levels and times rather than on the defaults.
            loadCat();
            canvas = new DS_Effects(this, Display.getDisplay(this));
            canvas.addCommand(new Command("Exit", Command.EXIT, 1));
            // Only the Exit command is added, so every command that reaches commandAction comes
            // from it.
            canvas.setCommandListener(this);
        }
        canvas.startAnimation();
    }

    protected void pauseApp() {
        canvas.stopAnimation();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stopAnimation();
        saveCat();
    }

    public void commandAction(Command c, Displayable d) {
        // The command is not checked: exiting always goes through restartGame, which ends in
        // resetCat.
        canvas.restartGame();
    }

    // 保存猫并退出, called last by DS_Effects.restartGame
    void resetCat() {
        saveCat();
        // The platform does not call destroyApp after notifyDestroyed, so resetCat saves first.
        notifyDestroyed();
    }

    // 读入保存的猫; without a record the first-cat state above stands
    static void loadCat() {
        try {
            // With false, a missing store throws; the empty catch then leaves the first-cat
            // defaults. The first record added gets id 1, which is why record 1 is read.
            RecordStore store = RecordStore.openRecordStore("cat", false);
            // Each read must match the write at the same position in saveCat, or every later field
            // takes the wrong bytes.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            catState = in.readInt();
            foodLevel = in.readInt();
            studyLevel = in.readInt();
            playLevel = in.readInt();
            cleanLevel = in.readInt();
            trainLevel = in.readInt();
            foodTime = in.readLong();
            studyTime = in.readLong();
            playTime = in.readLong();
            cleanTime = in.readLong();
            trainTime = in.readLong();
            birthTime = in.readLong();
            waitStartTime = in.readLong();
            deathCount = in.readInt();
            initialized = in.readInt();
            decayTime = in.readLong();
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    // 把猫作为一条记录写入RecordStore
    static void saveCat() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(catState);
            out.writeInt(foodLevel);
            out.writeInt(studyLevel);
            out.writeInt(playLevel);
            out.writeInt(cleanLevel);
            out.writeInt(trainLevel);
            out.writeLong(foodTime);
            out.writeLong(studyTime);
            out.writeLong(playTime);
            out.writeLong(cleanTime);
            out.writeLong(trainTime);
            out.writeLong(birthTime);
            out.writeLong(waitStartTime);
            out.writeInt(deathCount);
            out.writeInt(initialized);
            out.writeLong(decayTime);
            byte[] data = bytes.toByteArray();
            // True creates the store on the first save.
            RecordStore store = RecordStore.openRecordStore("cat", true);
            // The first save adds the record that gets id 1, and later saves overwrite it, so the
            // store keeps one record for loadCat.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
