/*
 * Runs one side-scrolling level: it loads a binary tile map and parallax backgrounds, turns key
 * codes into a bit mask, and on each update spawns enemies, moves bullets, bombs and blasts,
 * checks their hits, and keeps the hero on the ground. Input is collected by handleKey and
 * releaseKey between frames and folded into the static keyState at the start of update. The tile
 * scratch fields and the tileProperties table are shared by the bomb test, the ground test and the
 * wall scan. Each of these reads a cell as a 3-bit tile set plus a 12-bit tile index. paint draws
 * the same lists in world space, shifted by the static scroll offsets that scrollCamera keeps
 * within the map's width.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主游戏场景，负责关卡加载、玩家控制、敌人、子弹、碰撞和镜头滚动
 */

public final class GameScreen extends BaseScreen
{
    /**
     * Held key bits, static so other classes can read them. It changes only in applyKeyState and
     * unload. Bit 4 is the key that update waits for on the game-over and level-complete screens.
     */
    public static int keyState=0;
    /**
     * Bits pressed since the last frame. applyKeyState ORs them into keyState and then clears
     * them.
     */
    public int pressedKeys=0;
    public int releasedKeys=0;
    private TileLayer tileMap;
    private Viewport layers;
    private LevelData heroSprite;
    private static Fighter hero;
    private LevelData monsterSprites[];
    private LevelData blastSprite;
    private LevelData bombSprite;
    private LevelData bombBlastSprite;
    private Image bloodImage;
    private Image starImage;
    private Image promptImage;
    private Image gameOverImage;
    public static int scrollX=0;
    public static int scrollY=0;
    public static int levelIndex=0;
    public static boolean firstLoad=true;
    private BackgroundLayer backgrounds[];
    /**
     * One row per 3-bit tile set (8 rows), with one 4-bit property per tile index minus one. It
     * stays null until a map with a non-zero property count is loaded.
     */
    private byte tileProperties[][]=null;
    /**
     * Static and shared: fireBullet and triggerEvent add to it, and updateBullets removes spent or
     * hitting bullets.
     */
    private static Vector bullets;
    private Vector monsters;
    private Vector blasts;
    private Vector bombs;
    private Vector bombBlasts;
    /**
     * Lives left, also changed from outside through the static setters. The HUD draws at most five
     * stars.
     */
    private static byte lives;
    private boolean gameOver=false;
    private boolean levelComplete=false;
    /**
     * Property codes compared against tileProperties values: 0 counts as empty ground, 3 and 4 are
     * the two slope shapes, and any other code is solid.
     */
    private byte passableTile=0;
    private byte leftSlopeTile=3;
    private byte rightSlopeTile=4;
    /**
     * Scratch values for the most recent tile lookup. They are reused by updateBombs and
     * updatePlayerPosition within one frame, and are never read across frames.
     */
    private short cellValue;
    private short tileSet;
    private short tileIndex;
    private short aboveCellValue;
    private short aboveTileSet;
    private short aboveTileIndex;
    private byte tileProperty;
    private byte aboveTileProperty;
    /**
     * The hero's feet in map-relative pixels, plus the cell and slope numbers that
     * updatePlayerPosition works out from them.
     */
    private int heroX;
    private int heroY;
    private int landingRow;
    private int slopeOffset;
    private int column;
    private int row;
    /**
     * Visible area size, copied from the screen size at construction and exposed statically.
     */
    public static int viewWidth=0;
    public static int viewHeight=0;
    private PayScreen payScreen;

    /**
     * Builds the layer viewport and the object lists, resets the level to 0 and lives to 5, and
     * loads the hero and eight monster animations. If any load throws, the trace is printed and
     * the remaining sprite fields stay null.
     */
    public GameScreen(SceneCanvas sceneCanvas)
    {
        super("GameScreen",sceneCanvas);

        tileProperties=null;
        layers=new Viewport();
        layers.setViewport(0,0,screenWidth,screenHeight);
        bullets=new Vector();
        blasts=new Vector();
        bombs=new Vector();
        bombBlasts=new Vector();
        levelIndex=0;
        lives=5;
        viewWidth=screenWidth;
        viewHeight=screenHeight;

        try
        {
            heroSprite=SpriteDataLoader.load("/hero.anu",true,ImageCache.getInstance());
            hero=new Fighter(heroSprite,this);
            monsterSprites=new LevelData[8];

            for(int index=0;index<8;++index)
            {
                monsterSprites[index]=SpriteDataLoader.load(GameData.animationFiles[index],true,ImageCache.getInstance());
            }

            blastSprite=SpriteDataLoader.load("/blast.anu",true,ImageCache.getInstance());
            bombSprite=SpriteDataLoader.load("/bomb.anu",true,ImageCache.getInstance());
            bombBlastSprite=SpriteDataLoader.load("/bombblast.anu",true,ImageCache.getInstance());
        }
        catch(Exception error)
        {
            error.printStackTrace();
        }
    }

