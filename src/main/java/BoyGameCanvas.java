/*
 * Runs a tile-map action game on a full-screen canvas. A thread calls run, which loops every 100
 * ms: when nextState holds a request it calls exitState for the old state and enterNewState for
 * the new one, then updateState advances the current state and repaint lets paint draw it. Key
 * events are turned by mapKey into small internal codes kept in keyCode and dispatched by state,
 * so handlers, updaters and painters all work through shared static fields rather than arguments.
 * Resource packs list (kind, id) pairs that loadNextResource loads one per frame into images,
 * texts or binaries. initGame then builds a level from binary tables, and each play frame moves
 * the hero, runs actors, enemies, patrols and bullets, tests hits, recomputes screen positions and
 * sorts actors for drawing.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Holds nearly all game data in static fields shared by the game thread, the key callbacks and
 * paint; the instance fields are message and nameListener.
 */
public final class BoyGameCanvas extends FullCanvas implements Runnable {
    /**
     * Set once in the constructor; used to show the name-entry form, to return to the canvas and
     * to end the program through destroyApp.
     */
    public static Base app; //平台接口
    public static Random random;//随机数
    public static byte weaponKind; //当前武器图片编号
    public static byte bobPhase; //道具上下浮动相位
    /**
     * Once drawPickup sets bobDown (when bobPhase passes 3), it stays set until chooseDrop clears
     * it, so the bob rises 0 to 4, then falls until bobPhase goes below 0, where drawPickup stops
     * changing it.
     */
    public static boolean bobDown = false;
    public static boolean introHidden; //关卡说明是否已翻页
    public static boolean introRead; //关卡说明已读完
    /**
     * Set by the high-score and text-page handlers when they return to play; enterNewState then
     * skips initGame for state 22 and clears the flag.
     */
    public static boolean resumeFlag; //返回时继续游戏，不重新初始化
    public static boolean pauseFlag; //暂停中
    /**
     * Set by hideNotify when the canvas is hidden during play; paintPauseScreen then paints a
     * plain fill instead of the map, and entering state 22 clears it.
     */
    public static boolean hideFlag = false;//画布曾被隐藏
    public static boolean gameStarted; //游戏已开始
    /**
     * Advanced only by advanceTick, which runs in the splash state and the level intro; several
     * states reset it to time their phases.
     */
    public static int tick; //帧计数器
    public static short screenW, screenH; //屏幕宽、高
    /**
     * Filled once by initGame as x, y pairs: [0],[1] health bar, [2],[3] score text, [4],[5] item
     * icon and count, [6],[7] weapon icon. startLevel and movePickup also read it, so initGame
     * must have run first.
     */
    public static int[] layout; //状态栏各项位置
    public static int state; //当前游戏状态
    public static int prevState; //进入新状态前的旧状态
    /**
     * state is what updateState and paint act on; a positive nextState asks run to switch, and -1
     * means no request. Some handlers assign state directly, which skips both exitState and
     * enterNewState and keeps the current data.
     */
    public static int nextState; //游戏下一状态
    /**
     * Holds the mapped code of the key last pressed; keyReleased zeroes it, and play reads it each
     * frame, so holding a direction key keeps the hero walking.
     */
    public static byte keyCode;//按键码
    public static Image[] images;
    public static TextPanel[] texts; //文本
    public static ResourceStream[] binaries; //二进制资源
    /**
     * Pairs of (action, text line index); menuIndex selects a pair, so item i's action is at 2i
     * and its label line at 2i+1.
     */
    public static byte[] menuItems; //菜单项：动作，文本编号
    public static byte menuIndex; //当前菜单项
    /**
     * -1 when nothing is chosen; updateMenu sets it from the action byte and clears it again after
     * acting on it in the same call.
     */
    public static byte menuChoice;//选中的菜单动作
    /**
     * Four stores named MMres0 to MMres3; loadResources copies img/mm1.png to img/mm3.png into
     * record 1 of stores 1 to 3 when that record is missing.
     */
    public static RecordStorage[] menuImageStores;//菜单图片记录
    /**
     * Record 1 holds ten (writeInt score, writeUTF name) pairs, written by saveScores and read
     * back after the boot pack has loaded.
     */
    public static RecordStorage scoreStore; //高分记录
    /**
     * Hero bullets use slots 0..18 in steps of 2 through heroBulletSlot. Enemy bullets use 30..47
     * through enemyBulletSlot, which falls back to 30 once it reaches 48. checkHits scans 0..19 and
     * 30..49 to match.
     */
    public static byte heroBulletSlot,enemyBulletSlot; //主角、敌人子弹槽位
    /**
     * logoImage and boxImage exist only while the splash runs; menuImage is loaded by initMenu and
     * dropped by initGame.
     */
    public static Image logoImage,boxImage,menuImage;
    /**
     * Drawn at (50, 50) on the win and lose screens; set by setWinMessage or setLoseMessage when
     * those states are entered.
     */
    public String message = "";

    /**
     * The splash uses 1 to 3 (logo, box, leave); the level result uses 1 for the summary and 2 to
     * move on. Key presses advance it in both, and initMenu sets it to 0.
     */
    public static byte introPhase; //开场/结算画面阶段
    public static byte loadCount; //资源数
    public static byte loadIndex;//已加载资源数
    public static byte packIndex; //资源包编号
    /**
     * Length 2 * loadCount; entry i is loadSpec[2i], the kind (1 image, 2 text, 3 binary), and
     * loadSpec[2i+1], the slot id it loads into.
     */
    public static byte[] loadSpec; //资源表：类型，编号
    public static byte levelNo; //关卡号
    /**
     * Column and row of the goal tile, read from the level data; standing on it ends the level,
     * and the pause screen places a marker toward it.
     */
    public static byte[] exitCell; //出口所在格子
    public static byte rowCount; //地图行数
    public static byte colCount;//地图列数
    /**
     * Width and height in pixels at 24 px per tile, e.g. 30 columns give 720; isBlocked and
     * isFlightBlocked treat points outside it as blocked.
     */
    public static short[] mapSize; //地图像素宽、高
    /**
     * [0],[1] first drawn column and row, [2],[3] the end column and row, [4],[5] the drawn span
     * in tiles (screen size / 24 + 2), [6] to [9] a copy of the level's starting [0] to [3].
     */
    public static byte[] scrollTile; //可见区域的格子范围
    /**
     * Pixel counterparts of scrollTile: [0],[1] the screen offset of the first drawn tile, [2],[3]
     * where drawing stops, [4],[5] the span in pixels, [6] to [9] a copy of the starting [0] to
     * [3].
     */
    public static short[] scrollPos; //可见区域的像素偏移
    public static byte[] patrolRoutes; //巡逻路线
    public static byte[] tileMap; //地图格子
    public static short[] tileTable; //图块表：图片，x，y
    public static Sprite[] bullets;//子弹
    /**
     * Row 0 is treated as the hero throughout; an actor of type 8 is a dropped pickup whose [2]
     * holds an image index instead of a direction.
     */
    public static byte[][] actors;//角色：0类型 1可见 2方向 3帧 4视线 5事件 6计时 7生命
    /**
     * For the hero, [4] to [7] also hold the thrown item's map rectangle and later its blast area,
     * which checkHits and drawActorEffect read.
     */
    public static short[][] actorPos;//0-1屏幕坐标 2-3地图坐标 4-7视线矩形 8-9视线屏幕坐标
    public static byte[] drawOrder;//按y坐标排序的绘制顺序
    public static byte actorCount;//角色数量
    /**
     * updateActors replaces every active actor's frame by frameTable[frame] once per play frame,
     * so this table chains the animation cycles.
     */
    public static byte[] frameTable;//下一帧表
    /**
     * Five shorts per entry; an actor uses the entry starting at 10 * frame + 5 * type, e.g. frame
     * 3 of type 1 starts at 35. Entry 0's width [3] and height [4] also serve as the hero's size
     * in collision tests.
     */
    public static short[] spriteTable;//帧：图片，x，y，宽，高
    /**
     * Three bytes per actor at 3 * i: route number (negative for none), current step (-1 before
     * the first) and frames left in that step.
     */
    public static byte[] patrolState;//巡逻：路线，步，计时
    /**
     * [0] starts at 3 and event 58 raises it; [3] is set to 5 by initGame and by a weapon pickup;
     * [1] starts at 3.
     */
    public static byte[] playerStats; //1：道具数 2：使用方向
    /**
     * Reset to 3:00 by initGame; updateGame counts frames in [2] and removes a second every 10
     * frames.
     */
    public static byte[] timeLeft;//剩余时间：分，秒，帧
    /**
     * Reused as x, y, width, height by the menu, the help and about pages and the level intro;
     * each of them allocates a fresh array.
     */
    public static short[] menuRect; //文本框矩形
    public static byte introText;//关卡说明文本
    public static byte introLines;
    public static byte introCharStep;
    public static byte pageText;//帮助/关于文本
    public static int[] scores; //0：待记录得分 1：总分 2：关卡得分
    /**
     * Parallel to highNames, best rank first; insertScore keeps the order by shifting lower ranks
     * down.
     */
    public static int[] highScores;
    public static String[] highNames;
    /**
     * -1 when no rank is being named; otherwise the rank insertScore chose, which nameListener
     * fills with the typed name.
     */
    public static byte editIndex; //正在输入名字的名次
    /**
     * Recreated by each showNameEntry; nameListener compares the event source and command against
     * these to recognise its own form.
     */
    public static Form nameForm;
    public static TextField nameField;
    public static Command nameOk;

    /**
     * Only index 6 (12) is read: half the width of the boxes used for visibility and sight, so
     * those boxes are 2 * 12 + 1 = 25 px wide.
     */
    public static final byte[] sizeTable = { 2, 3, 3, 2,1, 1, 12 };
    public static final byte[] walkableTiles = { 50, 52, 53 }; //可走的图块
    /**
     * isFlightBlocked returns 0 for these ids, which include every id in walkableTiles.
     */
    public static final byte[] passableTiles = { 50, 52, 53,29,30,31,32, 45,46,47,48,43,44,41,42, 25,26,27,28};//可飞越的图块
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);//消息栏字体

    // 初始化变量
