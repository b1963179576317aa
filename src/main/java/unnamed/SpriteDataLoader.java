package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteDataLoader {

	/**
	 * Reads the sections in a fixed order with no lengths to skip by, so the resource must match
	 * this layout exactly. Any read error is passed on to the caller.
	 */
	public final static LevelData load(String path, boolean sliceImages, ImageCache loader) throws Exception {
		if (loader == null) {
			throw new IllegalArgumentException("Image Loader cannot be null");
		}

		LevelData def = new LevelData(sliceImages);

		DataInputStream in = null;
		short[] sequences;        // pairs of shorts
		short[] frames;           // records of four values
		short[] parts;            // block records of four values
		short[] partGroups;       // {first, last} block index per group
		short[] imageRects;       // {x, y, width, height} per image
		short[] imageSetStarts;   // first image index per sprite
		int[] arcs;               // records of four shorts and an int
		int[] lines;              // records of two shorts and an int
		int[] rects;              // records of two shorts and an int
		int[] roundRects;         // records of four shorts and an int
		short[] hitSizes;         // pairs of shorts

		// Resolved through String's class, so the path must be absolute to reach application
		// resources.
		try {
			in = new DataInputStream(new String().getClass().getResourceAsStream(path));
			// header (skipped)
			in.readShort();
			in.readUTF();

			// Signed byte: more than 127 sequences reads as negative, and the array allocation
			// throws.
			byte sequenceCount = in.readByte();
			sequences = new short[sequenceCount << 1];
			for (int i = 0; i < sequenceCount; i++) {
				sequences[(i << 1)] = in.readShort();
				sequences[(i << 1) + 1] = in.readShort();
			}

			short frameCount = in.readShort();
			frames = new short[frameCount * 4];
			for (int i = 0; i < frameCount; i++) {
				frames[i * 4 + 0] = in.readShort();
				// Read as a byte and sign-extended into the short slot.
				frames[i * 4 + 1] = in.readByte();
				frames[i * 4 + 2] = in.readShort();
				frames[i * 4 + 3] = in.readShort();
			}

			short partValueCount = in.readShort();
			// Each block has four values, e.g. 40 values make 10 blocks. The group sizes read
			// below must fill no more than this.
			int blockCount = partValueCount >> 2;
			parts = new short[partValueCount];

			short groupCount = in.readShort();
			int partIndex = 0;
			partGroups = new short[groupCount << 1]; // allocate 2x the number of groups
			for (int i = 0; i < groupCount; i++) {
				partGroups[(i << 1)] = (short)partIndex; // first index of the group
				short groupSize = in.readShort(); // amount of blocks in the group
				for (int j = 0; j < groupSize; j++) {
					parts[partIndex++] = in.readShort(); // image index
					parts[partIndex++] =in.readShort();
					parts[partIndex++] = in.readShort();
					parts[partIndex++] = in.readByte(); // flags and sprite index
				}
				// Stores the last value slot, not the last block: two blocks starting at 0 give
				// {0, 7}. An empty group gives first - 1.
				partGroups[(i << 1) + 1] = (short)(partIndex - 1); // last index of the group
			}

			short imageCount = in.readShort();
			byte spriteCount = in.readByte();
			// Sized from the header count, so the per-sprite amounts below must sum to at most
			// imageCount.
			imageRects = new short[imageCount << 2];
			int rectIndex = 0;
			imageSetStarts = new short[spriteCount];
			int imageIndex = 0;
			for (int i = 0; i < spriteCount; i++) {
				imageSetStarts[i] = (short)imageIndex;
				Image[][] images = null;
				short amount = in.readShort();
				images = new Image[amount][];
				for (int j = 0; j < amount; j++) {
					short x = imageRects[rectIndex++] = in.readShort();
					short y = imageRects[rectIndex++] = in.readShort();
					short width = imageRects[rectIndex++] = in.readShort();
					short height = imageRects[rectIndex++] = in.readShort();
					if (sliceImages) {
						// collect the transform bits of every block using this image
						byte sizeMark = 0;
						for (int k = 0; k < blockCount; k++) {
							int vol = k << 2;
							short index = parts[vol];
							short mirrorMark = parts[vol + 3];
							// Flag byte layout: bits 3 to 7 hold the sprite index (0 to 31). If
							// bit 0 is set, the block is ignored. Bits 1 and 2 are the transform
							// bits that get collected.
							byte spriteIndex = (byte)((mirrorMark & 248) >> 3);
							if (spriteIndex >= spriteCount) spriteIndex = (byte)(spriteCount - 1);
							// A block uses image j when its image index, taken relative to this
							// sprite's first image, equals j.
							if (index - imageSetStarts[spriteIndex] == j && (mirrorMark & 1) == 0 && spriteIndex == i) sizeMark |= (byte)(mirrorMark & 7);
						}
						// Drops bit 0, leaving a value from 0 to 3 for the loader.
						byte mirrorData = (byte)(sizeMark >> 1);
						images[j] = loader.loadSprite(path, i, x, y, width, height, mirrorData);
					}
				}
				imageIndex += amount;
				if (!sliceImages) {
					// collect the transform bits of every block using this sprite
					byte sizeMark = 0;
					for (int j = 0; j < blockCount; j++) {
						int vol = j << 2;
						short num = parts[vol + 3];
						byte spriteIndex = (byte)((num & 248) >> 3);
						if ((num & 1) == 0 && spriteIndex == i) sizeMark |= (byte)(num & 7);
					}
					byte mirrorData = (byte)(sizeMark >> 1);
					// imageSets receives exactly one entry per sprite, in sprite order.
					def.imageSets.addElement(loader.loadImages(path, i, mirrorData));
				} else def.imageSets.addElement(images);
			}

			short arcCount = in.readShort();
			arcs = new int[arcCount * 5];
			for (int i = 0; i < arcCount; i++) {
				arcs[i * 5 + 0] = in.readShort();
				arcs[i * 5 + 1] = in.readShort();
				arcs[i * 5 + 2] = in.readShort();
				arcs[i * 5 + 3] = in.readShort();
				arcs[i * 5 + 4] = in.readInt();
			}

			short lineCount = in.readShort();
			lines = new int[lineCount * 3];
			for (int i = 0; i < lineCount; i++) {
				lines[i * 3 + 0] = in.readShort();
				lines[i * 3 + 1] = in.readShort();
				lines[i * 3 + 2] = in.readInt();
			}

			short rectCount = in.readShort();
			rects = new int[rectCount * 3];
			for (int i = 0; i < rectCount; i++) {
				rects[i * 3 + 0] = in.readShort();
				rects[i * 3 + 1] = in.readShort();
				rects[i * 3 + 2] = in.readInt();
			}

			short roundRectCount = in.readShort();
			roundRects = new int[roundRectCount * 5];
			for (int i = 0; i < roundRectCount; i++) {
				roundRects[i * 5 + 0] = in.readShort();
				roundRects[i * 5 + 1] = in.readShort();
				roundRects[i * 5 + 2] = in.readShort();
				roundRects[i * 5 + 3] = in.readShort();
				roundRects[i * 5 + 4] = in.readInt();
			}

			short hitSizeCount = in.readShort();
			hitSizes = new short[hitSizeCount << 1];
			for (int i = 0; i < hitSizeCount; i++) {
				hitSizes[i << 1] = in.readShort();
				hitSizes[(i << 1) + 1] = in.readShort();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			in.close();
		}

		// Update the sprite def
		def.sequences = sequences;
		// The arrays are attached only after the whole stream has been read without error.
		def.frames = frames;
		def.partGroups = partGroups;
		def.parts = parts;
		def.imageRects = imageRects;
		def.arcs = arcs;
		def.lines = lines;
		def.rects = rects;
		def.roundRects = roundRects;
		def.hitSizes = hitSizes;
		def.imageSetStarts = imageSetStarts;

		return def;
	}
}
