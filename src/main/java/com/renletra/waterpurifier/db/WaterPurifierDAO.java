/*
 * Wraps one shared SQLite connection and runs plain SQL against three tables: dev for known
 * devices, familyinfo and recommend. Each instance takes the connection held by the application
 * object, and if it is missing or closed, the constructor opens it through DataBaseHelper under a
 * static lock and writes it back to the application so later instances reuse it. Every read and
 * write method first checks that the connection is non-null, and otherwise does nothing or returns
 * an empty or null result. Queries walk a cursor row by row, copy columns by name into entity
 * objects, and close the cursor before returning.
 */
package com.renletra.waterpurifier.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renletra.waterpurifier.WaterPurifierApplication;
import com.renletra.waterpurifier.entity.Device;
import com.renletra.waterpurifier.entity.FamilyVo;
import com.renletra.waterpurifier.entity.Recommend;
import com.renletra.waterpurifier.utils.StringUtils;
import com.renletra.waterpurifier.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Dao Access
 */
public class WaterPurifierDAO {

    private static final String TAG = "WaterPurifierDAO";

    /**
     * Set only inside initDb, so it stays null when the application's connection was already open
     * at construction.
     */
    private DataBaseHelper myDbHelper;
    private Context mContext;
    public static WaterPurifierDAO dao;

    /**
     * Field initializers run before the constructor body, so this captures the application's
     * connection as it stood when the object was created; the constructor then checks whether it
     * is usable.
     */
    public SQLiteDatabase mDB = WaterPurifierApplication.getInstance().waterPurifierDB;

    /**
     * Static, so initDb calls from every instance serialize on one monitor and two instances
     * cannot open the database at the same time.
     */
    private static Object lock = new Object();

    public WaterPurifierDAO(Context context) {
        mContext = context;
        if (mDB == null || !mDB.isOpen()) {
            initDb();
        }
    }

    /**
     * Returns the static dao when set, otherwise a new instance; either way the connection is the
     * application's shared one, so all instances act on the same database.
     */
    public static WaterPurifierDAO getInstance(Context context) {
        return dao != null ? dao : new WaterPurifierDAO(context);
    }

    /**
     * Builds a throwaway instance only to run the open-if-needed check, then hands back its
     * connection.
     */
    public static SQLiteDatabase getMDB(Context context) {
        return new WaterPurifierDAO(context).mDB;
    }

    /**
     * The constructor's check ran without the lock, so the application field is tested again
     * inside it; a thread that waited here then reuses the connection the first thread opened
     * instead of opening another.
     */
    private void initDb() {
        synchronized (lock) {
            myDbHelper = new DataBaseHelper(mContext,
                    "waterPurifier.db", "other");
            try {
                // Must run before openDataBase; an IOException from it becomes an Error, which
                // callers catching Exception will not intercept.
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }

            try {
                if (WaterPurifierApplication.getInstance().waterPurifierDB == null || !WaterPurifierApplication
                        .getInstance().waterPurifierDB.isOpen()) {
                    WaterPurifierApplication.getInstance().waterPurifierDB = myDbHelper.openDataBase();
                }
                mDB = WaterPurifierApplication
                        .getInstance().waterPurifierDB;
            } catch (SQLException sqle) {
                throw sqle;
            }
        }
    }

    // device

    public void insertDevice(String dev_name, String dev_ip, String dev_id, String dev_mac,
                             String ext2) {
        // Leaves ischeck out of the column list, so the row gets whatever default the dev table
        // defines for it. String.valueOf turns a null argument into the text "null", so no column
        // here is bound to SQL NULL.
        if (mDB != null) {
            mDB.execSQL("INSERT INTO dev (dev_name,dev_ip,dev_id,dev_mac,ext2) VALUES (?,?,?,?,?)",
                    new Object[]{String.valueOf(dev_name), String.valueOf(dev_ip), String.valueOf(dev_id),
                            String.valueOf(dev_mac), String.valueOf(ext2)});
        }

    }

    /**
     * Same insert but also stores ischeck; the query methods count a device as checked only when
     * this is exactly the text "1".
     */
    public void insertDevice(String dev_name, String dev_ip, String dev_id, String dev_mac,
                             String ext2, String ischeck) {
        if (mDB != null) {
            mDB.execSQL("INSERT INTO dev (dev_name,dev_ip,dev_id,dev_mac,ext2,ischeck) VALUES (?,?,?,?,?,?)",
                    new Object[]{String.valueOf(dev_name), String.valueOf(dev_ip), String.valueOf(dev_id),
                            String.valueOf(dev_mac), String.valueOf(ext2), String.valueOf(ischeck)});
        }

    }

