package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteDataLoader {

	public final static LevelData load(String path, boolean loadImages, ImageCache loader) throws Exception {
		if (loader == null) {
			throw new IllegalArgumentException("Image Loader cannot be null");
		}

		LevelData def = new LevelData(loadImages);

		DataInputStream in = null;
		short[] startX; // pairs of shorts
		short[] startY; // records of four values
		short[] endX;   // block records of four values
		short[] flags;  // {first, last} block index per group
		short[] endY;   // {x, y, width, height} per image
		short[] speedY; // first image index per sprite
		int[] widths;   // records of four shorts and an int
		int[] heights;  // records of two shorts and an int
		int[] offsetX;  // records of two shorts and an int
		int[] offsetY;  // records of four shorts and an int
		short[] speedX; // pairs of shorts

		try {
			in = new DataInputStream(new String().getClass().getResourceAsStream(path));
			// header (skipped)
			in.readShort();
			in.readUTF();

			byte pairCount = in.readByte();
			startX = new short[pairCount << 1];
			for (int i = 0; i < pairCount; i++) {
				startX[(i << 1)] = in.readShort();
				startX[(i << 1) + 1] = in.readShort();
			}

			short chunkCount = in.readShort();
			startY = new short[chunkCount * 4];
			for (int i = 0; i < chunkCount; i++) {
				startY[i * 4 + 0] = in.readShort();
				startY[i * 4 + 1] = in.readByte();
				startY[i * 4 + 2] = in.readShort();
				startY[i * 4 + 3] = in.readShort();
			}

			short offsetCount = in.readShort();
			int blockCount = offsetCount >> 2;
			endX = new short[offsetCount];

			short offsetCount2 = in.readShort();
			int offsetIndex = 0;
			flags = new short[offsetCount2 << 1]; // allocate 2x the number of groups
			for (int i = 0; i < offsetCount2; i++) {
				flags[(i << 1)] = (short)offsetIndex; // first index of the group
				short blockCount2 = in.readShort(); // amount of blocks in the group
				for (int j = 0; j < blockCount2; j++) {
					endX[offsetIndex++] = in.readShort(); // image index
					endX[offsetIndex++] =in.readShort();
					endX[offsetIndex++] = in.readShort();
					endX[offsetIndex++] = in.readByte(); // flags and sprite index
				}
				flags[(i << 1) + 1] = (short)(offsetIndex - 1); // last index of the group
			}

			short viewCount = in.readShort();
			byte spriteCount = in.readByte();
			endY = new short[viewCount << 2];
			int viewIndex = 0;
			speedY = new short[spriteCount];
			int offsetIndex2 = 0;
			for (int i = 0; i < spriteCount; i++) {
				speedY[i] = (short)offsetIndex2;
				Image[][] buffer = null;
				short amount = in.readShort();
				buffer = new Image[amount][];
				for (int j = 0; j < amount; j++) {
					short x = endY[viewIndex++] = in.readShort();
					short y = endY[viewIndex++] = in.readShort();
					short width = endY[viewIndex++] = in.readShort();
					short height = endY[viewIndex++] = in.readShort();
					if (loadImages) {
						// collect the transform bits of every block using this image
						byte sizeMark = 0;
						for (int k = 0; k < blockCount; k++) {
							int vol = k << 2;
							short index = endX[vol];
							short mirrorMark = endX[vol + 3];
							byte spriteIndex = (byte)((mirrorMark & 248) >> 3);
							if (spriteIndex >= spriteCount) spriteIndex = (byte)(spriteCount - 1);
							if (index - speedY[spriteIndex] == j && (mirrorMark & 1) == 0 && spriteIndex == i) sizeMark |= (byte)(mirrorMark & 7);
						}
						byte mirrorData = (byte)(sizeMark >> 1);
						buffer[j] = loader.loadSprite(path, i, x, y, width, height, mirrorData);
					}
				}
				offsetIndex2 += amount;
				if (!loadImages) {
					// collect the transform bits of every block using this sprite
					byte sizeMark = 0;
					for (int j = 0; j < blockCount; j++) {
						int vol = j << 2;
						short num = endX[vol + 3];
						byte spriteIndex = (byte)((num & 248) >> 3);
						if ((num & 1) == 0 && spriteIndex == i) sizeMark |= (byte)(num & 7);
					}
					byte mirrorData = (byte)(sizeMark >> 1);
					def.events.addElement(loader.loadImages(path, i, mirrorData));
				} else def.events.addElement(buffer);
			}

			short count7 = in.readShort();
			widths = new int[count7 * 5];
			for (int i = 0; i < count7; i++) {
				widths[i * 5 + 0] = in.readShort();
				widths[i * 5 + 1] = in.readShort();
				widths[i * 5 + 2] = in.readShort();
				widths[i * 5 + 3] = in.readShort();
				widths[i * 5 + 4] = in.readInt();
			}

			short count6 = in.readShort();
			heights = new int[count6 * 3];
			for (int i = 0; i < count6; i++) {
				heights[i * 3 + 0] = in.readShort();
				heights[i * 3 + 1] = in.readShort();
				heights[i * 3 + 2] = in.readInt();
			}

			short count5 = in.readShort();
			offsetX = new int[count5 * 3];
			for (int i = 0; i < count5; i++) {
				offsetX[i * 3 + 0] = in.readShort();
				offsetX[i * 3 + 1] = in.readShort();
				offsetX[i * 3 + 2] = in.readInt();
			}

			short count4 = in.readShort();
			offsetY = new int[count4 * 5];
			for (int i = 0; i < count4; i++) {
				offsetY[i * 5 + 0] = in.readShort();
				offsetY[i * 5 + 1] = in.readShort();
				offsetY[i * 5 + 2] = in.readShort();
				offsetY[i * 5 + 3] = in.readShort();
				offsetY[i * 5 + 4] = in.readInt();
			}

			short count3 = in.readShort();
			speedX = new short[count3 << 1];
			for (int i = 0; i < count3; i++) {
				speedX[i << 1] = in.readShort();
				speedX[(i << 1) + 1] = in.readShort();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			in.close();
		}

		// Update the sprite def
		def.startX = startX;
		def.startY = startY;
		def.flags = flags;
		def.endX = endX;
		def.endY = endY;
		def.widths = widths;
		def.heights = heights;
		def.offsetX = offsetX;
		def.offsetY = offsetY;
		def.speedX = speedX;
		def.speedY = speedY;

		return def;
	}
}