    /**
     * Indexes outside 0 to 4 are ignored. Every spawn flag of the level is cleared, so its
     * monsters can appear again. Then the backgrounds and tile map are rebuilt, the monster list
     * is replaced, and the hero and scroll are reset. The image cache is cleared last, even after
     * a failure.
     */
    private void loadLevel(int levelIndex)
    {
        if(levelIndex<0||levelIndex>=5)
        {
            return;
        }

        // Column 0 of each monster row is its spawned flag. update sets it to 1 when the monster
        // is created.
        for(int index=0;index<GameData.levelMonsters[levelIndex].length;++index)
        {
            GameData.levelMonsters[levelIndex][index][0]=0;
        }

        try
        {
            layers.clear();
            backgrounds=null;
            backgrounds=new BackgroundLayer[3];

            for(int index=0;index<3;++index)
            {
                backgrounds[index]=null;

                // Only the first three biome entries are backgrounds, and any one of them may be
                // left blank. The fourth entry names the map resource. Each background is cut to
                // one screen width, starting at the stored source offset.
                if(GameData.biomeImages[levelIndex][index]!="")
                {
                    Image backgroundImage=Image.createImage(GameData.biomeImages[levelIndex][index]);
                    backgrounds[index]=new BackgroundLayer(backgroundImage);
                    backgrounds[index].setSourceRect(GameData.biomeRegions[levelIndex][index][0],GameData.biomeRegions[levelIndex][index][1],screenWidth,backgrounds[index].height);
                    layers.addSprite(backgrounds[index]);
                    backgrounds[index].setPosition(GameData.biomeRegions[levelIndex][index][0],GameData.biomeRegions[levelIndex][index][1]);
                }
            }

            tileMap=null;
            tileMap=loadTileMap(GameData.biomeImages[levelIndex][3]);
            layers.addSprite(tileMap);
            // Lines the map's bottom edge up with the bottom of the screen. For example, a
            // 320-pixel-high screen with 10 rows of 24-pixel tiles gives posY = 320 - 240 = 80.
            tileMap.setPosition(0,screenHeight-(tileMap.rows*tileMap.tileHeight));
            monsters=null;
            monsters=new Vector();
            levelComplete=false;
            hero.resetPosition();
            scrollX=0;
            scrollY=0;
        }
        catch(Exception error)
        {
            error.printStackTrace();
        }

        ImageCache imageCache;

        // Runs after the try block, so the cache is cleared whether or not the level loaded.
        if((imageCache=ImageCache.getInstance())!=null)
        {
            imageCache.clear();
        }
    }

    /**
     * Runs on each entry to this screen. Only the first entry loads the level and resets the hero.
     * Later entries keep the level state and just reload the HUD images that unload released.
     */
    public final void load()
    {
        payScreen=(PayScreen)findScreen("PayScreen");

        // firstLoad is static, so a fresh level load happens only once unless other code sets the
        // flag to true again.
        if(firstLoad)
        {
            firstLoad=false;
            loadLevel(levelIndex);
            gameOver=false;
            levelComplete=false;
            hero.reset();
        }

        try
        {
            bloodImage=Image.createImage("/blood.png");
            starImage=Image.createImage("/star.png");
            promptImage=Image.createImage("/prompt.png");
            gameOverImage=Image.createImage("/over.png");
        }
        catch(Exception error)
        {
            error.printStackTrace();
        }
    }

    // 将键码转换为按键状态位
    private int keyMask(int key)
    {
        int keyMask=0;

        // Several key codes share one bit: 6, 49 and 50 all give 16; 7, 55 and 56 give 64; 8 and
        // 52 give 8; 9 and 53 give 32; 3 and 54 give 4. Codes not listed give 0, so they change no
        // state.
        switch(key)
        {
            case 1:
            {
                keyMask=1;
            }
            break;

            case 2:
            {
                keyMask=2;
            }
            break;

            case 3:
            {
                keyMask=4;
            }
            break;

            case 6:
            {
                keyMask=16;
            }
            break;

            case 7:
            {
                keyMask=64;
            }
            break;

            case 8:
            {
                keyMask=8;
            }
            break;

            case 9:
            {
                keyMask=32;
            }
            break;

            case 35:
            {
                keyMask=262144;
            }
            break;

            case 42:
            {
                keyMask=131072;
            }
            break;

            case 48:
            {
                keyMask=128;
            }
            break;

            case 49:
            {
                keyMask=16;
            }
            break;

            case 50:
            {
                keyMask=16;
            }
            break;

            case 51:
            {
                keyMask=1024;
            }
            break;

            case 52:
            {
                keyMask=8;
            }
            break;

            case 53:
            {
                keyMask=32;
            }
            break;

            case 54:
            {
                keyMask=4;
            }
            break;

            case 55:
            {
                keyMask=64;
            }
            break;

            case 56:
            {
                keyMask=64;
            }
            break;

            case 57:
            {
                keyMask=65536;
            }
            break;

            default:
            {
            }
            break;
        }

        return keyMask;
    }

    /**
     * The key's bit is only queued here, and it reaches keyState at the next applyKeyState. Key
     * code 1 also leaves for the in-game menu at once.
     */
    public final void handleKey(int keyCode)
    {
        pressedKeys|=keyMask(keyCode);

        switch (keyCode)
        {
            case 1:
            {
                goTo("GameMenuScreen");
            }
            break;
        }
    }

    /**
     * The bit is queued for clearing. If a key is pressed and released before the next frame,
     * applyKeyState sets the bit and clears it again in that same frame, so update never sees it.
     */
    public final void releaseKey(int keyCode)
    {
        releasedKeys|=keyMask(keyCode);
    }