    /**
     * The MAC is the row key: dev_mac is bound both in SET and in WHERE, so it keeps its value
     * while every other column is overwritten. Parameter order differs from insertDevice, with
     * dev_id first. A MAC with no row updates nothing and raises no error.
     */
    public void updateDevice(String dev_id, String dev_name, String dev_ip, String dev_mac,
                             String ext2, String ischeck) {
        if (mDB != null) {
            mDB.execSQL("UPDATE dev SET dev_name=?,dev_id=?,dev_ip=?,dev_mac = ?,ext2 = ?,ischeck = ? WHERE dev_mac=?",
                    new Object[]{String.valueOf(dev_name), String.valueOf(dev_id), String.valueOf(dev_ip),
                            String.valueOf(dev_mac), String.valueOf(ext2), String.valueOf(ischeck),
                            String.valueOf(dev_mac)});
        }

    }

    /**
     * Returns the last row whose dev_mac matches, since each pass of the loop replaces device, or
     * null when none matches. The Device constructor takes id, ip, name, mac, ext2, ischeck in
     * that order.
     */
    public Device queryDevicebyMac(String dev_mac) {
        Device device = null;
        if (mDB != null) {
            Cursor cursor = mDB.rawQuery("SELECT * FROM dev WHERE dev_mac=?", new String[]{String.valueOf(dev_mac)});
            while (cursor.moveToNext()) {
                String dev_id = cursor.getString(cursor.getColumnIndex("dev_id"));
                String dev_name = cursor.getString(cursor.getColumnIndex("dev_name"));
                String dev_ip = cursor.getString(cursor.getColumnIndex("dev_ip"));
                String rowMac = cursor.getString(cursor.getColumnIndex("dev_mac"));
                String ext2 = cursor.getString(cursor.getColumnIndex("ext2"));
                String ischeck = cursor.getString(cursor.getColumnIndex("ischeck"));
                device = new Device(dev_id, dev_ip, dev_name, rowMac, ext2, ischeck);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e("mDB", mDB.toString());
        return device;
    }

    /**
     * Same lookup keyed on dev_ip; when several devices share an IP, the row read last wins.
     */
    public Device queryDevicebyIP(String dev_ip) {
        Device device = null;
        if (mDB != null) {
            Cursor cursor = mDB.rawQuery("SELECT * FROM dev WHERE dev_ip=?", new String[]{String.valueOf(dev_ip)});
            while (cursor.moveToNext()) {
                String dev_id = cursor.getString(cursor.getColumnIndex("dev_id"));
                String dev_name = cursor.getString(cursor.getColumnIndex("dev_name"));
                String rowIp = cursor.getString(cursor.getColumnIndex("dev_ip"));
                String dev_mac = cursor.getString(cursor.getColumnIndex("dev_mac"));
                String ext2 = cursor.getString(cursor.getColumnIndex("ext2"));
                String ischeck = cursor.getString(cursor.getColumnIndex("ischeck"));
                device = new Device(dev_id, rowIp, dev_name, dev_mac, ext2, ischeck);
            }
            if (cursor != null) {
                cursor.close();
            }
            return device;
        }
        return device;
    }

    /**
     * Returns every dev row in cursor order, or an empty list when the connection is null or the
     * table is empty.
     */
    public ArrayList<Device> queryAllDevice() {
        ArrayList<Device> devlist = new ArrayList<Device>();
        if (mDB != null) {
            Cursor cursor = mDB.rawQuery("SELECT * FROM dev", null);
            while (cursor.moveToNext()) {
                String dev_id = cursor.getString(cursor.getColumnIndex("dev_id"));
                String dev_name = cursor.getString(cursor.getColumnIndex("dev_name"));
                String dev_ip = cursor.getString(cursor.getColumnIndex("dev_ip"));
                String dev_mac = cursor.getString(cursor.getColumnIndex("dev_mac"));
                String ext2 = cursor.getString(cursor.getColumnIndex("ext2"));
                String ischeck = cursor.getString(cursor.getColumnIndex("ischeck"));
                Device dev = new Device(dev_id, dev_ip, dev_name, dev_mac, ext2, ischeck);
                devlist.add(dev);
            }
            if (cursor != null) {
                cursor.close();
            }
            return devlist;
        }
        return devlist;
    }

    /**
     * Collects the MACs of rows whose ischeck is exactly "1"; a null ischeck or any other text is
     * skipped.
     */
    public ArrayList<String> queryAllIsCheckDevice() {
        ArrayList<String> macList = new ArrayList<>();
        if (mDB != null) {
            Cursor cursor = mDB.rawQuery("SELECT * FROM dev", null);
            while (cursor.moveToNext()) {
                String dev_mac = cursor.getString(cursor.getColumnIndex("dev_mac"));
                String ischeck = cursor.getString(cursor.getColumnIndex("ischeck"));
                if ("1".equals(ischeck)) {
                    macList.add(dev_mac);
                    ToastUtil.showLog("WaterPurifierDAO", "mac ===== " + dev_mac);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return macList;
        }
        return macList;

    }

    /**
     * Builds display labels for checked rows only, using the MAC when StringUtils.isEmpty reports
     * the name empty. Example: rows ("", "A1", "1"), ("Kitchen", "B2", "1") and ("Office", "C3",
     * "0") give ["A1", "Kitchen"].
     */
    public ArrayList<String> queryAllDeviceName() {
        ArrayList<String> devNameList = new ArrayList<String>();
        if (mDB != null) {
            Cursor cursor = mDB.rawQuery("SELECT * FROM dev", null);
            while (cursor.moveToNext()) {
                String dev_name = cursor.getString(cursor.getColumnIndex("dev_name"));
                String dev_mac = cursor.getString(cursor.getColumnIndex("dev_mac"));
                String ischeck = cursor.getString(cursor.getColumnIndex("ischeck"));
                if ("1".equals(ischeck) && StringUtils.isEmpty(dev_name)) {
                    devNameList.add(dev_mac);
                } else if ("1".equals(ischeck) && !StringUtils.isEmpty(dev_name)) {
                    devNameList.add(dev_name);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return devNameList;
        }
        return devNameList;

    }

    /**
     * Returns true at the first row whose ischeck is "1". The cursor is closed before that early
     * return because the close after the loop would be skipped.
     */
    public boolean queryAllDeviceIsCheck() {
        if (mDB != null) {
            Cursor cursor = mDB.rawQuery("SELECT * FROM dev", null);
            while (cursor.moveToNext()) {
                String ischeck = cursor.getString(cursor.getColumnIndex("ischeck"));
                if ("1".equals(ischeck)) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        return false;

    }

    /**
     * Deletes by MAC; a MAC with no row changes nothing.
     */
    public void deleteDevByMac(String dev_mac) {
        if (mDB != null) {
            mDB.execSQL("DELETE FROM dev WHERE dev_mac=?", new Object[]{String.valueOf(dev_mac)});
        }
    }

    // familymember
    public void saveFamilymember(String type, String bmi, String date) {
        if (mDB != null) {
            mDB.execSQL(
                    "INSERT INTO familyinfo (type,bmi,date) VALUES (?,?,?)",
                    new Object[]{String.valueOf(type), String.valueOf(bmi), String.valueOf(date)});
        }
    }

    /**
     * The date string acts as the key, so every familyinfo row with that exact date is removed.
     */
    public void deleteFamilymember(String date) {
        if (mDB != null) {
            mDB.execSQL("DELETE FROM familyinfo WHERE date=?", new Object[]{String.valueOf(date)});
        }
    }

    /**
     * Reads every familyinfo row into a FamilyVo in cursor order; returns an empty list when the
     * table is empty or the connection is null.
     */
    public ArrayList<FamilyVo> queryFamilymember() {
        ArrayList<FamilyVo> list = new ArrayList<FamilyVo>();
        if (mDB != null) {
            Cursor cursor = mDB.rawQuery("SELECT * FROM familyinfo", null);
            while (cursor.moveToNext()) {
                String bmi = cursor.getString(cursor.getColumnIndex("BMI"));
                String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                FamilyVo fv = new FamilyVo();
                fv.setBMI(bmi);
                fv.setType(type);
                fv.setDate(date);
                list.add(fv);
            }
            if (cursor != null) {
                cursor.close();
            }
            return list;
        }
        return list;
    }

    // Recommend
    public void saveRecommend(String recommend, String date) {
        if (mDB != null) {
            mDB.execSQL("INSERT INTO recommend (recommend,date) VALUES (?,?)",
                    new Object[]{String.valueOf(recommend), String.valueOf(date)});
        }
    }

    /**
     * Clears the whole recommend table, since there is no WHERE clause; calling it before
     * saveRecommend leaves exactly one row.
     */
    public void deleteRecommend() {
        if (mDB != null) {
            mDB.execSQL("DELETE FROM recommend ");
        }
    }

    /**
     * Returns a Recommend holding the last row read, since each row overwrites the same object. An
     * empty table yields an object on which no setter was called, and null comes back only when
     * the connection is null.
     */
    public Recommend queryRecommend() {
        Recommend re = null;
        if (mDB != null) {
            re = new Recommend();
            Cursor cursor = mDB.rawQuery("SELECT * FROM recommend", null);
            while (cursor.moveToNext()) {
                String recommend = cursor.getString(cursor.getColumnIndex("recommend"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                re.setRecommend(recommend);
                re.setDate(date);
            }
            if (cursor != null) {
                cursor.close();
            }
            return re;
        }
        return re;
    }

}
