/*
 * Static helpers that each do one small step for a caller: joining text, reading and converting a
 * Cursor column, filling Bundles and ContentValues, showing resource text in toasts, and wiring
 * views or fragments. The methods share no state and do not call each other. Helpers that append
 * to a caller's StringBuilder leave its earlier text in front of the new text. Helpers that read a
 * column look it up by name on the cursor's current row, so the caller must position the cursor
 * first.
 */
package app.ui.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import app.export.FileUtils;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.activitys.RaldazaActivity;

import common.collection.PreferenceEditor;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

public class BillingDbUtils {

    /**
     * The builder is mutated and returned in full: with sb holding "a", prefix "x", number 3 and
     * suffix "y", the result is "ax3y", and sb keeps that text afterwards.
     */
    public static String buildStringWithInt(StringBuilder sb, String prefix, int number, String suffix) {
        sb.append(prefix);
        sb.append(number);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendThreeStrings(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /**
     * The parser's position description, such as its current line and column, comes before the
     * given text.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String text) {
        sb.append(parser.getPositionDescription());
        sb.append(text);
        return sb.toString();
    }

    /**
     * append(Object) uses File.toString, which is the path as the File was built, not an absolute
     * or canonical path.
     */
    public static StringBuilder fileToBuilder(File file) {
        StringBuilder sb = new StringBuilder();
        sb.append(file);
        return sb;
    }

    public static StringBuilder newBuilder(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        return sb;
    }

    public static StringBuilder buildLongString(String prefix, long value, String suffix1, String suffix2) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix1);
        sb.append(suffix2);
        return sb;
    }

    public static StringBuilder buildTwoStrings(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        return sb;
    }

    /**
     * The column must hold text that Color.parseColor accepts, such as "#FF0000", which gives
     * opaque red 0xFFFF0000; any other text makes parseColor throw IllegalArgumentException.
     */
    public static int parseColumnColor(Cursor cursor, String columnName) {
        return Color.parseColor(cursor.getString(cursor.getColumnIndex(columnName)));
    }

