/* Stand-in for the Android support library's FileProvider: a content:// Uri naming a file under an authority. */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // This uses the raw file path, unlike FileProvider, which maps configured roots and throws
        // for files outside them.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getPath()).build();
    }
}