public BoyGameCanvas(Base midlet)
    {
        app = midlet;
        screenW = (short) getWidth();
        screenH = (short) getHeight(); //初始化宽高
        keyCode = 0;
        random = new Random();
        gameStarted = false; //游戏未开始
        // State is still 0 here, so the first pass of run calls exitState with nothing to unload
        // and then enters the splash.
        nextState = 11; //游戏下一个状态 :开场
        tick = 0; //帧计数
        // Runs before any pack is read, so only the arrays and record stores are set up here.
        loadResources(); //加载资源
    }

    // 加载资源
    private static void loadResources()
    {
        // These slot counts (27 images, 9 texts, 20 binaries, 50 bullets) bound the ids a pack may
        // use and match the loop limits in releaseAll.
        images = new Image[27];
        texts = new TextPanel[9];
        binaries = new ResourceStream[20];
        bullets = new Sprite[50];
        scoreStore = new RecordStorage("LostBoyGame");  //高分文件
        menuImageStores = new RecordStorage[4];
        //资源文件
        for (byte i = 0; i < 4; i++)
        {
            menuImageStores[i] = new RecordStorage("MMres" + i);
        }
        highScores = new int[10];//高分：值：名称
        highNames = new String[10];
        editIndex = -1;
        packIndex = 0;
        scores = new int[3];//得分

        byte[] val;
        for (byte i = 1; i <= 3; i++)
        {
            // Copies each menu image file into its store only when record 1 is missing, so later
            // runs skip the file read.
            if ((val = menuImageStores[i].loadRecord(1)) == null)
            {
                ResourceStream bf = new ResourceStream("img/mm".concat(String.valueOf(i)).concat(".png"));
                menuImageStores[i].saveRecord(1, bf.data);
                bf.release();
            }
        }
    }



    // 游戏线程循环
    public final void run()
    {
        // Each pass handles a pending state request, waits 100 ms, updates and asks for a repaint;
        // the loop has no exit, so leaving the game goes through destroyApp.
        while (true)
        {
            if (nextState > 0)
            {
                // exitState runs only on a real change, after an extra 100 ms wait; requesting the
                // current state again just reruns its setup in enterNewState.
                if (state != nextState)
                {
                    pause((short)100);
                    exitState();
                }
                enterNewState();
            }
            pause((short)100);//100ms更新一次
            updateState();
            repaint();
        }
    }

    // 线程暂停
    private static  void pause(short interval)
    {
        // An interrupt cuts the wait short and is ignored.
        try
        {
            Thread.sleep(interval);
        }
        catch (InterruptedException ignored) {}
    }


    // 释放所有图片/文本/资源
    private static void releaseAll()
    {
        // Drops references in the image, text and binary slots and clears the high-score names;
        // texts get clear() and binaries release() before their slot is nulled.
        byte i;
        for (i = 0; i < 27; i++)
        {
            if (images[i] != null)
            {
                images[i] = null;
            }
        }
        for (i = 0; i < 9; i++)
        {
            if (texts[i] != null)
            {
                texts[i].clear();
                texts[i] = null;
            }
        }
        for (i = 0; i < 20; i++)
        {
            if (binaries[i] != null)
            {
                binaries[i].release();
                binaries[i] = null;
            }
        }
        for (i = 0; i < highNames.length; i++)
        {
            if (highNames[i] != null)
            {
                highNames[i] = null;
            }
        }
    }


    // 释放所有数组
    private void releaseArrays()
    {
        // releaseAll must run first because it walks images, texts, binaries and highNames, which
        // the lines below set to null.
        releaseAll();

        if (frameTable   != null) frameTable   = null;
        if (spriteTable  != null) spriteTable  = null;
        if (layout       != null) layout       = null;
        if (highScores   != null) highScores   = null;
        if (highNames    != null) highNames    = null;
        if (scores       != null) scores       = null;
        if (menuItems    != null) menuItems    = null;
        if (images       != null) images       = null;
        if (texts        != null) texts        = null;
        if (binaries     != null) binaries     = null;
        if (tileTable != null) tileTable = null;
        if (playerStats  != null) playerStats  = null;
        if (menuRect     != null) menuRect     = null;
        if (timeLeft    != null) timeLeft    = null;
    }


    public final void hideNotify()
    {
        // Switches straight to state 26 without enterNewState; play resumes only through key 0 in
        // handlePauseKey, and hideFlag makes the pause screen skip the map.
        if (state == 22) {
            hideFlag = true;
            state = 26;
        }
    }
    public final void showNotify() {}


    // 进入新状态
    private void enterNewState()
    {
        if (nextState == -1)
        {
            return;
        }
        log("newstate::" + nextState);

        // States with no case here, such as the pause states 26 and 27, still become current
        // below, just without setup.
        switch (nextState)
        {
            case 11:
                loadSplash();
                break;
            case 12:
                loadPackTable();
                break;
            case 13:
                initMenu();
                break;
            case 14:
                showNameEntry();
                break;
            case 15:
            case 18:
                initTextPage();
                break;
            case 22:
                hideFlag = false;
                log("Play init");
                // A resumed game keeps its level, actors and scroll; resumeFlag is cleared either
                // way, so the next entry rebuilds unless a handler sets it again.
                if (!resumeFlag)
                {
                    initGame();
                }
                resumeFlag = false;
                break;
            case 23:
                nextLevel();
                break;
            case 24:
                // The lose screen records total plus the unfinished level's score as the pending
                // score; the win screen records only the total, which nextLevel has already grown
                // by each level's score.
                scores[0] = scores[1] + scores[2];
                setLoseMessage();
                break;
            case 25:
                scores[0] = scores[1];
                setWinMessage();
                break;
            case 28:
                startLevel();
                break;
        }
        // prevState gets the state being left, which a non-boot pack load and the menu's resume
        // item later return to.
        prevState = state;
        state = nextState;
        nextState = -1;
    }


    // 离开当前状态
    private void exitState() { switch (state)
    {
        // Only the splash and loading states own resources that must be dropped on leaving.
        case 11: unloadSplash();
            break;
        case 12: unloadPackTable();
            break;
        default:
    }
    }


    /**
     * States 14, 15, 18 and 23 to 27 have no per-frame work here; they react only to keys or
     * advance inside paint.
     */
    private void updateState()
    {
        log( "nowstate::"+state);
        switch (state)
        {
            case 11: advanceTick();
                break;
            case 12: loadNextResource();
                break;
            case 13: updateMenu(); break;
            case 22: updateGame();//游戏循环
                break;
            case 28: updateLevelStart();//关卡说明
                break;
            default:
        }
    }


    // 按状态绘制
    public final void paint(Graphics g) { switch (state)
    {
        case 11: paintSplash(g);
            break;
        case 12: paintLoadingBar(g);
            break;
        case 13: paintMenu(g);
            break;
        case 14: paintHighScores(g);
            break;
        case 15:
        case 18:
        case 29: paintTextPage(g);
            break;
        // State 21 paints nothing.
        case 21:
            break;
        case 22: paintMap(g);
            if (!pauseFlag)
            {
                drawMessages(g, 16777215, 9, 5);
            }
            break;
        case 23: paintLevelResult(g);
            break;
        case 24: paintLose(g);
            break;
        case 25: paintWin(g);
            break;
        // Both pause states share one painter, which checks state itself to pick its text.
        case 26:
        case 27: paintPauseScreen(g);
            break;
        case 28: paintLevelStart(g);
            break;
        default:
    }
    }

    // 按键处理
    public final void keyPressed(int key){
        // The menu and the level intro read keyCode from their per-frame updaters, so their key
        // cases do nothing here.
        keyCode = mapKey(key);
        switch (state)
        {
            case 11: skipSplash();
                break;
            case 13:
                break;
            case 14: handleHighScoreKey();//高分榜按键
                break;
            case 15:
            case 18:
                handleTextPageKey();
                break;
            case 22: handleGameKey();//游戏按键操作
                break;
            case 23: handleLevelResultKey();
                break;
            case 24:
            case 25: onBackKey();
                break;
            case 26:
            case 27: handlePauseKey();
                break;
            default:
        }
    }


    /**
     * Only play reacts to a release; keyCode is zeroed afterwards so per-frame readers see no key
     * held.
     */
    public final void keyReleased(int key)
    {
        keyCode = mapKey(key);
        switch (state)
        {
        case 22: handleGameKeyRelease();
            break;
        default:
            break;
        }
        keyCode = 0;
    }


    //按键映射
    private byte mapKey(int key)
    { switch (key)
    {
        // FullCanvas soft keys: -7 (right) maps to 13 and -6 (left) to 11. Internal codes: 1 up, 2
        // left, 3 right, 4 down, 5 fire, 6 and 7 throw, 10 key 0.
        case -7: return 13;
        case -6: return 11;
        case KEY_NUM0: return 10;
        case KEY_NUM1: return 6;
        case KEY_NUM2: return 1;
        case KEY_NUM3: return 7;
        case KEY_NUM4: return 2;
        case KEY_NUM5: return 5;
        case KEY_NUM6: return 3;
        case KEY_NUM8: return 4;
        // Other keys fall back to MIDP game actions, mapped to the same codes as digits 2, 4, 6, 8
        // and 5.
        default: switch (this.getGameAction(key))
        {
            case UP: return 1;
            case LEFT: return 2;
            case RIGHT: return 3;
            case DOWN: return 4;
            case FIRE: return 5;
            default: return 0;
        }
    }
    }


    //tick递增
    private static void advanceTick() {
        // After 65536 the next call wraps to 0; startLevel's start value of -2 counts up through 0
        // like any other.
        tick = tick < 65536 ? tick + 1 : 0;
    }

    // 填充画布
    private static void fillScreen(Graphics g, int c)
    {
        g.setColor(c);
        g.fillRect(0, 0, screenW, screenH);
    }

    private static void log(String ms)
    {
        System.out.println(ms);
    }

    /**
     * Starts the logo phase with tick at 0; both images are read straight from application
     * resources, not from a pack.
     */
    private static void loadSplash(){
        try {
            logoImage = Image.createImage("/YD.png");
            boxImage = Image.createImage("/box.png");
        } catch (IOException ignored) {}
        introPhase = 1;
        tick = 0;
    }


    private static void unloadSplash() {
        logoImage = null;
        boxImage = null;
    }

    /**
     * Phases advance inside paint: each image stays until tick passes 28, about 2.9 s at 100 ms
     * per update, and phase 3 requests the loading state once tick passes 1.
     */
    private static void paintSplash(Graphics g)
    {
        switch (introPhase)
        {
            case 1:
                fillScreen(g, 16777215);
                g.drawImage(logoImage, screenW - logoImage.getWidth() >> 1, screenH - logoImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                if (tick > 28)
                {
                    introPhase = 2;
                    tick = 0;
                }
                break;
            case 2:
                fillScreen(g, 16777215);
                g.drawImage(boxImage, screenW - boxImage.getWidth() >> 1, screenH - boxImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                if (tick > 28)
                {
                    introPhase = 3;
                    tick = 0;
                }
                break;
            case 3:
                if (tick > 1)
                {
                    nextState = 12;
                }
                break;
            default:
        }
    }

    /**
     * Any mapped key skips the current image; tick is not reset here, so after skipping the logo
     * the box stays only for what is left of the 28-tick count.
     */
    private static void skipSplash() {
        if (introPhase < 3 && keyCode > 0)
        {
            ++introPhase;
        }
    }

//读取资源包的资源表
    private static void loadPackTable()
    {
        // The pack file is named after packIndex, e.g. 0.res for the boot pack; its first short is
        // the entry count and the pairs start at byte offset 4.
        ResourceStream bf = new ResourceStream(String.valueOf(packIndex).concat(".res"));
        loadCount = (byte)bf.readShort();
        log("LoadNumber:"+loadCount);
        loadSpec = new byte[loadCount << 1];

        for (byte i = 0; i < loadCount << 1; ++i)
        {
            loadSpec[i] = bf.data[i + 4];
            log("LL:"+loadSpec[i]);
        }
        bf.release();
        loadIndex = 0;
    }


    private static void unloadPackTable()
    {
        loadSpec = null;
        loadIndex = loadCount = 0;
    }


    // 每帧加载一个资源
    private void loadNextResource()
    {
        // Loading one entry per update lets paintLoadingBar show progress between loads.
        byte id;
        byte kind;
        ResourceStream bf;
        kind = loadSpec[loadIndex << 1];
        id = loadSpec[(loadIndex << 1) + 1];
        log(String.valueOf(kind).concat("#").concat(String.valueOf(id)));
        log(String.valueOf(loadIndex).concat("@").concat(String.valueOf(loadCount)).concat("@").concat(String.valueOf(packIndex)));
        switch (kind)
        {
            // Images and texts are decoded and their buffers released at once; binaries stay in
            // their slot because initGame and initMenu read them later by position.
            case 1:
                bf = new ResourceStream("img/".concat(String.valueOf(id)).concat(".png"));
                images[id] = bf.toImage();
                bf.release();
                break;
            case 2:
                bf = new ResourceStream("txt/".concat(String.valueOf(id)).concat(".txt"));
                texts[id] = new TextPanel();
                texts[id].parseText(bf.data);
                bf.release();
                break;
            case 3:
                binaries[id] = new ResourceStream("bin/".concat(String.valueOf(id)).concat(".bin"));
                break;
        }
        ++loadIndex;
        byte[] val;
        if (loadIndex >= loadCount)
        {
            // The boot pack (packIndex 0) leads to the menu. Any other pack returns to the state
            // that requested it.
            if (packIndex!=0)//非启动资源包：回到之前的状态
            {
                nextState = prevState;
            }
            else
            {
                nextState = 13;//主菜单
                //读取前10名高分，没有记录时生成默认榜单
                if ((val = scoreStore.loadRecord(1)) == null)
                {
                    for (byte i = 0; i < 10; ++i)
                    {
                        highScores[i] = (10 - i) * 100;
                        highNames[i] = String.valueOf(texts[0].lines[16]).concat(String.valueOf(i + 1));
                    }
                    saveScores();
                }
                else
                {
                    // Any read error is caught and ignored, leaving whatever entries were read
                    // before it.
                    try
                    {
                        ByteArrayInputStream is = new ByteArrayInputStream(val);
                        DataInputStream dis = new DataInputStream(is);

                        for (byte i = 0; i < 10; ++i)
                        {
                            highScores[i] = dis.readInt();
                            highNames[i] = dis.readUTF();
                        }
                        dis.close();
                        is.close();
                    }
                    catch (Exception e)
                    { }
                }
            }
        }
    }


    private static void paintLoadingBar(Graphics g)
    {
        fillScreen(g, 0);
        // The fill grows as loadIndex / loadCount of the inner width, e.g. 3 of 12 entries on a
        // 176 px screen fills 3 * 152 / 12 = 38 px.
        int numberW = screenW - 24;
        int loaded =  loadIndex * numberW / loadCount;
        g.setColor(2105376);
        g.fillRect(10, screenH - 24, numberW + 4, 14);
        g.setColor(14737647);
        g.fillRect(12, screenH - 23, loaded, 12);
    }


    private static void startLevel()
    {
        // Level 0 uses text 1 and every later level text 2; layout comes from initGame, which has
        // run before updateGame asks for this state.
        introText = (levelNo == 0 ? (byte)1 : (byte)2);
        introHidden = false;
        menuRect = null;
        menuRect = new short[4];
        introCharStep = 7;
        introLines = 1;
        menuRect[0] = (short)layout[0];
        menuRect[1] = (short)layout[1];
        menuRect[2] = menuRect[0];
        menuRect[3] = (short)(layout[5] - 45);
        texts[introText].configure(menuRect, introCharStep, introLines);
        // Starting at -2 makes the first update only count up to -1, so one frame passes before
        // the text advances and paintLevelStart draws it.
        tick = -2;
    }


    private void updateLevelStart()
    {
    advanceTick();
        if (tick < 0)
        {
            return;
        } else {
            // advanceText runs every frame from tick 0 on, whether or not the text is hidden.
            texts[introText].advanceText();
        // The right soft key first sets introHidden, which stops the text being drawn. A second
        // press starts play with introRead set.
        if (keyCode == 13)
             {
                if (!introHidden)
                {
                    introHidden = true;
                }
                else
                {
                    nextState = 22;
                    introRead = true;
                }
            }
        }
    }


    /**
     * Draws the intro text only until the first right soft key press sets introHidden; after that
     * nothing is drawn.
     */
    private static void paintLevelStart(Graphics g)
    {
        if (tick < 0)
        {
            return;
        }
        if (!introHidden)
        {
            fillScreen(g, 0);
            g.setFont(font);
            texts[introText].paintDetail(g, (byte)2, 16777215, 16777215);
        }
        g.setClip(0, 0, screenW, screenH);
    }

    /**
     * On the title menu it drops all images, loads menu.png and waits 5 s; if the image still
     * failed to load it returns before the items are set up.
     */
    private static void initMenu() {
        if (!gameStarted)
        {
            for (byte i = 0; i < 27; i++)
            {
                images[i] = null;
            }
            if (menuImage == null)
            {
                try
                {
                    menuImage = Image.createImage("/menu.png");
                }
                catch (IOException e)
                {
                }
            }
            try {
                Thread.sleep(5000);
            } catch (Exception ignored) {}

            if (menuImage == null) { return; }
        }

        introPhase = 0;
        // Built once from binaries[0]: byte 0 is the array length and the pairs start at byte 2.
        if (menuItems == null)
        {
            menuItems = new byte[binaries[0].data[0]];
            for (byte i = 0; i < menuItems.length; ++i)
            {
                menuItems[i] = binaries[0].data[2 + i];
            }
        }
        menuChoice = -1;
        if (gameStarted)
        {
            menuItems[0] = 6;
            menuItems[1] = 1;
        }
        else
        {
            menuItems[0] = 1;
            menuItems[1] = 0;
            menuIndex = 0;
        }
        if (menuRect != null)
        {
            menuRect = null;
        }
        // The label box is 80 x 32, centred horizontally, its top 48 px (32 + 16) above the bottom
        // edge.
        menuRect = new short[4];
        menuRect[2] = 80;
        menuRect[0] = (short)(screenW -  menuRect[2] >> 1);
        menuRect[3] = 32;
        menuRect[1] = (short)(screenH -  menuRect[3] - 16);
        keyCode = 0;
    }


    /**
     * Left and right cycle through length / 2 items with wrap-around; fire or the left soft key
     * picks the current action, acted on in this same call.
     */
    private void updateMenu()
    {
        switch (keyCode)
        {
            case 2:
                if (menuIndex > 0)
                {
                    --menuIndex;
                } else
                {
                    menuIndex = (byte)((menuItems.length >> 1) - 1);
                }
                break;
            case 3:
                if (menuIndex < (menuItems.length >> 1) - 1)
                {
                    ++menuIndex;
                } else
                {
                    menuIndex = 0;
                }
                break;
            case 5:
            case 11:
                menuChoice = menuItems[menuIndex << 1];
                break;
        }

        keyCode = 0;
        switch (menuChoice)
        {
            // Clears level, total, stats and level data before play is requested, so initGame
            // reads level 0 again.
            case 1://游戏开始
                levelNo = 0;
                scores[1] = 0;
                playerStats = null;
                resumeFlag = false;
                introRead = false;
                resetGame();
                nextState = 22;
                break;
            case 2:
                nextState = 14;
                break;
            case 3:
                nextState = 15;
                break;
            case 4:
                nextState = 18;
                break;
            // With a game running, action 5 only ends that game and reopens the menu; from the
            // title menu it releases everything and ends the program.
            case 5:
                if (gameStarted)
                {
                    gameStarted = false;
                    nextState = 13;
                }
                else
                {
                    gameStarted = false;
                    releaseArrays();
                    app.destroyApp(true);
                }
                break;
            // Assigning state directly skips enterNewState, so the game that was left is shown
            // again unchanged.
            case 6:
                log("oldGameState=" + prevState);
                state = prevState;
                break;
        }
        menuChoice = -1;
    }


    private static void paintMenu(Graphics g)
    {
        log("draw menu");
        // The title menu draws menuImage over a filled background; during a game only an 80 x 20
        // bar is drawn, without clearing the screen.
        if (!gameStarted) {
            if (menuImage == null) { return; }
            fillScreen(g, 3885707);
            g.drawImage(menuImage, screenW - menuImage.getWidth() >> 1, screenH - menuImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        else {
            g.setColor(255);
            g.fillRect(screenW - 80 >> 1, screenH - 40, 80, 20);
        }
        g.setColor(16777215);
        g.setFont(font);
        // The label line index is the byte stored after the current action byte.
        String str = texts[0].lines[menuItems[(menuIndex << 1) + 1]];
        g.drawString(str, menuRect[0] + (menuRect[2] - font.stringWidth(str) >> 1), screenH - 40 + 3, Graphics.TOP | Graphics.LEFT);

        // Two small triangles 3 to 5 px inside the bar's ends point left and right.
        g.setColor(16777215);
        g.drawLine((screenW - 80 >> 1) + 3, screenH - 30, (screenW - 80 >> 1) + 5, screenH - 30 - 2);
        g.drawLine((screenW - 80 >> 1) + 3, screenH - 30, (screenW - 80 >> 1) + 5, screenH - 30 + 2);
        g.drawLine((screenW - 80 >> 1) + 5, screenH - 30 - 2, (screenW - 80 >> 1) + 5, screenH - 30 + 2);

        g.drawLine((screenW - 80 >> 1) + 80 - 3, screenH - 30, (screenW - 80 >> 1) + 80 - 5, screenH - 30 - 2);
        g.drawLine((screenW - 80 >> 1) + 80 - 3, screenH - 30, (screenW - 80 >> 1) + 80 - 5, screenH - 30 + 2);
        g.drawLine((screenW - 80 >> 1) + 80 - 5, screenH - 30 - 2, (screenW - 80 >> 1) + 80 - 5, screenH - 30 + 2);
    }


    private void initGame()
    {
        log("play_init");
        if (menuImage != null)
        {
            menuImage = null;
        }
        if (boxImage != null)
        {
            boxImage = null;
        }
        // Loads play images straight from resources when the packs did not provide them; after a 2
        // s wait, it returns without starting if any of images 0, 4, 5, 18 to 22 or 26 is still
        // missing.
        if (images[0] == null){
            try {
                images[0] = Image.createImage("/img/0.png");
            }catch (Exception e){}
        }
        for(int i = 4;i<=5;i++){
            if (images[i] == null){
                try {
                    images[i] = Image.createImage("/img/"+i+".png");
                }catch (Exception e){}
            }
        }
        for(int i = 18;i<=22;i++){
            if (images[i] == null){
                try {
                    images[i] = Image.createImage("/img/"+i+".png");
                }catch (Exception e){}
            }
        }
        for(int i = 26;i<=26;i++){
            if (images[i] == null){
                try {
                    images[i] = Image.createImage("/img/"+i+".png");
                }catch (Exception e){}
            }
        }

        try {
            Thread.sleep(2000);
        } catch (Exception ignored) {}

        if (images[0] == null){
           return;
        }
        for(int i = 4;i<=5;i++){
            if (images[i] == null){
                return;
            }
        }
        for(int i = 18;i<=22;i++){
            if (images[i] == null){
                return;
            }
        }
        for(int i = 26;i<=26;i++){
            if (images[i] == null){
                return;
            }
        }

        // From here each table is read only while null: resetGame nulls the map and actors, so a
        // new level rereads those while the tile, frame and sprite tables stay.
        gameStarted = true;
        if (layout == null)
        {
            layout = new int[8];
            layout[0] = 5;
            layout[1] = 5;
            layout[2] = layout[0] + 10;
            layout[3] = layout[1] + 10;
            // The item icon sits 25 px left of the right edge and 30 px above the bottom, less the
            // size of image 22.
            layout[4] = screenW - images[22].getWidth() - 25;
            layout[5] = screenH - images[22].getHeight() - 30;
            layout[6] = 105;
            layout[7] = 5;
        }

        if (tileTable == null)
        {
            tileTable = readShortArray((byte)10);
        }
        if (frameTable == null)
        {
            frameTable = readByteArray((byte)9, true);
        }
        if (spriteTable == null)
        {
            binaries[11].position = 0;
            spriteTable = readShortArray((byte)11);
        }
        byte mapRes;
        if (tileMap == null)
        {
            // The map resource is 1 + levelNo: row and column shorts, then one byte per tile row
            // by row; e.g. level 2 reads binaries[3] here and binaries[14] for its actors below.
            mapRes = (byte)(1 + levelNo);
            binaries[mapRes].position = 0;
            rowCount = (byte)binaries[mapRes].readShort();
            colCount = (byte)binaries[mapRes].readShort();
            mapSize = new short[2];
            mapSize[0] = (short)(24 * colCount);
            mapSize[1] = (short)(24 * rowCount);
            int size = rowCount * colCount;
            tileMap = new byte[size];

            for (int i = 0; i < size; ++i)
            {
                tileMap[i] = binaries[mapRes].readByte();
            }
        }
        scrollTile = new byte[10];
        // A span of screen size / 24 + 2 tiles, e.g. 176 / 24 + 2 = 9, covers a partly shown tile
        // at each edge.
        scrollTile[4] = (byte)(screenW / 24 + 2);
        scrollTile[5] = (byte)(screenH / 24 + 2);
        scrollPos = new short[10];
        scrollPos[4] = (short)(scrollTile[4] * 24);
        scrollPos[5] = (short)(scrollTile[5] * 24);
        // Level data: one skipped short, the actor count, five shorts per actor (type, direction,
        // x, y, route), the route table length and values, the exit column and row, then four
        // scrollTile and four scrollPos values.
        byte levelRes = (byte)(12 + levelNo);
        binaries[levelRes].position = 0;
        binaries[levelRes].readShort();
        actorCount = (byte)binaries[levelRes].readShort();
        actors = new byte[actorCount][8];
        actorPos = new short[actorCount][10];
        drawOrder = new byte[actorCount];
        patrolState = new byte[actorCount * 3];
        byte n;
        short dataLength;

        for (n = 0; n < actorCount; ++n)
        {
            drawOrder[n] = n;
            actors[n][0] = (byte)binaries[levelRes].readShort();
            actors[n][2] = (byte)binaries[levelRes].readShort();
            // Frame direction - 1 is the standing frame for that direction, 0 for up through 3 for
            // down.
            actors[n][3] = (byte)(actors[n][2] - 1);
            actors[n][6] = 0;
            // 按角色类型设置生命值
            switch (actors[n][0])
            {
            // The hero, type 0, starts at 10, which is also the cap movePickup heals up to.
            case 0:
                actors[n][7] = 10;
                break;
            case 1:
                actors[n][7] = 4;
                break;
            case 2:
                actors[n][7] = 6;
                break;
            case 3:
                actors[n][7] = 8;
                break;
            case 4:
                actors[n][7] = 12;
                break;
            case 5:
                actors[n][7] = 12;
                break;
            case 6:
                actors[n][7] = 4;
                break;
            case 7:
                actors[n][7] = 2;
            }
            actorPos[n][2] = binaries[levelRes].readShort();
            actorPos[n][3] = binaries[levelRes].readShort();
            patrolState[n * 3 + 0] = (byte)binaries[levelRes].readShort();
            // Step -1 and a timer of 0 from allocation make the first patrol update move to step 0
            // on the first frame.
            patrolState[n * 3 + 1] = -1;
        }

        dataLength = binaries[levelRes].readShort();
        patrolRoutes = new byte[dataLength];
        for (n = 0; n < patrolRoutes.length; ++n)
        {
            patrolRoutes[n] = (byte)binaries[levelRes].readShort();
        }
        exitCell = new byte[2];
        exitCell[0] = (byte)binaries[levelRes].readShort();
        exitCell[1] = (byte)binaries[levelRes].readShort();

        for (n = 0; n < 4; ++n)
        {
            scrollTile[n] = (byte)binaries[levelRes].readShort();
            scrollTile[6 + n] = scrollTile[n];
        }

        for (n = 0; n < 4; ++n)
        {
            scrollPos[n] = binaries[levelRes].readShort();
            scrollPos[6 + n] = scrollPos[n];
        }

        playerStats = new byte[4];
        playerStats[0] = 3;
        playerStats[1] = 3;
        playerStats[2] = 0;
        playerStats[3] = 5;
        if (timeLeft == null)
        {
            timeLeft = new byte[3];
        }
        timeLeft[0] = 3;
        timeLeft[1] = 0;
        timeLeft[2] = 0;
        tick = 0;
        scores[2] = 0;
        // Bullet slots restart at their bases and the weapon returns to image 26.
        heroBulletSlot = 0;
        enemyBulletSlot = 30;
        weaponKind = 26;
        // Screen positions and draw order must exist before the first paint, which reads
        // actorPos[n][0..1] and drawOrder.
        computeVisibility();
        sortActors();
    }


    /**
     * Nulling the map and actor arrays makes the next initGame reread them for levelNo;
     * gameStarted goes false so the menu offers start rather than resume.
     */
    private static void resetGame()
    {
        gameStarted = false;
        tileMap = null;
        scrollTile = null;
        scrollPos = null;
        exitCell = null;
        patrolState = null;
        patrolRoutes = null;
        actors = null;
        actorPos = null;
        drawOrder = null;
    }


    private void updateGame()
    {
        // Levels 0 and 3 first show their intro text in state 28. introRead records that it was
        // read, and nextLevel and the menu's start item clear it.
        if (introRead || levelNo != 0 && levelNo != 3)
        {
            // Standing (frames 0 to 3) turns the held direction into a walk frame; walking moves
            // once, or twice while the hero's event is 1. Non-direction codes are ignored by
            // setActorDir.
            switch (actorState((byte)0))
            {
            case 1:
                setActorDir((byte)0, keyCode, true);
                break;
            case 2:
                moveHero();
                if (actors[0][5] == 1) { moveHero(); }
            }

            byte bonus;
            byte actionCell = 0;

            if ((actionCell = isBlocked(actorPos[0][2], actorPos[0][3])) < 0)
            {
                tileMap[actorPos[0][3] / 24 * colCount + actorPos[0][2] / 24] = 34;
                bonus = (byte)(0 - actionCell);
            }
            else if ((actionCell = isBlocked(actorPos[0][2] - 12 + 2, actorPos[0][3])) < 0)
            {
                tileMap[actorPos[0][3] / 24 * colCount + (actorPos[0][2] - 12 + 2) / 24] = 34;
                bonus = (byte)(0 - actionCell);
            }
            else if ((actionCell = isBlocked(actorPos[0][2] + 12 - 2, actorPos[0][3])) < 0)
            {
                tileMap[actorPos[0][3] / 24 * colCount + (actorPos[0][2] + 12 - 2) / 24] = 34;
                bonus = (byte)(0 - actionCell);
            }
            else
            {
                bonus = 0;
            }

            if (bonus>0)
            {
                scores[2] = scores[2] + 100;
            }

            setActorEvent((byte)0, bonus);
            // Order matters: timers and frames advance first, enemies then move and shoot, hits
            // use the new positions, and visibility and sorting run last so paint sees this frame.
            updateActors();
            updateBehaviors();
            checkHits();
            computeVisibility();
            sortActors();
            // Frame 32 means death. The exit test compares the foot tile with exitCell (column,
            // row).
            if (actors[0][3] == 32)
            {
                nextState = 24;
                pause((short)100);
            }
            else if (actorPos[0][3] / 24 == exitCell[1] && actorPos[0][2] / 24 == exitCell[0])
            {
                nextState = 23;
                pause((short)100);
            }

            // 倒计时：每10帧减1秒
            timeLeft[2]++;

            if (timeLeft[2] > 9)
            {
                // With seconds at 0 a minute is borrowed, e.g. 2:00 becomes 1:59.
                if (timeLeft[1] <= 0)
                {
                    --timeLeft[0];
                    timeLeft[1] = (byte)(timeLeft[1] + 59);
                }
                else
                {
                    --timeLeft[1];
                }
                timeLeft[2] = 0;
            }
            // Reaching 0:00 ends the game as a loss.
            if (timeLeft[0] == 0 && timeLeft[1] == 0)
            {
                nextState = 24;
            }
        }
        else
        {
            // Until introRead is set, levels 0 and 3 hand over to the intro state instead of
            // running.
            nextState = 28;
        }
    }


/**
 * Draws tiles row by row from tile (scrollTile[0], scrollTile[1]) at offset (scrollPos[0],
 * scrollPos[1]), then bullets, then actors in drawOrder so those lower on screen overlap those
 * above.
 */
private void paintMap(Graphics g)
{
    fillScreen(g, 0);
    int mapX = scrollPos[0];
    int mapY = scrollPos[1];
    int mapIndex = scrollTile[1] * colCount;
    int colNum = scrollTile[0];

    for (; mapY < scrollPos[3]; mapY += 24)
    {
        // rowIndex is the map index of the row's first drawn tile; after the first row colNum
        // becomes colCount, so each later row starts exactly one map row further on.
        int rowIndex = mapIndex + colNum;
        byte col = 0;
        if (rowIndex < tileMap.length)
        {
            while (mapX < scrollPos[2])
            {
                // The column test keeps tiles of the next map row from being drawn past the right
                // edge.
                if (rowIndex + col < tileMap.length  &&  col + scrollTile[0] < colCount)
                {
                    // Each tile id selects a triple in tileTable (image, x, y), hence the
                    // factor 3.
                    drawTile(g, tileMap[rowIndex + col] * 3, mapX, mapY);
                }
                mapX += 24;
                ++col;
            }
        }
        mapX = scrollPos[0];
        mapIndex = rowIndex;
        colNum = colCount;
    }

    byte n;
    for (n = 0; n < 50; ++n)
    {
        if (bullets[n] != null)
        {
            bullets[n].draw(g);
        }
    }

    for (n = 0; n < actorCount; ++n)
    {
        drawActor(g, drawOrder[n]);
    }

    // Clip is reset before the HUD because drawTile and drawActor leave narrow clips set.
    g.setClip(0, 0, screenW, screenH);
    drawHud(g);
    g.setClip(0, 0, screenW, screenH);
}


    /**
     * 功能 ：游戏中按键：移动、攻击、暂停
     */
    private void handleGameKey()
    {
        // Handles a press during play; direction keys are also read each frame by moveHero while
        // held.
        switch (keyCode)
        {
            case 5://攻击
                // The hero's event timer doubles as the fire cooldown: a shot sets it to 4 and
                // updateActors counts it down each frame.
                if (actors[0][6] == 0)
                {
                    // When heroBulletSlot has reached 20, this press only rewinds it to 0 and fires
                    // nothing.
                    if (heroBulletSlot < 20)
                    {
                        switch (weaponKind)
                        {
                            case 26:
                                // Frame 20 + direction - 1 is the shooting frame for the current
                                // facing.
                                actors[0][3] = (byte)(20 + actors[0][2] - 1);
                                bullets[heroBulletSlot] = new Sprite();
                                // Up and down shots start 12 px left of the hero's point, left and
                                // right ones 18 px, raised by half of entry 0's height plus 11 or
                                // 5 px; the last two arguments repeat this on the map position.
                                switch (actors[0][2])
                                {
                                    case 1:
                                    case 4:
                                        bullets[heroBulletSlot].init((byte)(actors[0][2] - 1), (byte)0, (short)(actorPos[0][0] - 12), (short)(actorPos[0][1] - spriteTable[4] / 2 - 11), (short)(actorPos[0][2] - 12), (short)(actorPos[0][3] - spriteTable[4] / 2 - 11));
                                        break;
                                    case 2:
                                    case 3:
                                        bullets[heroBulletSlot].init((byte)(actors[0][2] - 1), (byte)0, (short)(actorPos[0][0] - 18), (short)(actorPos[0][1] - spriteTable[4] / 2 - 5), (short)(actorPos[0][2] - 18), (short)(actorPos[0][3] - spriteTable[4] / 2 - 5));
                                }
                                heroBulletSlot += 2;
                                actors[0][6] = 4;
                        }
                        return;
                    }
                    heroBulletSlot = 0;
                }
                return;
            // Key 0 pauses by assigning state 26 directly; handlePauseKey resumes on key 0 again.
            case 10:
                state = 26;
                return;
            // Throw keys show the throw frame 33 + direction - 1 unless the hero is hurt (event
            // 2); updateActors spends the item on the next frame.
            case 6:
            case 7:
                if (actors[0][5] != 2) {
                    actors[0][3] = (byte) (33 + actors[0][2] - 1);
                    return;
                }
                break;
            case 1: //上
            case 2: //左
            case 3: //右
            case 4: //下
                // Only a standing or walking hero turns; a key matching the facing picks the walk
                // frame, any other the standing frame of the new direction.
                if (actorState((byte)0) > 0)
                {
                    setActorDir((byte)0, keyCode, (actors[0][2] == keyCode));
                }
                return;
            // The right soft key clears gameStarted, which handlePauseKey sets again on resume.
            case 13: //暂停
                pauseFlag = true;
                gameStarted = false;
                nextState = 27;
                break;
            // The left soft key opens the menu while gameStarted stays true, so the menu offers
            // resume.
            case 11: //回到菜单
                log("LEFTKEY");
                nextState = 13;
                break;
            default:
        }
    }

    /**
     * 功能 ：松开方向键时恢复站立帧
     */
    private static void handleGameKeyRelease()
    {
        // Releasing a direction key faces that way with its standing frame; releasing any key
        // while a throw frame is showing cancels that unused throw.
        if (keyCode >= 1 && keyCode <= 4) { //方向赋值
            actors[0][2] = keyCode;
            actors[0][3] = (byte)(keyCode - 1);
        }
        if (actors[0][3] >= 33 && actors[0][3] <= 36) {
            actors[0][3] = (byte)(0 + actors[0][2] - 1);
        }
    }

    private void paintPauseScreen(Graphics g)
    {
        int blockX;
        int blockY;//指向出口的方块
        // After hideNotify the map is not repainted; a plain fill is drawn instead.
        if (!hideFlag)
        {
            paintMap(g);
        }
        else
        {
            g.setClip(0, 0, screenW, screenH);
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, screenW, screenH);
        }
        blockX = blockY = 0;
        g.setColor(0);
        g.setFont(font);
        String string = "";
        switch (state)
        {
        case 26:
            string = texts[0].lines[10];
            break;
        case 27:
            string = texts[0].lines[11];
            g.setClip(0, 0, screenW, screenH);
            drawMessages(g, 16777215, 7, 6);
            break;
        }
        g.drawString(string, screenW -  font.stringWidth(string) >> 1, screenH >> 1, Graphics.TOP | Graphics.LEFT);

        // A 10 px square in a screen corner points toward the exit: right when the hero's x is at
        // or left of the exit tile's left edge, bottom when its y is at or above the tile's top
        // edge.
        if (actorPos[0][2] <= exitCell[0] * 24)
        {
            blockX = screenW - 10;
        } else if (actorPos[0][2] > exitCell[0] * 24)
        {
            blockX = 0;
        }

        if (actorPos[0][3] <= exitCell[1] * 24)
        {
            blockY = screenH - 10;
        } else if (actorPos[0][3] > exitCell[1] * 24)
        {
            blockY = 0;
        }
        g.setColor(255, 0, 0);
        g.fillRect(blockX, blockY, 10, 10);
    }

    /**
     * 功能 ： 暂停画面按键
     */
    private static void handlePauseKey()
    {
        // State 26 resumes only on key 0; state 27 goes to the menu on the left soft key and
        // resumes on any other key, even an unmapped one. Resuming assigns state directly, so the
        // game is kept.
        switch (state)
        {
            case 26:
                if (keyCode == 10) {
                    break;
                }
                return;
            case 27: //游戏暂停
                if (keyCode == 11) {
                    gameStarted = false;
                    pauseFlag = false;
                    nextState = 13;
                    return;
                }
                break;
            default:
                return;
        }
        pauseFlag = false;
        gameStarted = true;
        state = 22;//状态恢复
    }


    /**
     * Runs on entering the result screen, so the screen shows the raised number, e.g. 1 after
     * finishing level 0; it also banks the level score into the total and makes levels 0 and 3
     * show their intro again.
     */
    private static void nextLevel() {
        ++levelNo;
        introPhase = 1;
        scores[1] += scores[2];
        introRead = false;
    }

    private void paintLevelResult(Graphics g)
    {
        fillScreen(g, 251658240);
        switch (introPhase)
        {
            case 1:
                g.setColor(16777215);
                g.setFont(font);
                String titleText = "第"+levelNo+"关";
                g.drawString(titleText, screenW - font.stringWidth(titleText) >> 1, 50, Graphics.TOP | Graphics.LEFT);
                String livesText = texts[0].lines[12] + "X" + playerStats[1];
                g.drawString(livesText, screenW - font.stringWidth(livesText) >> 1, 90, Graphics.TOP | Graphics.LEFT);
                String stageScore = texts[0].lines[13] + ":" + scores[2] ;
                g.drawString(stageScore, screenW - font.stringWidth(stageScore) >> 1, 130, Graphics.TOP | Graphics.LEFT);
                String totalScore= texts[0].lines[14]+ ":" + scores[1];
                g.drawString(totalScore, screenW - font.stringWidth(totalScore) >> 1, 170, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                // levelNo was already raised, so finishing level 7 gives 8 and the win screen;
                // resetGame makes initGame load the next level.
                nextState = levelNo < 8 ? 22 : 25;
                resetGame();
                break;
            default:
        }
        drawMessages(g, 16777215, -1, 8);
    }

    /**
     * 功能 ：关卡结算画面按键
     */
    private static void handleLevelResultKey() {
        // Fire or either soft key advances the phase, capped at 3.
        if ((keyCode== 11||keyCode==13||keyCode==5) && introPhase < 3) {
            ++introPhase;
        }
    }

    private void setLoseMessage() {
        message = "失败";
    }

    private void setWinMessage() {
        message = "胜利";
    }

    private void paintWin(Graphics g)
    {
        fillScreen(g, 0);
        g.setColor(255, 255, 255);
        g.drawString(message, 50, 50, Graphics.TOP | Graphics.LEFT);
        drawMessages(g, 16776960, 9, -1);
    }

    private void paintLose(Graphics g)
    {
        fillScreen(g, 0);
        g.setColor(255, 255, 255);
        g.drawString(message, 50, 50, Graphics.TOP | Graphics.LEFT);
        drawMessages(g, 16776960, 9, -1);
    }

    /**
     * 功能 ： 任意键返回菜单页面
     */
    private void onBackKey() {
        // Any mapped key leaves the win or lose screen; resetGame drops the level so a new game
        // starts from level data.
        if (keyCode != 0)
        {
            resetGame();
            nextState = 13;
        }
    }


    private void showNameEntry()
    {
        //高分榜插入位置
        editIndex = insertScore();
        // A form asks for a name of at most 4 characters and replaces the canvas until OK; the
        // pending score is zeroed either way, so entering the table again cannot insert it twice.
        if (editIndex > -1)
        {
            nameForm = null;
            nameField = null;
            nameOk = null;
            nameForm = new Form(texts[0].lines[17]);
            nameField = new TextField(null, texts[0].lines[16], 4, TextField.ANY);
            nameOk = new Command(texts[0].lines[15], Command.OK, 1);
            nameForm.addCommand(nameOk);
            nameForm.append(texts[0].lines[18]);
            nameForm.append(nameField);
            nameForm.setCommandListener(nameListener);
            app.display.setCurrent(nameForm);
        }
        scores[0] = 0;
    }


    private CommandListener nameListener = new CommandListener() {
        public final void commandAction(Command c, Displayable s)
        {
        // Line breaks become spaces and outer spaces are trimmed before the name is stored and the
        // table saved; then app.game is shown again.
        if (s == nameForm && c == nameOk)
        {
            highNames[editIndex] = nameField.getString().replace('\n', ' ').trim();
            saveScores();
            app.display.setCurrent(app.game);
        }
        }
};

    // 绘画高分榜单
    private static void paintHighScores(Graphics g)
    {
        fillScreen(g, 16777215);
        g.setFont(font);
        g.setColor(0);
        // Ten rows 16 px apart: names at the left, scores right-aligned 4 px from the right edge.
        for (byte i = 0; i < 10; ++i)
        {
            g.drawString(highNames[i], 4, 4 + i * 16, Graphics.TOP | Graphics.LEFT);
            g.drawString(highScores[i] + "", screenW - 4 - font.stringWidth(highScores[i] + ""), 4 + i * 16, Graphics.TOP | Graphics.LEFT);
        }
        drawMessages(g, 0, 9, -1);
    }

    /**
     * 高分榜按键：返回游戏或主菜单
     */
    private static void handleHighScoreKey()
    {
        // Only the left soft key leaves; with a game running it resumes play without rebuilding
        // it.
        if (keyCode == 11)
        {
            if (gameStarted)
            {
                resumeFlag = true;
                nextState = 22;
            }
            else
            {
                resumeFlag = false;
                nextState = 13;
            }
        }
    }


    private static void initTextPage()
    {
        keyCode = 0;
        if (menuRect != null)
        {
            menuRect = null;
        }
        menuRect = new short[4];
        // The page is eight times the width of the glyph 田, centred, and as tall as the screen
        // less one text line and 8 px.
        menuRect[2] = (short)(font.stringWidth("田") * 8);
        menuRect[3] = (short)(screenH - font.getHeight() - 8);
        menuRect[1] = 4;
        menuRect[0] = (short)(screenW -  menuRect[2] >> 1);
        // Reads nextState, which still holds the target while enterNewState runs: 18 shows text 8
        // with mode 5, 15 shows text 6.
        if (nextState == 18)
        {
            pageText = 8;
            texts[pageText].mode = 5;
        }
        else
        {
            pageText = 6;
        }
        texts[pageText].setBounds(menuRect);
    }


    private void paintTextPage(Graphics g)
    {
        fillScreen(g, 16777215);
        g.setFont(font);
        if (state != 29)
        {
            texts[pageText].paint(g, (byte)1, 16777215, 0);
            // While page 15's text is not at its end, three 'v' marks stacked 1 px apart appear at
            // the bottom centre.
            if (state == 15 && !texts[pageText].atEnd)
            {
                for (byte i = 0; i < 3; i+=1)
                {
                    g.drawString("v", screenW -  font.stringWidth("v") >> 1, screenH - font.getHeight() - i, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.setClip(0, 0, screenW, screenH);
            g.setColor(0);
            g.drawString("返回", screenW - 24, screenH - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        if (tick > 28)
        {
            releaseArrays();
            app.destroyApp(true);
        }
    }


    /**
     * 功能 ：文本页按键：翻页，返回游戏或主菜单
     */
    private static void handleTextPageKey()
    {
        // Scrolling returns at once; only the right soft key leaves, back to play or the menu.
        switch (keyCode)
        {
            case 1://上翻
                texts[pageText].scrollUp();
                return;
            case 4://下翻
                texts[pageText].scrollDown();
                return;
            case 13://返回：游戏/主菜单
                if (gameStarted)
                {
                    resumeFlag = true;
                    nextState = 22;
                }
                else
                {
                    resumeFlag = false;
                    nextState = 13;
                }
                break;
            default:
        }
    }

    /**
     * 功能 ：绘制一个地图格子
     */
    private static void drawTile(Graphics g, int i, int x, int y)
    {
        // i is the tile id times 3; the 24 x 24 clip shows only the part of the sheet image at
        // (tileTable[i+1], tileTable[i+2]), so one image holds many tiles.
        if (tileTable[i + 0] >= 0) {
            g.setClip(x, y, 24, 24);
            g.drawImage(images[tileTable[i + 0]], x - tileTable[i + 1], y - tileTable[i + 2], Graphics.TOP | Graphics.LEFT);
        }
    }

    // 画角色
    private void drawActor(Graphics g, byte index)
    {
        int frame;
        int frameH;
        // Type 8 pickups are not drawn as actors; drawPickup draws them.
        drawPickup(g, index);
        // Hidden actors and pickups (type 8) skip the sprite below.
        if (actors[index][1] > 0 && actors[index][0] != 8)
        {
            if (index != 0)//非主角
            {
                // Entry 10 * frame + 5 * type, e.g. frame 2 of type 1 starts at 25; the clip
                // places the actor's screen point at the frame's bottom-right corner.
                frame = 10 * actors[index][3] + 5 * actors[index][0];
                frameH = spriteTable[frame + 4];
                int frameW = spriteTable[frame + 3];
                if (actors[index][4] > 0)
                {
                    drawActorEffect(g, index);
                }
                g.setClip(actorPos[index][0] - frameW, actorPos[index][1] - frameH, frameW, frameH);
                g.drawImage(images[spriteTable[frame + 0]], actorPos[index][0] - frameW - spriteTable[frame + 1], actorPos[index][1] - frameH - spriteTable[frame + 2], Graphics.TOP | Graphics.LEFT);
                // During the hurt event (3) a 12 x 11 cell of image 19 shows by the head; the
                // image shifts by (timer / 4 - 1) * 12, e.g. 12 at timer 8 and 0 at timer 4.
                if (actors[index][5] == 3)
                {
                    g.setClip(actorPos[index][0] - 20, actorPos[index][1] - 37 + 12, 12, 11);
                    g.drawImage(images[19], actorPos[index][0] - 20 + (actors[index][6] / 4 - 1) * 12, actorPos[index][1] - 37 + 12, Graphics.TOP | Graphics.LEFT);
                }
            } else {//主角
                frame = 10 * actors[0][3] + 5 * actors[0][0];
                frameH = spriteTable[frame + 4];
                int frameW = spriteTable[frame + 3];
                if (actors[0][4] > 0)
                {
                    drawActorEffect(g, index);
                }
                // 受伤时闪烁
                if (actors[0][5] != 2 || actors[0][6] % 2 != 1)
                {
                    g.setClip(actorPos[0][0] - frameW, actorPos[0][1] - frameH, frameW, frameH);
                    g.drawImage(images[spriteTable[frame + 0]], actorPos[0][0] - frameW - spriteTable[frame + 1], actorPos[0][1] - frameH - spriteTable[frame + 2], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }


    private static void drawActorEffect(Graphics g, byte index) {
        // Only the hero has effects: event 4 draws the thrown item (image 22) at its screen point,
        // event 6 outlines a rectangle 23 px left of and 31 px above it.
        if (index == 0) {
            switch (actors[0][5])
            {
                case 4:
                    g.setClip(actorPos[0][8], actorPos[0][9], 10, 10);
                    g.drawImage(images[22], actorPos[0][8], actorPos[0][9], Graphics.TOP | Graphics.LEFT);
                    break;
                case 6:
                    g.setColor(255, 0, 0);
                    g.drawRect(actorPos[0][8] - 23, actorPos[0][9] - 31, actorPos[0][6], actorPos[0][7]);
                    break;
                default: break;
            }
        }
    }



    // 按y坐标冒泡排序绘制顺序
    private static void sortActors()
    {
        // Bubble passes carry smaller foot y toward the front; a pass without swaps ends early.
        // With one actor j starts at -1, below pass, so nothing runs.
        for (byte pass = 0; pass < actorCount; ++pass)
        {
            boolean swapped = false;

            for (byte j = (byte)(actorCount - 2); j >= pass; --j)
            {
                if (actorPos[drawOrder[j + 1]][3] < actorPos[drawOrder[j]][3])
                {
                    byte tmp = drawOrder[j + 1];
                    drawOrder[j + 1] = drawOrder[j];
                    drawOrder[j] = tmp;
                    swapped = true;
                }
            }

            if (!swapped)
            {
                return;
            }
        }
    }


    private static void setActorDir(byte index, byte dir, boolean isInstant) {
        // The direction goes to the given actor but the frame to actor 0; isInstant picks walk
        // frame dir * 4 (4, 8, 12 or 16) rather than standing frame dir - 1.
        if (dir >= 1 && dir <= 4) {
            actors[index][2] = dir;
            if (isInstant) {
                actors[0][3] = (byte)(dir << 2);
            } else {
                actors[0][3] = (byte)(dir - 1);
            }
        }
    }

    // 1：站立 2：行走 0：其他
    private static byte actorState(byte index) {
        byte frame;
        // Frames 0 to 3 count as standing and 4 to 19 as walking, four per direction; shooting,
        // hurt, death and throw frames give 0, which blocks steering.
        if ((frame = actors[index][3]) >= 0 && frame <= 3) {
            return 1;
        } else {
            return (byte)(frame >= 4 && frame <= 19 ? 2 : 0);
        }
    }


    // 事件计时与帧推进
    private void updateActors()
    {
        // A throw frame spends one item when no flight or event 6 is running: the item's 30 x 30
        // box starts centred on the hero's foot x with its bottom at the foot, and event 14 gives
        // it 4 frames of flight.
        if (actors[0][3] >= 33 && actors[0][3] <= 36 && actors[0][5] != 4 && actors[0][5] != 6 && playerStats[1] > 0)
        {
            --playerStats[1];
            playerStats[2] = actors[0][2];
            actorPos[0][6] = 30 ;
            actorPos[0][7] = 30 ;
            actorPos[0][4] = (short)(actorPos[0][2] - (actorPos[0][6] >> 1));
            actorPos[0][5] = (short)(actorPos[0][3] - actorPos[0][7]);
            setActorEvent((byte)0, (byte)14);
        }

        for (byte n = 0; n < actorCount; ++n)
        {
            // Actors with a negative type are skipped entirely.
            if (actors[n][0] >= 0)
            {
                // The timer drops by one each frame; at 0 the current event ends as below.
                --actors[n][6];
                if (actors[n][6] <= 0)
                {
                    actors[n][6] = 0;
                    switch (actors[n][5])
                    {
                    case 2: actors[n][5] = 0;
                            actors[n][3] = (byte)(0 + actors[n][2] - 1);
                            break;
                    case 3: actors[n][3] = (byte)(0 + actors[n][2] - 1);
                            actors[n][5] = 0;
                            break;
                    // The flight ends in a 40 x 42 area; a width over 30 is what checkHits uses to
                    // kill enemies caught in it.
                    case 4: actorPos[0][6] = 40 ;
                            actorPos[0][7] = 42 ;
                            setActorEvent((byte)0, (byte)18);
                            break;
                    // A dying enemy (event 5) becomes a pickup; chooseDrop rolls 0 to 19, then
                    // event 16 starts 6 bobbing frames (event 7), followed by 100 frames of event
                    // 8 before resetActor removes it.
                    case 5: actors[n][0] = 8;
                            chooseDrop(n, (byte)randomInt(20));
                            setActorEvent(n, (byte)16);
                            break;
                    case 7: setActorEvent(n, (byte)17);
                            break;
                    case 8: actors[n][5] = 0;
                            resetActor(n);
                            break;
                    case 10: actors[n][3] = (byte)(0 + actors[n][2] - 1);
                            actors[n][5] = 0;
                            break;
                    }
                }
                // The frame set by an event ending above is itself advanced once this frame.
                actors[n][3] = frameTable[actors[n][3]];
            }
        }
    }


    private static void computeVisibility()
    {
        // viewX, viewY is the map point at the screen's top-left, e.g. scrollTile[0] 3 and
        // scrollPos[0] -10 give 72 + 10 = 82.
        int viewX = scrollTile[0] * 24 - scrollPos[0];
        int viewY = scrollTile[1] * 24 - scrollPos[1];
        short viewW = screenW;
        short viewH = screenH;

        int n;
        for (n = 0; n < actorCount; ++n)
        {
            // An actor is visible when the 25 x 37 box above its foot point overlaps the screen;
            // otherwise it gets -1 and keeps its last screen position.
            if (rectsOverlap(viewX, viewY, viewW, viewH, actorPos[n][2] - sizeTable[6], actorPos[n][3] - 37, sizeTable[6] * 2 + 1, 37))
            {
                // Event 9 pickups are steered in screen space by movePickup, so their screen
                // position is not recomputed here.
                if (actors[n][5] != 9)
                {
                    actors[n][1] = 1;
                    actorPos[n][0] = (short)(actorPos[n][2] - viewX);
                    actorPos[n][1] = (short)(actorPos[n][3] - viewY);
                }
            }
            else
            {
                actors[n][1] = -1;
            }

            // A sight or effect rectangle on screen gets screen coordinates in [8],[9];
            // actors[n][4] becomes 1 when facing up, 2 for any other facing, and -1 when empty or
            // off screen.
            actors[n][4] = -1;
            if (actorPos[n][6] > 0 && rectsOverlap(viewX, viewY, viewW, viewH, actorPos[n][4], actorPos[n][5], actorPos[n][6], actorPos[n][7]))
            {
                actorPos[n][8] = (short)(actorPos[n][4] - viewX);
                actorPos[n][9] = (short)(actorPos[n][5] - viewY);
                if (actors[n][2] == 1)
                {
                    actors[n][4] = 1;
                }
                else
                {
                    actors[n][4] = 2;
                }
            }
        }

        // Bullets off screen keep their last screen position.
        for (n = 0; n < 50; ++n)
        {
            if (bullets[n] != null && rectsOverlap(viewX, viewY, viewW, viewH,  bullets[n].state[4] - (bullets[n].state[8] >> 1), bullets[n].state[5] - bullets[n].state[8], bullets[n].state[8], bullets[n].state[8]))
            {
                bullets[n].state[2] = (short)(bullets[n].state[4] - viewX);
                bullets[n].state[3] = (short)(bullets[n].state[5] - viewY);
            }
        }
    }


    // 敌人行为：射击、移动、巡逻、视线；主角道具飞行；子弹移动
    private void updateBehaviors()
    {
        for (byte i = 1; i < actorCount; ++i)
        {
            // Frames 28 and up (hurt, death, throw) freeze an enemy's behaviour.
            if (actors[i][3] < 28)
            {
                // Type 1 shoots whenever its timer is 0 and it is on screen, setting a 20-frame
                // reload; with slots 30 to 47 used up, that turn only resets the slot to 30 and
                // the timer stays 0.
                if (actors[i][0] == 1 && actors[i][1] > 0)
                {
                    if (actors[i][6] == 0)
                    {
                        byte nextSlot = 30;
                        if (enemyBulletSlot < 48)
                        {
                            actors[i][6] = 20;
                            bullets[enemyBulletSlot] = new Sprite();
                            bullets[enemyBulletSlot].init((byte)(actors[i][2] - 1), (byte)1, (short)(actorPos[i][0] - 12), (short)(actorPos[i][1] - spriteTable[4] / 2 - 5), (short)(actorPos[i][2] - 12), (short)(actorPos[i][3] - spriteTable[4] / 2 - 5));
                            actors[i][3] = (byte)(20 + actors[i][2] - 1);
                            nextSlot = (byte)(enemyBulletSlot + 1);
                        }

                        enemyBulletSlot = nextSlot;
                    }
                }

                // Types 2 and 3 walk 4 and 3 px per frame when both probe points ahead are
                // walkable and clear of type 4 to 7 actors; break move lets a roll of 0 skip the
                // turn-and-shoot step.
                move:
                if ((actors[i][0] == 2 || actors[i][0] == 3) && actors[i][1] > 0)
                {
                    boolean canMove = false;
                    // A frame outside the four walk frames of the facing resets to the first of
                    // them, e.g. facing 3 uses frames 12 to 15.
                    if (actors[i][3] < actors[i][2] << 2 || actors[i][3] > (actors[i][2] << 2) + 3)
                    {
                        actors[i][3] = (byte)(actors[i][2] << 2);
                    }

                    switch (actors[i][2])
                    {
                    case 1://上
                        if (isBlocked(actorPos[i][2], actorPos[i][3] - 5 - 1 - spriteTable[4]) <= 0)
                        {
                            if (isBlocked(actorPos[i][2] - 20, actorPos[i][3] - 5 - 1 - spriteTable[4]) <= 0)
                            {
                                if (isEnemyAt(actorPos[i][2], actorPos[i][3] - 5 - 1) <= 0)
                                {
                                    if (isEnemyAt(actorPos[i][2] - 20, actorPos[i][3] - 5 - 1) <= 0)
                                    {
                                        canMove = true;
                                    }
                                }
                            }
                        }

                        if (canMove)
                        {
                            if (actors[i][0] == 2)
                            {
                                actorPos[i][3] = (short)(actorPos[i][3] - 4);//移动速度
                            }
                            else if (actors[i][0] == 3)
                            {
                                actorPos[i][3] = (short)(actorPos[i][3] - 3);//移动速度
                            }
                        }
                        break;
                    case 2://左
                        if (isBlocked(actorPos[i][2] - 20 - 5 + 1, actorPos[i][3] - 1 - spriteTable[4]) <= 0 && isEnemyAt(actorPos[i][2] - 20 - 5 + 1, actorPos[i][3] - 1) <= 0 && isBlocked(actorPos[i][2] - 20 - 5 + 1, actorPos[i][3] - 1) <= 0)
                        {
                            canMove = true;
                        }

                        if (canMove)
                        {
                            if (actors[i][0] == 2)
                            {
                                actorPos[i][2] = (short)(actorPos[i][2] - 4);//移动速度
                            }
                            else if (actors[i][0] == 3)
                            {
                                actorPos[i][2] = (short)(actorPos[i][2] - 3);//移动速度
                            }
                        }
                        break;
                    case 3://右
                        if (isBlocked(actorPos[i][2] + 4 + 5 - 1, actorPos[i][3] - 1 - spriteTable[4]) <= 0 && isEnemyAt(actorPos[i][2] + 4 + 5 - 1, actorPos[i][3] - 1) <= 0 && isBlocked(actorPos[i][2] + 4 + 5 - 1, actorPos[i][3] - 1) <= 0)
                        {
                            canMove = true;
                        }

                        if (canMove)
                        {
                            if (actors[i][0] == 2)
                            {
                                actorPos[i][2] = (short)(actorPos[i][2] + 4);//移动速度
                            }
                            else if (actors[i][0] == 3)
                            {
                                actorPos[i][2] = (short)(actorPos[i][2] + 3);//移动速度
                            }
                        }
                        break;
                    case 4: //下
                        if (isBlocked(actorPos[i][2] - 20, actorPos[i][3] + 5) <= 0 && isBlocked(actorPos[i][2], actorPos[i][3] + 5) <= 0 && isEnemyAt(actorPos[i][2], actorPos[i][3] + 5) <= 0 && isEnemyAt(actorPos[i][2] - 20, actorPos[i][3] + 5) <= 0)
                        {
                            canMove = true;
                        }

                        if (canMove)
                        {
                            if (actors[i][0] == 2)
                            {
                                actorPos[i][3] = (short)(actorPos[i][3] + 4);//移动速度
                            }
                            else  if (actors[i][0] == 3)
                            {
                                actorPos[i][3] = (short)(actorPos[i][3] + 3);//移动速度
                            }
                        }
                    }

                    // With the timer at 0 a roll of 1 to 4 turns that way with a 6-frame timer, 5
                    // keeps the facing and 0 does nothing more; 1 to 5 then fire if a slot is
                    // free, setting the timer to 15.
                    if (actors[i][6] == 0)
                    {
                        // 随机转向并射击
                        byte dir;
                        switch (dir = (byte)randomInt(6))
                        {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            actors[i][6] = 6;
                            actors[i][2] = dir;
                            break;
                        case 5:
                            break;
                        default:
                            break move;
                        }

                        byte nextSlot = 30 ;
                        if (enemyBulletSlot < 48)
                        {
                            actors[i][6] = 15;
                            // The bullet kind follows the enemy type, 2 or 3, and checkHits takes
                            // that many health points from the hero.
                            Sprite shot = bullets[enemyBulletSlot] = new Sprite();
                            if (actors[i][0] == 2)
                            {
                                shot.init((byte)(actors[i][2] - 1), (byte)2, (short)(actorPos[i][0] - 12), (short)(actorPos[i][1] - spriteTable[4] / 2 - 5), (short)(actorPos[i][2] - 12), (short)(actorPos[i][3] - spriteTable[4] / 2 - 5));
                            } else if (actors[i][0] == 3)
                            {
                                shot.init((byte)(actors[i][2] - 1), (byte)3, (short)(actorPos[i][0] - 12), (short)(actorPos[i][1] - spriteTable[4] / 2 - 5), (short)(actorPos[i][2] - 12), (short)(actorPos[i][3] - spriteTable[4] / 2 - 5));
                            }
                            actors[i][3] = (byte)(20 + actors[i][2] - 1);
                            nextSlot = (byte)(enemyBulletSlot + 1);
                        }
                        enemyBulletSlot = nextSlot;
                    }
                }

                // 巡逻路线
                int base = i * 3;
                byte routeLen;
                // A negative route index means no patrol. patrolRoutes[route*2] holds the route's
                // start offset and [route*2+1] its step count. Each step is a (direction, frames)
                // pair at start + step*2.
                if (patrolState[base + 0] >= 0)
                {
                    --patrolState[base + 2];
                    if (patrolState[base + 2] <= 0)
                    {
                        byte routeStart = patrolRoutes[patrolState[base + 0] << 1];
                        routeLen = patrolRoutes[(patrolState[base + 0] << 1) + 1];
                        if (patrolState[base + 1] < routeLen - 1)
                        {
                            ++patrolState[base + 1];
                        }
                        else
                        {
                            patrolState[base + 1] = 0;
                        }

                        // Direction values outside 1 to 4 keep the facing but still set the step's
                        // frame count.
                        if (patrolRoutes[routeStart + (patrolState[base + 1] << 1)] >= 1 && patrolRoutes[routeStart + (patrolState[base + 1] << 1)] <= 4)
                        {
                            actors[i][2] = patrolRoutes[routeStart + (patrolState[base + 1] << 1)];
                        }

                        patrolState[base + 2] = patrolRoutes[routeStart + (patrolState[base + 1] << 1) + 1];
                    }
                }

                // 视线矩形：沿朝向探测最多6步
                byte steps = 0;
                boolean hit = false;
                int probe;
                byte k;
                // Each case probes up to 6 points 4 px apart ahead of the enemy, stopping at the
                // first blocked one; the box is 25 px across and 4 px deep per clear step, e.g. 3
                // clear steps give 12 px.
                switch (actors[i][2])
                {
                case 1:
                        actorPos[i][6] = (short)(1 + (sizeTable[6] << 1));
                        probe = actorPos[i][3] - 24 - 1;

                        for (k = 0; k < 6 && !hit; ++k)
                        {
                            if (isBlocked(actorPos[i][2], probe) <= 0)
                            {
                                ++steps;
                                probe -= 4;
                            }
                            else
                            {
                                hit = true;
                            }
                        }

                        actorPos[i][7] = (short)(steps * 4);
                        actorPos[i][4] = (short)(actorPos[i][2] - sizeTable[6]);
                        actorPos[i][5] = (short)(actorPos[i][3] - 24 - actorPos[i][7]);
                    break;
                case 2:
                        actorPos[i][7] = (short)(1 + (sizeTable[6] << 1));
                        probe = actorPos[i][2] - 12 - 1;

                        for (k = 0; k < 6 && !hit; ++k)
                        {
                            if (isBlocked(probe, actorPos[i][3] - 1) <= 0)
                            {
                                ++steps;
                                probe -= 4;
                            }
                            else
                            {
                                hit = true;
                            }
                        }

                        actorPos[i][6] = (short)(steps * 4);
                        actorPos[i][4] = (short)(actorPos[i][2] - 12 - actorPos[i][6]);
                        actorPos[i][5] = (short)(actorPos[i][3] - 24);
                    break;
                case 3:
                        actorPos[i][7] = (short)(1 + (sizeTable[6] << 1));
                        probe = actorPos[i][2] + 12 + 1;

                        for (k = 0; k < 6 && !hit; ++k)
                        {
                            if (isBlocked(probe, actorPos[i][3] - 1) <= 0)
                            {
                                ++steps;
                                probe += 4;
                            }
                            else
                            {
                                hit = true;
                            }
                        }

                        actorPos[i][6] = (short)(steps * 4);
                        actorPos[i][4] = (short)(actorPos[i][2] + 12);
                        actorPos[i][5] = (short)(actorPos[i][3] - 24);
                    break;
                case 4:
                        actorPos[i][6] = (short)(1 + (sizeTable[6] << 1));
                        probe = actorPos[i][3] - 24 + 1;

                        for (k = 0; k < 6 && !hit; ++k)
                        {
                            if (isBlocked(actorPos[i][2], probe) <= 0)
                            {
                                ++steps;
                                probe += 4;
                            }
                            else
                            {
                                hit = true;
                            }
                        }

                        actorPos[i][7] = (short)(steps * 4);
                        actorPos[i][4] = (short)(actorPos[i][2] - sizeTable[6]);
                        actorPos[i][5] = (short)(actorPos[i][3] - 12);
                }
            }
        }
        // 主角投出的道具飞行，遇阻反弹
        if (actors[0][5] == 4)
        {
            // playerStats[2] is the throw direction; the item moves 20 px per frame while the
            // point ahead is passable and otherwise 20 px back the other way.
            switch (playerStats[2])
            {
            case 1:
                if (isFlightBlocked(actorPos[0][4], actorPos[0][5] - 10 - 1) <= 0)
                {
                    actorPos[0][5] = (short)(actorPos[0][5] - 4 * 5);
                } else 
                {
                actorPos[0][5] = (short)(actorPos[0][5] + 4 * 5);
                }
                break;
            case 2:
                if (isFlightBlocked(actorPos[0][4] - 10 - 1, actorPos[0][5] + 5) <= 0)
                {
                    actorPos[0][4] = (short)(actorPos[0][4] - 4 * 5);
                } else
                {
                actorPos[0][4] = (short)(actorPos[0][4] + 4 * 5);
                }
                break;
            case 3:
                if (isFlightBlocked(actorPos[0][4] + 10 + 1, actorPos[0][5] + 5) <= 0)
                {
                    actorPos[0][4] = (short)(actorPos[0][4] + 4 * 5);
                } else
                {
                actorPos[0][4] = (short)(actorPos[0][4] - 4 * 5);
                }
                break;
            case 4:
                if (isFlightBlocked(actorPos[0][4], actorPos[0][5] + 10 + 1) <= 0)
                {
                    actorPos[0][5] = (short)(actorPos[0][5] + 4 * 5);
                } else
                {
                actorPos[0][5] = (short)(actorPos[0][5] - 4 * 5);
                }
            }
        }

        // Bullets with state[6] 0 are spent and stop stepping; their slot keeps the object until
        // reused.
        for (byte n = 0; n < 50; ++n)
        {
            if (bullets[n] != null && bullets[n].state[6] != 0)
            {
                bullets[n].step();
            }
        }
    }


    private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        boolean hitY = false;
        boolean hitX = false;
        // Both axes must overlap: on each axis the rectangle starting first must reach past the
        // other's start, so touching edges do not count, e.g. y 0 with height 10 against y 10.
        if (y1 < y2)
        {
            if (y1 + h1 > y2)
            {
                hitY = true;
            }
        }
        else if (y2 + h2 > y1)
        {
            hitY = true;
        }

        if (hitY)
        {
            if (x1 < x2)
            {
                if (x1 + w1 > x2)
                {
                    hitX = true;
                }
            }
            else if (x2 + w2 > x1)
            {
                hitX = true;
            }
        }
        return hitX && hitY;
    }


    // y相等且x区间重叠
    private static boolean rangeHit(int x1, int y1, int w1, int x2, int y2, int w2)
    {
        // The two tops must be equal and the x ranges overlap; checkHits uses it for body contact
        // between hero and enemy.
        return y1 == y2 && (x1 < x2 ? x1 + w1 > x2 : x2 + w2 > x1);
    }

    // 碰撞判定：子弹、道具、角色接触
    private void checkHits()
    {
        // The hero's box uses entry 0's width and height, ending at its foot point.
        int heroX = actorPos[0][2] - spriteTable[3];
        int heroY = actorPos[0][3] - spriteTable[4];
        short heroW = spriteTable[3];
        short heroH = spriteTable[4];

        for (byte index = 1; index < actorCount; ++index)
        {
            // Each enemy's box is 25 x 37 to the left of and above its foot point.
            int targetX = actorPos[index][2] - 25;
            int targetY = actorPos[index][3] - 37;

            // 主角子弹击中敌人
            for (byte shot = 0; shot < 20; ++shot){
                if (bullets[shot] != null && bullets[shot].state[6] != 0) {
                    // Enemies at frame 32 or above cannot be hit; hero bullets are 10 x 10 at
                    // their map position.
                    if (actors[index][3] < 32 && rectsOverlap(bullets[shot].state[4], bullets[shot].state[5], 10, 10, targetX, targetY, 25, 37)) {
                        // Only kind 0 bullets count: types 1 to 3 lose one health and spend the
                        // bullet, types 1 to 4 get the 8-frame hurt event, and each hit adds 50
                        // points.
                        if (bullets[shot].state[1] == 0) 
                        {
                            if (actors[index][0] >= 1 && actors[index][0] <= 3) {
                                actors[index][3] = (byte) (28  + actors[index][2] - 1);
                                switch (weaponKind) {
                                    case 26:
                                        --actors[index][7];
                                        break;
                                    default:
                                }
                                bullets[shot].state[6] = 0;
                                actorPos[index][6] = 0;
                                actorPos[index][7] = 0;
                            }

                            if (actors[index][0] >= 1 && actors[index][0] <= 4) {
                                setActorEvent(index, (byte) 13);
                            }
                            scores[2] = scores[2] + 50;
                        }

                        // At 0 health the enemy dies (frame 32, event 5); types 4 to 7 also open a
                        // 47 x 62 area at the hero's effect slot, 23 px left of and 31 px above
                        // their foot, which kills nearby enemies.
                        if (actors[index][7] <= 0) {
                            actors[index][3] = 32;
                            if (actors[index][0] >= 4 && actors[index][0] <= 7) {
                                actorPos[0][4] = (short) (actorPos[index][2] - 23);
                                actorPos[0][5] = (short) (actorPos[index][3] - 31);
                                actorPos[0][6] = 47;
                                actorPos[0][7] = 62;
                                setActorEvent((byte) 0, (byte) 18);
                            }
                            setActorEvent(index, (byte) 15);
                        }
                    }
                }
            }
            // Only an area wider than 30 px (40 x 42 or 47 x 62) counts, not the 30 x 30 flying
            // item; it kills any overlapping enemy below frame 28.
            if (actorPos[0][6] > 30)
            {
                targetX = actorPos[index][2] - 12;
                targetY = actorPos[index][3] - 37;
                if (actors[index][3] < 28 && rectsOverlap(actorPos[0][4], actorPos[0][5], actorPos[0][6], actorPos[0][7], targetX, targetY, 25, 37))
                {
                    actors[index][3] = 32;
                    setActorEvent(index, (byte) 15);
                }
            }

            // 主角碰到掉落的道具
            if (actors[index][0] == 8 && (actors[index][5] == 8 || actors[index][5] == 7))
            {
                byte itemW = 25;
                byte itemH = 37;
                if (rectsOverlap(heroX, heroY, heroW, heroH, targetX, targetY + 37 - 1, itemW, itemH))
                {
                    setActorEvent(index, (byte)19);
                }
            }

            // While hurt (event 2) the hero takes no contact or bullet damage; each hit sets event
            // 51, giving 8 more frames of that.
            if (actors[0][5] != 2)
            {
                byte shot;
                if (actors[index][0] >= 1 && actors[index][0] <= 3 && actors[index][3] < 32 && rangeHit(heroX, heroY, heroW, targetX, targetY, 25))
                {
                    actors[0][3] = (byte)(28 + actors[0][2] - 1);
                    --actors[0][7];
                    setActorEvent((byte)0, (byte)51);
                }

                // 敌人子弹击中主角
                for (shot = 30; shot < 50; ++shot){
                    if (bullets[shot] != null && bullets[shot].state[6] != 0 && actors[0][3] < 32 && rectsOverlap(bullets[shot].state[4], bullets[shot].state[5], 10, 10, heroX, heroY, heroW, heroH)) 
                    {
                        switch (bullets[shot].state[1]) {
                            case 1:
                                actors[0][3] = (byte)(28  + actors[0][2] - 1);
                                actors[0][7] = (byte)(actors[0][7] - 1);
                                bullets[shot].state[6] = 0;
                                setActorEvent((byte)0, (byte)51);
                                break;
                            case 2:
                                actors[0][3] = (byte)(28 + actors[0][2] - 1);
                                actors[0][7] = (byte)(actors[0][7] - 2);
                                bullets[shot].state[6] = 0;
                                setActorEvent((byte)0, (byte)51);
                                break;
                            case 3:
                                actors[0][3] = (byte)(28 + actors[0][2] - 1);
                                actors[0][7] = (byte)(actors[0][7] - 3);
                                bullets[shot].state[6] = 0;
                                setActorEvent((byte)0, (byte)51);
                        }
                    }
                }
            }

            // Health at or below 0 sets the death frame, which updateGame turns into the lose
            // state.
            if (actors[0][7] <= 0)
            {
                actors[0][3] = 32  ;
            }

            movePickup(index);
        }
    }

    /**
     * 功能 ：格子是否阻挡行走（0：可走 1：阻挡）
     */
    private static byte isBlocked(int x, int y){
 // Returns 0 only for tiles listed in walkableTiles. Points with y below 37 or outside the map count
 // as blocked, which keeps a 37 px tall actor inside the top edge.
 if (y >= 37  && y < mapSize[1] && x >= 0 && x < mapSize[0])
        {
            // Row-major lookup, e.g. point (50, 60) reads row 2, column 2.
            byte tile = tileMap[y / 24 * colCount + x / 24];
            for (byte n = 0; n < walkableTiles.length; ++n)
            {
                if (tile == walkableTiles[n])
                {
                    return 0;
                }
            }
        }
        return 1;
    }

    // 格子是否阻挡飞行道具（0：可通过 1：阻挡）
    public static byte isFlightBlocked(int x, int y)
    {
        // Same lookup as isBlocked, but y may start at 0 and the longer passableTiles list is
        // used.
        if (y >= 0 && y < mapSize[1] && x >= 0 && x < mapSize[0])
        {
            byte tile = tileMap[y / 24 * colCount + x / 24];
            for (byte n = 0; n < passableTiles.length; ++n)
            {
                if (tile == passableTiles[n])
                {
                    return 0;
                }
            }
        }
        return 1;
    }


    private static void setActorEvent(byte index, byte eventType)
    {
        // Sets the actor's event [5] and timer [6] from a code; 18 clears the event without
        // touching the timer, 57 and 58 only raise hero counters, and unknown codes change
        // nothing.
        switch (eventType)
        {
        case 12: actors[index][5] = 10;
                actors[index][6] = 3;
                break;
        case 13: actors[index][5] = 3;
                actors[index][6] = 8;
                actors[index][3] = (byte)(28 + actors[index][2] - 1);
                break;
        case 14: actors[index][5] = 4;
                actors[index][6] = 4;
                break;
        case 15: actors[index][5] = 5;
                actors[index][6] = 10;
                break;
        case 16: actors[index][5] = 7;
                actors[index][6] = 6;
                break;
        case 17: actors[index][5] = 8;
                actors[index][6] = 100;
                break;
        case 18:
                actors[index][5] = 0;
                break;
        case 19:
                actors[index][5] = 9;
                break;
        case 51: actors[index][5] = 2;
                actors[index][6] = 8;
                break;
        case 52: actors[index][5] = 1;
                actors[index][6] = 30;
                break;
        case 57: ++playerStats[1];
                break;
        case 58: ++playerStats[0];
        }
    }

    /**
     * 功能 ：主角移动并卷动地图
     *
     */
    private void moveHero()
    {
        boolean canMove = false;
        // Moves the hero 5 px when the probe points are walkable and clear of type 4 to 7 actors,
        // and scrolls once its screen point passes the screen middle; screen positions are updated
        // later by computeVisibility.
        switch (keyCode)
        {
            case 4://下
                if ((isBlocked(actorPos[0][2], actorPos[0][3] + 5)) <= 0 && (isBlocked(actorPos[0][2] - 20, actorPos[0][3] + 5)) <= 0 && isEnemyAt(actorPos[0][2], actorPos[0][3] + 5) <= 0 && isEnemyAt(actorPos[0][2] - 20, actorPos[0][3] + 5) <= 0)
                {
                    canMove = true;
                }
                if (canMove)
                {
                    actorPos[0][3] += 5;
                    if (actorPos[0][1] + 5 > screenH >> 1)
                    {
                        // Scrolling down shifts the grid up 5 px; past -24 the top row advances
                        // and the offset gains 24, e.g. -25 becomes -1.
                        scrollPos[1] = (short)(scrollPos[1] - 5);
                        if (scrollPos[1] + 24 < 0)
                        {
                            scrollPos[1] += 24;
                            ++scrollTile[1];
                        }
                        // The bottom bound moves too; within one tile of the screen bottom it is
                        // rebuilt from the top row plus the span, or the view is pinned with its
                        // end row at rowCount + 1.
                        scrollPos[3] = (short)(scrollPos[3] - 5);
                        if (scrollPos[3] < screenH + 24)
                        {
                            if (scrollTile[3] < rowCount + 1)
                            {
                                scrollTile[3] = (byte)(scrollTile[1] + scrollTile[5]);
                                scrollPos[3] = (short)(scrollPos[1] + scrollPos[5]);
                            } else
                            {
                            scrollPos[3] = (short)(screenH + 24);
                            scrollTile[3] = (byte)(rowCount + 1);
                            scrollTile[1] = (byte)(scrollTile[3] - scrollTile[5]);
                            scrollPos[1] = (short)(scrollPos[3] - scrollPos[5]);
                            }
                        }
                    }
                }
                return;
            case 3://右
                if (isEnemyAt(actorPos[0][2] + 4 + 5 - 1, actorPos[0][3] - 1) <= 0 && isBlocked(actorPos[0][2] + 4 + 5 - 1, actorPos[0][3] - 1) <= 0)
                {
                    canMove = true;
                }

                if (canMove)
                {
                    actorPos[0][2] += 5;
                    // Scrolling right works like scrolling down, with columns, screenW and
                    // colCount.
                    if (actorPos[0][0] + 5 > screenW >> 1)
                    {
                        scrollPos[0] = (short)(scrollPos[0] - 5);
                        if (scrollPos[0] + 24 < 0)
                        {
                            scrollPos[0] += 24;
                            ++scrollTile[0];

                        }
                        scrollPos[2] = (short)(scrollPos[2] - 5);
                        if (scrollPos[2] < screenW + 24)
                        {
                            if (scrollTile[2] < colCount + 1)
                            {
                                scrollTile[2] = (byte)(scrollTile[0] + scrollTile[4]);
                                scrollPos[2] = (short)(scrollPos[0] + scrollPos[4]);
                            }
                            else
                            {
                                scrollPos[2] = (short)(screenW + 24);
                                scrollTile[2] = (byte)(colCount + 1);
                                scrollTile[0] = (byte)(scrollTile[2] - scrollTile[4]);
                                scrollPos[0] = (short)(scrollPos[2] - scrollPos[4]);
                            }
                        }
                    }
                }
                return;
            case 1://上
                if ((isBlocked(actorPos[0][2], actorPos[0][3] - 5 - 1)) <= 0 && (isBlocked(actorPos[0][2] - 20, actorPos[0][3] - 5 - 1)) <= 0 && isEnemyAt(actorPos[0][2], actorPos[0][3] - 5 - 1) <= 0 && isEnemyAt(actorPos[0][2] - 20, actorPos[0][3] - 5 - 1) <= 0)
                {
                    canMove = true;
                }

                if (canMove)
                {
                    actorPos[0][3] -= 5;
                    // Scrolling up stops at the map top: with row 0 shown the offset is held at 0;
                    // scrolling left does the same for column 0.
                    if (actorPos[0][1] - 37 - 5 < screenH >> 1)
                    {
                        scrollPos[1] = (short)(scrollPos[1] + 5);
                        if (scrollPos[1] > 0)
                        {
                            if (scrollTile[1] > 0)
                            {
                                --scrollTile[1];
                                scrollPos[1] -= 24;
                                scrollTile[3] = (byte)(scrollTile[1] + scrollTile[5]);
                                scrollPos[3] = (short)(scrollPos[1] + scrollPos[5]);
                            } else
                            {
                            scrollPos[1] = 0;
                            }
                        }
                    }
                }
                return;
            case 2://左
                if (isEnemyAt(actorPos[0][2] - 20 - 5 + 1, actorPos[0][3] - 1) <= 0 && isBlocked(actorPos[0][2] - 20 - 5 + 1, actorPos[0][3] - 1) <= 0)
                {
                    canMove = true;
                }

                if (canMove)
                {
                    actorPos[0][2] -= 5;
                    if (actorPos[0][0] - 5 < screenW >> 1)
                    {
                        scrollPos[0] = (short)(scrollPos[0] + 5);
                        if (scrollPos[0] > 0)
                        {
                            if (scrollTile[0] > 0)
                            {
                                --scrollTile[0];
                                scrollPos[0] -= 24;
                                scrollTile[2] = (byte)(scrollTile[0] + scrollTile[4]);
                                scrollPos[2] = (short)(scrollPos[0] + scrollPos[4]);
                            }
                            else
                            {
                                scrollPos[0] = 0;
                            }
                        }
                    }
                }
        }
    }

    // 状态栏绘制：体力/得分/道具/武器/剩余时间
    private static void drawHud(Graphics g)
    {
        g.setFont(font);
        g.setColor(0);
        g.setColor(65504);
        // The health bar is 5 px per point plus 1, e.g. 51 px at the starting 10.
        g.fillRect(layout[0], layout[1], 5 * actors[0][7] + 1, 4);

        drawNumber(g, scores[1] + scores[2], layout[2], layout[3]);
        g.setClip(layout[4], layout[5] + 7, 21, 20);
        g.drawImage(images[18], layout[4], layout[5] + 7, Graphics.TOP | Graphics.LEFT);
        g.setClip(layout[4] + 22, layout[5] + 12, 6, 10);
        g.drawString(String.valueOf(playerStats[1]), layout[4] + 22, layout[5] + 12, Graphics.TOP | Graphics.LEFT);

        g.setClip(layout[6] + 5, layout[7] + 3, 47, 20);
        g.drawImage(images[weaponKind], layout[6] + 5, layout[7] + 4, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, screenW, screenH);
        // Time shows as minutes and seconds without padding, e.g. 2 :5.
        g.drawString(timeLeft[0] + " :" + timeLeft[1], 0, layout[5] + 12, Graphics.TOP | Graphics.LEFT);
    }


    private static byte insertScore()
    {
        byte insertPos = -1;
        for (byte i = 0; i < 10; ++i)
        {
            if (scores[0] > highScores[i])
            {
                insertPos = i;
                break;
            }
        }

        if (insertPos > -1)
        {
            for (byte j = 9; j > insertPos; j--)
            {
                highScores[j] = highScores[j - 1];
                highNames[j] = highNames[j - 1];
            }
            highScores[insertPos] = scores[0];
            highNames[insertPos] = texts[0].lines[17];
        }
        return insertPos;
    }


    /**
     * 功能 ：保存高分榜（分数与名字）
     */
    public static void saveScores()
    {
        try
        {
            // Writes the ten pairs in rank order into record 1; any error, such as writeUTF on a
            // null name, is caught and nothing is saved.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            for (int i = 0; i < 10; i++)
            {
                dos.writeInt(highScores[i]);
                dos.writeUTF(highNames[i]);
            }

            byte[] data = baos.toByteArray();
            scoreStore.saveRecord(1, data);
            dos.close();
            baos.close();
        }
        catch (Exception e)
        {}
    }


    private static int randomInt(int range) {
        // nextInt() % range lies in (-range, range), so abs gives 0 to range - 1, e.g. 0 to 19 for
        // 20.
        return Math.abs(random.nextInt() % range);
    }

    private static void drawMessages(Graphics g, int color, int leftIndex, int rightIndex)
    {
        g.setFont(font);
        g.setColor(color);
        // Each side draws one line of text 0 along the bottom edge, left- or right-aligned; a
        // negative index leaves that side empty.
        if (leftIndex >= 0)
        {
            g.drawString(texts[0].lines[leftIndex], 0, screenH - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        if (rightIndex >= 0)
        {
            g.drawString(texts[0].lines[rightIndex], screenW - font.stringWidth(texts[0].lines[rightIndex]), screenH - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    // 读取字节数组
    private static byte[] readByteArray(byte resourceIndex, boolean hasDimensions)
    {
        binaries[resourceIndex].position = 0;
        // With dimensions the length is the product of two leading shorts, otherwise a single
        // short; Java evaluates the two reads left to right.
        byte[] result = new byte[!hasDimensions ? binaries[resourceIndex].readShort() : binaries[resourceIndex].readShort() * binaries[resourceIndex].readShort()];
        for (int i = 0; i < result.length; ++i)
        {
            result[i] = binaries[resourceIndex].readByte();
        }
        return result;
    }

    /**
     * 功能 ：读取二维短整型表
     */
    private static short[] readShortArray(byte resourceIndex)
    {
        // Layout: width and height shorts, then width * height shorts; position is reset first so
        // the table can be read again.
        binaries[resourceIndex].position = 0;
        short width = binaries[resourceIndex].readShort();
        short height = binaries[resourceIndex].readShort();
        short[] result = new short[width * height];
        for (int i = 0; i < result.length; ++i)
        {
            result[i] = binaries[resourceIndex].readShort();
        }
        return result;
    }


    private static void drawNumber(Graphics g, int number, int x, int y)
    {
        g.setClip(0, 0, screenW, screenH);
        g.drawString(number+"", x, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, screenW, screenH);
    }


    /**
     * 功能 ：移出地图并隐藏
     */
    private static void resetActor(byte i)
    {
        // Parks the actor at (-32, -32) in both coordinate pairs, hidden and with event 0.
        actors[i][5] = 0;
        actors[i][1] = 0;
        actorPos[i][2] = -32;
        actorPos[i][3] = -32;
        actorPos[i][0] = -32;
        actorPos[i][1] = -32;
}

    /**
     * 功能 ：绘制掉落道具，带上下浮动
     */
    private static void drawPickup(Graphics g, byte index)
    {
        // bobPhase is shared, so each pickup drawn in a frame steps it once.
        if (bobPhase > 3)
        {
            bobDown = true;
        }

        // Images 26 to 30 draw 47 x 20 left of and above the point, image 22 at 10 x 10; during
        // event 7 both are lifted by bobPhase * 5 px.
        if (actors[index][0] == 8 && actors[index][2] >= 26 && actors[index][2] <= 30)
        {
            if (bobPhase >= 0)
            {
                if (bobDown)
                {
                    --bobPhase;
                }
                else
                {
                    ++bobPhase;
                }
            }

            if (actors[index][5] == 7)
            {
                g.setClip(actorPos[index][0] - 47, actorPos[index][1] - bobPhase * 5 - 20, 47, 20);
                g.drawImage(images[actors[index][2]], actorPos[index][0] - 47, actorPos[index][1] - bobPhase * 5 - 20, Graphics.TOP | Graphics.LEFT);
            } else
            {
            g.setClip(actorPos[index][0] - 47, actorPos[index][1] - 20, 47, 20);
            g.drawImage(images[actors[index][2]], actorPos[index][0] - 47, actorPos[index][1] - 20, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if (actors[index][0] == 8 && actors[index][2] == 22)
        {
            if (actors[index][5] == 7)
            {
                g.setClip(actorPos[index][0] - 10, actorPos[index][1] - bobPhase * 5 - 10, 50, 50);
                g.drawImage(images[actors[index][2]], actorPos[index][0] - 10, actorPos[index][1] - bobPhase * 5 - 10, Graphics.TOP | Graphics.LEFT);
            } else
            {
            g.setClip(actorPos[index][0] - 10, actorPos[index][1] - 10, 10, 10);
            g.drawImage(images[actors[index][2]], actorPos[index][0] - 10, actorPos[index][1] - 10, Graphics.TOP | Graphics.LEFT);
            }
        }
    }


    /**
     * 功能 ：敌人死后按随机数决定掉落的道具
     */
    private void chooseDrop(byte actorIndex, byte roll) {
        // roll is 0..19. 0 gives pickup image 22, 5-6 give image 26, and 7 and above remove
        // the actor. 1-4 change nothing, leaving a direction value that no pickup code draws or
        // collects.
        switch (roll) {
            case 0:
                actors[actorIndex][2] = 22;
                break;
            case 5:
            case 6:
                actors[actorIndex][2] = 26;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                resetActor(actorIndex);
                return;
            default:
        }
        // A kept drop restarts the bob from 0, rising first.
        bobDown = false;
        bobPhase = 0;
    }


    // 拾起的道具飞向状态栏，到达后生效
    private void movePickup(byte index) {
        // Image 22 moves 20 px right per frame toward the item icon while its y snaps at once;
        // once it reaches both, it is removed and adds one item, or 1000 points at 9 or more
        // items.
        if (actors[index][5] == 9 && (actors[index][2] == 22 || actors[index][2] >= 26 && actors[index][2] <= 30)) {
            if (actors[index][2] == 22) {
                if (actorPos[index][0] - 47 < layout[4] || actorPos[index][1] - 20 < layout[5]) {
                    if (actorPos[index][0] - 47 >= layout[4]) {
                        actorPos[index][0] = (short)(layout[4] + 47);
                    } else {
                        actorPos[index][0] = (short)(actorPos[index][0] + 20);
                    }

                    if (actorPos[index][1] - 20 <= layout[5]) {
                        actorPos[index][1] = (short)(layout[5] + 20);
                    } else {
                        actorPos[index][1] = (short)(actorPos[index][1] + 20);
                    }
                    return;
                }
                resetActor(index);
                if (playerStats[1] >= 9) {
                    scores[2] += 1000;
                } else {
                    ++playerStats[1];
                }
            } else if (actors[index][2] >= 26 && actors[index][2] <= 29) {
                // A weapon pickup flies to the weapon icon. On arrival it replaces weaponKind, which
                // picks the icon shown and the attack used; only weaponKind 26 fires.
                if (actorPos[index][0] - 47 >= layout[6] + 8 && actorPos[index][1] - 20 <= layout[7] + 5) {
                    resetActor(index);
                    playerStats[3] = 5;
                    weaponKind = actors[index][2];
                } else {
                    if (actorPos[index][0] - 47 >= layout[6] + 8) {
                        actorPos[index][0] = (short)(layout[6] + 8 + 47);
                    } else {
                        actorPos[index][0] = (short)(actorPos[index][0] + 10);
                    }

                    if (actorPos[index][1] - 20 <= layout[7] + 5) {
                        actorPos[index][1] = (short)(layout[7] + 5 + 20);
                    } else {
                        actorPos[index][1] = (short)(actorPos[index][1] - 10);
                    }
                }
            } else {
                // Only image 30 reaches here; it is removed at once and heals the hero by one, up
                // to 10.
                resetActor(index);
                log(actors[0][7]+"  ");
                if (actors[0][7] < 10) {
                    ++actors[0][7];
                }
            }
        }
    }


    // 该点是否压在4-7类角色上（1：是）
    private static byte isEnemyAt(int x,int y){
         // Tests a box of entry 0's size ending at (x, y) against a 15 x 45 box 32 px left of and
         // 45 px above each type 4 to 7 actor's foot; returns 1 on the first overlap.
         for (byte i = 1; i < actorCount; ++i) {
             if (actors[i][0] >= 4 && actors[i][0] <= 7 && rectsOverlap(x - spriteTable[3], y - spriteTable[4], spriteTable[3], spriteTable[4], actorPos[i][2] - 32, actorPos[i][3] - 45, 15, 45)) {
                return 1;
             }
         }

    return 0;
    }
}
