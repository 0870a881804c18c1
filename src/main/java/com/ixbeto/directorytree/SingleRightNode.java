/*
 * Holds one t_res row, read once by the constructor, and answers questions about the node's place
 * in the tree with fresh queries. Each query method opens its own DBAccess and closes it in
 * finally, except getLeftHasResNodeIds, which uses the caller's. Id lists reach SQL through
 * placeholders, which writes one "?" per id and appends that id to the bound parameters.
 * hasInheritParent takes its ids from the stored grade path through getIdFromList. SQL errors are
 * printed, and the defaults stay in place.
 */
package com.ixbeto.directorytree;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of the t_res tree and its directory inheritance. The node's res_isinherit and
 * res_gradepath are loaded once, at construction.
 */
public abstract class SingleRightNode {
	private int resId;
	// 目录继承配置：1 允许继承，0 不允许继承
	private int confDicInheritStatus = 1;
	// 1 可继承，0 不可继承，-1 无此节点
	private int isinherit = -1;
	// 父节点id，逗号分隔，不含本节点
	private String gradePath;

	public SingleRightNode(int resId, int confDicInheritStatus) {
		this.resId = resId;
		this.confDicInheritStatus = confDicInheritStatus;
		// Runs last, after resId is set, because the query binds resId.
		loadNode();
	}

	/**
	 * Leaves confDicInheritStatus at its default of 1.
	 */
	public SingleRightNode(int resId) {
		this.resId = resId;
		loadNode();
	}

	private void loadNode() {
		DBAccess dba = new DBAccess();
		try {
			String sql = "select res_isinherit,res_gradepath from t_res where res_id=?";
			List<Object> params = new ArrayList<Object>();
			params.add(resId);
			ResultSet rs = dba.executeQuery(sql, params);
			if (rs.next()) {
				// Any value but "1", null included, counts as 0; -1 survives only when no row
				// matches.
				isinherit = "1".equals(rs.getString(1)) ? 1 : 0;
				gradePath = rs.getString(2);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
	}

	public int getResId() {
		return resId;
	}

	public int getConfDicInheritStatus() {
		return confDicInheritStatus;
	}

	public int getIsinherit() {
		return isinherit;
	}

	/**
	 * How many of the ancestors on the grade path are inheritable; -1 when the query fails.
	 */
	public int hasInheritParent() {
		List<String> paths = new ArrayList<String>();
		if (gradePath != null) {
			paths.add(gradePath);
		}
		List<Integer> ids = getIdFromList(paths);
		// A missing row or a root's empty grade path gives no ids, so 0 is returned without a
		// query; for path "1,6" with only 6 inheritable, the count is 1.
		if (ids.isEmpty()) {
			return 0;
		}
		int count = -1;
		DBAccess dba = new DBAccess();
		try {
			List<Object> params = new ArrayList<Object>();
			String sql = "select count(*) from t_res where res_isinherit='1' and res_id in ("
					+ placeholders(ids, params) + ")";
			ResultSet rs = dba.executeQuery(sql, params);
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return count;
	}

	/**
	 * 是否最底层目录：没有子文件夹
	 */
	public boolean isFanalDicNode() {
		int folders = 0;
		DBAccess dba = new DBAccess();
		try {
			String sql = "select count(*) from t_res where res_fatherid=? and res_type=256";
			List<Object> params = new ArrayList<Object>();
			params.add(resId);
			ResultSet rs = dba.executeQuery(sql, params);
			if (rs.next()) {
				folders = rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		// If the query fails, folders stays 0 and the node is reported as having no subfolder.
		return folders == 0;
	}

	/**
	 * The ids in the comma-separated grade paths, each once, in first-seen order.
	 */
	public List<Integer> getIdFromList(List<String> gradePaths) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String path : gradePaths) {
			// Paths "1,6" and "1,6,7" give [1, 6, 7]; blank parts are skipped, and a part that is
			// not an integer makes Integer.valueOf throw NumberFormatException.
			for (String part : path.split(",")) {
				if (part.trim().length() == 0) {
					continue;
				}
				Integer id = Integer.valueOf(part.trim());
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/**
	 * "1,2,3"; "" for an empty list or null.
	 */
	public String listToString(List<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		if (ids != null) {
			for (Integer id : ids) {
				sb.append(sb.length() == 0 ? "" : ",").append(id);
			}
		}
		return sb.toString();
	}

	/**
	 * Those of ids that have a child that showType shows: with showType 2 a folder, otherwise any
	 * child but res_type 2. The caller closes dba.
	 */
	public List<Integer> getLeftHasResNodeIds(DBAccess dba, List<Integer> ids, int showType)
			throws Exception {
		List<Object> params = new ArrayList<Object>();
		String sql = "select distinct res_fatherid from t_res where res_fatherid in ("
				+ placeholders(ids, params) + ")"
				+ (showType == 2 ? " and res_type=256" : " and res_type!=2");
		List<Integer> fathers = new ArrayList<Integer>();
		ResultSet rs = dba.executeQuery(sql, params);
		while (rs.next()) {
			fathers.add(rs.getInt(1));
		}
		List<Integer> left = new ArrayList<Integer>();
		// Walking ids rather than fathers keeps the caller's order in the result.
		for (Integer id : ids) {
			if (fathers.contains(id)) {
				left.add(id);
			}
		}
		return left;
	}

	private static String placeholders(List<Integer> ids, List<Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : ids) {
			// Each id adds one "?" and one parameter in the same order, so [3, 5] gives "?,?" and
			// binds 3 then 5 after whatever params already held.
			sb.append(sb.length() == 0 ? "?" : ",?");
			params.add(id);
		}
		return sb.toString();
	}
}
