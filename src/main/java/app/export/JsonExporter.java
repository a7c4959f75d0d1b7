/*
 * Turns the app's stored records into JSON for export, and sends time bookings to a configured
 * server. Bookings are built in memory as an org.json tree and handed to a JsonPoster that runs on
 * a new thread. The write methods stream through an android.util.JsonWriter instead; all but
 * writeTasks wrap a caller-supplied OutputStream and start the root object with the writeHeader
 * block before one named payload. Most stream exports first read their rows into objects through
 * ContentResolver queries, then write them. writeCategory, writeCategories and writeProject share
 * loadTasksByCategory and writeTasks to nest tasks and their subtasks. The class holds no instance
 * state besides the version constant.
 */
package app.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.JsonWriter;

import app.booking.model.BookingExtras;
import app.booking.model.TaskRepository;
import app.cache.client.CustomerRepository;
import app.cache.entity.Contact;
import app.cache.task.ProjectHelper;
import app.cache.task.TaskDetail;
import app.data.client.BillingRate;
import app.data.client.Client;
import app.data.client.RateSnapshot;
import app.data.client.Tag;
import app.data.client.TaskSnapshot;
import app.data.task.SubtaskRepository;
import app.export.schema.CategorySubtaskTableUri;
import app.export.schema.CategoryTableUri;
import app.export.schema.CategoryTaskTableUri;
import app.export.schema.OperationTable;
import app.export.schema.SoftwareTable;
import app.project.model.TimeRecordDetails;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.application.Raldaza;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can serve any number of exports because no call leaves state behind. Each method
 * that takes an OutputStream writes one complete document and then closes the stream.
 */
public class JsonExporter {

    /**
     * Written as the header's version by both buildBookingsJson and writeHeader, so both export
     * paths report the same value.
     */
    private static final String RALDAZA_VERSION = "1.5.5.3264";

