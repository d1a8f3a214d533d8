// Stand-in for LitePal's org.litepal.LitePalApplication (LitePal ORM, not on Maven Central):
// the Application base class the app extends; the app calls LitePal.initialize itself.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
