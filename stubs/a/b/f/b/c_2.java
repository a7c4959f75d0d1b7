// Stand-in for the support library's CursorLoader (android.support.v4.content.CursorLoader) under
// the obfuscated name the code uses. The body follows the served CursorLoader: it queries the
// content resolver on the AsyncTaskLoader's background thread, watches the cursor for changes and
// delivers the result on the main thread.
package a.b.f.b;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.ContentResolverCompat;

public class c_2 extends e_2<Cursor> {

    final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    final Uri uri;
    final String[] projection;
    final String selection;
    final String[] selectionArgs;
    final String sortOrder;
    Cursor cursor;

    public c_2(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor c = ContentResolverCompat.query(getContext().getContentResolver(), uri, projection,
                selection, selectionArgs, sortOrder, null);
        if (c != null) {
            try {
                c.getCount();
                c.registerContentObserver(observer);
            } catch (RuntimeException ex) {
                c.close();
                throw ex;
            }
        }
        return c;
    }

    @Override
    public void deliverResult(Cursor c) {
        if (isReset()) {
            if (c != null) c.close();
            return;
        }
        Cursor old = cursor;
        cursor = c;
        if (isStarted()) super.deliverResult(c);
        if (old != null && old != c && !old.isClosed()) old.close();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (cursor != null) deliverResult(cursor);
        if (takeContentChanged() || cursor == null) forceLoad();
    }

    @Override
    protected void onStopLoading() { cancelLoad(); }

    @Override
    public void onCanceled(Cursor c) {
        if (c != null && !c.isClosed()) c.close();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) cursor.close();
        cursor = null;
    }
}
