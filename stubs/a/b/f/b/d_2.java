// Stand-in for the support library's FileProvider under the obfuscated name the code uses.
package a.b.f.b;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class d_2 extends FileProvider {

    /** getUriForFile: callers pass (context, authority, file) and share the returned Uri. */
    public static Uri b(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }
}
