/*
 * Checks OrgResNode against a database that TestDb fills once for the class with an org tree, a
 * t_res tree and rt_orgres grants. Tests build nodes from an org and a resource, or with two more
 * arguments: the directory inheritance setting and confOrgInherit, as the test comments name them.
 * They then compare sorted next-node lists, or the id strings from getHasResNodeIdStr.
 */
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
	 * Org 2 lies under org 1 and above org 3; org 23 is org 2's sibling and org 4 stands apart.
	 * Folder 1 holds folders 2, 6 and 12. Folder 2 (not inheritable, hiding its leaves) holds
	 * folder 3 and documents 4 and 5. Folder 6 (inheritable) holds folder 7 and document 9; folder
	 * 7 holds document 8, folder 12 document 13. Orgs 1 and 23 are granted 4; 9 is granted to org
	 * 1, denied to org 2 (noprivtype 1) and empty for org 4 (privtype 0); any other resource has
	 * one org's grant.
	 */
	@BeforeClass
	public static void loadRows() throws Exception {
		// A t_res row reads as id, father, grade path, type (256 folder, 1 document), inheritable
		// flag and leaf-hiding flag. An rt_orgres row reads as org, resource, privtype and
		// noprivtype. Both match the rows the class comment describes.
		TestDb.load("INSERT INTO t_org VALUES (1,'1'),(2,'1,2'),(3,'1,2,3'),(4,'4'),(23,'1,23')",
				"INSERT INTO t_res VALUES (1,0,'',256,'0',0),(2,1,'1',256,'0',1),"
						+ "(3,2,'1,2',256,'0',0),(4,2,'1,2',1,'0',0),(5,2,'1,2',1,'0',0),"
						+ "(6,1,'1',256,'1',0),(7,6,'1,6',256,'0',0),(8,7,'1,6,7',1,'1',0),"
						+ "(9,6,'1,6',1,'1',0),(12,1,'1',256,'0',0),(13,12,'1,12',1,'0',0)",
				"INSERT INTO rt_orgres VALUES (2,3,1,0),(1,4,2,0),(3,5,4,0),(4,7,1,0),(2,8,1,0),"
						+ "(2,9,1,1),(1,9,2,0),(4,9,0,0),(2,13,1,0),(23,4,1,0)");
	}

	private static List<Integer> nextNodes(OrgResNode node, boolean mustRightNode) {
		List<Integer> ids = node.getNextNodes(mustRightNode);
		// The tests assert no order, so the list is sorted in place before comparing.
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void getNextNodesGivesWhatTheOrgAndItsParentsAreGranted() {
		// Defaults: directory inheritance 1 and confOrgInherit 1. Folder 2 and its ancestors are
		// not inheritable, so the org's grants decide: 3 (org 2), 4 (org 1) and the path 1,2. 13
		// lies under 12, not under 2.
		assertEquals(Arrays.asList(1, 2, 3, 4), nextNodes(new OrgResNode(2, 2), true));
	}

	@Test
	public void confOrgInheritChoosesTheOrgsThatCount() {
		// 1, the org and its parents, is the default of the test above. With 2, org 23's grant on
		// 4 does not count.
		assertEquals(Arrays.asList(1, 2, 3), nextNodes(new OrgResNode(2, 2, 0, 0), true));
		// 5 appears only here; its one grant is org 3's, and org 3 lies under org 2.
		assertEquals(Arrays.asList(1, 2, 3, 5), nextNodes(new OrgResNode(2, 2, 0, 2), true));
	}

	@Test
	public void resolveNodeIdsFollowsTheDecisionTable() {
		// Inheritable folder 6: children granted to the org; its denied and empty rows drop out.
		assertEquals(Arrays.asList(7), nextNodes(new OrgResNode(4, 6, 1, 0), true));
		// Org 2's row on 9 is denied, and 7 is granted only to org 4.
		assertEquals(Arrays.asList(), nextNodes(new OrgResNode(2, 6, 1, 0), true));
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
		// Folder 6 is kept for child folder 7, and 1,2,3 come from org 2's grant on 3, as in the
		// test above.
		assertEquals("1,2,3,6", new OrgResNode(2, 1, 0, 0).getHasResNodeIdStr(available, 2));
	}

	@Test
	public void showTypeThreeDropsLeavesUnderNodesThatHideThem() {
		// Folder 2 hides its leaves: document 4 goes, folder 3 stays.
		List<Integer> none = new ArrayList<Integer>();
		assertEquals("1,2,3", new OrgResNode(2, 2, 0, 1).getHasResNodeIdStr(none, 3));
		// Org 4 has no grant under 2; of the available nodes, 2 has children.
		List<Integer> available = new ArrayList<Integer>(Arrays.asList(2, 3));
		// Folder 2 has children 3, 4 and 5; folder 3 has none.
		assertEquals("2", new OrgResNode(4, 2, 0, 0).getHasResNodeIdStr(available, 3));
	}
}
