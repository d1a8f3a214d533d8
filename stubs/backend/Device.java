// Stand-in for the app's backend (see BackendServer): what the server keeps about one device.
package backend;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

class Device {

    final String id;
    final String usercode;
    /** The per-user key of the encrypted "data" fields; the app gets it as userPic. */
    final String key = UUID.randomUUID().toString();
    final long registerTime = System.currentTimeMillis();
    String token;
    boolean loggedIn;
    int fen;
    int coins;
    int clockinDays;
    /** Ball laps finished since the last claim. */
    int lap;
    /** The claimable ball reward: {adv_resultid, general_resultid}, or null. */
    String[] ball;
    final Set<String> askedPermissions = new HashSet<>();
    /** Withdrawals, newest first: {amount in yuan, status, reason, time}. */
    final LinkedList<String[]> withdrawals = new LinkedList<>();

    // Counted per day; roll() starts a new day.
    String day = "";
    int adsToday;
    int lapsToday;
    final Set<String> claimedToday = new HashSet<>();

    Device(String id, String usercode) {
        this.id = id;
        this.usercode = usercode;
    }

    void roll() {
        String today = LocalDate.now().toString();
        if (!today.equals(day)) {
            day = today;
            adsToday = 0;
            lapsToday = 0;
            claimedToday.clear();
        }
    }
}
