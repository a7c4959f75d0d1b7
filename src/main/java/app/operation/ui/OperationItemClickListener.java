/*
 * Forwards a tap on a row of the operation list to the host's openOperationDetail with that row's
 * id, and does nothing once onDetach has cleared fragmentInteraction on the fragment.
 */
package app.operation.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class OperationItemClickListener implements RecyclerItemClickSupport.OnItemClickListener
{
	public final OperationListFragment fragment;



	public OperationItemClickListener(OperationListFragment fragment)
	{
		this.fragment = fragment;
	}



	@Override
	public void onItemClick(RecyclerView parent, View view, int position, long id)
	{
		if(fragment.fragmentInteraction != null)
		{
			fragment.fragmentInteraction.openOperationDetail(id);
		}
	}
}
