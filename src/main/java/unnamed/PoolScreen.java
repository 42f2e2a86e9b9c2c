/*
 * Runs one screen of a two-side, turn-based board game. A background thread builds the dice,
 * board, pieces and cue images while a progress bar is painted. After that, each paint call first
 * advances a timed turn state machine and then draws the board, pieces, dice, an optional spin
 * zone and a cue panel. The stage field drives rolling, piece choice, move animation and
 * special-square outcomes, while the phase field drives the cue panel's banners, which either hand
 * control back to the stage machine or pass the turn. Side 0 acts through keyPressed into
 * advanceStage and moveSelection, and side 1 is driven by timers inside updateState. A pause menu
 * with help, about and exit pages sits on top through screenMode and menuState, and unload
 * releases the subsystems.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps all game progress in instance fields plus the public statics turn, screenMode and gameId.
 * Every frame does a bounded amount of work, so paint alone drives the whole game loop.
 */
public final class PoolScreen implements Screen {
    /**
     * Sub-screen code: 100 is the pause menu list, 30 the help page, 40 the about page and 50 the
     * exit screen shown before canvas state 9. Only 100 lets codes 1 and 2 move menuIndex.
     */
    public byte menuState = 100;
    /**
     * Selected pause-menu row, 0 to 3, wrapping at both ends; its value picks the action when code
     * 6 is pressed on the menu list.
     */
    public int menuIndex = 0;
    public static byte turn;//当前回合方，0玩家，1电脑
    /**
     * True when the rolled value may move a piece already on the track. decideAfterRoll sets it
     * first, and it is then replaced by planes.markMovable when stage 4 is entered.
     */
    private boolean canMove;
    //进度条 0，游戏中 1，暂停菜单 2
    public static byte screenMode;
    /**
     * Drives drawCueScene: 0 plays intro strips, 1 is the turn banner that starts stage 1, 2 and 3
     * are banners that pass the turn (3 also clears a skip flag), 4 is the end banner and 5 is a
     * banner that resumes at stage 11.
     */
    private byte phase;
    /**
     * Frame index read from magicZone when its spin ends. Stage 12 maps the values 0 to 7 to
     * effects; any other value leaves stage 12 waiting.
     */
    private byte magicOutcome;
    /**
     * Step of the turn machine run by updateState. 0 is idle while the cue panel plays, 1 starts a
     * turn, 2 and 3 wait on the roll, 7 acts on the roll, 4 chooses a piece, 9 animates a move, 10
     * checks the landing, 11 ends the move and 12 applies a spin outcome.
     */
    private byte stage;
    private CardHand planes;
    private PieceManager mines;
    private ProfileManager menu;
    private MagicZone magicZone;
    private Dice dice;
    private Board board;
    private Font font;
    /**
     * Set by decideAfterRoll when no piece is on the track and no rolls remain, so stage 7 hands
     * the turn over. Stage 1 clears it.
     */
    private boolean turnOver = false;
    //是否展示骰子
    private boolean showDice = false;
    /**
     * Requests another roll from stage 7 or stage 11. Stage 11 clears it after acting, and outcome
     * 0 clears it so the turn passes.
     */
    private boolean rollAgain = false;
    /**
     * Set when a six finds a piece in the hangar. Stage 7 tries the take-off once and then clears
     * it.
     */
    private boolean takeOffPending = false;
    /**
     * True after a take-off, so the follow-up roll skips decideAfterRoll and stage 4 moves the
     * selected piece directly by dice.value. Stage 4 and the turn banner clear it.
     */
    private boolean afterTakeOff = false;
    /**
     * Makes paint draw magicZone; it is true only while stage 10 waits for a spin to finish.
     */
    private boolean showMagicZone = false;
    //为真时玩家0跳过下一回合
    private boolean skipPlayer0 = false;
    //为真时玩家1跳过下一回合
    private boolean skipPlayer1 = false;
    /**
     * Guard for outcomes 1, 5 and 6 of stage 12: false means the action has not started yet, and
     * true means wait for planes.isIdle before moving on.
     */
    private boolean waitingForPlane = false;
    private Image cueWordImage;
    private Image cueBackImage;
    private Image cuePersonImage;
    /**
     * Allows at most one spin per move. Stage 10 clears it when a spin ends and only stage 11 sets
     * it again, so moves chained from an outcome skip the zone. It starts false, so no spin
     * happens before the first stage 11.
     */
    private boolean canSpin = false;
    /**
     * When true, side 1's outcomes 1, 2 and 5 use savedBall, savedPocket and savedSlot instead of
     * the opponent-based or random choices. The constructor sets it false.
     */
    private boolean assistMode = false;
    private int savedBall;
    private int savedPocket;
    private int savedSlot;
    private String[] helpLines;
    private String[] aboutLines;
    private Image pauseImage;
    private Image numberImage;
    public String[] menuItems;
    /**
     * Start time of the current timed stage, shared by stages 2, 3, 4, 7 and 9. A stage that
     * finishes sets timerReset, so the next timed stage takes a fresh start time on its first
     * frame.
     */
    private long stateTimer;
    private boolean timerReset;
    /**
     * Timing for drawCueScene: animReset makes the next draw store a fresh animStart, and each
     * banner holds for animDuration, 1500 ms, before acting.
     */
    private long animStart = 0;
    private long animDuration = 1500;
    /**
     * Strip counter for phase 0: values 1 and 2 show the two intro strips, and 3 switches to phase
     * 1.
     */
    private int animStep = 1;
    private boolean animReset = true;
    /**
     * Whether paint draws the cue panel. It is false while the stage machine owns a turn and is
     * set true again whenever a banner must play.
     */
    private boolean drawTable = true;
    private boolean blinkFlag = false;
    private boolean loaded = false;
    /**
     * Number of dots shown after the loading text, cycling from 0 to 5.
     */
    private int dotPhase = 0;
    /**
     * Width of the loading bar, copied from the loader's step count; it grows from 4 to 220
     * pixels, which is the full guide length.
     */
    private int progressWidth = 0;
    public static int gameId;

