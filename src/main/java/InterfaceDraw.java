/**
 * Draws interface widgets into the current raster (Raster): the widgets whose parent
 * (parentId) is the given one, at relativeX/relativeY from the origin, containers clipped
 * to their box and scrolled by scrollPosition (down) and minWidth (across), as
 * AudioResampler.addWidgetMenuEntries hit-tests them. Content-type widgets (contentType) are filled by
 * StringDecoder.updateContentWidget first.
 */
final class InterfaceDraw {
	/** The fonts of the sprite archive by id: 0 small, 1 regular, 2 bold, 3 large. */
	static final BitmapFont font(int id) {
		BitmapFont font = (BitmapFont) NodeHashTable.fontCache.get(id, (byte) 67);
		if (font == null && GameArchives.spriteArchive != null) {
			font = FontLoader.load(0, (byte) 36, GameArchives.spriteArchive, id);
			if (font != null)
				NodeHashTable.fontCache.put(-7208, id, font);
		}
		return font;
	}

	static final void drawWidgets(Widget[] widgets, int parentId, int left, int top, int right, int bottom, int scrollX, int scrollY, int layer) {
		int clipLeft = Raster.clipLeft;
		int clipTop = Raster.clipTop;
		int clipRight = Raster.clipRight;
		int clipBottom = Raster.clipBottom;
		Raster.setClip(Math.max(left, clipLeft), Math.max(top, clipTop), Math.min(right, clipRight), Math.min(bottom, clipBottom));
		for (int index = 0; index < widgets.length; index++) {
			Widget widget = widgets[index];
			if (widget == null || widget.parentId != parentId)
				continue;
			int x = widget.relativeX + left - scrollX;
			int y = widget.relativeY + top - scrollY;
			if (widget.contentType != 0)
				StringDecoder.updateContentWidget((byte) 100, widget);
			if (widget.widgetKind == 0) {
				if (widget.isHidden && !hovered(index, layer))
					continue;
				drawWidgets(widgets, index, x, y, x + widget.width, y + widget.height, widget.minWidth, widget.scrollPosition, layer);
				if (widget.childWidgets != null)
					drawWidgets(widget.childWidgets, widget.id, x, y, x + widget.width, y + widget.height, widget.minWidth, widget.scrollPosition, layer);
				if (widget.scrollHeight > widget.height)
					UiHelper.drawScrollbar(0, widget.scrollPosition, widget.scrollHeight, x + widget.width, widget.height, y);
			} else if (widget.widgetKind == 2)
				drawItemGrid(widget, x, y);
			else if (widget.widgetKind == 3) {
				int colour = colour(widget, hovered(index, layer));
				if (widget.hasScripts)
					Raster.fillRect(x, y, widget.width, widget.height, colour);
				else
					Raster.drawRect(x, y, widget.width, widget.height, colour);
			} else if (widget.widgetKind == 4)
				drawText(widget, x, y, hovered(index, layer));
			else if (widget.widgetKind == 5) {
				SpriteImage image = widget.getImage(127, ItemDefinition.checkConditions(false, widget));
				if (image != null)
					blit(image, x, y);
			} else if (widget.widgetKind == 6)
				drawModel(widget, x, y);
			else if (widget.widgetKind == 8 && GroundItem.hoveredTooltipIndex == index && widget.text != null)
				drawTooltip(widget.text, x, y + widget.height);
		}
		Raster.setClip(clipLeft, clipTop, clipRight, clipBottom);
	}

	/**
	 * Text and rectangle colour: while the widget's conditions hold (ItemDefinition.checkConditions,
	 * e.g. a setting button whose setting has its value) the active colours, else the plain ones;
	 * the hover colour of either when hovered and set.
	 */
	static final int colour(Widget widget, boolean hovered) {
		if (ItemDefinition.checkConditions(false, widget))
			return hovered && widget.activeHoverColor != 0 ? widget.activeHoverColor : widget.activeColor;
		return hovered && widget.hoverColor != 0 ? widget.hoverColor : widget.color;
	}

	// The pointer is over the widget when the input cycle made it the hover target of its layer
	// (0 the viewport or fullscreen, 1 the side panel, 2 the chat box).
	private static boolean hovered(int index, int layer) {
		return ClientScene.isHovered(8247, layer, index);
	}

