// Stand-in: Glide 3 tests `instanceof android.support.v4.app.FragmentActivity`; the app uses androidx only.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
