final class EquipmentSlots {
	/**
	 * Equipment slot of each kit body part: hair, jaw, torso, arms, hands, legs, feet.
	 */
	static int[] partSlots = { 8, 11, 4, 6, 9, 7, 10 };
}
