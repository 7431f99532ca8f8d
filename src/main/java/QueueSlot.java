/**
 * Interface shown in the chat box as a dialog (op 185; StringDecoder.drawChatPanel draws it); -1 = none.
 */
final class QueueSlot {
	static int dialogInterfaceId = -1;
}
