/*
 * Builds the premium offers screen. It has a toolbar whose navigation goes back, two offer labels
 * that pass fixed codes to the host's billing callback, and one label that opens a store page.
 * onAttach casts the host to IntListener and DataOperations and then calls showSection, as
 * onResume also does. showSection reports the section_number argument to the host RaldazaActivity.
 */
package app.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callback.DataOperations;
import app.callback.IntListener;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Premium offers screen. onAttach requires the host to implement both IntListener and
 * DataOperations.
 */
public class PremiumFragment extends Fragment {

    public DataOperations listener;
    public IntListener billingListener;

    /**
     * Opens the Play Store details page for packageName through an ACTION_VIEW intent started from
     * the given fragment.
     */
    public static void openPlayStore(PremiumFragment fragment, String packageName) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.go_premium, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // The host must be a RaldazaActivity; otherwise this cast throws ClassCastException.
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Back navigation is delegated to the activity through PremiumBackListener.
        toolbar.setNavigationOnClickListener(new PremiumBackListener(this));

        String month = RaldazaActivity.TAG;

        TextView monthText = (TextView) rootView.findViewById(R.id.month);
        // Label becomes the layout's text, a space, then the static value from RaldazaActivity.
        String hintMonth = monthText.getText() + " " + RaldazaActivity.pendingTag;
        monthText.setText(hintMonth);
        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // billingListener is set in onAttach, which runs before onCreateView, so it is
                // available when the label is clicked.
                billingListener.onItemSelected2(10002);
            }
        });

        TextView yearText = (TextView) rootView.findViewById(R.id.year);
        // Same pattern as the month label, using pendingTitle.
        String hintYear = yearText.getText() + " " + RaldazaActivity.pendingTitle;
        yearText.setText(hintYear);
        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingListener.onItemSelected2(10003);
            }
        });

        TextView lightText = (TextView) rootView.findViewById(R.id.light);
        lightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(PremiumFragment.this, "com.example.raldaza.light");
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Each cast is checked separately, so the exception message names the interface the
            // host is missing.
            billingListener = (IntListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement InAppBillingInteraction");
        }
        try {
            listener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // getArguments must hold a Bundle by this point, because showSection reads from it
        // directly.
        showSection(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates cancel_tick_menu into the options menu.
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the section report each time the screen returns to the foreground.
        showSection(getActivity());
    }

    public final void showSection(Activity a) {
        // "section_number" falls back to 0 when absent. The host must be a RaldazaActivity.
        Bundle bundle = getArguments();
        ((RaldazaActivity) a).onSectionAttached(bundle.getInt("section_number", 0), null);
    }
}
