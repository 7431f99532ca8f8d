/**
 * Holds five static text slots, each null until assigned, and no methods.
 */
final class MobState {
	static EncodedString captionText;
	static EncodedString hintText;
	static EncodedString noticeText;
	static EncodedString promptText;
	static EncodedString titleText;
}
