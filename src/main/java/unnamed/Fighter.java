/*
 * Drives the player character. Each update matches the shared key bitmask against STATE_TABLE to
 * choose a facing and an action. It fires bullet or bomb effects from ACTION_TABLE through the
 * game screen, runs a short jump timer, and moves the character and camera together on the 8 and
 * 32 key bits. A state byte covers spawning (50 flickering ticks), normal play and dying (a
 * ten-step vertical bob, then reset, which spawns again). Energy is static, so every instance
 * shares it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Fighter implements Positionable {
    public AnimatedSprite renderer;
    public int posX;
    public int posY;
    public byte stance;
    private GameScreen canvas;
    public boolean jumping;
    public boolean falling;
    private int actionTimer;

    /**
     * Added to posY, one entry per dying tick: five steps of -5, then five of +5, for a net change
     * of zero.
     */
    private static final byte[] DEATH_OFFSETS = new byte[]{-5, -5, -5, -5, -5, 5, 5, 5, 5, 5};

    private byte spawnTick;
    private byte deathTick;
    // 0=idle, 1=spawning, 2=dying
    private byte state;

    private static byte energy = 100;

    // per action: {effect kind (1 = fireBullet, 3 = dropBomb), third call argument, first call argument, second call argument}
    private static final byte[][] ACTION_TABLE = new byte[][]{new byte[4], {1, 0, 0, -29}, {2, 0, 0, 0}, {3, 0, 10, -40}, new byte[4], {1, 1, 0, -65}, new byte[4], {1, 0, 0, -16}, {2, 0, 0, 0}, {3, 0, 10, -28}, new byte[4], {1, 0, 0, -29}, {2, 0, 0, 0}, {3, 0, 10, -40}, new byte[4], {1, 1, 0, -65}, new byte[4], {1, 0, 0, -28}, {2, 0, 0, 0}, {3, 0, 10, -38}, new byte[4], {1, 1, 0, -69}, new byte[4], {1, 2, -2, 7}, new byte[4], new byte[4]};

    // rows: {required stance (2 = any), airborne flag, key mask, new stance (2 = keep), action id}
    private static final int[][] STATE_TABLE = new int[][]{{2, 0, 0, 2, 0}, {1, 0, 32, 0, 0}, {0, 0, 8, 1, 0}, {2, 0, 4, 2, 1}, {2, 0, 4, 2, 2}, {2, 0, 1024, 2, 3}, {1, 0, 1056, 0, 3}, {0, 0, 1032, 1, 3}, {1, 0, 8, 1, 10}, {0, 0, 32, 0, 10}, {1, 0, 12, 1, 11}, {1, 0, 12, 1, 12}, {0, 0, 36, 0, 11}, {0, 0, 36, 0, 12}, {1, 0, 1032, 1, 13}, {0, 0, 1056, 0, 13}, {2, 0, 16, 2, 4}, {2, 0, 20, 2, 5}, {1, 0, 24, 1, 14}, {1, 0, 48, 0, 14}, {0, 0, 48, 0, 14}, {0, 0, 24, 1, 14}, {1, 0, 28, 1, 15}, {1, 0, 52, 0, 15}, {0, 0, 52, 0, 15}, {0, 0, 28, 1, 15}, {2, 0, 64, 2, 6}, {1, 0, 72, 1, 10}, {1, 0, 96, 0, 6}, {0, 0, 96, 0, 10}, {0, 0, 72, 1, 6}, {2, 0, 68, 2, 7}, {1, 0, 76, 1, 11}, {1, 0, 100, 0, 7}, {0, 0, 100, 0, 11}, {0, 0, 76, 1, 7}, {2, 0, 68, 2, 8}, {2, 0, 1088, 2, 9}, {1, 0, 1096, 1, 13}, {1, 0, 1120, 0, 9}, {0, 0, 1120, 0, 13}, {0, 0, 1096, 1, 9}, {2, 0, 65536, 2, 16}, {2, 0, 66560, 2, 19}, {1, 1, 32, 0, 16}, {0, 1, 8, 1, 16}, {2, 1, 4, 2, 17}, {2, 1, 4, 2, 18}, {2, 1, 1024, 2, 19}, {1, 1, 1056, 0, 19}, {0, 1, 1032, 1, 19}, {2, 1, 16, 2, 20}, {2, 1, 20, 2, 21}, {2, 1, 64, 2, 22}, {2, 1, 68, 2, 23}};

    private int currentAction;

    public Fighter(LevelData levelData, GameScreen canvas) {
        this.renderer = new Proxy(levelData, this);
        this.setAction(0);
        this.stance = 0;
        this.jumping = false;
        this.falling = false;
        this.canvas = canvas;
        this.state = 1;
        this.spawnTick = 0;
        this.deathTick = 0;
        this.resetPosition();
    }

    public final void resetPosition() {
        this.posX = 50;
        this.posY = 50;
    }

    public final void update() {
        if (this.state != 2) {
            int bestKeyMask = 0;
            int matchedActionIndex = -1;

            for (int row = 0; row < STATE_TABLE.length; ++row) {
                // A row matches when its stance equals the current one or is 2, all of its mask
                // bits are held, and its airborne flag agrees with jumping/falling. The largest
                // mask wins, and ties keep the earlier row. Example: facing 1 on the ground
                // holding 12 (8|4), row {1,0,12,1,11} beats the mask-8 and mask-4 rows, and the
                // later mask-12 row loses the tie, so the action is 11.
                if ((this.stance == STATE_TABLE[row][0] || 2 == STATE_TABLE[row][0]) && (GameScreen.keyState & STATE_TABLE[row][2]) == STATE_TABLE[row][2] && ((this.jumping || this.falling) && STATE_TABLE[row][1] == 1 || !this.jumping && !this.falling && STATE_TABLE[row][1] == 0) && STATE_TABLE[row][2] > bestKeyMask) {
                    bestKeyMask = STATE_TABLE[row][2];
                    matchedActionIndex = row;
                }
            }

            // Also reached when no key is held, because the mask-0 row can never beat the starting
            // value 0. The result is action 0 on the ground or 25 in the air, and the check avoids
            // restarting that animation every tick.
            if (matchedActionIndex < 0) {
                if (!this.jumping && !this.falling) {
                    if (this.currentAction != 0) {
                        this.setAction(0);
                    }
                } else if (this.currentAction != 25) {
                    this.setAction(25);
                }
            } else {
                if (STATE_TABLE[matchedActionIndex][3] != 2) {
                    this.stance = (byte) STATE_TABLE[matchedActionIndex][3];
                }

                int actionId;
                // The animation restarts only when the action changes, except action 16, which
                // restarts on every tick it is chosen. Actions 16 to 23 start a jump only from the
                // ground and zero the timer.
                if ((actionId = STATE_TABLE[matchedActionIndex][4]) != this.currentAction || this.currentAction == 16) {
                    this.setAction(actionId);
                    if (actionId >= 16 && actionId <= 23 && !this.jumping && !this.falling) {
                        this.jumping = true;
                        this.actionTimer = 0;
                    }
                }

                // Runs on every tick the row stays matched, not only when the action changes. Kind
                // 2 and all-zero rows produce no effect.
                if (actionId >= 0 && actionId < ACTION_TABLE.length) {
                    byte[] effectData;
                    if ((effectData = ACTION_TABLE[actionId])[0] == 1) {
                        if (this.canvas != null) {
                            this.canvas.fireBullet(effectData[2], effectData[3], effectData[1]);
                        }
                    } else if (effectData[0] == 3 && this.canvas != null) {
                        this.canvas.dropBomb(effectData[2], effectData[3], effectData[1]);
                    }
                }
            }

            // canvas.jump() is called on seven ticks: the timer counts 1 to 7 and the jump ends
            // once it exceeds 6. Falling is not changed here.
            if (this.jumping) {
                if (this.canvas != null) {
                    this.canvas.jump();
                }

                ++this.actionTimer;
                if (this.actionTimer > 6) {
                    this.jumping = false;
                    this.actionTimer = 0;
                }
            }

            if (this.canvas != null) {
                // Left (bit 8) wins when both bits are held. Only leftward movement clamps posX at
                // 0.
                if ((GameScreen.keyState & 8) != 0) {
                    this.posX -= 8;
                    if (this.posX < 0) {
                        this.posX = 0;
                    }

                    this.canvas.scrollCamera(-8, 0);
                } else if ((GameScreen.keyState & 32) != 0) {
                    this.posX += 8;
                    this.canvas.scrollCamera(8, 0);
                }
            }
        }

        // Input is still processed while spawning, because only state 2 skips the block above.
        if (this.state == 1) {
            if (this.spawnTick < 50) {
                ++this.spawnTick;
            } else {
                this.state = 0;
            }
        } else if (this.state == 2) {
            if (this.deathTick < 10) {
                if (this.deathTick >= 0 && this.deathTick < DEATH_OFFSETS.length) {
                    this.posY += DEATH_OFFSETS[this.deathTick];
                }

                // Reapplied on each dying tick, so the death animation restarts every step. After
                // ten steps, reset() sets state back to 1 (spawning).
                this.setAction(24);
                ++this.deathTick;
            } else {
                this.state = 0;
                this.reset();
            }
        }

        this.renderer.advance();
    }

    public final void finish() {
    }

    public final void render(Graphics g) {
        // While spawning, the fighter is drawn only on even spawnTick values, which makes it
        // flicker.
        if (this.state != 1 || this.spawnTick % 2 == 0) {
            this.renderer.drawParts(g);
        }
    }

    public final int getX() {
        return this.posX - GameScreen.scrollX;
    }

    public final int getY() {
        return this.posY - GameScreen.scrollY;
    }

    public final byte getFlip() {
        return this.stance;
    }

    public final void move(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
    }

    public final void setAction(int actionId) {
        this.renderer.setSequence(actionId);
        this.renderer.loopStart = 0;
        // Recorded so update can tell whether a matched action is new.
        this.currentAction = actionId;
    }

    public final void takeDamage(int damage, byte direction) {
        // Damage is ignored while spawning or dying. Knockback applies only when neither bit 8 nor
        // bit 32 (40 = 8|32) is held: direction 1 pushes +10, any other value pushes -10, and the
        // camera shifts by the same amount.
        if (this.state != 1 && this.state != 2) {
            energy = (byte) (energy - damage);
            if ((GameScreen.keyState & 40) == 0) {
                if (direction == 1) {
                    this.posX += 10;
                    this.canvas.scrollCamera(10, 0);
                } else {
                    this.posX -= 10;
                    this.canvas.scrollCamera(-10, 0);
                }
            }

        }
    }

    public static final byte getEnergy() {
        return energy;
    }

    public static final void setEnergy(byte newEnergy){
        energy = newEnergy;
    }

    /**
     * Refills energy, puts the fighter back at y 50, starts it falling and restarts spawning. x
     * jumps to findNextWallX(), and the camera scrolls by the difference, e.g. moving from 300 to
     * 420 scrolls 120.
     */
    public final void reset() {
        energy = 100;
        this.posY = 50;
        this.setAction(0);
        this.stance = 0;
        this.jumping = false;
        this.falling = true;
        this.actionTimer = 0;
        this.state = 1;
        this.spawnTick = 0;
        this.deathTick = 0;
        if (this.canvas != null) {
            int spawnX = this.canvas.findNextWallX();
            int fromX = this.posX;
            this.posX = spawnX;
            this.canvas.scrollCamera(spawnX - fromX, 0);
        }
    }

    /**
     * Returns the first hit part offset by the world position, or null when the current frame has
     * no hit parts.
     */
    public final int[] getAttackPoint() {
        if (this.renderer.countHitParts() > 0) {
            int[] attackPoint = this.renderer.getHitPart(0);
            attackPoint[0] += this.posX;
            attackPoint[1] += this.posY;
            return attackPoint;
        }
        return null;
    }

    /**
     * From here on, update stops reading input until the dying sequence finishes.
     */
    public final void startDying() {
        this.state = 2;
        this.setAction(24);
    }

    public final boolean isDying() {
        return this.state == 2;
    }
}