	/** Text lines split at "\n", in the widget's font and colour; centred when textAlignment is set. */
	static final void drawText(Widget widget, int x, int y, boolean hovered) {
		BitmapFont font = widget.getFont((byte) 34);
		EncodedString text = widget.text;
		if (widget.activeText != null && widget.activeText.length > 0 && ItemDefinition.checkConditions(false, widget))
			text = widget.activeText;
		if (font == null || text == null)
			return;
		int colour = colour(widget, hovered);
		int lineY = y + font.baseline;
		int start = 0;
		for (int i = 0; i <= text.length; i++) {
			if (i == text.length || text.bytes[i] == '\n') {
				EncodedString line = text.substring(0, start, i);
				if (widget.textAlignment == 1)
					font.drawCenteredTagged(line, x + widget.width / 2, lineY, colour, widget.textShadow);
				else
					font.drawTagged(line, x, lineY, colour, widget.textShadow);
				lineY += font.baseline + 2;
				start = i + 1;
			}
		}
	}

	/** Slots of width x height cells, 32 pixels plus the paddings, numbered as addWidgetMenuEntries numbers them. */
	static final void drawItemGrid(Widget widget, int x, int y) {
		BitmapFont small = font(0);
		int slot = 0;
		for (int column = 0; column < widget.width; column++) {
			for (int row = 0; row < widget.height; row++) {
				int slotX = x + column * (32 + widget.itemPaddingX);
				int slotY = y + row * (32 + widget.itemPaddingY);
				if (slot < 20) {
					slotX += widget.slotOffsetsX[slot];
					slotY += widget.slotOffsetsY[slot];
				}
				if (widget.itemIds[slot] > 0) {
					boolean selected = client.itemSelectionState == 1 && ItemSelection.widgetId == widget.id && SlotSelection.selectedSlot == slot;
					if (GameInput.dragWidget == widget && GameInput.dragSlot == slot) {
						slotX += GameInput.dragOffsetX();
						slotY += GameInput.dragOffsetY();
					}
					Raster.fillRect(slotX + 2, slotY + 2, 28, 28, selected ? 0xffffff : 0x6f5f3f);
					ItemDefinition item = VariantTable.lookup(widget.itemIds[slot] - 1, 10);
					if (small != null && item.name != null && item.name.length > 0)
						small.drawTagged(item.name.substring(0, 0, Math.min(3, item.name.length)), slotX + 4, slotY + 22, 0xffffff, true);
					if (small != null && widget.itemQuantities[slot] != 1)
						small.drawTagged(Widget.formatCount(widget.itemQuantities[slot], (byte) -100), slotX, slotY + 9, 0xffff00, true);
				} else if (slot < 20) {
					SpriteImage image = widget.getSlotImage((byte) 100, slot);
					if (image != null)
						blit(image, slotX, slotY);
				}
				slot++;
			}
		}
	}

	/**
	 * The widget's model through the scene renderer stand-in, when there is one; a player-looks
	 * model (kind 3) shows the design screen's appearance on the design screen's model widgets
	 * (content types 327, 328), else the local player's.
	 */
	static final void drawModel(Widget widget, int x, int y) {
		AppearanceEncoder looks = SettingsPanel.appearance;
		if (widget.contentType != 327 && widget.contentType != 328 && Dispatcher.localPlayer != null)
			looks = Dispatcher.localPlayer.appearance;
		AnimationSequence sequence = widget.sequenceId == -1 ? null : ActorInfo.lookup(widget.sequenceId, 0);
		Model model = widget.getModel((byte) 100, sequence, widget.animationFrame, ItemDefinition.checkConditions(false, widget), looks);
		if (model != null)
			GameDraw.drawWidgetModel(model, x + widget.width / 2, y + widget.height / 2, widget);
	}

	static final void drawTooltip(EncodedString text, int x, int y) {
		BitmapFont font = font(1);
		if (font == null)
			return;
		int width = font.measureTagged(text) + 6;
		Raster.fillRect(x, y, width, 18, 0xffffa0);
		Raster.drawRect(x, y, width, 18, 0);
		font.drawTagged(text, x + 3, y + 14, 0, false);
	}

	/** Copies an image's non-zero pixels at (x, y) plus its offsets, inside the clip. */
	static final void blit(SpriteImage image, int x, int y) {
		x += image.offsetX;
		y += image.offsetY;
		for (int row = 0; row < image.height; row++) {
			int py = y + row;
			if (py < Raster.clipTop || py >= Raster.clipBottom)
				continue;
			for (int column = 0; column < image.width; column++) {
				int px = x + column;
				int rgb = image.pixels[column + row * image.width];
				if (rgb != 0 && px >= Raster.clipLeft && px < Raster.clipRight)
					Raster.pixels[px + py * Raster.pixelWidth] = rgb;
			}
		}
	}
}
