// Stand-in for the Android support library's DrawerLayout (not served here): only the
// DrawerListener interface that Consulta_Horarios implements.
package android.support.v4.widget;

import android.view.View;

/**
 * Not a view, unlike the support library's DrawerLayout, which is a ViewGroup.
 */
public class DrawerLayout {
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
