package app.ui.list;

public class ImportDialogCallback implements c.a.a.g.e_2 {

    public final OfficialVacationFragment fragment;

    public ImportDialogCallback(OfficialVacationFragment fragment) {
        this.fragment = fragment;
    }
    
}
