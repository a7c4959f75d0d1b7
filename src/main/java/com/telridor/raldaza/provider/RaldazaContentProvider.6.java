package com.telridor.raldaza.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 *
 * Content provider for the app's database. Each URI code of the matcher
 * maps to a single table or view of the database.
 *
 * The URI can be used in the content resolver from outside.
 *
 */

public class RaldazaContentProvider extends ContentProvider {

    // columns of the task table
    public static final String[] taskColumns = new String[]{
            "_id",
            "task",
            "open",
            "archived",
            "deleted",
            "has_p",
            "p",
            "expiry",
            "e_datetime",
            "pos",
            "modified",
            "p_id_fk",
            "user_id_fk",
            "anno",
            "uuid",
            "planned_dur",
            "web"
    };
    // columns of the booking table
    public static final String[] bookingColumns = new String[]{
            "_id",
            "s_datetime",
            "e_datetime",
            "min",
            "anno",
            "p_id_fk",
            "a_id_fk",
            "s_id_fk",
            "archived",
            "deleted",
            "a",
            "p",
            "modified",
            "user_id_fk",
    };

    public static final UriMatcher uriMatcher = new UriMatcher(-1);

    public DatabaseHelper dbHelper = null;

    @Override
    public Cursor query(Uri uri, String[] parameter, String selection, String[] args, String sort) {
        switch(uriMatcher.match(uri)) {
            // user table
            case 1900:
                Cursor allU = dbHelper.getReadableDatabase().query("user",
                        parameter, selection, args, null, null, sort);
                return allU;

            case 1901:
                long userID = ContentUris.parseId(uri);
                String whereU = "(_id=" + userID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereU = whereU + " and " + selection;
                }
                Cursor singU = dbHelper.getReadableDatabase().query("user",
                        parameter, whereU, args, null, null, sort);
                return singU;

            // task table
            case 1800:
                Cursor allT = dbHelper.getReadableDatabase().query("task",
                        parameter, selection, args, null, null, sort);
                return allT;

            case 1801:
                long taskIDSingleItem = ContentUris.parseId(uri);
                String where = "(_id=" + taskIDSingleItem + ")";
                if (selection != null && !selection.isEmpty()) {
                    where = where + " and " + selection;
                }
                Cursor singT = dbHelper.getReadableDatabase().query("task",
                        parameter, where, args, null, null, sort);
                return singT;

            case 1802:
                Cursor allTv = dbHelper.getReadableDatabase().query("taskview",
                        parameter, selection, args, null, null, sort);
                return allTv;

            case 1803:
                long taskViewID = ContentUris.parseId(uri);
                String whereTv = "(_id=" + taskViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereTv = whereTv + " and " + selection;
                }
                Cursor singTv = dbHelper.getReadableDatabase().query("taskview",
                        parameter, whereTv, args, null, null, sort);
                return singTv;

            // subtask table
            case 1850:
                Cursor allSubT = dbHelper.getReadableDatabase().query("subtask",
                        parameter,
                        selection, args, null, null, sort);
                return allSubT;

