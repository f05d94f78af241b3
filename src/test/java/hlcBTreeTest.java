/*
 * Tests a tree that nests (title, level) items under a root, and a history list of topic numbers.
 * book() calls setBTreeModel after the last addNewItem, and the tests read the model only after
 * that. The tree tests check nesting, row order, selection by matching text and selectAll. The
 * history tests check that back and forward stop at the ends and that re-adding a seen value moves
 * it to the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class hlcBTreeTest {

	// levels start at 1, as getToc gives them
	private hlcBTree book() {
		hlcBTree t = new hlcBTree();
		t.setRoot("Guide");
		t.addNewItem("A1 One", 1);
		t.addNewItem("A2 Two", 2);
		t.addNewItem("A3 Three", 3);
		t.addNewItem("A4 Four", 2);
		t.addNewItem("B1 Five", 1);
		t.setBTreeModel();
		return t;
	}

	@Test
	public void itemsNestByLevelAndMatchIsSelected() {
		hlcBTree t = book();
		TreeModel m = t.getModel();
		Object root = m.getRoot();
		assertEquals(2, m.getChildCount(root));
		Object one = m.getChild(root, 0);
		// Level-2 items after a level-1 item become its children in insertion order, so A2 and A4
		// share parent A1 even with A3 between them.
		assertEquals("A2 Two,A4 Four", m.getChild(one, 0) + "," + m.getChild(one, 1));
		assertEquals("A3 Three", m.getChild(m.getChild(one, 0), 0).toString());
		// Row 0 is the root, so row 1 is the first level-1 item.
		assertEquals("A1 One", t.getPathForRow(1).getLastPathComponent().toString());

		t.collapseAll();
		// Every node is collapsed first, so the isVisible check shows that the match expands the
		// level-3 item's ancestors.
		t.setSelectionMatch("A3 Three");
		TreePath p = t.getSelectionPath();
		assertEquals("A3 Three", p.getLastPathComponent().toString());
		assertTrue(t.isVisible(p));
	}

	@Test
	public void selectAllLeavesOutTheRoot() {
		hlcBTree t = book();
		t.selectAll();
		TreePath[] s = t.getSelectionPaths();
		// Five items and no root; the root's path would have a count of 1, which the loop rules
		// out.
		assertEquals(5, s.length);
		assertEquals("A1 One", s[0].getLastPathComponent().toString());
		for (int i = 0; i < s.length; i++)
			assertTrue(s[i].getPathCount() > 1);
	}

	@Test
	public void backAndForwardRetraceAndStopAtTheEnds() {
		hlcjhistory h = new hlcjhistory();
		h.addUnique(3);
		h.addUnique(7);
		h.addUnique(5);
		assertEquals(7, h.goBack());
		assertEquals(3, h.goBack());
		// At the oldest entry, goBack returns 3 again instead of failing.
		assertEquals(3, h.goBack());
		assertEquals(7, h.goForward());
		assertEquals(5, h.goForward());
		assertEquals(5, h.goForward());
	}

	@Test
	public void aSeenTopicMovesToTheNewestPlace() {
		hlcjhistory h = new hlcjhistory();
		h.addUnique(3);
		h.addUnique(7);
		h.addUnique(3);
		// The second addUnique(3) drops the older 3, so going back from 3 reaches 7.
		assertEquals("[7, 3]", h.toString());
		assertEquals(7, h.goBack());
	}
}
