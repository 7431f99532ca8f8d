/**
 * Prompt of chat-box input mode 4 (button 501); modes 1 and 2 use the friend-list prompts.
 */
final class PromptTable {
	static EncodedString thirdPrompt = StringDecoder.buildEncodedText(-11538, "Enter name of player to add to ignore list");
}
