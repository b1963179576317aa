package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AnimatedSprite
{

    private LevelData sheet;
    private int sequence;
    public int frame;
    private int frameCount;
    public int loopStart;
    private int tick;
    private int[] partResult;
    private int partIndex;

    public AnimatedSprite(final LevelData sheet)
    {
        super();
        this.partResult = new int[4];
        this.sheet = sheet;
    }

    public final void setSequence(final int sequence)
    {
        this.sequence = sequence;
        final int n = this.sequence << 1;
        this.frameCount = this.sheet.startX[n + 1] - this.sheet.startX[n] + 1;
        this.setFrame(0);
    }

    public final void setFrame(final int frame)
    {
        this.frame = frame;
        this.tick = 0;
        final int n = this.sheet.startX[this.sequence << 1] + frame;
        this.partIndex = this.sheet.startY[n << 2];
    }

    public final int getSequenceCount()
    {
        return this.sheet.startX.length >>> 1;
    }

    public final int countHitParts()
    {
        int n = 0;
        int i = this.sheet.flags[this.partIndex << 1];
        final short n2 = this.sheet.flags[(this.partIndex << 1) + 1];
        while (i < n2)
        {
            i += 3;
            if ((byte) this.sheet.endX[i++] == 15)
            {
                ++n;
            }
        }
        return n;
    }

    public final int[] getHitPart(final int n)
    {
        int n2 = -1;
        int i = this.sheet.flags[this.partIndex << 1];
        final short n3 = this.sheet.flags[(this.partIndex << 1) + 1];
        while (true)
        {
            while (i < n3)
            {
                final short n4 = this.sheet.endX[i++];
                int n5 = this.sheet.endX[i++];
                int n6 = this.sheet.endX[i++];
                final byte b = (byte) this.sheet.endX[i++];
                if (b == 15 && ++n2 == n)
                {
                    final int n7 = n4 << 1;
                    this.partResult[2] = this.sheet.speedX[n7];
                    this.partResult[3] = this.sheet.speedX[n7 + 1];
                    final byte flip;
                    if ((flip = this.getFlip()) == 1)
                    {
                        final int n10 = -n5;
                        n5 = n10 - this.partResult[2];
                    }
                    else if (flip == 2)
                    {
                        n6 = -n6 - this.partResult[3];
                    }
                    this.partResult[0] = n5;
                    this.partResult[1] = n6;
                    return this.partResult;
                }
            }
            return null;
        }
    }

    public final void advance()
    {
        final int n = this.sheet.startX[this.sequence << 1] + this.frame;
        if (this.tick >= this.sheet.startY[(n << 2) + 1])
        {
            if (this.frame >= this.frameCount - 1)
            {
                if (this.loopStart < 0)
                {
                    this.update();
                    return;
                }
                this.frame = this.loopStart - 1;
            }
            this.setFrame(this.frame + 1);
            final int n2 = this.sheet.startX[this.sequence << 1] + this.frame;
            final short n3 = this.sheet.startY[(n2 << 2) + 2];
            final short n4 = this.sheet.startY[(n2 << 2) + 3];
            this.translate((this.getFlip() == 1) ? (-n3) : n3, (this.getFlip() == 2) ? (-n4) : n4);
        }
        ++this.tick;
    }

    public final void drawParts(final Graphics graphics)
    {
        int i = this.sheet.flags[this.partIndex << 1];
        final short n = this.sheet.flags[(this.partIndex << 1) + 1];
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        while (i < n)
        {
            final short n2 = this.sheet.endX[i++];
            final int n3 = this.sheet.endX[i++];
            final int n4 = this.sheet.endX[i++];
            final byte b = (byte) this.sheet.endX[i++];
            this.drawPart(graphics, n3, n4, n2, b);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public final void drawPart(final Graphics graphics, final int n, final int n2, final int n3, final byte b)
    {
        // Low bit clear: image part (image set in the upper bits, flip in bits 1-2); otherwise a shape
        if ((b & 0x1) == 0x0)
        {
            this.drawImagePart(graphics, n, n2, (byte) ((b & 0xF8) >> 3), n3, (byte) ((b & 7) >> 1));
            return;
        }
        if (b != 1 && b != 3)
        {
            if (b == 5)
            {
                final int n4 = n3 * 3;
                this.drawLinePart(graphics, n, n2, this.sheet.heights[n4], this.sheet.heights[n4 + 1], this.sheet.heights[n4 + 2]);
                return;
            }
            if (b != 7 && b != 9)
            {
                if (b == 11 || b == 13)
                {
                    final int n5 = n3 * 5;
                    this.drawRoundRectPart(graphics, n, n2, this.sheet.offsetY[n5], this.sheet.offsetY[n5 + 1], this.sheet.offsetY[n5 + 2], this.sheet.offsetY[n5 + 3], this.sheet.offsetY[n5 + 4], b == 13);
                }
                return;
            }
            final int n6 = n3 * 3;
            this.drawRectPart(graphics, n, n2, this.sheet.offsetX[n6], this.sheet.offsetX[n6 + 1], this.sheet.offsetX[n6 + 2], b == 9);
        }
        else
        {
            final int n7 = n3 * 5;
            this.drawArcPart(graphics, n, n2, this.sheet.widths[n7], this.sheet.widths[n7 + 1], this.sheet.widths[n7 + 2], this.sheet.widths[n7 + 3], this.sheet.widths[n7 + 4], b == 3);
        }
    }

    public final void drawImagePart(final Graphics graphics, int n, int n2, final byte b, final int n3, final byte b2)
    {
        final int n4 = n3 * 4;
        int n5 = this.sheet.endY[n4];
        int n6 = this.sheet.endY[n4 + 1];
        final short n7 = this.sheet.endY[n4 + 2];
        final short n8 = this.sheet.endY[n4 + 3];
        final byte flip = this.getFlip();
        byte b3;
        if (b2 == flip)
        {
            b3 = 0;
        }
        else
        {
            if (b2 != 0 && flip != 0)
            {
                System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
                return;
            }
            b3 = (byte) (b2 + flip);
        }
        if (flip == 1)
        {
            final int n9 = -n;
            n = n9 - n7;
        }
        else if (flip == 2)
        {
            n2 = -n2 - n8;
        }
        if (this.sheet.looping)
        {
            graphics.drawImage(((Image[][]) this.sheet.events.elementAt(b))[n3 - this.sheet.speedY[b]][b3], n + this.getOffsetX(), n2 + this.getOffsetY(), 20);
            return;
        }
        final Image[] array = (Image[]) this.sheet.events.elementAt(b);
        if (b3 == 1)
        {
            n5 = array[0].getWidth() - n7 - n5;
        }
        else if (b3 == 2)
        {
            n6 = array[0].getHeight() - n8 - n6;
        }
        n += this.getOffsetX();
        n2 += this.getOffsetY();
        graphics.clipRect(n, n2, n7, n8);
        graphics.drawImage(array[b3], n - n5, n2 - n6, 20);
    }

    public final void drawArcPart(final Graphics graphics, int n, int n2, final int n3, final int n4, final int n5, final int n6, final int color, final boolean b)
    {
        final byte flip;
        if ((flip = this.getFlip()) == 1)
        {
            final int n7 = -n;
            n = n7 - n3;
        }
        else if (flip == 2)
        {
            n2 = -n2 - n4;
        }
        n += this.getOffsetX();
        n2 += this.getOffsetY();
        graphics.setColor(color);
        if (b)
        {
            graphics.fillArc(n, n2, n3, n4, n5, n6);
        }
        else
        {
            graphics.drawArc(n, n2, n3, n4, n5, n6);
        }
    }

    public final void drawLinePart(final Graphics graphics, int n, int n2, int n3, int n4, final int color)
    {
        final byte flip;
        if ((flip = this.getFlip()) == 1)
        {
            n = -n;
            n3 = -n3;
        }
        else if (flip == 2)
        {
            n2 = -n2;
            n4 = -n4;
        }
        n += this.getOffsetX();
        n3 += this.getOffsetX();
        n2 += this.getOffsetY();
        n4 += this.getOffsetY();
        graphics.setColor(color);
        graphics.drawLine(n, n2, n3, n4);
    }

    public final void drawRectPart(final Graphics graphics, int n, int n2, final int n3, final int n4, final int color, final boolean b)
    {
        graphics.setColor(color);
        final byte flip;
        if ((flip = this.getFlip()) == 1)
        {
            final int n5 = -n;
            n = n5 - n3;
        }
        else if (flip == 2)
        {
            n2 = -n2 - n4;
        }
        n += this.getOffsetX();
        n2 += this.getOffsetY();
        if (b)
        {
            graphics.fillRect(n, n2, n3, n4);
        }
        else
        {
            graphics.drawRect(n, n2, n3, n4);
        }
    }

    public final void drawRoundRectPart(final Graphics graphics, int n, int n2, final int n3, final int n4, final int n5, final int n6, final int color, final boolean b)
    {
        final byte flip;
        if ((flip = this.getFlip()) == 1)
        {
            final int n7 = -n;
            n = n7 - n3;
        }
        else if (flip == 2)
        {
            n2 = -n2 - n4;
        }
        n += this.getOffsetX();
        n2 += this.getOffsetY();
        graphics.setColor(color);
        if (b)
        {
            graphics.fillRoundRect(n, n2, n3, n4, n5, n6);
        }
        else
        {
            graphics.drawRoundRect(n, n2, n3, n4, n5, n6);
        }
    }

    public abstract byte getFlip();

    public abstract int getOffsetX();

    public abstract int getOffsetY();

    public abstract void translate(final int p0, final int p1);

    public abstract void update();
}
