// Stand-in for LitePal's application class (LitePal is not served by the registry): a plain Application.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
