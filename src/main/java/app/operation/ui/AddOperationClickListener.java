package app.operation.ui;

import android.view.View;

/**
 * Opens the add-operation flow. Does nothing once onDetach has cleared the host callback.
 */
public class AddOperationClickListener implements View.OnClickListener
{
	public final OperationListFragment fragment;



	public AddOperationClickListener(OperationListFragment fragment)
	{
		this.fragment = fragment;
	}



	@Override
	public void onClick(View v)
	{
		if(fragment.fragmentInteraction != null)
		{
			fragment.fragmentInteraction.showOperationAddDialog(0, null);
		}
	}
}