    /**
     * Fills the text tables and starts loading at once. The constructor returns before any
     * subsystem exists, so board, dice and planes are only used once screenMode reaches 1.
     */
    public PoolScreen(int gameId) {
        this.helpLines = new String[]{"操作说明", "中间键/5键：", "确定及掷骰子", "左键/4键：", "向左移动", "右键/6键：", "向右移动", ""};
        this.aboutLines = new String[]{"关于", "示例软件", "开发工作室", "客服电话：", "000-00000000", "客服邮箱：", "support@", "mail.example", ""};
        this.menuItems = new String[]{"继续游戏", "游戏帮助", "游戏关于", "回主菜单"};
        PoolScreen.gameId = gameId;
        this.assistMode = false;
        // Anonymous loader whose instance initializer starts its own thread, so creating it is
        // enough and no reference is kept.
        new Runnable() {
            public Thread thread;
            public boolean busy;
            public int step;
            public final PoolScreen owner;

            {
                this.owner = PoolScreen.this;
                this.thread = null;
                this.busy = false;
                this.step = 0;
                (this.thread = new Thread(this)).start();
                PoolScreen.screenMode = 0;
            }

            @Override
            public final void run() {

                // Runs 55 iterations of 50 ms, about 2.75 seconds. Because step climbs by 4, it
                // hits each multiple of 20 used below exactly once; work ends at step 120 and the
                // remaining steps only fill the bar.
                while (this.step < 220) {
                    this.step += 4;
                    // Steps only do their work while busy is false; the bar advances either way.
                    if (!this.busy) {
                        switch (this.step) {
                            case 20: {
                                this.owner.dice = new Dice();
                                this.owner.magicZone = new MagicZone();
                                break;
                            }
                            case 40: {
                                this.owner.board = new Board();
                                break;
                            }
                            case 60: {
                                this.owner.menu = ProfileManager.getInstance();
                                break;
                            }
                            case 80: {
                                // planes and mines must exist before mode 1, because paint and
                                // updateState use them without null checks.
                                this.owner.initPlanes();
                                this.owner.initMines();
                                break;
                            }
                            case 100: {
                                // Phase 0 plays the intro strips, and side 0 moves first.
                                this.owner.phase = 0;
                                PoolScreen.turn = 0;
                                break;
                            }
                            case 120: {
                                // A failed load is only printed, so the cue images can remain
                                // null.
                                try {
                                    this.owner.cueWordImage = Image.createImage("/img/game/cueword.png");
                                    this.owner.cueBackImage = Image.createImage("/img/game/cueback.png");
                                    this.owner.cuePersonImage = Image.createImage("/img/game/cueperson.png");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    this.owner.progressWidth = this.step;
                    try {
                        Thread.sleep(50L);
                    } catch (Exception ignored) {
                    }
                }
                // The switch to play mode happens only after the loop, once all steps have run.
                this.owner.loaded = true;
                PoolScreen.screenMode = 1;
            }
        };
    }

    /**
     * Handles one key code and returns false on every path. It works on the absolute value, so a
     * negative code such as -6 behaves like 6.
     */
    public final boolean keyPressed(int keyCode) {
        switch (keyCode = Math.abs(keyCode)) {
            // Code 7 leaves help, about or the exit screen back to the menu list, or resumes play
            // from the menu list.
            case 7: {
                switch (this.menuState) {
                    case 40: {
                        this.menuState = 100;
                        break;
                    }
                    case 30: {
                        this.menuState = 100;
                        break;
                    }
                    case 50: {
                        this.menuState = 100;
                        break;
                    }
                    case 100: {
                        if (PoolScreen.screenMode == 2) {
                            PoolScreen.screenMode = 1;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Code 6 pauses during play, except on the end banner (phase 4), and otherwise
            // confirms on the pause menu. The pause images are loaded here for the exit screen; an
            // IOException leaves them null for paint to retry.
            case 6: {
                if (PoolScreen.screenMode != 0 && PoolScreen.screenMode != 2 && this.phase != 4) {
                    try {
                        this.pauseImage = Image.createImage("/img/game/pause.png");
                        this.numberImage = Image.createImage("/img/game/1.png");
                    } catch (IOException ignored) {
                    }
                    PoolScreen.screenMode = 2;
                    break;
                }
                if (PoolScreen.screenMode == 2) {
                    switch (this.menuState) {
                        // Second confirmation from the exit screen: frees memory and moves the
                        // canvas to state 9.
                        case 50: {
                            runGc();
                            GameCanvas.getInstance().setState((byte) 9);
                            break;
                        }
                        // Menu rows: 0 resumes, 1 opens help, 2 opens about and 3 opens the exit
                        // screen instead of leaving at once.
                        case 100: {
                            if (this.menuIndex == 0) {
                                if (PoolScreen.screenMode == 2) {
                                    PoolScreen.screenMode = 1;
                                    break;
                                }
                                break;
                            } else if (this.menuIndex == 1) {
                                this.menuState = 30;
                                break;
                            } else if (this.menuIndex == 2) {
                                this.menuState = 40;
                                break;
                            } else if (this.menuIndex == 3) {
                                this.menuState = 50;
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            // Codes 2 and 1 step menuIndex forward and back with wrap-around; for example, 3
            // becomes 0 on code 2. They act whenever menuState is 100, even during play.
            case 2: {
                switch (this.menuState) {
                    case 100: {
                        if (++this.menuIndex > 3) {
                            this.menuIndex = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (this.menuState) {
                    case 100: {
                        if (--this.menuIndex < 0) {
                            this.menuIndex = 3;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // All other codes matter only in play mode (screenMode 1).
            default: {
                switch (PoolScreen.screenMode) {
                    case 1: {
                        switch (keyCode) {
                            default: {
                                return false;
                            }
                            case 5:
                            // 53 is Canvas.KEY_NUM5. On the end banner this moves the canvas to
                            // state 1; otherwise, on side 0's turn, it advances the roll or
                            // confirms the piece choice.
                            case 53: {
                                if (this.phase == 4) {
                                    runGc();
                                    GameCanvas.getInstance().setState((byte) 1);
                                }
                                if (PoolScreen.turn == 1) {
                                    return false;
                                }
                                this.advanceStage();
                                return false;
                            }
                            case 3:
                            case 4:
                            case 52:
                            case 54: {
                                // Left and right choose among side 0's movable pieces only during
                                // stage 4; 52 and 54 are Canvas.KEY_NUM4 and KEY_NUM6.
                                if (this.stage == 4 && PoolScreen.turn == 0) {
                                    this.planes.moveSelection(keyCode, this.dice.value);
                                    return false;
                                }
                                return false;
                            }
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Advances the state machine before drawing, on every frame and in every screen mode, so stage
     * timers keep running while loading or paused. The menuState pages are drawn last, over the
     * pause menu.
     */
    public final void paint(final Graphics graphics) {
        this.updateState();
        switch (PoolScreen.screenMode) {
            case 0: {
                this.drawLoading(graphics);
                break;
            }
            case 1: {
                // The draw order sets the layering: board, mine pieces, dice, planes, cue panel,
                // then the spin zone on top.
                this.board.paint(graphics);
                this.mines.paint(graphics);
                if (this.showDice) {
                    this.dice.paint(graphics);
                }
                this.planes.draw(graphics);
                if (this.drawTable) {
                    this.drawCueScene(graphics);
                }
                if (this.showMagicZone) {
                    this.magicZone.draw(graphics);
                    break;
                }
                break;
            }
            case 2: {
                this.drawMenu(graphics);
                break;
            }
        }
        switch (this.menuState) {
            case 30: {
                graphics.setColor(16765252);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(85410);
                // The clip keeps text between y 20 and 300; 8 lines spaced 25 apart end at y 195.
                // The clip is reset before the back label is drawn.
                graphics.setClip(0, 20, 240, 280);
                for (int i = 0; i < this.helpLines.length; ++i) {
                    graphics.drawString(this.helpLines[i], 120, 20 + i * 25, Graphics.TOP | Graphics.HCENTER);
                }
                graphics.setClip(0, 0, 240, 320);
                graphics.drawString("返回", 230, 315, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 40: {
                graphics.setColor(16765252);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(85410);
                // About page: 9 lines starting at y 30 reach y 230, inside the 30 to 290 clip.
                graphics.setClip(0, 30, 240, 260);
                for (int j = 0; j < this.aboutLines.length; ++j) {
                    graphics.drawString(this.aboutLines[j], 120, 30 + j * 25, Graphics.TOP | Graphics.HCENTER);
                }
                graphics.setClip(0, 0, 240, 320);
                graphics.drawString("返回", 230, 315, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 50: {
                // Exit screen: the images loaded on pausing are reused and reloaded here only if
                // they are still null.
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                try {
                    if (this.pauseImage == null) {
                        this.pauseImage = Image.createImage("/img/game/pause.png");
                    }
                    if (this.numberImage == null) {
                        this.numberImage = Image.createImage("/img/game/1.png");
                    }
                } catch (IOException ignored) {
                }
                graphics.drawImage(this.pauseImage, 120, 130, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(this.numberImage, 120, 300, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
        }
    }

    /**
     * Draws the four pause rows, red for menuIndex and white otherwise, plus labels for the two
     * keys. It uses this.font, which only drawLoading assigns, so the loading screen must have
     * painted at least once.
     */
    private void drawMenu(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setFont(this.font);
        for (int i = 0; i < 4; ++i) {
            if (this.menuIndex == i) {
                graphics.setColor(255, 0, 0);
            } else {
                graphics.setColor(255, 255, 255);
            }
            // Every row starts at the x that centres the first label; the labels all have four
            // characters, so they form one centred column.
            graphics.drawString(this.menuItems[i], 120 - this.font.stringWidth("继续游戏") / 2, 90 + i * 20, Graphics.LEFT | Graphics.TOP);
        }
        graphics.setColor(255, 255, 255);
        graphics.drawString("确定", 0, 300, Graphics.LEFT | Graphics.TOP);
        // The right label is placed using the width of the left one (both have two characters), so
        // it ends at the right edge.
        graphics.drawString("取消", 240 - this.font.stringWidth("确定"), 300, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Performs one step of the turn machine per frame. Timed stages compare the clock with
     * stateTimer, and side 1's actions run from here rather than from keys. Stage 0 has no case,
     * so nothing happens until drawCueScene sets stage 1.
     */
    private void updateState() {
        switch (this.stage) {
            // After a 500 ms pause with the dice shown, the flags from decideAfterRoll are checked
            // in order: turnOver, rollAgain, takeOffPending, afterTakeOff, canMove. If none is
            // set, the stage only re-arms its timer.
            case 7: {
                if (this.timerReset) {
                    this.stateTimer = System.currentTimeMillis();
                    this.timerReset = false;
                }
                if (System.currentTimeMillis() - this.stateTimer > 500L) {
                    if (this.turnOver) {
                        this.drawTable = true;
                        this.phase = 1;
                        this.showDice = false;
                        PoolScreen.turn = (byte) ((PoolScreen.turn == 1) ? 0 : 1);
                        this.stage = 0;
                    } else if (this.rollAgain) {
                        if (this.dice.isSix()) {
                            this.stage = 4;
                            this.canMove = this.planes.markMovable(this.dice.value, PoolScreen.turn);
                            this.planes.setChoosing(PoolScreen.turn, true);
                        } else {
                            this.stage = 11;
                        }
                    } else if (this.takeOffPending) {
                        // A successful take-off calls knockBackOpponent and grants one roll to
                        // move the new piece; afterTakeOff makes that roll skip decideAfterRoll. A
                        // failed take-off plays the pass banner (phase 2).
                        if (this.planes.takeOffSelected()) {
                            this.planes.knockBackOpponent();
                            this.dice.state = 0;
                            this.dice.rollsLeft = 1;
                            this.afterTakeOff = true;
                            this.stage = 2;
                        } else {
                            this.drawTable = true;
                            this.phase = 2;
                            this.stage = 0;
                        }
                        this.takeOffPending = false;
                    } else if (this.afterTakeOff) {
                        this.stage = 4;
                    } else if (this.canMove) {
                        this.stage = 4;
                        this.canMove = this.planes.markMovable(this.dice.value, PoolScreen.turn);
                        this.planes.setChoosing(PoolScreen.turn, true);
                    }
                    this.timerReset = true;
                    break;
                }
                break;
            }
            // Start of a turn: setResult gives 3 rolls when the side has no piece on the track and
            // 1 otherwise, then the dice is reset and shown and stage 2 waits for a roll.
            case 1: {
                this.turnOver = false;
                this.setResult(PoolScreen.turn);
                this.dice.layout();
                this.dice.state = 0;
                this.timerReset = true;
                this.showDice = true;
                this.stage = 2;
                break;
            }
            // Waits for a roll: side 0 presses a key, and side 1 rolls after 1000 ms.
            case 2: {
                if (this.timerReset) {
                    this.stateTimer = System.currentTimeMillis();
                    this.timerReset = false;
                }
                if (PoolScreen.turn == 1 && System.currentTimeMillis() - this.stateTimer > 1000L) {
                    this.advanceStage();
                    this.timerReset = true;
                    break;
                }
                break;
            }
            // Roll animation: side 0 stops it with a key and side 1 after 500 ms; advanceStage
            // then moves to stage 7.
            case 3: {
                if (this.timerReset) {
                    this.stateTimer = System.currentTimeMillis();
                    this.timerReset = false;
                }
                if (PoolScreen.turn == 1 && System.currentTimeMillis() - this.stateTimer > 500L) {
                    this.advanceStage();
                    this.timerReset = true;
                    break;
                }
                break;
            }
            case 4: {
                if (this.timerReset) {
                    this.stateTimer = System.currentTimeMillis();
                    this.timerReset = false;
                }
                // After a take-off, the selected piece moves by the rolled value if canPlaceAt
                // allows it; otherwise the pass banner plays. Either way, afterTakeOff is spent.
                if (this.afterTakeOff) {
                    if (System.currentTimeMillis() - this.stateTimer > 500L) {
                        if (this.planes.canPlaceAt(this.dice.value)) {
                            this.planes.startMove(this.dice.value);
                            this.stage = 9;
                            this.planes.reorderSelected();
                        } else {
                            this.drawTable = true;
                            this.phase = 2;
                            this.stage = 0;
                        }
                        this.afterTakeOff = false;
                        this.timerReset = true;
                    }
                    break;
                }
                // No movable piece: clear the choosing mark and pass the turn through phase 2.
                if (!this.canMove) {
                    this.drawTable = true;
                    this.phase = 2;
                    this.stage = 0;
                    this.planes.setChoosing(PoolScreen.turn, false);
                    this.timerReset = true;
                    break;
                }
                if (this.canMove) {
                    // Side 0 waits here for advanceStage on key 5. Side 1 picks with selectMovable
                    // and moves, or passes the turn if nothing is picked.
                    if (PoolScreen.turn == 0) {
                        break;
                    }
                    if (this.planes.selectMovable()) {
                        this.planes.startMove(this.dice.value);
                        this.stage = 9;
                        this.planes.reorderSelected();
                        this.planes.setChoosing(PoolScreen.turn, false);
                        this.timerReset = true;
                        break;
                    }
                    this.canMove = false;
                    this.drawTable = true;
                    this.phase = 2;
                    this.stage = 0;
                    break;
                }
                break;
            }
            // Waits until the move animation ends. On the first idle frame insertSelected runs
            // once, guarded by timerReset. 300 ms later the landing is checked: a mine starts a
            // backward move of stepsBack and stays in stage 9, so the check repeats after that
            // move; otherwise knockBackOpponent runs and stage 10 follows.
            case 9: {
                if (this.planes.isIdle()) {
                    if (this.timerReset) {
                        this.stateTimer = System.currentTimeMillis();
                        this.timerReset = false;
                        this.planes.insertSelected();
                    }
                    if (System.currentTimeMillis() - this.stateTimer > 300L) {
                        this.showDice = false;
                        this.timerReset = true;
                        if (this.planes.hitMine()) {
                            this.planes.startMove(this.planes.stepsBack());
                            this.planes.reorderSelected();
                            this.stage = 9;
                        } else {
                            this.planes.knockBackOpponent();
                            this.stage = 10;
                        }
                    }
                }
                break;
            }
            case 10: {
                // A special square triggers one spin, shown until magicZone.finished; the frame
                // index it stops on becomes magicOutcome for stage 12.
                if (this.canSpin && this.planes.isSpecial()) {
                    this.showMagicZone = true;
                    if (this.magicZone.finished) {
                        this.canSpin = false;
                        this.magicZone.reset();
                        this.showMagicZone = false;
                        this.magicOutcome = this.magicZone.frameIndex;
                        this.stage = 12;
                        break;
                    }
                    break;
                } else {
                    // With no spin, a finished side gets the end banner (phase 4) and stage 2,
                    // where advanceStage no longer acts; otherwise the move ends.
                    if (this.planes.sideFinished()) {
                        this.drawTable = true;
                        this.phase = 4;
                        this.stage = 2;
                        break;
                    }
                    this.stage = 11;
                    break;
                }
            }
            // Ends a move. If rollAgain is set, the side rolls again with at least one roll
            // granted; otherwise the turn passes via phase 1 and stage 0. canSpin is re-armed for
            // the next move.
            case 11: {
                if (this.rollAgain) {
                    if (this.dice.rollsLeft == 0) {
                        this.dice.rollsLeft = 1;
                    }
                    this.dice.state = 0;
                    this.stage = 2;
                    this.showDice = true;
                } else {
                    this.drawTable = true;
                    this.phase = 1;
                    PoolScreen.turn = (byte) ((PoolScreen.turn == 1) ? 0 : 1);
                    this.stage = 0;
                }
                this.rollAgain = false;
                this.canSpin = true;
                break;
            }
            case 12: {
                // Outcomes by the calls they make: 0 sets a skip flag, 1 swaps, 2 adds a mine
                // piece, 3 steps back, 4 rolls again, 5 jumps, 6 calls flyHome and 7 moves by the
                // largest placeable value.
                switch (this.magicOutcome) {
                    default: {
                        break;
                    }
                    // The skip flag is read by the phase 1 banner on that side's next turn, which
                    // shows phase 3 and passes on. rollAgain is cleared so that stage 11 passes
                    // the turn now.
                    case 0: {
                        if (PoolScreen.turn == 1) {
                            this.skipPlayer1 = true;
                        } else {
                            this.skipPlayer0 = true;
                        }
                        this.rollAgain = false;
                        this.stage = 11;
                        break;
                    }
                    case 1: {
                        // The first frame starts the swap; on the assisted path, savedBall 3 means
                        // no swap. If a swap started, the stage waits for idle and then ends the
                        // move; if not, phase 5's banner plays and then resumes at stage 11.
                        if (!this.waitingForPlane) {
                            if (this.assistMode && PoolScreen.turn == 1) {
                                if (this.savedBall == 3) {
                                    this.waitingForPlane = false;
                                } else {
                                    this.planes.swapWith(this.savedBall);
                                    this.waitingForPlane = true;
                                }
                            } else {
                                this.waitingForPlane = this.planes.swapWithOpponent();
                            }
                        }
                        if (this.waitingForPlane) {
                            if (this.planes.isIdle()) {
                                this.stage = 11;
                                this.waitingForPlane = false;
                                return;
                            }
                            return;
                        } else {
                            this.drawTable = true;
                            this.phase = 5;
                            this.stage = 0;
                            return;
                        }
                    }
                    case 2: {
                        if (this.assistMode && PoolScreen.turn == 1) {
                            this.mines.addPiece(this.savedPocket);
                        } else {
                            this.mines.placeRandom();
                        }
                        this.stage = 11;
                        break;
                    }
                    // Reuses the stage 9 flow for a backward move of stepsBack.
                    case 3: {
                        this.planes.startMove(this.planes.stepsBack());
                        this.planes.reorderSelected();
                        this.stage = 9;
                        break;
                    }
                    case 4: {
                        this.rollAgain = true;
                        this.stage = 11;
                        break;
                    }
                    // The first frame jumps to savedSlot on the assisted path, or otherwise to
                    // magicZone.pickFreeIndex. Once idle, the landing is checked like stage 9 but
                    // ends at stage 11 without another spin check.
                    case 5: {
                        if (!this.waitingForPlane) {
                            this.planes.reorderSelected();
                            this.waitingForPlane = true;
                            if (this.assistMode && PoolScreen.turn == 1) {
                                this.planes.jumpTo(this.savedSlot);
                                return;
                            }
                            this.planes.jumpTo(this.magicZone.pickFreeIndex());
                            return;
                        } else {
                            if (this.planes.isIdle()) {
                                if (this.planes.hitMine()) {
                                    this.planes.startMove(this.planes.stepsBack());
                                    this.planes.reorderSelected();
                                    this.stage = 9;
                                } else {
                                    this.planes.knockBackOpponent();
                                    this.planes.insertSelected();
                                    this.stage = 11;
                                }
                                this.waitingForPlane = false;
                                return;
                            }
                            return;
                        }
                    }
                    // After flying home, the piece is inserted and stage 10 runs again. canSpin is
                    // already false, so it goes straight to the finish check.
                    case 6: {
                        if (!this.waitingForPlane) {
                            this.planes.reorderSelected();
                            this.waitingForPlane = true;
                            this.planes.flyHome();
                            return;
                        }
                        if (this.planes.isIdle()) {
                            this.planes.insertSelected();
                            this.stage = 10;
                            this.waitingForPlane = false;
                            return;
                        }
                        return;
                    }
                    // Tries 6, 5, 4 and so on, and moves by the first value canPlaceAt accepts;
                    // for example, 4 if 6 and 5 are refused. The loop has no lower stop, so some
                    // value must be placeable.
                    case 7: {
                        int level = 6;
                        while (!this.planes.canPlaceAt((byte) level)) {
                            --level;
                        }
                        this.planes.startMove(level);
                        this.stage = 9;
                        this.planes.reorderSelected();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Paints the loading screen: a 220-pixel guide line and a 5-pixel bar filled to progressWidth.
     * It also assigns this.font, which drawMenu relies on.
     */
    private void drawLoading(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16776960);
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setFont(this.font);
        graphics.fillRect(10, 270, 220, 1);
        graphics.fillRect(10, 270, this.progressWidth, 5);
        if (!this.loaded) {
            graphics.drawString("正在读取 " + "......".substring(0, this.dotPhase), 120, 248, Graphics.TOP | Graphics.HCENTER);
        }
        // Pre-increment then modulo keeps dotPhase in 0 to 5; for example, 5 becomes 0. The text
        // therefore shows zero to five dots.
        this.dotPhase = ++this.dotPhase % 6;
    }

    /**
     * Releases each subsystem and drops its reference; singletons are reset through their static
     * reset. The null checks make a second call do nothing.
     */
    public final void unload() {
        if (this.magicZone != null) {
            this.magicZone.release();
            this.magicZone = null;
        }
        if (this.board != null) {
            this.board.releaseImages();
            this.board = null;
        }
        if (this.dice != null) {
            this.dice.unload();
            this.dice = null;
        }
        if (this.mines != null) {
            PieceManager.reset();
            this.mines = null;
        }
        if (this.menu != null) {
            ProfileManager.reset();
            this.menu = null;
        }
        if (this.planes != null) {
            CardHand.reset();
            this.planes = null;
        }
    }

    /**
     * Grants 3 rolls when side b has no piece on the track, and 1 otherwise.
     */
    private void setResult(final byte b) {
        if (this.planes.noneOnTrack(b)) {
            this.dice.rollsLeft = 3;
        } else {
            this.dice.rollsLeft = 1;
        }
    }

    /**
     * Sets one follow-up flag for stage 7. A six takes off a hangar piece if selectInHangar finds
     * one, or else asks for another roll. A non-six with no piece on the track rolls again while
     * hasRollsLeft holds, or else ends the turn. Otherwise a piece can move.
     */
    private void decideAfterRoll() {
        if (this.dice.isSix()) {
            if (this.planes.selectInHangar(PoolScreen.turn)) {
                this.takeOffPending = true;
            } else {
                this.rollAgain = true;
            }
        } else if (this.planes.noneOnTrack(PoolScreen.turn)) {
            if (this.dice.hasRollsLeft()) {
                this.rollAgain = true;
            } else {
                this.turnOver = true;
            }
        } else {
            this.canMove = true;
        }
    }

    private void initPlanes() {
        this.planes = CardHand.getInstance();
    }

    private void initMines() {
        this.mines = PieceManager.getInstance();
        // Places the starting pieces at 7, 15, 23 and 31, every eighth index.
        for (int i = 7; i <= 31; i += 8) {
            this.mines.addPiece(i);
        }
    }

    /**
     * Shared entry for side 0's keys and side 1's timers; it does nothing once phase 4, the end
     * banner, is reached.
     */
    private void advanceStage() {
        if (this.phase != 4) {
            switch (this.stage) {
                // Rolls and shows the spinning dice. decideAfterRoll is skipped after a take-off,
                // because stage 4 then moves the new piece directly.
                case 2: {
                    this.dice.roll();
                    this.dice.state = 1;
                    if (!this.afterTakeOff) {
                        this.decideAfterRoll();
                    }
                    this.stage = 3;
                    this.timerReset = true;
                    break;
                }
                // Stops the dice; stage 7 acts 500 ms later.
                case 3: {
                    this.dice.state = 2;
                    this.stage = 7;
                    this.timerReset = true;
                    break;
                }
                // Only side 0 moves from here, using the piece chosen through moveSelection; side
                // 1 moves from updateState.
                case 4: {
                    if (PoolScreen.turn == 0) {
                        this.planes.startMove(this.dice.value);
                        this.stage = 9;
                        this.planes.reorderSelected();
                        this.planes.setChoosing(PoolScreen.turn, false);
                        this.timerReset = true;
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws the cue panel with the active side's portrait and a banner chosen by phase. Each
     * banner holds for animDuration from animStart and then changes phase, turn or stage. Banners
     * are 89 by 21 strips cut from cueWordImage at row offsets that are multiples of 21.
     */
    private void drawCueScene(final Graphics graphics) {
        if (this.animReset) {
            this.animStart = System.currentTimeMillis();
            this.animReset = false;
        }
        graphics.drawImage(this.cueBackImage, 43, 79, Graphics.TOP | Graphics.LEFT);
        // Portrait cells are 23 pixels wide: x 0 for side 0 and x 23 for side 1.
        if (PoolScreen.turn == 0) {
            drawClipped(graphics, this.cuePersonImage, 52, 85, 0, 0, 23, 32);
        } else {
            drawClipped(graphics, this.cuePersonImage, 52, 85, 23, 0, 23, 32);
        }
        switch (this.phase) {
            case 0: {
                // Intro: animStep 1 and 2 each show a strip for 1500 ms; at 3 the phase becomes 1
                // and animStep resets to 0.
                switch (this.animStep) {
                    case 1: {
                        if (!this.blinkFlag) {
                            this.blinkFlag = true;
                        }
                        drawClipped(graphics, this.cueWordImage, 50, 96, 0, 0, 89, 21);
                        break;
                    }
                    case 2: {
                        this.blinkFlag = false;
                        drawClipped(graphics, this.cueWordImage, 50, 96, 0, 21, 89, 21);
                        break;
                    }
                    case 3: {
                        this.animReset = true;
                        this.animStep = 0;
                        this.phase = 1;
                        break;
                    }
                }
                if (System.currentTimeMillis() - this.animStart > this.animDuration) {
                    ++this.animStep;
                    this.animReset = true;
                    break;
                }
                break;
            }
            case 1: {
                if (PoolScreen.turn == 0) {
                    drawClipped(graphics, this.cueWordImage, 50, 96, 0, 42, 89, 21);
                } else {
                    drawClipped(graphics, this.cueWordImage, 50, 96, 0, 63, 89, 21);
                }
                // After the banner, a side flagged to skip goes to phase 3; otherwise drawTable
                // turns off and stage 1 starts the turn.
                if (System.currentTimeMillis() - this.animStart > this.animDuration) {
                    this.afterTakeOff = false;
                    if (PoolScreen.turn == 0 && this.skipPlayer0) {
                        this.phase = 3;
                        this.animReset = true;
                        break;
                    }
                    if (PoolScreen.turn == 1 && this.skipPlayer1) {
                        this.phase = 3;
                        this.animReset = true;
                        break;
                    }
                    this.animReset = true;
                    this.animStep = 0;
                    this.drawTable = false;
                    this.stage = 1;
                    break;
                }
                break;
            }
            case 2: {
                drawClipped(graphics, this.cueWordImage, 48, 96, 0, 84, 89, 21);
                // Pass banner: after it, the other side's turn banner plays.
                if (System.currentTimeMillis() - this.animStart > this.animDuration) {
                    this.animReset = true;
                    this.animStep = 0;
                    this.drawTable = true;
                    this.phase = 1;
                    this.showDice = false;
                    PoolScreen.turn = (byte) ((PoolScreen.turn == 1) ? 0 : 1);
                    this.stage = 0;
                    break;
                }
                break;
            }
            case 3: {
                if (PoolScreen.turn == 0) {
                    drawClipped(graphics, this.cueWordImage, 45, 96, 0, 105, 89, 21);
                } else {
                    drawClipped(graphics, this.cueWordImage, 45, 96, 0, 126, 89, 21);
                }
                // Clears the flag of the skipped side before passing, so that side loses only one
                // turn.
                if (System.currentTimeMillis() - this.animStart > this.animDuration) {
                    if (PoolScreen.turn == 0) {
                        this.skipPlayer0 = false;
                    } else {
                        this.skipPlayer1 = false;
                    }
                    this.animReset = true;
                    this.animStep = 0;
                    this.drawTable = true;
                    this.phase = 1;
                    this.showDice = false;
                    PoolScreen.turn = (byte) ((PoolScreen.turn == 1) ? 0 : 1);
                    this.stage = 0;
                    break;
                }
                break;
            }
            case 4: {
                if (PoolScreen.turn == 0) {
                    drawClipped(graphics, this.cueWordImage, 48, 96, 0, 168, 89, 21);
                } else {
                    drawClipped(graphics, this.cueWordImage, 48, 96, 0, 189, 89, 21);
                }
                if (System.currentTimeMillis() - this.animStart > this.animDuration) {
                    this.keyPressed(7);
                    break;
                }
                break;
            }
            case 5: {
                drawClipped(graphics, this.cueWordImage, 48, 96, 0, 147, 89, 21);
                // After this banner, the stage machine resumes at stage 11 with the panel hidden.
                if (System.currentTimeMillis() - this.animStart > this.animDuration) {
                    this.animReset = true;
                    this.animStep = 0;
                    this.drawTable = false;
                    this.stage = 11;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Copies a width by height cell from (srcX, srcY) of the image to (x, y) by clipping to the
     * target and offsetting the whole image. For example, srcY 42 at y 96 draws the image at y 54,
     * so its rows 42 to 62 show. The clip is then reset to the full 240 by 320 screen, which
     * callers rely on.
     */
    public static void drawClipped(final Graphics graphics, final Image image, final int x, final int y, final int srcX, final int srcY, final int width, final int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Asks for garbage collection before the canvas switches state.
     */
    private static void runGc() {
        System.gc();
    }
}
