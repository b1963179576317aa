/*
 * Shows a titled, paged list of text lines over a centred background image. load wraps each source
 * line to the screen width, works out lines per page and page count, and renders the current page
 * once into an off-screen image; paint only copies that image. Keys 6 and 7 move back and forward
 * a page and re-render, and key 2 requests an exit that the next update carries out by going to
 * backScreen. unload drops the buffer and the wrapped lines, so load must run again before the
 * page is shown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPage extends BaseScreen {
    private Font font = null;
    private boolean exitRequested;
    public String[] lines = null;
    public String backgroundPath = "";
    private int backgroundColor;
    private Image backgroundImage;
    /**
     * Graphics of backgroundImage. Created on the first successful renderPage and reused for later
     * pages until unload.
     */
    private Graphics buffer;
    private String backLabel;
    private String prevLabel;
    private String nextLabel;
    public String title = "";
    private int titleY;
    private int lineHeight;
    private int linesPerPage;
    private int pageCount;
    private int currentPage;
    private Vector wrappedLines;

    public TextPage(String name, SceneCanvas scene) {
        super(name, scene);
        this.backgroundColor = 0;
        this.backLabel = "返回";
        this.linesPerPage = 0;
        this.pageCount = 0;
        this.wrappedLines = null;
    }

    public final void setSoftKeys(String left, String up, String down) {
        this.backLabel = left;
        this.prevLabel = up;
        this.nextLabel = down;
    }

    public final void load() {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.titleY = 2 * this.font.getHeight();
        // Used only to reserve space at the bottom for the soft-key labels. Drawn lines are spaced
        // by font height plus 3.
        this.lineHeight = this.font.getHeight() + this.font.getHeight() / 2;
        this.currentPage = 0;
        this.wrappedLines = new Vector();
        if(this.lines != null) {
            // Example: screen height 208 and font height 14 give titleY 28, lineHeight 21 and a
            // step of 17, so (208-28-21)/17 = 9 lines per page.
            this.linesPerPage = (this.screenHeight - this.titleY - this.lineHeight) / (this.font.getHeight() + 3);

            for (int i = 0; i < this.lines.length; ++i) {
                String[] wrapped;
                // Text is drawn at x 10, so the wrap width leaves a 10-pixel margin on each side.
                // A null or single-piece result keeps the original line unchanged.
                if ((wrapped = TextUtil.wrapText(this.lines[i], this.font, this.screenWidth - 20)) != null && wrapped.length != 1) {
                    for (int j = 0; j < wrapped.length; ++j) {
                        this.wrappedLines.addElement(wrapped[j]);
                    }
                } else {
                    this.wrappedLines.addElement(this.lines[i]);
                }
            }

            // Ceiling division: 19 lines at 9 per page give 18/9+1 = 3 pages. An empty list gives
            // -1/9+1 = 1, because integer division truncates toward zero. When lines is null,
            // pageCount stays 0 and no paging label is drawn.
            this.pageCount = ((this.wrappedLines.size() - 1) / this.linesPerPage) + 1;
        }

        this.renderPage(this.currentPage);
        this.exitRequested = false;
    }

    private void renderPage(int pageIndex) {
        Image bgImage = null;
        // Load failures are swallowed. If the background cannot be loaded, nothing is drawn, and
        // on a first call the buffer is never created, so paint shows nothing.
        try {
            bgImage = Image.createImage(this.backgroundPath);
            if (this.buffer == null) {
                this.backgroundImage = Image.createImage(this.screenWidth, this.screenHeight);
                this.buffer = this.backgroundImage.getGraphics();
            }
        } catch (Exception e) {
        }

        if (bgImage == null) {
            return;
        }

        int x = 0;
        int y = 0;
        // Centres an image that differs from the screen size, e.g. a 176-wide image on a 240-wide
        // screen gets x 32. The fill below clears the borders the image leaves uncovered.
        if (bgImage.getWidth() != this.screenWidth) {
            x = (this.screenWidth - bgImage.getWidth()) / 2;
        }

        if (bgImage.getHeight() != this.screenHeight) {
            y = (this.screenHeight - bgImage.getHeight()) / 2;
        }

        if (x != 0 || y != 0) {
            this.buffer.setColor(this.backgroundColor);
            this.buffer.fillRect(0, 0, this.screenWidth, this.screenHeight);
        }

        this.buffer.drawImage(bgImage, x, y, Graphics.TOP | Graphics.LEFT);
        this.buffer.setColor(255, 255, 255);
        this.buffer.setFont(this.font);
        this.drawOutlinedText(this.buffer, this.title, this.screenWidth / 2, this.font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        if (this.wrappedLines.size() > 0) {
            int pageStartLine = pageIndex * this.linesPerPage;
            y = this.titleY;

            // On the last page the loop skips the slots past the end of the list.
            for (int lineIdx = 0; lineIdx < this.linesPerPage; ++lineIdx) {
                if (pageStartLine + lineIdx < this.wrappedLines.size()) {
                    String line = (String) this.wrappedLines.elementAt(pageStartLine + lineIdx);
                    this.drawOutlinedText(this.buffer, line, 10, y, 0);
                    y += this.font.getHeight() + 3;
                }
            }
        }

        // The label shows only the directions available: next on the first page, previous on the
        // last, and both in between.
        if (this.pageCount > 1) {
            String softLabel;
            if (this.currentPage == 0) {
                softLabel = this.nextLabel;
            } else if (this.currentPage == this.pageCount - 1) {
                softLabel = this.prevLabel;
            } else {
                softLabel = this.prevLabel + " / " + this.nextLabel;
            }

            this.drawOutlinedText(this.buffer, softLabel, this.screenWidth / 2, this.screenHeight - 3, Graphics.BOTTOM | Graphics.HCENTER);
        }

        this.drawOutlinedText(this.buffer, this.backLabel, this.screenWidth - 3, this.screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void handleKey(int keyCode) {
        switch (keyCode) {
            // The exit is only flagged here; update performs the scene change on the next tick.
            case 2:
                this.exitRequested = true;
                return;
            case 6:
                if (this.currentPage > 0) {
                    --this.currentPage;
                    this.renderPage(this.currentPage);
                    return;
                }
                break;
            case 7:
                // At the first or last page, key 6 or 7 does nothing and nothing is re-rendered.
                if (this.currentPage < this.pageCount - 1) {
                    ++this.currentPage;
                    this.renderPage(this.currentPage);
                }
        }

    }

    public final void releaseKey(int keyCode) {
    }

    public final void unload() {
        this.backgroundImage = null;
        this.buffer = null;
        this.exitRequested = false;
        this.font = null;
        this.wrappedLines = null;
    }

    public final void update() {
        if (this.exitRequested) {
            this.goTo(this.backScreen);
        }

    }

    public final void paint(Graphics g) {
        if (this.backgroundImage != null) {
            g.drawImage(this.backgroundImage, 0, 0, 0);
        }

    }

    /**
     * Draws four black copies offset by one pixel in each direction, then the white text on top,
     * which gives a one-pixel outline. The Graphics colour is left white afterwards.
     */
    private void drawOutlinedText(Graphics g, String str, int x, int y, int anchor) {
        g.setColor(0);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x, y - 1, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.setColor(0xFFFFFF);
        g.drawString(str, x, y, anchor);
    }
}
