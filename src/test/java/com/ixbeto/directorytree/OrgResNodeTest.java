package com.ixbeto.directorytree;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class OrgResNodeTest {
	/**
	 * Org 2 lies under org 1 and above org 3; org 4 stands apart. Folder 1 holds folders 2 and 6.
	 * Folder 2 (not inheritable) holds folder 3 and documents 4 and 5. Folder 6 (inheritable)
	 * holds folder 7 and document 9; folder 7 holds document 8. Every org's grant is on another
	 * resource; 9 has only a denied row (noprivtype 1) and an empty one (privtype 0).
	 */
	@BeforeClass
	public static void loadRows() throws Exception {
		TestDb.load("INSERT INTO t_org VALUES (1,'1'),(2,'1,2'),(3,'1,2,3'),(4,'4')",
				"INSERT INTO t_res VALUES (1,0,'',256,'0',1),(2,1,'1',256,'0',1),"
						+ "(3,2,'1,2',256,'0',1),(4,2,'1,2',1,'0',1),(5,2,'1,2',1,'0',1),"
						+ "(6,1,'1',256,'1',1),(7,6,'1,6',256,'0',1),(8,7,'1,6,7',1,'1',1),"
						+ "(9,6,'1,6',1,'1',1)",
				"INSERT INTO rt_orgres VALUES (2,3,1,0),(1,4,2,0),(3,5,4,0),(4,7,1,0),(2,8,1,0),"
						+ "(2,9,1,1),(1,9,0,0)");
	}

	private static List<Integer> nextNodes(OrgResNode node, boolean mustRightNode) {
		List<Integer> ids = node.getNextNodes(mustRightNode);
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void getNextNodesGivesWhatTheOrgAndItsParentsAreGranted() {
		// Defaults: directory inheritance 1 and confOrgInherit 1. Folder 2 and its ancestors are
		// not inheritable, so the org's grants decide: 3 (org 2), 4 (org 1) and the path 1,2.
		assertEquals(Arrays.asList(1, 2, 3, 4), nextNodes(new OrgResNode(2, 2), true));
	}

	@Test
	public void confOrgInheritChoosesTheOrgsThatCount() {
		// 1, the org and its parents, is the default of the test above.
		assertEquals(Arrays.asList(1, 2, 3), nextNodes(new OrgResNode(2, 2, 0, 0), true));
		assertEquals(Arrays.asList(1, 2, 3, 5), nextNodes(new OrgResNode(2, 2, 0, 2), true));
	}

	@Test
	public void resolveNodeIdsFollowsTheDecisionTable() {
		// Inheritable folder 6: children granted to any org; 9's denied and empty rows drop out.
		assertEquals(Arrays.asList(7), nextNodes(new OrgResNode(2, 6, 1, 0), true));
		// Folder 7 under inheritable 6 has no child folder: its inheritable documents, or nothing.
		assertEquals(Arrays.asList(8), nextNodes(new OrgResNode(2, 7, 1, 0), true));
		assertEquals(Arrays.asList(), nextNodes(new OrgResNode(2, 7, 1, 0), false));
		// Directory inheritance off: only org 2's grants under 6 count, here 8 on the path 1,6,7.
		assertEquals(Arrays.asList(1, 6, 7), nextNodes(new OrgResNode(2, 6, 0, 0), true));
		// A node with no row.
		assertEquals(Arrays.asList(), nextNodes(new OrgResNode(2, 99, 1, 0), true));
	}

	@Test
	public void getHasResNodeIdStrGivesGrantedPathsAndAvailableNodesWithChildren() {
		// 3 is granted on the path 1,2; of the rest, 6 has children and 5 has none.
		List<Integer> available = new ArrayList<Integer>(Arrays.asList(6, 5, 3));
		assertEquals("1,2,3,6", new OrgResNode(2, 2, 0, 0).getHasResNodeIdStr(available, 1));
	}

	@Test
	public void showTypeTwoKeepsFoldersOnly() {
		// Document 8 is granted too, and folder 7 has only a document below it.
		List<Integer> available = new ArrayList<Integer>(Arrays.asList(6, 7));
		assertEquals("1,2,3,6", new OrgResNode(2, 1, 0, 0).getHasResNodeIdStr(available, 2));
	}
}
