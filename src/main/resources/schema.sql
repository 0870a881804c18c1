-- The tables and columns that OrgResNode and PrivtypeUtil read. Loading it again empties them.
-- res_gradepath holds the ancestors' ids from the top down to the father, comma-separated, without
-- the resource's own id ('' at the top). org_path ends with the org's own id, so the orgs under an
-- org are those whose org_path starts with its org_path and a comma. res_type 256 is a folder.
-- res_showleaf 1 marks a node whose leaves, the non-folders below it, showType 3 hides.
DROP TABLE IF EXISTS t_res, t_org, rt_orgres, rt_userres, rt_roleres, rt_orguser, rt_roleuser;

CREATE TABLE t_res (
  res_id INT PRIMARY KEY,
  res_fatherid INT NOT NULL,
  res_gradepath VARCHAR(1000) NOT NULL DEFAULT '',
  res_type INT NOT NULL,
  res_isinherit CHAR(1) NOT NULL DEFAULT '0',
  res_showleaf INT NOT NULL DEFAULT 0
);

CREATE TABLE t_org (
  org_id INT PRIMARY KEY,
  org_path VARCHAR(1000) NOT NULL
);

CREATE TABLE rt_orgres (
  org_id INT NOT NULL,
  res_id INT NOT NULL,
  privtype INT NOT NULL DEFAULT 0,
  noprivtype INT NOT NULL DEFAULT 0
);

CREATE TABLE rt_userres (
  user_id VARCHAR(64) NOT NULL,
  res_id INT NOT NULL,
  privtype INT NOT NULL DEFAULT 0
);

CREATE TABLE rt_roleres (
  role_id INT NOT NULL,
  res_id INT NOT NULL,
  privtype INT NOT NULL DEFAULT 0
);

CREATE TABLE rt_orguser (
  org_id INT NOT NULL,
  user_id VARCHAR(64) NOT NULL
);

CREATE TABLE rt_roleuser (
  role_id INT NOT NULL,
  user_id VARCHAR(64) NOT NULL
);