    /**
     * Builds the payload on the calling thread and returns as soon as the poster thread has
     * started. A JSONException while building is printed and nothing is sent. The address is read
     * from the default shared preferences under pref_server_adress_key. With the empty default,
     * new URL throws MalformedURLException, which is printed, and the poster is still started with
     * url left null.
     */
    public void send(ArrayList<TimeRecordDetails> bookings) {
        // Uses the application-wide static context rather than a passed one, so this method needs
        // no Context argument.
        Context context = Raldaza.appContext;
        try {
            JSONObject jsonObj = buildBookingsJson(bookings);
            URL url = null;
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                url = new URL(sharedPrefs.getString("pref_server_adress_key", ""));

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // Each call starts a fresh thread, so two quick sends post independently and in no
            // guaranteed order. Exceptions thrown on that thread never propagate back into send.
            new Thread(new JsonPoster(url, jsonObj, context)).start();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the payload for send: a "raldaza" header plus a "bookings" array in which each entry
     * is wrapped as {"booking": {...}}.
     */
    public final JSONObject buildBookingsJson(ArrayList<TimeRecordDetails> bookings)
            throws JSONException {
        JSONObject root = new JSONObject();

        // The header holds exporter, version and the timestamp from ExportHelper.getFileTimestamp.
        // These are the same three fields that writeHeader streams for the file exports.
        JSONObject ordrObj = new JSONObject();
        ordrObj.put("exporter", 1);
        ordrObj.put("version", RALDAZA_VERSION);
        ordrObj.put("date", ExportHelper.getFileTimestamp());
        root.put("raldaza", ordrObj);

        // Both branches put a "bookings" array, so an empty list gives "bookings": [] rather than
        // a missing key. The stream exports below write null for empty collections instead.
        if (!bookings.isEmpty()) {

            JSONArray bookingsArr = new JSONArray();
            for (TimeRecordDetails booking : bookings) {
                JSONObject bookingWrapper = new JSONObject();
                JSONObject bookingObj = new JSONObject();

                // JSONObject.put with a null value removes the key instead of storing JSON null. A
                // booking with no annotation therefore has no "annotation" member at all, and a
                // receiver must treat a missing key as empty.
                bookingObj.put("uuid", booking.uuid);
                bookingObj.put("start", booking.startDate);
                bookingObj.put("end", booking.endDate2);
                bookingObj.put("minutes", booking.minutes);
                bookingObj.put("annotation", booking.anno);
                bookingObj.put("projectUuid", booking.projectUuid);
                bookingObj.put("projectNumber", booking.p_num);
                bookingObj.put("projectName", booking.p_name);
                bookingObj.put("taskUuid", booking.taskUuid);
                bookingObj.put("task", booking.t);
                bookingObj.put("taskAnnotation", booking.t_anno);
                bookingObj.put("subTaskUuid", booking.subtaskUuid);
                bookingObj.put("subTask", booking.st);
                bookingObj.put("subAnnotation", booking.st_anno);
                bookingObj.put("userUuid", booking.userUuid);
                bookingObj.put("userForeName", booking.userForename);
                bookingObj.put("userSureName", booking.userSurname);


                // Each booking is wrapped in its own one-key object, so the array reads
                // [{"booking": {...}}, {"booking": {...}}] rather than being a bare list of
                // booking objects.
                bookingWrapper.put("booking", bookingObj);
                bookingsArr.put(bookingWrapper);
            }
            root.put("bookings", bookingsArr);
        } else {
            JSONArray bookingsArr = new JSONArray();
            root.put("bookings", bookingsArr);
        }

        return root;
    }

    /**
     * Returns the task rows whose c_id_fk equals id and whose deleted flag is 0, as spelled out by
     * the pieces given to the BillingDbUtils helpers, in the provider's default order. A null
     * cursor yields an empty list, never null. Callers use the list both to decide between an
     * array and null and as the input to writeTasks.
     */
    public final ArrayList<TaskSnapshot> loadTasksByCategory(Context context, long id) {
        ArrayList<TaskSnapshot> list = new ArrayList<>();
        String selection = BillingDbUtils.buildStringWithInt(BillingDbUtils.buildLongString("(c_id_fk = '", id, "' AND ", "deleted"), " = '", 0, "' )");

        Cursor cursor = context.getContentResolver().query(CategoryTaskTableUri.categoryTaskTableUri, null, selection, null, null);
        if (cursor != null) {
            // On an empty cursor, moveToFirst returns false and isAfterLast is already true, so
            // the loop body never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TaskSnapshot task = new TaskSnapshot();
                task.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                task.parentId = cursor.getLong(cursor.getColumnIndex("c_id_fk"));
                task.taskName = cursor.getString(cursor.getColumnIndex("task"));
                task.annotation = cursor.getString(cursor.getColumnIndex("anno"));
                task.plannedDuration = cursor.getInt(cursor.getColumnIndex("planned_dur"));
                // Flags are stored as integers and only exactly 1 becomes true. A stored 0, or any
                // other value such as 2, reads as false. The same rule applies to expiry two lines
                // below.
                task.hasProject = cursor.getInt(cursor.getColumnIndex("has_p")) == 1;
                task.progress = cursor.getInt(cursor.getColumnIndex("p"));
                task.expired = cursor.getInt(cursor.getColumnIndex("expiry")) == 1;
                task.daysUntilExpiry = cursor.getInt(cursor.getColumnIndex("days_until_e"));

                list.add(task);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Loads the category's tasks first, then writes {"raldaza": header, "category": {...}} with
     * the tasks nested by writeTasks. Closing the JsonWriter also closes oStream, so the caller
     * cannot append to it afterwards. JsonWriter.close throws IOException if any object were left
     * open.
     */
    public final void writeCategory(Context context, OutputStream oStream, Client client) throws IOException {
        ArrayList<TaskSnapshot> tasks = loadTasksByCategory(context, client.rowId);

        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        // Indentation only adds whitespace; every stream export here uses the same two-space
        // setting.
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);
        jWriter.name("category");
        jWriter.beginObject();

        jWriter.name("name").value(client.customerName);
        jWriter.name("color").value(client.colorHex);
        jWriter.name("uuid").value(client.clientUuid);
        jWriter.name("modified").value(client.modifiedTime);
        jWriter.name("sort_number").value(client.sortNumber);

        // An empty task list is written as "tasks": null, not [], so a reader of this format must
        // accept both null and an array.
        if (!tasks.isEmpty()) {
            jWriter.name("tasks");
            writeTasks(context, jWriter, tasks);
        } else {
            jWriter.name("tasks").nullValue();
        }
        jWriter.endObject();
        jWriter.endObject();

        jWriter.close();

    }

    /**
     * Reads all matching category rows into memory, closes the cursor, then writes {"raldaza":
     * header, "categories": [{"category": {...}}, ...]}. Each category then runs its own
     * loadTasksByCategory query, and writeTasks runs one more query per task. With 3 categories of
     * 4 tasks each, that is 1 + 3 + 12 = 16 queries.
     */
    public final void writeCategories(Context context, OutputStream oStream) throws IOException {

        ArrayList<Client> categories = new ArrayList<>();

        // The selection is built from pieces. newBuilder opens the parenthesis and a quote,
        // appendAppDirectoryInfo receives the AND, deleted and = '0 pieces, and the final append
        // closes the last quote and the parenthesis. Editing any one piece must keep the quotes
        // and the parenthesis balanced.
        StringBuilder selection = BillingDbUtils.newBuilder("(user_id_fk = '");
        BillingDbUtils.appendAppDirectoryInfo(context, selection, "' AND ", "deleted", " = '", 0);
        // Leaves out the row with _id 1
        selection.append("' AND NOT ").append("_id").append(" = '").append(1).append("' )");

        Cursor cursor = context.getContentResolver().query(CategoryTableUri.categoryTableUri, null, selection.toString(), null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Client client = new Client();
                client.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                client.customerName = cursor.getString(cursor.getColumnIndex("name"));
                client.clientUuid = cursor.getString(cursor.getColumnIndex("uuid"));
                client.modifiedTime = cursor.getString(cursor.getColumnIndex("modified"));
                client.sortNumber = cursor.getInt(cursor.getColumnIndex("sort_number"));
                String colorHexValue = cursor.getString(cursor.getColumnIndex("color"));
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // No JSON has been written at this point, so that ends the export before the
                // stream is touched. The raw text is kept as colorHex, so the output repeats the
                // stored string rather than a reformatted colour.
                client.colorValue = Color.parseColor(colorHexValue);
                client.colorHex = colorHexValue;
                categories.add(client);
                cursor.moveToNext();
            }
            cursor.close();
        }

        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);

        // With no matching rows the member is written as "categories": null, not as an empty
        // array.
        if (!categories.isEmpty()) {
            jWriter.name("categories");
            jWriter.beginArray();

            for (Client category : categories) {

                ArrayList<TaskSnapshot> tasks = loadTasksByCategory(context, category.rowId);

                // Each array element is a one-key object wrapping the category, which is the same
                // inner shape writeCategory produces for a single category.
                jWriter.beginObject();
                jWriter.name("category");
                jWriter.beginObject();

                jWriter.name("name").value(category.customerName);
                jWriter.name("color").value(category.colorHex);
                jWriter.name("uuid").value(category.clientUuid);
                jWriter.name("modified").value(category.modifiedTime);
                jWriter.name("sort_number").value(category.sortNumber);

                if (!tasks.isEmpty()) {
                    jWriter.name("tasks");
                    writeTasks(context, jWriter, tasks);
                } else {
                    jWriter.name("tasks").nullValue();
                }

                jWriter.endObject();
                jWriter.endObject();
            }

            jWriter.endArray();

        } else {
            jWriter.name("categories").nullValue();
        }
        jWriter.endObject();

        jWriter.close();
    }

    /**
     * Writes a JSON array at the writer's current position, so the caller must have just written a
     * member name such as "tasks". It neither opens a root object nor closes the writer. For every
     * task it first runs its own subtask query, then writes the task object with a "subtasks"
     * array, or null when the task has no subtasks.
     */
    public final void writeTasks(Context context, JsonWriter jWriter, ArrayList<TaskSnapshot> tasks) throws IOException {
        jWriter.beginArray();
        for (TaskSnapshot task : tasks) {

            long taskId = task.rowId;
            ArrayList<Tag> list = new ArrayList<>();
            // Same filter shape as in loadTasksByCategory, but keyed on c_t_id_fk, so it selects
            // this task's subtask rows whose deleted flag is 0.
            String selection = BillingDbUtils.buildStringWithInt(BillingDbUtils.buildLongString("(c_t_id_fk = '", taskId, "' AND ", "deleted"), " = '", 0, "' )");

            Cursor cursor = context.getContentResolver().query(CategorySubtaskTableUri.categorySubtaskTableUri, null, selection, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Tag tag = new Tag();
                    cursor.getLong(cursor.getColumnIndex("_id"));
                    cursor.getLong(cursor.getColumnIndex("c_t_id_fk"));
                    tag.tagLabel = cursor.getString(cursor.getColumnIndex("subtask"));
                    tag.tagValue = cursor.getString(cursor.getColumnIndex("anno"));
                    // The integer read from planned_dur is carried in tagColor and written back
                    // out below under the key plannedDuration.
                    tag.tagColor = cursor.getInt(cursor.getColumnIndex("planned_dur"));

                    list.add(tag);
                    cursor.moveToNext();
                }
                cursor.close();
            }


            jWriter.beginObject();

            jWriter.name("task").value(task.taskName);
            jWriter.name("annotation").value(task.annotation);
            jWriter.name("plannedDuration").value(task.plannedDuration);
            // The output keys differ from the snapshot field names: hasProject goes out as
            // hasProgress, and expired as hasExpiryDate. A reader matches the keys, so renaming a
            // field does not change the output.
            jWriter.name("hasProgress").value(task.hasProject);
            jWriter.name("progress").value(task.progress);
            jWriter.name("hasExpiryDate").value(task.expired);
            jWriter.name("daysUntilExpiry").value(task.daysUntilExpiry);

            if (!list.isEmpty()) {

                jWriter.name("subtasks");
                jWriter.beginArray();
                for (Tag tag : list) {
                    jWriter.beginObject();

                    jWriter.name("subtask").value(tag.tagLabel);
                    jWriter.name("anno").value(tag.tagValue);
                    jWriter.name("plannedDuration").value(tag.tagColor);

                    jWriter.endObject();
                }
                jWriter.endArray();
            } else {
                jWriter.name("subtasks").nullValue();
            }
            jWriter.endObject();
        }
        jWriter.endArray();
    }

