/**
 * Interface state set by server packets: the input-dialog text (ops 132 and 124), the hint-arrow
 * NPC (op 186) and the inventory overlay interface (-1 = none).
 */
final class WidgetText {
	static EncodedString inputText;
	static int hintNpcIndex;
	static int inventoryOverlayId = -1;
}
