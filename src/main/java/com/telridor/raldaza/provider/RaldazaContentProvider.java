package com.telridor.raldaza.provider;

import android.content.ContentProvider;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the URIs, per-table column-name lists and numbered column maps. Several lists extend one
 * another, so changing an entry in one list can break the matching position in the lists built on
 * it.
 */
public class RaldazaContentProvider extends ContentProvider {

    // Constants --------------

    // Logtag
    public static final String TAG = RaldazaContentProvider.class.getSimpleName();

    // Database URIs
    public static final Uri deleteDatabaseUri = Uri.parse("content://com.telridor.raldaza.contentprovider/delete_database");
    /**
     * Both URIs use the same authority and differ only in their last path segment. Uri.parse does
     * not check the string, so a changed authority must be changed in both.
     */
    public static final Uri importDatabaseUri = Uri.parse("content://com.telridor.raldaza.contentprovider/import_database");

    // Table columns
    public static final Map<String,ArrayList<String>> columnsByTableV1 = new HashMap<>();
    /**
     * final fixes only the reference. Each map and its lists stay mutable and are shared by every
     * user of the class, and HashMap is not synchronized, so writes must finish before any
     * concurrent read.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV2 = new HashMap<>();
    public static final Map<String,ArrayList<String>> columnsByTableV3 = new HashMap<>();
    public static final Map<String,ArrayList<String>> columnsByTableV4 = new HashMap<>();
    public static final Map<String,ArrayList<String>> columnsByTableV5 = new HashMap<>();
    public static final Map<String,ArrayList<String>> columnsByTableV6 = new HashMap<>();

    public static final Map<String,ArrayList<String>> columnsByTableV7 = new HashMap<>();
    public static final Map<String,ArrayList<String>> columnsByTableV8 = new HashMap<>();
    public static final Map<String,ArrayList<String>> columnsByTableV9 = new HashMap<>();

    public static final Map<String,ArrayList<String>> columnsByTableV10 = new HashMap<>();
    public static final Map<String,ArrayList<String>> columnsByTableV11 = new HashMap<>();
    /**
     * This is the only map without a V number; it is declared alongside V1 to V11.
     */
    public static final Map<String,ArrayList<String>> columnsByTable = new HashMap<>();

    // User
    public static final String[] userColumns = {"_id","activ","a_t","forename", "surname", "uuid", "pwd", "mon", "tue", "wed", "thur", "fri", "sat", "sun", "vacation", "name", "street",
            "h_num", "additional", "z_code", "city", "country", "email", "subject", "mobile", "phone", "web", "t_num", "b_name", "b_iban", "b_bic", "color", "deleted", "modified"}; // does not output modul,round
    /**
     * userColumns is an exact prefix of this list: indices 0 to 33 match, round is at 34 and modul
     * at 35. The same holds for every column array here, whose elements can be overwritten by any
     * caller, changing them for all users.
     */
    public static final String[] userExtColumns = {"_id","activ","a_t","forename", "surname", "uuid", "pwd", "mon", "tue", "wed", "thur", "fri", "sat", "sun", "vacation", "name", "street",
            "h_num", "additional", "z_code", "city", "country", "email", "subject", "mobile", "phone", "web", "t_num", "b_name", "b_iban", "b_bic", "color", "deleted", "modified","round","modul"};

    // Calendar
    public static final String[] calendarColumns = {"_id","name","date","h","o","f","anno","deleted","modified","user_id_fk"};

    // Booking
    public static final String[] bookingColumns = {"_id","s_datetime","e_datetime","min","anno","p_id_fk","a_id_fk","s_id_fk","archived","deleted","a","p","modified","user_id_fk"};
    /**
     * bookingColumns (14 entries) is kept as a prefix. task_id_fk is added at index 14,
     * subtask_id_fk at 15 and uuid at 16 in the next two lists.
     */
    public static final String[] bookingTaskColumns = {"_id","s_datetime","e_datetime","min","anno", "p_id_fk","a_id_fk","s_id_fk", "archived","deleted","a","p","modified","user_id_fk","task_id_fk"};
    /**
     * Same as bookingTaskColumns, with subtask_id_fk appended.
     */
    public static final String[] bookingSubtaskColumns = {"_id","s_datetime","e_datetime","min","anno", "p_id_fk","a_id_fk","s_id_fk", "archived","deleted","a","p","modified","user_id_fk","task_id_fk","subtask_id_fk"};
    /**
     * Same as bookingSubtaskColumns, with uuid appended.
     */
    public static final String[] bookingSubtaskUuidColumns = {"_id","s_datetime","e_datetime","min","anno", "p_id_fk","a_id_fk","s_id_fk", "archived","deleted","a","p","modified","user_id_fk","task_id_fk","subtask_id_fk","uuid"};

