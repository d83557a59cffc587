// Stand-in for androidx.viewbinding's ViewBinding (not served by a registry here); written from the app's callers.
package androidx.viewbinding;

import android.view.View;

/**
 * A class bound to one layout, giving its root view.
 */
public interface ViewBinding {
    View getRoot();
}