    public static StringBuilder buildFiveStrings(String first, String second, String third, String fourth, String fifth) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
        sb.append(fifth);
        return sb;
    }

    /**
     * Stores the given list itself under key, replacing any earlier list there, and hands back a
     * fresh empty list for the caller's next group. Later changes to the stored list show through
     * the map.
     */
    public static ArrayList putListReturnEmpty(Map map, String key, ArrayList value) {
        map.put(key, value);
        return new ArrayList();
    }

    /**
     * The text is resolved with the first context, but the toast is created with the second.
     */
    public static void showToastResource(Context context, int resId, Context context2, int duration) {
        Toast.makeText(context2, context.getString(resId), duration).show();
    }

    /**
     * The resource text comes from the first context's resources; the share itself is started with
     * the second context.
     */
    public static void shareTextResource(Context context, int resId, Context context2, Uri uri) {
        Resources res2 = context.getResources();
        FileUtils.shareFile(context2, uri, res2.getText(resId));
    }

    /**
     * The text starts with the id returned by ActivityStore.getActiveId, followed by the three
     * strings and then the number. The method returns nothing, so the caller reads the result from
     * sb.
     */
    public static void appendAppDirectoryInfo(Context context, StringBuilder sb, String first, String second, String third, int number) {
        sb.append(ActivityStore.getActiveId(context));
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(number);
    }

    /**
     * getString drops any styling in the resource, unlike showToastFromText.
     */
    public static void showToastFromString(Resources resources, int resId, FragmentActivity activity, int duration) {
        Toast.makeText(activity, resources.getString(resId), duration).show();
    }

    /**
     * getText keeps styled spans from the resource, so the toast can show bold or italic parts.
     */
    public static void showToastFromText(Resources resources, int resId, FragmentActivity activity, int duration) {
        Toast.makeText(activity, resources.getText(resId), duration).show();
    }

    public static void appendStringResource(Resources resources, int resId, StringBuilder sb, String text) {
        sb.append(resources.getString(resId));
        sb.append(text);
    }

    public static void appendTextResource(Resources resources, int resId, StringBuilder sb, String text) {
        // The cast selects append(Object), which appends the text's toString form. A StringBuilder
        // keeps no spans in either case.
        sb.append((Object) resources.getText(resId));
        sb.append(text);
    }

    public static void appendStringResourceTwo(Resources resources, int resId, StringBuilder sb, String text1, String text2) {
        sb.append(resources.getString(resId));
        sb.append(text1);
        sb.append(text2);
    }

    /**
     * Example: a column value of 4 with increment 1 gives 5. An int sum past Integer.MAX_VALUE
     * wraps to a negative value.
     */
    public static int columnIntPlus(Cursor cursor, String columnName, int increment) {
        int value = cursor.getInt(cursor.getColumnIndex(columnName));
        value += increment;
        return value;
    }

    /**
     * The calendar passed in is changed in place and keeps its own time zone. Only its instant is
     * replaced.
     */
    public static void setCalendarFromColumn(Cursor cursor, String columnName, Calendar calendar) {
        Date value = ExportHelper.parseDate(cursor.getString(cursor.getColumnIndex(columnName)));
        calendar.setTime(value);
    }

    /**
     * The four statements run in the given order with no transaction here. If one throws
     * SQLException, the later ones do not run, and the earlier ones stay applied unless the caller
     * wraps the call in a transaction.
     */
    public static void execFourSql(SQLiteDatabase db, String sql1, String sql2, String sql3, String sql4) {
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
    }

    /**
     * Each call installs a new DefaultItemAnimator.
     */
    public static void setupRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public static void putCheckedState(CheckBox checkBox, PreferenceEditor editor, String key) {
        boolean checked = checkBox.isChecked();
        editor.put(key, checked);
    }

    public static void putTextToBundle(EditText editText, Bundle bundle, String key) {
        String text = editText.getText().toString();
        bundle.putString(key, text);
    }

    /**
     * Every occurrence of target becomes prefix followed by delimiter. For example, text "a,b"
     * with target ",", prefix "x" and delimiter ';' appends "ax;b". An empty target inserts the
     * replacement before each character and at the end.
     */
    public static void appendReplaced(String prefix, char delimiter, String text, String target, StringBuilder sb) {
        String replaced = text.replace(target, prefix + delimiter);
        sb.append(replaced);
    }

    /**
     * Computes (value - baseValue) * scale + offset. For example, value 10, base 4, scale 2 and
     * offset 1 give 6 * 2 + 1 = 13.
     */
    public static float scaleAndOffset(float value, float baseValue, float scale, float offset) {
        float result = value - baseValue;
        result = result * scale;
        result = result + offset;
        return result;
    }

    public static void appendIntStringResource(StringBuilder sb, int number, String prefix, Resources resources, int resId) {
        sb.append(number);
        sb.append(prefix);
        sb.append(resources.getString(resId));
    }

    /**
     * Computes value / divisor * scale + offset. For example, 10 / 4 = 2.5, times 2 gives 5, plus
     * 1 gives 6. Float division by zero yields infinity or NaN instead of throwing.
     */
    public static float divideScaleOffset(float value, float divisor, float scale, float offset) {
        float result = value / divisor;
        result = result * scale;
        result = result + offset;
        return result;
    }

    public static void appendIntThreeStrings(StringBuilder sb, int number, String prefix1, String prefix2, String text) {
        sb.append(number);
        sb.append(prefix1);
        sb.append(prefix2);
        sb.append(text);
    }

    /**
     * If key1 equals key2, the second put overwrites the first, leaving one entry.
     */
    public static ContentValues buildContentValues(String key1, String value1, String key2, String value2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(key1, value1);
        contentValues.put(key2, value2);
        return contentValues;
    }

    public static void appendStringIntTwo(StringBuilder sb, String text1, int number, String text2, String text3) {
        sb.append(text1);
        sb.append(number);
        sb.append(text2);
        sb.append(text3);
    }

    public static Intent newActionIntent(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }

    public static void appendTwoStringResource(StringBuilder sb, String text1, String text2, Resources resources, int resId) {
        sb.append(text1);
        sb.append(text2);
        sb.append(resources.getString(resId));
    }

    /**
     * As with ContentValues, equal keys leave only value2.
     */
    public static Bundle buildTwoIntBundle(String key1, int value1, String key2, int value2) {
        Bundle bundle = new Bundle();
        bundle.putInt(key1, value1);
        bundle.putInt(key2, value2);
        return bundle;
    }

    /**
     * The field's text goes through ExportHelper.parseIntOrZero and the increment is added. A
     * parse result of 7 with increment 3 gives 10.
     */
    public static int addEditTextInt(EditText editText, int increment) {
        String text = editText.getText().toString();
        int value = ExportHelper.parseIntOrZero(text);
        value += increment;
        return value;
    }

    public static Bundle buildIntLongBundle(String key1, int value1, String key2, long value2) {
        Bundle bundle = new Bundle();
        bundle.putInt(key1, value1);
        bundle.putLong(key2, value2);
        return bundle;
    }

    public static void appendThreeStringsOnly(StringBuilder sb, String text1, String text2, String text3) {
        sb.append(text1);
        sb.append(text2);
        sb.append(text3);
    }

    /**
     * The first manager is only checked for null and throws NullPointerException if it is null.
     * The transaction always comes from the second manager.
     */
    public static FragmentTransaction wrapWithNonNull(FragmentManager observer, FragmentManager otherObserver) {
        Objects.requireNonNull(observer);
        return otherObserver.beginTransaction();
    }

    public static void appendFourStrings(StringBuilder sb, String text1, String text2, String text3, String text4) {
        sb.append(text1);
        sb.append(text2);
        sb.append(text3);
        sb.append(text4);
    }

    /**
     * Looks up a fragment by id in the activity's manager and then searches that fragment's child
     * manager by tag. If the id lookup returns null, the chained call throws NullPointerException.
     */
    public static Fragment resolveFromActivity(RaldazaActivity activity, int requestCode, String tag) {
        return activity.getSupportFragmentManager().findFragmentById(requestCode).getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The builder's text is passed through ExportHelper.stripLineBreaks, so the builder itself is
     * not changed. The list grows by two entries in order: the processed text, then value.
     */
    public static void addEncodedAndString(StringBuilder sb, ArrayList list, String value) {
        String result = ExportHelper.stripLineBreaks(sb.toString());
        list.add(result);
        list.add(value);
    }

    /**
     * Writes the column's string as a value on writer (a null column string becomes a JSON null),
     * then starts the property named field on jsonWriter and returns it. When both are the same
     * writer, the caller must write the next value to complete that property.
     */
    public static JsonWriter writeNamedColumn(Cursor cursor, String columnName, JsonWriter writer, JsonWriter jsonWriter, String field) throws IOException {
        String value = cursor.getString(cursor.getColumnIndex(columnName));
        writer.value(value);
        return jsonWriter.name(field);
    }

    public static int[] columnToIntArray(Cursor cursor, String columnName) {
        int value = cursor.getInt(cursor.getColumnIndex(columnName));
        int[] hours = ExportHelper.toHoursAndMinutes(value);
        return hours;
    }

    /**
     * The inflater takes its context, and therefore its theme, from parent. The view is inflated
     * against root and attached to it only when attachToRoot is true.
     */
    public static View inflateView(ViewGroup parent, int layoutResId, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutResId, root, attachToRoot);
    }

    /**
     * The parsed field value times multiplier. For example, a parse result of 7 with multiplier 3
     * gives 21. The int product can overflow and wrap.
     */
    public static int multiplyEditTextInt(EditText editText, int multiplier) {
        String text = editText.getText().toString();
        int value = ExportHelper.parseIntOrZero(text);
        value *= multiplier;
        return value;
    }

    public static String buildResourceString(Resources resources, int resId, StringBuilder sb, String text1, String text2) {
        sb.append(resources.getString(resId));
        sb.append(text1);
        sb.append(text2);
        return sb.toString();
    }

    /**
     * The joined text goes after whatever the field already shows. The return value does not
     * depend on the text; it is just value1 + value2.
     */
    public static int appendToEditText(String prefix, CharSequence text, String suffix, EditText editText, int value1, int value2) {
        String combined = prefix + text + suffix;
        editText.append(combined);
        return value1 + value2;
    }

    public static String readStringColumn(Cursor cursor, String columnName1, String columnName2) {
        cursor.getLong(cursor.getColumnIndex(columnName1));
        String value = cursor.getString(cursor.getColumnIndex(columnName2));
        return value;
    }

    /**
     * Counts elements of set1 that are absent from set2, working on a copy so neither set changes.
     * For example, {1,2,3} against {2,4} leaves {1,3}, which gives 2. Elements found only in set2
     * are not counted.
     */
    public static int countDifference(HashSet set1, HashSet set2) {
        HashSet copy = new HashSet(set1);
        copy.removeAll(set2);
        return copy.size();
    }

    public static float divideRounded(float value1, float value2, int scale) {
        float result = value1 / value2;
        BigDecimal bd = ExportHelper.roundToBigDecimal(result, scale);
        return bd.floatValue();
    }

    /**
     * Each part uses its toString form, so a missing adapter or layout manager appears as "null".
     */
    public static String appendViewState(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    /**
     * trim removes leading and trailing characters up to and including space, which covers tabs
     * and line breaks.
     */
    public static String getTrimmedText(EditText editText) {
        String text = editText.getText().toString();
        return text.trim();
    }

    /**
     * These concatenation helpers turn a null operand into the text "null" instead of throwing.
     */
    public static String concatStringInt(String prefix, int number) {
        return prefix + number;
    }

    public static String concatStringLong(String prefix, long number) {
        return prefix + number;
    }

    public static String concatStringLongString(String prefix, long number, String suffix) {
        return prefix + number + suffix;
    }

    public static String concatWithObject(String prefix, Fragment object, String suffix) {
        return prefix + object + suffix;
    }

    public static String joinTwoStrings(String first, String second) {
        return first + second;
    }

    public static String joinThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * The formatted text loses its first offset characters: format "%05d" with 42 gives "00042",
     * and an offset of 2 appends "042". An offset larger than the text's length throws
     * StringIndexOutOfBoundsException.
     */
    public static String appendFormatted(String format, Object[] args, int offset, StringBuilder sb) {
        String formatted = String.format(format, args);
        formatted = formatted.substring(offset);
        sb.append(formatted);
        return sb.toString();
    }

    public static String appendIntString(StringBuilder sb, int number, String text) {
        sb.append(number);
        sb.append(text);
        return sb.toString();
    }

    /**
     * Converting the rounded BigDecimal back to float can reintroduce binary error, since values
     * like 0.1 have no exact float form.
     */
    public static float roundToFloat(float value, int scale) {
        BigDecimal bd = ExportHelper.roundToBigDecimal(value, scale);
        return bd.floatValue();
    }

    public static String appendLongString(StringBuilder sb, long number, String text) {
        sb.append(number);
        sb.append(text);
        return sb.toString();
    }

    public static String appendStringInt(StringBuilder sb, String text, int number) {
        sb.append(text);
        sb.append(number);
        return sb.toString();
    }

}