    // project
    public static final String[] projectColumns2 = {"_id","ca_id_fk","name","num","uuid","cu_id_fk","co_id_fk", "open", "internal", "archived", "deleted", "priority", "has_p_manual","has_p_from_task", "manual_progress", "anno", "color", "s_date", "e_date", "has_e_date", "factor", "has_fixed_price", "fixed_price", "modified", "user_id_fk","sort_number"}; // does not output round,modul
    /**
     * Keeps the 26 columns of projectColumns2 in order and appends round and modul, for 28 in
     * total.
     */
    public static final String[] projectExtColumns = {"_id","ca_id_fk","name","num","uuid","cu_id_fk","co_id_fk", "open", "internal", "archived", "deleted", "priority", "has_p_manual","has_p_from_task", "manual_progress", "anno", "color", "s_date", "e_date", "has_e_date", "factor", "has_fixed_price", "fixed_price", "modified", "user_id_fk","sort_number","round","modul"};
    /**
     * Appends the six address columns after modul, for 34 in total.
     */
    public static final String[] projectAddressColumns= {"_id","ca_id_fk","name","num","uuid","cu_id_fk","co_id_fk", "open", "internal", "archived", "deleted", "priority", "has_p_manual","has_p_from_task", "manual_progress", "anno", "color", "s_date", "e_date", "has_e_date", "factor", "has_fixed_price", "fixed_price", "modified", "user_id_fk","sort_number","round","modul","street","h_num","additional","z_code","city","country"};
    /**
     * Appends hourlyrate as the 35th column.
     */
    public static final String[] projectRateColumns = {"_id","ca_id_fk","name","num","uuid","cu_id_fk","co_id_fk", "open", "internal", "archived", "deleted", "priority", "has_p_manual","has_p_from_task", "manual_progress", "anno", "color", "s_date", "e_date", "has_e_date", "factor", "has_fixed_price", "fixed_price", "modified", "user_id_fk","sort_number","round","modul","street","h_num","additional","z_code","city","country","hourlyrate"};

    // task
    public static final String[] projectColumns = {"_id","task","open","archived","deleted","has_p","p","expiry","e_datetime","pos","modified","p_id_fk","user_id_fk"}; // does not output anno, uuid, planned_dur
    /**
     * Appends anno and uuid to the 13 columns of projectColumns.
     */
    public static final String[] projectUuidColumns = {"_id","task","open","archived","deleted","has_p","p","expiry","e_datetime","pos","modified","p_id_fk","user_id_fk","anno", "uuid"}; // does not output planned_dur
    /**
     * Appends planned_dur to projectUuidColumns.
     */
    public static final String[] projectPlannedColumns = {"_id","task","open","archived","deleted","has_p","p","expiry","e_datetime","pos","modified","p_id_fk","user_id_fk","anno", "uuid","planned_dur"};
    /**
     * Appends web, so every earlier task list stays a prefix of this one.
     */
    public static final String[] taskColumns = {"_id","task","open","archived","deleted","has_p","p","expiry","e_datetime","pos","modified","p_id_fk","user_id_fk","anno", "uuid","planned_dur","web"};

    // subtask
    public static final String[] subtaskColumns = {"_id","subtask","open","archived", "deleted", "pos", "modified", "planned_dur", "anno", "t_id_fk", "user_id_fk", "uuid"};
    /**
     * Same as subtaskColumns, with web appended at the end.
     */
    public static final String[] subtaskWebColumns = {"_id","subtask","open","archived", "deleted", "pos", "modified", "planned_dur", "anno", "t_id_fk", "user_id_fk", "uuid","web"};