    /**
     * Drops the four HUD images, which load recreates on the next entry.
     */
    public final void unload()
    {
        bloodImage=null;
        starImage=null;
        promptImage=null;
        gameOverImage=null;
        // 按键在别的场景松开，不能一直留在按键状态里
        keyState=0;
    }

    /**
     * One game step. Input is applied first. Then exactly one state is handled: game over, the
     * lock on levels past the first, level complete, or normal play.
     */
    public final void update()
    {
        applyKeyState();

        if(gameOver)
        {
            // On game over, only bit 4 leads anywhere, to the main menu. Every other part of the
            // world stays frozen.
            if ((keyState&4)!=0)
            {
                goTo("MainMenu");
            }
            return;
        }
        else if (levelIndex >= 1 && !payScreen.isUnlocked())
        {
            // Every level from index 1 up needs the pay screen to report unlocked. Until it does,
            // each update sends the player there.
            goTo("PayScreen");
            return;
        }
        else if(levelComplete)
        {
            if((keyState&4)!=0)
            {
                // Moving past the fifth level, index 4, ends the game. Otherwise the next index is
                // kept and the route screen follows. update itself does not reload the map.
                if (++levelIndex==5)
                {
                    gameOver=true;
                }
                else
                {
                    // Progress is saved only when the new index reaches the stored maximum. The
                    // saved value is the index plus one. For example, finishing index 1 with a
                    // maximum of 2 saves 3.
                    if(levelIndex>=StageSelectScreen.getStageMax())
                    {
                        StageSelectScreen.saveStage((byte)(levelIndex+1));
                        StageSelectScreen.setStage(levelIndex);
                    }

                    goTo("RouteScreen");
                    return;
                }
            }

            return;
        }
        else
        {
            try
            {
                // Spawns at most one monster per frame because of the break. A monster appears
                // once its start column is less than a screen width ahead of the hero. Example:
                // column 30 with 16-pixel tiles gives x 480; with the hero at 250 and a 240-wide
                // screen, 230 < 240, so it spawns.
                for(int index=0;index<GameData.levelMonsters[levelIndex].length;++index)
                {
                    if(GameData.levelMonsters[levelIndex][index][0]==0)
                    {
                        int enemyX;

                        if((enemyX=(GameData.levelMonsters[levelIndex][index][3])*(tileMap.tileWidth))-hero.posX<screenWidth)
                        {
                            Walker monster=new Walker(monsterSprites[GameData.levelMonsters[levelIndex][index][1]],this,(byte)GameData.monsterStats[GameData.levelMonsters[levelIndex][index][1]][0],GameData.monsterStats[GameData.levelMonsters[levelIndex][index][1]][1],GameData.monsterStats[GameData.levelMonsters[levelIndex][index][1]][2],GameData.monsterStats[GameData.levelMonsters[levelIndex][index][1]][3]);
                            monster.facing=(byte)GameData.levelMonsters[levelIndex][index][2];
                            // The start row is turned into pixels below the map top, plus the same
                            // 8-pixel foot offset the hero uses. The two further entries are
                            // columns, and both are scaled by the tile width.
                            monster.setPosition(GameData.levelMonsters[levelIndex][index][3]*(tileMap.tileWidth),(GameData.levelMonsters[levelIndex][index][4]*(tileMap.tileHeight))+8+tileMap.posY,GameData.levelMonsters[levelIndex][index][5]*(tileMap.tileWidth),GameData.levelMonsters[levelIndex][index][6]*(tileMap.tileWidth));
                            monsters.addElement(monster);
                            GameData.levelMonsters[levelIndex][index][0]=1;
                            break;
                        }
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            int index;

            // Order matters. Bullets and bombs move and hit before the monsters update, so a
            // monster killed this frame is removed in the monster pass. The hero updates last,
            // then is snapped to the ground.
            updateBullets();
            updateBombs();

            for(index=0;index<blasts.size();)
            {
                Blast blast;

                if((blast=(Blast)blasts.elementAt(index)).finished)
                {
                    blasts.removeElementAt(index);
                }
                else
                {
                    blast.update();
                    ++index;
                }
            }

            updateBombBlasts();

            // A monster with health 0 or below is removed without advancing the index. Living
            // monsters always get the hero as their target, but they only update while getX lies
            // within 50 pixels of either screen edge.
            for(index=0;index<monsters.size();)
            {
                Walker monster;

                if((monster=(Walker)monsters.elementAt(index)).health>0)
                {
                    monster.setTarget(hero.posX,hero.posY);

                    if((monster.getX()>-50)&&(monster.getX()<screenWidth+50))
                    {
                        monster.update();
                    }

                    ++index;
                }
                else
                {
                    monsters.removeElementAt(index);
                }
            }

            hero.update();

            // The ground test is skipped during a jump and during the death run, so the jump arc
            // and the death animation are not snapped to tiles.
            if(!hero.jumping&&!hero.isDying())
            {
                updatePlayerPosition();
            }

            // The isDying test skips this while the hero is already dying. A life is lost and the
            // death starts; on the last life the game ends instead.
            if(Fighter.getEnergy()<=0&&!hero.isDying())
            {
                --lives;

                if(lives<=0)
                {
                    gameOver=true;
                }
                else
                {
                    hero.startDying();
                }
            }
        }
    }

    /**
     * Removes bombs flagged removable. Once a bomb's animation has finished, it checks the tile
     * under it. A bomb over a non-empty, non-passable tile is replaced by a bomb blast resting on
     * that tile's top edge.
     */
    private void updateBombs()
    {
        int index=0;

        while(index<bombs.size())
        {
            Enemy bomb;

            if((bomb=(Enemy)bombs.elementAt(index)).removable)
            {
                bombs.removeElementAt(index);
            }
            else
            {
                bomb.update();

                // Until its animation is done, a bomb never checks the map. Outside the map it
                // keeps its place in the list.
                if(bomb.isAnimationDone())
                {
                    int tileX=bomb.posX/(tileMap.tileWidth);
                    int tileY=(bomb.posY-tileMap.posY)/(tileMap.tileHeight);

                    if(tileX>=0&&tileX<tileMap.cols&&tileY>=0&&tileY<tileMap.rows)
                    {
                        cellValue=tileMap.getTile(tileX,tileY);
                        // The cell keeps the tile set in bits 12–14 and the index in the low 12
                        // bits. For example, 0x2005 gives set 2 and index 5, whose property is
                        // tileProperties[2][4]. Index 0 is an empty cell with no property.
                        tileSet=(short)((cellValue>>12)&0x7);
                        tileIndex=(short)(cellValue&0xFFF);
                        tileProperty=0;

                        if(tileIndex>0)
                        {
                            tileProperty=tileProperties[tileSet][tileIndex-1];
                        }

                        if(tileIndex!=0&&tileProperty!=passableTile)
                        {
                            bombs.removeElementAt(index);
                            Actor blast=new Actor(bombBlastSprite);
                            blast.posX=bomb.posX;
                            blast.posY=((tileY*(tileMap.tileHeight))+tileMap.posY)+8;
                            bombBlasts.addElement(blast);
                            // The bomb was removed, so the same index now holds the next element.
                            // continue skips the increment to avoid skipping that element.
                            continue;
                        }
                    }

                    ++index;
                }
                else
                {
                    ++index;
                }
            }
        }
    }

    /**
     * Advances each bullet and resolves at most one hit per bullet. Type 0 bullets belong to the
     * hero and hit monsters. Types 1 and 2 come from triggerEvent and hit the hero. The index
     * advances only when the bullet stays in the list.
     */
    private void updateBullets()
    {
        int index=0;

        while(index<bullets.size())
        {
            Bullet bullet;

            if((bullet=(Bullet)bullets.elementAt(index)).isExpired())
            {
                bullets.removeElementAt(index);
            }
            else
            {
                bullet.update();
                byte bulletType;

                // Type 0 bullets are those made by fireBullet.
                if((bulletType=bullet.type)==0)
                {
                    boolean bulletRemoved=false;
                    int monsterIndex=0;

                    while(monsterIndex<monsters.size())
                    {
                        Walker monster;
                        int[] hitbox1;
                        int[] hitbox2;

                        if(((hitbox1=(monster=(Walker)monsters.elementAt(monsterIndex)).getHitBox())==null)||((hitbox2=bullet.getHitBox())==null)||!intersects(hitbox1,hitbox2))
                        {
                            ++monsterIndex;
                            continue;
                        }
                        else
                        {
                            // A hero bullet hits only the first monster in list order whose box
                            // overlaps it. It deals 10 damage, leaves a blast where the bullet
                            // was, and disappears.
                            monster.takeDamage(10);
                            addBlast(bullet.posX,bullet.posY);
                            bullets.removeElementAt(index);
                            bulletRemoved=true;
                            break;
                        }
                    }

                    if(!bulletRemoved)
                    {
                        ++index;
                    }
                }
                else
                {
                    // The hero's box comes from getAttackPoint. If it or the bullet's box is null,
                    // the bullet keeps flying.
                    int hitPoints[]=hero.getAttackPoint();
                    int hitBox[]=bullet.getHitBox();

                    if((hitPoints!=null)&&(hitBox!=null))
                    {
                        // Damage knockback uses the opposite code: a bullet with direction 1
                        // passes 0, and any other direction passes 1.
                        int direction=(bullet.direction==1)?0:1;

                        if(intersects(hitPoints,hitBox))
                        {
                            if(bulletType==1)
                            {
                                hero.takeDamage(20,(byte)direction);
                            }
                            else if(bulletType==2)
                            {
                                // Type 2 deals 100 damage against 20 for type 1. Its blast appears
                                // 20 pixels to one side: back in x for direction 1, ahead for any
                                // other.
                                hero.takeDamage(100,(byte)direction);

                                if(bullet.direction==1)
                                {
                                    addBlast(bullet.posX-20,bullet.posY);
                                }
                                else
                                {
                                    addBlast(bullet.posX+20,bullet.posY);
                                }
                            }

                            bullets.removeElementAt(index);
                        }
                        else
                        {
                            ++index;
                        }
                    }
                    else
                    {
                        ++index;
                    }
                }
            }
        }
    }

    /**
     * Each frame a bomb blast is alive, every monster whose box overlaps it dies, not just the
     * first one. The blast is removed once it reports finished.
     */
    private void updateBombBlasts()
    {
        int index=0;

        while(index<bombBlasts.size())
        {
            Actor bombBlast;

            if((bombBlast=(Actor)bombBlasts.elementAt(index)).finished)
            {
                bombBlasts.removeElementAt(index);
            }
            else
            {
                bombBlast.update();

                for(int monsterIndex=0;monsterIndex<monsters.size();++monsterIndex)
                {
                    Walker monster;
                    int[] hitBox1;
                    int[] hitBox2;

                    if(((hitBox1=(monster=(Walker)monsters.elementAt(monsterIndex)).getHitBox())!=null)&&((hitBox2=bombBlast.getHitBox())!=null)&&intersects(hitBox1,hitBox2))
                    {
                        monster.die();
                    }
                }

                ++index;
            }
        }
    }

    /**
     * Creates a short blast effect at the given world point. A failure to build it is printed and
     * skipped.
     */
    private void addBlast(int x,int y)
    {
        try
        {
            Blast blast=new Blast(blastSprite);
            blast.y=y;
            blast.x=x;
            blasts.addElement(blast);
        }
        catch(Exception error)
        {
            error.printStackTrace();
        }
    }

    /**
     * Keeps the walking hero on the ground and detects falls and level completion. It reads the
     * cell at the hero's feet, and the cells above or below it, then writes hero.posY and
     * hero.falling directly.
     */
    private void updatePlayerPosition()
    {
        // Cleared first, so any early return, such as a missing property table, the map end, or a
        // point outside the map, leaves the hero not falling.
        hero.falling=false;

        if(tileProperties==null)
        {
            System.out.println("_tileProperties == null !");
            return;
        }
        else
        {
            heroX=hero.posX;
            // posY holds the feet 8 pixels below the cell edge; the 8 is removed here and added
            // back whenever posY is set.
            heroY=(hero.posY-tileMap.posY)-8;
            column=heroX/(tileMap.tileWidth);
            row=heroY/(tileMap.tileHeight);

            // Reaching the last map column ends the level before any ground test.
            if(column>=(tileMap.cols-1))
            {
                levelComplete=true;
                return;
            }
            else
            {
                if(column>=0&&column<tileMap.cols&&row>=0&&row<tileMap.rows)
                {
                    cellValue=tileMap.getTile(column,row);
                    // Same cell decoding as in updateBombs: 3-bit set, 12-bit index.
                    tileSet=(short)((cellValue>>12)&0x7);
                    tileIndex=(short)(cellValue&0xFFF);
                    tileProperty=0;

                    if(tileIndex>0)
                    {
                        tileProperty=tileProperties[tileSet][tileIndex-1];
                    }

                    // On a solid cell below the top row, the hero is lifted onto it. On row 0 a
                    // solid cell falls through to the else branch, which leaves posY alone and the
                    // hero not falling.
                    if(tileIndex!=0&&row>0&&tileProperty!=passableTile)
                    {
                        aboveCellValue=tileMap.getTile(column,(row-1));
                        aboveTileSet=(short)((aboveCellValue>>12)&0x7);
                        aboveTileIndex=(short)(aboveCellValue&0xFFF);
                        aboveTileProperty=0;

                        if(aboveTileIndex>0)
                        {
                            aboveTileProperty=tileProperties[aboveTileSet][aboveTileIndex-1];
                        }

                        landingRow=row;
                        slopeOffset=0;

                        // Left slopes rise with x: the offset is how far the hero is into the
                        // tile. For example, tileWidth 16, column 6 and heroX 100 give an offset
                        // of 4. Right slopes use the distance to the tile's right edge, so they
                        // fall with x.
                        if(tileProperty==leftSlopeTile)
                        {
                            slopeOffset=heroX-(column*(tileMap.tileWidth));

                            // When the cell above is not the same slope, this is the slope's
                            // lowest tile, so the base is the bottom of the cell and not its top.
                            if((aboveTileIndex==0)||(aboveTileProperty!=leftSlopeTile))
                            {
                                ++landingRow;
                            }
                        }
                        else if(tileProperty==rightSlopeTile)
                        {
                            slopeOffset=((column+1)*(tileMap.tileWidth))-heroX;

                            if((aboveTileIndex==0)||(aboveTileProperty!=rightSlopeTile))
                            {
                                ++landingRow;
                            }
                        }

                        // Worked case: map posY 80, tileHeight 16, landing row 6 and offset 4 give
                        // 80 + 96 - 4 + 8 = 180. On flat ground in row 5 the result is 80 + 80 + 8
                        // = 168.
                        hero.posY=(tileMap.posY+(landingRow*(tileMap.tileHeight)))-slopeOffset+8;
                        return;
                    }
                    else
                    {
                        // Empty cells and passable cells both let the hero fall.
                        hero.falling=((tileIndex==0)||(tileProperty==passableTile));

                        if(hero.falling)
                        {
                            // If the cell below is solid, the hero stops falling this frame after
                            // the snap below. Otherwise falling stays true.
                            if((row+1)<tileMap.rows)
                            {
                                aboveCellValue=tileMap.getTile(column,(row+1));
                                aboveTileSet=(short)((aboveCellValue>>12)&0x7);
                                aboveTileIndex=(short)(aboveCellValue&0xFFF);
                                aboveTileProperty=0;

                                if(aboveTileIndex>0)
                                {
                                    aboveTileProperty=tileProperties[aboveTileSet][aboveTileIndex-1];
                                }

                                if((aboveTileIndex!=0)&&(aboveTileProperty!=passableTile))
                                {
                                    hero.falling=false;
                                }
                            }

                            // The hero moves straight to the top of the next row, so a fall drops
                            // one tile per frame. For example, row 5 with tileHeight 16 and map
                            // posY 80 sets posY to 80 + 96 + 8 = 184.
                            hero.posY=(tileMap.posY+((row+1)*(tileMap.tileHeight)))+8;

                            // Moving below the last row costs a life. On the last life the game
                            // ends instead of starting the death.
                            if((row+1)>=(tileMap.rows))
                            {
                                --lives;

                                if(lives<=0)
                                {
                                    gameOver=true;
                                    return;
                                }

                                hero.startDying();
                            }
                        }

                        return;
                    }
                }
            }
        }
    }

    /**
     * Clears the screen, then draws the scrolled layers, the world objects and the HUD. After game
     * over, only the layers, the game-over image and the prompt are drawn.
     */
    public final void paint(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0,0,screenWidth,screenHeight);
        // Layers are drawn at minus the scroll, so a scrollX of 220 shifts the world 220 pixels
        // left.
        layers.paint(graphics,-scrollX,-scrollY);

        if(!gameOver)
        {
            for(int index=0;index<bullets.size();++index)
            {
                Bullet bullet=(Bullet)bullets.elementAt(index);
                bullet.draw(graphics);
            }

            hero.render(graphics);

            for(int index=0;index<monsters.size();++index)
            {
                Walker monster;

                if((monster=(Walker)monsters.elementAt(index)).getX()>-50&&monster.getX()<screenWidth+50)
                {
                    monster.draw(graphics);
                }
            }

            for(int index=0;index<bombs.size();++index)
            {
                Enemy bomb;
                (bomb=(Enemy)bombs.elementAt(index)).render(graphics);
            }

            for(int index=0;index<blasts.size();++index)
            {
                Blast blast;
                (blast=(Blast)blasts.elementAt(index)).draw(graphics);
            }

            for(int index=0;index<bombBlasts.size();++index)
            {
                Actor bombBlast;
                (bombBlast=(Actor)bombBlasts.elementAt(index)).paint(graphics);
            }

            graphics.setColor(0xFF0000);
            // The red bar's width in pixels equals the hero's energy, so 100 energy draws a bar
            // 100 wide.
            graphics.fillRect(31,34,Fighter.getEnergy(),6);
            graphics.drawImage(bloodImage,10,20,0);
            // Five is the cap for the star count, so any extra lives are not shown. Stars sit 15
            // pixels apart.
            byte starCount=(lives>5)?(byte)5:lives;

            for(int index=0;index<starCount;++index)
            {
                graphics.drawImage(starImage,33+(index*15),18,0);
            }
        }

        if(gameOver)
        {
            graphics.drawImage(gameOverImage,screenWidth/2,screenHeight/2,Graphics.BOTTOM|Graphics.HCENTER);
        }
        else if(levelComplete)
        {
            graphics.setColor(0xFF0000);
            graphics.drawString("-- 过关 --",screenWidth/2,screenHeight/2,Graphics.BOTTOM|Graphics.HCENTER);
            graphics.drawString("-- 按开火键继续 --",screenWidth/2,(screenHeight/2)+25,Graphics.BOTTOM|Graphics.HCENTER);
        }

        graphics.drawImage(promptImage,20,screenHeight-10,Graphics.BOTTOM|Graphics.LEFT);
    }

    /**
     * Reads four bytes as a little-endian int. For example, {1,0,0,0} gives 1 and {0,1,0,0} gives
     * 256.
     */
    private int readInt(byte[] buffer)
    {
        return (buffer[3]<<24)&0xFF000000|(buffer[2]<<16)&0xFF0000|(buffer[1]<<8)&0xFF00|buffer[0]&0xFF;
    }

    /**
     * Reads two bytes as a little-endian short. The cast makes values with the top bit set
     * negative, for example {0xFF,0xFF} gives -1.
     */
    private short readShort(byte[] buffer)
    {
        return (short)((buffer[1]<<8)&0xFF00|buffer[0]&0xFF);
    }

    /**
     * The map file holds a 4-byte signature and a version int, which must be 1. Then come seven
     * little-endian ints: columns, rows, tile width and height, origin x and y, and the image
     * length. After them are the tileset image bytes, one short per cell in row-major order, a
     * property count, and 8 rows of packed 4-bit properties.
     */
    private TileLayer loadTileMap(String resourceName)
    {
        TileLayer tileLayer=null;
        DataInputStream mapStream=new DataInputStream(getClass().getResourceAsStream(resourceName));

        try
        {
            byte[] intBuffer=new byte[4];
            mapStream.readFully(intBuffer);

            // If the signature does not match, the method returns null and closes the stream.
            if(intBuffer[0]!='S'||intBuffer[1]!='G'||intBuffer[2]!='B'||intBuffer[3]!='M')
            {
                System.out.println("Invalid binary tiled map file");
                mapStream.close();
                return null;
            }

            int fileVersion;

            mapStream.readFully(intBuffer);

            // Only version 1 is read. Any other version returns null.
            if((fileVersion=readInt(intBuffer))!=1)
            {
                mapStream.close();
                return null;
            }

            int cols;
            int rows;
            int tileWidth;
            int tileHeight;
            int originX;
            int originY;
            int imageDataLength;

            mapStream.readFully(intBuffer);
            cols=readInt(intBuffer);
            mapStream.readFully(intBuffer);
            rows=readInt(intBuffer);
            mapStream.readFully(intBuffer);
            tileWidth=readInt(intBuffer);
            mapStream.readFully(intBuffer);
            tileHeight=readInt(intBuffer);
            mapStream.readFully(intBuffer);
            originX=readInt(intBuffer);
            mapStream.readFully(intBuffer);
            originY=readInt(intBuffer);
            mapStream.readFully(intBuffer);
            imageDataLength=readInt(intBuffer);
            byte[] imageData=new byte[imageDataLength];
            mapStream.readFully(imageData);
            // The tileset is decoded from the embedded bytes and not from a separate resource.
            Image tilesetImage=Image.createImage(imageData,0,imageData.length);
            tileLayer=new TileLayer(cols,rows,tilesetImage,tileWidth,tileHeight);
            byte[] shortBuffer=new byte[2];
            int rowIndex=0;
            int columnIndex;

            // Cells are read row by row, left to right, as raw shorts that hold both set and
            // index.
            while(rowIndex<rows)
            {
                columnIndex=0;

                while(columnIndex<cols)
                {
                    mapStream.readFully(shortBuffer);
                    tileLayer.setTile(columnIndex,rowIndex,readShort(shortBuffer));
                    ++columnIndex;
                }

                ++rowIndex;
            }

            short propertyCount;
            short halfPropertyCount;

            mapStream.readFully(shortBuffer);
            // Each byte holds two properties, so the byte count is rounded up. For example, a
            // count of 5 needs 3 bytes, and the low nibble of the last byte is ignored.
            halfPropertyCount=(short)(((propertyCount=readShort(shortBuffer))+1)/2);

            // With a count of 0, tileProperties keeps whatever it held before.
            if(propertyCount>0)
            {
                tileProperties=null;
                tileProperties=new byte[8][];

                for(rowIndex=0;rowIndex<8;++rowIndex)
                {
                    tileProperties[rowIndex]=new byte[propertyCount];

                    // 每个字节存放两个4位的图块属性
                    for(columnIndex=0;columnIndex<halfPropertyCount;++columnIndex)
                    {
                        byte packedProperties;
                        // Each byte holds two properties: the high nibble belongs to the even
                        // index and the low nibble to the next. For example, 0x34 stores 3 and
                        // then 4.
                        byte firstProperty=(byte)((((packedProperties=(byte)mapStream.read())>>4)&0xF));
                        tileProperties[rowIndex][2*columnIndex]=firstProperty;

                        if(((2*columnIndex)+1)<propertyCount)
                        {
                            tileProperties[rowIndex][(2*columnIndex)+1]=(byte)(packedProperties&0xF);
                        }
                    }
                }
            }

            mapStream.close();
            tileLayer.setPosition(originX,originY);
            return tileLayer;
        }
        catch(Exception error)
        {
            // On a read error, the layer built so far is returned. That can be null, or a map with
            // only some cells filled in.
            error.printStackTrace();

            try
            {
                mapStream.close();
            }
            catch(Exception closeError)
            {
            }

            return tileLayer;
        }
    }

    /**
     * Folds the queued presses and then the releases into keyState, once per frame. Because
     * releases come second, a key pressed and released within one frame ends up cleared.
     */
    public final void applyKeyState()
    {
        keyState|=pressedKeys;
        keyState&=~releasedKeys;
        pressedKeys=0;
        releasedKeys=0;
    }

    /**
     * Handles events raised by other game objects. Type 0 is a 5-damage hit on the hero, using the
     * same reversed direction code as bullets. Types 1 and 2 fire an enemy bullet from the given
     * point.
     */
    public final void triggerEvent(int eventX,int eventY,byte eventDirection,byte eventType)
    {
        switch(eventType)
        {
            case 0:
            {
                hero.takeDamage(5,(eventDirection==1)?(byte)0:(byte)1);
            }
            break;

            case 1:
            {
                // Type 1 and type 2 bullets start 33 and 30 pixels above the given point. Both
                // take the caller's direction.
                Bullet eventBullet=new Bullet((byte)1);
                eventBullet.setPosition(eventX,eventY-33);
                eventBullet.direction=eventDirection;
                bullets.addElement(eventBullet);
            }
            break;

            case 2:
            {
                Bullet eventBullet=new Bullet((byte)2);
                eventBullet.setPosition(eventX,eventY-30);
                eventBullet.direction=eventDirection;
                bullets.addElement(eventBullet);
            }
            break;
        }
    }

    /**
     * Keeps the hero a third of the way across the screen. For example, a 240-wide screen and hero
     * x 300 give scroll 220. The scroll is clamped to 0 and to the map width minus one screen.
     * targetX only sets which way the backgrounds drift.
     */
    public final void scrollCamera(int targetX,int targetY)
    {
        if(gameOver||levelComplete)
        {
            return;
        }

        int newScrollX;

        // Backgrounds move only while the camera is within the map. At either clamp they stay
        // still.
        if((newScrollX=hero.posX-(screenWidth/3))>=0&&newScrollX+screenWidth<=tileMap.cols*(tileMap.tileWidth))
        {
            // Each background moves by its own speed from the third biome region entry, signed by
            // targetX.
            int direction=(targetX>=0)?1:-1;

            for(int layerIndex=0;layerIndex<3;++layerIndex)
            {
                if(backgrounds[layerIndex]!=null)
                {
                    backgrounds[layerIndex].scroll(direction*GameData.biomeRegions[levelIndex][layerIndex][2],0);
                }
            }

            scrollX=newScrollX;
        }
        else if(newScrollX<0)
        {
            scrollX=0;
        }
        else
        {
            // Past the right end, the view stops at the map's last screen. For example, 40 columns
            // of 16 pixels on a 240-wide screen give a scroll of 400.
            scrollX=(tileMap.cols*(tileMap.tileWidth))-screenWidth;
        }
    }

    /**
     * Spawns a hero bullet relative to the hero. Mode 0 fires the way the hero faces, mirroring
     * the x offset when stance is 1. Modes 1 and 2 keep the offset unmirrored and set directions 2
     * and 3. Any other mode spawns at the hero's x with direction 0.
     */
    public final void fireBullet(int offsetX,int offsetY,byte mode)
    {
        byte bulletStance=0;
        int spawnX=hero.posX;
        int spawnY=hero.posY;

        if(mode==0)
        {
            spawnX+=(hero.stance==1)?-offsetX:offsetX;
            bulletStance=hero.stance;
        }
        else if(mode==1)
        {
            spawnX+=offsetX;
            bulletStance=2;
        }
        else if(mode==2)
        {
            spawnX+=offsetX;
            bulletStance=3;
        }

        Bullet bullet=new Bullet((byte)0);
        bullet.setPosition(spawnX,spawnY+offsetY);
        bullet.direction=bulletStance;
        bullets.addElement(bullet);
    }

    /**
     * Moves the hero 10 pixels up through its own move method.
     */
    public final void jump()
    {
        hero.move(0,-10);
    }

    /**
     * Boxes are {x, y, width, height}. The test passes when rect2's right edge is at or past
     * rect1's left and rect2's left edge is before rect1's right, and likewise on y. For example,
     * {0,0,10,10} meets {8,0,5,5}, but not {10,0,5,5}. An edge touching rect1's left counts as a
     * hit.
     */
    private boolean intersects(int rect1[],int rect2[])
    {
        int x1=rect1[0];
        int y1=rect1[1];
        int x2=rect2[0]+rect2[2];
        int y2=rect2[1]+rect2[3];
        return (x2-x1)>=0&&(x2-x1)<(rect1[2]+rect2[2])&&(y2-y1)>=0&&(y2-y1)<(rect1[3]+rect2[3]);
    }

    /**
     * Starts two tiles in from the left edge of the screen and steps one tile at a time. It
     * returns the world x of the first screen column that has a non-empty, non-passable tile in
     * any row, or 0 if there is no map or no wall on screen.
     */
    public final int findNextWallX()
    {
        if(tileMap==null)
        {
            return 0;
        }

        int screenX=2*(tileMap.tileWidth);

        while(screenX<screenWidth)
        {
            // Converts the screen x to a map column. For example, screen x 32, scrollX 100, map x
            // 0 and 16-pixel tiles give column 8.
            int worldX=(screenX+scrollX-tileMap.posX)/(tileMap.tileWidth);
            int tileY=0;

            while(tileY<tileMap.rows)
            {
                short wallCellValue=tileMap.getTile(worldX,tileY);
                short wallTileSet=(short)((wallCellValue>>12)&0x7);
                short wallTileIndex=(short)(wallCellValue&0xFFF);
                byte wallTileProperty=0;

                if(wallTileIndex>0)
                {
                    wallTileProperty=tileProperties[wallTileSet][wallTileIndex-1];
                }

                if(wallTileIndex!=0&&wallTileProperty!=passableTile)
                {
                    // The result is in world pixels: the screen x plus the scroll.
                    return screenX+scrollX;
                }

                ++tileY;
            }

            screenX+=tileMap.tileWidth;
        }

        return 0;
    }

    /**
     * Restores five lives and full energy. The hero's position and the level are left as they are.
     */
    public static final void resetLives()
    {
        lives=5;
        Fighter.setEnergy((byte)100);
    }

    public static final byte getLives()
    {
        return lives;
    }

    public static final void setLives(byte remainingLives)
    {
        lives=remainingLives;
    }

    /**
     * Only one bomb can be out at a time. The offset is applied in the direction the hero faces.
     */
    public final void dropBomb(int offsetX,int offsetY,byte mode)
    {
        if(bombs.size()>0)
        {
            return;
        }
        else
        {
            Enemy bomb=new Enemy(bombSprite);
            byte heroStance;
            // posX is set only for stance 1, which is to the left, and stance 0, which is to the
            // right. The bomb also keeps the hero's stance.
            if((heroStance=hero.stance)==1)
            {
                bomb.posX=hero.posX-offsetX;
            }
            else if(heroStance==0)
            {
                bomb.posX=hero.posX+offsetX;
            }

            bomb.posY=hero.posY+offsetY;
            bomb.stance=hero.stance;
            bombs.addElement(bomb);
        }
    }
}
