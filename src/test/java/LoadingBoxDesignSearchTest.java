import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The region load's message box, the design screen's second colour of part 1 and the chat box's
 * item search, each as the client reaches it.
 */
class LoadingBoxDesignSearchTest {

	private final BitmapFont chatFont = ChatResources.chatFont;
	private final BitmapFont titleFont = TextUtil.titleFont;
	private final ImageBuffer viewport = GameDraw.viewport;
	private final ImageBuffer chatBox = GameDraw.chatBox;
	private final Canvas canvas = GameFrame.canvas;
	private final Archive config = Resources.archive;
	private final Archive models = ErrorWrapper.modelArchive;

	@AfterEach
	void restore() {
		ChatResources.chatFont = chatFont;
		TextUtil.titleFont = titleFont;
		GameDraw.viewport = viewport;
		GameDraw.chatBox = chatBox;
		GameFrame.canvas = canvas;
		Resources.archive = config;
		ErrorWrapper.modelArchive = models;
		VariantTable.definitions.clear((byte) 0);
		Buffer.kits = null;
		InputState.inputDialogType = 0;
	}

	private void drawing() {
		ChatResources.chatFont = TestSupport.font(TestSupport.glyphs(1), 0, 0xffffff);
		TextUtil.titleFont = ChatResources.chatFont;
		GameDraw.viewport = new ImageBuffer(512, 334);
		GameDraw.chatBox = new ImageBuffer(479, 96);
		GameFrame.canvas = new Canvas();
	}

	private void cache() throws Exception {
		CachePacker packer = new CachePacker();
		CacheBuilder.pack(packer);
		Resources.archive = TestSupport.archive(packer, 0);
		ErrorWrapper.modelArchive = TestSupport.archive(packer, 3);
		VariantTable.definitions.clear((byte) 0);
		Buffer.kits = null;
	}

	/** A new region draws the box over the last view: black, white-edged, centred, with the text. */
	@Test
	void aRegionChangeShowsTheLoadingBoxOverTheView() {
		drawing();
		java.util.Arrays.fill(GameDraw.viewport.pixels, 0x204020);
		Dispatcher.localPlayer = new Player();
		Buffer.gameState = 30;
		LoginState.currentRegionX = -1;
		Mob.shiftScene(48, -1000, 406, 406, 48, 0);
		assertEquals(25, Buffer.gameState);
		int[] row = new int[512];
		System.arraycopy(GameDraw.viewport.pixels, 160 * 512, row, 0, 512);
		int left = 0;
		while (row[left] == 0x204020)
			left++;
		int right = 511;
		while (row[right] == 0x204020)
			right--;
		assertEquals(0xffffff, row[left]);
		assertEquals(0, row[left + 1]);
		assertEquals(0xffffff, row[right]);
		assertEquals(511, left + right, 1);
		int text = 0;
		for (int y = 158; y < 176; y++)
			for (int x = left + 1; x < right; x++)
				text += GameDraw.viewport.pixels[x + y * 512] == 0xffffff ? 1 : 0;
		assertTrue(text > 10);
	}

	/**
	 * The colour buttons of part 1 swap the second colour, that of the part 1 kit's model, for
	 * the chosen shade; back from the first shade wraps to the last of the 16.
	 */
	@Test
	void designColourButtonsRecolourTheBodyModel() throws Exception {
		cache();
		ActionQueue.kitCount = 7;
		ArchiveCache.playerModelCache.clear((byte) 0);
		SettingsPanel.appearance = new AppearanceEncoder();
		SettingsPanel.appearance.setAppearance(null, false, 7, new int[5], -1);
		assertTrue(has(Pathing.skinColors[0]));
		Widget forward = new Widget();
		forward.contentType = 317;
		SceneHelper.handleContentButton((byte) 'X', forward);
		assertFalse(has(Pathing.skinColors[0]));
		assertTrue(has(Pathing.skinColors[1]));
		Widget back = new Widget();
		back.contentType = 316;
		SceneHelper.handleContentButton((byte) 'X', back);
		SceneHelper.handleContentButton((byte) 'X', back);
		assertTrue(has(Pathing.skinColors[15]));
	}

	/** Whether a face of the local look's body model has the colour. */
	private static boolean has(int colour) {
		Model model = SettingsPanel.appearance.buildModel(null, null, 0, 0, (byte) -100);
		for (int face = 0; face < model.faceCount; face++)
			if (model.faceColors[face] == colour)
				return true;
		return false;
	}

	/** The typed text picks the item names that contain it, in any case; spaces alone pick none. */
	@Test
	void theItemSearchListsTheMatchingNames() throws Exception {
		cache();
		drawing();
		VariantTable.itemCount = 3;
		InputState.active = false;
		InputState.inputDialogType = 3;
		WidgetText.inputText = HuffmanCodec.emptyString;
		for (char ch : "oNE".toCharArray())
			ChatInput.type(ch);
		StringDecoder.drawChatPanel(false);
		assertEquals(2, DialogState.lineCount);
		assertEquals("Stone", TestSupport.string(DialogLines.lines[0]));
		assertEquals("Stone", TestSupport.string(DialogLines.lines[1]));
		ChatInput.type('S');
		StringDecoder.drawChatPanel(false);
		assertEquals(0, DialogState.lineCount);
		WidgetText.inputText = TestSupport.text("  ");
		StringDecoder.drawChatPanel(false);
		assertEquals(0, DialogState.lineCount);
	}
}
