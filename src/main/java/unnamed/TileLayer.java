/*
 * Draws a grid of tiles cut from one tile sheet. Each cell of mapData is a short, stored row by
 * row. Zero means empty, the low 12 bits hold a 1-based tile number, bits 12 to 14 hold a
 * transform code, and a set sign bit sends the number through indirectTiles. draw finds the cells
 * covered by the current clip and draws each tile by clipping to its cell and positioning the
 * whole sheet so that only that tile shows. The constructor sets the sheet first, because the
 * layer's pixel size comes from the tile size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TileLayer extends SpriteBase {

	/**
	 * Cells are stored row-major at row*cols+col. Out-of-range coordinates throw.
	 */
	public final short getTile(int col, int row) {
		if (col < 0 || col >= this.cols) {
			throw new IndexOutOfBoundsException();
		} else if (row < 0 || row >= this.rows) {
			throw new IndexOutOfBoundsException();
		} else {
			return this.mapData[row * this.cols + col];
		}
	}

	public final void setTile(int col, int row, short index) {
		if (col < 0 || col >= this.cols) {
			throw new IndexOutOfBoundsException();
		} else if (row < 0 || row >= this.rows) {
			throw new IndexOutOfBoundsException();
		} else if (((short) (index & 4095)) >= 0
				&& ((short) (index & 4095)) > this.tileCount) {
			throw new IndexOutOfBoundsException();
		} else {
			this.mapData[row * this.cols + col] = index;
		}
	}

	/**
	 * The sheet's sides must be exact multiples of the tile size. Example: a 64x32 sheet with
	 * 16x16 tiles gives 4 columns, 2 rows and 8 tiles.
	 */
	public final void setTileImage(Image bgImage, int tileW, int tileH) {
		if (bgImage == null) {
			throw new NullPointerException();
		} else if (tileW < 1 || tileH < 1) {
			throw new IllegalArgumentException();
		} else if (bgImage.getHeight() % tileH == 0
				&& bgImage.getWidth() % tileW == 0) {
			this.tileImage = bgImage;
			this.tileImageCols = bgImage.getWidth() / tileW;
			this.tileImageRows = bgImage.getHeight() / tileH;
			this.tileCount = this.tileImageCols * this.tileImageRows;
			this.tileHeight = tileH;
			this.tileWidth = tileW;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public final void draw(Graphics g) {
		if (!this.visible) {
			return;
		} else {
			this.clipX = g.getClipX();
			this.clipY = g.getClipY();
			this.clipHeight = g.getClipHeight();
			this.clipWidth = g.getClipWidth();
			// The visible cell range is found from the clip relative to the layer position, with
			// +1 to include a partly shown last cell. Example: posX -20, tile width 16 and clip x
			// 0 to 176 give startCol 1 and endCol 13. The results are then clamped to the grid.
			this.startCol = ((-this.posX) + clipX) / this.tileWidth;
			this.startRow = ((-this.posY) + clipY) / this.tileHeight;
			this.endCol = ((clipX + clipWidth - this.posX) / this.tileWidth) + 1;
			this.endRow = ((clipY + clipHeight - this.posY) / this.tileHeight)
					+ 1;
			if (this.startCol < 0) {
				this.startCol = 0;
			}

			if (this.startRow < 0) {
				this.startRow = 0;
			}

			if (this.endCol >= this.cols) {
				this.endCol = this.cols;
			}

			if (this.endRow >= this.rows) {
				this.endRow = this.rows;
			}

			// drawY and drawX are layer-relative pixel offsets of the current cell.
			this.drawY = this.startRow * this.tileHeight;

			for (this.loopRow = this.startRow; this.loopRow < this.endRow; this.loopRow++) {

				this.drawX = this.startCol * this.tileWidth;

				for (this.loopCol = this.startCol; this.loopCol < this.endCol; this.loopCol++) {

					this.tileValue = this.mapData[this.loopRow * this.cols
							+ this.loopCol];

					if (this.tileValue != 0) {
						// 在图片中的旋转状态
						this.rotation = (short) ((this.tileValue & 0x7000) >> 12);
						// 在图片中的位置
						this.tileValue = (short) (this.tileValue & 0x8fff);
						if (this.tileValue < 0) { // indirect tile
							// The low 12 bits index indirectTiles, which the constructor creates
							// with two entries.
							this.tileValue = this.indirectTiles[this.tileValue & 4095];
						}
						// 得到真正需要画到地图上的图片的全局变量
						this.tileValue = (short) (this.tileValue - 1);
						// 设置可绘制并扣除非绘制区域的剪切判断的方法
						g.setClip(this.posX + this.drawX, this.posY + this.drawY,
								this.tileWidth, this.tileHeight);
						g.clipRect(clipX, clipY, clipWidth, clipHeight);
						if (this.rotation == 0) {
							// 根据图片在列表中的位置取得x，y变量的坐标
							this.srcY2 = this.tileValue / this.tileImageCols
									* this.tileHeight;
							this.srcX2 = this.tileValue % this.tileImageCols
									* this.tileWidth;
							g.drawImage(this.tileImage,
									(posX + drawX) - srcX2,
									(posY + drawY) - srcY2, Graphics.TOP | Graphics.LEFT);
						} else {
							// Here the whole sheet is transformed, so the tile's offset within the
							// transformed sheet is worked out again. Mirroring flips the column
							// index to cols-c-1, a 180 turn flips the row index, and 90 or 270
							// turns swap the axes, so x comes from the row and the tile height.
							switch (this.rotation) {
							case 1:
								this.transform = Sprite.TRANS_MIRROR;
								this.srcY2 = this.tileValue
										/ this.tileImageCols
										* this.tileHeight;
								this.srcX2 = (this.tileImageCols
										- (this.tileValue % this.tileImageCols) - 1)
										* this.tileWidth;
								break;
							case 2:
								this.transform = Sprite.TRANS_MIRROR_ROT180;
								this.srcY2 = (this.tileImageRows
										- (this.tileValue / this.tileImageCols) - 1)
										* this.tileHeight;
								this.srcX2 = (this.tileValue % this.tileImageCols)
										* this.tileWidth;
								break;
							case 3:
								this.transform = Sprite.TRANS_MIRROR_ROT90;
								this.srcX2 = (this.tileImageRows
										- (this.tileValue / this.tileImageCols) - 1)
										* this.tileHeight;
								this.srcY2 = (this.tileImageCols
										- (this.tileValue % this.tileImageCols) - 1)
										* this.tileWidth;
								break;
							case 4:
								this.transform = Sprite.TRANS_MIRROR_ROT270;
								this.srcX2 = this.tileValue / this.tileImageCols
										* this.tileHeight;
								this.srcY2 = (this.tileValue % this.tileImageCols)
										* this.tileWidth;
								break;
							case 5:
								this.transform = Sprite.TRANS_ROT90;
								this.srcX2 = (this.tileImageRows
										- (this.tileValue / this.tileImageCols) - 1)
										* this.tileHeight;
								this.srcY2 = (this.tileValue % this.tileImageCols)
										* this.tileWidth;
								break;
							case 6:
								this.transform = Sprite.TRANS_ROT180;
								this.srcY2 = (this.tileImageRows
										- (this.tileValue / this.tileImageCols) - 1)
										* this.tileHeight;
								this.srcX2 = (this.tileImageCols
										- (this.tileValue % this.tileImageCols) - 1)
										* this.tileWidth;
								break;
							case 7:
								this.transform = Sprite.TRANS_ROT270;
								this.srcX2 = (this.tileValue / this.tileImageCols)
										* this.tileHeight;
								this.srcY2 = (this.tileImageCols
										- (this.tileValue % this.tileImageCols) - 1)
										* this.tileWidth;
								break;
							default:
							}
							this.destX = (this.posX + this.drawX) - this.srcX2;
							this.destY = (this.posY + this.drawY) - this.srcY2;
							// The full sheet is drawn with the chosen transform, its top-left
							// corner at the computed position.
							g.drawRegion(this.tileImage, 0, 0,
									this.tileImage.getWidth(),
									this.tileImage.getHeight(), this.transform,
									this.destX, this.destY, 0);
						}
					}
					// The cell offset advances for empty cells too, so columns stay aligned.
					this.drawX += this.tileWidth;

				}

				this.drawY += this.tileHeight;
			}

			// Restores the caller's clip, which the per-tile clipping had replaced.
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	/**
	 * width and height count cells and must be at least 1. The pixel size is derived after
	 * setTileImage has set the tile size.
	 */
	public TileLayer(int width, int height, Image bgImage, int tileW,
			int tileH) {
		super(0, 0);
		this.destX = 0;
		this.destY = 0;
		this.transform = 0;
		if (width < 1) {
			throw new IllegalArgumentException();
		} else if (height < 1) {
			throw new IllegalArgumentException();
		}

		setTileImage(bgImage, tileW, tileH);

		this.width = width * tileWidth;
		this.height = height * tileHeight;
		this.cols = width;
		this.rows = height;
		this.mapData = new short[height * width];
		this.indirectCount = 2;
		this.indirectTiles = new short[this.indirectCount];
		this.visible = true;
		this.rotation = 0;
	}

	public int tileWidth, tileHeight; // The size of every single tile.
	public Image tileImage; // The image holding all tiles
	public int tileImageCols; // Tile columns in the image.
	public int tileImageRows; // Tile rows in the image.
	public int tileCount; // Total amount of tiles in the image

	public int cols;
	public int rows;

	/**
	 * Row-major cell values, encoded as described for draw.
	 */
	public short[] mapData; // The tile layer data itself.

	public short[] indirectTiles; // The tiles for indirect tiles
	public int indirectCount;

	/**
	 * The draw loop keeps its working values in fields rather than in locals.
	 */
	public int loopCol, loopRow; // Loop counters of the draw method.
	public short tileValue; // Current tile in the draw loop.

	public short rotation; // Rotation flags of the current tile.

	public int drawX, drawY; // Tile offsets for the drawing method.

	public int startCol, startRow, endCol, endRow; // Setup for the draw method.

	public int srcX2, srcY2; // tile offsets inside the image, used in painting
	private int clipX, clipY, clipHeight, clipWidth;
	private int destX = 0;
	private int destY = 0;
	private int transform = 0;
}
