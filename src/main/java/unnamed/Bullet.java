/*
 * Straight-moving projectile with one of three image, speed and lifetime presets, kept in world
 * coordinates and drawn centered at its scrolled screen position. The owner calls update once per
 * tick, draw to render it, and isExpired to know when to drop it; getHitBox reports its
 * world-space bounds for collision checks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bullet implements Positionable
{

    private Image image;
    public int posX;
    public int posY;
    /**
     * 0 right, 1 left, 2 up, 3 down, as update moves it; also returned as the flip.
     */
    public byte direction;
    /**
     * Number of updates since creation; the bullet expires once this exceeds lifetime.
     */
    private int age;
    public byte type;
    private int speed;
    private int width;
    private int height;
    private int halfWidth;
    private int halfHeight;
    private int[] hitBox;
    private int lifetime;

    /**
     * Types 0, 1 and 2 each load an image and set a speed per update and a lifetime in updates;
     * the half sizes let the image and the hit box be centered on the position.
     */
    public Bullet(final byte type)
    {
        super();
        this.age = 0;
        this.lifetime = 15;
        this.type = type;
        try
        {
            switch (this.type)
            {
                case 0:
                {
                    this.image = Image.createImage("/bullet.png");
                    this.speed = 25;
                    this.lifetime = 15;
                    break;
                }
                case 1:
                {
                    this.image = Image.createImage("/bullet1.png");
                    this.speed = 12;
                    this.lifetime = 20;
                    break;
                }
                case 2:
                {
                    this.image = Image.createImage("/bullet2.png");
                    this.speed = 12;
                    this.lifetime = 30;
                    break;
                }
            }
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
            this.halfWidth = this.width / 2;
            this.halfHeight = this.height / 2;
            this.hitBox = new int[4];
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void setPosition(final int posX, final int posY)
    {
        this.posX = posX;
        this.posY = posY;
    }

    public final void update()
    {
        switch (this.direction)
        {
            case 0:
            {
                this.posX += this.speed;
                if (this.getX() > 240)
                {
                    // Leaving the screen forces expiry: setting age to lifetime, plus the
                    // increment below, makes isExpired true right after this update.
                    this.age = this.lifetime;
                    break;
                }
                break;
            }
            case 2:
            {
                this.posY -= this.speed;
                if (this.getY() < 0)
                {
                    this.age = this.lifetime;
                    break;
                }
                break;
            }
            case 1:
            {
                this.posX -= this.speed;
                if (this.getX() < 0)
                {
                    this.age = this.lifetime;
                    break;
                }
                break;
            }
            case 3:
            {
                this.posY += this.speed;
                if (this.getY() > 320)
                {
                    this.age = this.lifetime;
                    break;
                }
                break;
            }
        }
        // A lifetime-15 bullet that stays on screen is expired after its 16th update.
        ++this.age;
    }

    public final void draw(final Graphics graphics)
    {
        // Type 2 is drawn mirrored when moving right; every other case draws the image as loaded.
        if (this.direction == 0 && this.type == 2)
        {
            graphics.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), Sprite.TRANS_MIRROR, this.getX() - this.halfWidth, this.getY() - this.halfHeight, 0);
        }
        else
        {
            graphics.drawImage(this.image, this.getX() - this.halfWidth, this.getY() - this.halfHeight, 0);
        }
    }

    public final boolean isExpired()
    {
        if (this.age > this.lifetime)
        {
            return true;
        }
        return false;
    }

    public final void finish()
    {
    }

    /**
     * Screen position: world position minus the shared scroll offset.
     */
    public final int getX()
    {
        return this.posX - GameScreen.scrollX;
    }

    public final int getY()
    {
        return this.posY - GameScreen.scrollY;
    }

    public final byte getFlip()
    {
        return this.direction;
    }

    public final void move(final int dx, final int dy)
    {
        this.posX += dx;
        this.posY += dy;
    }

    /**
     * Returns a world-space box, not a screen box; the same array is refilled on every call.
     */
    public final int[] getHitBox()
    {
        this.hitBox[0] = this.posX - this.halfWidth;
        this.hitBox[1] = this.posY - this.halfHeight;
        this.hitBox[2] = this.width;
        this.hitBox[3] = this.height;
        return this.hitBox;
    }
}
