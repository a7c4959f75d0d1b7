/*
 * Shows the start, change, stop and pause buttons that control time stamping and keeps their
 * enabled and visible states in line with the active booking stored through ExportHelper. Clicks
 * are not handled here but passed to the host activity, which must implement IndexListener: start
 * calls onIndexB, change onIndexC, stop onIndexD and pause onIndexA. updateState reads the active
 * record, reduces it to one of three states and hands that to applyState, which drives
 * setButtonEnabled for each button. Because applyState touches the button fields, it only works
 * after onCreateView has assigned them.
 */
package app.ui.stamp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.callback.IndexListener;
import app.project.model.BaseTimeRecord;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

/**
 * StampButtonFragment contains the start/stop button for control of time
 * stamping.
 */
public class StampButtonFragment extends Fragment {

    /**
     * Set in onAttach; each click handler checks it for null before calling it.
     */
    public IndexListener interaction;

    /**
     * The four button fields are assigned in onCreateView and then read by setButtonEnabled and
     * applyState.
     */
    public ImageButton startButton;

    public ImageButton changeButton;

    public ImageButton stopButton;

    public ImageButton pauseButton;

    /**
     * onResume() and onStart() both call super and rebuild the buttons from the stored active
     * record, so the buttons follow stored data rather than earlier clicks.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateState();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateState();
    }

    /**
     * Picks state 2 when there is no active record, 3 when the record's p_flag is set and 1
     * otherwise; for example, an active record with p_flag false enables change, stop and pause
     * and hides start.
     */
    public final void updateState() {

        BaseTimeRecord activeRecord = ExportHelper.getActiveBooking(getContext());
        int state = 2;

        if (activeRecord != null) {
            if (activeRecord.p_flag) {
                state = 3;
            } else {
                state = 1;
            }
        }
        applyState(state);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The activity, not the Context argument, is cast; a host without IndexListener fails
            // at attach time with a ClassCastException.
            interaction = (IndexListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getActivity().toString()
                            + " must implement StampButtonInteraction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.stamp_button_fragment,
                container, false);

        startButton = (ImageButton) rootView.findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (interaction != null) {
                    // Every button passes the same value 300; only the listener method called
                    // differs between buttons.
                    interaction.onIndexB(300);
                }
            }
        });

        changeButton = (ImageButton) rootView.findViewById(R.id.change);

        changeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (interaction != null) {
                    interaction.onIndexC(300);
                }
            }
        });

        stopButton = (ImageButton) rootView.findViewById(R.id.stop);

        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Stop switches to the no-booking state before notifying the listener, so the
                // buttons change at once instead of waiting for the next updateState in onStart or
                // onResume.
                applyState(2);
                if (interaction != null) {

                    interaction.onIndexD(300);
                }
            }
        });

        pauseButton = (ImageButton) rootView.findViewById(R.id.pause);

        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (interaction != null) {

                    interaction.onIndexA(300);
                }
            }
        });
        return rootView;
    }

    public final void setButtonEnabled(final int buttonIndex,
            final boolean enabled) {

        // Opaque mid grey; with MULTIPLY mode it darkens the icon of a disabled button, and
        // clearColorFilter removes it again when the button is enabled.
        int color = Color.argb(255, 140, 140, 140);

        // Indices are 1 start, 2 change, 3 stop and 4 pause, and other values are ignored. The
        // button fields are assigned in onCreateView, so calling this earlier throws
        // NullPointerException.
        switch (buttonIndex) {

        case 1:
            if (enabled) {

                startButton.clearColorFilter();
                startButton.setEnabled(true);
                startButton.setBackgroundResource(R.drawable.stamp_button);
            } else {

                startButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                startButton.setEnabled(false);
                startButton
                        .setBackgroundResource(R.drawable.stamp_button_round_shape_disable);
            }
            break;
        case 2:
            if (enabled) {

                changeButton.clearColorFilter();
                changeButton.setEnabled(true);
                changeButton.setBackgroundResource(R.drawable.stamp_button);
            } else {

                changeButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                changeButton.setEnabled(false);
                changeButton
                        .setBackgroundResource(R.drawable.stamp_button_round_shape_disable);
            }
            break;
        // Same three steps as the other cases; here enabling sets the flag before clearing the
        // filter, which gives the same end result.
        case 3:
            if (enabled) {

                stopButton.setEnabled(true);
                stopButton.clearColorFilter();
                stopButton.setBackgroundResource(R.drawable.stamp_button);

            } else {

                stopButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                stopButton.setEnabled(false);
                stopButton
                        .setBackgroundResource(R.drawable.stamp_button_round_shape_disable);
            }
            break;
        case 4:
            if (enabled) {

                pauseButton.clearColorFilter();
                pauseButton.setEnabled(true);
                pauseButton.setBackgroundResource(R.drawable.stamp_button);
            } else {

                pauseButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                pauseButton.setEnabled(false);
                pauseButton
                        .setBackgroundResource(R.drawable.stamp_button_round_shape_disable);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Values outside 1 to 3 change nothing. Each case sets the enabled state first and the
     * visibility after; in state 2 change and stop stay visible but greyed out while pause is
     * hidden, and in state 3 only pause is disabled and hidden.
     */
    public final void applyState(final int state) {

        switch (state) {
        case 1:
            // Active booking.
            setButtonEnabled(1, false);
            startButton.setVisibility(View.GONE);
            setButtonEnabled(2, true);
            changeButton.setVisibility(View.VISIBLE);
            setButtonEnabled(3, true);
            stopButton.setVisibility(View.VISIBLE);
            setButtonEnabled(4, true);
            pauseButton.setVisibility(View.VISIBLE);
            break;
        case 2:
            // DEFAULT - No active booking.
            setButtonEnabled(1, true);
            startButton.setVisibility(View.VISIBLE);
            setButtonEnabled(2, false);
            changeButton.setVisibility(View.VISIBLE);
            setButtonEnabled(3, false);
            stopButton.setVisibility(View.VISIBLE);
            setButtonEnabled(4, false);
            pauseButton.setVisibility(View.GONE);
            break;
        case 3:
            // Active pause.
            setButtonEnabled(1, true);
            startButton.setVisibility(View.VISIBLE);
            setButtonEnabled(2, true);
            changeButton.setVisibility(View.VISIBLE);
            setButtonEnabled(3, true);
            stopButton.setVisibility(View.VISIBLE);
            setButtonEnabled(4, false);
            pauseButton.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
}
