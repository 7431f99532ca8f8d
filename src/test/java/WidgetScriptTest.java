/*
 * Checks that ItemDefinition.checkConditions compares each script's value from
 * HuffmanCodec.evaluateScript with its conditionValues entry under its conditionTypes entry.
 * Worked values: script 0 gives 12 + 13 = 25; script 2 counts the grid's item and adds experience
 * 990.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Widget conditions (ItemDefinition.checkConditions) on the values of the widget's scripts (HuffmanCodec.evaluateScript). */
class WidgetScriptTest {

	@AfterEach
	void clear() {
		SceneState.interfaces = null;
	}

	@Test
	void conditionsRunTheScripts() {
		EntityUpdater.skillLevels[4] = 12;
		GroundItem.skillExperience[4] = 990;
		Pathing.runEnergy = 13;
		StringDecoder.settings[7] = 50;
		Widget grid = new Widget();
		grid.itemIds = new int[] {996, 0, 996};
		grid.itemQuantities = new int[] {5, 0, 6};
		// Script 2 reads interface 30, widget 0, which is the grid.
		SceneState.interfaces = new Widget[40][];
		SceneState.interfaces[30] = new Widget[] {grid};
		Widget widget = new Widget();
		widget.conditionTypes = new int[] {0, 2, 3};
		widget.conditionValues = new int[] {25, 99, 1000};
		// level + run energy == 25; config 7 < 99; item 995 in grid 30:0 + experience > 1000
		widget.scripts = new int[][] {{1, 4, 6, 0}, {5, 7, 0}, {4, 30, 0, 995, 3, 4}};
		assertTrue(ItemDefinition.checkConditions(false, widget));
		// The grid holds 996 in slots 0 and 2 for item 995, so the script sums their quantities: 5
		// + 6 = 11, plus 990 experience, gives 1001.
		assertEquals(1001, HuffmanCodec.evaluateScript(2, false, widget));
		grid.itemQuantities[2] = 5;
		// Now 5 + 5 + 990 = 1000, which fails the check for more than 1000.
		assertFalse(ItemDefinition.checkConditions(false, widget), "1000 is not above 1000");
		widget.scripts[1] = new int[] {9, 0};
		assertEquals(-1, HuffmanCodec.evaluateScript(1, false, widget), "unknown opcode");
		widget.scripts[1] = new int[] {5, -1};
		assertEquals(-1, HuffmanCodec.evaluateScript(1, false, widget), "config 65535 is out of range");
		assertEquals(-1, HuffmanCodec.evaluateScript(3, false, widget), "no such script");
	}
}
