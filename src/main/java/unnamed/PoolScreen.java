package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PoolScreen implements Screen {
    public byte menuState = 100;
    public int menuIndex = 0;
    public static byte turn;//当前回合方，0玩家，1电脑
    private boolean pendingFoul;
    //进度条 0，游戏中 1，暂停菜单 2
    public static byte screenMode;
    private byte phase;
    private byte pendingResult;
    private byte stage;
    private CardHand ballManager;
    private PieceManager table;
    private ProfileManager menu;
    private MagicZone hintPanel;
    private Dice cueController;
    private Board background;
    private Font font;
    private boolean shotReady = false;
    //是否展示球杆
    private boolean showCue = false;
    private boolean retryPending = false;
    private boolean clearPending = false;
    private boolean repeatPending = false;
    private boolean showHint = false;
    //为真时玩家0跳过下一回合
    private boolean foulPlayer0 = false;
    //为真时玩家1跳过下一回合
    private boolean foulPlayer1 = false;
    private boolean waitingForBall = false;
    private Image cueWordImage;
    private Image cueBackImage;
    private Image cuePersonImage;
    private boolean wantHint = false;
    private boolean assistMode = false;
    private int savedBall;
    private int savedPocket;
    private int savedSlot;
    private String[] helpLines;
    private String[] aboutLines;
    private Image pauseImage;
    private Image numberImage;
    public String[] menuItems;
    private long stateTimer;
    private boolean timerReset;
    private long animStart = 0;
    private long animDuration = 1500;
    private int animStep = 1;
    private boolean animReset = true;
    private boolean drawTable = true;
    private boolean blinkFlag = false;
    private boolean loaded = false;
    private int dotPhase = 0;
    private int progressWidth = 0;
    public static int gameId;

    public PoolScreen(int gameId) {
        this.helpLines = new String[]{"操作说明", "中间键/5键：", "确定及掷骰子", "左键/4键：", "向左移动", "右键/6键：", "向右移动", ""};
        this.aboutLines = new String[]{"关于", "示例软件", "开发工作室", "客服电话：", "000-00000000", "客服邮箱：", "support@", "mail.example", ""};
        this.menuItems = new String[]{"继续游戏", "游戏帮助", "游戏关于", "回主菜单"};
        PoolScreen.gameId = gameId;
        this.assistMode = false;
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

                while (this.step < 220) {
                    this.step += 4;
                    if (!this.busy) {
                        switch (this.step) {
                            case 20: {
                                this.owner.cueController = new Dice();
                                this.owner.hintPanel = new MagicZone();
                                break;
                            }
                            case 40: {
                                this.owner.background = new Board();
                                break;
                            }
                            case 60: {
                                this.owner.menu = ProfileManager.getInstance();
                                break;
                            }
                            case 80: {
                                this.owner.initBallManager();
                                this.owner.initTable();
                                break;
                            }
                            case 100: {
                                this.owner.phase = 0;
                                PoolScreen.turn = 0;
                                break;
                            }
                            case 120: {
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
                this.owner.loaded = true;
                PoolScreen.screenMode = 1;
            }
        };
    }

    public final boolean keyPressed(int keyCode) {
        switch (keyCode = Math.abs(keyCode)) {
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
                        case 50: {
                            runGc();
                            GameCanvas.getInstance().setState((byte) 9);
                            break;
                        }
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
            default: {
                switch (PoolScreen.screenMode) {
                    case 1: {
                        switch (keyCode) {
                            default: {
                                return false;
                            }
                            case 5:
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
                                if (this.stage == 4 && PoolScreen.turn == 0) {
                                    this.ballManager.moveSelection(keyCode, this.cueController.value);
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

    public final void paint(final Graphics graphics) {
        this.updateState();
        switch (PoolScreen.screenMode) {
            case 0: {
                this.drawLoading(graphics);
                break;
            }
            case 1: {
                this.background.paint(graphics);
                this.table.paint(graphics);
                if (this.showCue) {
                    this.cueController.paint(graphics);
                }
                this.ballManager.draw(graphics);
                if (this.drawTable) {
                    this.drawCueScene(graphics);
                }
                if (this.showHint) {
                    this.hintPanel.draw(graphics);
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
                graphics.setClip(0, 30, 240, 260);
                for (int j = 0; j < this.aboutLines.length; ++j) {
                    graphics.drawString(this.aboutLines[j], 120, 30 + j * 25, Graphics.TOP | Graphics.HCENTER);
                }
                graphics.setClip(0, 0, 240, 320);
                graphics.drawString("返回", 230, 315, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 50: {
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
            graphics.drawString(this.menuItems[i], 120 - this.font.stringWidth("继续游戏") / 2, 90 + i * 20, Graphics.LEFT | Graphics.TOP);
        }
        graphics.setColor(255, 255, 255);
        graphics.drawString("确定", 0, 300, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("取消", 240 - this.font.stringWidth("确定"), 300, Graphics.LEFT | Graphics.TOP);
    }

    private void updateState() {
        switch (this.stage) {
            case 7: {
                if (this.timerReset) {
                    this.stateTimer = System.currentTimeMillis();
                    this.timerReset = false;
                }
                if (System.currentTimeMillis() - this.stateTimer > 500L) {
                    if (this.shotReady) {
                        this.drawTable = true;
                        this.phase = 1;
                        this.showCue = false;
                        PoolScreen.turn = (byte) ((PoolScreen.turn == 1) ? 0 : 1);
                        this.stage = 0;
                    } else if (this.retryPending) {
                        if (this.cueController.isSix()) {
                            this.stage = 4;
                            this.pendingFoul = this.ballManager.markPlaceable(this.cueController.value, PoolScreen.turn);
                            this.ballManager.setGroupActive(PoolScreen.turn, true);
                        } else {
                            this.stage = 11;
                        }
                    } else if (this.clearPending) {
                        if (this.ballManager.placeSelected()) {
                            this.ballManager.discardMatching();
                            this.cueController.state = 0;
                            this.cueController.rollsLeft = 1;
                            this.repeatPending = true;
                            this.stage = 2;
                        } else {
                            this.drawTable = true;
                            this.phase = 2;
                            this.stage = 0;
                        }
                        this.clearPending = false;
                    } else if (this.repeatPending) {
                        this.stage = 4;
                    } else if (this.pendingFoul) {
                        this.stage = 4;
                        this.pendingFoul = this.ballManager.markPlaceable(this.cueController.value, PoolScreen.turn);
                        this.ballManager.setGroupActive(PoolScreen.turn, true);
                    }
                    this.timerReset = true;
                    break;
                }
                break;
            }
            case 1: {
                this.shotReady = false;
                this.setResult(PoolScreen.turn);
                this.cueController.layout();
                this.cueController.state = 0;
                this.timerReset = true;
                this.showCue = true;
                this.stage = 2;
                break;
            }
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
                if (this.repeatPending) {
                    if (System.currentTimeMillis() - this.stateTimer > 500L) {
                        if (this.ballManager.canPlaceAt(this.cueController.value)) {
                            this.ballManager.setLevel(this.cueController.value);
                            this.stage = 9;
                            this.ballManager.reorderSelected();
                        } else {
                            this.drawTable = true;
                            this.phase = 2;
                            this.stage = 0;
                        }
                        this.repeatPending = false;
                        this.timerReset = true;
                    }
                    break;
                }
                if (!this.pendingFoul) {
                    this.drawTable = true;
                    this.phase = 2;
                    this.stage = 0;
                    this.ballManager.setGroupActive(PoolScreen.turn, false);
                    this.timerReset = true;
                    break;
                }
                if (this.pendingFoul) {
                    if (PoolScreen.turn == 0) {
                        break;
                    }
                    if (this.ballManager.findActive()) {
                        this.ballManager.setLevel(this.cueController.value);
                        this.stage = 9;
                        this.ballManager.reorderSelected();
                        this.ballManager.setGroupActive(PoolScreen.turn, false);
                        this.timerReset = true;
                        break;
                    }
                    this.pendingFoul = false;
                    this.drawTable = true;
                    this.phase = 2;
                    this.stage = 0;
                    break;
                }
                break;
            }
            case 9: {
                if (this.ballManager.isIdle()) {
                    if (this.timerReset) {
                        this.stateTimer = System.currentTimeMillis();
                        this.timerReset = false;
                        this.ballManager.insertSelected();
                    }
                    if (System.currentTimeMillis() - this.stateTimer > 300L) {
                        this.showCue = false;
                        this.timerReset = true;
                        if (this.ballManager.useSelected()) {
                            this.ballManager.setLevel(this.ballManager.offsetNeeded());
                            this.ballManager.reorderSelected();
                            this.stage = 9;
                        } else {
                            this.ballManager.discardMatching();
                            this.stage = 10;
                        }
                    }
                }
                break;
            }
            case 10: {
                if (this.wantHint && this.ballManager.isSpecial()) {
                    this.showHint = true;
                    if (this.hintPanel.finished) {
                        this.wantHint = false;
                        this.hintPanel.reset();
                        this.showHint = false;
                        this.pendingResult = this.hintPanel.frameIndex;
                        this.stage = 12;
                        break;
                    }
                    break;
                } else {
                    if (this.ballManager.groupReady()) {
                        this.drawTable = true;
                        this.phase = 4;
                        this.stage = 2;
                        break;
                    }
                    this.stage = 11;
                    break;
                }
            }
            case 11: {
                if (this.retryPending) {
                    if (this.cueController.rollsLeft == 0) {
                        this.cueController.rollsLeft = 1;
                    }
                    this.cueController.state = 0;
                    this.stage = 2;
                    this.showCue = true;
                } else {
                    this.drawTable = true;
                    this.phase = 1;
                    PoolScreen.turn = (byte) ((PoolScreen.turn == 1) ? 0 : 1);
                    this.stage = 0;
                }
                this.retryPending = false;
                this.wantHint = true;
                break;
            }
            case 12: {
                switch (this.pendingResult) {
                    default: {
                        break;
                    }
                    case 0: {
                        if (PoolScreen.turn == 1) {
                            this.foulPlayer1 = true;
                        } else {
                            this.foulPlayer0 = true;
                        }
                        this.retryPending = false;
                        this.stage = 11;
                        break;
                    }
                    case 1: {
                        if (!this.waitingForBall) {
                            if (this.assistMode && PoolScreen.turn == 1) {
                                if (this.savedBall == 3) {
                                    this.waitingForBall = false;
                                } else {
                                    this.ballManager.place(this.savedBall);
                                    this.waitingForBall = true;
                                }
                            } else {
                                this.waitingForBall = this.ballManager.tryPlace();
                            }
                        }
                        if (this.waitingForBall) {
                            if (this.ballManager.isIdle()) {
                                this.stage = 11;
                                this.waitingForBall = false;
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
                            this.table.addPiece(this.savedPocket);
                        } else {
                            this.table.placeRandom();
                        }
                        this.stage = 11;
                        break;
                    }
                    case 3: {
                        this.ballManager.setLevel(this.ballManager.offsetNeeded());
                        this.ballManager.reorderSelected();
                        this.stage = 9;
                        break;
                    }
                    case 4: {
                        this.retryPending = true;
                        this.stage = 11;
                        break;
                    }
                    case 5: {
                        if (!this.waitingForBall) {
                            this.ballManager.reorderSelected();
                            this.waitingForBall = true;
                            if (this.assistMode && PoolScreen.turn == 1) {
                                this.ballManager.setCard(this.savedSlot);
                                return;
                            }
                            this.ballManager.setCard(this.hintPanel.pickFreeIndex());
                            return;
                        } else {
                            if (this.ballManager.isIdle()) {
                                if (this.ballManager.useSelected()) {
                                    this.ballManager.setLevel(this.ballManager.offsetNeeded());
                                    this.ballManager.reorderSelected();
                                    this.stage = 9;
                                } else {
                                    this.ballManager.discardMatching();
                                    this.ballManager.insertSelected();
                                    this.stage = 11;
                                }
                                this.waitingForBall = false;
                                return;
                            }
                            return;
                        }
                    }
                    case 6: {
                        if (!this.waitingForBall) {
                            this.ballManager.reorderSelected();
                            this.waitingForBall = true;
                            this.ballManager.commitMatch();
                            return;
                        }
                        if (this.ballManager.isIdle()) {
                            this.ballManager.insertSelected();
                            this.stage = 10;
                            this.waitingForBall = false;
                            return;
                        }
                        return;
                    }
                    case 7: {
                        int level = 6;
                        while (!this.ballManager.canPlaceAt((byte) level)) {
                            --level;
                        }
                        this.ballManager.setLevel(level);
                        this.stage = 9;
                        this.ballManager.reorderSelected();
                        break;
                    }
                }
                break;
            }
        }
    }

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
        this.dotPhase = ++this.dotPhase % 6;
    }

    public final void unload() {
        if (this.hintPanel != null) {
            this.hintPanel.release();
            this.hintPanel = null;
        }
        if (this.background != null) {
            this.background.releaseImages();
            this.background = null;
        }
        if (this.cueController != null) {
            this.cueController.unload();
            this.cueController = null;
        }
        if (this.table != null) {
            PieceManager.reset();
            this.table = null;
        }
        if (this.menu != null) {
            ProfileManager.reset();
            this.menu = null;
        }
        if (this.ballManager != null) {
            CardHand.reset();
            this.ballManager = null;
        }
    }

    private void setResult(final byte b) {
        if (this.ballManager.groupFull(b)) {
            this.cueController.rollsLeft = 3;
        } else {
            this.cueController.rollsLeft = 1;
        }
    }

    private void decideShot() {
        if (this.cueController.isSix()) {
            if (this.ballManager.selectReady(PoolScreen.turn)) {
                this.clearPending = true;
            } else {
                this.retryPending = true;
            }
        } else if (this.ballManager.groupFull(PoolScreen.turn)) {
            if (this.cueController.hasRollsLeft()) {
                this.retryPending = true;
            } else {
                this.shotReady = true;
            }
        } else {
            this.pendingFoul = true;
        }
    }

    private void initBallManager() {
        this.ballManager = CardHand.getInstance();
    }

    private void initTable() {
        this.table = PieceManager.getInstance();
        for (int i = 7; i <= 31; i += 8) {
            this.table.addPiece(i);
        }
    }

    private void advanceStage() {
        if (this.phase != 4) {
            switch (this.stage) {
                case 2: {
                    this.cueController.roll();
                    this.cueController.state = 1;
                    if (!this.repeatPending) {
                        this.decideShot();
                    }
                    this.stage = 3;
                    this.timerReset = true;
                    break;
                }
                case 3: {
                    this.cueController.state = 2;
                    this.stage = 7;
                    this.timerReset = true;
                    break;
                }
                case 4: {
                    if (PoolScreen.turn == 0) {
                        this.ballManager.setLevel(this.cueController.value);
                        this.stage = 9;
                        this.ballManager.reorderSelected();
                        this.ballManager.setGroupActive(PoolScreen.turn, false);
                        this.timerReset = true;
                        break;
                    }
                    break;
                }
            }
        }
    }

    private void drawCueScene(final Graphics graphics) {
        if (this.animReset) {
            this.animStart = System.currentTimeMillis();
            this.animReset = false;
        }
        graphics.drawImage(this.cueBackImage, 43, 79, Graphics.TOP | Graphics.LEFT);
        if (PoolScreen.turn == 0) {
            drawClipped(graphics, this.cuePersonImage, 52, 85, 0, 0, 23, 32);
        } else {
            drawClipped(graphics, this.cuePersonImage, 52, 85, 23, 0, 23, 32);
        }
        switch (this.phase) {
            case 0: {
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
                if (System.currentTimeMillis() - this.animStart > this.animDuration) {
                    this.repeatPending = false;
                    if (PoolScreen.turn == 0 && this.foulPlayer0) {
                        this.phase = 3;
                        this.animReset = true;
                        break;
                    }
                    if (PoolScreen.turn == 1 && this.foulPlayer1) {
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
                if (System.currentTimeMillis() - this.animStart > this.animDuration) {
                    this.animReset = true;
                    this.animStep = 0;
                    this.drawTable = true;
                    this.phase = 1;
                    this.showCue = false;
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
                if (System.currentTimeMillis() - this.animStart > this.animDuration) {
                    if (PoolScreen.turn == 0) {
                        this.foulPlayer0 = false;
                    } else {
                        this.foulPlayer1 = false;
                    }
                    this.animReset = true;
                    this.animStep = 0;
                    this.drawTable = true;
                    this.phase = 1;
                    this.showCue = false;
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

    public static void drawClipped(final Graphics graphics, final Image image, final int x, final int y, final int srcX, final int srcY, final int width, final int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
    }

    private static void runGc() {
        System.gc();
    }
}
