/**
 * Doubly linked node with its own next and previous links, detached in place by unlink2, plus
 * static helpers. The helpers build a SpriteFrame from the first entries of shared sprite tables,
 * replace World.tileStack with an empty list, and null cached text keys along with the renderer
 * and buffer statics.
 */
class ScriptNode extends BaseNode
{
	static int     updateCount;
	ScriptNode     previous;
	static boolean active       = false;
	static int     unlinkCount;
	static int     pendingCount;
	static int     resetCount;
	static int     frameCount2;
	static int     tickCount2;
	static int     createCount;
	// Set until ResourceLoader.clearCaches has dropped the cached references once.
	static boolean loaded = true;
	static Object cachedScript;

	/**
	 * Copies the first entry of several shared tables into a new frame; index picks only the page
	 * of StringDecoder.spritePixels, and an index out of range is rethrown wrapped with "hb.LA(index)".
	 */
	static final SpriteFrame newSpriteFrame(int index) {
		try {
			createCount++;
			SpriteFrame frame = new SpriteFrame();
			frame.fullWidth = ItemDefinition.maxSpriteWidth;
			frame.fullHeight = BitOps.maxSpriteHeight;
			frame.offsetX = NetworkState.spriteOffsetsX[0];
			frame.offsetY = Mob.spriteOffsetsY[0];
			frame.width = Chatbox.spriteWidths[0];
			frame.height = Npc.spriteHeights[0];
			frame.palette = Buffer.spritePalette;
			frame.pixels = StringDecoder.spritePixels[index];
			// Called only after every field has been copied from the tables.
			StateTracker.clearSpriteTables(true);
			return frame;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hb.LA(" + index + ')');
		}
	}

	/**
	 * Joins the two neighbours around this node, then clears both links. A second call sees next
	 * as null and changes nothing, though it still counts.
	 */
	final void unlink2(int mode) {
		try {
			if (mode != 0) {
				// A nonzero mode builds a frame from page 16 and discards it, keeping only that
				// call's side effects.
				newSpriteFrame(16);
			}
			unlinkCount++;
			// The code relies on previous being set whenever next is set, since previous is
			// dereferenced without a check.
			if (this.next != null) {
				this.next.previous = this.previous;
				this.previous.next = this.next;
				this.next = null;
				this.previous = null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hb.NA(" + mode + ')');
		}
	}

	ScriptNode       next;
	static Renderer  renderer;
	static EncodedString titleKey = StringDecoder.buildEncodedText(-11538,
			"(U5");
	static int[]      buffer;
	static EncodedString nameKey = StringDecoder.buildEncodedText(-11538,
			")1");
	static EncodedString optionKey = StringDecoder.buildEncodedText(-11538,
			"redstone1");
	static EncodedString menuKey = StringDecoder.buildEncodedText(-11538,
			"Fallen lassen");

	static final void resetHandler(int check) {
		try {
			resetCount++;
			// Only check 23721 keeps menuKey; the tile stack is replaced either way.
			if (check != 23721) {
				menuKey = null;
			}
			World.tileStack = new NodeList();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hb.MA(" + check + ')');
		}
	}

	public static void clearStatics(int value) {
		try {
			titleKey = null;
			menuKey = null;
			nameKey = null;
			optionKey = null;
			// Below 35 the method recurses once with 109, which clears the same fields again, so
			// the end state matches any other value.
			if (value < 35) {
				clearStatics(109);
			}
			renderer = null;
			buffer = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hb.KA(" + value + ')');
		}
	}

	public ScriptNode() {
	}
}
