package com.telridor.raldaza.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;
import com.telridor.raldaza.R;
import java.util.UUID;

/**
 * Content provider backed by the SQLite database that DatabaseHelper builds.
 */
public class RaldazaContentProvider extends ContentProvider {

	public static final String TAG = RaldazaContentProvider.class.getSimpleName();

	public static final Uri deleteDatabaseUri = Uri
			.parse("content://com.telridor.raldaza.contentprovider/delete_database");

	// ********************************************* EXPORT-TABLE *******************************************
	public static final String[] exportColumns = { 
		"_id",
		"section",
		"table_name", 
		"column_name",
		"default_name", 
		"beauty_name", 
		"export",
		"query", 
		"sort",
		"show", 
		"user_id_fk"};

	public DatabaseHelper dbHelper = null;

	/**
	 * Creates the schema, views and default rows of raldaza.db on first open.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public Context context;

		/**
		 * Opens the database "raldaza.db" in version 12.
		 * 
		 * @param context
		 */
		public DatabaseHelper(Context context) {
			// Raising this version makes SQLiteOpenHelper call onUpgrade on existing installs
			// instead of onCreate, so schema changes made only in onCreate reach fresh installs
			// alone.
			super(context, "raldaza.db", null, 12);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG,"-> start Database creation ______");
			// DEFAULT CURRENT_TIMESTAMP stores UTC text in the form YYYY-MM-DD HH:MM:SS, not local
			// time.
			db.execSQL("create table user (_id INTEGER PRIMARY KEY AUTOINCREMENT,activ INTEGER DEFAULT '0',a_t TEXT,forename TEXT,surname TEXT,uuid TEXT,pwd TEXT,mon INTEGER DEFAULT '0',tue INTEGER DEFAULT '0',wed INTEGER DEFAULT '0',thur INTEGER DEFAULT '0',fri INTEGER DEFAULT '0',sat INTEGER DEFAULT '0',sun INTEGER DEFAULT '0',vacation INTEGER DEFAULT '0',name TEXT,street TEXT,h_num TEXT,additional TEXT,z_code TEXT,city TEXT,country TEXT,email TEXT,subject TEXT,mobile TEXT,phone TEXT,web TEXT,t_num TEXT,b_name TEXT,b_iban TEXT,b_bic TEXT,color TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,round INTEGER DEFAULT '0',modul INTEGER DEFAULT '0')");
			db.execSQL("create table vacation (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT DEFAULT '',date DATE DEFAULT CURRENT_TIMESTAMP,h INTEGER DEFAULT '0',o INTEGER DEFAULT '0',f INTEGER DEFAULT '1',anno TEXT DEFAULT '',deleted INTEGER DEFAULT '0',modified DATE DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0')");

