import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the game's cache data: makes the plainest cache the client's loaders read and
 * packs it through CachePacker into the folder UpdateServer serves. Every file is written by the
 * encoders here, each the reverse of the decoder named on it; nothing is copied from elsewhere.
 *
 * Archives (GameArchives.ready hands them out): 0 config (groups 0 underlays, 1 overlays, 2
 * locations, 3 items, 4 NPCs, 5 sequences, 6 settings, 7 kits, 8 graphics, 9 varbits, file = id;
 * 10 "huffman", the chat-text code lengths),
 * 1 interfaces, 2 sprites and fonts, 3 models, 4 animation frames, 5 skeletons, 6 maps, 7 sound
 * effects, 8 music.
 *
 * Run: java -cp target/classes CacheBuilder cache [regionX regionY]
 */
final class CacheBuilder {

	/** The region the map files are made for (region x, y = tile x, y / 64). */
	static int regionX = 40;
	static int regionY = 40;

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: CacheBuilder <output folder> [regionX regionY]");
			System.exit(2);
		}
		if (args.length >= 3) {
			regionX = Integer.parseInt(args[1]);
			regionY = Integer.parseInt(args[2]);
		}
		File dir = new File(args[0]);
		CachePacker packer = new CachePacker();
		pack(packer);
		packer.writeTo(dir);
		System.out.println("cache written to " + dir + " (region " + regionX + "," + regionY + ")");
	}

	static void pack(CachePacker packer) {
		// Config archive.
		packer.add(0, Resources.UNDERLAYS, null, underlay(0x3f8f2f), underlay(0x8f7f4f));
		packer.add(0, Resources.OVERLAYS, null, overlay(0x7f7f7f, -1, -1, true), overlay(0x2f4fbf, 0x1f3faf, -1, false));
		// Location 1: a sign with map function icon 0 (op 60) and no model, placed as a floor decoration.
		packer.add(0, Resources.LOCATIONS, null, location(0, "Tree", 1, 1, "Chop down"), new Out().b(2).str("Sign").b(60).s(0).b(0).toByteArray());
		packer.add(0, Resources.ITEMS, null, item(1, "Stone", -1, -1), item(2, "Note", -1, -1), item(-1, null, 1, 0));
		packer.add(0, Resources.NPCS, null, npc(new int[] { 3 }, 0, 0, 0x3f8f2f, 0x2f2fbf));
		packer.add(0, Resources.SEQUENCES, null, sequence(new int[] { 0, 1 }, new int[] { 10, 10 }, 5, new int[] { 1 }));
		packer.add(0, Resources.SETTINGS, null, setting(1), setting(3), setting(4), setting(8), setting(9), setting(10));
		byte[][] kits = new byte[7][];
		for (int part = 0; part < kits.length; part++)
			kits[part] = kit(part, 4 + part, part == 0 ? 4 : -1);
		packer.add(0, Resources.KITS, null, kits);
		packer.add(0, Resources.GRAPHICS, null, graphic(1, 0, 0x0a40, 0x7f7f));
		packer.add(0, Resources.VARBITS, null, varbit(5, 0, 1));
		packer.add(0, 10, "huffman", huffmanLengths());
		// Interfaces: one set, group 0.
		packer.add(1, 0, null, layer(-1, 0, 0, 190, 261, -1), text(0, 10, 10, 170, 20, 0, 2, "Cache loaded", 0xffff00),
				sprite(0, 10, 40, 60, 20, 12, -1), model(0, 80, 40, 80, 80, 1, -1, 600), rectangle(0, 10, 130, 170, 2, 0xffffff));
		// Interface 1, the character design screen (content types 300-326 of SceneHelper.handleContentButton;
		// 316/317 cycle colour part 1, whose second colour Pathing.skinColors swaps on model 5);
		// 4, an inventory tab: a 4x7 item grid with two options.
		packer.add(1, 1, null, layer(-1, 0, 0, 512, 334, -1), text(0, 180, 20, 150, 20, 1, 2, "Design", 0xffff00),
				button(0, 40, 60, 30, 20, 302, "<"), button(0, 80, 60, 30, 20, 303, ">"), button(0, 40, 100, 30, 20, 314, "<"),
				button(0, 80, 100, 30, 20, 315, ">"), button(0, 40, 140, 50, 20, 324, "Male"), button(0, 100, 140, 60, 20, 325, "Female"),
				button(0, 200, 280, 100, 24, 326, "Accept"), button(0, 40, 180, 30, 20, 316, "<"), button(0, 80, 180, 30, 20, 317, ">"));
		packer.add(1, 4, null, layer(-1, 0, 0, 190, 261, -1), itemGrid(0, 16, 10, 4, 7, "Wield", "Drop"));
		// 5, a settings tab: brightness 1-4 (select buttons of setting 0, type 1) and the split
		// private chat (a toggle of setting 3, type 8); 6, the abuse report: the typed name
		// (content type 600), two rules (601, 602) and the mute toggle (620).
		packer.add(1, 5, null, layer(-1, 0, 0, 190, 261, -1), settingButton(0, 10, 10, 40, 20, 5, 0, 1, "Dark"),
				settingButton(0, 55, 10, 40, 20, 5, 0, 2, "Normal"), settingButton(0, 100, 10, 40, 20, 5, 0, 3, "Bright"),
				settingButton(0, 145, 10, 40, 20, 5, 0, 4, "Brightest"), settingButton(0, 10, 50, 170, 20, 4, 3, 1, "Split private chat"));
		packer.add(1, 6, null, layer(-1, 0, 0, 512, 334, -1), button(0, 150, 40, 200, 20, 600, ""),
				button(0, 150, 80, 200, 20, 601, "Rule 1"), button(0, 150, 110, 200, 20, 602, "Rule 2"),
				button(0, 150, 150, 200, 20, 620, "Mute"));
		// Interfaces 2 and 3: the friends and ignore lists, filled by content type.
		packer.add(1, 2, null, contactList(203, 1, 101, 201, "Add friend", 202, "Delete friend"));
		packer.add(1, 3, null, contactList(503, 401, -1, 501, "Add name", 502, "Delete name"));
		// Sprites and fonts: groups 0..3 fonts, then the named images.
		packer.add(2, 0, "font_small", font(Font.PLAIN, 11));
		packer.add(2, 1, "font_regular", font(Font.PLAIN, 12));
		packer.add(2, 2, "b12_full", font(Font.BOLD, 12));
		packer.add(2, 3, "font_large", font(Font.BOLD, 16));
		packer.add(2, 4, "title", gradient(765, 503, 0x10203a, 0x3a5a7a, 32));
		packer.add(2, 5, "titlebutton", panel(147, 40, 0x4a3a2a, 0xc0a060));
		packer.add(2, 6, "mapscene", images(new int[] { 0x20a020, 0xa02020 }, 5, 5));
		packer.add(2, 7, "mapdots", images(new int[] { 0xffff00, 0xffffff, 0xff0000, 0x00ffff }, 4, 4));
		packer.add(2, 8, "mapmarker", images(new int[] { 0xff0000, 0x00ff00 }, 9, 9));
		packer.add(2, 9, "redstone2", panel(38, 36, 0x5a1a10, 0xa04030));
		packer.add(2, 10, "backbase1", panel(190, 261, 0x3e3529, 0x5a4a3a));
		packer.add(2, 11, "backbase2", panel(190, 37, 0x3e3529, 0x5a4a3a));
		packer.add(2, 12, "backright2", panel(20, 130, 0x3e3529, 0x5a4a3a));
		packer.add(2, 13, "backvmid1", panel(512, 9, 0x3e3529, 0x5a4a3a));
		packer.add(2, 14, "backvmid3", panel(512, 12, 0x3e3529, 0x5a4a3a));
		// Overheads (MobUpdates): hit splats by type, head icons, top icons, hint arrows.
		packer.add(2, 15, "hitsplats", images(new int[] { 0xc02020, 0x2040c0, 0x20a020 }, 24, 24));
		packer.add(2, 16, "headicons", images(new int[] { 0xe0e0e0, 0xe0c020 }, 24, 24));
		packer.add(2, 17, "overheadicons", images(new int[] { 0x8020c0, 0xc06020 }, 24, 24));
		packer.add(2, 18, "hintarrows", images(new int[] { 0xffff00, 0x00ffff }, 24, 24));
		packer.add(2, 19, "mapfunction", images(new int[] { 0xff00ff }, 7, 7));
		// Models: a tree, an item, a note, an NPC with labelled vertices.
		packer.add(3, 0, null, pyramid(40, 200, 0x1f8f, false));
		packer.add(3, 1, null, pyramid(10, 10, 0x0a40, false));
		packer.add(3, 2, null, pyramid(12, 2, 0x0c7f, false));
		packer.add(3, 3, null, pyramid(30, 150, 0x0b60, true));
		// One labelled body part per kit (models 4..10), the head reused as the kit 0 head.
		for (int part = 0; part < 7; part++)
			packer.add(3, 4 + part, null, pyramid(16 - part, 20 * part + 20, 0x0b60 + part * 0x400, true));
		// One animation: frame set 0 against skeleton 0.
		packer.add(4, 0, null, frame(0, new int[3][], new int[3][]), frame(0, new int[][] { null, { 0, 0, 256 }, { 0, -8, 0 } }, new int[][] { null, { 4 }, { 2 } }));
		packer.add(5, 0, null, skeleton(new int[] { 0, 2, 1 }, new int[][] { { 0 }, { 1 }, { 0, 1 } }));
		// One map region.
		packer.add(6, 0, "m" + regionX + "_" + regionY, terrain());
		packer.add(6, 1, "l" + regionX + "_" + regionY, locations(new int[][] { { 0, 0, 20, 20, 10, 0 }, { 0, 0, 24, 44, 10, 2 }, { 0, 0, 40, 24, 10, 1 }, { 1, 0, 46, 44, 22, 0 } }));
		// One sound effect and one song.
		packer.add(7, 0, null, soundEffect(new int[][] { { 2, 440, 880, 200, 0, 300, 0 } }, 0, 0));
		packer.add(8, 0, null, song(new int[] { 60, 64, 67, 72, 67, 64 }, 240));
	}

	/** A growing byte array written in the byte orders Buffer reads. */
	static final class Out extends ByteArrayOutputStream {
		Out b(int v) {
			write(v);
			return this;
		}

		Out s(int v) {
			write(v >> 8);
			write(v);
			return this;
		}

		Out m(int v) {
			write(v >> 16);
			return s(v);
		}

		Out i(int v) {
			return s(v >> 16).s(v);
		}

		/** Buffer.readSmart: one byte below 128, else two bytes plus 32768. */
		Out smart(int v) {
			return v < 128 ? b(v) : s(v + 32768);
		}

		/** Buffer.readSignedSmart: one byte -64..63 (plus 64), else two bytes plus 49152. */
		Out value(int v) {
			return v >= -64 && v < 64 ? b(v + 64) : s(v + 49152);
		}

		/** Buffer.readString: the bytes, ended by 10. */
		Out str(String text) {
			byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
			write(bytes, 0, bytes.length);
			return b(10);
		}

		Out bytes(byte[] bytes) {
			write(bytes, 0, bytes.length);
			return this;
		}
	}

	// ---- config definitions ----

	/** UnderlayDefinition.readAll: opcode 1 the colour. */
	static byte[] underlay(int rgb) {
		return new Out().b(1).i(rgb).b(0).toByteArray();
	}

	/** OverlayDefinition.decode. */
	static byte[] overlay(int rgb, int secondary, int texture, boolean occludes) {
		Out out = new Out().b(1).i(rgb);
		if (secondary != -1)
			out.b(3).i(secondary);
		if (texture != -1)
			out.b(2).b(texture);
		if (!occludes)
			out.b(4);
		return out.b(0).toByteArray();
	}

	/** LocationDefinition.readOpcodes: one model of type 10, name, size and the first action. */
	static byte[] location(int modelId, String name, int sizeX, int sizeY, String action) {
		return new Out().b(1).b(1).s(modelId).b(10).b(2).str(name).b(14).b(sizeX).b(15).b(sizeY).b(30).str(action).b(0).toByteArray();
	}

	/**
	 * ItemDefinition.decodeOps: opcode 1 the model, 2 the name; a noted item names its template
	 * (98) and the item it notes (97).
	 */
	static byte[] item(int modelId, String name, int template, int noted) {
		Out out = new Out();
		if (modelId != -1)
			out.b(1).s(modelId);
		if (name != null)
			out.b(2).str(name);
		if (template != -1)
			out.b(98).s(template).b(97).s(noted);
		return out.b(0).toByteArray();
	}

	/** NpcDefinition.decode: body models, stand and walk sequences, one recolour, a scale. */
	static byte[] npc(int[] models, int stand, int walk, int from, int to) {
		Out out = new Out().b(1).b(models.length);
		for (int model : models)
			out.s(model);
		out.b(3).b(1).b(4).s(stand).b(5).s(walk).b(11).b(32).b(16).b(1).s(from).s(to).b(17).s(128).s(128);
		out.b(18).b(1).s(models[0]);
		return out.b(0).toByteArray();
	}

	/** AnimationSequence.decode: frames (set 0, file i) with durations, priority, the driven transforms. */
	static byte[] sequence(int[] frames, int[] durations, int priority, int[] drives) {
		Out out = new Out().b(1).b(frames.length);
		for (int i = 0; i < frames.length; i++)
			out.i(frames[i]).s(durations[i]);
		out.b(2).b(priority).b(7).b(drives.length);
		for (int transform : drives)
			out.b(transform);
		return out.b(0).toByteArray();
	}

	/** IdentityKit.decode: the body part, one body model, a head model when given. */
	static byte[] kit(int part, int bodyModel, int headModel) {
		Out out = new Out().b(1).b(part).b(2).b(1).s(bodyModel);
		if (headModel != -1)
			out.b(5).b(1).s(headModel);
		return out.b(0).toByteArray();
	}

	/** GraphicDefinition.decode: the model, the sequence and one recolour. */
	static byte[] graphic(int model, int sequence, int from, int to) {
		return new Out().b(1).s(model).b(2).s(sequence).b(4).b(1).s(from).s(to).b(0).toByteArray();
	}

	/** ConfigValues.get: the setting and its lowest and highest bit. */
	static byte[] varbit(int setting, int low, int high) {
		return new Out().b(1).s(setting).b(low).b(high).b(0).toByteArray();
	}

	/** The chat-text code (HuffmanCodec): every byte value 8 bits long, the plainest full code. */
	static byte[] huffmanLengths() {
		byte[] lengths = new byte[256];
		java.util.Arrays.fill(lengths, (byte) 8);
		return lengths;
	}

	/** Config.decode: opcode 5 the type. */
	static byte[] setting(int type) {
		return new Out().b(5).s(type).b(0).toByteArray();
	}

	// ---- interfaces (Widget.decodeDefinition, and decodeSecondary for the 255-led record) ----

	// The fields every decodeDefinition record starts with: kind, action type, content type,
	// position, size, alpha 0, parent (65535 none), no hover target, no conditions, no scripts.
	private static Out control(int kind, int action, int content, int parent, int x, int y, int width, int height) {
		return new Out().b(kind).b(action).s(content).s(x).s(y).s(height).s(width).b(0).s(parent < 0 ? 65535 : parent).s(65535).b(0).b(0);
	}

	static byte[] layer(int parent, int x, int y, int width, int height, int scrollHeight) {
		return control(0, 0, 0, parent, x, y, width, height).s(Math.max(scrollHeight, 0)).b(0).toByteArray();
	}

	static byte[] text(int parent, int x, int y, int width, int height, int align, int font, String text, int colour) {
		return control(4, 0, 0, parent, x, y, width, height).b(0).b(0).b(align).s(font).b(1).str(text).str(text).i(colour).i(colour).i(0).i(0).toByteArray();
	}

	/**
	 * A 190x261 side-panel list: child 0 a 174-wide layer of content type listType (its
	 * scroll height; its scrollbar beside it, in the panel), 10 rows of 15 px of content types firstRow.. (names, action type 1 so a row can
	 * offer its own menu entries) and, unless -1, firstExtra.. beside them (the friends' worlds),
	 * then two buttons of content types add and delete with their menu texts.
	 */
	static byte[][] contactList(int listType, int firstRow, int firstExtra, int add, String addText, int delete, String deleteText) {
		List<byte[]> children = new ArrayList<>();
		children.add(control(0, 0, listType, -1, 0, 0, 174, 221).s(0).b(0).toByteArray());
		for (int row = 0; row < 10; row++) {
			children.add(listText(0, 1, firstRow + row, 5, 5 + 15 * row, 105, 15, 0xffffff, ""));
			if (firstExtra != -1)
				children.add(listText(0, 0, firstExtra + row, 110, 5 + 15 * row, 60, 15, 0xffffff, null));
		}
		children.add(listText(-1, 1, add, 5, 230, 85, 20, 0xffff00, addText));
		children.add(listText(-1, 1, delete, 100, 230, 85, 20, 0xffff00, deleteText));
		return children.toArray(new byte[0][]);
	}

	// A text widget (kind 4, small font, shadowed) of the given action and content type; action
	// type 1 adds its menu text.
	private static byte[] listText(int parent, int action, int content, int x, int y, int width, int height, int colour, String option) {
		Out out = control(4, action, content, parent, x, y, width, height);
		out.b(0).b(0).b(0).s(0).b(1).str(option != null && content > 200 ? option : "").str("").i(colour).i(colour).i(0).i(0);
		if (action == 1)
			out.str(option != null ? option : "");
		return out.toByteArray();
	}

	static byte[] sprite(int parent, int x, int y, int width, int height, int image, int activeImage) {
		return control(5, 0, 0, parent, x, y, width, height).i(image).i(activeImage).toByteArray();
	}

	static byte[] model(int parent, int x, int y, int width, int height, int modelId, int animation, int zoom) {
		return control(6, 0, 0, parent, x, y, width, height).s(modelId).s(65535).s(animation < 0 ? 65535 : animation).s(65535).s(zoom).s(0).s(0).toByteArray();
	}

	/** A centred text button (action type 1) of content type content; its menu option is its text. */
	static byte[] button(int parent, int x, int y, int width, int height, int content, String text) {
		return control(4, 1, content, parent, x, y, width, height).b(0).b(0).b(1).s(1).b(1).str(text).str(text).i(0xff981f).i(0xff981f).i(0xffffff).i(0xffffff).str(text).toByteArray();
	}

	/**
	 * A text button of action type 4 (toggle) or 5 (select) for a setting: its condition is the
	 * setting equal to value, and its one script reads the setting (op 5), as Menu.choose takes it.
	 */
	static byte[] settingButton(int parent, int x, int y, int width, int height, int action, int setting, int value, String text) {
		Out out = new Out().b(4).b(action).s(0).s(x).s(y).s(height).s(width).b(0).s(parent).s(65535);
		out.b(1).b(1).s(value).b(1).s(3).s(5).s(setting).s(0);
		return out.b(0).b(0).b(1).s(1).b(1).str(text).str(text).i(0xff981f).i(0xffffff).i(0xffff00).i(0xffff00).str(text).toByteArray();
	}

	/** An item grid (kind 2) of columns x rows 32-pixel slots with up to five options. */
	static byte[] itemGrid(int parent, int x, int y, int columns, int rows, String... options) {
		Out out = control(2, 0, 0, parent, x, y, columns, rows).b(0).b(0).b(0).b(0).b(10).b(4);
		for (int i = 0; i < 20; i++)
			out.b(0);
		for (int i = 0; i < 5; i++)
			out.str(i < options.length ? options[i] : "");
		return out.str("").str("").s(0).toByteArray();
	}

	/** A filled rectangle (kind 3) in the format decodeSecondary reads, not draggable. */
	static byte[] rectangle(int parent, int x, int y, int width, int height, int colour) {
		return new Out().b(255).b(3).s(0).s(x).s(y).s(height).s(width).s(parent).b(0).b(0).i(colour).b(1).b(0).toByteArray();
	}

	// ---- sprites (ArchiveCache.decodeSpriteSet) ----

	/**
	 * A sprite set: each sprite's pixels row by row after an order byte 0, the palette from entry
	 * 1 (3 bytes each), then the sizes and offsets and the count.
	 */
	static byte[] spriteSet(int maxWidth, int maxHeight, int[] palette, int[] offsetX, int[] offsetY, int[] widths, int[] heights, byte[][] pixels) {
		Out out = new Out();
		int n = pixels.length;
		for (int i = 0; i < n; i++)
			out.b(0).bytes(pixels[i]);
		for (int i = 1; i < palette.length; i++)
			out.m(palette[i]);
		out.s(maxWidth).s(maxHeight).b(palette.length - 1);
		for (int i = 0; i < n; i++)
			out.s(offsetX[i]);
		for (int i = 0; i < n; i++)
			out.s(offsetY[i]);
		for (int i = 0; i < n; i++)
			out.s(widths[i]);
		for (int i = 0; i < n; i++)
			out.s(heights[i]);
		return out.s(n).toByteArray();
	}

	/** One image of up to 255 colours as a one-sprite set. */
	static byte[] image(int width, int height, int[] rgb) {
		List<Integer> colours = new ArrayList<>();
		colours.add(0);
		byte[] pixels = new byte[width * height];
		for (int i = 0; i < rgb.length; i++) {
			int colour = rgb[i] & 0xffffff;
			// Entry 0 is the transparent colour, so black gets an entry of its own.
			int index = colours.lastIndexOf(colour);
			if (index <= 0) {
				colours.add(colour);
				index = colours.size() - 1;
			}
			pixels[i] = (byte) index;
		}
		int[] palette = colours.stream().mapToInt(Integer::intValue).toArray();
		return spriteSet(width, height, palette, new int[1], new int[1], new int[] { width }, new int[] { height }, new byte[][] { pixels });
	}

	/** Bands of colour from top to bottom. */
	static byte[] gradient(int width, int height, int top, int bottom, int bands) {
		int[] rgb = new int[width * height];
		for (int y = 0; y < height; y++) {
			int band = y * bands / height;
			int colour = mix(top, bottom, band, bands - 1);
			for (int x = 0; x < width; x++)
				rgb[y * width + x] = colour;
		}
		return image(width, height, rgb);
	}

	/** A filled box with a one-pixel border. */
	static byte[] panel(int width, int height, int fill, int border) {
		int[] rgb = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rgb[y * width + x] = x == 0 || y == 0 || x == width - 1 || y == height - 1 ? border : fill;
		}
		return image(width, height, rgb);
	}

	/** A set of small filled squares, one per colour. */
	static byte[] images(int[] colours, int width, int height) {
		int n = colours.length;
		int[] palette = new int[n + 1];
		byte[][] pixels = new byte[n][width * height];
		for (int i = 0; i < n; i++) {
			palette[i + 1] = colours[i];
			java.util.Arrays.fill(pixels[i], (byte) (i + 1));
		}
		int[] sizesW = new int[n];
		int[] sizesH = new int[n];
		java.util.Arrays.fill(sizesW, width);
		java.util.Arrays.fill(sizesH, height);
		return spriteSet(width, height, palette, new int[n], new int[n], sizesW, sizesH, pixels);
	}

	private static int mix(int a, int b, int step, int steps) {
		int r = ((a >> 16 & 0xff) * (steps - step) + (b >> 16 & 0xff) * step) / Math.max(steps, 1);
		int g = ((a >> 8 & 0xff) * (steps - step) + (b >> 8 & 0xff) * step) / Math.max(steps, 1);
		int bl = ((a & 0xff) * (steps - step) + (b & 0xff) * step) / Math.max(steps, 1);
		return r << 16 | g << 8 | bl;
	}

	/**
	 * A font as FontLoader reads it: 256 glyphs of one sprite set, each as wide as its advance and
	 * as high as the line, drawn with palette entry 1 (white) on 0, rasterised from the machine's
	 * sans-serif face. Characters outside 32..126 and 160..255 are empty. On a machine without
	 * fonts each glyph is a box instead (blockFont).
	 */
	static byte[] font(int style, int size) {
		try {
			return rasterFont(style, size);
		} catch (Throwable noFonts) {
			return blockFont(size);
		}
	}

	/** Glyphs as hollow boxes: narrow for i, l, j, t, f, wide for m, w, M, W, one pixel apart. */
	static byte[] blockFont(int size) {
		int height = size + 2;
		int[] widths = new int[256];
		int[] heights = new int[256];
		byte[][] pixels = new byte[256][];
		for (int c = 0; c < 256; c++) {
			boolean printable = c >= 32 && c < 127 || c >= 160;
			int width = !printable ? 0 : "iljtf.,:;'!|".indexOf(c) >= 0 ? 3 : "mwMW@".indexOf(c) >= 0 ? size * 3 / 4 : size / 2;
			widths[c] = width;
			heights[c] = width == 0 ? 0 : height;
			pixels[c] = new byte[width * heights[c]];
			if (width == 0 || c == 32 || c == 160)
				continue;
			for (int y = 2; y < height - 2; y++) {
				for (int x = 0; x < width - 1; x++) {
					if (y == 2 || y == height - 3 || x == 0 || x == width - 2)
						pixels[c][y * width + x] = 1;
				}
			}
		}
		return spriteSet(size, height, new int[] { 0, 0xffffff }, new int[256], new int[256], widths, heights, pixels);
	}

	private static byte[] rasterFont(int style, int size) {
		Font face = new Font(Font.SANS_SERIF, style, size);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		FontMetrics metrics = probe.createGraphics().getFontMetrics(face);
		int height = metrics.getAscent() + metrics.getDescent();
		int[] widths = new int[256];
		int[] heights = new int[256];
		byte[][] pixels = new byte[256][];
		int maxWidth = 1;
		for (int c = 0; c < 256; c++) {
			boolean printable = c >= 32 && c < 127 || c >= 160;
			int width = printable ? metrics.charWidth((char) c) : 0;
			widths[c] = width;
			heights[c] = width == 0 ? 0 : height;
			pixels[c] = new byte[width * heights[c]];
			maxWidth = Math.max(maxWidth, width);
			if (width == 0 || c == 32 || c == 160)
				continue;
			BufferedImage glyph = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = glyph.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g.setFont(face);
			g.drawString(String.valueOf((char) c), 0, metrics.getAscent());
			g.dispose();
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if ((glyph.getRGB(x, y) & 0xff) > 127)
						pixels[c][y * width + x] = 1;
				}
			}
		}
		return spriteSet(maxWidth, height, new int[] { 0, 0xffffff }, new int[256], new int[256], widths, heights, pixels);
	}

	// ---- models (Model(byte[])), skeletons (Skeleton(byte[])) and frames (AnimationFrame) ----

	/**
	 * Model file: counts, flags (1 alpha, 2 labels), vertices, faces with colours, then the
	 * per-face alpha and per-vertex labels its flags name.
	 */
	static byte[] model(int[][] vertices, int[][] faces, int[] colours, int[] alpha, int[] labels) {
		Out out = new Out().s(vertices.length).s(faces.length).b((alpha != null ? 1 : 0) | (labels != null ? 2 : 0));
		for (int[] v : vertices)
			out.s(v[0]).s(v[1]).s(v[2]);
		for (int f = 0; f < faces.length; f++)
			out.s(faces[f][0]).s(faces[f][1]).s(faces[f][2]).s(colours[f]);
		if (alpha != null) {
			for (int a : alpha)
				out.b(a);
		}
		if (labels != null) {
			for (int label : labels)
				out.b(label);
		}
		return out.toByteArray();
	}

	/**
	 * A square pyramid standing on y = 0 (up is negative y): four sides and a two-face base. With
	 * labels the apex is label 1 and the base label 0, so a frame can move the top alone.
	 */
	static byte[] pyramid(int half, int height, int colour, boolean labelled) {
		int[][] vertices = { { -half, 0, -half }, { half, 0, -half }, { half, 0, half }, { -half, 0, half }, { 0, -height, 0 } };
		int[][] faces = { { 0, 1, 4 }, { 1, 2, 4 }, { 2, 3, 4 }, { 3, 0, 4 }, { 0, 2, 1 }, { 0, 3, 2 } };
		int[] colours = new int[faces.length];
		java.util.Arrays.fill(colours, colour);
		return model(vertices, faces, colours, null, labelled ? new int[] { 0, 0, 0, 0, 1 } : null);
	}

	/** Skeleton: the transform count, their types, then each one's labels. */
	static byte[] skeleton(int[] types, int[][] labels) {
		Out out = new Out().b(types.length);
		for (int type : types)
			out.b(type);
		for (int[] list : labels) {
			out.b(list.length);
			for (int label : list)
				out.b(label);
		}
		return out.toByteArray();
	}

	/**
	 * Frame: the skeleton id, the transform count, a flags byte per transform (1 x, 2 y, 4 z
	 * given), then the given values as signed smarts. values[t] holds x, y, z of transform t
	 * (null: none given); flags[t] names the ones written.
	 */
	static byte[] frame(int skeleton, int[][] values, int[][] flags) {
		Out out = new Out().s(skeleton).b(values.length);
		for (int t = 0; t < values.length; t++)
			out.b(flags[t] == null ? 0 : flags[t][0]);
		for (int t = 0; t < values.length; t++) {
			if (flags[t] == null)
				continue;
			for (int axis = 0; axis < 3; axis++) {
				if ((flags[t][0] & 1 << axis) != 0)
					out.value(values[t][axis]);
			}
		}
		return out.toByteArray();
	}

	// ---- map region (AudioResampler.readTileData, ModelTables.decodeLocs) ----

	/**
	 * Terrain of 4 planes of 64 by 64 tiles, each tile an opcode list: underlay 1 or 2 (opcode 81 +
	 * id), a grey path (overlay 1, shape 0) across the middle and water (overlay 2) in one corner
	 * on plane 0, then an explicit height (opcode 1); upper planes take their default height
	 * (opcode 0).
	 */
	static byte[] terrain() {
		Out out = new Out();
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					if (plane != 0) {
						out.smart(0);
						continue;
					}
					out.smart(81 + (x + y < 40 ? 2 : 1));
					if (x == 32 || y == 32)
						out.smart(2).s(1);
					else if (x > 52 && y > 52)
						out.smart(2).s(2);
					out.smart(1).smart(1 + (x * 7 + y * 3) % 4);
				}
			}
		}
		return out.toByteArray();
	}

	/**
	 * Locations as rows {id, plane, x, y, shape, rotation}, sorted by id, then by packed position
	 * (plane << 12 | x << 6 | y): delta-coded ids (plus one), each followed by its delta-coded
	 * packed positions (plus one) with a shape and rotation byte, each list ended by 0.
	 */
	static byte[] locations(int[][] placements) {
		Out out = new Out();
		int lastId = -1;
		for (int i = 0; i < placements.length;) {
			int id = placements[i][0];
			out.smart(id - lastId);
			lastId = id;
			int lastPacked = 0;
			for (; i < placements.length && placements[i][0] == id; i++) {
				int[] p = placements[i];
				int packed = p[1] << 12 | p[2] << 6 | p[3];
				out.smart(packed - lastPacked + 1).b(p[4] << 2 | p[5]);
				lastPacked = packed;
			}
			out.smart(0);
		}
		return out.smart(0).toByteArray();
	}

	// ---- sound effect (SoundEffect, ToneTrack.decode) and song (MidiSequence.load) ----

	/**
	 * Ten track slots, each 0 or a track {waveform, start and end frequency, start and end
	 * volume, duration, delay}, then the loop start and end.
	 */
	static byte[] soundEffect(int[][] tracks, int loopStart, int loopEnd) {
		Out out = new Out();
		for (int slot = 0; slot < 10; slot++) {
			if (slot >= tracks.length) {
				out.b(0);
				continue;
			}
			int[] t = tracks[slot];
			out.b(t[0]).s(t[1]).s(t[2]).b(t[3]).b(t[4]).s(t[5]).s(t[6]);
		}
		return out.s(loopStart).s(loopEnd).toByteArray();
	}

	/** A one-track MIDI file: each note on for ticks, then off, at 480 ticks a beat. */
	static byte[] song(int[] notes, int ticks) {
		Out track = new Out();
		track.b(0).b(0xff).b(0x51).b(3).m(500000);
		track.b(0).b(0xc0).b(0);
		for (int note : notes) {
			track.b(0).b(0x90).b(note).b(96);
			varInt(track, ticks);
			track.b(0x80).b(note).b(0);
		}
		track.b(0).b(0xff).b(0x2f).b(0);
		byte[] events = track.toByteArray();
		Out out = new Out().i(0x4d546864).i(6).s(0).s(1).s(480);
		return out.i(0x4d54726b).i(events.length).bytes(events).toByteArray();
	}

	private static void varInt(Out out, int value) {
		if (value >= 1 << 21)
			out.b(value >> 21 & 0x7f | 0x80);
		if (value >= 1 << 14)
			out.b(value >> 14 & 0x7f | 0x80);
		if (value >= 1 << 7)
			out.b(value >> 7 & 0x7f | 0x80);
		out.b(value & 0x7f);
	}
}
