/*
 * Works out which resource ids below one resource an organization may see. It reads grants from
 * rt_orgres joined to t_res, and it drops any grant whose noprivtype is 1 or whose privtype is 0.
 * getNextNodes takes one of two routes: the direct children granted to orgId, or collectNodeIds,
 * which merges type-256 children, grade-path ids of granted descendants and, if asked, inheritable
 * children. getHasResNodeIdStr builds a grade-path id set, trims it by showType and returns it as
 * a string. The constructors load orgPath first, because most queries splice it into their SQL.
 */
package com.ixbeto.directorytree;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Works out which resources under this node an organization can see. The choice depends on
 * directory inheritance (getConfDicInheritStatus, getIsinherit) and on confOrgInherit. With
 * confOrgInherit 0 only orgId counts. With 1, orgId and the ids listed in orgPath count. With 2,
 * every org whose org_path is orgPath or starts with orgPath and a comma counts.
 */
public class OrgResNode extends SingleRightNode {
	// 机构id
	private int orgId;
	// 机构可继承
    private int confOrgInherit = 1;// 配置是否继承，所属机构和父机构下具有可用权限且配置可继承

    /**
     * Read from t_org.org_path by loadOrgPath and stays null if the org has no row. The query
     * builders put it into SQL as it is, both inside an in (...) list and as a like prefix.
     */
    private String orgPath;

	/**
	 * Returns resolveNodeIds unchanged, so the list is empty whenever none of its flag
	 * combinations match.
	 */
	public List<Integer> getNextNodes(boolean mustRightNode) {
        return resolveNodeIds(mustRightNode);
	}

    /**
     * Status 1 with directory flag 1, or status 1 with flag 0 and a positive hasInheritParent
     * result, goes through getDicNodeIds. Status 0, or status 1 with flag 0 and a hasInheritParent
     * result of 0, goes through collectNodeIds. Any other combination, such as a negative
     * hasInheritParent result or a status of 2, returns the empty list created here.
     */
    private List<Integer> resolveNodeIds(boolean mustRightNode) {
        List<Integer> nodeId = new ArrayList<Integer>();
        if (getConfDicInheritStatus() == 1) {
            if (getIsinherit() == 1) {
                // 当前目录可继承
                nodeId = getDicNodeIds(mustRightNode);
            } else if (getIsinherit() == 0) {
                int res = hasInheritParent();
                if (res > 0) {
                    // 当前目录不可继承，且父目录有继承权限
                    nodeId = getDicNodeIds(mustRightNode);
                } else if (res == 0) {
                    // 当前目录不可继承，且父目录没有继承权限
                    nodeId = collectNodeIds(mustRightNode);
                }
            }
        } else if (getConfDicInheritStatus() == 0) {
            // 不允许继承
            nodeId = collectNodeIds(mustRightNode);
        }
        return nodeId;
    }

    /**
     * When isFanalDicNode is false, the direct children granted to orgId are returned, with
     * inheritable children appended if mustRightNode is true. The two lists are only concatenated,
     * so an inheritable child can appear twice. When isFanalDicNode is true, only the inheritable
     * children are returned, and only if mustRightNode is true.
     */
    private List<Integer> getDicNodeIds(boolean mustRightNode) {
        List<Integer> nodeList = new ArrayList<Integer>();
        if (!isFanalDicNode()) {
            List<Integer> ids = queryChildOrgIds();
            if (mustRightNode) {
                // 获取继承节点
                ids.addAll(queryInheritedIds());
            }
            return ids;
        } else {
            if (mustRightNode) {
                // 获取继承节点
                return queryInheritedIds();
            }
        }
        // Reached only when isFanalDicNode is true and mustRightNode is false.
        return nodeList;
    }