    // operation
    public static final String[] operationColumns = {"_id","name","hourlyrate","uuid","deleted","modified","user_id_fk","sort_number"}; // does not output round,modul
    public static final String[] operationColumns2 = {"_id","name","hourlyrate","uuid","deleted","modified","user_id_fk","sort_number"};

    //category
    public static final String[] categoryColumns = {"_id","name","color","uuid", "deleted", "modified","user_id_fk","sort_number"};

    // categoryTask
    public static final String[] categoryColumns2 = {"_id","task","has_p","p","expiry","days_until_e", "deleted", "modified","c_id_fk","user_id_fk"};
    /**
     * Appends anno to categoryColumns2.
     */
    public static final String[] categoryAnnoColumns = {"_id","task","has_p","p","expiry","days_until_e", "deleted", "modified","c_id_fk","user_id_fk","anno"};
    /**
     * Appends planned_dur after anno.
     */
    public static final String[] categoryPlannedColumns = {"_id","task","has_p","p","expiry","days_until_e", "deleted", "modified","c_id_fk","user_id_fk","anno","planned_dur"};

    // categorySubtask
    public static final String[] categorySubtaskColumns = {"_id","subtask","deleted","modified","planned_dur","anno","c_t_id_fk","user_id_fk"};

    // customer
    public static final String[] customerColumns = {"_id","name","num","uuid","street","h_num","additional","z_code","city","country","mobile","phone","fax","d_phone","email","web","hourlyrate",
            "anno","color", "archived","deleted","modified","user_id_fk","sort_number"};

    // contact
    public static final String[] contactColumns = {"_id","t","a_t","forename","surname","uuid","email","mobile","phone","fax","d_phone","rate","anno","color", "archived","deleted","co_id_fk","modified","user_id_fk","sort_number"};

    // setting
    public static final String[] settingColumns = {"_id","section","table_name","column_name","default_name","beauty_name","export","query","sort","show","user_id_fk"};

