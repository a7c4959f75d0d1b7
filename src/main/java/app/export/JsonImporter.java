/*
 * Reads an exported JSON file into an ExportData object, and writes parsed tasks, subtasks and
 * contacts through a ContentResolver. importFile opens the file, walks the top-level keys in order
 * and hands each value to a parse method (parseProject, parseCustomer, parseTask, parseCategory
 * and the others), which all share the one JsonReader and each consume the value they are given.
 * Most fields are stored only when the token has the expected JSON type; otherwise the value is
 * skipped and the key stays absent. The save and insert methods take the parsed lists afterwards,
 * add foreign keys and insert or update rows depending on a uuid lookup. The isNonDefault methods
 * classify a uuid by a fixed string and a repository lookup.
 */
package app.export;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;
import android.widget.Toast;

import app.data.client.ClientProjectHelper;
import app.cache.client.CustomerRepository;
import app.data.task.SubtaskRepository;
import app.booking.model.TaskRepository;
import app.export2.ExportData;
import app.export2.ValuesGroup;
import app.export2.ValuesWithChildren;
import app.export.schema.CategorySubtaskTableUri;
import app.export.schema.CategoryTaskTableUri;
import app.export.schema.ContactTableUri;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Has no fields, so its methods depend only on their arguments and static helpers, and one
 * instance can serve several imports in a row.
 */
public class JsonImporter {

    public JsonImporter() {}


