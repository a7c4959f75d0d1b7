/*
 * Runs a Pomodoro countdown on screen, keeps an alarm in step with it, and saves its state so the
 * countdown survives the fragment stopping. onStart reads timeLeft, running, paused and endTime
 * back from the preferences file, resumes a running countdown from the stored endTime, and
 * registers three broadcast receivers that refresh the display, stop the countdown or re-read the
 * switch state. onStop unregisters them, cancels the timer and writes the same keys. startTimer,
 * pausePomodoro and stopPomodoro move between the running, paused and idle states. Each of them
 * schedules or cancels the alarm and then calls updateSwitchState, which locks the switch while a
 * countdown is running or paused.
 */
package app.pomodoro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.export.AppPreferences;
import app.cache.alarm.AlarmScheduler;
import app.callback.DataOperations;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.Locale;
import java.util.Objects;

/**
 * Pomodoro countdown panel. Its state is written to the shared preferences file in onStop and read
 * back in onStart under the POMODORO_* keys, so a countdown survives the fragment going away.
 */
public class PomodoroFragment extends Fragment {

    /**
     * Created anew by each startTimer call; onStop and the pause and stop paths cancel it.
     */
    public CountDownTimer timer;
    public TextView countdownText;
    public Switch pomodoroSwitch;
    public LinearLayout layout;

    /**
     * Mirror of the POMODORO_ACTIVE preference, filled by restoreSwitchState.
     */
    public boolean pomodoroActive;
    /**
     * The code here never sets running and paused together: startTimer sets running and clears
     * paused, pausePomodoro does the reverse, and stopPomodoro clears both.
     */
    public boolean running;
    public boolean paused;

    /**
     * Default duration in minutes, as last read by refreshCountdown.
     */
    public int totalMinutes;
    /**
     * Remaining time in milliseconds. Each tick updates it, so pause and onStop capture the latest
     * value.
     */
    public long timeLeft;
    /**
     * Wall-clock time in milliseconds at which the countdown reaches zero. onStart subtracts the
     * current time from it, so an endTime 900,000 ms ahead of now resumes with 900,000 ms left.
     */
    public long endTime;

    /**
     * All three are created and registered in onStart and unregistered in onStop, so they only
     * receive while the fragment is started.
     */
    public BroadcastReceiver updateReceiver;
    public BroadcastReceiver stopReceiver;
    public BroadcastReceiver stateReceiver;

    /**
     * Host activity, set in onAttach and cleared in onDetach; the overview click checks it for
     * null.
     */
    public DataOperations listener;

