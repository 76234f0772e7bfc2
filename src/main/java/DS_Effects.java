/*
 * Runs the cat's main screen on a J2ME Canvas with a worker thread that draws each frame into an
 * off-screen image, which paint then copies to the display. Each pass of run draws the background,
 * lets updateCatStatus refresh elapsed hours, the low-level animation, death and rebirth, and then
 * either handles the menu through updateMenu and updateAndDraw or draws the death screen. Key
 * callbacks only record keyAction and keyHeld, and the loop consumes them. Stat levels, timestamps
 * and death data live in static fields of VirtualCat, which decayStats, applyMenuAction and
 * updateCatStatus read and write. The constructor loads images and computes layout, startAnimation
 * starts the thread, and stopAnimation or restartGame end the loop.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DS_Effects extends Canvas implements Runnable {
    /**
     * Set on each construction; restartGame calls resetCat on it.
     */
    static VirtualCat cat;
    Display display;
    static int screenWidth, screenHeight;
    static Font smallFont;


    Thread thread;
    Image buffer;             // 离屏缓冲图像
    /**
     * Drawing surface of buffer for every frame; its clip is set once in the constructor to the
     * background rectangle.
     */
    Graphics bufferGraphics;
    /**
     * Shared by the paw motion, initParticles and the random levels given to a new cat.
     */
    static Random random = new Random();


    /**
     * Loop condition of run; the constructor and startAnimation set it, stopAnimation and
     * restartGame clear it, and the loop ends after the pass in progress.
     */
    boolean running;
    static int centerX, centerY;
    // 被遮盖区域的座标范围
    int areaLeft, areaRight, areaTop, areaBottom;

    Font font;

    // 界面数据
    int menuIndex;        // 菜单命令
    int previousMenuIndex; // 上一次选中的菜单命令
    Image[] animFrames;     // 动画帧
    Image[] icons;            // 菜单图标
    Image arrowLeft, arrowRight; // 箭头图标
    Image bowlImage;      // 选中菜单0后叠加显示的图像
    Image handImage1, handImage2;       // 爪子图像
    Image backgroundImage;     // 每帧先画出的背景，覆盖上一帧的内容

    int animX, animY;   // 动画显示位置
    // 中间菜单图标位置
    int menuX;
    // 两侧菜单图标位置及图标行的y
    int iconLeftX, iconRightX, menuY;
    // 两边箭头位置
    int arrowLeftX, arrowRightX, arrowY;
    // 帧索引, 动作计时, 动作动画状态 0:无 1:有, 是否叠加显示bowlImage
    int frameIndex, actionTicks, animState, showBowl;

    /**
     * Left x of the "+N%" gain text: the width of "xxx" plus 2 px inside areaRight.
     */
    int gainTextX;
    /**
     * Set true by keyPressed and false by keyRepeated and by releasing left or right; updateMenu
     * acts on keyAction only while this is true.
     */
    boolean keyHeld;
    /**
     * Game action of the last key; updateMenu sets it to 0 once handled, so a press acts on one
     * pass only.
     */
    int keyAction;

    /**
     * Gain of the last menu action, copied into statDelta for display.
     */
    long statGain;
    /**
     * Each entry equals its index, so the gain is the elapsed hours for 0 to 7, and
     * applyMenuAction uses 8 for anything longer.
     */
    int gainTable[] = {
            0, 1, 2, 3, 4, 5, 6, 7, 8
    };

    /**
     * Filled by infoDead and drawn by drawDeathScreen around the hoursLeft line.
     */
    String deadMessage1, deadMessage2, deadMessage3;
    String hourUnit;
    String
            statNames[] = {
            "食品", "学习", "玩", "清洁", "训练", "信息"
    },
            statLabels[] = {
                    "能量：    ",
                    "聪明：",
                    "乐趣： ",
                    "卫生：    ",
                    "技巧：      ",
                    "年龄：       "
            }, statAbbrevs[] = {
            "E:", "I:", "F:", "H:", "S:"
    };
    /**
     * Last gain per stat, indexed like menuIndex 0 to 4 and shown as "+N%" during that action's
     * animation.
     */
    long statDelta[] = new long[5];
    // 状态栏百分比
    static int statPercents[] = new int[6];
    /**
     * Its starting content equals group 5 of frameTable, matching the /s15 to /s17 frames the
     * constructor loads for a living cat.
     */
    int frameMap[] =                 // 动画索引列表
            {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1
            };
    // 每组36帧，共7组动画索引
    int frameTable[] =
            {
                    0, 0, 0, 1, 1, 1, 2, 2, 2, 0, 0, 0,
                    1, 1, 1, 2, 2, 2, 0, 0, 0, 1, 1, 1,
                    2, 2, 2, 0, 0, 0, 1, 1, 1, 2, 2, 2,

                    0, 0, 0, 1, 1, 1, 2, 2, 2, 0, 0, 0,
                    1, 1, 1, 2, 2, 2, 0, 0, 0, 1, 1, 1,
                    2, 2, 2, 0, 0, 0, 1, 1, 1, 2, 2, 2,

                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,
                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,
                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,

                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,
                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,
                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,

                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,
                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,
                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,

                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1,

                    0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1
            };
    int animVariant;    // 动画选择, 0:默认 1:使用第6组动画
    /**
     * The five *Elapsed values are whole hours since each stat's last action; applyMenuAction
     * turns them into gains, and hoursLeft is the death wait drawn by drawDeathScreen.
     */
    static long ageHours = 0, foodElapsed = 0, studyElapsed = 0, playElapsed = 0, cleanElapsed = 0, trainElapsed = 0, hoursLeft = 0, hourMillis = 3600000; // 1小时(毫秒)

    /**
     * Rebuilt each pass in updateAndDraw: plus one if every level is at least 20, plus one if any
     * level is above 80; the value 2 turns on the falling paws.
     */
    int screenState;
    /**
     * 1 while the stat panel replaces the menu; FIRE on entry 5 toggles it, and any arrow closes
     * it.
     */
    int showInfoPanel = 0;

    // 此处以下保存爪子粗略的运动规律
    int particleTotal, particleProgress, particleSpeed = 4, particleCount =
            12;              // 偶数 ： 手的数量
    /**
     * One slot per paw; even slots draw handImage1 and odd slots handImage2.
     */
    int[] particleX, particleY, particleDrift, particleSpawnX;
    boolean[] particleVisible;

    // 初始化菜单指令界面
    public DS_Effects(VirtualCat virtualcat, Display display) {
        cat = virtualcat;
        this.display = display;
        screenWidth = getWidth();
        screenHeight = getHeight();

        // Full-screen off-screen image; paint copies it, so the area outside the clip keeps the
        // black fill below.
        buffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = buffer.getGraphics();
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        // 读入菜单显示和其它图像
        try {
            handImage1 = Image.createImage("/h1");
        } catch (Exception e) {
        }

        try {
            handImage2 = Image.createImage("/h2");
        } catch (Exception e) {
        }

        try {
            bowlImage = Image.createImage("/c");
        } catch (Exception e) {
        }

        try {
            arrowLeft = Image.createImage("/ar1");
        } catch (Exception e) {
        }

        try {
            arrowRight = Image.createImage("/ar2");
        } catch (Exception e) {
        }
        // s15,s16,s17
        animFrames = new Image[3];
        // A dead cat only needs frame 0, so only /s20 is loaded and the other two slots stay null.
        if (VirtualCat.catState == 0) {
            for (int i = 0; i < 3; i++) {
                try {
                    animFrames[i] = Image.createImage("/s" + (15 + i));
                } catch (Exception e) {
                }
            }
        } else {
            try {
                animFrames[0] = Image.createImage("/s20");
            } catch (Exception e) {
            }
        }
        // i0-i5
        icons = new Image[6];
        for (int i = 0; i < 6; i++) {
            try {
                icons[i] = Image.createImage("/i" + i);
            } catch (Exception e) {
            }
        }


        // The layout below reads the sizes of backgroundImage, icons[0], arrowLeft and
        // animFrames[0], so these images must have loaded.
        try {
            backgroundImage = Image.createImage("/b");
        } catch (Exception e) {
        }

        // 推算遮住图标的图片的显示坐标，放中作为边界
        areaLeft = centerX - (backgroundImage.getWidth() >> 1);
        // The background is centred and clamped to the screen. This rectangle bounds all later
        // layout.
        if (areaLeft < 0)
            areaLeft = 0;
        // Example: on a 176×208 screen with a 160×160 background, centerX 88 and centerY 104 give
        // areaLeft 8, areaRight 168, areaTop 24 and areaBottom 184.
        areaRight = areaLeft + backgroundImage.getWidth();
        if (areaRight > screenWidth) areaRight = screenWidth;
        areaTop = centerY - (backgroundImage.getHeight() >> 1);
        if (areaTop < 0)
            areaTop = 0;
        areaBottom = centerY + (backgroundImage.getHeight() >> 1);
        if (areaBottom > screenHeight) areaBottom = screenHeight;

        // 画黑帘将中间矩形区域内容清除掉,中间菜单和爱心显示区
        bufferGraphics.setColor(0x000000);
        // This fill runs before the clip so the whole buffer starts black. Later frames repaint
        // only the background area.
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
        // From here on, every draw on bufferGraphics is clipped to the background rectangle. Paws
        // and text outside it do not show.
        bufferGraphics.setClip(areaLeft, areaTop, (areaRight - areaLeft), (areaBottom - areaTop));

        // 字体 8
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Keeps the "+N%" text right-aligned near areaRight whatever the font width.
        gainTextX = areaRight - font.stringWidth("xxx") - 2;

        // 菜单位置
        menuX = centerX - (icons[0].getWidth() >> 1);
        // The icon row sits above areaBottom, leaving one text line plus 4 px for the entry name
        // drawn at areaBottom - fontHeight - 2.
        menuY = areaBottom - icons[0].getHeight() - (font.getHeight() + 4);

        // 两侧图标与箭头位置
        iconLeftX = menuX - (screenWidth / 3);
        // Side icons sit a third of the screen width either side of the centre icon; with a 32 px
        // icon on a 176 px screen menuX is 72, so they land at 14 and 130.
        iconRightX = menuX + (screenWidth / 3);
        // The left arrow starts 16 px left of the centre icon; the right arrow ends 16 px past its
        // right edge, e.g. 72+32+16-8 = 112 for an 8 px arrow.
        arrowLeftX = menuX - 16;
        arrowRightX = menuX + icons[0].getWidth() + 16 - arrowLeft.getWidth();
        // Centres the arrows vertically on the icon row.
        arrowY = menuY + (icons[0].getHeight() >> 1)
                - (arrowLeft.getHeight() >> 1);
        // 设宠物动画,居中显示在menuY上方
        animX = centerX - (animFrames[0].getWidth() >> 1);
        // The cat's bottom edge rests on the top of the icon row.
        animY = menuY - animFrames[0].getHeight();


        menuIndex = 0;
        previousMenuIndex = 0;
        actionTicks = 0;
        frameIndex = 0;
        animState = 0;
        showBowl = 0;
        // Texts, paws and the offline decay are set up before running is set; the thread itself is
        // started by startAnimation, not here.
        infoDead();
        initParticles();
        decayStats();
        running = true;

        display.setCurrent(this);
    }

    // 按离开的小时数衰减5个属性
    static void decayStats() {

        // Both timestamps are floored to whole hours before subtracting. So 10:59 to 11:01 counts
        // as 1 hour. Each full 3 hours takes 1 off the level; 7 hours takes 2. The points for the
        // hours up to decayTime were taken at that start, so they are not taken again.
        long counted = VirtualCat.decayTime / hourMillis;
        // Whole hours since the last feed, kept in the static field so applyMenuAction can use it.
        // Example: fed at hour 100, last decay at hour 104, now hour 107: 7/3 = 2 minus
        // (104-100)/3 = 1, so the level drops by 1 more.
        foodElapsed = System.currentTimeMillis() / hourMillis
                - VirtualCat.foodTime / hourMillis;
        // 每3小时属性衰退1
        VirtualCat.foodLevel -= foodElapsed / 3
                - Math.max(0, counted - VirtualCat.foodTime / hourMillis) / 3;

        // The same rule repeats for study, play, cleaning and training, each against its own
        // timestamp.
        studyElapsed = System.currentTimeMillis() / hourMillis
                - VirtualCat.studyTime / hourMillis;
        VirtualCat.studyLevel -= studyElapsed / 3
                - Math.max(0, counted - VirtualCat.studyTime / hourMillis) / 3;

        playElapsed = System.currentTimeMillis() / hourMillis
                - VirtualCat.playTime / hourMillis;
        VirtualCat.playLevel -= playElapsed / 3
                - Math.max(0, counted - VirtualCat.playTime / hourMillis) / 3;

        cleanElapsed = System.currentTimeMillis() / hourMillis
                - VirtualCat.cleanTime / hourMillis;
        VirtualCat.cleanLevel -= cleanElapsed / 3
                - Math.max(0, counted - VirtualCat.cleanTime / hourMillis) / 3;

        trainElapsed = System.currentTimeMillis() / hourMillis
                - VirtualCat.trainTime / hourMillis;
        VirtualCat.trainLevel -= trainElapsed / 3
                - Math.max(0, counted - VirtualCat.trainTime / hourMillis) / 3;
        // Stamping now lets the next call subtract the hours already charged.
        VirtualCat.decayTime = System.currentTimeMillis();
    }

    // 停止动画线程
    void stopAnimation() {
        // Only drops the reference and clears the flag; the running thread leaves its loop at the
        // next check.
        thread = null;
        running = false;
    }

    // 显示信息
    void drawShadowedText(String s, Font font, int shadowColor, int foreColor,
                          int x, int y, int anchor) {
        // Shadow first, offset 1 px down and right, so the foreground text is drawn over it.
        bufferGraphics.setFont(font);
        bufferGraphics.setColor(shadowColor);
        bufferGraphics.drawString(s, x + 1, y + 1, anchor);
        bufferGraphics.setColor(foreColor);
        bufferGraphics.drawString(s, x, y, anchor);
    }

    /**
     * Runs only while the cat is alive. Turns the pending key into menu moves or an action, then
     * draws the frame through updateAndDraw.
     */
    void updateMenu() {
        if (keyHeld) {

            // With the panel open, any arrow only closes it and does not move the selection.
            if (showInfoPanel == 1 && (keyAction == Canvas.UP || keyAction == Canvas.LEFT || keyAction == Canvas.DOWN || keyAction == Canvas.RIGHT)) {
                keyAction = 0;
                showInfoPanel = 0;
            } else if (keyAction == Canvas.LEFT && showInfoPanel == 0) {
                keyAction = 0;
                previousMenuIndex = menuIndex;
                menuIndex--;
                // Adding 6 before the modulo wraps left from 0 to 5 instead of giving -1.
                menuIndex = (menuIndex + 6) % 6;
            }
            // right
            else if (keyAction == Canvas.RIGHT && showInfoPanel == 0) {
                keyAction = 0;
                previousMenuIndex = menuIndex;
                menuIndex++;
                menuIndex = menuIndex % 6;
            }
            else if (keyAction == Canvas.FIRE) {
                keyAction = 0;
                // Making previousMenuIndex equal menuIndex is what lets updateAndDraw show the
                // level and gain text; a later left or right hides it again.
                previousMenuIndex = menuIndex;
                // 信息界面
                if (menuIndex == 5) {
                    showInfoPanel ^= 1;
                }
                if (menuIndex == 0) showBowl = 1;
                else showBowl = 0;

                // Called before the frames load; for entry 5 no case matches and no level changes.
                applyMenuAction();
                animState = 1;
                actionTicks = 0;
                // 按菜单命令载入对应的动画帧
                for (int i = 0; i < 3; i++) {
                    try {
                        // Each entry owns three frames: entry 2 loads /s6, /s7 and /s8.
                        animFrames[i] = Image.createImage("/s" + (menuIndex * 3 + i));
                    } catch (Exception e) {
                    }
                }
                frameIndex = 0;
                // 动画索引列表
                for (int i = 0; i < 36; i++) {
                    // Copies that entry's 36-tick group from frameTable, e.g. entry 2 reads
                    // frameTable[72..107].
                    frameMap[i] = frameTable[menuIndex * 36 + i];
                }
            }
        }
        // Runs every pass, with or without a key.
        updateAndDraw();      // 绘制到缓冲区
    }


    // 更新并绘制下落的爪印
    void updateParticles() {
        // 逐步增加可见爪印的数量
        particleProgress = (particleProgress + particleSpeed);
        // Progress grows by particleSpeed each pass, so with 4 and 12 paws it reaches 4, 8 and
        // then stays at 12.
        if (particleProgress > particleCount) {
            particleProgress = particleCount;
        }
        // 偶数下标用 h1 图像
        for (int i = 0; i < particleCount; i += 2) {
            // A Java remainder keeps the sign, so the step is -3 to 3, and the drift is then held
            // within ±particleSpeed.
            int dx = random.nextInt() % 4;
            particleDrift[i] += dx;
            if (particleDrift[i] > particleSpeed) {
                particleDrift[i] = particleSpeed;
            } else if (particleDrift[i] < -particleSpeed) {
                particleDrift[i] = -particleSpeed;
            }
            if (particleX != null) {
                particleX[i] += particleDrift[i];
            }
            // Falls 1 to particleSpeed px per pass (1 to 4 with the default speed).
            particleY[i] += 1
                    + Math.abs(random.nextInt() % particleSpeed);
            // At the screen bottom a paw restarts 20 px above the top, its sideways drift
            // reversed; only slots below particleProgress are visible again.
            if (particleY[i] >= screenHeight) {
                if (i < particleProgress) {
                    particleVisible[i] = true;
                } else {
                    particleVisible[i] = false;
                }
                particleY[i] = -20;
                particleDrift[i] *= -1;
            }
            if (particleVisible[i]) {
                bufferGraphics.drawImage(handImage1, particleX[i],
                        particleY[i], Graphics.TOP | Graphics.LEFT);
            }
        }
        // 奇数下标用 h2 图像
        for (int i = 1; i < particleCount; i += 2) {
            int dx = random.nextInt() % 4;
            particleDrift[i] += dx;
            if (particleDrift[i] > particleSpeed) {
                particleDrift[i] = particleSpeed;
            } else if (particleDrift[i] < -particleSpeed) {
                particleDrift[i] = -particleSpeed;
            }
            if (particleX != null)
                particleX[i] += particleDrift[i];
            particleY[i] += 1
                    + Math.abs(random.nextInt() % particleSpeed);
            if (particleY[i] >= screenHeight) {
                if (i < particleProgress) {
                    particleVisible[i] = true;
                } else {
                    particleVisible[i] = false;
                }
                particleY[i] = -20;
                particleDrift[i] *= -1;
            }
            if (particleVisible[i]) {
                bufferGraphics.drawImage(handImage2, particleX[i],
                        particleY[i], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws frame 0 and three message lines; hoursLeft is recomputed by updateCatStatus each pass
     * before this runs.
     */
    void drawDeathScreen() {
        bufferGraphics.drawImage(animFrames[0], animX, animY, Graphics.TOP | Graphics.LEFT);
        drawShadowedText(deadMessage1, font, 0x000000, 0xFF0000, centerX, areaTop + 4, Graphics.HCENTER | Graphics.TOP);

        drawShadowedText(deadMessage2, font, 0x000000, 0xFF0000, centerX, menuY + 4, Graphics.HCENTER | Graphics.TOP);

        // The middle line is the remaining wait, one text line plus 4 px below menuY.
        drawShadowedText(hoursLeft + hourUnit, font, 0x000000, 0xFFFF00, centerX, menuY + (font.getHeight() + 4),
                Graphics.HCENTER | Graphics.TOP);

        drawShadowedText(deadMessage3, font, 0x000000, 0xFF0000, centerX, menuY + font.getHeight() * 2 + 4,
                Graphics.HCENTER | Graphics.TOP);

    }

    /**
     * Called once from the constructor; the strings are fixed.
     */
    void infoDead() {
        deadMessage1 = "Your cat is dead!!!";
        deadMessage2 = "Now you need to wait";
        deadMessage3 = "to have another cat";
        hourUnit = "小时";
    }

    // 应用菜单命令: 按间隔小时数增加对应属性，最多加8
    void applyMenuAction() {
        // Every case follows the same rule. Example: 5 hours since the last feed adds 5; 12 hours
        // adds 8; the result is capped at 100.
        switch (menuIndex) {
            case 0: {// 使用上次操作后的间隔时间校正属性级别
                if (foodElapsed < 8) {
                    statGain = gainTable[(int) foodElapsed];
                } else statGain = 8;
                statDelta[0] = statGain;
                VirtualCat.foodLevel += (int) statGain;
                if (VirtualCat.foodLevel > 100) VirtualCat.foodLevel = 100;
                // More than one hour of wait asks for the second idle animation set when this
                // action ends.
                if (foodElapsed > 1) animVariant = 1;
                // Restarts the hour count for this stat only.
                VirtualCat.foodTime = System.currentTimeMillis();
                break;
            }

            case 1: {
                if (studyElapsed < 8) {
                    statGain = gainTable[(int) studyElapsed];
                } else statGain = 8;
                statDelta[1] = statGain;
                VirtualCat.studyLevel += (int) statGain;
                if (VirtualCat.studyLevel > 100) VirtualCat.studyLevel = 100;
                if (studyElapsed > 1) animVariant = 1;
                VirtualCat.studyTime = System.currentTimeMillis();
                break;
            }

            case 2: {
                if (playElapsed < 8) {
                    statGain = gainTable[(int) playElapsed];
                } else statGain = 8;
                statDelta[2] = statGain;
                VirtualCat.playLevel += (int) statGain;
                if (VirtualCat.playLevel > 100) VirtualCat.playLevel = 100;
                if (playElapsed > 1) animVariant = 1;
                VirtualCat.playTime = System.currentTimeMillis();
                break;
            }
            case 3: {
                if (cleanElapsed < 8) {
                    statGain = gainTable[(int) cleanElapsed];
                } else statGain = 8;
                statDelta[3] = statGain;
                VirtualCat.cleanLevel += (int) statGain;
                if (VirtualCat.cleanLevel > 100) VirtualCat.cleanLevel = 100;
                if (cleanElapsed > 1) animVariant = 1;
                VirtualCat.cleanTime = System.currentTimeMillis();
                break;
            }

            case 4: {
                if (trainElapsed < 8) {
                    statGain = gainTable[(int) trainElapsed];
                } else statGain = 8;
                statDelta[4] = statGain;
                VirtualCat.trainLevel += (int) statGain;
                if (VirtualCat.trainLevel > 100) VirtualCat.trainLevel = 100;
                if (trainElapsed > 1) animVariant = 1;
                VirtualCat.trainTime = System.currentTimeMillis();
                break;
            }
        }
    }

    void startAnimation() {
        try {
            // stopAnimation clears running, so it is set again here for the new thread's loop.
            running = true;
            display.setCurrent(this);
            // A new thread is made only after stopAnimation or restartGame has dropped the old
            // one.
            if (thread == null)
                thread = new Thread(this);
            // The isAlive check keeps start from being called again on a thread already running.
            if (thread.isAlive() == false)
                thread.start();
        } catch (Exception ex) {
        }
    }


    // 释放图像资源并交还给VirtualCat
    void restartGame() {
        // 首次离开时初始化各属性的时间
        if (VirtualCat.initialized == 0) {
            // Only on the first exit of a cat: every stat then starts its decay hours from this
            // moment.
            VirtualCat.foodTime = System.currentTimeMillis();
            VirtualCat.studyTime = System.currentTimeMillis();
            VirtualCat.playTime = System.currentTimeMillis();
            VirtualCat.cleanTime = System.currentTimeMillis();
            VirtualCat.trainTime = System.currentTimeMillis();
        }
        // Later exits keep the existing timestamps so decay continues from the last action.
        VirtualCat.initialized = 1;
        // Drops the image references before handing control back; the loop stops after its current
        // pass.
        icons = null;
        animFrames = null;
        handImage2 = null;
        bowlImage = null;
        handImage1 = null;
        arrowRight = null;
        arrowLeft = null;
        running = false;
        thread = null;
        cat.resetCat();
    }

    void updateAndDraw() {
        // Counts from zero each pass, so the paw effect stops as soon as either condition fails.
        screenState = 0;
        // 所有属性都不低于20
        if (VirtualCat.foodLevel >= 20
                && VirtualCat.studyLevel >= 20
                && VirtualCat.playLevel >= 20
                && VirtualCat.cleanLevel >= 20 && VirtualCat.trainLevel >= 20)
            screenState++;

        // 任一属性高于80
        if (VirtualCat.foodLevel > 80 || VirtualCat.studyLevel > 80
                || VirtualCat.playLevel > 80 || VirtualCat.cleanLevel > 80
                || VirtualCat.trainLevel > 80)
            screenState++;

        // Index 5 is not filled here.
        statPercents[0] = VirtualCat.foodLevel;
        statPercents[1] = VirtualCat.studyLevel;
        statPercents[2] = VirtualCat.playLevel;
        statPercents[3] = VirtualCat.cleanLevel;
        statPercents[4] = VirtualCat.trainLevel;

        // 显示信息
        if (showInfoPanel == 1) {
            // The widest row sets the panel width; x1 centres it and x2 is the value column right
            // after the label.
            int width = font.stringWidth(statLabels[5]
                    + "xxxxx" + statPercents[5] + hourUnit);
            int lineHeight = font.getHeight() + 4;
            int x1 = centerX - (width >> 1); // 位置x 1
            int x2 = x1
                    + font.stringWidth(statLabels[5] + "xxxxx"); // 位置x 2
            // Six rows starting three lines above centre span centre ±3 lines, e.g. a 16 px line
            // and centerY 104 give y1 = 56.
            int y1 = centerY - (lineHeight * 3);

            for (int i = 0; i < 5; i++) {
                drawShadowedText(statLabels[i], font, 0x000000, 0xff0000,
                        x1, y1 + (lineHeight * i), Graphics.TOP
                                | Graphics.LEFT);

                // 按数值区间着色
                if (statPercents[i] < 20) {
                    // Values below 20 show in cyan, above 80 in orange, the rest in yellow.
                    drawShadowedText(statPercents[i] + "%", font, 0x000000,
                            0x00ffff, x2, y1 + (lineHeight * i), Graphics.TOP
                                    | Graphics.LEFT);
                } else if (statPercents[i] > 80) {
                    drawShadowedText(statPercents[i] + "%", font, 0x000000,
                            0xff8000, x2, y1 + (lineHeight * i), Graphics.TOP
                                    | Graphics.LEFT);
                } else {
                    drawShadowedText(statPercents[i] + "%", font, 0x000000,
                            0xffff00, x2, y1 + (lineHeight * i), Graphics.TOP
                                    | Graphics.LEFT);
                }

            }
            drawShadowedText(statLabels[5], font, 0x000000, 0xff0000, x1,
                    y1 + (lineHeight * 5), Graphics.TOP | Graphics.LEFT);
            // Age is whole hours since birthTime, so it restarts at 0 after a rebirth.
            ageHours = System.currentTimeMillis() / hourMillis
                    - VirtualCat.birthTime / hourMillis;
            drawShadowedText(ageHours + hourUnit, font, 0x000000, 0xffff00, x2,
                    y1 + (lineHeight * 5), Graphics.TOP | Graphics.LEFT);
        }
        // 菜单 Mode
        else {

            // Advances only in menu mode, so an action animation pauses while the panel is open.
            frameIndex = ++frameIndex % 36;
            // 更新动作动画的计时
            if (animState == 1) {
                // An action lasts 108 passes, three 36-tick loops, at least 108 × 20 ms ≈ 2.2 s
                // because of the sleep in run.
                actionTicks++;
                // 选中菜单后显示属性值及增量
                if (menuIndex < 5 && previousMenuIndex == menuIndex) {
                    // Shows the current level and the gain just applied, e.g. "E: 45%" and "+5%".
                    drawShadowedText(statAbbrevs[menuIndex] + " "
                            + statPercents[menuIndex] + "%", font, 0x000000,
                            0xffffff, areaLeft + 2, areaTop + 2,
                            Graphics.TOP | Graphics.LEFT);
                    drawShadowedText("+" + statDelta[menuIndex] + "%",
                            font, 0x000000, 0xffff7f, gainTextX,
                            areaTop + 2, Graphics.TOP | Graphics.LEFT);
                }
                // 动画完成,恢复默认动画
                if (actionTicks == 3 * 36) {
                    // At the end the idle set is chosen by animVariant as it stands now, which
                    // updateCatStatus rewrites every pass: 0 loads /s15 to /s17, 1 loads /s18 to
                    // /s20.
                    showBowl = 0;
                    actionTicks = 0;
                    animState = 0;
                    int menuAction = 5; // default
                    if (animVariant == 1) {
                        menuAction = 6;
                    }
                    for (int i = 0; i < 3; i++) {
                        try {
                            // 创建image
                            animFrames[i] = Image.createImage("/s"
                                    + (menuAction * 3 + i));
                        } catch (Exception e) {

                        }
                    }
                    frameIndex = 0;
                    for (int i = 0; i < 36; i++) {
                        frameMap[i] = frameTable[menuAction * 36 + i];
                    }
                }
            }
            // frameMap turns the tick 0..35 into one of the three loaded frames.
            bufferGraphics.drawImage(animFrames[frameMap[frameIndex]], animX, animY,
                    Graphics.TOP | Graphics.LEFT);

            if (showBowl == 1) {
                // Offset 10 px left of the cat, its bottom edge on the top of the icon row.
                bufferGraphics.drawImage(bowlImage, animX - 10, menuY - (bowlImage.getHeight()), Graphics.TOP | Graphics.LEFT);
            }
            bufferGraphics.drawImage(icons[menuIndex], menuX, menuY, Graphics.TOP
                    | Graphics.LEFT);

            // Neighbours wrap both ways: with entry 0 selected the left icon is 5 and the right
            // icon is 1.
            bufferGraphics.drawImage(icons[(menuIndex - 1 + 6) % 6], iconLeftX,
                    menuY, Graphics.TOP | Graphics.LEFT);

            bufferGraphics.drawImage(icons[(menuIndex + 1) % 6], iconRightX,
                    menuY, Graphics.TOP | Graphics.LEFT);

            bufferGraphics.drawImage(arrowLeft, arrowLeftX, arrowY, Graphics.TOP
                    | Graphics.LEFT);

            bufferGraphics.drawImage(arrowRight, arrowRightX, arrowY, Graphics.TOP
                    | Graphics.LEFT);

            // Name of the selected entry, on the line kept free below the icons.
            drawShadowedText(statNames[menuIndex], font, 0x000000, 0xff0000,
                    centerX, areaBottom - (font.getHeight()) - 2, Graphics.HCENTER
                            | Graphics.TOP);
        }

        // Drawn last so the paws fall over the panel or menu.
        if (screenState == 2) {
            updateParticles();
        }
    }

    // 初始化爪印的数据
    void initParticles() {
        // Progress starts at 0, so updateParticles shows paws again only as they pass the bottom.
        particleProgress = 0;
        particleTotal = particleCount;
        particleX = new int[particleTotal];
        particleDrift = new int[particleTotal];
        particleY = new int[particleTotal];
        particleSpawnX = new int[particleTotal];
        particleVisible = new boolean[particleTotal];
        for (int i = 0; i < particleTotal; i++) {
            // The remainder of 9 gives 0 to 8 after abs, so the starting drift is -4 to 4; x and y
            // below start anywhere on screen.
            particleDrift[i] = Math.abs(random.nextInt() % (particleSpeed * 2 + 1)) - particleSpeed;

            // x 坐标
            particleX[i] = Math.abs(random.nextInt() % screenWidth);

            // y 坐标
            particleY[i] = Math.abs(random.nextInt() % screenHeight);

            // 显示
            particleVisible[i] = true;
        }
    }

    /**
     * Runs first in every pass. For a dead cat it counts down the wait and creates a new cat when
     * it ends; for a living cat it refreshes elapsed hours, switches to the low-level animation,
     * or starts death.
     */
    void updateCatStatus() {
        if (VirtualCat.catState == 1) {
            // The dead branch keeps remaining hours in hoursLeft. The wait is deathCount * 8
            // hours minus the whole hours since waitStartTime. For example, deathCount 2 after 5
            // hours leaves 11.
            hoursLeft = (VirtualCat.deathCount * 8)
                    - ((System.currentTimeMillis() / hourMillis) - VirtualCat.waitStartTime
                    / hourMillis);
            if (hoursLeft <= 0) {
                hoursLeft = 0;

                // Age restarts from this moment.
                VirtualCat.birthTime = System.currentTimeMillis();
                // 新的猫: 重置各属性的时间和数值
                long time = System.currentTimeMillis() - VirtualCat.deadSince;
                VirtualCat.trainTime = time;
                VirtualCat.cleanTime = time;
                VirtualCat.playTime = time;
                VirtualCat.studyTime = time;
                VirtualCat.foodTime = time;
                // Marks the new cat so restartGame stamps fresh timestamps on the next exit.
                VirtualCat.initialized = 0;
                // 属性随机为30到37
                VirtualCat.foodLevel = 30 + Math.abs(random.nextInt() % 8);
                // The remainder of 8 gives 0 to 7, so every level starts between 30 and 37.
                VirtualCat.studyLevel = 30 + Math.abs(random.nextInt() % 8);
                VirtualCat.cleanLevel = 30 + Math.abs(random.nextInt() % 8);
                VirtualCat.trainLevel = 30 + Math.abs(random.nextInt() % 8);
                VirtualCat.playLevel = 30 + Math.abs(random.nextInt() % 8);

                // Raising the count makes the next wait 8 hours longer.
                VirtualCat.deathCount++;
                animVariant = 0;
                // The next pass of run takes the living branch and shows the menu.
                VirtualCat.catState = 0;
                // 回到初始化状态和动画
                menuIndex = 0;
                int menuAction = 5; // default
                if (animVariant == 1) {
                    menuAction = 6;
                }
                for (int i = 0; i < 3; i++) {
                    try {
                        animFrames[i] = Image.createImage("/s"
                                + (menuAction * 3 + i));
                    } catch (Exception e) {

                    }
                }
                // 动画序列索引起始值
                frameIndex = 0;
                // 动画索引列表
                for (int i = 0; i < 36; i++) {
                    frameMap[i] = frameTable[menuAction * 36 + i];
                }
            }
            // 活着的情况下
        } else {

            // Recomputed every pass so applyMenuAction always sees the current hours.
            foodElapsed = System.currentTimeMillis() / hourMillis - VirtualCat.foodTime / hourMillis;
            studyElapsed = System.currentTimeMillis() / hourMillis - VirtualCat.studyTime / hourMillis;
            playElapsed = System.currentTimeMillis() / hourMillis - VirtualCat.playTime / hourMillis;
            cleanElapsed = System.currentTimeMillis() / hourMillis - VirtualCat.cleanTime / hourMillis;
            trainElapsed = System.currentTimeMillis() / hourMillis - VirtualCat.trainTime / hourMillis;

            // 默认状态,都大于0
            if (VirtualCat.foodLevel > 0 && VirtualCat.studyLevel > 0
                    && VirtualCat.playLevel > 0 && VirtualCat.cleanLevel > 0
                    && VirtualCat.trainLevel > 0) {
                // Going back to every level at 20 or more clears the flag but keeps the loaded
                // frames; the default set returns when the next action ends.
                if (VirtualCat.foodLevel >= 20 && VirtualCat.studyLevel >= 20
                        && VirtualCat.playLevel >= 20
                        && VirtualCat.cleanLevel >= 20
                        && VirtualCat.trainLevel >= 20) {
                    animVariant = 0;
                } else {
                    // Loads /s18 to /s20 and group 6 only on the change from 0 to 1, not on every
                    // pass.
                    if (animVariant == 0) {
                        for (int i = 0; i < 3; i++) {
                            try {
                                animFrames[i] = Image.createImage("/s"
                                        + (18 + i));
                            } catch (Exception e) {

                            }
                        }
                        // 动画序列索引起始值
                        frameIndex = 0;
                        // 动画索引列表
                        for (int i = 0; i < 36; i++) {
                            frameMap[i] = frameTable[6 * 36 + i];
                        }
                    }
                    animVariant = 1;
                }
                // 死亡状态
            } else {
                // Any level at 0 or below ends the life. Only animFrames[0] is replaced because
                // drawDeathScreen draws only that frame.
                try {
                    animFrames[0] = Image.createImage("/s20");
                } catch (Exception e) {
                }
                animVariant = 0;
                // Stamped once: from the next pass on the dead branch runs and only reads it.
                VirtualCat.waitStartTime = System.currentTimeMillis();
                VirtualCat.catState = 1;
            }
        }
    }

    /**
     * Called when a key is released.
     */
    public void keyReleased(int keyCode) {
        // Only left and right, by game action or keys 4 and 6, clear keyHeld; other keys leave it
        // set, but their keyAction is already 0 after one pass.
        switch (getGameAction(keyCode)) {
            case Canvas.LEFT:
                keyHeld = false;
                break;
            case Canvas.RIGHT:
                keyHeld = false;
                break;
            default:
        }

        if (keyCode == '4') {
            keyHeld = false;
        } else if (keyCode == '6') {
            keyHeld = false;
        }
    }

    /**
     * Called when the key is repeated (held down).
     */
    public void keyRepeated(int keyCode) {
        // A repeat records the direction but clears keyHeld, so holding an arrow moves the menu
        // only once.
        switch (getGameAction(keyCode)) {
            case Canvas.LEFT:
                keyAction = Canvas.LEFT;
                keyHeld = false;
                break;
            case Canvas.RIGHT:
                keyAction = Canvas.RIGHT;
                keyHeld = false;
                break;
            default:
        }

        if (keyCode == '4') {
            keyAction = Canvas.LEFT;
            keyHeld = false;
        } else if (keyCode == '6') {
            keyAction = Canvas.RIGHT;
            keyHeld = false;
        }
    }

    /**
     * Called when a key is pressed.
     */
    public void keyPressed(int keyCode) {
        // The game action is read first; the digit checks below then map 4, 6, 2, 8 and 5 to the
        // same actions.
        switch (getGameAction(keyCode)) {
            case Canvas.DOWN:
                keyAction = Canvas.DOWN;
                keyHeld = true;
                break;
            case Canvas.UP:
                keyAction = Canvas.UP;
                keyHeld = true;
                break;
            case Canvas.FIRE:
                keyAction = Canvas.FIRE;
                keyHeld = true;
                break;
            case Canvas.LEFT:
                keyAction = Canvas.LEFT;
                keyHeld = true;
                break;
            case Canvas.RIGHT:
                keyAction = Canvas.RIGHT;
                keyHeld = true;
                break;
        }
        if (keyCode == '4') {
            keyAction = Canvas.LEFT;
            keyHeld = true;
        } else if (keyCode == '6') {
            keyAction = Canvas.RIGHT;
            keyHeld = true;
        }
        // 数字键
        if (keyCode == '2') {
            keyAction = Canvas.UP;
            keyHeld = true;
        }
        if (keyCode == '8') {
            keyAction = Canvas.DOWN;
            keyHeld = true;
        } else if (keyCode == '5') {
            keyAction = Canvas.FIRE;
            keyHeld = true;
        }

    }

    /**
     * Copies the finished off-screen frame in one draw.
     */
    protected void paint(Graphics g) {
        if (buffer != null) {                 // buffer是Image格式
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }


    /**
     * Each pass draws the background, updates state, draws the menu or death screen, shows the
     * frame and sleeps 20 ms.
     */
    public void run() {
        while (running) {
            // The background image is drawn first to cover the previous frame inside the clip.
            // Everything else drawn this frame goes on top of it.
            bufferGraphics.drawImage(backgroundImage, areaLeft, areaTop,
                    Graphics.TOP | Graphics.LEFT);

            updateCatStatus();
            // Checked after updateCatStatus, so a death found in this pass shows the death screen
            // in the same pass.
            if (VirtualCat.catState == 0) {
                updateMenu();
            } else {
                drawDeathScreen();
            }
            repaint();

            // Waits for paint to finish before the next pass draws into buffer again.
            serviceRepaints();

            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
            }
        }
    }
}
