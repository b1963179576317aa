/*
 * Holds a sprite's screen position, visibility, size and a source rectangle for subclasses that
 * draw it with an LCDUI Graphics. Placement can be set directly or shifted by offsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class SpriteBase {
    public int posX;
    public int posY;
    public boolean visible;
    public int width;
    public int height;
    public int srcX;
    public int srcY;
    public int srcW;
    public int srcH;

    /**
     * The source rectangle starts zeroed until setSourceRect is called. The position fields
     * default to 0 and visible defaults to false.
     */
    public SpriteBase(int width, int height) {
        this.width = width;
        this.height = height;
        this.srcX = 0;
        this.srcY = 0;
        this.srcW = 0;
        this.srcH = 0;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final void translate(int dx, int dy) {
        this.posX += dx;
        this.posY += dy;
    }

    public final void setSourceRect(int x, int y, int w, int h) {
        this.srcX = x;
        this.srcY = y;
        this.srcW = w;
        this.srcH = h;
    }

    public abstract void draw(Graphics g);
}