			db.execSQL("create table booking (_id INTEGER PRIMARY KEY AUTOINCREMENT,s_datetime DATETIME,e_datetime DATETIME,min INTEGER DEFAULT '0',anno TEXT,p_id_fk INTEGER DEFAULT '1',a_id_fk INTEGER DEFAULT '1',s_id_fk INTEGER DEFAULT '1',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',a INTEGER DEFAULT '0',p INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',task_id_fk INTEGER DEFAULT '0',subtask_id_fk INTEGER DEFAULT '0',uuid TEXT)");
			db.execSQL("create table project (_id INTEGER PRIMARY KEY AUTOINCREMENT,ca_id_fk INTEGER DEFAULT '1',name TEXT,num TEXT,uuid TEXT,cu_id_fk INTEGER DEFAULT '1',co_id_fk INTEGER DEFAULT '1',open INTEGER DEFAULT '1',internal INTEGER DEFAULT '0',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',priority INTEGER DEFAULT '0',has_p_manual INTEGER DEFAULT '0',has_p_from_task INTEGER DEFAULT '0',manual_progress INTEGER DEFAULT '0',anno TEXT,color TEXT,s_date DATETIME DEFAULT CURRENT_TIMESTAMP,e_date DATETIME,has_e_date INTEGER DEFAULT '0',factor REAL DEFAULT '1',has_fixed_price INTEGER DEFAULT '0',fixed_price REAL DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1',round INTEGER DEFAULT '0',modul INTEGER DEFAULT '0',street TEXT,h_num TEXT,additional TEXT,z_code TEXT,city TEXT,country TEXT,hourlyrate REAL DEFAULT '0')");
			// p_id_fk is NOT NULL without a default, so every task insert must name its project.
			db.execSQL("create table task (_id INTEGER PRIMARY KEY AUTOINCREMENT,task TEXT NOT NULL,open INTEGER DEFAULT '1',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',has_p INTEGER DEFAULT '0',p INTEGER DEFAULT '0',expiry INTEGER DEFAULT '0',e_datetime DATETIME DEFAULT CURRENT_TIMESTAMP,pos INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,p_id_fk INTEGER NOT NULL,user_id_fk INTEGER DEFAULT '0',anno TEXT,uuid TEXT,planned_dur INTEGER DEFAULT '0',web TEXT)");
			// user_id_fk and t_id_fk are NOT NULL without a default here, so every insert must
			// supply them or it fails.
			db.execSQL("create table subtask (_id INTEGER PRIMARY KEY AUTOINCREMENT,subtask TEXT NOT NULL,open INTEGER DEFAULT '1',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',pos INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,planned_dur INTEGER DEFAULT '0',anno TEXT,t_id_fk INTEGER NOT NULL,user_id_fk INTEGER NOT NULL,uuid TEXT,web TEXT)");
			db.execSQL("create table operation (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,hourlyrate REAL DEFAULT '0',uuid TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");
			db.execSQL("create table software (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,hourlyrate REAL DEFAULT '0',uuid TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");
			db.execSQL("create table category (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,color TEXT,uuid TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");
			db.execSQL("create table categorytask (_id INTEGER PRIMARY KEY AUTOINCREMENT,task TEXT NOT NULL,has_p INTEGER DEFAULT '0',p INTEGER DEFAULT '0',expiry INTEGER DEFAULT '0',days_until_e INTEGER DEFAULT '1',deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,c_id_fk INTEGER NOT NULL,user_id_fk INTEGER DEFAULT '0',anno TEXT,planned_dur INTEGER DEFAULT '0')");
			// c_t_id_fk and user_id_fk are NOT NULL without defaults, so inserts must supply both.
			db.execSQL("create table categorysubtask (_id INTEGER PRIMARY KEY AUTOINCREMENT,subtask TEXT NOT NULL,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,planned_dur INTEGER DEFAULT '0',anno TEXT,c_t_id_fk INTEGER NOT NULL,user_id_fk INTEGER NOT NULL)");
			db.execSQL("create table customer (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,num TEXT,uuid TEXT,street TEXT,h_num TEXT,additional TEXT,z_code TEXT,city TEXT,country TEXT,mobile TEXT,phone TEXT,fax TEXT,d_phone INTEGER DEFAULT '0',email TEXT,web TEXT,hourlyrate REAL DEFAULT '0',anno TEXT,color TEXT,archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");
			db.execSQL("create table contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,t TEXT,a_t TEXT,forename TEXT,surname TEXT,uuid TEXT,email TEXT,mobile TEXT,phone TEXT,fax TEXT,d_phone INTEGER DEFAULT '0',rate REAL DEFAULT '0',anno TEXT,color TEXT,archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',co_id_fk INTEGER DEFAULT '1',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");

			db.execSQL("create table favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT,lable TEXT,anno TEXT,color TEXT,p_id_fk INTEGER DEFAULT '1',a_id_fk INTEGER DEFAULT '1',s_id_fk INTEGER DEFAULT '1',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',task_id_fk INTEGER DEFAULT '0',subtask_id_fk INTEGER DEFAULT '0')");
			// section, table_name, column_name and default_name are NOT NULL with no default, so
			// every export row must set them.
			db.execSQL("create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,section TEXT NOT NULL,table_name TEXT NOT NULL,column_name TEXT NOT NULL,default_name TEXT NOT NULL,beauty_name TEXT,export INTEGER DEFAULT '1',query INTEGER DEFAULT '1',sort INTEGER DEFAULT '0',show INTEGER DEFAULT '1',user_id_fk INTEGER DEFAULT '0')");
			// The projectview subqueries and the bookingview join filter booking by p_id_fk, which
			// this index covers.
			db.execSQL("create index booking_index on booking(p_id_fk)");

