/*
 * Builds a local SQLite schema of three tables and fills them with fixed rows when the database is
 * created. onCreate runs the three create-table methods first and only then the three private
 * insert methods, because each insert names a table that must already exist. tb_device holds a
 * two-level tree: rows whose device_parent is 'ROOT' are top level, and rows whose device_parent
 * holds another row's device_id sit under that row. tb_area and tb_fun share one column layout and
 * receive the same three rows. No state is kept in fields, and every method works only on the
 * SQLiteDatabase passed to it.
 */
package com.renletra.waterpurifier.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Has no fields, so one instance can serve any number of databases; each method from DBUpgrade
 * gets the database as an argument on every call.
 */
public class DbExt implements DBUpgrade{
		/**
		 * Must run on a database where none of the three tables exists yet. No create statement
		 * says 'if not exists', so a second call on the same database makes execSQL throw
		 * SQLException at the first create, before any row is inserted.
		 */
		public void onCreate(SQLiteDatabase db){

			// Creates the tables in the order device, area, fun. No table declares a foreign key
			// to another, so the order among these three creates does not matter.
			deviceTable(db);
			areaTable(db);
			funTable(db);
			// Seeding must come after all three creates; moving an init call above its create call
			// would fail with a missing-table error. The seed methods don't depend on each other,
			// so their order among themselves is free.
			initDeviceTable(db);
			initAreaTable(db);
			initFunTable(db);
		}
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

		}

		/**
		 * device_id is the primary key, so every seeded id must be unique; a repeated id would
		 * make its insert fail.
		 */
		public void deviceTable(SQLiteDatabase db){
			// SQLite does not enforce the declared varchar and char lengths, so device_parent,
			// declared char(1), can still hold 'ROOT' or two-digit ids such as '13'. The seed
			// inserts never name is_timer or is_link, so both stay NULL in every seeded row.
			String sql="create table tb_device(device_id varchar(45) primary key,device_name varchar(45),device_icon varchar(45),is_auto char(1),is_timer char(1),is_link char(1),child_type char(1),device_type char(1),device_parent char(1),device_status char(1),device_scene varchar(45))";
			db.execSQL(sql);
		}

		/**
		 * Creates tb_area keyed by device_id. Its columns differ from tb_device: it has device_img
		 * instead of device_icon, and it adds item_area, text_status, area_id and area_type.
		 */
		public void areaTable(SQLiteDatabase db){
			String sql="create table tb_area(device_id varchar(45) primary key,device_name varchar(45),device_img varchar(45),item_area varchar(45),text_status varchar(45),area_id varchar(45),area_type char(1),device_status char(1))";
			db.execSQL(sql);
		}

		public void funTable(SQLiteDatabase db){
			// Declares exactly the columns and key of tb_area. The two are still separate tables,
			// so rows written to one never appear in the other.
			String sql="create table tb_fun(device_id varchar(45) primary key,device_name varchar(45),device_img varchar(45),item_area varchar(45),text_status varchar(45),area_id varchar(45),area_type char(1),device_status char(1))";
			db.execSQL(sql);
		}

		/**
		 * Inserts 62 rows in two blocks of 31: ids 1 to 31 with device_scene '1', and ids 51 to 81
		 * with device_scene '0'. The second block repeats the first entry for entry with each id
		 * raised by 50, parent links included, so row 64 sits under 63 just as 14 sits under 13.
		 * Every row gets is_auto '2' and device_type '0'.
		 */
		private void initDeviceTable(SQLiteDatabase db){
			// Each statement joins the column list and the values list by string concatenation.
			// The result is ')values(' with no space, which SQLite still parses. The nine values
			// are matched to columns by position, so adding or dropping a column means editing
			// both halves of every statement in the same way.
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('1','\u7ea2\u5916\u611f\u5e94\ufffd?','device_default_pirsensor','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('2','\u4e66\u623f\u95e8\u78c1','device_default_doorwin','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('3','\u5927\u5385\u70df\u96fe\u611f\u5e94\ufffd?','device_default_smoke','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('4','\u53a8\u623f\u53ef\u71c3\ufffd?','device_default_gas','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('5','\u8c03\u5149\ufffd?','device_light_normal_off','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('6','\u7535\u89c6\u63d2\u5ea7','device_default_jack','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('7','\u62a5\u8b66\ufffd?','device_default_extractor_fan','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('8','\u5ba2\u5385\u7a7a\u8c03','device_default_themp','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('9','\u4e66\u623f\u7a7a\u8c03','device_default_themp','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('10','\u7535\u89c6\ufffd?','device_default_tv_2','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('11','\u70ed\u6c34\ufffd?','device_default_jack','2','0','0','ROOT','1','1')");
			
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('12','\u524d\u53f0\u5438\u9876\ufffd?','default_device_light_off','2','0','0','ROOT','1','1')");
			// Row 13 is a group: child_type '1' and device_parent 'ROOT'. The next two rows name
			// '13' as their parent, so a reader of the tree finds them with device_parent = '13'.
			// The same pattern repeats for 16 with two children, 19 with three and 23 with three.
			// In each block, child_type is '1' only on the four rows that other rows name as
			// parent; all other rows get '0'.
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('13','\u5927\u5385','default_device_light_2_off','2','1','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('14','\u8fc7\u9053\ufffd?','','2','0','0','13','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('15','\u5438\u9876\ufffd?','','2','0','0','13','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('16','\u6d17\u624b\ufffd?','default_device_light_2_off','2','1','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('17','\u955c\u706f','','2','0','0','16','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('18','\u5438\u9876\ufffd?','','2','0','0','16','1','1')");

			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('19','\u5927\u5385','default_device_light_3_off','2','1','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('20','\u8fc7\u9053\ufffd?','','2','0','0','19','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('21','\u706f\u5e26','','2','0','0','19','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('22','\u5927\u706f','','2','0','0','19','1','1')");

			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('23','\u4e1a\u52a1\ufffd?','default_device_light_3_off','2','1','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('24','\u8fc7\u9053\ufffd?','','2','0','0','23','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('25','\u5438\u9876\ufffd?','','2','0','0','23','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('26','\u5899\u58c1\ufffd?','','2','0','0','23','1','1')");

			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('27','\u5927\u5385\u7a97\u5e18\u63a7\u5236\ufffd?','device_shade_close','2','0','0','ROOT','1','1')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('28','\u4e66\u623f\u7a97\u5e18\u63a7\u5236\ufffd?','device_shade_close','2','0','0','ROOT','1','1')");
			
			// Rows 29, 30 and 31, and their copies 79, 80 and 81, are the only seeded devices with
			// device_status '0'; every other row gets '1'.
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('29','\u6d17\u624b\u95f4\u95e8\ufffd?','device_default_doorwin','2','0','0','ROOT','0','1')");
			
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('30','\u7d27\ufffd?\u6309\u94ae','device_normal_dangerbutton','2','0','0','ROOT','0','1')");
			
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('31','\u7761\u7720\ufffd?','device_light_normal_off','2','0','0','ROOT','0','1')");

			// The second block starts here. It has the same names and icons as rows 1 onward, with
			// device_scene switched to '0', so a query filtering on one device_scene value returns
			// exactly one block of 31 rows.
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('51','\u7ea2\u5916\u611f\u5e94\ufffd?','device_default_pirsensor','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('52','\u4e66\u623f\u95e8\u78c1','device_default_doorwin','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('53','\u5927\u5385\u70df\u96fe\u611f\u5e94\ufffd?','device_default_smoke','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('54','\u53a8\u623f\u53ef\u71c3\ufffd?','device_default_gas','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('55','\u8c03\u5149\ufffd?','device_light_normal_off','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('56','\u7535\u89c6\u63d2\u5ea7','device_default_jack','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('57','\u62a5\u8b66\ufffd?','device_default_extractor_fan','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('58','\u5ba2\u5385\u7a7a\u8c03','device_default_themp','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('59','\u4e66\u623f\u7a7a\u8c03','device_default_themp','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('60','\u7535\u89c6\ufffd?','device_default_tv_2','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('61','\u70ed\u6c34\ufffd?','device_default_jack','2','0','0','ROOT','1','0')");
			
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('62','\u524d\u53f0\u5438\u9876\ufffd?','default_device_light_off','2','0','0','ROOT','1','0')");
			// Parent ids in this block point inside it (63, 66, 69, 73) and never back to the
			// first block, so each block forms a complete tree of its own.
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('63','\u5927\u5385','default_device_light_2_off','2','1','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('64','\u8fc7\u9053\ufffd?','','2','0','0','63','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('65','\u5438\u9876\ufffd?','','2','0','0','63','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('66','\u6d17\u624b\ufffd?','default_device_light_2_off','2','1','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('67','\u955c\u706f','','2','0','0','66','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('68','\u5438\u9876\ufffd?','','2','0','0','66','1','0')");
			
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('69','\u5927\u5385','default_device_light_3_off','2','1','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('70','\u8fc7\u9053\ufffd?','','2','0','0','69','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('71','\u706f\u5e26','','2','0','0','69','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('72','\u5927\u706f','','2','0','0','69','1','0')");

			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('73','\u4e1a\u52a1\ufffd?','default_device_light_3_off','2','1','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('74','\u8fc7\u9053\ufffd?','','2','0','0','73','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('75','\u5438\u9876\ufffd?','','2','0','0','73','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('76','\u5899\u58c1\ufffd?','','2','0','0','73','1','0')");

			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('77','\u5927\u5385\u7a97\u5e18\u63a7\u5236\ufffd?','device_shade_close','2','0','0','ROOT','1','0')");
			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('78','\u4e66\u623f\u7a97\u5e18\u63a7\u5236\ufffd?','device_shade_close','2','0','0','ROOT','1','0')");

			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('79','\u6d17\u624b\u95f4\u95e8\ufffd?','device_default_doorwin','2','0','0','ROOT','0','0')");

			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('80','\u7d27\ufffd?\u6309\u94ae','device_normal_dangerbutton','2','0','0','ROOT','0','0')");

			db.execSQL("insert into tb_device(device_id,device_name,device_icon,is_auto,child_type,device_type,device_parent,device_status,device_scene)" +
					"values('81','\u7761\u7720\ufffd?','device_light_normal_off','2','0','0','ROOT','0','0')");
		}

		/**
		 * Seeds three rows, all with area_id '0' and device_status '1'. Their area_type values are
		 * '0', '2' and '1', in that order.
		 */
		private void initAreaTable(SQLiteDatabase db){
			// tb_area numbers its device_id values on its own. This row '1' carries the same name
			// escapes as tb_device row '2', not tb_device row '1', so matching the two tables by
			// device_id would pair rows with different names.
			db.execSQL("insert into tb_area(device_id,device_name,device_img,item_area,text_status,area_id,area_type,device_status)" +
					"values('1','\u4e66\u623f\u95e8\u78c1','device_default_doorwin','\u5927\u5385','\u62a5\u8b66 \u64a4\u9632','0','0','1')");
			db.execSQL("insert into tb_area(device_id,device_name,device_img,item_area,text_status,area_id,area_type,device_status)" +
					"values('2','\u5ba2\u5385\u7a7a\u8c03','device_default_themp','\u5927\u5385','','0','2','1')");
			db.execSQL("insert into tb_area(device_id,device_name,device_img,item_area,text_status,area_id,area_type,device_status)" +
					"values('3','\u7535\u89c6\ufffd?','device_default_themp','\u5927\u5385','','0','1','1')");
		}

		/**
		 * Writes the very same three rows as initAreaTable, but into tb_fun; a change to one seed
		 * list is not carried over to the other.
		 */
		private void initFunTable(SQLiteDatabase db){
			// device_id is the primary key here too, but keys are checked per table, so ids '1' to
			// '3' can exist here as well as in tb_area and tb_device.
			db.execSQL("insert into tb_fun(device_id,device_name,device_img,item_area,text_status,area_id,area_type,device_status)" +
					"values('1','\u4e66\u623f\u95e8\u78c1','device_default_doorwin','\u5927\u5385','\u62a5\u8b66 \u64a4\u9632','0','0','1')");
			db.execSQL("insert into tb_fun(device_id,device_name,device_img,item_area,text_status,area_id,area_type,device_status)" +
					"values('2','\u5ba2\u5385\u7a7a\u8c03','device_default_themp','\u5927\u5385','','0','2','1')");
			db.execSQL("insert into tb_fun(device_id,device_name,device_img,item_area,text_status,area_id,area_type,device_status)" +
					"values('3','\u7535\u89c6\ufffd?','device_default_themp','\u5927\u5385','','0','1','1')");
		}

}
