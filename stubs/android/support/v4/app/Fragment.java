// Stand-in: Glide 3 and Ion name the old support library's Fragment in overloads the app never calls.
package android.support.v4.app;

public class Fragment {
}