			// Every join is LEFT OUTER, so a booking whose project, task, user or other referenced
			// row is missing still appears, with NULL in the joined columns.
			db.execSQL("CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
			// The SUM subqueries return NULL, not 0, when no rows match. A project with no
			// bookings has min NULL, and readers must handle that. The COUNT subqueries return 0
			// instead.
			db.execSQL("CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
			// p_t_p sums progress over all non-deleted tasks of the same project, not only this
			// task. It is NULL when the task has no project row.
			db.execSQL("CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");
			// A subtask reaches its project only through its task. If the task row is missing, all
			// p_ columns are NULL as well.
			db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
			// The four counts split a contact's non-deleted projects by open (1 or 0) and archived
			// ('0' or '1').
			db.execSQL("CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id");
			// The GROUP BY includes _id, so it still yields exactly one row per customer.
			db.execSQL("CREATE VIEW customerview AS SELECT cut._id AS _id,cut.name AS name,cut.num AS num,cut.uuid AS uuid,cut.street AS street,cut.h_num AS h_num,cut.additional AS additional,cut.z_code AS z_code,cut.city AS city,cut.country AS country,cut.mobile AS mobile,cut.d_phone AS d_phone,cut.phone AS phone,cut.fax AS fax,cut.email AS email,cut.web AS web,cut.hourlyrate AS hourlyrate,cut.anno AS anno,cut.color AS color,cut.archived AS archived,cut.deleted AS deleted,cut.modified AS modified,cut.user_id_fk AS user_id,cut.sort_number AS sort_number,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.cu_id_fk = cut._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.cu_id_fk = cut._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.cu_id_fk = cut._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.cu_id_fk = cut._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM customer cut GROUP BY _id,name,num,street,h_num,additional,z_code,city,country,d_phone,mobile,phone,fax,email,web,hourlyrate,anno,color,archived,modified");
			// The min column sums projectview.min through its ca_id, deleted and archived columns.
			// Renaming or redefining those in projectview changes this view too.
			db.execSQL("CREATE VIEW categoryview AS SELECT ct._id AS _id,ct.name AS name,ct.color AS color,ct.uuid AS uuid,ct.deleted AS deleted,ct.modified AS modified,ct.user_id_fk AS user_id,ct.sort_number AS sort_number,(SELECT COUNT(pt._id) FROM project pt WHERE pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = '1' AND pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = '0' AND pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_c_sum,(SELECT SUM (pv.min) FROM projectview pv WHERE pv.ca_id = ct._id AND pv.deleted = '0' AND pv.archived = '0')  AS min,(SELECT SUM (ctat.p) FROM categorytask ctat WHERE ctat.c_id_fk = ct._id) AS task_progress_summary FROM category ct GROUP BY _id,name,color,modified");
			db.execSQL("CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			// INTEGER columns compared with text literals like '0' still match, because SQLite
			// applies the column's integer affinity to the literal. min counts only bookings with
			// a = 0 that are neither deleted nor archived.
			db.execSQL("CREATE VIEW operationview AS SELECT ot._id AS _id,ot.name AS name,ot.hourlyrate AS hourlyrate,ot.uuid AS uuid,ot.deleted AS deleted,ot.modified AS modified,ot.user_id_fk AS user_id,ot.sort_number AS sort_number,(SELECT SUM (bot.min) FROM booking bot WHERE bot.a_id_fk = ot._id AND bot.a = '0' AND bot.deleted = '0' AND bot.archived = '0')  AS min FROM operation ot GROUP BY _id,name,hourlyrate,min,modified");
			// Same filter as operationview: only bookings with a = 0 that are not deleted and not
			// archived count towards min.
			db.execSQL("CREATE VIEW softwareview AS SELECT st._id AS _id,st.name AS name,st.hourlyrate AS hourlyrate,st.uuid AS uuid,st.deleted AS deleted,st.modified AS modified,st.user_id_fk AS user_id,st.sort_number AS sort_number,(SELECT SUM (bot.min) FROM booking bot WHERE bot.s_id_fk = st._id AND bot.a = '0' AND bot.deleted = '0' AND bot.archived = '0')  AS min FROM software st GROUP BY _id,name,hourlyrate,min,modified");

			Log.d(TAG,"-> finish Database creation ______");

			
			//########################## Defaults ###################################################
			Log.d(TAG,"-> start create Database Defaults ______");
			// The context is needed for resources and preferences, because onCreate receives only
			// the database.
			Resources mResources = context.getResources();

			// Projekt kategorie
			ContentValues values = new ContentValues();
			// The placeholder rows below go into empty AUTOINCREMENT tables, so each gets _id 1.
			// That is the row the many DEFAULT '1' foreign keys point at, such as
			// project.ca_id_fk/cu_id_fk/co_id_fk and booking.p_id_fk/a_id_fk/s_id_fk. Inserting
			// anything into these tables before them would shift that id.
			values.put("name", "-");
			// Read as #AARRGGBB, the leading 00 gives zero alpha, so this colour is fully
			// transparent. The user colour below has six digits and no alpha part.
			values.put("color", "#00FFFFFF");
			// The uuids of the placeholder rows are fixed strings, so every newly created database
			// carries the same uuid for them.
			values.put("uuid", "00000000-0000-0000-0000-CA0000000001");
			values.put("sort_number", "0");
			db.insert("category", null, values);
			
			//Projekt operation
	        values = new ContentValues();
	        values.put("name", "-");
	        values.put("hourlyrate", "0");
			values.put("uuid", "00000000-0000-0000-0000-OP0000000002");
			values.put("sort_number", "0");
	        db.insert("operation", null, values);
	        
			// Software
	        values = new ContentValues();
	        values.put("name", "-");
	        values.put("hourlyrate", "0");
			values.put("uuid", "00000000-0000-0000-0000-SO0000000003");
			values.put("sort_number", "0");
	        db.insert("software", null, values);

			//Projekt customer
	        values = new ContentValues();
	        values.put("name", "-");
	        values.put("num", " ");
	        values.put("street", " ");
	        values.put("h_num", " ");
	        values.put("z_code", " ");
	        values.put("city", " ");
	        values.put("phone", " ");
	        values.put("email", " ");
	        values.put("web", " ");
			values.put("hourlyrate", "0");
			values.put("color", "#00FFFFFF");
			values.put("uuid", "00000000-0000-0000-0000-CU0000000004");
			values.put("sort_number", "0");
	        db.insert("customer", null, values);

			//Projekt contact
			values = new ContentValues();
			values.put("surname", "-");
			values.put("forename", " ");
			values.put("email", " ");
			values.put("phone", " ");
			values.put("mobile", " ");
			// Points at the placeholder customer inserted just above, which has _id 1 in the fresh
			// table.
			values.put("co_id_fk", "1");
			values.put("rate", "0");
			values.put("color", "#00FFFFFF");
			values.put("uuid", "00000000-0000-0000-0000-CO0000000005");
			values.put("sort_number", "0");
	        db.insert("contact", null, values);
	        
			//Projekten
	        values = new ContentValues();
	        values.put("name", "-");
	        values.put("color", "#00FFFFFF");
			values.put("uuid", "00000000-0000-0000-0000-PR0000000006");
			values.put("sort_number", "0");
	        db.insert("project", null, values);
	        
	        //User
	        values = new ContentValues();
	        // The user row also lands at _id 1. The user_id_fk columns elsewhere default to '0',
	        // not 1.
	        values.put("activ", "1");
	        // The names are read from resources once, at creation, in the locale active then.
	        // Later language changes do not touch the stored row.
	        values.put("forename", mResources.getText(R.string.default_user_forname).toString());
	        values.put("surname", mResources.getText(R.string.default_user_surname).toString());
	        values.put("name", mResources.getText(R.string.default_user_company).toString());
	        values.put("color", "#00CFFF");
			// Values are passed as strings. The INTEGER affinity of these columns stores them as
			// integers, so "480" becomes 480. sat and sun keep their default 0.
			values.put("mon", "480");
			values.put("tue", "480");
			values.put("wed", "480");
			values.put("thur", "480");
			values.put("fri", "420");
			// Unlike the fixed uuids of the placeholder rows, the user's uuid is random, so it
			// differs on every fresh database.
			values.put("uuid", UUID.randomUUID().toString());
	        db.insert("user", null, values);
	        
			Log.d(TAG,"-> finish create Database Defaults ______");

			// remember that the database is created.
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("com.telridor.raldaza.preferences",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The key is used with this exact spelling, so readers must match it character for
			// character. apply() updates the in-memory preferences at once and writes to disk in
			// the background.
			editor.putBoolean("DATABSE_IS_PRESENT", true);
			editor.apply();
		}
	}
}