    /**
     * 查找子节点ID
     * @return 子节点ID
     */
    private List<Integer> queryChildOrgIds() {
        List<Integer> ids = new ArrayList<Integer>(0);
        DBAccess dba = new DBAccess();
        List<AvailableRes> list = new LinkedList<AvailableRes>();
        // The steps run in order: query, filter, then merge ids. If any step throws, the trace is
        // printed and ids is still the empty list made above, and dba is closed in every case.
        try {
            // 获取可用子节点
            list = queryChildResources(dba, list);

            // 过滤不可用节点
            list = filterAvailable(list);

            // 合并资源ID
            ids = collectIds(list, ids);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dba.close();
        }
        return ids;
    }

    /**
     * Only the rows of orgId count, so a child that orgId has no rt_orgres row for gives no row.
     */
    private List<AvailableRes> queryChildResources(DBAccess dba, List<AvailableRes> list)
            throws Exception {
        // 获取机构权限
        String orgSQL = "select rto.org_id orgid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_orgres rto on tr.res_id=rto.res_id where  tr.res_fatherid="
                + getResId() + " and rto.org_id=" + getOrgId();
        // The where clause tests rto.org_id, so rows of the left join that have no grant are
        // dropped.
        ResultSet orgRS = dba.executeQuery(orgSQL);
        while (orgRS.next()) {
            // nop and p carry the grant's noprivtype and privtype, which filterAvailable tests
            // next.
            AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS
                    .getInt("nop"), orgRS.getInt("p"));
            ar.setOrgid(orgRS.getInt("orgid"));
            list.add(ar);
        }
        return list;
    }

    /**
     * Removes entries through the iterator, so the caller's list is changed and then returned. A
     * row with noprivtype 1 goes whatever its privtype. Otherwise a row with privtype 0 goes.
     * Example: (nop 0, p 4) stays, while (nop 1, p 4) and (nop 0, p 0) both go.
     */
    private List<AvailableRes> filterAvailable(List<AvailableRes> list) {
        for (Iterator<AvailableRes> it = list.iterator(); it.hasNext();) {
            AvailableRes res = it.next();
            // 未配置机构权限，删除
            if (res.getOrg_noprivtype() == 1) {
                it.remove();
            } else if (res.getOrg_privtype() == 0) {
                // 无任何权限，删除
                it.remove();
            }
        }
        return list;
    }

    /**
     * Appends each id unless ids already holds it, keeping first-seen order. A resource granted
     * twice, for example to orgId and to an org in orgPath, gives one id. The contains check scans
     * the list, so the work grows with the square of the row count.
     */
    private List<Integer> collectIds(List<AvailableRes> list, List<Integer> ids) {
        for (Iterator<AvailableRes> it = list.iterator(); it.hasNext();) {
            AvailableRes res = it.next();
            int id = res.getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * 查找继承节点
     * @return 继承资源ids
     */
    private List<Integer> queryInheritedIds() {
        List<Integer> ids = new ArrayList<Integer>(0);
        DBAccess dba = new DBAccess();
        List<AvailableRes> list = new LinkedList<AvailableRes>();
        // Same query, filter and merge sequence as queryChildOrgIds, with the same empty result on
        // failure.
        try {
            // 获取可用继承节点
            list = queryInheritedResources(dba, list);
            // 过滤不可用节点
            list = filterAvailable(list);
            // 合并资源ID
            ids = collectIds(list, ids);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dba.close();
        }
        return ids;
    }

    /**
     * Direct children that are inheritable (res_isinherit '1'), excluding types 2 and 256. Only
     * the rows of orgId count.
     */
    private List<AvailableRes> queryInheritedResources(DBAccess dba, List<AvailableRes> list)
            throws Exception {
        String orgSQL = "select rto.org_id orgid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!="
                + 2
                + " "
                + " and tr.res_type!="
                + 256
                + " AND tr.res_isinherit='1' AND tr.res_fatherid="
                + getResId() + " and rto.org_id=" + getOrgId();
        // Unlike queryChildResources, this leaves out children of type 2 or 256.
        ResultSet orgRS = dba.executeQuery(orgSQL);
        while (orgRS.next()) {
            AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS
                    .getInt("nop"), orgRS.getInt("p"));
            ar.setOrgid(orgRS.getInt("orgid"));
            list.add(ar);
        }
        return list;
    }

    /**
     * 查找有权限资源
     * @param mustRightNode true 有权限 false 包含无权限
     * @return 资源id
     */
    private List<Integer> collectNodeIds(boolean mustRightNode) {
        // ids1 holds type-256 direct children granted within the confOrgInherit scope. ids2 holds
        // the ids getIdFromList derives from the grade paths of every granted descendant except
        // type 2.
        List<Integer> ids1 = queryOrgIds();
        List<Integer> ids2 = queryGradePathIds();
        if (mustRightNode) {// 获取继承节点
            ids2.addAll(queryInheritOrgIds());
        }
        // 合并去重
        Set<Integer> set = new HashSet<Integer>(ids1);
        set.addAll(ids2);
        return new ArrayList<Integer>(set);
    }

    private List<Integer> queryOrgIds() {
        DBAccess dba = new DBAccess();
        List<AvailableRes> list = new LinkedList<AvailableRes>();
        List<Integer> ids = new ArrayList<Integer>();
        try {
            // 获取机构权限
            list = queryOrgResources(dba, list);

            // 过滤不可用
            list = filterAvailable(list);

            // 合并资源ID
            ids = collectIds(list, ids);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dba.close();
        }
        return ids;
    }

    private List<AvailableRes> queryOrgResources(DBAccess dba, List<AvailableRes> list)
            throws Exception {
        // If confOrgInherit is not 0, 1 or 2, orgSQL stays the empty string and is still passed to
        // executeQuery.
        String orgSQL = "";
        // 获取机构权限
        if (getConfOrgInherit() == 0) {// 不可继承
            orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type="
                    + 256
                    + " AND tr.res_fatherid="
                    + getResId()
                    + " and rto.org_id="
                    + getOrgId();
        } else if (getConfOrgInherit() == 1) {// 所属机构以及父机构可继承
            // With orgPath null, Java string concatenation writes the word null into the in list.
            orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type="
                    + 256
                    + " AND tr.res_fatherid="
                    + getResId()
                    + " and (rto.org_id="
                    + getOrgId() + " or rto.org_id in (" + orgPath + "))";
        } else if (getConfOrgInherit() == 2) { // 所属机构以及子机构可继承
            orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type="
                    + 256 + " AND tr.res_fatherid=" + getResId();
            // Appending a comma before the like keeps prefixes whole. With orgPath '1,5', org_path
            // '1,5,9' becomes '1,5,9,' and matches '1,5,%', but '1,50' becomes '1,50,' and does
            // not.
            orgSQL += " and rto.org_id in (select org_id from t_org where concat(org_path,',') like '"
                    + orgPath + ",%')";
        }
        ResultSet orgRS = dba.executeQuery(orgSQL);

        while (orgRS.next()) {
            AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS
                    .getInt("nop"), orgRS.getInt("p"));
            list.add(ar);
        }
        return list;
    }

    private List<Integer> queryGradePathIds() {
        // getIdFromList receives the distinct grade-path strings of the org's usable descendants.
        return getIdFromList(queryGradePaths());
    }

    private List<String> queryGradePaths() {
        DBAccess dba = new DBAccess();
        List<AvailableRes> list = new LinkedList<AvailableRes>();
        // 合并可用资源gradepath
        List<String> gradePath = new ArrayList<String>();
        // On an exception the trace is printed and gradePath stays empty. The connection is always
        // closed.
        try {
            // 获取机构权限
            list = queryGradePathResources(dba, list);
            // 过滤不可用
            list = filterAvailable(list);
            // 合并
            gradePath = collectGradePaths(list, gradePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dba.close();
        }
        return gradePath;
    }

    /**
     * Every non-type-2 resource whose grade path lists this resId, joined to org grants by
     * confOrgInherit as in queryOrgResources. res_type is read so keepFolderResources can test it.
     */
    private List<AvailableRes> queryGradePathResources(DBAccess dba, List<AvailableRes> list)
            throws Exception {
        String orgSQL = "";
        // 获取机构权限
        if (getConfOrgInherit() == 0) {// 不可继承
            orgSQL = "select tr.res_id id,tr.res_gradepath path,tr.res_type type,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!="
                    + 2
                    + " "
                    + " AND concat(',',tr.res_gradepath,',') like '%,"
                    + getResId()
                    + ",%' and rto.org_id="
                    + getOrgId();

        } else if (getConfOrgInherit() == 1) {// 所属机构以及父机构可继承
            orgSQL = "select tr.res_id id,tr.res_gradepath path,tr.res_type type,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!="
                    + 2
                    + " "
                    + " AND concat(',',tr.res_gradepath,',') like '%,"
                    + getResId()
                    + ",%' and (rto.org_id="
                    + getOrgId() + " or rto.org_id in (" + orgPath + "))";
        } else if (getConfOrgInherit() == 2) { // 所属机构以及子机构可继承
            orgSQL = "select tr.res_id id,tr.res_gradepath path,tr.res_type type,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!="
                    + 2
                    + " "
                    + " AND concat(',',tr.res_gradepath,',') like '%," + getResId() + ",%'";
            orgSQL += " and rto.org_id in (select org_id from t_org where concat(org_path,',') like '"
                    + orgPath + ",%')";
        }
        ResultSet orgRS = dba.executeQuery(orgSQL);

        while (orgRS.next()) {
            AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS
                    .getInt("nop"), orgRS.getInt("p"));
            // Only this query reads res_type. Rows from the other queries keep type 0.
            ar.setType(orgRS.getInt("type"));
            list.add(ar);
        }
        return list;
    }

    /**
     * Keeps one copy of each distinct grade-path string in first-seen order. It is static because
     * it uses no node state.
     */
    private static List<String> collectGradePaths(List<AvailableRes> list, List<String> gradePath) {
        for (Iterator<AvailableRes> it = list.iterator(); it.hasNext();) {
            AvailableRes res = it.next();
            String gp = res.getGradepath();
            if (!gradePath.contains(gp)) {
                gradePath.add(gp);
            }
        }
        return gradePath;
    }

    /**
     * Same query, filter and merge sequence as queryOrgIds, built on queryInheritOrgResources.
     */
    private List<Integer> queryInheritOrgIds() {
        List<Integer> ids = new ArrayList<Integer>(0);

        DBAccess dba = new DBAccess();
        List<AvailableRes> list = new LinkedList<AvailableRes>();
        try {
            // 获取可用继承节点
            list = queryInheritOrgResources(dba, list);

            // 过滤不可用节点
            list = filterAvailable(list);

            // 合并资源ID
            ids = collectIds(list, ids);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dba.close();
        }
        return ids;
    }

    /**
     * Uses the same org scoping by confOrgInherit as queryOrgResources. It selects direct children
     * that are neither type 2 nor type 256, and it has no res_isinherit condition.
     */
    private List<AvailableRes> queryInheritOrgResources(DBAccess dba, List<AvailableRes> list)
            throws Exception {
        String orgSQL = "";
        // 获取机构权限
        if (getConfOrgInherit() == 0) {// 不可继承
            orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!="
                    + 2
                    + " "
                    + " and tr.res_type!="
                    + 256
                    + " "
                    + " AND tr.res_fatherid=" + getResId() + " and rto.org_id=" + getOrgId();

        } else if (getConfOrgInherit() == 1) {// 所属机构以及父机构可继承
            orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!="
                    + 2
                    + " "
                    + " and tr.res_type!="
                    + 256
                    + " "
                    + " AND tr.res_fatherid="
                    + getResId()
                    + " and (rto.org_id="
                    + getOrgId()
                    + " or rto.org_id in (" + orgPath + "))";

        } else if (getConfOrgInherit() == 2) { // 所属机构以及子机构可继承
            orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!="
                    + 2
                    + " "
                    + " and tr.res_type!="
                    + 256
                    + " "
                    + " AND tr.res_fatherid=" + getResId();
            orgSQL += " and rto.org_id in (select org_id from t_org where concat(org_path,',') like '"
                    + orgPath + ",%')";
        }
        ResultSet orgRS = dba.executeQuery(orgSQL);

        while (orgRS.next()) {
            AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS
                    .getInt("nop"), orgRS.getInt("p"));
            list.add(ar);
        }
        return list;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getConfOrgInherit() {
        return confOrgInherit;
    }

    public void setConfOrgInherit(int confOrgInherit) {
        this.confOrgInherit = confOrgInherit;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    /**
     * loadOrgPath must run after orgId is assigned, because its lookup binds that field. This form
     * also sets confOrgInherit, while the two-argument form keeps the field default of 1.
     */
    public OrgResNode(int orgId, int resId, int confDicInheritStatus, int confOrgInherit) {
        super(resId, confDicInheritStatus);
        this.orgId = orgId;
        this.confOrgInherit = confOrgInherit;
        loadOrgPath();
    }

    public OrgResNode(int orgId, int resId) {
        super(resId);
        this.orgId = orgId;
        loadOrgPath();
    }

    /**
     * Binds orgId as a parameter. If there is no matching row or an SQLException occurs, orgPath
     * keeps its old value, which is null for a new node.
     */
    private void loadOrgPath() {
        DBAccess dba = new DBAccess();
        try {
            String sql = "SELECT org_path FROM t_org where org_id=?";
            List<Object> params = new ArrayList<Object>();
            params.add(orgId);
            ResultSet rs = dba.executeQuery(sql, params);
            if (rs.next()) {
                orgPath = rs.getString(1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            dba.close();
        }

    }

    /**
     * Holds one grant row: resource id, grade path, the grant's noprivtype and privtype, and, when
     * the query fills them, the org id and resource type.
     */
    private static class AvailableRes {
        private int id;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private int orgid;

        private String gradepath;

        public String getGradepath() {
            return gradepath;
        }

        public void setGradepath(String gradepath) {
            this.gradepath = gradepath;
        }

        private int org_noprivtype;

        private int org_privtype;

        private int type;

        public int getOrg_noprivtype() {
            return org_noprivtype;
        }

        public void setOrg_noprivtype(int orgNoprivtype) {
            org_noprivtype = orgNoprivtype;
        }

        public int getOrg_privtype() {
            return org_privtype;
        }

        public void setOrg_privtype(int orgPrivtype) {
            org_privtype = orgPrivtype;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public AvailableRes(int id, String gradepath, int org_noprivtype, int org_privtype) {
            super();
            this.id = id;
            this.gradepath = gradepath;
            this.org_noprivtype = org_noprivtype;
            this.org_privtype = org_privtype;
        }

        public int getOrgid() {
            return orgid;
        }

        public void setOrgid(int orgid) {
            this.orgid = orgid;
        }

        /**
         * Two entries are equal when their resource ids match. No other field is compared.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AvailableRes) {
                return this.id == ((AvailableRes) obj).getId();
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

    }

    /**
     * Removes the ids found by queryHasResIds from the caller's availableIDs list, which changes
     * that list in place. If any ids are left, getLeftHasResNodeIds is asked about them on the
     * same connection. The combined ids go to listToString.
     */
    public String getHasResNodeIdStr(List<Integer> availableIDs, int showType) {
        DBAccess dba = null;
        List<Integer> ids = null;
        try {
            dba = new DBAccess();
            ids = queryHasResIds(showType, dba);
            availableIDs.removeAll(ids);
            if (availableIDs.size() > 0) {
                ids.addAll(getLeftHasResNodeIds(dba, availableIDs, showType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dba.close();
        }
        return listToString(ids);
    }

    /**
     * Derives ids twice. The first set, from all filtered grants, only feeds the showType 3
     * lookup. The second is rebuilt from the rows that survive applyShowType. The surviving rows'
     * own ids are then appended without a duplicate check.
     */
    private List<Integer> queryHasResIds(int showType, DBAccess dba) throws Exception {
        List<AvailableRes> list = queryAllResources(dba);

        // 合并可用资源gradepath
        List<String> gradePath = new ArrayList<String>();
        gradePath = collectGradePaths(list, gradePath);

        // 把gradepath转为ID
        List<Integer> ids = getIdFromList(gradePath);

        // 如果不显示叶子，并且在ID可用权限节点中配置了叶子隐藏，则需要过滤重新计算可用权限
        applyShowType(list, showType, ids, dba);

        // 重新合并gradepath，转为ID
        List<String> returnGradePath = new ArrayList<String>();
        returnGradePath = collectGradePaths(list, returnGradePath);
        // 把gradepath转为ID
        List<Integer> returnIDs = getIdFromList(returnGradePath);

        for (int i = 0; i < list.size(); i++) {
            AvailableRes ar = list.get(i);
            returnIDs.add(ar.getId());
        }
        return returnIDs;
    }

    private List<AvailableRes> queryAllResources(DBAccess dba) throws Exception {
        List<AvailableRes> list = new ArrayList<AvailableRes>();
        // 获取机构权限
        list = queryGradePathResources(dba, list);
		// 过滤不可用
        list = filterAvailable(list);
        return list;
    }

    private void applyShowType(List<AvailableRes> list, int showType, List<Integer> ids,
            DBAccess dba) throws Exception {
        // showType 1 keeps every row. 2 keeps only type-256 rows. 3 removes rows under show-leaf
        // ids, but is skipped when ids is empty. Any other value leaves list unchanged.
        if (showType != 1) {
            if (showType == 2) {
                // 删除非文件夹资源
                keepFolderResources(list);
            } else if (showType == 3 && !ids.isEmpty()) {
                // 查找隐藏叶子
                List<Integer> showIds = queryShowLeafIds(ids, dba);
                // 删除隐藏叶子
                removeHiddenLeaves(list, showIds);
            }
        }
    }

    /**
     * Keeps rows of type 256 and removes all others from the list in place.
     */
    private void keepFolderResources(List<AvailableRes> list) {
        for (Iterator<AvailableRes> it = list.iterator(); it.hasNext();) {
            AvailableRes res = it.next();
            if (res.getType() != 256) {
                // 删除非文件夹
                it.remove();
            }
        }
    }

    private List<Integer> queryShowLeafIds(List<Integer> ids, DBAccess dba) throws Exception {
        // Returns the members of ids whose res_showleaf is 1. These are the ids removeHiddenLeaves
        // prunes under.
        String sql = "select res_id from t_res where res_id in (" + listToString(ids)
                + ") and res_showleaf=1";
        List<Integer> showIds = new ArrayList<Integer>();
        ResultSet rs = dba.executeQuery(sql);
        while (rs.next()) {
            showIds.add(rs.getInt(1));
        }
        return showIds;
    }

    /**
     * For each show-leaf id, removes every row not of type 256 whose grade path, split on commas,
     * holds that id as a whole element. Example: id 7 removes a type-0 row with path '1,7,12' but
     * keeps one with path '1,17'. Null and 0 ids are skipped.
     */
    private static void removeHiddenLeaves(List<AvailableRes> list, List<Integer> showIds) {
        for (Iterator<Integer> it2 = showIds.iterator(); it2.hasNext();) {
            Integer show = it2.next();
            if (show == null || show.intValue() == 0) {
                continue;
            }
            for (Iterator<AvailableRes> it = list.iterator(); it.hasNext();) {
                AvailableRes res = it.next();
                ArrayList<String> ids = new ArrayList<String>(Arrays.asList(res.getGradepath().split(
                        ",")));
                if (ids.contains(show.toString()) && res.getType() != 256) {
                    // 删除隐藏叶子
                    it.remove();
                }
            }
        }
    }
}
