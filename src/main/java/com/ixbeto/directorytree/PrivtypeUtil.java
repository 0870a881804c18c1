/*
 * Computes a user's permission bitmask on resources by OR-ing three sources: the user's own rows
 * in rt_userres, the rows of the user's org in rt_orgres, and the rows of each of the user's roles
 * in rt_roleres. getPrivtype does this per resource id from a comma-separated list.
 * getParentPrivtype folds the inheritable grants on every id of a grade path into one value. Each
 * lookup binds its ids through idPlaceholders, opens and closes its own DBAccess, and prints SQL
 * errors, returning whatever it had gathered.
 */
package com.ixbeto.directorytree;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivtypeUtil {
	public static Map getPrivtype(String resIds, String userId) {
		Map privtypeMap = new HashMap();// key=resId,value=privtype
		// 获取用户权限
		Map userPrivtype = getUserPrivtype(resIds, userId);
		// 获取机构权限
		Map orgPrivtype = getOrgPrivtype(resIds, getOrgIdByUser(userId));
		// 获取角色权限
		Map rolePrivtype = getRolePrivtype(resIds, getRoleIdsByUser(userId));
		// A source with no row for an id adds 0. For example, user 4 and role 1 with no org grant
		// give 5.
		String[] ids = resIds.split(",");
		for (int i = 0; i < ids.length; i++) {
			// parseInt does not trim, unlike idPlaceholders, so '1, 2' binds fine in the lookups
			// but throws NumberFormatException here.
			int id = Integer.parseInt(ids[i]);
			Integer userPriv = userPrivtype.get(id) == null ? 0 : (Integer) userPrivtype.get(id);
			Integer orgPriv = orgPrivtype.get(id) == null ? 0 : (Integer) orgPrivtype.get(id);
			Integer rolePriv = rolePrivtype.get(id) == null ? 0 : (Integer) rolePrivtype.get(id);
			privtypeMap.put(id, userPriv | orgPriv | rolePriv);
		}
		return privtypeMap;
	}

	/**
	 * The map maps resource id to privtype, with at most one row per resource kept.
	 */
	public static Map getUserPrivtype(String resIds, String userId) {
		Map privtypes = new HashMap();
		DBAccess dba = new DBAccess();
		try {
			List params = new ArrayList();
			String sql1 = "select res_id,privtype from rt_userres where res_id in("
					+ idPlaceholders(resIds, params) + ") and user_id=?";
			params.add(userId);
			ResultSet rs = dba.executeQuery(sql1, params);
			while (rs.next()) {
				privtypes.put(rs.getInt(1), rs.getInt(2));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return privtypes;
	}

	public static Map getOrgPrivtype(String resIds, int orgId) {
		Map privtypes = new HashMap();
		DBAccess dba = new DBAccess();
		try {
			List params = new ArrayList();
			String sql1 = "select res_id,privtype from rt_orgres where res_id in("
					+ idPlaceholders(resIds, params) + ") and org_id=?";
			params.add(orgId);
			ResultSet rs = dba.executeQuery(sql1, params);
			while (rs.next()) {
				privtypes.put(rs.getInt(1), rs.getInt(2));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return privtypes;
	}

	public static Map getRolePrivtype(String resIds, String roleIdStr) {
		Map privtypes = new HashMap();
		DBAccess dba = new DBAccess();
		try {
			List params = new ArrayList();
			String sql = "select res_id,privtype from rt_roleres where res_id in("
					+ idPlaceholders(resIds, params) + ") and role_id in("
					+ idPlaceholders(roleIdStr, params) + ")";
			ResultSet rs = dba.executeQuery(sql, params);
			while (rs.next()) {
				// When several of the user's roles grant the same resource, their values are
				// OR-ed, so roles granting 1 and 4 give 5.
				Integer granted = (Integer) privtypes.get(rs.getInt(1));
				privtypes.put(rs.getInt(1), rs.getInt(2) | (granted == null ? 0 : granted));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return privtypes;
	}

	/**
	 * Adds one trimmed Integer to params for each element and returns the matching '?' list.
	 * Parameters are appended in call order, which must match placeholder order when a query uses
	 * two lists. A null list or any non-integer element throws SQLException, which every caller
	 * catches, leaving its result empty or 0.
	 */
	private static String idPlaceholders(String idList, List params) throws SQLException {
		if (idList == null) {
			throw new SQLException("Invalid id list: null");
		}
		StringBuilder sb = new StringBuilder();
		String[] parts = idList.split(",");
		for (int i = 0; i < parts.length; i++) {
			try {
				params.add(Integer.valueOf(parts[i].trim()));
			} catch (NumberFormatException e) {
				throw new SQLException("Invalid id list: " + idList);
			}
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * Reads only the first row, so a user with several org rows gets whichever one the database
	 * returns first. The result is -1 if there is no row or an error occurs.
	 */
	private static int getOrgIdByUser(String userId) {
		int orgId = -1;
		DBAccess dba = new DBAccess();
		try {
			String sql = "select org_id from rt_orguser where user_id=?";
			List params = new ArrayList();
			params.add(userId);
			ResultSet rs = dba.executeQuery(sql, params);
			if (rs.next()) {
				orgId = rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return orgId;
	}

	private static String getRoleIdsByUser(String userId) {
		// Role ids are concatenated with a trailing comma, which is cut off after the loop.
		String roleId = "";
		DBAccess dba = new DBAccess();
		try {
			String sql = "select role_id from rt_roleuser where user_id=?";
			List params = new ArrayList();
			params.add(userId);
			ResultSet rs = dba.executeQuery(sql, params);
			while (rs.next()) {
				roleId += rs.getInt(1) + ",";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		if (roleId.lastIndexOf(",") != -1) {
			roleId = roleId.substring(0, roleId.lastIndexOf(","));
		}
		return roleId;
	}
	
	/**
	 * 获得父权限，只记录可继承的权限
	 */
	public static int getParentPrivtype(String gradePath, String userId) {
		// gradePath goes through idPlaceholders, so each of its comma-separated elements must be
		// an integer id.
		int userPriv = getInheritUserPrivtype(gradePath, userId);// 获取用户权限
		int orgPriv = getInheritOrgPrivtype(gradePath, getOrgIdByUser(userId));// 获取机构权限
		int rolePriv = getInheritRolePrivtype(gradePath, getRoleIdsByUser(userId));// 获取角色权限
		return userPriv | orgPriv | rolePriv;
	}

	private static int getInheritUserPrivtype(String gradePath,String userId) {
		// Only grants on resources whose res_isinherit is '1' count, and all matching rows are
		// OR-ed together.
		int privtype = 0;
		DBAccess dba=new DBAccess();
		try {
			List params = new ArrayList();
			String sql = "select privtype from rt_userres rtu join t_res tr on tr.res_id=rtu.res_id where rtu.res_id in ("
					+ idPlaceholders(gradePath, params) + ") and user_id=? and tr.res_isinherit='1'";
			params.add(userId);
			ResultSet rs = dba.executeQuery(sql, params);
			while (rs.next()) {
				privtype |= rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return privtype;
	}

	private static int getInheritOrgPrivtype(String gradePath,int orgId){
		// Same rule as the user lookup, applied to the single org found for the user.
		int privtype = 0;
		DBAccess dba=new DBAccess();
		try {
			List params=new ArrayList();
			String sql = "select privtype from rt_orgres rto join t_res tr on tr.res_id=rto.res_id where rto.res_id in ("
					+ idPlaceholders(gradePath, params) + ") and org_id=? and tr.res_isinherit='1'";
			params.add(orgId);
			ResultSet rs=dba.executeQuery(sql,params);
			while(rs.next()){
				privtype|=rs.getInt(1);
			}
		}catch (SQLException e){
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return privtype;
	}

	private static int getInheritRolePrivtype(String gradePath, String roleIdStr) {
		// The grade-path ids are bound before the role ids, matching the placeholder order in the
		// SQL.
		int privtype = 0;
		DBAccess dba=new DBAccess();
		try {
			List params = new ArrayList();
			String sql = "select privtype from rt_roleres rtr join t_res tr on tr.res_id=rtr.res_id where rtr.res_id in ("
					+ idPlaceholders(gradePath, params) + ") and role_id in("
					+ idPlaceholders(roleIdStr, params) + ") and tr.res_isinherit='1'";
			ResultSet rs = dba.executeQuery(sql, params);
			while(rs.next()) {
				privtype|=rs.getInt(1);
			}
		} catch(SQLException e){
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return privtype;
	}
}
