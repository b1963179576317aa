/*
 * Plays frame-based animations described by the tables of a LevelData, and draws each frame as a
 * list of parts: image regions, arcs, lines, rectangles and rounded rectangles, plus invisible hit
 * boxes. setSequence picks a frame range. advance steps through it on a per-call tick and, through
 * translate, moves the owner by each new frame's offset. drawParts renders the current frame's
 * part group. Subclasses supply the flip (0 none, 1 horizontal, 2 vertical), the screen offset
 * added to every part, the movement callback, and finish. Part coordinates are relative to the
 * owner's origin and are mirrored about it when flipped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AnimatedSprite
{

    private LevelData sheet;
    private int sequence;
    /**
     * Position within the current sequence, not an index into sheet.frames.
     */
    public int frame;
    private int frameCount;
    /**
     * Frame the sequence restarts from after its last frame; a negative value means play once and
     * then call finish.
     */
    public int loopStart;
    /**
     * Number of advance calls spent on the current frame; setFrame resets it.
     */
    private int tick;
    /**
     * Reused result of getHitPart: x, y, width, height.
     */
    private int[] hitPart;
    /**
     * The current frame's part group; its start and end offsets into sheet.parts are at
     * partGroups[2*partGroup] and [2*partGroup+1].
     */
    private int partGroup;

    public AnimatedSprite(final LevelData sheet)
    {
        super();
        this.hitPart = new int[4];
        this.sheet = sheet;
    }

    public final void setSequence(final int sequence)
    {
        this.sequence = sequence;
        // sequences holds a first and a last frame index per sequence, so sequence 3 reads entries
        // 6 and 7; frames 10 through 13 give a frameCount of 4.
        final int pair = this.sequence << 1;
        this.frameCount = this.sheet.sequences[pair + 1] - this.sheet.sequences[pair] + 1;
        this.setFrame(0);
    }

    public final void setFrame(final int frame)
    {
        this.frame = frame;
        this.tick = 0;
        // Each frame record in sheet.frames is four values: part group, duration in ticks, dx, dy.
        final int frameIndex = this.sheet.sequences[this.sequence << 1] + frame;
        this.partGroup = this.sheet.frames[frameIndex << 2];
    }

    public final int getSequenceCount()
    {
        return this.sheet.sequences.length >>> 1;
    }

    /**
     * Walks the current part group, which has four values per part, and counts the parts whose
     * kind is 15; drawPart draws nothing for that kind.
     */
    public final int countHitParts()
    {
        int count = 0;
        int i = this.sheet.partGroups[this.partGroup << 1];
        final short last = this.sheet.partGroups[(this.partGroup << 1) + 1];
        while (i < last)
        {
            // Skip shape, x and y to reach the kind.
            i += 3;
            if ((byte) this.sheet.parts[i++] == 15)
            {
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns the index-th kind-15 part of the current frame as x, y, width, height relative to
     * the owner, mirrored like a drawn part; the shared hitPart array is overwritten on each call,
     * and null comes back when the frame has fewer such parts.
     */
    public final int[] getHitPart(final int index)
    {
        int hitIndex = -1;
        int i = this.sheet.partGroups[this.partGroup << 1];
        final short last = this.sheet.partGroups[(this.partGroup << 1) + 1];
        while (true)
        {
            while (i < last)
            {
                final short shape = this.sheet.parts[i++];
                int x = this.sheet.parts[i++];
                int y = this.sheet.parts[i++];
                final byte kind = (byte) this.sheet.parts[i++];
                if (kind == 15 && ++hitIndex == index)
                {
                    // A hit part's shape value selects a width and height pair in hitSizes.
                    final int size = shape << 1;
                    this.hitPart[2] = this.sheet.hitSizes[size];
                    this.hitPart[3] = this.sheet.hitSizes[size + 1];
                    final byte flip;
                    if ((flip = this.getFlip()) == 1)
                    {
                        // Mirror the box about the origin: x 5 with width 10 becomes -15, covering
                        // -15 to -5.
                        x = -x - this.hitPart[2];
                    }
                    else if (flip == 2)
                    {
                        y = -y - this.hitPart[3];
                    }
                    this.hitPart[0] = x;
                    this.hitPart[1] = y;
                    return this.hitPart;
                }
            }
            return null;
        }
    }

    /**
     * A frame switches on the call whose tick has reached its duration. Because setFrame zeroes
     * tick and the increment below then runs, a later frame of duration 2 lasts 2 calls, while the
     * first frame after setSequence lasts 3.
     */
    public final void advance()
    {
        final int frameIndex = this.sheet.sequences[this.sequence << 1] + this.frame;
        if (this.tick >= this.sheet.frames[(frameIndex << 2) + 1])
        {
            if (this.frame >= this.frameCount - 1)
            {
                if (this.loopStart < 0)
                {
                    // tick and frame stay as they are, so later calls call finish again unless
                    // finish changes the sequence or loopStart.
                    this.finish();
                    return;
                }
                // One less because setFrame below adds one, which lands on loopStart.
                this.frame = this.loopStart - 1;
            }
            this.setFrame(this.frame + 1);
            final int nextFrameIndex = this.sheet.sequences[this.sequence << 1] + this.frame;
            final short dx = this.sheet.frames[(nextFrameIndex << 2) + 2];
            final short dy = this.sheet.frames[(nextFrameIndex << 2) + 3];
            // The new frame's offset moves the owner, negated on the flipped axis so the motion
            // mirrors with the graphics.
            this.translate((this.getFlip() == 1) ? (-dx) : dx, (this.getFlip() == 2) ? (-dy) : dy);
        }
        ++this.tick;
    }

    /**
     * The clip is saved first and restored after each part because image parts narrow it with
     * clipRect.
     */
    public final void drawParts(final Graphics graphics)
    {
        int i = this.sheet.partGroups[this.partGroup << 1];
        final short last = this.sheet.partGroups[(this.partGroup << 1) + 1];
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        while (i < last)
        {
            final short shape = this.sheet.parts[i++];
            final int x = this.sheet.parts[i++];
            final int y = this.sheet.parts[i++];
            final byte kind = (byte) this.sheet.parts[i++];
            this.drawPart(graphics, x, y, shape, kind);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public final void drawPart(final Graphics graphics, final int x, final int y, final int index, final byte kind)
    {
        // Low bit clear: image part (image set in the upper bits, flip in bits 1-2); otherwise a shape
        if ((kind & 0x1) == 0x0)
        {
            this.drawImagePart(graphics, x, y, (byte) ((kind & 0xF8) >> 3), index, (byte) ((kind & 7) >> 1));
            return;
        }
        // Odd kinds: 1 and 3 outline or fill an arc, 5 draws a line, 7 and 9 a rectangle, 11 and
        // 13 a rounded rectangle; 15 and any other odd value draw nothing.
        if (kind != 1 && kind != 3)
        {
            if (kind == 5)
            {
                // Three values per line: the second endpoint's x and y, then the color; the part's
                // x and y are the first endpoint.
                final int line = index * 3;
                this.drawLinePart(graphics, x, y, this.sheet.lines[line], this.sheet.lines[line + 1], this.sheet.lines[line + 2]);
                return;
            }
            if (kind != 7 && kind != 9)
            {
                if (kind == 11 || kind == 13)
                {
                    // Five values per rounded rectangle: width, height, arc width, arc height,
                    // color.
                    final int roundRect = index * 5;
                    this.drawRoundRectPart(graphics, x, y, this.sheet.roundRects[roundRect], this.sheet.roundRects[roundRect + 1], this.sheet.roundRects[roundRect + 2], this.sheet.roundRects[roundRect + 3], this.sheet.roundRects[roundRect + 4], kind == 13);
                }
                return;
            }
            // Three values per rectangle: width, height, color.
            final int rect = index * 3;
            this.drawRectPart(graphics, x, y, this.sheet.rects[rect], this.sheet.rects[rect + 1], this.sheet.rects[rect + 2], kind == 9);
        }
        else
        {
            // Five values per arc: width, height, start angle, arc angle, color.
            final int arc = index * 5;
            this.drawArcPart(graphics, x, y, this.sheet.arcs[arc], this.sheet.arcs[arc + 1], this.sheet.arcs[arc + 2], this.sheet.arcs[arc + 3], this.sheet.arcs[arc + 4], kind == 3);
        }
    }

    /**
     * imageRects holds each image's source rectangle as x, y, width, height. The part's own flip
     * and the sprite's flip combine: equal flips cancel to 0, a single non-zero flip is used as
     * is, and two different non-zero flips print a message and draw nothing.
     */
    public final void drawImagePart(final Graphics graphics, int x, int y, final byte imageSet, final int image, final byte partFlip)
    {
        final int rect = image * 4;
        int srcX = this.sheet.imageRects[rect];
        int srcY = this.sheet.imageRects[rect + 1];
        final short width = this.sheet.imageRects[rect + 2];
        final short height = this.sheet.imageRects[rect + 3];
        final byte flip = this.getFlip();
        byte drawFlip;
        if (partFlip == flip)
        {
            drawFlip = 0;
        }
        else
        {
            if (partFlip != 0 && flip != 0)
            {
                System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
                return;
            }
            drawFlip = (byte) (partFlip + flip);
        }
        if (flip == 1)
        {
            x = -x - width;
        }
        else if (flip == 2)
        {
            y = -y - height;
        }
        // With sliced images, each set is a table of separate images per image and flip, indexed
        // from the set's first image number.
        if (this.sheet.slicedImages)
        {
            graphics.drawImage(((Image[][]) this.sheet.imageSets.elementAt(imageSet))[image - this.sheet.imageSetStarts[imageSet]][drawFlip], x + this.getOffsetX(), y + this.getOffsetY(), Graphics.TOP | Graphics.LEFT);
            return;
        }
        // Otherwise the set holds one whole sheet per flip, and a flipped sheet puts the region at
        // the mirrored spot: in a 100-wide sheet, a 20-wide region at x 10 sits at x 70.
        final Image[] images = (Image[]) this.sheet.imageSets.elementAt(imageSet);
        if (drawFlip == 1)
        {
            srcX = images[0].getWidth() - width - srcX;
        }
        else if (drawFlip == 2)
        {
            srcY = images[0].getHeight() - height - srcY;
        }
        x += this.getOffsetX();
        y += this.getOffsetY();
        // Clip to the destination and draw the whole sheet shifted so that only the source region
        // shows; drawParts restores the clip afterward.
        graphics.clipRect(x, y, width, height);
        graphics.drawImage(images[drawFlip], x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawArcPart(final Graphics graphics, int x, int y, final int width, final int height, final int startAngle, final int arcAngle, final int color, final boolean fill)
    {
        final byte flip;
        if ((flip = this.getFlip()) == 1)
        {
            x = -x - width;
        }
        else if (flip == 2)
        {
            y = -y - height;
        }
        x += this.getOffsetX();
        y += this.getOffsetY();
        graphics.setColor(color);
        if (fill)
        {
            graphics.fillArc(x, y, width, height, startAngle, arcAngle);
        }
        else
        {
            graphics.drawArc(x, y, width, height, startAngle, arcAngle);
        }
    }

    /**
     * Only the endpoints are negated; a line has no width to subtract.
     */
    public final void drawLinePart(final Graphics graphics, int x1, int y1, int x2, int y2, final int color)
    {
        final byte flip;
        if ((flip = this.getFlip()) == 1)
        {
            x1 = -x1;
            x2 = -x2;
        }
        else if (flip == 2)
        {
            y1 = -y1;
            y2 = -y2;
        }
        x1 += this.getOffsetX();
        x2 += this.getOffsetX();
        y1 += this.getOffsetY();
        y2 += this.getOffsetY();
        graphics.setColor(color);
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRectPart(final Graphics graphics, int x, int y, final int width, final int height, final int color, final boolean fill)
    {
        graphics.setColor(color);
        final byte flip;
        if ((flip = this.getFlip()) == 1)
        {
            x = -x - width;
        }
        else if (flip == 2)
        {
            y = -y - height;
        }
        x += this.getOffsetX();
        y += this.getOffsetY();
        if (fill)
        {
            graphics.fillRect(x, y, width, height);
        }
        else
        {
            graphics.drawRect(x, y, width, height);
        }
    }

    public final void drawRoundRectPart(final Graphics graphics, int x, int y, final int width, final int height, final int arcWidth, final int arcHeight, final int color, final boolean fill)
    {
        final byte flip;
        if ((flip = this.getFlip()) == 1)
        {
            x = -x - width;
        }
        else if (flip == 2)
        {
            y = -y - height;
        }
        x += this.getOffsetX();
        y += this.getOffsetY();
        graphics.setColor(color);
        if (fill)
        {
            graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        }
        else
        {
            graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
        }
    }

    /**
     * 0 draws as stored, 1 negates x, 2 negates y in every draw method.
     */
    public abstract byte getFlip();

    public abstract int getOffsetX();

    public abstract int getOffsetY();

    /**
     * Called by advance with each new frame's movement offset.
     */
    public abstract void translate(final int dx, final int dy);

    /**
     * Called by advance when the last frame of a sequence with a negative loopStart has played.
     */
    public abstract void finish();
}
