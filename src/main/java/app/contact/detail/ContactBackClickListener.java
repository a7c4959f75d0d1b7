package app.contact.detail;

import android.view.View;

/**
 * Turns the toolbar navigation click into onBackPressed on owner.getActivity().
 */
public class ContactBackClickListener implements View.OnClickListener
{
	public final ContactAddOrEditFragment owner;
	
	public ContactBackClickListener(ContactAddOrEditFragment p_owner)
	{
		owner = p_owner;
	}
	@Override
	public void onClick(View v)
	{
		owner.getActivity().onBackPressed();
	}
}
