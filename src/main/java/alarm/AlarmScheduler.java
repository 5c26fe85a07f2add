/*
 * Stores a Context and an alarm slot index given at construction; both fields are final, so
 * neither changes afterwards.
 */
package alarm;

import android.content.Context;

/**
 * Holds the context and the alarm slot of the alarm settings screen it was made for.
 */
public class AlarmScheduler {

    private final Context context;
    private final int alarmIndex;

    public AlarmScheduler(Context context, int alarmIndex) {
        this.context = context;
        this.alarmIndex = alarmIndex;
    }
}
