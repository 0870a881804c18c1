/*
 * Command-line demo that takes a user id, an org id and a resource id. It builds an OrgResNode for
 * the org and resource, then prints its next nodes without and with the rights filter, the nodes
 * holding resources among the rights nodes, and the user's privtype for those nodes. Last, it
 * reads the resource's grade path from t_res and prints the parent privtype along that path.
 */
import com.ixbeto.directorytree.OrgResNode;
import com.ixbeto.directorytree.PrivtypeUtil;
import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints what the library answers for one user, organization and resource:
 * java -cp "target/classes:target/dependency/*" example/Example.java USER_ID ORG_ID RES_ID
 */
public class Example {
	public static void main(String[] args) throws Exception {
		String userId = args[0];
		int orgId = Integer.parseInt(args[1]);
		int resId = Integer.parseInt(args[2]);

		OrgResNode node = new OrgResNode(orgId, resId);
		System.out.println("next nodes: " + node.getNextNodes(false));
		List<Integer> rightNodes = node.getNextNodes(true);
		System.out.println("next nodes with rights: " + rightNodes);
		System.out.println("nodes holding resources: "
				+ node.getHasResNodeIdStr(new ArrayList<Integer>(rightNodes), 1));
		if (!rightNodes.isEmpty()) {
			String ids = node.listToString(rightNodes);
			System.out.println("privtype of " + ids + ": " + PrivtypeUtil.getPrivtype(ids, userId));
		}

		// The path that the children of resId hold: its ancestors, then resId.
		String path = String.valueOf(resId);
		DBAccess dba = new DBAccess();
		try {
			List<Object> params = new ArrayList<Object>();
			params.add(resId);
			ResultSet rs = dba.executeQuery("select res_gradepath from t_res where res_id=?", params);
			// A root row has an empty grade path, which leaves path as resId alone; gradepath
			// "1,6" with resId 7 gives "1,6,7".
			if (rs.next() && rs.getString(1).length() > 0) {
				path = rs.getString(1) + "," + resId;
			}
		} finally {
			dba.close();
		}
		System.out.println("parent privtype on " + path + ": "
				+ PrivtypeUtil.getParentPrivtype(path, userId));
	}
}