    public PomodoroFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pomodoro_fragment, container, false);

        layout = (LinearLayout) view.findViewById(R.id.pomodoro_layouot);
        countdownText = (TextView) view.findViewById(R.id.pomodoro_countdown);

        pomodoroSwitch = (Switch) view.findViewById(R.id.pomodoro_switch);
        // Toggling shows or hides the countdown layout and writes POMODORO_ACTIVE at once, so
        // restoreSwitchState and the SET_POMODORO_STATE receiver read the latest value.
        pomodoroSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }

                Activity activity = Objects.requireNonNull(getActivity());
                SharedPreferences sharedPref = activity.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.putBoolean("POMODORO_ACTIVE", pomodoroSwitch.isChecked());
                edit.apply();
            }
        });

        ImageView ovFeature = (ImageView) view.findViewById(R.id.pomodoro_overview_menu);
        ovFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showPomodoroOverviewDialog();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement DataOperations, the cast fails and is rethrown with a
            // message naming the required interface.
            listener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = Objects.requireNonNull(getActivity());

        SharedPreferences sharedPref = activity.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        // The default is the preferred duration in milliseconds, e.g. 25 minutes gives 25*1000*60
        // = 1,500,000.
        timeLeft = sharedPref.getLong("POMODORO_TIME_LEFT", (AppPreferences.getDefaultPomodoroDuration(Raldaza.appContext)*1000*60));
        running = sharedPref.getBoolean("POMODORO_RUNNING", false);
        paused = sharedPref.getBoolean("POMODORO_PAUSED", false);

        // A running countdown resumes from its stored end time, not from the saved timeLeft, so
        // time spent stopped is counted. startTimer then sets a fresh endTime and alarm.
        if (running && !paused) {
            endTime = sharedPref.getLong("POMODORO_END_TIME", 0);
            timeLeft = endTime - System.currentTimeMillis();
            startTimer();
            updateSwitchState();
        }

        // When not running, refreshCountdown either resets to the full duration or, if paused,
        // shows the saved timeLeft.
        if (!running) refreshCountdown();
        restoreSwitchState();

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skipped while running, so a changed default duration does not overwrite the live
                // countdown text.
                if (!running) refreshCountdown();
            }
        };
        Objects.requireNonNull(getActivity()).registerReceiver(updateReceiver, new IntentFilter("UPDATE_POMODOROOVERVIEW"));

        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a running countdown is stopped by this broadcast; a paused one stays
                // paused.
                if (running)  stopPomodoro();
            }
        };
        Objects.requireNonNull(getActivity()).registerReceiver(stopReceiver, new IntentFilter("STOP_POMODORO"));

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                restoreSwitchState();
            }
        };
        Objects.requireNonNull(getActivity()).registerReceiver(stateReceiver, new IntentFilter("SET_POMODORO_STATE"));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Must stay paired with the three registrations in onStart; each onStart registers new
        // receiver objects.
        Objects.requireNonNull(getActivity()).unregisterReceiver(updateReceiver);
        Objects.requireNonNull(getActivity()).unregisterReceiver(stopReceiver);
        Objects.requireNonNull(getActivity()).unregisterReceiver(stateReceiver);

        // Cancelled so no tick updates the views after stop; onStart restarts the countdown from
        // the stored endTime.
        if (timer != null) timer.cancel();

        // Persists every value onStart reads back, including endTime, which a resumed countdown
        // needs.
        SharedPreferences sharedPref = Objects.requireNonNull(getActivity()).getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean("POMODORO_ACTIVE", pomodoroSwitch.isChecked());
        edit.putLong("POMODORO_TIME_LEFT", timeLeft);
        edit.putBoolean("POMODORO_RUNNING", running);
        edit.putBoolean("POMODORO_PAUSED", paused);
        edit.putLong("POMODORO_END_TIME", endTime);
        edit.apply();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void pausePomodoro() {
        // Acts only on a running countdown. timeLeft keeps the value of the last tick, which
        // onStop saves and refreshCountdown's paused branch shows.
        if (running && !paused) {
            running = false;
            paused = true;
            timer.cancel();
            AlarmScheduler.cancelAlarm();
            updateSwitchState();
        }
    }

    public final void restoreSwitchState() {
        Activity activity = Objects.requireNonNull(getActivity());
        SharedPreferences sharedPref = activity.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        pomodoroActive = sharedPref.getBoolean("POMODORO_ACTIVE", false);
        // setChecked calls the switch listener only when the value changes; the listener then sets
        // the layout visibility and writes the same value back.
        pomodoroSwitch.setChecked(pomodoroActive);
        updateSwitchState();
    }

    public final void refreshCountdown() {
        // Not paused: reset to the full default duration, e.g. 25 shows "25:00" and sets timeLeft
        // to 1,500,000 ms. Paused: keep timeLeft and display it.
        if (!paused) {
            totalMinutes = AppPreferences.getDefaultPomodoroDuration(Raldaza.appContext);
            String value = String.format(Locale.getDefault(), "%02d:%02d", totalMinutes, 0);
            timeLeft = totalMinutes * 1000*60;
            countdownText.setText(value);
        } else {
            updateSwitchState();
            showTimeLeft();
        }
    }

    public void stopPomodoro() {
        if (running || paused) {
            // Both flags are cleared before refreshCountdown, so it takes the reset branch instead
            // of the paused one.
            running = false;
            paused = false;
            timer.cancel();
            refreshCountdown();
            AlarmScheduler.cancelAlarm();
            updateSwitchState();
        }
    }

    public final void updateSwitchState() {
        // The switch can be toggled only while the countdown is idle.
        pomodoroSwitch.setEnabled(!running && !paused);
    }

    public final void startTimer() {
        // Computed before the timer starts, so onStop can persist it and the alarm matches the
        // countdown's end.
        endTime = System.currentTimeMillis() + timeLeft;
        // Ticks every 1000 ms; onTick keeps timeLeft current so pause and onStop see the latest
        // value.
        timer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft = millisUntilFinished;
                showTimeLeft();
            }

            @Override
            public void onFinish() {
                // paused is already false here, so refreshCountdown resets to the full duration;
                // clearing running and calling updateSwitchState then unlocks the switch.
                refreshCountdown();
                running = false;
                updateSwitchState();
            }
        }.start();
        running = true;
        paused = false;
        // The alarm uses the same endTime the countdown was started with.
        AlarmScheduler.scheduleAlarm(endTime);
    }

    public final void showTimeLeft() {
        // Integer division truncates, so 90,500 ms gives 90 s, shown as "01:30".
        int minutes = ((int)(timeLeft/1000)) / 60;
        int seconds = ((int)(timeLeft/1000)) % 60;
        String value = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        countdownText.setText(value);
    }
}