    /**
     * Returns an ExportData with no content when no header with a positive exporter comes before
     * the content keys. The Uri is used only through getPath() and opened as a local File, so it
     * must name a readable file path. A missing file throws FileNotFoundException, malformed JSON
     * throws an IOException, and a top level that is not an object makes beginObject throw
     * IllegalStateException.
     */
    public final ExportData importFile(Uri uri) throws IOException {
        // Used only to build the toast texts shown for a bad or missing header.
        Resources resources = Raldaza.appContext.getResources();
        // Starts empty; this object is what the caller gets when the header check fails or no
        // content key follows the header.
        ExportData result = new ExportData();

        // Replaced by parseHeader's result when a non-null "raldaza" value is read; otherwise it
        // stays an empty ContentValues.
        ContentValues headerValues = new ContentValues();
        // Not in the try header, but the InputStreamReader wraps it, so closing the JsonReader
        // when the try block ends also closes this stream.
        FileInputStream inputStream = new FileInputStream(new File(uri.getPath()));

        // Decodes the file as UTF-8 whatever the device default charset is.
        try (JsonReader reader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            reader.beginObject();


            // content is only read after a header with a valid exporter version
            boolean exporterCheck = false;
            // Keys are handled in file order. Every content key is skipped until a "raldaza"
            // header with an exporter above 0 has been read, so a header placed after the content
            // leaves the result empty.
            while (reader.hasNext()) {
                // In every case the value after the name is either read by a parse method or
                // skipped, which keeps the reader positioned on the next key; leaving a value
                // unread would make the next nextName call fail.
                switch(reader.nextName() ) {
                    case "raldaza":
                        // A null header is skipped and shows no toast, so exporterCheck stays
                        // false and all later content keys are skipped.
                        if (reader.peek() != JsonToken.NULL) {
                            headerValues = parseHeader(reader);
                            // The key is present only when the header's "exporter" was a JSON
                            // number, because parseHeader skips other types.
                            if (headerValues.containsKey("exporter")) {
                                int exporter = headerValues.getAsInteger("exporter");
                                // For example exporter 1 enables content, while 0 or -3 shows the
                                // version toast and leaves content disabled. exporterCheck is only
                                // ever set to true here, so a second header with exporter 0 after
                                // a valid one shows the toast but keeps content enabled.
                                if (exporter > 0) {
                                    exporterCheck = true;
                                } else {
                                    // The toast text is the resource string with the rejected
                                    // number appended, such as the message followed by 0.
                                    Toast.makeText(Raldaza.appContext, resources.getString(R.string.import_exporter_version_toast) + exporter, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Reached when the header object has no numeric exporter, either
                                // because the key is missing or because its value was not a
                                // number.
                                Toast.makeText(Raldaza.appContext, resources.getString(R.string.import_no_header_toast), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            reader.skipValue();
                        }
                        break;

                    case "project":
                        // Both conditions are needed: before a valid header the value is skipped,
                        // and a null value is skipped because parseProject would call beginObject
                        // on it and fail.
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            // result is replaced whole by parseProject's object, so anything read
                            // from earlier task, contact, category, software or operation keys is
                            // lost; only keys after "project" add to the new object.
                            result = parseProject(reader);
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "task":
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            // Stored in taskRecord, which a later "project" or "customer" key
                            // would replace along with the rest of result.
                            result.taskRecord = parseTask(reader);
                            // Set to true even when the task object had no known keys, since it
                            // reflects only that a "task" key was read.
                            result.hasChildren = true;
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "customer":
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            // Like "project", this replaces result whole, so content from earlier
                            // keys is dropped and the returned object carries the customer values
                            // and its contact list.
                            result = parseCustomer(reader);
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "contact":
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            // A "contact" key sets only contactValues. A later "project" or
                            // "customer" key replaces it.
                            result.contactValues = parseContact(reader);
                            result.hasContact = result.hasValues(result.contactValues);
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "category":
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            ValuesGroup retrieve = parseCategory(reader);
                            // categoryValues and categoryTasks are taken from the same parsed
                            // category, so they always belong together.
                            result.categoryValues = retrieve.values;
                            result.hasCategory = result.hasValues(result.categoryValues);
                            result.categoryTasks = retrieve.children;
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "categories":
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            result.categories = parseCategories(reader);
                            // hasCategories is true as soon as one category was read, even when that
                            // category has no values.
                            result.hasCategories = result.categories.size() > 0;
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "software":
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            // The singular "software" key fills softwareValues with one object,
                            // while "softwares" fills softwareRows with a list; both can appear in
                            // one file and fill separate fields.
                            result.softwareValues = parseSoftware(reader);
                            result.hasSoftware = result.hasValues(result.softwareValues);
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "softwares":
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            result.softwareRows = parseSoftwares(reader);
                            result.hasSoftwareRows = result.hasItems(result.softwareRows);
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "operation":
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            // "operation" and "operations" work like the software pair: one object
                            // goes to operationValues, a list to operationRows.
                            result.operationValues = parseOperation(reader);
                            result.hasOperation = result.hasValues(result.operationValues);
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "operations":
                        if (exporterCheck && reader.peek() != JsonToken.NULL) {
                            result.operationRows = parseOperations(reader);
                            result.hasOperationRows = result.hasItems(result.operationRows);
                        } else {
                            reader.skipValue();
                        }
                        break;

                    // Unknown keys are skipped whether or not the header was seen, so extra
                    // top-level data does not stop the import.
                    default:
                        reader.skipValue();
                }
            }
            // Only reached when every key was consumed; an error earlier leaves the try block by
            // exception and still closes the reader.
            reader.endObject();
        }

        if (headerValues != null) {
            result.hasValues(headerValues);
        }
        return result;
    }

    // reads a project with its customer, contact, category and tasks
    public final ExportData parseProject(JsonReader reader) throws IOException {
        // Collects the project's own columns; keys that never appear, or appear with the wrong
        // type, are simply missing from the map.
        ContentValues projectValues = new ContentValues();
        // Stays empty when the project has no "customer" key or its value is null.
        ContentValues customerValues = new ContentValues();
        // Stays null when "category" is missing or null; the constructor call at the end then
        // receives an empty ContentValues and an empty list instead.
        ValuesGroup groupedData = null;
        ContentValues contactValues = new ContentValues();
        // An empty list when no "tasks" key is present, so callers iterating it do no work rather
        // than meet null.
        ArrayList<ValuesWithChildren> taskArray = new ArrayList<>();
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();

            switch (name) {
                // The nested customer is read inline with the same fields as parseCustomer, but
                // its "contact" key falls into the default case and is skipped, so no contact list
                // is read here.
                case "customer":
                    if (reader.peek() != JsonToken.NULL) {
                        // A fresh map for each "customer" key, so a second customer object
                        // replaces the first instead of merging with it.
                        customerValues = new ContentValues();
                        reader.beginObject();
                        while (reader.hasNext()) {

                            switch (reader.nextName()) {
                                case "anno":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("anno", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "additional":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("additional", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "city":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("city", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "country":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("country", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "color":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("color", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "email":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("email", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "fax":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("fax", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "num":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("num", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "name":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("name", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "mobile":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("mobile", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "phone":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("phone", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "uuid":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("uuid", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "street":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("street", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "h_num":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("h_num", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "web":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("web", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                // d_phone is the one customer flag read as a boolean here besides
                                // archived; a string such as "true" is skipped.
                                case "d_phone":
                                    if (reader.peek() == JsonToken.BOOLEAN) {
                                        customerValues.put("d_phone", reader.nextBoolean());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                case "z_code":
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("z_code", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                    break;
                                // hourlyrate is kept as a string, matching how parseCustomer and
                                // parseSoftware read it, so any number formatting in the text is
                                // preserved as written.
                                case "hourlyrate": {
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("hourlyrate", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                break;
                                case "archived": {
                                    if (reader.peek() == JsonToken.BOOLEAN) {
                                        customerValues.put("archived", reader.nextBoolean());
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                break;
                                case "modified": {
                                    if (reader.peek() == JsonToken.STRING) {
                                        customerValues.put("modified", reader.nextString());
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                break;
                                // nextInt throws NumberFormatException when the number has a
                                // fraction or does not fit in an int, for example 2.5 or
                                // 3000000000, and that ends the whole import with an exception.
                                case "sort_number": {
                                    if (reader.peek() == JsonToken.NUMBER) {
                                        customerValues.put("sort_number", reader.nextInt());
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                break;
                                default:
                                    reader.skipValue();
                                    break;
                            }
                        }
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                    break;

                case "contact":
                    // The project's contact is a single object read by parseContact, unlike the
                    // customer "contact" key in parseCustomer, which is an array.
                    if (reader.peek() != JsonToken.NULL) {
                        contactValues = parseContact(reader);
                    } else {
                        reader.skipValue();
                    }
                    break;

                // Each array element is read by parseTask; a fresh list per "tasks" key means a
                // repeated key replaces the earlier list.
                case "tasks":
                    if (reader.peek() != JsonToken.NULL) {
                        taskArray = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            taskArray.add(parseTask(reader));
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                    break;

                case "street":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("street", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "z_code":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("z_code", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "city":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("city", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "country":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("country", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "num":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("num", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "anno":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("anno", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "name":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("name", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "h_num":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("h_num", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "priority":
                    // priority is read as a long, so values beyond the int range are accepted
                    // here, unlike sort_number and manual_progress.
                    if (reader.peek() == JsonToken.NUMBER) {
                        projectValues.put("priority", reader.nextLong());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "s_date":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("s_date", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "e_date":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("e_date", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "has_e_date":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        projectValues.put("has_e_date", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "has_p_manual":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        projectValues.put("has_p_manual", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "has_p_from_task":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        projectValues.put("has_p_from_task", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "additional":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("additional", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "color":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("color", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "fixed_price":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("fixed_price", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "has_fixed_price":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        projectValues.put("has_fixed_price", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "hourlyrate":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("hourlyrate", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "sort_number":
                    if (reader.peek() == JsonToken.NUMBER) {
                        projectValues.put("sort_number", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "uuid":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("uuid", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "factor":
                    // nextDouble also accepts whole numbers, so a factor of 2 is stored as 2.0.
                    if (reader.peek() == JsonToken.NUMBER) {
                        projectValues.put("factor", reader.nextDouble());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "category":
                    // The category and its tasks are read by parseCategory and kept together in
                    // one ValuesGroup until the result is built.
                    if (reader.peek() != JsonToken.NULL) {
                        groupedData = parseCategory(reader);
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "open":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        projectValues.put("open", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "manual_progress":
                    // manual_progress is read as an int, with the same NumberFormatException for
                    // fractions or values outside the int range.
                    if (reader.peek() == JsonToken.NUMBER) {
                        projectValues.put("manual_progress", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "modified":
                    if (reader.peek() == JsonToken.STRING) {
                        projectValues.put("modified", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "internal":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        projectValues.put("internal", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        // Passes projectValues, taskArray, the category values and tasks, customerValues and
        // contactValues into their constructor positions and null elsewhere; the category slots
        // fall back to empty objects so they are not null when no category was read.
        ExportData result = new ExportData(null, projectValues, null, taskArray, groupedData != null ? groupedData.values : new ContentValues(), groupedData != null ? groupedData.children : new ArrayList<>(), customerValues, contactValues, null, null, null);

        return result;
    }

    // inserts new tasks, updates existing ones if overwrite is set, then saves their subtasks
    public final boolean saveProjectTasks(ArrayList<ValuesWithChildren> taskArray, boolean overwrite, long user_id, long p_id, ContentResolver contentResolver) {
        // A null list returns false and writes nothing; an empty list returns true, also without
        // writes.
        if (taskArray != null) {
            Uri t_uri = TaskTable.uri;
            // Although named project, each element is one task with its subtask list, as built by
            // parseTask.
            for (ValuesWithChildren project : taskArray) {
                ContentValues taskValues = project.values;
                // Each task must carry a "uuid": without it get returns null and toString throws
                // NullPointerException, which ends the loop with earlier tasks already written.
                long task_id = TaskRepository.getIdByUuid(taskValues.get("uuid").toString());
                // A lookup result of 0 is taken as no stored task with that uuid, which leads to
                // an insert.
                if (task_id == 0) {
                    //no task with uuid exists, add
                    taskValues.put("user_id_fk", user_id);
                    taskValues.put("p_id_fk", p_id);
                    Uri newTask = contentResolver.insert(t_uri, taskValues);
                    // The new id is the second path segment of the returned Uri, so for a returned
                    // path with segments a and 42 the task id is 42, which the subtasks then use
                    // as their t_id_fk.
                    task_id = Long.parseLong(newTask.getPathSegments().get(1));
                    // When the id is -1 the task's subtasks are not saved, since they would have
                    // no task to attach to.
                    if (task_id == -1) {
                        continue;
                    }
                } else {
                    //task exists, if update option true, update
                    if (overwrite) {
                        taskValues.put("user_id_fk", user_id);
                        taskValues.put("p_id_fk", p_id);
                        // Builds the row Uri by appending the found id to the task table Uri, for
                        // example id 7 gives the table Uri followed by /7.
                        Uri updateTaskUri = ContentUris.withAppendedId(t_uri, task_id);
                        contentResolver.update(updateTaskUri, taskValues, null, null);
                    } else {
                        // Skipping here also skips saveSubtasks, so an existing task's subtasks
                        // are not touched when overwrite is false.
                        continue;
                    }
                }
                ArrayList<ContentValues> subtaskArray = project.children;
                // Subtasks go under the new or existing task id with the same overwrite flag, so
                // they follow the same insert-or-update rule as their task.
                saveSubtasks(subtaskArray, overwrite, user_id, task_id, contentResolver);
            }
            return true;
        } else {
            return false;
        }
    }

    // reads a customer with its contacts
    public final ExportData parseCustomer(JsonReader reader) throws IOException {
        ContentValues customerValues = new ContentValues();
        // Holds the customer's contacts despite its name; it is an empty list when the "contact"
        // key is missing or null.
        ArrayList<ContentValues> customerArray = new ArrayList<>();
        reader.beginObject();

        while (reader.hasNext()) {

            switch (reader.nextName()) {
                case "anno":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("anno", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "additional":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("additional", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "city":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("city", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "country":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("country", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "color":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("color", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "email":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("email", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "fax":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("fax", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "num":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("num", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "name":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("name", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "mobile":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("mobile", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "phone":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("phone", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "uuid":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("uuid", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "street":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("street", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "h_num":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("h_num", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "web":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("web", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "d_phone":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        customerValues.put("d_phone", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "z_code":
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("z_code", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "hourlyrate": {
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("hourlyrate", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                break;
                case "archived": {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        customerValues.put("archived", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                break;
                case "modified": {
                    if (reader.peek() == JsonToken.STRING) {
                        customerValues.put("modified", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                break;
                case "sort_number": {
                    if (reader.peek() == JsonToken.NUMBER) {
                        customerValues.put("sort_number", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                break;
                case "contact":
                    // Here "contact" is an array of contact objects, each read by parseContact; a
                    // non-array value makes beginArray throw IllegalStateException.
                    if (reader.peek() != JsonToken.NULL) {
                        customerArray = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            customerArray.add(parseContact(reader));
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // Everything except customerValues and the contact list is passed as null, so a caller
        // reading other fields of this object must expect null.
        return new ExportData(null, null, null, null, null, null, customerValues, null, customerArray, null, null);
    }

    /**
     * Writes parsed contacts under the given customer: each is inserted or, when overwrite is set,
     * updated, depending on a uuid lookup. Returns false for a null list without writing anything,
     * true otherwise, including for an empty list.
     */
    public final boolean saveContacts(ArrayList<ContentValues> customerArray, boolean overwrite, long user_id, long customer_id, ContentResolver contentResolver) {
        if (customerArray != null) {
            Uri c_uri = ContactTableUri.contactTableUri;
            for (ContentValues customer : customerArray) {
                // Each contact must carry a "uuid", or get returns null and toString throws
                // NullPointerException, ending the loop after earlier contacts were written.
                long contact_id = ExportHelper.getContactIdByUuid(customer.get("uuid").toString());
                // parseContact stores cu_uuid from the file; it is removed so it is not written,
                // and the link to the customer is set through co_id_fk instead.
                customer.remove("cu_uuid");
                // In this method a lookup result of 1 leads to an insert, and any other id is
                // treated as an existing contact row.
                if (contact_id == 1) {
                    // The user and customer foreign keys are put into the parsed map itself, so
                    // the caller's objects change.
                    customer.put("user_id_fk", user_id);
                    customer.put("co_id_fk", customer_id);
                    contentResolver.insert(c_uri, customer);
                } else {
                    // Without overwrite an existing contact is left unchanged and nothing is
                    // written for it.
                    if (overwrite) {
                        customer.put("user_id_fk", user_id);
                        customer.put("co_id_fk", customer_id);
                        // The update targets only that row, built by appending contact_id to the
                        // contact table Uri.
                        Uri updateContactUri = ContentUris.withAppendedId(c_uri, contact_id);
                        contentResolver.update(updateContactUri, customer, null, null);
                    }
                }
            }
            // Returns true even if individual inserts or updates wrote nothing, since their
            // results are not checked.
            return true;
        } else {
            return false;
        }
    }

    // inserts category tasks and their subtasks
    public final boolean insertTasks(ArrayList<ValuesWithChildren> records, long user_id, long category_id, ContentResolver contentResolver) {
        // A null list returns false with no writes; an empty list returns true.
        if (records != null) {
            //insert task in DB
            Uri t_uri = CategoryTaskTableUri.categoryTaskTableUri;
            // There is no uuid lookup here, so importing the same category tasks twice inserts
            // them twice.
            for (ValuesWithChildren task : records) {
                ContentValues newTaskValues = task.values;
                // The user and category foreign keys are added to the parsed map in place.
                newTaskValues.put("user_id_fk", user_id);
                newTaskValues.put("c_id_fk", category_id);
                Uri newTask = contentResolver.insert(t_uri, newTaskValues);
                // The new id is the second path segment of the Uri returned by insert, and it
                // becomes c_t_id_fk for this task's subtasks.
                long task_id = Long.parseLong(newTask.getPathSegments().get(1));
                // An id of -1 skips this task's subtasks, since they would have no task row to
                // point at.
                if (task_id == -1) {
                    continue;
                }
                ArrayList<ContentValues> subtaskArray = task.children;
                // Lists from parseCategory are empty rather than null, so for them this check only
                // matters for lists built elsewhere.
                if (subtaskArray != null) {
                    Uri st_uri = CategorySubtaskTableUri.categorySubtaskTableUri;
                    for (ContentValues subtask : subtaskArray) {
                        subtask.put("user_id_fk", user_id);
                        subtask.put("c_t_id_fk", task_id);
                        // Subtasks are always inserted as new rows, with no lookup and no update.
                        contentResolver.insert(st_uri, subtask);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    // inserts new subtasks, updates existing ones if overwrite is set
    public final boolean saveSubtasks(ArrayList<ContentValues> subtaskArray, boolean overwrite, long user_id, long t_id, ContentResolver contentResolver) {
        // A null list returns false; an empty list returns true without writes.
        if (subtaskArray != null) {
            Uri st_uri = SubtaskTable.uri;
            for (ContentValues subtask : subtaskArray) {
                // Both foreign keys are set before the lookup, so the insert and the update both
                // write the same task link.
                subtask.put("user_id_fk", user_id);
                subtask.put("t_id_fk", t_id);
                // p_uuid comes from the file's task_uuid in parseSubtasks; it is removed so it is
                // not written, and the link goes through t_id_fk instead.
                subtask.remove("p_uuid");
                // Each subtask must carry a "uuid", or toString on the null value throws
                // NullPointerException.
                long subtask_id = SubtaskRepository.findIdByUuid(subtask.get("uuid").toString());
                // A lookup result of 0 means no stored subtask with that uuid, so the subtask is
                // inserted.
                if (subtask_id == 0) {
                    //no Subtask with uuid exists, add
                    contentResolver.insert(st_uri, subtask);
                } else {
                    //subtask exists, if update option true, update
                    if (overwrite) {
                        // With overwrite set, the existing subtask row is updated with the parsed
                        // values and the new task link; without it, the row is left alone.
                        Uri updateSubtaskUri = ContentUris.withAppendedId(st_uri, subtask_id);
                        contentResolver.update(updateSubtaskUri, subtask, null, null);
                    } else {
                        continue;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads one category object into a ValuesGroup of its values and its task list. Tasks are read
     * inline and their JSON names are renamed to column names: hasProgress to has_p, progress to
     * p, annotation to anno, hasExpiryDate to expiry, daysUntilExpiry to days_until_e,
     * plannedDuration to planned_dur. Unlike parseTask, no uuid or expiryDate is read for these
     * tasks.
     */
    public final ValuesGroup parseCategory(JsonReader reader) throws IOException {
        ContentValues categoryValues = new ContentValues();
        // An empty list when the category has no "tasks" key or it is null, so insertTasks then
        // has nothing to insert.
        ArrayList<ValuesWithChildren> taskArray = new ArrayList<>();
        reader.beginObject();

        while (reader.hasNext()) {

            switch (reader.nextName()) {
                case "tasks":
                    if (reader.peek() != JsonToken.NULL) {
                        // A new list per "tasks" key, so a repeated key replaces the earlier
                        // tasks.
                        taskArray = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Fresh values and subtask list for each array element, so one task's
                            // fields never carry into the next.
                            ContentValues taskValues = new ContentValues();
                            ArrayList<ContentValues> subtaskArray = new ArrayList<>();
                            reader.beginObject();
                            while (reader.hasNext()) {
                                switch (reader.nextName()) {
                                    case "task":
                                        if (reader.peek() == JsonToken.STRING) {
                                            taskValues.put("task", reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                        break;
                                    case "hasProgress":
                                        if (reader.peek() == JsonToken.BOOLEAN) {
                                            taskValues.put("has_p", reader.nextBoolean());
                                        } else {
                                            reader.skipValue();
                                        }
                                        break;
                                    case "progress":
                                        if (reader.peek() == JsonToken.NUMBER) {
                                            // progress is checked for a number here, unlike in
                                            // parseTask, so other types are skipped and p stays
                                            // absent.
                                            taskValues.put("p", reader.nextInt());
                                        } else {
                                            reader.skipValue();
                                        }
                                        break;
                                    case "annotation":
                                        if (reader.peek() == JsonToken.STRING) {
                                            taskValues.put("anno", reader.nextString());
                                        } else {
                                            reader.skipValue();
                                        }
                                        break;
                                    case "hasExpiryDate":
                                        if (reader.peek() == JsonToken.BOOLEAN) {
                                            taskValues.put("expiry", reader.nextBoolean());
                                        } else {
                                            reader.skipValue();
                                        }
                                        break;
                                    case "daysUntilExpiry":
                                        if (reader.peek() == JsonToken.NUMBER) {
                                            taskValues.put("days_until_e", reader.nextInt());
                                        } else {
                                            reader.skipValue();
                                        }
                                        break;
                                    case "plannedDuration":
                                        if (reader.peek() == JsonToken.NUMBER) {
                                            taskValues.put("planned_dur", reader.nextInt());
                                        } else {
                                            reader.skipValue();
                                        }
                                        break;
                                    case "subtasks":
                                        if (reader.peek() != JsonToken.NULL) {
                                            // Subtasks are read by parseSubtasks, which renames
                                            // task_uuid to p_uuid.
                                            subtaskArray = parseSubtasks(reader);
                                        } else {
                                            reader.skipValue();
                                        }
                                        break;
                                    default:
                                        reader.skipValue();
                                        break;
                                }
                            }
                            reader.endObject();
                            // Every task object is added, even one with no known keys, which then
                            // becomes a ValuesWithChildren with empty values.
                            taskArray.add(new ValuesWithChildren(taskValues, subtaskArray));
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                    break;


                case "modified":
                    if (reader.peek() == JsonToken.STRING) {
                        categoryValues.put("modified", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "name":
                    if (reader.peek() == JsonToken.STRING) {
                        categoryValues.put("name", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "uuid":
                    if (reader.peek() == JsonToken.STRING) {
                        categoryValues.put("uuid", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "color":
                    if (reader.peek() == JsonToken.STRING) {
                        categoryValues.put("color", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "sort_number":
                    if (reader.peek() == JsonToken.NUMBER) {
                        categoryValues.put("sort_number", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // The values and the task list come from the same object, so they stay paired in the
        // ValuesGroup.
        return new ValuesGroup(categoryValues, taskArray);
    }

    /**
     * Reads an array of subtask objects. task_uuid is stored as p_uuid, and plannedDuration is
     * stored as planned_dur (a number). An empty array gives an empty list.
     */
    public final ArrayList<ContentValues> parseSubtasks(JsonReader reader) throws IOException {
        ArrayList<ContentValues> subtaskArray = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // A fresh map per array element keeps the subtasks independent.
            ContentValues subtaskValues = new ContentValues();
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "subtask":
                        if (reader.peek() == JsonToken.STRING) {
                            subtaskValues.put("subtask", reader.nextString());
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "anno":
                        if (reader.peek() == JsonToken.STRING) {
                            subtaskValues.put("anno", reader.nextString());
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "plannedDuration":
                        if (reader.peek() == JsonToken.NUMBER) {
                            subtaskValues.put("planned_dur", reader.nextInt());
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "task_uuid":
                        if (reader.peek() == JsonToken.STRING) {
                            subtaskValues.put("p_uuid", reader.nextString());
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "uuid":
                        if (reader.peek() == JsonToken.STRING) {
                            subtaskValues.put("uuid", reader.nextString());
                        } else {
                            reader.skipValue();
                        }
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            // Added even when no known key was present, so the list length matches the array
            // length.
            subtaskArray.add(subtaskValues);
        }
        reader.endArray();
        return subtaskArray;
    }

    /**
     * Reads one task object into its values and its subtask list; expiryDate is stored as
     * e_datetime, plannedDuration as planned_dur, progress as p and hasProgress as has_p, while
     * p_uuid and uuid keep their names.
     */
    public final ValuesWithChildren parseTask(JsonReader reader) throws IOException {
        ContentValues taskValues = new ContentValues();
        // Stays empty when "subtasks" is missing or null, so saveSubtasks gets an empty list and
        // writes nothing.
        ArrayList<ContentValues> subtaskArray = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "plannedDuration":
                    if (reader.peek() == JsonToken.NUMBER) {
                        taskValues.put("planned_dur", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "subtasks":
                    if (reader.peek() != JsonToken.NULL) {
                        subtaskArray = parseSubtasks(reader);
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "progress":
                    // progress is only checked against null, so nextInt decides: a number such as
                    // 40 or a string such as "40" is read as 40, while a boolean or object throws
                    // IllegalStateException and a fraction throws NumberFormatException.
                    if (reader.peek() != JsonToken.NULL) {
                        taskValues.put("p", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "p_uuid":
                    if (reader.peek() == JsonToken.STRING) {
                        taskValues.put("p_uuid", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "expiryDate":
                    if (reader.peek() == JsonToken.STRING) {
                        taskValues.put("e_datetime", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "hasExpiryDate":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        taskValues.put("expiry", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "anno":
                    if (reader.peek() == JsonToken.STRING) {
                        taskValues.put("anno", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "task":
                    if (reader.peek() == JsonToken.STRING) {
                        taskValues.put("task", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "uuid":
                    if (reader.peek() == JsonToken.STRING) {
                        taskValues.put("uuid", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "hasProgress":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        taskValues.put("has_p", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // The subtask list is returned alongside the values so saveProjectTasks can save both.
        return new ValuesWithChildren(taskValues, subtaskArray);
    }

    /**
     * As JsonExporter writes them, hourlyrate is a JSON string and sort_number a number. A value
     * of another type is skipped and leaves the key out.
     */
    public final ContentValues parseSoftware(JsonReader reader) throws IOException {
        // Keys that are missing or of another type are left out, so an object with none of the
        // known keys gives an empty map.
        ContentValues softwareValues = new ContentValues();
        reader.beginObject();

        while (reader.hasNext()) {

            switch (reader.nextName()) {
                case "name":
                    if (reader.peek() == JsonToken.STRING) {
                        softwareValues.put("name", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "uuid":
                    if (reader.peek() == JsonToken.STRING) {
                        softwareValues.put("uuid", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "hourlyrate":
                    if (reader.peek() == JsonToken.STRING) {
                        softwareValues.put("hourlyrate", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "modified":
                    if (reader.peek() == JsonToken.STRING) {
                        softwareValues.put("modified", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "sort_number":
                    if (reader.peek() == JsonToken.NUMBER) {
                        softwareValues.put("sort_number", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        return softwareValues;
    }

    /**
     * Reads an array of wrapper objects that each hold a "category" key, whose object
     * parseCategory reads. A null category adds nothing, and so does a wrapper with no "category"
     * key, so the list can be shorter than the array.
     */
    public final ArrayList<ValuesGroup> parseCategories(JsonReader reader) throws IOException {
        // An empty array gives an empty list, which importFile turns into hasCategories false.
        ArrayList<ValuesGroup> groups = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "category":
                        if (reader.peek() != JsonToken.NULL) {
                            // Each category keeps its own tasks inside its ValuesGroup.
                            groups.add(parseCategory(reader));
                        } else {
                            reader.skipValue();
                        }
                        break;
                }
            }
            reader.endObject();
        }
        reader.endArray();
        return groups;
    }

    /**
     * Reads an array of wrapper objects that each hold a "software" key, whose object
     * parseSoftware reads. A null value adds nothing, so the list can be shorter than the array.
     */
    public final ArrayList<ContentValues> parseSoftwares(JsonReader reader) throws IOException {
        ArrayList<ContentValues> softwareArray = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "software":
                        if (reader.peek() != JsonToken.NULL) {
                            // Each element is a separate map, so rows do not share values.
                            softwareArray.add(parseSoftware(reader));
                        } else {
                            reader.skipValue();
                        }
                        break;
                }
            }
            reader.endObject();
        }
        reader.endArray();
        return softwareArray;
    }

    /**
     * As in parseSoftware, hourlyrate is a JSON string and sort_number a number here. Another type
     * is skipped and the key is left out.
     */
    public final ContentValues parseOperation(JsonReader reader) throws IOException {
        // Keys that are missing or of another type are left out, so an object with none of the
        // known keys gives an empty map.
        ContentValues operationValues = new ContentValues();
        reader.beginObject();

        while (reader.hasNext()) {

            switch (reader.nextName()) {
                case "name":
                    if (reader.peek() == JsonToken.STRING) {
                        operationValues.put("name", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "uuid":
                    if (reader.peek() == JsonToken.STRING) {
                        operationValues.put("uuid", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "hourlyrate":
                    if (reader.peek() == JsonToken.STRING) {
                        operationValues.put("hourlyrate", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "modified":
                    if (reader.peek() == JsonToken.STRING) {
                        operationValues.put("modified", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "sort_number":
                    if (reader.peek() == JsonToken.NUMBER) {
                        operationValues.put("sort_number", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        return operationValues;
    }

    /**
     * Reads an array of wrapper objects that each hold an "operation" key, whose object
     * parseOperation reads. A null value adds nothing, so the list can be shorter than the array.
     */
    public final ArrayList<ContentValues> parseOperations(JsonReader reader) throws IOException {
        ArrayList<ContentValues> operationArray = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "operation":
                        if (reader.peek() != JsonToken.NULL) {
                            // Each parsed operation becomes its own map in the list.
                            operationArray.add(parseOperation(reader));
                        } else {
                            reader.skipValue();
                        }
                        break;
                }
            }
            reader.endObject();
        }
        reader.endArray();
        return operationArray;
    }

    /**
     * Reads one contact object. hourlyrate is stored under "rate" and must be a string, as must fax,
     * while d_phone must be a boolean.
     */
    public final ContentValues parseContact(JsonReader reader) throws IOException {
        // A fresh map per call, so contacts read in a loop by parseCustomer do not share values.
        ContentValues contactValues = new ContentValues();
        reader.beginObject();
        while (reader.hasNext()) {

            switch (reader.nextName()) {
                case "anno":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("anno", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "archived":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        contactValues.put("archived", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                // cu_uuid is kept here so it is available after parsing; saveContacts removes it
                // before writing.
                case "cu_uuid":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("cu_uuid", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "color":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("color", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "email":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("email", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "fax":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("fax", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "forename":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("forename", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "surname":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("surname", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "mobile":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("mobile", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "phone":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("phone", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "d_phone":
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        contactValues.put("d_phone", reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "hourlyrate":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("rate", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "modified":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("modified", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "sort_number":
                    if (reader.peek() == JsonToken.NUMBER) {
                        contactValues.put("sort_number", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "t":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("t", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "a_t":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("a_t", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "uuid":
                    if (reader.peek() == JsonToken.STRING) {
                        contactValues.put("uuid", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        return contactValues;
    }

    /**
     * Reads the header object: date and version only as strings, exporter only as a number. A
     * missing or non-numeric exporter leaves the key absent, which importFile reports with the
     * no-header toast.
     */
    public final ContentValues parseHeader(JsonReader reader) throws IOException {
        ContentValues headerValues = new ContentValues();
        reader.beginObject();
        while (reader.hasNext()) {

            switch (reader.nextName()) {
                case "date":
                    if (reader.peek() == JsonToken.STRING) {
                        headerValues.put("date", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "version":
                    if (reader.peek() == JsonToken.STRING) {
                        headerValues.put("version", reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                    break;
                case "exporter":
                    if (reader.peek() == JsonToken.NUMBER) {
                        // An exporter that has a fraction or does not fit in an int makes nextInt
                        // throw NumberFormatException, ending the import.
                        headerValues.put("exporter", reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return headerValues;
    }

    /**
     * Returns false for a uuid that ExportHelper.isBlank rejects. Otherwise returns true when the
     * uuid equals the fixed string below or when CustomerRepository.getCustomerIdByUuid gives an
     * id other than 1. A non-blank uuid whose lookup gives 1 returns false.
     */
    public final boolean isNonDefaultCustomer(String uuid) {
        if (ExportHelper.isBlank(uuid)) {
            return false;
        } else if (uuid.equals("00000000-0000-0000-0000-CU0000000004") || CustomerRepository.getCustomerIdByUuid(uuid) != 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern as isNonDefaultCustomer with its own fixed string, but the lookup is
     * ClientProjectHelper.findProjectIdByUuid; true unless the uuid is blank or the lookup gives 1
     * for a uuid that is not the fixed string.
     */
    public final boolean isNonDefaultSoftware(String uuid) {
        if (ExportHelper.isBlank(uuid)) {
            return false;
        } else if (uuid.equals("00000000-0000-0000-0000-SO0000000003") || ClientProjectHelper.findProjectIdByUuid(uuid) != 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern again with its own fixed string and ClientProjectHelper.findClientIdByUuid as
     * the lookup; a blank uuid gives false, and a lookup result of 1 gives false unless the uuid
     * equals the fixed string.
     */
    public final boolean isNonDefaultOperation(String uuid) {
        if (ExportHelper.isBlank(uuid)) {
            return false;
        } else if (uuid.equals("00000000-0000-0000-0000-OP0000000002") || ClientProjectHelper.findClientIdByUuid(uuid) != 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern with its own fixed string and CustomerRepository.getCategoryIdByUuid as the
     * lookup; blank gives false, and a lookup result of 1 gives false unless the uuid equals the
     * fixed string.
     */
    public final boolean isNonDefaultCategory(String uuid) {
        if (ExportHelper.isBlank(uuid)) {
            return false;
        } else if (uuid.equals("00000000-0000-0000-0000-CA0000000001") || CustomerRepository.getCategoryIdByUuid(uuid) != 1) {
            return true;
        } else {
            return false;
        }
    }
}
