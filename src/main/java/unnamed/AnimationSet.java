/*
 * Reads a binary animation resource into sprites and named animation panels, and supports lookup
 * and structural comparison. The public load passes a null resolver to parse, which reads a shared
 * table of module records, then sprites built from pieces that refer to those modules, then panels
 * whose entries refer to sprites by id. A bad header throws IllegalArgumentException, and the
 * stream is closed on every exit, with close errors ignored. findAnimation and equals only read
 * the two public arrays filled at construction.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AnimationSet {
	/**
	 * Sprites in file order; a panel entry's sprite id is meant as an index into this array, which
	 * every entry receives.
	 */
	public final Sprite[] frames;
	public final Panel[] animations;

	private AnimationSet(Sprite[] frames, Panel[] animations, int[][] modules) {
		this.frames = frames;
		this.animations = animations;
	}

	/**
	 * Resolves the path as a classpath resource relative to this class and keeps optional text
	 * fields as the raw strings read from the file.
	 */
	public static final AnimationSet load(String path) throws IOException, IllegalArgumentException {
		return load(path, null);
	}

	private static AnimationSet load(String path, AssetResolver resolver) throws IOException, IllegalArgumentException {
		return parse(AnimationSet.class.getResourceAsStream(path), resolver);
	}

	/**
	 * Every count in the format is a signed short read just before its records, so a count of 0
	 * gives an empty array and the loop is skipped.
	 */
	private static AnimationSet parse(InputStream input, AssetResolver resolver) throws IOException, IllegalArgumentException {
		DataInputStream in = new DataInputStream(new InputWrapper(input));

		try {
			// Header: 0x88 'A' 'N' 'T', format version 2
			if ((in.readByte() & 255) == 136 && in.readByte() == 65 && in.readByte() == 78 && in.readByte() == 84 && (in.readByte() & 255) == 2) {
				// The flag marks an optional block of two shorts that is read and discarded to
				// keep the stream aligned.
				if (in.readBoolean()) {
					in.readShort();
					in.readShort();
				}

				int[][] modules = new int[in.readShort()][5];

				int i;
				for (i = 0; i < modules.length; ++i) {
					// Each module is one short followed by four ints; the whole table is shared by
					// reference with every Sprite built below.
					modules[i] = new int[]{in.readShort(), in.readInt(), in.readInt(), in.readInt(), in.readInt()};
				}

				Sprite[] sprites = new Sprite[in.readShort()];

				int j;
				for (i = 0; i < sprites.length; ++i) {
					int[][] pieces = new int[in.readShort()][4];

					for (j = 0; j < pieces.length; ++j) {
						// A piece is a short, two ints and a single byte, stored widened into an
						// int row.
						pieces[j] = new int[]{in.readShort(), in.readInt(), in.readInt(), in.readByte()};
					}

					sprites[i] = new Sprite(modules, pieces);
				}

				Panel[] panels = new Panel[in.readShort()];

				for (i = 0; i < panels.length; ++i) {
					String name = in.readUTF();
					short count;
					Object panelData;
					// Optional text: with no resolver the string itself becomes the data; with a
					// resolver the string is still read, to keep the stream position, and is then
					// replaced by the resolver's result.
					if (in.readBoolean()) {
						if (resolver == null) {
							panelData = in.readUTF();
						} else {
							in.readUTF();
							panelData = resolver.resolve();
						}
					} else {
						panelData = null;
					}

					Sprite2[] entries = new Sprite2[in.readShort()];

					for (j = 0; j < entries.length; ++j) {
						short spriteId = in.readShort();
						int x = in.readInt();
						int y = in.readInt();
						long duration = in.readLong();
						Object entryData;
						if (in.readBoolean()) {
							if (resolver == null) {
								entryData = in.readUTF();
							} else {
								in.readUTF();
								entryData = resolver.resolve();
							}
						} else {
							entryData = null;
						}

						// The entry must exist before its rectangles are read, because their
						// coordinates are offset by its x and y.
						entries[j] = new Sprite2(spriteId, x, y, duration, entryData, sprites);
						count = in.readShort();

						int k;
						for (k = 0; k < count; ++k) {
							// Java evaluates arguments left to right, so the fields are read in
							// stream order: x, y, width, height, then a flag and an optional
							// label; for example, an entry at x 10 with a stored x of 5 gives a
							// rectangle at 15.
							entries[j].addHandler(new Rect(in.readInt() + entries[j].x, in.readInt() + entries[j].y, in.readInt(), in.readInt(), in.readBoolean() ? in.readUTF() : null));
						}

						count = in.readShort();

						for (k = 0; k < count; ++k) {
							// Observer rectangles use the same layout as handlers, except that the
							// label is always present and has no flag in front of it.
							entries[j].addObserver(new Rect(in.readInt() + entries[j].x, in.readInt() + entries[j].y, in.readInt(), in.readInt(), in.readUTF()));
						}
					}

					// Each panel gets every sprite and fixed defaults for the remaining
					// constructor arguments.
					panels[i] = new Panel(entries, name, panelData, -1, (short) 0, sprites, null);
				}

				return new AnimationSet(sprites, panels, modules);
			}

			// Reached when any of the five header bytes differs, including the version byte.
			throw new IllegalArgumentException("动画数据不正确。");
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}

		}
	}

	/**
	 * Linear search by exact name; returns the first match, so a duplicate name later in the array
	 * is never found, and returns null when there is none.
	 */
	public final Panel findAnimation(String name) {
		for (int i = 0; i < this.animations.length; ++i) {
			if (this.animations[i].name.equals(name)) {
				return this.animations[i];
			}
		}

		return null;
	}

	/**
	 * Two sets are equal when both arrays have the same length and each pair at the same index
	 * matches: sprites through their equals and panels through Panel.areEqual.
	 */
	public final boolean equals(Object other) {
		if (other instanceof AnimationSet) {
			AnimationSet that = (AnimationSet) other;
			if (frames.length == that.frames.length && animations.length == that.animations.length) {
				int i;
				for (i = 0; i < frames.length; ++i) {
					if (!frames[i].equals(that.frames[i])) {
						return false;
					}
				}

				for (i = 0; i < animations.length; ++i) {
					if (!Panel.areEqual(animations[i], that.animations[i])) {
						return false;
					}
				}

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
