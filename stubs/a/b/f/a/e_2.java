// Stand-in for the support library's Fragment (android.support.v4.app.Fragment) under the
// obfuscated name the code uses. It extends DialogFragment so that d_2 (the dialog fragment) can be
// an e_2 too; a plain e_2 never shows a dialog (setShowsDialog(false) after onCreate).
// Each real lifecycle method calls its obfuscated name, whose default calls the real super, so
// subclasses that override either name work. The fields the code reads are kept in step.
package a.b.f.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class e_2 extends DialogFragment {

    /** The arguments (getArguments()). */
    public Bundle h_2;
    /** The tag (getTag()), set once attached. */
    public String A;
    /** The view (getView()), from onViewCreated until onDestroyView has run. */
    public View J;
    /** The user-visible hint (getUserVisibleHint()). */
    public boolean M = true;
    /** The "super was called" flag: code that sets it instead of calling super gets the super call. */
    public boolean H;
    /** The manager this fragment is in (getFragmentManager()), set once attached. */
    public j s_2;

    // ---- members the code calls

    public final f_2 d() { return (f_2) getActivity(); }

    public Context h() { return getContext(); }

    public final android.content.res.Resources p() { return getResources(); }

    public final boolean w() { return isAdded(); }

    /** The manager of this fragment's own children (getChildFragmentManager()). */
    public final j g() { return new k(getChildFragmentManager()); }

    public void e0(Bundle args) { setArguments(args); }

    public void f0(boolean hasMenu) { setHasOptionsMenu(hasMenu); }

    public void m0(Intent intent) { startActivity(intent); }

    public void n0(Intent intent, int requestCode) { startActivityForResult(intent, requestCode); }

    // ---- state kept in step

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        h_2 = args;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        M = isVisibleToUser;
    }

    // ---- lifecycle: real -> obfuscated -> real super

    @Override
    public void onAttach(Context context) {
        A = getTag();
        s_2 = new k(getFragmentManager());
        C(context);
    }

    public void C(Context context) { super.onAttach(context); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        E(savedInstanceState);
        if (!(this instanceof d_2)) {
            setShowsDialog(false);
        }
    }

    public void E(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return G(inflater, container, savedInstanceState);
    }

    public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        J = view;
        T(view, savedInstanceState);
    }

    public void T(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        H = false;
        A(savedInstanceState);
        if (H) super.onActivityCreated(savedInstanceState);
    }

    public void A(Bundle savedInstanceState) { super.onActivityCreated(savedInstanceState); }

    @Override
    public void onStart() {
        H = false;
        R();
        if (H) super.onStart();
    }

    public void R() { super.onStart(); }

    @Override
    public void onResume() {
        H = false;
        P();
        if (H) super.onResume();
    }

    public void P() { super.onResume(); }

    @Override
    public void onDetach() {
        H = false;
        J();
        if (H) super.onDetach();
    }

    public void J() { super.onDetach(); }

    @Override
    public void onStop() {
        H = false;
        S();
        if (H) super.onStop();
    }

    public void S() { super.onStop(); }

    @Override
    public void onSaveInstanceState(Bundle outState) { Q(outState); }

    public void Q(Bundle outState) { super.onSaveInstanceState(outState); }

    @Override
    public void onDestroyView() {
        H = false;
        I();
        if (H) super.onDestroyView();
        J = null;
    }

    public void I() { super.onDestroyView(); }

    @Override
    public void onDestroy() { H(); }

    public void H() { super.onDestroy(); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { B(requestCode, resultCode, data); }

    public void B(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { F(menu, inflater); }

    public void F(Menu menu, MenuInflater inflater) { super.onCreateOptionsMenu(menu, inflater); }

    @Override
    public void onPrepareOptionsMenu(Menu menu) { O(menu); }

    public void O(Menu menu) { super.onPrepareOptionsMenu(menu); }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return M(item); }

    public boolean M(MenuItem item) { return super.onOptionsItemSelected(item); }

    @Override
    public boolean onContextItemSelected(MenuItem item) { return D(item); }

    public boolean D(MenuItem item) { return super.onContextItemSelected(item); }
}
