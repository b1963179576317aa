/*
 * Represents a moving object with a world position that animates through its renderer and marks
 * itself removable once it leaves the view. The renderer is built with a reference back to this
 * object.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy implements Positionable {
    public AnimatedSprite renderer;
    public int posX;
    public int posY;
    public byte stance;
    public boolean removable;

    public Enemy(LevelData levelData) {
        this.renderer = new Proxy(levelData, this);
        this.setAction(0);
        this.stance = 1;
        this.removable = false;
    }

    public final void setAction(int actionId) {
        this.renderer.setSequence(actionId);
        this.renderer.loopStart = -1;
    }

    public final void finish() {
        this.removable = true;
    }

    public final int getX() {
        // Converts world to screen coordinates by subtracting the shared camera scroll, e.g. posX
        // 120 with scrollX 100 gives 20.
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

    public final boolean isAnimationDone() {
        // True from renderer frame 5 onward.
        return this.renderer.frame > 4 ? true : false;
    }

    public final void update() {
        this.renderer.advance();
        // Flags removal past the left or right view edge or below the bottom edge; moving above
        // the top is not checked.
        if (this.posX < GameScreen.scrollX || this.posX > GameScreen.scrollX + GameScreen.viewWidth || this.posY > GameScreen.scrollY + GameScreen.viewHeight) {
            this.removable = true;
        }

    }

    public final void render(Graphics g) {
        this.renderer.drawParts(g);
    }
}
