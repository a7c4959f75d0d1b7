package com.telridor.raldaza.provider;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;
import base.data.sql.util.SqlUtils;

public class RaldazaContentProvider extends ContentProvider {

	public static final String TAG = RaldazaContentProvider.class.getSimpleName();
    public DatabaseHelper dbHelper = null;
    
    public static final Uri deleteDatabaseUri = Uri.parse("content://com.telridor.raldaza.contentprovider/delete_database");



	
    public static class DatabaseHelper extends SQLiteOpenHelper {		
    	public Context context;
	    
    	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "onUpgrade SQLiteDatabase");
			Log.d(TAG, "oldVersion = " + oldVersion + "; newVersion = 12");

			// each block brings a database of exactly that old version to the current schema
			if (oldVersion == 1) {

				String updateProjectQuery1 = "ALTER TABLE project ADD COLUMN round INTEGER DEFAULT '0'";
				String updateProjectQuery2 = "ALTER TABLE project ADD COLUMN modul INTEGER DEFAULT '0'";
				String updateUserQuery1 = "ALTER TABLE user ADD COLUMN round INTEGER DEFAULT '0'";
				String updateUserQuery2 = "ALTER TABLE user ADD COLUMN modul INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery1, updateProjectQuery2, updateUserQuery1, updateUserQuery2);

				String updateTaskQuery1 = "ALTER TABLE task ADD COLUMN anno TEXT";
				String updateTaskQuery2 = "ALTER TABLE task ADD COLUMN uuid TEXT";
				String updateTaskQuery3 = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTaskQuery4 = "ALTER TABLE task ADD COLUMN web TEXT";
				SqlUtils.execFourSql(db, updateTaskQuery1, updateTaskQuery2, updateTaskQuery3, updateTaskQuery4);

				String updateCatTaskQuery = "ALTER TABLE categorytask ADD COLUMN anno TEXT";
				String additionalBookingsTaskQuery = "ALTER TABLE booking ADD COLUMN task_id_fk TEXT";
				String additionalFavoriteTaskQuery = "ALTER TABLE favorite ADD COLUMN task_id_fk TEXT";
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				SqlUtils.execFourSql(db, updateCatTaskQuery, additionalBookingsTaskQuery, additionalFavoriteTaskQuery, updateProjectQuery3);

				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery4, updateProjectQuery5, updateProjectQuery6, updateProjectQuery7);

				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery8, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur);

				String updateProjectQuery9 = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropCatView = "DROP VIEW IF EXISTS categoryview";
				SqlUtils.execFourSql(db, updateProjectQuery9, updateBookingsQuery, computeUUID, dropCatView);

				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";
				SqlUtils.execFourSql(db, dropProjectView, dropTaskView, dropBookingsView, dropContactView);

				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, newTables5, newTables6, newTables7, "CREATE VIEW categoryview AS SELECT ct._id AS _id,ct.name AS name,ct.color AS color,ct.uuid AS uuid,ct.deleted AS deleted,ct.modified AS modified,ct.user_id_fk AS user_id,ct.sort_number AS sort_number,(SELECT COUNT(pt._id) FROM project pt WHERE pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = '1' AND pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = '0' AND pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_c_sum,(SELECT SUM (pv.min) FROM projectview pv WHERE pv.ca_id = ct._id AND pv.deleted = '0' AND pv.archived = '0')  AS min,(SELECT SUM (ctat.p) FROM categorytask ctat WHERE ctat.c_id_fk = ct._id) AS task_progress_summary FROM category ct GROUP BY _id,name,color,modified");
				SqlUtils.execFourSql(db, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id");
				db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
				db.execSQL("CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
			if (oldVersion == 2) {

				String updateProjectQuery1 = "ALTER TABLE project ADD COLUMN round INTEGER DEFAULT '0'";
				String updateProjectQuery2 = "ALTER TABLE project ADD COLUMN modul INTEGER DEFAULT '0'";
				String updateUserQuery1 = "ALTER TABLE user ADD COLUMN round INTEGER DEFAULT '0'";
				String updateUserQuery2 = "ALTER TABLE user ADD COLUMN modul INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery1, updateProjectQuery2, updateUserQuery1, updateUserQuery2);


				String updateTaskQuery1 = "ALTER TABLE task ADD COLUMN anno TEXT";
				String updateTaskQuery2 = "ALTER TABLE task ADD COLUMN uuid TEXT";
				String updateCatTaskQuery = "ALTER TABLE categorytask ADD COLUMN anno TEXT";
				String additionalBookingsTaskQuery = "ALTER TABLE booking ADD COLUMN task_id_fk TEXT";
				SqlUtils.execFourSql(db, updateTaskQuery1, updateTaskQuery2, updateCatTaskQuery, additionalBookingsTaskQuery);

				String additionalFavoriteTaskQuery = "ALTER TABLE favorite ADD COLUMN task_id_fk TEXT";
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				SqlUtils.execFourSql(db, additionalFavoriteTaskQuery, updateProjectQuery3, updateProjectQuery4, updateProjectQuery5);

				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				String updateTask = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery6, updateProjectQuery7, updateProjectQuery8, updateTask);

				String updateTaskQuery3 = "ALTER TABLE task ADD COLUMN web TEXT";
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateTaskQuery3, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur);


				String updateProjectQuery9 = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				SqlUtils.execFourSql(db, updateProjectQuery9, updateBookingsQuery, computeUUID, dropProjectView);

				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";

				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, dropTaskView, dropBookingsView, dropContactView, newTables5);
				SqlUtils.execFourSql(db, newTables6, newTables7, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");
				SqlUtils.execFourSql(db, "CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
			if(oldVersion == 3){
				String updateTaskQuery1 = "ALTER TABLE task ADD COLUMN anno TEXT";
				String updateTaskQuery2 = "ALTER TABLE task ADD COLUMN uuid TEXT";
				String updateCatTaskQuery = "ALTER TABLE categorytask ADD COLUMN anno TEXT";
				String additionalBookingsTaskQuery = "ALTER TABLE booking ADD COLUMN task_id_fk TEXT";
				SqlUtils.execFourSql(db, updateTaskQuery1, updateTaskQuery2, updateCatTaskQuery, additionalBookingsTaskQuery);

				String additionalFavoriteTaskQuery = "ALTER TABLE favorite ADD COLUMN task_id_fk TEXT";
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				SqlUtils.execFourSql(db, additionalFavoriteTaskQuery, updateProjectQuery3, updateProjectQuery4, updateProjectQuery5);

				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				String updateTask = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery6, updateProjectQuery7, updateProjectQuery8, updateTask);

				String updateTaskQuery3 = "ALTER TABLE task ADD COLUMN web TEXT";
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateTaskQuery3, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur);

				String updateProjectQuery9 = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";

				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, updateProjectQuery9, updateBookingsQuery, computeUUID, dropTaskView);
				SqlUtils.execFourSql(db, dropBookingsView, dropProjectView, dropContactView, newTables5);
				SqlUtils.execFourSql(db, newTables6, newTables7, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
				SqlUtils.execFourSql(db, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
            if(oldVersion == 4){

				String additionalBookingsTaskQuery = "ALTER TABLE booking ADD COLUMN task_id_fk TEXT";
				String additionalFavoriteTaskQuery = "ALTER TABLE favorite ADD COLUMN task_id_fk TEXT";
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				SqlUtils.execFourSql(db, additionalBookingsTaskQuery, additionalFavoriteTaskQuery, updateProjectQuery3, updateProjectQuery4);

				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery5, updateProjectQuery6, updateProjectQuery7, updateProjectQuery8);

				String updateTaskQuery1 = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTaskQuery2 = "ALTER TABLE task ADD COLUMN web TEXT";
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateTaskQuery1, updateTaskQuery2, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery);

				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateProjectQuery9 = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				SqlUtils.execFourSql(db, dur, updateProjectQuery9, updateBookingsQuery, computeUUID);

				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";
				SqlUtils.execFourSql(db, dropTaskView, dropBookingsView, dropProjectView, dropContactView);

				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

                String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, newTables5, newTables6, newTables7, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");
				SqlUtils.execFourSql(db, "CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
				db.execSQL("CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
            }

			if (oldVersion == 5) {
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery3, updateProjectQuery4, updateProjectQuery5, updateProjectQuery6);

				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				String updateTask = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery7, updateProjectQuery8, updateTask, updateTask2);

				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String price = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				SqlUtils.execFourSql(db, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur, price);

				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";
				SqlUtils.execFourSql(db, updateBookingsQuery, computeUUID, dropTaskView, dropContactView);

				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				SqlUtils.execFourSql(db, dropProjectView, dropBookingsView, newTables5, newTables6);

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, newTables7, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id",
						"CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
				db.execSQL("CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
				db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
				db.execSQL("CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
			if (oldVersion == 6) {
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery3, updateProjectQuery4, updateProjectQuery5, updateProjectQuery6);

				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				String updateTask = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery7, updateProjectQuery8, updateTask, updateTask2);

				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String price = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				SqlUtils.execFourSql(db, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur, price);

				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				SqlUtils.execFourSql(db, updateBookingsQuery, computeUUID, dropProjectView, dropTaskView);

				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, dropBookingsView, newTables6, newTables7, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
				SqlUtils.execFourSql(db, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
			if (oldVersion == 7) {

				String updateTask1 = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateTask1, updateTask2, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery);

				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String price = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				SqlUtils.execFourSql(db, dur, price, updateBookingsQuery, computeUUID);

				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, dropTaskView, dropProjectView, newTables6, newTables7);
				SqlUtils.execFourSql(db, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct",
						"CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
			}
			if (oldVersion == 8) {

				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, newTables6, "CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id", additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery);

				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String price = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateTask = "ALTER TABLE task ADD COLUMN web TEXT";
				String updaetBooking = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				SqlUtils.execFourSql(db, dur, price, updateTask, updaetBooking);

				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropBookingView = "DROP VIEW IF EXISTS bookingview";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropPorjectView  = "DROP VIEW IF EXISTS projectview";
				SqlUtils.execFourSql(db, computeUUID, dropBookingView, dropTaskView, dropPorjectView);

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db,  newTables7, "CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");

				db.execSQL("CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
			}
			if (oldVersion == 9) {

				String updateProject = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				String updateSubTask2 = "ALTER TABLE subtask ADD COLUMN web TEXT";
				String updateBooking = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				SqlUtils.execFourSql(db, updateProject, updateTask2, updateSubTask2, updateBooking);

				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropBookingView = "DROP VIEW IF EXISTS bookingview";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				SqlUtils.execFourSql(db, computeUUID, dropProjectView, dropBookingView, dropTaskView);

				String dropSubTaskView = "DROP VIEW IF EXISTS subtaskview";
				SqlUtils.execFourSql(db, dropSubTaskView, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");
				db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
			}
			if (oldVersion == 10) {
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				String updateSubTask2 = "ALTER TABLE subtask ADD COLUMN web TEXT";
				String updateBooking = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				SqlUtils.execFourSql(db, updateTask2, updateSubTask2, updateBooking, computeUUID);

				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropSubTaskView = "DROP VIEW IF EXISTS subtaskview";
				String dropBookingView = "DROP VIEW IF EXISTS bookingview";
				SqlUtils.execFourSql(db, dropTaskView, dropSubTaskView, dropBookingView, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");

				db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
				db.execSQL("CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
			}
			if (oldVersion == 11) {
				String updateBooking = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropBookingView = "DROP VIEW IF EXISTS bookingview";
				SqlUtils.execFourSql(db, updateBooking, computeUUID, dropBookingView, "CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
			}
		}



}
}
