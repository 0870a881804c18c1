/*
 * Checks PrivtypeUtil against rows that TestDb loads once: per-user, per-org and per-role grant
 * masks on a four-level t_res chain. getPrivtype is expected to OR every source into one mask per
 * requested id, and an id with no grant maps to 0.
 */
package com.ixbeto.directorytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class PrivtypeUtilTest {
	/**
	 * Resource 4 lies under 1 > 2 > 3, and only 2 is inheritable. User u1 is in org 10 with roles
	 * 20 and 21; user u2 is in org 10 with no role.
	 */
	@BeforeClass
	public static void loadRows() throws Exception {
		// rt_roleres rows read as role, resource and mask, so role 20's 0 on resource 1 adds
		// nothing.
		TestDb.load(
				"INSERT INTO t_res VALUES (1,0,'',256,'0',1),(2,1,'1',256,'1',1),"
						+ "(3,2,'1,2',256,'0',1),(4,3,'1,2,3',1,'0',1)",
				"INSERT INTO rt_orguser VALUES (10,'u1'),(10,'u2')",
				"INSERT INTO rt_roleuser VALUES (20,'u1'),(21,'u1')",
				"INSERT INTO rt_userres VALUES ('u1',1,1),('u1',3,8),('u2',1,2)",
				"INSERT INTO rt_orgres VALUES (10,1,4,0),(10,2,16,0)",
				"INSERT INTO rt_roleres VALUES (20,1,0),(20,2,2),(20,3,32),(21,3,64)");
	}

	/**
	 * Reads the arguments as id and mask pairs; masks(1, 6) is {1=6}.
	 */
	private static Map<Integer, Integer> masks(int... idAndMask) {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < idAndMask.length; i += 2) {
			map.put(idAndMask[i], idAndMask[i + 1]);
		}
		return map;
	}

	@Test
	public void getPrivtypeOrsUserOrgAndRoleGrants() {
		// id 1: user 1 | org 4 | role 0; id 2: org 16 | role 2; id 3: user 8 | roles 32 and 64;
		// id 4: nothing
		assertEquals(masks(1, 5, 2, 18, 3, 104, 4, 0), PrivtypeUtil.getPrivtype("1,2,3,4", "u1"));
	}

	@Test
	public void getParentPrivtypeCountsOnlyInheritableAncestors() {
		// 1 and 3 carry user and org grants but are not inheritable; 2 gives org 16 | role 2.
		assertEquals(18, PrivtypeUtil.getParentPrivtype("1,2,3", "u1"));
	}

	@Test
	public void userWithNoRoleStillGetsUserAndOrgGrants() {
		// u2 has no role, so id 1 gets user 2 | org 4 = 6.
		assertEquals(masks(1, 6), PrivtypeUtil.getPrivtype("1", "u2"));
	}

	@Test
	public void idListThatIsNotAllIntegersGivesEmptyMaps() {
		// "x" is not an integer, and each lookup answers with an empty map, not an exception.
		assertTrue(PrivtypeUtil.getUserPrivtype("1,x", "u1").isEmpty());
		assertTrue(PrivtypeUtil.getOrgPrivtype("1,x", 10).isEmpty());
		assertTrue(PrivtypeUtil.getRolePrivtype("1,x", "20").isEmpty());
	}
}
