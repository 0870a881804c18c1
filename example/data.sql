-- Rows for example/Example.java, loaded after src/main/resources/schema.sql.
-- Resources: folder 1 at the top (inheritable), and under it folder 2 and document 3; documents
-- 4 and 5 under folder 2. Organization 2 sits under organization 1. User alice is in
-- organization 2 and has role 7.
INSERT INTO t_res (res_id, res_fatherid, res_gradepath, res_type, res_isinherit, res_showleaf) VALUES
  (1, 0, '', 256, '1', 0),
  (2, 1, '1', 256, '0', 0),
  (3, 1, '1', 1, '1', 0),
  (4, 2, '1,2', 1, '0', 0),
  (5, 2, '1,2', 1, '0', 0);
INSERT INTO t_org (org_id, org_path) VALUES (1, '1'), (2, '1,2');
INSERT INTO rt_orguser (org_id, user_id) VALUES (2, 'alice');
INSERT INTO rt_roleuser (role_id, user_id) VALUES (7, 'alice');
INSERT INTO rt_orgres (org_id, res_id, privtype, noprivtype) VALUES
  (2, 2, 1, 0),
  (2, 3, 4, 0),
  (2, 4, 2, 0),
  (2, 5, 1, 1);
INSERT INTO rt_userres (user_id, res_id, privtype) VALUES ('alice', 3, 1);
INSERT INTO rt_roleres (role_id, res_id, privtype) VALUES (7, 1, 8), (7, 2, 16);