            case 1851:
                long subtaskIDSingleItem = ContentUris.parseId(uri);
                String whereS = "(_id=" + subtaskIDSingleItem + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereS = whereS + " and " + selection;
                }

                Cursor singSubT = dbHelper.getReadableDatabase().query("subtask",
                        parameter, whereS, args, null, null, sort);
                return singSubT;

            case 1852:
                Cursor allSubTv = dbHelper.getReadableDatabase().query("subtaskview",
                        parameter,
                        selection, args, null, null, sort);
                return allSubTv;

            case 1853:
                long subtaskViewID = ContentUris.parseId(uri);
                String whereSv = "(_id=" + subtaskViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereSv = whereSv + " and " + selection;
                }

                Cursor singSubTv = dbHelper.getReadableDatabase().query("subtaskview",
                        parameter, whereSv, args, null, null, sort);
                return singSubTv;

            case 1854:
                String wherestrTs = "(task_id=" + pathId(uri) + ")";
                if (selection != null && !selection.isEmpty()) {
                    wherestrTs = wherestrTs + " and " + selection;
                }
                Cursor subtaskOfTaskcurs = dbHelper.getReadableDatabase().query("subtaskview",
                        parameter,
                        wherestrTs, args, null, null, sort);
                return subtaskOfTaskcurs;

            case 1855:

                String pathSub = "(t_id_fk=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    pathSub = pathSub + " and " + selection;
                }
                Cursor s_curSub = dbHelper.getReadableDatabase().query("subtask",
                        parameter,
                        pathSub, args, null, null, sort);

                return s_curSub;
            // 2 way queries to join p
            case 1804:
                String where4T = "(p_id_fk=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4T = where4T + " and " + selection;
                }
                Cursor c = dbHelper.getReadableDatabase().query("task",
                        parameter, where4T, args, null, null, sort);
                return c;

            case 1805:
                String where4Tv = "(p_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4Tv = where4Tv + " and " + selection;
                }
                Cursor cv = dbHelper.getReadableDatabase().query("taskview",
                        parameter, where4Tv, args, null, null, sort);
                return cv;

            // booking table
            case 1200:
                Cursor cur = dbHelper.getReadableDatabase().query("booking",
                        parameter, selection, args, null, null, sort);

                return cur;

            case 1201:
                long bookID = ContentUris.parseId(uri);
                String whereB = "(_id=" + bookID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereB = whereB + " and " + selection;
                }

                Cursor item_cur = dbHelper.getReadableDatabase().query("booking",
                        parameter, whereB, args, null, null, sort);
                return item_cur;

            case 1202:
                String whereBV = selection;
                Cursor itemv_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, whereBV, args, null, null, sort);

                return itemv_cur;

            case 1203:
                long bookIDv = ContentUris.parseId(uri);
                String whereBV2 = "(_id=" + bookIDv + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereBV2 = whereBV2 + " and " + selection;
                }

                Cursor item_curv = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, whereBV2, args, null, null, sort);
                return item_curv;

            // 2 way queries to join p
            case 1204:
                String where4p = "(p_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4p = where4p + " and " + selection;
                }
                Cursor c2 = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4p, args, null, null, sort);

                return c2;

            case 1205:
                // booking view concat with o_id
                String where4o = "(o_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4o = where4o + " and " + selection;
                }
                Cursor c_pv = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4o, args, null, null, sort);

                return c_pv;

            case 1206:
                // booking view concat with s_id
                String where4sc = "(s_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4sc = where4sc + " and " + selection;
                }
                Cursor c_st = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4sc, args, null, null, sort);

                return c_st;

            case 1207:
                String where4cu2 = "(p_cu_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4cu2 = where4cu2 + " and " + selection;
                }
                Cursor cu_c_cur2 = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4cu2, args, null, null, sort);

                return cu_c_cur2;

            case 1208:

                String where4cou2 = "(p_co_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4cou2 = where4cou2 + " and " + selection;
                }
                Cursor co_c_cur2 = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4cou2, args, null, null, sort);

                return co_c_cur2;

            case 1209:
                String where4ca2 = "(p_ca_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4ca2 = where4ca2 + " and " + selection;
                }
                Cursor ca_p_cur2 = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4ca2, args, null, null, sort);

                return ca_p_cur2;

            case 1210:
                String where4t = "(t_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4t = where4t + " and " + selection;
                }
                Cursor t_b_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4t, args, null, null, sort);

                return t_b_cur;

            case 1211:
                // bookings without a task
                String whereNoT = "(t_id=0 OR t_id IS NULL)";

                if (selection != null && !selection.isEmpty()) {
                    whereNoT = whereNoT + " and " + selection;
                }
                Cursor noT_b_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, whereNoT, args, null, null, sort);

                return noT_b_cur;

            case 1212:
                String where4st = "(st_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4st = where4st + " and " + selection;
                }
                Cursor st_b_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4st, args, null, null, sort);

                return st_b_cur;

            case 1213:
                // bookings without a subtask
                String whereNoSt = "(st_id=0 OR st_id IS NULL)";

                if (selection != null && !selection.isEmpty()) {
                    whereNoSt = whereNoSt + " and " + selection;
                }
                Cursor noSt_b_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, whereNoSt, args, null, null, sort);

                return noSt_b_cur;

            // vacation table
            case 2000:
                Cursor curVac = dbHelper.getReadableDatabase().query("vacation",
                        parameter, selection, args, null, null, sort);
                return curVac;

            case 2001:
                long vacID = ContentUris.parseId(uri);
                String whereVac = "(_id=" + vacID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereVac = whereVac + " and " + selection;
                }
                Cursor item_curVac = dbHelper.getReadableDatabase().query("vacation",
                        parameter, whereVac, args, null, null, sort);
                return item_curVac;

            // favorite table
            case 2100:
                Cursor curFav = dbHelper.getReadableDatabase().query("favorite",
                        parameter, selection, args, null, null, sort);
                return curFav;

            case 2101:
                long favID = ContentUris.parseId(uri);
                String whereFav = "(_id=" + favID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereFav = whereFav + " and " + selection;
                }
                Cursor item_curFav = dbHelper.getReadableDatabase().query("favorite",
                        parameter, whereFav, args, null, null, sort);
                return item_curFav;

            // export table
            case 2200:
                Cursor curExp = dbHelper.getReadableDatabase().query("export",
                        parameter, selection, args, null, null, sort);
                return curExp;

            case 2201:
                long expID = ContentUris.parseId(uri);
                String whereExp = "(_id=" + expID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereExp = whereExp + " and " + selection;
                }
                Cursor item_curExp = dbHelper.getReadableDatabase().query("export",
                        parameter, whereExp, args, null, null, sort);
                return item_curExp;

            // category table
            case 1300:
                Cursor curCat = dbHelper.getReadableDatabase().query("category",
                        parameter, selection, args, null, null, sort);
                return curCat;

            case 1301:
                long catID = ContentUris.parseId(uri);
                String whereCat = "(_id=" + catID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereCat = whereCat + " and " + selection;
                }
                Cursor item_curCat = dbHelper.getReadableDatabase().query("category",
                        parameter, whereCat, args, null, null, sort);
                return item_curCat;

            case 1302:
                Cursor curCatv = dbHelper.getReadableDatabase().query("categoryview",
                        parameter, selection, args, null, null, sort);
                return curCatv;

            case 1303:
                long catViewID = ContentUris.parseId(uri);
                String whereCatv = "(_id=" + catViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereCatv = whereCatv + " and " + selection;
                }
                Cursor item_curCatv = dbHelper.getReadableDatabase().query("categoryview",
                        parameter, whereCatv, args, null, null, sort);
                return item_curCatv;

            case 1309:

                String wherestrc = "(c_t_id_fk=" + pathId(uri) + ")";
                if (selection != null && !selection.isEmpty()) {
                    wherestrc = wherestrc + " and " + selection;
                }

                Cursor catsubcurs = dbHelper.getReadableDatabase().query("categorysubtask",
                        parameter,
                        wherestrc, args, null, null, sort);
                return catsubcurs;

            case 1306:
                long categoryIDSingleItem2 = ContentUris.parseId(uri);
                String where2 = "(_id=" + categoryIDSingleItem2 + ")";
                if (selection != null && !selection.isEmpty()) {
                    where2 = where2 + " and " + selection;
                }
                Cursor s_cur2 = dbHelper.getReadableDatabase().query("categorytask",
                        parameter, where2, args, null, null, sort);
                return s_cur2;

            case 1304:
                Cursor daocurs = dbHelper.getReadableDatabase().query("categorytask",
                        parameter,
                        selection, args, null, null, sort);
                return daocurs;

            case 1305:
                Cursor daocurs2 = dbHelper.getReadableDatabase().query("categorytaskview",
                        parameter,
                        selection, args, null, null, sort);
                return daocurs2;

                // query for all categorySubTask tables
            case 1310:
                Cursor scCurs = dbHelper.getReadableDatabase().query("categorysubtask",
                        parameter,
                        selection, args, null, null, sort);
                return scCurs;

            case 1311:
                long categorySUBTASKIDSingleItem2 = ContentUris.parseId(uri);
                String where3 = "(_id=" + categorySUBTASKIDSingleItem2 + ")";
                if (selection != null && !selection.isEmpty()) {
                    where3 = where3 + " and " + selection;
                }
                Cursor s_cur3 = dbHelper.getReadableDatabase().query("categorysubtask",
                        parameter, where3, args, null, null, sort);
                return s_cur3;

            case 1307:
                String wherest = "(c_id_fk=" + pathId(uri) + ")";
                if (selection != null && !selection.isEmpty()) {
                    wherest = wherest + " and " + selection;
                }

                Cursor s_cur2r = dbHelper.getReadableDatabase().query("categorytask",
                        parameter, wherest, args, null, null, sort);
                return s_cur2r;

            case 1308:
                String where4c = "(ca_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4c = where4c + " and " + selection;
                }
                Cursor c4 = dbHelper.getReadableDatabase().query("projectview",
                        parameter, where4c, args, null, null, sort);
                return c4;

            // project table
            case 1500:
                Cursor cur2 = dbHelper.getReadableDatabase().query("project",
                        parameter, selection, args, null, null, sort);
                return cur2;

            case 1501:
                long pr_id = ContentUris.parseId(uri);
                String whereP2 = "(_id=" + pr_id + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereP2 = whereP2 + " and " + selection;
                }

                Cursor cur_ip = dbHelper.getReadableDatabase().query("project",
                        parameter, whereP2, args, null, null, sort);
                return cur_ip;

            case 1502:

                String whereSelectionProj = selection;
                Cursor cur2view = dbHelper.getReadableDatabase().query("projectview",
                        parameter, whereSelectionProj, args, null, null, sort);
                return cur2view;

            case 1503:
                long pr_idview = ContentUris.parseId(uri);
                String whereP3 = "(_id=" + pr_idview + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereP3 = whereP3 + " and " + selection;
                }
                Cursor cur_ip_view = dbHelper.getReadableDatabase().query("projectview",
                        parameter, whereP3, args, null, null, sort);
                return cur_ip_view;

            // software table
            case 1600:
                Cursor curSw = dbHelper.getReadableDatabase().query("software",
                        parameter, selection, args, null, null, sort);
                return curSw;

            case 1601:
                long swID = ContentUris.parseId(uri);
                String whereSw = "(_id=" + swID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereSw = whereSw + " and " + selection;
                }
                Cursor item_curSw = dbHelper.getReadableDatabase().query("software",
                        parameter, whereSw, args, null, null, sort);
                return item_curSw;

            case 1602:
                Cursor curSwv = dbHelper.getReadableDatabase().query("softwareview",
                        parameter, selection, args, null, null, sort);
                return curSwv;

            case 1603:
                long swViewID = ContentUris.parseId(uri);
                String whereSwv = "(_id=" + swViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereSwv = whereSwv + " and " + selection;
                }
                Cursor item_curSwv = dbHelper.getReadableDatabase().query("softwareview",
                        parameter, whereSwv, args, null, null, sort);
                return item_curSwv;

            // operation table
            case 1700:
                Cursor curOp = dbHelper.getReadableDatabase().query("operation",
                        parameter, selection, args, null, null, sort);
                return curOp;

            case 1701:
                long opID = ContentUris.parseId(uri);
                String whereOp = "(_id=" + opID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereOp = whereOp + " and " + selection;
                }
                Cursor item_curOp = dbHelper.getReadableDatabase().query("operation",
                        parameter, whereOp, args, null, null, sort);
                return item_curOp;

            case 1702:
                Cursor curOpv = dbHelper.getReadableDatabase().query("operationview",
                        parameter, selection, args, null, null, sort);
                return curOpv;

            case 1703:
                long opViewID = ContentUris.parseId(uri);
                String whereOpv = "(_id=" + opViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereOpv = whereOpv + " and " + selection;
                }
                Cursor item_curOpv = dbHelper.getReadableDatabase().query("operationview",
                        parameter, whereOpv, args, null, null, sort);
                return item_curOpv;

            // contact table
            case 1100:
                Cursor cur3v = dbHelper.getReadableDatabase().query("contact",
                        parameter, selection, args, null, null, sort);
                return cur3v;

            case 1101:
                long co_id = ContentUris.parseId(uri);
                String whereC = "(_id=" + co_id + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereC = whereC + " and " + selection;
                }

                Cursor cur_co = dbHelper.getReadableDatabase().query("contact",
                        parameter, whereC, args, null, null, sort);
                return cur_co;

            case 1102:

                String where6v = selection;

                Cursor cur3v2 = dbHelper.getReadableDatabase().query("contactview",
                        parameter, where6v, args, null, null, sort);
                return cur3v2;

            case 1103:
                long co_id2 = ContentUris.parseId(uri);
                String co_v_where = "(_id=" + co_id2 + ")";
                if (selection != null && !selection.isEmpty()) {
                    co_v_where = co_v_where + " and " + selection;
                }

                Cursor cur_co2v = dbHelper.getReadableDatabase().query("contactview",
                        parameter, co_v_where, args, null, null, sort);
                return cur_co2v;
            // 2 way queries to join co
            case 1104:
                // project view concat with co_id
                String where3v = "(co_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where3v = where3v + " and " + selection;
                }
                Cursor c_coview = dbHelper.getReadableDatabase().query("projectview",
                        parameter, where3v, args, null, null, sort);
                return c_coview;

            case 1404:
                String where4co = "(cu_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4co = where4co + " and " + selection;
                }
                Cursor c_c_view = dbHelper.getReadableDatabase().query("contactview",
                        parameter, where4co, args, null, null, sort);
                return c_c_view;

            case 1405:
                // project view concat with cu_id
                String where4cu = "(cu_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4cu = where4cu + " and " + selection;
                }
                Cursor c_pview = dbHelper.getReadableDatabase().query("projectview",
                        parameter, where4cu, args, null, null, sort);
                return c_pview;

            // customer table
            case 1400:
                Cursor curCu = dbHelper.getReadableDatabase().query("customer",
                        parameter, selection, args, null, null, sort);
                return curCu;

            case 1401:
                long cu_id = ContentUris.parseId(uri);
                String whereCu = "(_id=" + cu_id + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereCu = whereCu + " and " + selection;
                }

                Cursor item_curCu = dbHelper.getReadableDatabase().query("customer",
                        parameter, whereCu, args, null, null, sort);
                return item_curCu;

            case 1402:
                Cursor curCuv = dbHelper.getReadableDatabase().query("customerview",
                        parameter, selection, args, null, null, sort);

                return curCuv;

            case 1403:
                long cuView_id = ContentUris.parseId(uri);
                String whereCuv = "(_id=" + cuView_id + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereCuv = whereCuv + " and " + selection;
                }

                Cursor item_curCuv = dbHelper.getReadableDatabase().query("customerview",
                        parameter, whereCuv, args, null, null, sort);
                return item_curCuv;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri.toString());
        }
    }

    private static long pathId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(1));
    }



}
