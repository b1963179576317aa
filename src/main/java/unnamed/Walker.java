/*
 * Enemy that patrols between two x bounds and, when its target comes within range, stops, faces it
 * and reports an event to the GameScreen. Its animation sequence numbers double as states: type 3
 * starts in 0 and others in 1, 1 patrols, 2 is set on a target in range, 3 on damage and 4 on
 * dying. finish returns to patrol, or zeroes health after dying. The owner sets the bounds with
 * setPosition, feeds the target with setTarget and calls update each tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Walker implements Positionable
{

    public AnimatedSprite animation;
    private int minX;
    private int maxX;
    private int posX;
    private int posY;
    private int targetX = 0;
    private int targetY = 0;
    private int speed = 2;
    public int health = 100;
    private GameScreen world;
    /**
     * During patrol, 1 moves left and 0 moves right; this is also the animation's flip.
     */
    public byte facing;
    private int state;
    /**
     * Cooldown between triggers; only zero allows a new one.
     */
    private int timer;
    private int rangeX;
    private int rangeY;
    private byte type;
    private int period;

    public Walker(LevelData sprite, GameScreen world, byte type, int rangeX, int rangeY, int period)
    {
        super();
        this.animation = new Proxy(sprite, this);
        // -1 matches no state, so the first setState always applies.
        this.state = -1;
        if (type == 3)
        {
            this.setState(0);
        }
        else
        {
            this.setState(1);
        }
        this.facing = 1;
        this.world = world;
        this.type = type;
        this.rangeX = rangeX;
        this.rangeY = rangeY;
        this.period = period;
        this.timer = 0;
    }

    public final int getX()
    {
        return this.posX - GameScreen.scrollX;
    }

    public final int getY()
    {
        return this.posY - GameScreen.scrollY;
    }

    public final void setTarget(final int targetX, final int targetY)
    {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public final byte getFlip()
    {
        return this.facing;
    }

    public final void move(final int dx, final int dy)
    {
    }

    public final void update()
    {
        final int distanceX;
        // In range means a horizontal distance within rangeX inclusive and a vertical distance
        // below rangeY, with no cooldown running.
        if (((distanceX = this.posX - this.targetX) >= -this.rangeX) && distanceX <= this.rangeX && Math.abs(this.posY - this.targetY) < this.rangeY && this.timer == 0)
        {
            if (this.state != 2)
            {
                this.setState(2);
            }
            if (this.period > 0)
            {
                ++this.timer;
            }
            // A negative distance puts the target to the right, so the walker faces right (0); a
            // positive one makes it face left (1).
            if (this.facing == 1 && distanceX < 0)
            {
                this.facing = 0;
            }
            else if (this.facing == 0 && distanceX > 0)
            {
                this.facing = 1;
            }
            if (this.world != null)
            {
                this.world.triggerEvent(this.posX, this.posY, this.facing, this.type);
            }
        }
        // After a trigger the timer is 1; it becomes 2 here and wraps to 0 on reaching period.
        // With period 3, a target kept in range triggers every second update; with period 0 the
        // timer never starts, so it triggers every update.
        if (this.timer > 0)
        {
            this.timer = (this.timer + 1) % this.period;
        }
        // Only state 1 moves; at a bound the walker turns, and it moves again on the next update.
        switch (this.state)
        {
            case 1:
            {
                if (this.facing == 1)
                {
                    if (this.posX > this.minX)
                    {
                        this.posX -= this.speed;
                    }
                    else
                    {
                        this.facing = 0;
                    }
                }
                else if (this.facing == 0)
                {
                    if (this.posX < this.maxX)
                    {
                        this.posX += this.speed;
                    }
                    else
                    {
                        this.facing = 1;
                    }
                }
            }
        }
        this.animation.advance();
    }

    public final void draw(final Graphics graphics)
    {
        this.animation.drawParts(graphics);
    }

    /**
     * Ignored for a state with no matching sequence or one equal to the current state, so repeated
     * calls do not restart the animation; state 4 plays once, and every other state loops from
     * frame 0.
     */
    public final void setState(final int state)
    {
        if (state >= this.animation.getSequenceCount())
        {
            return;
        }
        if (state != this.state)
        {
            this.animation.setSequence(state);
            if (state == 4)
            {
                this.animation.loopStart = -1;
            }
            else
            {
                this.animation.loopStart = 0;
            }
            this.state = state;
        }
    }

    /**
     * If called in state 4, zeroes health; from any other state, returns to patrol state 1.
     */
    public final void finish()
    {
        if (this.state == 4)
        {
            this.health = 0;
        }
        else
        {
            this.setState(1);
        }
    }

    public final void setPosition(final int posX, final int posY, final int minX, final int maxX)
    {
        this.minX = minX;
        this.maxX = maxX;
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Switches to state 3; if already in state 3, setState leaves the running animation alone.
     */
    public final void takeDamage(final int damage)
    {
        this.health -= damage;
        this.setState(3);
    }

    public final void die()
    {
        this.setState(4);
    }

    /**
     * First hit part of the current frame, shifted from owner-relative to world coordinates. The
     * array belongs to the animation and every getHitPart call rewrites it, so adding here does
     * not accumulate. Returns null when the frame has no hit part.
     */
    public final int[] getHitBox()
    {
        if (this.animation.countHitParts() > 0)
        {
            final int[] hitPart = this.animation.getHitPart(0);
            hitPart[0] += this.posX;
            hitPart[1] += this.posY;
            return hitPart;
        }
        return null;
    }
}
