/*
 * Stores course notices in a local SQLite table whose name and columns come from the annotations
 * on MCNotice, read by reflection. The helper creates the table on first open from every @Column
 * field. updateNotices then replaces one course's rows inside a transaction. MoocApplication.init
 * must run before construction, because the helper uses that context.
 */
package com.zaldevo.imooc.logic.whatydb.dao.base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.logic.whatydb.annotation.Column;
import com.zaldevo.imooc.logic.whatydb.annotation.TableName;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 课程通知的本地表：表名和列名取自 MCNotice 的 @TableName / @Column
 */
public class NoticDao {

	public static final String DB_NAME = "mooc_notice.db";
	private static final String TABLE = MCNotice.class.getAnnotation(TableName.class).value();

	private final SQLiteOpenHelper helper;

	public NoticDao() {
		helper = new SQLiteOpenHelper(MoocApplication.getInstance(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + " (");
				boolean first = true;
				for (Field field : MCNotice.class.getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					if (column != null) {
						// int fields become INTEGER and all others TEXT, so a String field a and
						// an int field b give (a TEXT, b INTEGER). Column order follows
						// getDeclaredFields.
						sql.append(first ? "" : ", ").append(column.value()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
						first = false;
					}
				}
				db.execSQL(sql.append(")").toString());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 用这批通知替换课程原有的通知
	 */
	public void updateNotices(List<MCNotice> notices, String courseId) throws IllegalAccessException {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the courseId put below need a courseId column, which exists only if
			// an MCNotice field carries @Column("courseId"). A null courseId deletes rows whose
			// courseId is empty.
			db.delete(TABLE, "courseId = ?", new String[]{courseId == null ? "" : courseId});
			for (MCNotice notice : notices) {
				ContentValues values = new ContentValues();
				for (Field field : MCNotice.class.getDeclaredFields()) {
					Column column = field.getAnnotation(Column.class);
					if (column != null) {
						field.setAccessible(true);
						Object value = field.get(notice);
						values.put(column.value(), value == null ? null : value.toString());
					}
				}
				if (courseId != null) {
					values.put("courseId", courseId);
				}
				db.insert(TABLE, null, values);
			}
			// If a field read throws, the transaction ends unmarked and the delete is rolled back
			// together with any inserts.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
