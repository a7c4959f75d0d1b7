/*
 * Base export entry holding a name, a uuid, a long key, a minute total, a sort order and a
 * percent, which toString renders as one localized semicolon-separated line. While rendering, it
 * looks up a customer uuid through CustomerRepository with the long field as the key. toString
 * therefore reaches into stored data and needs Raldaza.appContext to be set. NumberedExportRow and
 * UuidExportRow extend this class and replace toString with their own lookups.
 */
package app.export2;

import android.content.Context;
import android.content.res.Resources;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import app.cache.client.CustomerRepository;
import app.raldaza.export.ExportHelper;

public class ExportRow {

    public String name;
    public String uuid;
    /**
     * toString passes this value as the key to CustomerRepository.getCustomerUuid. Nowhere in this
     * class is it read as a time.
     */
    public long dateMillis;
    public int durationMinutes;
    public int sortOrder;
    public float percent;

    @Override
    public String toString() {

        int duration[] = ExportHelper.toHoursAndMinutes(durationMinutes);
        Context context = Raldaza.appContext;
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();

        builder.append(res.getString(R.string.txt_export_title_name)).append(" ");
        builder.append(name).append("; ").append(res.getString(R.string.txt_export_title_number));
        builder.append(" ");
        builder.append(uuid).append("; ").append(res.getString(R.string.txt_export_title_uuid));
        builder.append(" ");

        // Looked up on every toString call, so rendering many rows costs one repository call per
        // row.
        String kundenUuid = CustomerRepository.getCustomerUuid(dateMillis);
        builder.append(kundenUuid).append("; ").append(res.getString(R.string.txt_export_title_hour)).append(" ");
        builder.append(duration[0]).append("; ").append(res.getString(R.string.txt_export_title_minute));
        builder.append(" ");
        builder.append(duration[1]).append("; ").append(res.getString(R.string.txt_export_title_minutes));
        builder.append(" ");
        builder.append(durationMinutes).append("; ").append(res.getString(R.string.txt_export_title_percent));
        // The line ends with a trailing semicolon, unlike DatedExportRow.
        builder.append(" ").append(percent).append(";");

        return builder.toString();
    }

    /**
     * sortOrder comes before durationMinutes here, unlike the field order. Both are ints, so
     * swapping them still compiles.
     */
    public ExportRow(String name, String uuid, long dateMillis, int sortOrder, int durationMinutes, float percent) {

        this.name = name;
        this.uuid = uuid;
        this.dateMillis = dateMillis;
        this.durationMinutes = durationMinutes;
        this.percent = percent;
        this.sortOrder = sortOrder;
    }
}