    // report
    public static final String[] reportColumns = {"_id", "s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id",  "modified", "user_id", "archived", "deleted", "a", "p", "p_name", "p_num", "p_color", "p_priority", "p_open", "p_archived", "p_factor",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id",  "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid"};

    /**
     * t_id is inserted right after s_id, at index 8, so modified moves from index 8 in
     * reportColumns to 9 here. Positions from reportColumns do not carry over, so read columns by
     * name; the t_* columns are appended at the end.
     */
    public static final String[] reportTaskColumns = {"_id", "s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id", "t_id", "modified","user_id", "archived", "deleted", "a","p", "p_name","p_num", "p_color","p_priority", "p_open", "p_archived", "p_factor",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id", "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid","t","t_anno","t_open","t_deleted","t_uuid"};

    /**
     * st_id is inserted after t_id, pushing modified to index 10. The st_* columns are appended
     * after the t_* block.
     */
    public static final String[] reportSubtaskColumns = {"_id", "s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id", "t_id", "st_id","modified","user_id", "archived", "deleted", "a","p", "p_name","p_num", "p_color","p_priority", "p_open", "p_archived", "p_factor",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id", "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid","t","t_anno","t_open","t_deleted","t_uuid","st","st_anno","st_open","st_deleted","st_uuid"};

    /**
     * p_rate is inserted right after p_factor rather than at the end, so every later column sits
     * one place further on than in reportSubtaskColumns.
     */
    public static final String[] reportRateColumns = {"_id", "s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id", "t_id", "st_id","modified","user_id", "archived", "deleted", "a","p", "p_name","p_num", "p_color","p_priority", "p_open", "p_archived", "p_factor","p_rate",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id", "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid","t","t_anno","t_open","t_deleted","t_uuid","st","st_anno","st_open","st_deleted","st_uuid"};

    /**
     * uuid is inserted at index 1, so s_date moves from index 1 to 2 and every later column shifts
     * by one. The user_uuid, user_forename and user_surname columns are appended at the end.
     */
    public static final String[] reportUserColumns = {"_id","uuid" ,"s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id", "t_id", "st_id","modified","user_id", "archived", "deleted", "a","p", "p_name","p_num", "p_color","p_priority", "p_open", "p_archived", "p_factor","p_rate",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id", "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid","t","t_anno","t_open","t_deleted","t_uuid","st","st_anno","st_open","st_deleted","st_uuid","user_uuid","user_forename","user_surname"};

    // overview
    public static final String[] overviewColumns = {"_id","name","ca_id","num","uuid","cu_id","co_id","open","internal","archived","deleted","priority","has_p_manual","manual_progress","has_p_from_task","annotation","color",
            "s_date","e_date","has_e_date","factor","fix_price","has_fix_price","modified","user_id","sort_number",
            "cu_name","cu_num","cu_archived","cu_deleted","cu_street","cu_h_num","cu_zip","cu_city","cu_email","cu_mobile","cu_d_phone","cu_phone","cu_rate","cu_uuid",
            "co_email","co_archived","co_deleted","co_mobile","co_phone","co_d_phone","co_rate","co_forename","co_surname","co_uuid","ca","ca_uuid",
            "t_o_sum","activ_booking","paused_booking","task_progress_current","task_progress_summary", "min"}; //does not output t_sum, round, modul

    /**
     * round and modul are inserted after sort_number, not at the end, so cu_name and every later
     * column shift by two. The overview lists use their own names and order: annotation,
     * manual_progress before has_p_from_task, and fix_price before has_fix_price, unlike the
     * project lists.
     */
    public static final String[] overviewExtColumns = {"_id","name","ca_id","num","uuid","cu_id","co_id","open","internal","archived","deleted","priority","has_p_manual","manual_progress","has_p_from_task","annotation","color",
            "s_date","e_date","has_e_date","factor","fix_price","has_fix_price","modified","user_id","sort_number","round","modul",
            "cu_name","cu_num","cu_archived","cu_deleted","cu_street","cu_h_num","cu_zip","cu_city","cu_email","cu_mobile","cu_d_phone","cu_phone","cu_rate","cu_uuid",
            "co_email","co_archived","co_deleted","co_mobile","co_phone","co_d_phone","co_rate","co_forename","co_surname","co_uuid","ca","ca_uuid",
            "t_o_sum","activ_booking","paused_booking","task_progress_current","task_progress_summary", "min"};//does not output t_sum

    /**
     * t_sum is inserted between t_o_sum and activ_booking, so the last five columns move by one
     * place.
     */
    public static final String[] overviewSumColumns = {"_id","name","ca_id","num","uuid","cu_id","co_id","open","internal","archived","deleted","priority","has_p_manual","manual_progress","has_p_from_task","annotation","color",
            "s_date","e_date","has_e_date","factor","fix_price","has_fix_price","modified","user_id","sort_number","round","modul",
            "cu_name","cu_num","cu_archived","cu_deleted","cu_street","cu_h_num","cu_zip","cu_city","cu_email","cu_mobile","cu_d_phone","cu_phone","cu_rate","cu_uuid",
            "co_email","co_archived","co_deleted","co_mobile","co_phone","co_d_phone","co_rate","co_forename","co_surname","co_uuid","ca","ca_uuid",
            "t_o_sum","t_sum","activ_booking","paused_booking","task_progress_current","task_progress_summary", "min"};

    /**
     * Six address columns are inserted after uuid, so cu_id moves from index 5 to index 11 and
     * every later column shifts by six.
     */
    public static final String[] overviewFullColumns = {"_id","name","ca_id","num","uuid","street","h_num","additional","z_code","city", "country", "cu_id","co_id","open","internal","archived","deleted","priority","has_p_manual","manual_progress","has_p_from_task","annotation","color",
            "s_date","e_date","has_e_date","factor","fix_price","has_fix_price","modified","user_id","sort_number","round","modul",
            "cu_name","cu_num","cu_archived","cu_deleted","cu_street","cu_h_num","cu_zip","cu_city","cu_email","cu_mobile","cu_d_phone","cu_phone","cu_rate","cu_uuid",
            "co_email","co_archived","co_deleted","co_mobile","co_phone","co_d_phone","co_rate","co_forename","co_surname","co_uuid","ca","ca_uuid",
            "t_o_sum","t_sum","activ_booking","paused_booking","task_progress_current","task_progress_summary", "min"};


}