    /**
     * Writes {"raldaza": header, "contact": {...}} for one contact. The keys follow the stored
     * column names (t, a_t, d_phone, cu_uuid and so on). writeCustomer and writeProject copy that
     * same key set straight from contact cursors.
     */
    public final void writeContact(OutputStream oStream, Contact contact) throws IOException {
        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);
        jWriter.name("contact");
        jWriter.beginObject();

        jWriter.name("t").value(contact.type);
        jWriter.name("a_t").value(contact.shortName);
        jWriter.name("forename").value(contact.forename);
        jWriter.name("surname").value(contact.surname);
        jWriter.name("email").value(contact.email);
        jWriter.name("mobile").value(contact.mobile);
        jWriter.name("phone").value(contact.phone);
        jWriter.name("fax").value(contact.fax);
        jWriter.name("d_phone").value(contact.dPhone);
        // The rate goes out as a quoted string via String.valueOf rather than as a JSON number, so
        // a reader must parse it; a rate of 42.5 appears as "42.5".
        jWriter.name("hourlyrate").value(String.valueOf(contact.hourlyRate));
        jWriter.name("anno").value(contact.annotation);
        jWriter.name("color").value(contact.colorHex);
        jWriter.name("archived").value(contact.archived);
        // The customer is resolved to its uuid at write time through
        // CustomerRepository.getCustomerUuid, so the export names the customer by uuid rather than
        // by local row id.
        jWriter.name("cu_uuid").value(CustomerRepository.getCustomerUuid(contact.customerId));
        jWriter.name("modified").value(contact.modified);
        jWriter.name("uuid").value(contact.uuid);
        jWriter.name("sort_number").value(contact.sortNumber);
        jWriter.endObject();
        jWriter.endObject();

