package app.build.constants;

public class AppConstants {

    /**
     * Read and written by the main screen: whether the withdraw tips may show.
     */
    public static boolean SHOW_WITHDRAW_TIPS = false;
}