        jWriter.close();
    }

    /**
     * Writes one customer's fields from the passed object, then adds a "contact" array read
     * directly from a contacts cursor, so the contacts reflect storage at export time. The array
     * is always written; it stays [] when no contact matches, unlike the null used for empty lists
     * elsewhere in this class.
     */
    public final void writeCustomer(Context context, OutputStream oStream, app.cache.client.Client client) throws IOException {
        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);
        jWriter.name("customer");
        jWriter.beginObject();

        jWriter.name("name").value(client.name);
        jWriter.name("num").value(client.number);
        jWriter.name("street").value(client.street);
        jWriter.name("h_num").value(client.houseNumber);
        jWriter.name("additional").value(client.additional);
        jWriter.name("z_code").value(client.zipCode);
        jWriter.name("city").value(client.city);
        jWriter.name("country").value(client.country);
        jWriter.name("mobile").value(client.mobile);
        jWriter.name("d_phone").value(client.dPhone);
        jWriter.name("phone").value(client.phone);
        jWriter.name("fax").value(client.fax);
        jWriter.name("email").value(client.email);
        jWriter.name("web").value(client.web);
        jWriter.name("hourlyrate").value(String.valueOf(client.hourlyRate));
        jWriter.name("anno").value(client.annotation);
        jWriter.name("color").value(client.colorHex);
        jWriter.name("archived").value(client.archived);
        jWriter.name("modified").value(client.modified);
        jWriter.name("uuid").value(client.uuid);
        jWriter.name("sort_number").value(client.sortNumber);

        long customerId = client.id;
        int entityType = 3;
        Cursor cursor = ExportHelper.queryContacts(context, entityType, customerId, null);
        jWriter.name("contact");
        jWriter.beginArray();

        if (cursor.moveToFirst()) {
            // When moveToNext returns false the position is left at getCount. The break and the
            // while condition therefore end the loop at the same point, after the last row has
            // been written exactly once.
            while (cursor.getPosition() != cursor.getCount()) {

                jWriter.beginObject();
                // The chained writeNamedColumn calls walk the same key order as writeContact, from
                // t through sort_number. The last argument of each call is the key that follows.
                // Boolean and numeric columns are finished with value(...) on the returned writer,
                // and a fresh name(...) restarts the chain after such a value.
                BillingDbUtils.writeNamedColumn(cursor, "t", jWriter.name("t"), jWriter, "a_t");
                BillingDbUtils.writeNamedColumn(cursor, "a_t", jWriter, jWriter, "forename");
                BillingDbUtils.writeNamedColumn(cursor, "forename", jWriter, jWriter, "surname");
                BillingDbUtils.writeNamedColumn(cursor, "surname", jWriter, jWriter, "email");
                BillingDbUtils.writeNamedColumn(cursor, "email", jWriter, jWriter, "mobile");
                BillingDbUtils.writeNamedColumn(cursor, "mobile", jWriter, jWriter, "d_phone");
                // d_phone is stored as an integer and written as a boolean: 1 gives true, and
                // anything else, including 0, gives false.
                jWriter.value(cursor.getInt(cursor.getColumnIndex("d_phone")) == 1);

                BillingDbUtils.writeNamedColumn(cursor, "phone", jWriter.name("phone"), jWriter, "fax");
                BillingDbUtils.writeNamedColumn(cursor, "fax", jWriter, jWriter, "hourlyrate")
                        .value(String.valueOf(cursor.getString(cursor.getColumnIndex("hourlyrate"))));
                BillingDbUtils.writeNamedColumn(cursor, "anno", jWriter.name("anno"), jWriter, "color");
                BillingDbUtils.writeNamedColumn(cursor, "color", jWriter, jWriter, "archived")
                        .value(cursor.getInt(cursor.getColumnIndex("archived")) == 1);
                BillingDbUtils.writeNamedColumn(cursor, "cu_uuid", jWriter.name("cu_uuid"), jWriter, "modified");
                BillingDbUtils.writeNamedColumn(cursor, "modified", jWriter, jWriter, "uuid");
                BillingDbUtils.writeNamedColumn(cursor, "uuid", jWriter, jWriter, "sort_number").value(cursor.getInt(cursor.getColumnIndex("sort_number")));

                jWriter.endObject();

                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }

        cursor.close();

        jWriter.endArray();


        jWriter.endObject();
        jWriter.endObject();

        jWriter.close();
    }

    /**
     * Writes one billing rate as {"raldaza": header, "operation": {...}}. writeOperations emits
     * each array element in this same inner shape.
     */
    public final void writeOperation(OutputStream oStream, BillingRate tkOperation) throws IOException {
        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);
        jWriter.name("operation");
        jWriter.beginObject();

        jWriter.name("name").value(tkOperation.rateName);
        jWriter.name("uuid").value(tkOperation.rateUuid);
        // The rate, filled from getFloat in writeOperations, goes out as text through
        // String.valueOf, so a rate of 40 appears as "40.0" and 37.5 as "37.5".
        jWriter.name("hourlyrate").value(String.valueOf(tkOperation.hourlyRate));
        jWriter.name("modified").value(tkOperation.rateModified);
        jWriter.name("sort_number").value(tkOperation.sortNumber);
        jWriter.endObject();
        jWriter.endObject();

        jWriter.close();
    }

    /**
     * Follows the same two-phase pattern as writeCategories. All matching rows are read into
     * BillingRate objects and the cursor is closed, then {"raldaza": header, "operations":
     * [{"operation": {...}}, ...]} is streamed. When nothing matches, null is written in place of
     * the array.
     */
    public final void writeOperations(Context context, OutputStream oStream) throws IOException {

        ArrayList<BillingRate> operations = new ArrayList<>();

        StringBuilder selection = BillingDbUtils.newBuilder("(user_id_fk = '");
        BillingDbUtils.appendAppDirectoryInfo(context, selection, "' AND ", "deleted", " = '", 0);
        // Leaves out the row with _id 1
        selection.append("' AND NOT ").append("_id").append(" = '").append(1).append("' )");

        Cursor cursor = context.getContentResolver().query(OperationTable.uri, null, selection.toString(), null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BillingRate tkOperation = new BillingRate();
                tkOperation.rateName = BillingDbUtils.readStringColumn(cursor, "_id", "name");
                tkOperation.hourlyRate = cursor.getFloat(cursor.getColumnIndex("hourlyrate"));
                tkOperation.rateUuid = cursor.getString(cursor.getColumnIndex("uuid"));
                tkOperation.rateModified = cursor.getString(cursor.getColumnIndex("modified"));
                tkOperation.sortNumber = cursor.getInt(cursor.getColumnIndex("sort_number"));
                operations.add(tkOperation);
                cursor.moveToNext();
            }
            cursor.close();
        }

        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);

        if (!operations.isEmpty()) {
            jWriter.name("operations");
            jWriter.beginArray();

            for (BillingRate operation : operations) {

                jWriter.beginObject();
                jWriter.name("operation");
                jWriter.beginObject();

                jWriter.name("name").value(operation.rateName);
                jWriter.name("uuid").value(operation.rateUuid);
                jWriter.name("hourlyrate").value(String.valueOf(operation.hourlyRate));
                jWriter.name("modified").value(operation.rateModified);
                jWriter.name("sort_number").value(operation.sortNumber);

                jWriter.endObject();
                jWriter.endObject();
            }

            jWriter.endArray();

        } else {
            jWriter.name("operations").nullValue();
        }
        jWriter.endObject();

        jWriter.close();
    }

    /**
     * Writes one project with its category, customer and contact embedded as objects, or as JSON
     * null when the lookup finds no row. Then come the project's own fields and a "tasks" array
     * whose entries each carry a nested "subtasks" array. Each embedded part has its own query,
     * and its cursor is closed before the next part begins.
     */
    public final void writeProject(Context context, OutputStream oStream, TaskDetail project) throws IOException {
        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);
        jWriter.name("project");
        jWriter.beginObject();

        jWriter.name("name").value(project.name);
        jWriter.name("num").value(project.num);
        jWriter.name("street").value(project.street);
        jWriter.name("h_num").value(project.houseNumber);
        jWriter.name("additional").value(project.additional);
        jWriter.name("z_code").value(project.zipCode);
        jWriter.name("city").value(project.city);
        jWriter.name("country").value(project.country);

        // The member name is written before the lookup, so exactly one of the two branches below
        // must supply its value, either the object or nullValue.
        jWriter.name("category");
        long id = project.caId2;
        // The tasks are loaded using the same caId2 that selects the category row below.
        ArrayList<TaskSnapshot> tasks = loadTasksByCategory(context, id);

        // concatStringLong builds an _id equality filter from the id, and only the first row the
        // cursor returns is written.
        String selection = BillingDbUtils.concatStringLong("_id = ", id);
        Cursor cursor = context.getContentResolver().query(CategoryTableUri.categoryTableUri, null, selection, null, null);
        if (cursor.moveToFirst()) {

            jWriter.beginObject();
            // The embedded category has the same keys as in writeCategory but no "category"
            // wrapper, because the member name was already written above.
            BillingDbUtils.writeNamedColumn(cursor, "name", jWriter.name("name"), jWriter, "color");
            BillingDbUtils.writeNamedColumn(cursor, "color", jWriter, jWriter, "uuid");
            BillingDbUtils.writeNamedColumn(cursor, "uuid", jWriter, jWriter, "modified");
            BillingDbUtils.writeNamedColumn(cursor, "modified", jWriter, jWriter, "sort_number")
                    .value(cursor.getInt(cursor.getColumnIndex("sort_number")));

            if (!tasks.isEmpty()) {
                jWriter.name("tasks");
                writeTasks(context, jWriter, tasks);
            } else {
                jWriter.name("tasks").nullValue();
            }

            jWriter.endObject();
        } else {
            jWriter.nullValue();
        }
        cursor.close();

        jWriter.name("customer");
        // customerId selects the customer, and only the first row of the returned cursor is
        // written, as a single object.
        cursor = CustomerRepository.queryCustomersByFilter(context, 1, project.customerId, null);
        if (cursor.moveToFirst()) {
            jWriter.beginObject();
            BillingDbUtils.writeNamedColumn(cursor, "name", jWriter.name("name"), jWriter, "num");
            BillingDbUtils.writeNamedColumn(cursor, "num", jWriter, jWriter, "street");
            BillingDbUtils.writeNamedColumn(cursor, "street", jWriter, jWriter, "h_num");
            BillingDbUtils.writeNamedColumn(cursor, "h_num", jWriter, jWriter, "additional");
            BillingDbUtils.writeNamedColumn(cursor, "additional", jWriter, jWriter, "z_code");
            BillingDbUtils.writeNamedColumn(cursor, "z_code", jWriter, jWriter, "city");
            BillingDbUtils.writeNamedColumn(cursor, "city", jWriter, jWriter, "country");
            BillingDbUtils.writeNamedColumn(cursor, "country", jWriter, jWriter, "mobile");
            // Unlike writeCustomer, this embedded customer has no contact array; only its flat
            // fields are copied, with d_phone and archived turned from 1 or 0 into booleans.
            BillingDbUtils.writeNamedColumn(cursor, "mobile", jWriter, jWriter, "d_phone").value(cursor.getInt(cursor.getColumnIndex("d_phone")) == 1);
            BillingDbUtils.writeNamedColumn(cursor, "phone", jWriter.name("phone"), jWriter, "fax");
            BillingDbUtils.writeNamedColumn(cursor, "fax", jWriter, jWriter, "email");
            BillingDbUtils.writeNamedColumn(cursor, "email", jWriter, jWriter, "web");
            BillingDbUtils.writeNamedColumn(cursor, "web", jWriter, jWriter, "hourlyrate").value(String.valueOf(cursor.getString(cursor.getColumnIndex("hourlyrate"))));
            BillingDbUtils.writeNamedColumn(cursor, "anno", jWriter.name("anno"), jWriter, "color");
            BillingDbUtils.writeNamedColumn(cursor, "color", jWriter, jWriter, "archived").value(cursor.getInt(cursor.getColumnIndex("archived")) == 1);
            BillingDbUtils.writeNamedColumn(cursor, "modified", jWriter.name("modified"), jWriter, "uuid");
            BillingDbUtils.writeNamedColumn(cursor, "uuid", jWriter, jWriter, "sort_number").value(cursor.getInt(cursor.getColumnIndex("sort_number")));
            jWriter.endObject();

        } else {
            jWriter.nullValue();
        }
        cursor.close();

        jWriter.name("contact");
        // The contact is looked up by the project's contactId. The embedded object has
        // writeContact's keys, but cu_uuid is copied from the cursor's own column here rather than
        // resolved through CustomerRepository.
        cursor = ExportHelper.queryContacts(context, 1, project.contactId, null);
        if (cursor.moveToFirst()) {
            jWriter.beginObject();
            BillingDbUtils.writeNamedColumn(cursor, "t", jWriter.name("t"), jWriter, "a_t");
            BillingDbUtils.writeNamedColumn(cursor, "a_t", jWriter, jWriter, "forename");
            BillingDbUtils.writeNamedColumn(cursor, "forename", jWriter, jWriter, "surname");
            BillingDbUtils.writeNamedColumn(cursor, "surname", jWriter, jWriter, "email");
            BillingDbUtils.writeNamedColumn(cursor, "email", jWriter, jWriter, "mobile");
            BillingDbUtils.writeNamedColumn(cursor, "mobile", jWriter, jWriter, "d_phone").value(cursor.getInt(cursor.getColumnIndex("d_phone")) == 1);
            BillingDbUtils.writeNamedColumn(cursor, "phone", jWriter.name("phone"), jWriter, "fax");
            BillingDbUtils.writeNamedColumn(cursor, "fax", jWriter, jWriter, "hourlyrate").value(String.valueOf(cursor.getString(cursor.getColumnIndex("hourlyrate"))));
            BillingDbUtils.writeNamedColumn(cursor, "anno", jWriter.name("anno"), jWriter, "color");
            BillingDbUtils.writeNamedColumn(cursor, "color", jWriter, jWriter, "archived").value(cursor.getInt(cursor.getColumnIndex("archived")) == 1);
            BillingDbUtils.writeNamedColumn(cursor, "cu_uuid", jWriter.name("cu_uuid"), jWriter, "modified");
            BillingDbUtils.writeNamedColumn(cursor, "modified", jWriter, jWriter, "uuid");
            BillingDbUtils.writeNamedColumn(cursor, "uuid", jWriter, jWriter, "sort_number").value(cursor.getInt(cursor.getColumnIndex("sort_number")));
            jWriter.endObject();
        } else {
            jWriter.nullValue();
        }
        cursor.close();

        jWriter.name("open").value(project.open);
        jWriter.name("internal").value(project.internal);
        jWriter.name("priority").value(project.priority);
        jWriter.name("anno").value(project.annotation);
        jWriter.name("color").value(project.colorHex);
        jWriter.name("s_date").value(project.startDate);
        jWriter.name("e_date").value(project.endDateText);
        jWriter.name("has_e_date").value(project.hasEndDate);
        jWriter.name("factor").value(project.factor);
        jWriter.name("has_fixed_price").value(project.hasFixPrice);
        // fixed_price and hourlyrate are written as text via String.valueOf, the same rate format
        // the other exports use.
        jWriter.name("fixed_price").value(String.valueOf(project.fixPrice));
        jWriter.name("hourlyrate").value(String.valueOf(project.hourlyRate));
        jWriter.name("has_p_manual").value(project.hasManualBooking);
        jWriter.name("has_p_from_task").value(project.hasProgressFromTask);
        jWriter.name("manual_progress").value(project.manualProgress);
        jWriter.name("uuid").value(project.uuid);
        jWriter.name("modified").value(project.modified);
        // sort_number is written as a constant 0, whatever the project's stored data holds.
        jWriter.name("sort_number").value(0);

        id = project.id;
        int tableType = 5;
        cursor = TaskRepository.queryTasks(context, tableType, id, null, null);
        // The key is "tasks" and holds an array of the project's tasks, or null when
        // there are none.
        jWriter.name("tasks");
        if (cursor.moveToFirst()) {
            jWriter.beginArray();
            // Same loop ending as in writeCustomer: the break on moveToNext's false result ends
            // the loop after the last task row.
            while (cursor.getPosition() != cursor.getCount()) {
                jWriter.beginObject();
                BillingDbUtils.writeNamedColumn(cursor, "task", jWriter.name("task"), jWriter, "anno");
                BillingDbUtils.writeNamedColumn(cursor, "anno", jWriter, jWriter, "plannedDuration").value(cursor.getInt(cursor.getColumnIndex("planned_dur")));
                jWriter.name("hasExpiryDate").value(cursor.getInt(cursor.getColumnIndex("expiry")) == 1);
                // expiryDate is taken from the e_datetime column and progress from the p column,
                // under the same key names that writeTask uses.
                BillingDbUtils.writeNamedColumn(cursor, "e_datetime", jWriter.name("expiryDate"), jWriter, "hasProgress").value(cursor.getInt(cursor.getColumnIndex("has_p")) == 1);
                BillingDbUtils.writeNamedColumn(cursor, "p", jWriter.name("progress"), jWriter, "uuid");
                // The owning project is written by uuid, resolved from the row's p_id through
                // ProjectHelper.getUuid, under the key pr_uuid.
                BillingDbUtils.writeNamedColumn(cursor, "uuid", jWriter, jWriter, "pr_uuid").value(ProjectHelper.getUuid(cursor.getLong(cursor.getColumnIndex("p_id"))));

                // The row id is read before the nested query, and the outer cursor is only
                // advanced after this task's object is closed, so each task stays paired with its
                // own subtasks.
                long taskId = cursor.getLong(cursor.getColumnIndex("_id"));

                // Every task runs its own subtask query, so a project with 10 tasks costs 10 extra
                // queries. Each subtask cursor is closed before the outer cursor moves on.
                Cursor subtask = SubtaskRepository.querySubtasks(context, 3, taskId, null, null);
                jWriter.name("subtasks");
                if (subtask.moveToFirst()) {
                    jWriter.beginArray();
                    while (subtask.getPosition() != subtask.getCount()) {
                        jWriter.beginObject();
                        BillingDbUtils.writeNamedColumn(subtask, "subtask", jWriter.name("subtask"), jWriter, "anno");
                        BillingDbUtils.writeNamedColumn(subtask, "anno", jWriter, jWriter, "plannedDuration").value(subtask.getInt(subtask.getColumnIndex("planned_dur")));
                        // Each subtask also carries its task's uuid, looked up from task_id
                        // through TaskRepository.getUuid, so the link to the task is expressed by
                        // uuid rather than by local row id.
                        BillingDbUtils.writeNamedColumn(subtask, "uuid", jWriter.name("uuid"), jWriter, "task_uuid").value(TaskRepository.getUuid(subtask.getLong(subtask.getColumnIndex("task_id"))));
                        jWriter.endObject();

                        if (!subtask.moveToNext()) {
                            break;
                        }
                    }

                    jWriter.endArray();
                } else {
                    // A task without subtasks gets "subtasks": null, the same as in writeTasks.
                    jWriter.nullValue();
                }
                subtask.close();

                jWriter.endObject();

                if (!cursor.moveToNext()) {
                    break;
                }
            }

            jWriter.endArray();

        } else {
            jWriter.nullValue();
        }
        cursor.close();
        // These two endObject calls close the project object and then the root. Leaving one out
        // would make close throw IOException for an incomplete document.
        jWriter.endObject();
        jWriter.endObject();

        jWriter.close();
    }

    /**
     * Has the same shape as writeOperation with the member named "software"; writeSoftwares uses
     * this inner shape for each array element.
     */
    public final void writeSoftware(OutputStream oStream, RateSnapshot software) throws IOException {

        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);
        jWriter.name("software");
        jWriter.beginObject();

        jWriter.name("name").value(software.rateName);
        jWriter.name("uuid").value(software.rateUuid);
        jWriter.name("hourlyrate").value(String.valueOf(software.hourlyRate));
        jWriter.name("modified").value(software.rateModified);
        jWriter.name("sort_number").value(software.sortNumber);
        jWriter.endObject();
        jWriter.endObject();

        jWriter.close();
    }

    /**
     * Mirrors writeOperations against SoftwareTable.uri. It produces "softwares" as an array of
     * {"software": {...}} wrappers, or null when no row matches.
     */
    public final void writeSoftwares(Context context, OutputStream oStream) throws IOException {

        ArrayList<RateSnapshot> softwares = new ArrayList<>();

        StringBuilder selection = BillingDbUtils.newBuilder("(user_id_fk = '");
        BillingDbUtils.appendAppDirectoryInfo(context, selection, "' AND ", "deleted", " = '", 0);
        // Leaves out the row with _id 1
        selection.append("' AND NOT ").append("_id").append(" = '").append(1).append("' )");

        Cursor cursor = context.getContentResolver().query(SoftwareTable.uri, null, selection.toString(), null, null);
        // A null cursor is treated like an empty result, so the export still writes the header and
        // "softwares": null.
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RateSnapshot software = new RateSnapshot();
                software.rateName = BillingDbUtils.readStringColumn(cursor, "_id", "name");
                software.hourlyRate = cursor.getFloat(cursor.getColumnIndex("hourlyrate"));
                software.rateUuid = cursor.getString(cursor.getColumnIndex("uuid"));
                software.rateModified = cursor.getString(cursor.getColumnIndex("modified"));
                software.sortNumber = cursor.getInt(cursor.getColumnIndex("sort_number"));
                softwares.add(software);
                cursor.moveToNext();
            }
            cursor.close();
        }

        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);

        if (!softwares.isEmpty()) {
            jWriter.name("softwares");
            jWriter.beginArray();

            for (RateSnapshot software : softwares) {

                jWriter.beginObject();
                jWriter.name("software");
                jWriter.beginObject();

                jWriter.name("name").value(software.rateName);
                jWriter.name("uuid").value(software.rateUuid);
                jWriter.name("hourlyrate").value(String.valueOf(software.hourlyRate));
                jWriter.name("modified").value(software.rateModified);
                jWriter.name("sort_number").value(software.sortNumber);

                jWriter.endObject();
                jWriter.endObject();
            }

            jWriter.endArray();

        } else {
            jWriter.name("softwares").nullValue();
        }
        jWriter.endObject();

        jWriter.close();
    }

    /**
     * Task keys here use the camelCase keys that writeTasks and writeProject use for task entries,
     * which JsonImporter.parseTask reads.
     */
    public final void writeTask(OutputStream oStream, BookingExtras task) throws IOException {
        JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
        jWriter.setIndent("  ");
        jWriter.beginObject();
        writeHeader(jWriter);
        jWriter.name("task");
        jWriter.beginObject();

        jWriter.name("task").value(task.taskName);
        jWriter.name("anno").value(task.annotation);
        jWriter.name("plannedDuration").value(task.plannedDuration);
        jWriter.name("hasExpiryDate").value(task.expiry);
        // expiryDate is written from dateTime whatever the expiry flag holds, so a task without an
        // expiry still carries this member.
        jWriter.name("expiryDate").value(task.dateTime);
        jWriter.name("hasProgress").value(task.hasPlanned);
        jWriter.name("progress").value(task.planned);
        jWriter.name("uuid").value(task.uuid);
        // The project is referenced by the uuid that ProjectHelper.getUuid resolves from
        // projectId. The key here is p_uuid, while task entries inside writeProject carry the same
        // reference as pr_uuid.
        jWriter.name("p_uuid").value(ProjectHelper.getUuid(task.projectId));

        jWriter.endObject();
        jWriter.endObject();

        jWriter.close();
    }

    /**
     * Writes the header as the named member "raldaza", so it must be called directly inside an
     * open object with no name pending. Every export calls it right after the root beginObject.
     * Here exporter is the long 1; buildBookingsJson puts the int 1, and both serialise as 1.
     */
    public final void writeHeader(JsonWriter jWriter) throws IOException {
        jWriter.name("raldaza");
        jWriter.beginObject();
        // Written as a long here; buildBookingsJson stores the int 1, and both appear in the
        // output as 1.
        jWriter.name("exporter").value(1L);
        jWriter.name("version").value(RALDAZA_VERSION);
        // The timestamp is fetched on every call rather than cached, so each exported document
        // records when it was itself written.
        jWriter.name("date").value(ExportHelper.getFileTimestamp());
        jWriter.endObject();
    }

}
